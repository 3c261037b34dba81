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
         * Shared by every page; changing it changes the thumbnail file that getThumbFile resolves
         * for all pages.
         */
        var PAGE_SIZE: Int = 250
    }

    /**
     * Resolved on every call from issueId and id, so reassigning either points at a different
     * file.
     */
    override fun getPDFFile(): File? {
        return FileManager.getInstance().getIssueFilesystemDescriptor(issueId).getPDFPageFile(id, false)
    }

    override fun getVPPFile(): File? {
        return FileManager.getInstance().getIssueFilesystemDescriptor(issueId).getVPPPageFile(id, false)
    }

    override fun getThumbFile(): File? {
        return FileManager.getInstance().getIssueFilesystemDescriptor(issueId).getThumbFile(id, PAGE_SIZE, false)
    }

    /**
     * Looked up in issueContext by id, so these lists are filled only if that context holds
     * entries for this page's id.
     */
    override fun getExtras(): List<IExtraContent> {
        return issueContext.getExtraListForPage(id)
    }

    override fun getAreas(): List<IArea> {
        return issueContext.getAreaListForPage(id)
    }

    override fun getStories(): List<IStory> {
        return issueContext.getStoryListForPage(id)
    }

    override fun toString(): String {
        return "ID: " + id + " | label: " + label + " | position: " + position + ", width: " + width + ", height: " + height
    }
}
