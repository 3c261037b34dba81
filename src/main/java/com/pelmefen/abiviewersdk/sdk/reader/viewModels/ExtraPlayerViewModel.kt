/*
 * Looks up one extra content item of an issue and turns its definition into what a viewer or
 * player needs: gallery entries, web view data, or an audio or video URI. Callers must set issueId
 * and extraContentId first, because the extraContent getter resolves the item from them again on
 * every access. Embedded content is read from the issue's local extra directory, and non-embedded
 * content uses the URL or file name from its definition. Gallery and web data are returned
 * directly. Audio and video URIs are only posted to their LiveData, so observers get them
 * asynchronously, including a null when nothing resolves.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.lifecycle.MutableLiveData

import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.reader.extra.ExtraGalleryFragment
import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.ui.BaseWebViewFragment

import java.io.File

class ExtraPlayerViewModel: BaseViewModel() {

    var issueId: String? = null
    var extraContentId: String? = null

    val audioUriLiveData: MutableLiveData<Uri> = MutableLiveData()
    val videoUriLiveData: MutableLiveData<Uri> = MutableLiveData()

    /**
     * Returns one entry per gallery item, keeping the caption, or an empty list when the content
     * or its item list is null; embedded items point at a file named by the item under the extra
     * directory.
     */
    fun getGalleryData(context: Context): List<ExtraGalleryFragment.Data> {
        val list = mutableListOf<ExtraGalleryFragment.Data>()
        // A local copy makes the getter run once, so every item is checked against the same
        // resolved content.
        val extraContent = extraContent
        val itemList = extraContent?.definitionForGallery?.itemList
        if (extraContent != null && itemList != null) {
            for (it in itemList) {
                if (extraContent.isEmbedded) {
                    val extraDir = extraContent.id?.let {
                        FileManager.getInstance().getIssueFilesystemDescriptor(extraContent.issueId).getExtraDir(it, false)
                    }
                    val file = File(extraDir, it.fileName)

                    // SDK_INT above M means API 24 and up, where the URI comes from
                    // Utils.getUriForFile; older devices get a plain file URI.
                    val uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        Utils.getUriForFile(context, file).toString()
                    } else {
                        Uri.fromFile(file).toString()
                    }

                    val data = ExtraGalleryFragment.Data(uri, it.caption)
                    list.add(data)
                } else {
                    val data = ExtraGalleryFragment.Data(it.url, it.caption)
                    list.add(data)
                }
            }
        }
        return list
    }

    /**
     * Only LINK and HTML content produce data; any other type, or a missing item, returns null.
     */
    fun getData(): BaseWebViewFragment.Data? {

        val extraContent = extraContent
        if (extraContent != null && extraContent.type == IExtraContent.Type.LINK) {
            val definitionForLink = extraContent.definitionForLink
            return BaseWebViewFragment.Data(
                    definitionForLink?.URL,
                    extraContent.title)
        }

        if (extraContent != null && extraContent.type == IExtraContent.Type.HTML) {
            return if (extraContent.isEmbedded) {
                val extraDir = extraContent.id?.let {
                    FileManager.getInstance().getIssueFilesystemDescriptor(extraContent.issueId).getExtraDir(it, false)
                }
                val definitionForHTML = extraContent.definitionForHTML
                val url: String = "file://" + extraDir?.absolutePath +  "/" +  definitionForHTML?.directory + "/" +  definitionForHTML?.indexFile
                BaseWebViewFragment.Data(
                        url,
                        extraContent.title)
            } else {
                val definitionForHTML = extraContent.definitionForHTML
                // Non-embedded HTML passes the definition's fileName through as the page address.
                return BaseWebViewFragment.Data(
                        definitionForHTML?.fileName,
                        extraContent.title)
            }
        }
        return null
    }

    fun getAudioData(context: Context) {
        val extraContent = extraContent
        val definitionForAudio = extraContent?.definitionForAudio
        // The last branch only runs when extraContent is null, so the posted value is null.
        val audioUri: Uri? = when {
            extraContent?.isEmbedded == true -> {
                val extraDir = FileManager
                        .getInstance()
                        .getIssueFilesystemDescriptor(extraContent.issueId)
                        .getExtraDir(extraContent.id.toString(), false)
                val file = File(extraDir, definitionForAudio?.fileName.toString())
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Utils.getUriForFile(context, file)
                } else {
                    Uri.fromFile(file)
                }
            }

            // Remote audio is parsed straight from the definition's URL, with no check that it
            // exists.
            extraContent?.isEmbedded == false -> Uri.parse(definitionForAudio?.URL)
            else -> null
        }
        // postValue lets this run off the main thread; observers only see the latest value if
        // several are posted quickly.
        audioUriLiveData.postValue(audioUri)
    }


    fun getVideoData(context: Context) {
        val extraContent = extraContent
        val definitionForVideo = extraContent?.definitionForVideo

        // Follows the same three branches as getAudioData but reads the video definition.
        val videoUri: Uri? = when {
            extraContent?.isEmbedded == true -> {
                val extraDir = extraContent.id?.let {
                    FileManager.getInstance().getIssueFilesystemDescriptor(extraContent.issueId).getExtraDir(it, false)
                }
                val file = File(extraDir, definitionForVideo?.fileName.toString())
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Utils.getUriForFile(context, file)
                } else {
                    Uri.fromFile(file)
                }
            }

            extraContent?.isEmbedded == false -> Uri.parse(definitionForVideo?.URL)
            else -> null
        }
        videoUriLiveData.postValue(videoUri)
    }

    /**
     * No value is cached, so changes to issueId or extraContentId take effect on the next access;
     * a null issueId gives null without a lookup.
     */
    val extraContent: IExtraContent?
        get() {
            return issueId?.let {
                IssueDataManager.getInstance().getIssueContext(it)?.getExtraContent(extraContentId)
            }
        }
}
