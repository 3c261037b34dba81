/*
 * Turns an issue context and its file-system layout into the download tasks for one issue and
 * carries them as a Parcelable. It creates one task per page with an id, one raster pack, one per
 * embedded extra that has both a page and an id, one per story, and one search index task. Every
 * target path comes from IIssueFileSystemDescriptor, and the thumbnail list is left empty. The
 * Parcel path refills the same fields in the same order that writeToParcel uses.
 */
package com.pelmefen.abiviewersdk.issue.download.service

import android.os.Parcel
import android.os.Parcelable
import com.pelmefen.abiviewersdk.core.filesystem.IIssueFileSystemDescriptor
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import java.util.LinkedList

public class IssueDownload : Parcelable {

    /**
     * One value serves as both the JPG directory argument and the raster pack's size string, so
     * both receive "250".
     */
    private val PAGE_SIZE = 250

    var issueId: String? = null
        private set
    var notificationLabel: String? = null
        private set
    var notificationImage: String? = null
        private set
    var queryString: QueryString? = null
        private set
    var pages = mutableListOf<PageTaskDescriptor>()
        private set
    var rasterPackTaskDescriptor: RasterPackTaskDescriptor? = null
        private set
    var searchIndexTaskDescriptor: SearchIndexTaskDescriptor? = null
        private set
    var extras = mutableListOf<ExtraTaskDescriptor>()
        private set
    var stories = mutableListOf<StoryTaskDescriptor>()
        private set
    var thumbnails = mutableListOf<ThumbnailTaskDescriptor>()
        private set

    constructor(
            label: String?,
            cntx: IIssueContext,
            issueFileSystem: IIssueFileSystemDescriptor,
            queryString: QueryString?
    ) {
        this.issueId            = cntx.issueId
        this.notificationLabel  = label
        this.notificationImage  = ""
        this.queryString        = queryString

        val isCiphered  = cntx.isCiphered
        val pageList    = cntx.pageList
        val extraList   = mutableListOf<IExtraContent>()

        // Only extras whose isEmbedded is exactly true are kept; false or null leave them out, and
        // a null map adds none.
        cntx.extraContentMap?.values?.let {
            for(content in it){
                if(content.isEmbedded == true){
                    extraList.add(content)
                }
            }
        }

        val stories     = cntx.storyList

        // Fresh LinkedList instances replace the initial lists before any tasks are added.
        pages           = LinkedList()
        this.thumbnails = LinkedList()

        // A page with a null id is skipped, and a null position becomes 0. Ciphered issues point
        // at the VPP page file, and the others point at the PDF page file.
        pageList?.let {
            for (page in it) {
                page.id?.let { actualPageId ->
                    pages.add(
                            PageTaskDescriptor(
                                    actualPageId,
                                    if (isCiphered) {
                                        issueFileSystem.getVPPPageFile(actualPageId, true).absolutePath
                                    } else {
                                        issueFileSystem.getPDFPageFile(actualPageId, true).absolutePath
                                    },
                                    page.position ?: 0,
                                    isCiphered
                            )
                    )
                }
            }
        }

        // CREATE RASTER PACKAGE TO DOWNLOAD
        val rasterSavePath = issueFileSystem.getJpgDir(PAGE_SIZE.toString(), true).absolutePath
        // The raster pack task is created even when the page list is null or empty.
        rasterPackTaskDescriptor = RasterPackTaskDescriptor(rasterSavePath, PAGE_SIZE.toString())

        this.extras = LinkedList()

        for (extra in extraList) {
            // extras without a page are skipped
            val extraPage       = extra.page ?: continue
            val extraPosition   = extraPage.position
            val extraId         = extra.id

            // After the page check, an extra with a null id is also dropped.
            extraId?.let { actualExtraId ->
                extras.add(
                    ExtraTaskDescriptor(
                        actualExtraId,
                        issueFileSystem.getExtraDir(
                            actualExtraId,
                            true
                        ).absolutePath,
                        extraPosition
                    )
                )
            }
        }

        this.stories = LinkedList()

        // Every story is queued. When id is null, its directory path is null.
        stories?.let {
            for (story in it) {

                this.stories.add(
                    StoryTaskDescriptor(
                        story.id,
                        story.position,
                        story.id?.let { storyId -> issueFileSystem.getStoryDir(storyId, true) }?.absolutePath
                    )
                )
            }
        }

        // CREATE SEARCH INDEX TO DOWNLOAD
        val fileSearchIndexSQLite = issueFileSystem.getFileSearchIndexSQLite().absolutePath
        // The search index task is always created, pointing at the SQLite index file.
        searchIndexTaskDescriptor = SearchIndexTaskDescriptor(fileSearchIndexSQLite)
    }

    private constructor(`in`: Parcel) {
        readFromParcel(`in`)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is id, image, label, query string, the four lists, raster pack, then search index.
     * readFromParcel reads in this same order, so changing one without the other misreads every
     * later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(issueId)
        dest.writeString(notificationImage)
        dest.writeString(notificationLabel)
        dest.writeParcelable(queryString, 0)
        dest.writeList(pages)
        dest.writeList(extras)
        dest.writeList(stories)
        dest.writeList(thumbnails)
        dest.writeParcelable(rasterPackTaskDescriptor, 0)
        dest.writeParcelable(searchIndexTaskDescriptor, 0)
    }

    private fun readFromParcel(`in`: Parcel) {
        issueId             = `in`.readString()
        notificationImage   = `in`.readString()
        notificationLabel   = `in`.readString()
        queryString         = `in`.readParcelable(QueryString::class.java.classLoader)
        // readList appends into the existing lists. These start empty because property
        // initializers run before this constructor's body.
        `in`.readList(pages, PageTaskDescriptor::class.java.classLoader)
        `in`.readList(extras, ExtraTaskDescriptor::class.java.classLoader)
        `in`.readList(stories, StoryTaskDescriptor::class.java.classLoader)
        `in`.readList(thumbnails, ThumbnailTaskDescriptor::class.java.classLoader)
        // A null raster pack or search index written earlier is read back as null.
        rasterPackTaskDescriptor    = `in`.readParcelable(RasterPackTaskDescriptor::class.java.classLoader)
        searchIndexTaskDescriptor   = `in`.readParcelable(SearchIndexTaskDescriptor::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<IssueDownload> {
        override fun createFromParcel(parcel: Parcel): IssueDownload {
            return IssueDownload(parcel)
        }

        override fun newArray(size: Int): Array<IssueDownload?> {
            return arrayOfNulls(size)
        }
    }
}
