/*
 * Issue is a catalog entry for one issue. It keeps its own fields from the constructor and
 * resolves related data through the shared CatalogContext: the magazine, the additional
 * properties, the store product contents and the entitlement. Each of these derived properties
 * reads the context again on every access, so it reflects the context's current maps and falls
 * back when the context is null. The price is delegated to the CatalogDataManager singleton.
 */
package com.pelmefen.abiviewersdk.catalog.models

import android.content.Context
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.IIssueAdditionalProperties
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazine
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProductContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.utils.collections.ListUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class Issue(
    private val catalogContext: CatalogContext?,
    override var id: String,
    override var magazineId: String,
    override var magazineEditionId: String,
    override var year: String,
    override var number: String,
    private var label: String,
    override var teaser: String,
    override var language: String,
    override var publicationDate: String,
    override var publicationTimespan: Int,
    private val hasSummary: Boolean,
    private val hasPreview: Boolean,
    override var isFree: Boolean,
    override var isPublished: Boolean,
    override var latestExport: Int
) : IIssue {

    companion object {
        /**
         * Both patterns expect a timestamp with fractional seconds after a 'T' separator and a
         * numeric zone offset such as +0100.
         */
        const val LIST_DATE_PARSER = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ"
        const val CRITERIA_DATE_PARSER = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ"
    }

    override fun hasSummary(): Boolean = hasSummary

    override fun hasPreview(): Boolean = hasPreview

    // Combines the part of the label before "-" with the localized publication date
    override fun getLabel(dateFormatter: SimpleDateFormat?): String {
        // Returns the raw label when no formatter is given, when the date is null, or when
        // parsing or formatting throws.
        return dateFormatter?.let {
            // Only the trimmed text before the first "-" is kept, and a label with no "-" keeps
            // its whole text. For example, "No. 3 - 2024" with a date of 5 March 2024 in an
            // English locale gives "No. 3 - Mar 5, 2024".
            label.split("-").firstOrNull()?.trim()?.let { prefix ->
                try {
                    // publicationDate must match the pattern of the given formatter, for example
                    // one built from LIST_DATE_PARSER.
                    val date = dateFormatter.parse(this.publicationDate)
                    if (date != null) {
                        "$prefix - ${DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date)
                            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}"
                    } else {
                        label
                    }
                } catch (e: Exception) {
                    label
                }
            } ?: label
        } ?: label
    }

    override fun toString() : String {
        return """
               ID: $id
               Label: $label
               MagId: $magazineId
               MagEditionId: $magazineEditionId
               IsFree: $isFree
               IsPub: $isPublished
               PubDate: $publicationDate
               """.trimIndent()
    }

    /**
     * The magazine is looked up by magazineId on each access, so a null context or an unknown id
     * yields null.
     */
    override val magazine: IMagazine?
        get() = catalogContext?.magazineMap?.get(magazineId)

    override val issueAdditionalProperties: IIssueAdditionalProperties?
        get() = catalogContext?.issueAdditionalPropertiesMap?.get(id)

    override fun getPrice(context : Context?) : String? {
        return context?.let {
            // Without an Android Context no lookup is made and the price is null.
            CatalogDataManager.getInstance().getIssuePrice(it, this)
        }
    }

    override val storeProductContentList: List<IStoreProductContent>
        get() = ListUtils.checkNotNullImmutableList(catalogContext?.storeProductContentListForContentIdMap?.get(id))

    /**
     * The entitlement is looked up with this issue's id and the type "issue", the same value as
     * StoreProductContent.TYPE_ISSUE. It is false when there is no context or no entitlement.
     */
    override val authorization: Boolean
        get() = catalogContext?.getEntitlement(id, "issue")?.authorization ?: false

}
