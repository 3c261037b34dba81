/*
 * Builds email intents and hands them to a system chooser so that the user picks the mail app.
 * sendMail takes at most one attachment path and sendMailMultiple takes any number of them. Each
 * path is attached only if the file exists. Both methods put the recipient, the subject and the
 * body, passed through StringUtils.fromHtml, into the intent extras.
 */
package com.pelmefen.abiviewersdk.sdk.settings.utility

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.utils.string.StringUtils

import java.io.File

import timber.log.Timber

object SettingsUtility {
    fun sendMail(context: Context, appName: String?, to: String, subject: String?, body: String?, attachedResource: String?) {
        val i = Intent(Intent.ACTION_SEND)
        i.type = "plain/html"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        i.putExtra(Intent.EXTRA_TEXT, StringUtils.fromHtml(body))
        i.putExtra(Intent.EXTRA_SUBJECT, subject)

        // A null or empty path, or a path to a file that does not exist, still sends the mail,
        // just without EXTRA_STREAM.
        if (attachedResource != null && attachedResource.isNotEmpty()) {
            val resourceFile = File(attachedResource)
            if (resourceFile.exists()) {

                var uri: Uri? = null

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = Utils.getUriForFile(context, resourceFile)
                } else {
                    uri = Uri.fromFile(resourceFile)
                }

                i.putExtra(Intent.EXTRA_STREAM, uri)
            }

        }
        // The chooser is shown with the title "Email" and is started from the given context.
        context.startActivity(Intent.createChooser(i, "Email"))
    }

    fun sendMailMultiple(
        context: Context,
        appName: String?,
        to: String,
        subject: String?,
        body: String?,
        vararg attachments: String?
    ) {
        val i = Intent(Intent.ACTION_SEND_MULTIPLE)
        i.type = "plain/text"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        i.putExtra(Intent.EXTRA_TEXT, StringUtils.fromHtml(body))
        i.putExtra(Intent.EXTRA_SUBJECT, subject)

        val uriList = ArrayList<Uri?>()
        // Null, empty and nonexistent paths are skipped, so uriList can end up empty while the
        // mail is still sent.
        for (attachment in attachments) {
            if (attachment != null && attachment.isNotEmpty()) {
                val file = File(attachment)
                if (file.exists()) {
                    var uri: Uri? = null
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        uri = Utils.getUriForFile(context, file)
                    } else {
                        uri = Uri.fromFile(file)
                    }
                    Timber.w("Attach %s", uri.toString())
                    uriList.add(uri)
                }
            }
        }
        // ACTION_SEND_MULTIPLE reads its attachments from EXTRA_STREAM as a parcelable ArrayList,
        // so the whole list goes into that single extra.
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
        context.startActivity(Intent.createChooser(i, "Email"))
    }
}
