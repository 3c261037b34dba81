/*
 * Describes one page of an issue by id, label, position and size. Its file getters ask FileManager
 * for the issue's filesystem descriptor on each read, so nothing is cached. Extras, areas and
 * stories are looked up by page id in the shared issueContext.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IArea
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory

import java.io.File

class Page(
    var issueContext: IIssueContext,
    override var id: String,
    override var issueId: String,
    override var label: String,
    override var position: Int,
    override var width: Float,
    override var height: Float,
    override var isRaster: Boolean
) : IPage {

    companion object {
        /**
         * A mutable companion value shared by every Page; changing it changes which thumbnail size
         * thumbFile asks for on all pages.
         */
        var PAGE_SIZE: Int = 250
    }

    override val PDFFile: File? get() {
        return FileManager.instance.getIssueFilesystemDescriptor(issueId).getPDFPageFile(id, false)
    }

    override val VPPFile: File? get() {
        return FileManager.instance.getIssueFilesystemDescriptor(issueId).getVPPPageFile(id, false)
    }

    override val thumbFile: File? get() {
        return FileManager.instance.getIssueFilesystemDescriptor(issueId).getThumbFile(id, PAGE_SIZE, false)
    }

    /**
     * These lists come from the tables in issueContext, so they reflect whatever it holds at the
     * time of the call.
     */
    override val extras: List<IExtraContent> get() {
        return issueContext.getExtraListForPage(id)
    }

    override val areas: List<IArea> get() {
        return issueContext.getAreaListForPage(id)
    }

    override val stories: List<IStory> get() {
        return issueContext.getStoryListForPage(id)
    }

    override fun toString(): String {
        return "ID: " + id + " | label: " + label + " | position: " + position + ", width: " + width + ", height: " + height
    }
}
