/*
 * MagazineEdition represents one edition of a magazine and resolves its issues and store product
 * contents from the shared CatalogContext on each access.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineEdition
import com.pelmefen.abiviewersdk.catalog.interfaces.IStoreProductContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.utils.collections.ListUtils

class MagazineEdition(
    private val catalogContext: CatalogContext?,
    override var id: String,
    override var magazineId: String,
    override var name: String,
    override var defaultLanguage: String,
    override var position: Int
) : IMagazineEdition {
    /**
     * Issues are filtered by magazineEditionId in the context's order, giving an empty list when
     * the context or its issue list is null.
     */
    override val issueList: List<IIssue>
        get() = catalogContext?.issueList?.filter { this.id == it.magazineEditionId } ?: emptyList()

    /**
     * The contents are keyed by this edition's id in the same map that Issue reads with its own
     * id.
     */
    override val storeProductContentList: List<IStoreProductContent>
        get() = ListUtils.checkNotNullImmutableList(catalogContext?.storeProductContentListForContentIdMap?.get(id))

}
