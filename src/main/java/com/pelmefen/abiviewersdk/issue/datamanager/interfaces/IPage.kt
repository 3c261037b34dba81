/*
 * Describes one page of an issue: its size, position, rendering files on disk, and the stories,
 * areas and extras placed on it.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

import java.io.File

interface IPage {
    val id: String?
    val issueId: String?
    val label: String?
    val position: Int
    val isRaster: Boolean
    val width: Float
    val height: Float
    val PDFFile: File?
    val VPPFile: File?
    val thumbFile: File?
    val stories: List<IStory>
    val areas: List<IArea>
    val extras: List<IExtraContent>
}
