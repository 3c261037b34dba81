/*
 * Describes an issue in the catalogue: its identity, publication details, magazine, store products
 * and access flags. Price and label are computed on each call, with an Android Context for the
 * price and an optional date formatter for the label.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

import android.content.Context
import com.pelmefen.abiviewersdk.catalog.interfaces.IIssueAdditionalProperties
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazine
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProductContent
import java.text.SimpleDateFormat

interface IIssue {
    fun hasPreview(): Boolean
    fun getPrice(context: Context?): String?
    fun getLabel(dateFormatter: SimpleDateFormat? = null): String
    fun hasSummary(): Boolean
    val id: String?
    val number: String?
    val year: String?
    val teaser: String?
    val publicationDate: String?
    val publicationTimespan: Int
    val magazineEditionId: String?
    val magazineId: String?
    val magazine: IMagazine?
    val issueAdditionalProperties: IIssueAdditionalProperties?
    val language: String?
    val isPublished: Boolean
    val storeProductContentList: List<IStoreProductContent?>?
    val latestExport: Int
    val isFree: Boolean
    val authorization: Boolean
}
