/*
 * Holds one catalog snapshot as ordered lists and id-keyed maps for issues, magazines and store
 * products, plus publishers, editions, aliases, supplements, extra properties and entitlements.
 * Every field starts empty and is a var that can be replaced. Only
 * storeProductContentListForContentIdMap is typed mutable for in-place filling.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IEntitlement
import com.pelmefen.abiviewersdk.catalog.interfaces.IIssueAdditionalProperties
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazine
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineAlias
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineEdition
import com.pelmefen.abiviewersdk.catalog.interfaces.IPublisher
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProduct
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProductContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue

/**
 * Holds the catalog data and simplifies inner searches.
 */
class CatalogContext {

    var isTest: Boolean = false
    /**
     * Nothing here keeps issueList and issueMap in step, so whoever assigns one must assign the
     * other.
     */
    var issueList: List<IIssue> = ArrayList()
    var issueMap: Map<String, IIssue> = HashMap()
    var publisherMap: Map<String, IPublisher> = HashMap()
    var magazineMap: Map<String, IMagazine> = HashMap()
    var magazineList: List<IMagazine> = ArrayList()

    var  issueAdditionalPropertiesMap: Map<String, IIssueAdditionalProperties> = HashMap()

    /**
     * One key maps to several aliases.
     */
    var magazineAliasMap: Map<String, ArrayList<IMagazineAlias>> = HashMap()

    var magazineEditionMap: Map<String, IMagazineEdition> = HashMap()

    var magazineSupplementMap: Map<String, String> = HashMap()

    var storeProductMap: Map<String, IStoreProduct> = HashMap()
    var storeProductList: List<IStoreProduct> = ArrayList()

    var storeProductContentMap: Map<String, IStoreProductContent> = HashMap()

    /**
     * Each key groups several contents in a mutable list, unlike the single-valued
     * storeProductContentMap.
     */
    var storeProductContentListForContentIdMap: MutableMap<String, MutableList<IStoreProductContent>> = HashMap()

    //key = contentId + contentType
    var entitlementMap: Map<String, IEntitlement> = HashMap()

    /**
     * Joins the two parts with no separator, so contentId "12" with TYPE_ISSUE looks up "12issue".
     * It returns null when no entry exists.
     */
    fun  getEntitlement(contentId: String, contentType: String): IEntitlement? {
        return entitlementMap[contentId + contentType]
    }

}
