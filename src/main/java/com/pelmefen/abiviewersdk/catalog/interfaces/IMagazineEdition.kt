/*
 * Describes one magazine edition with its ordering position, issues, linked store contents and
 * language.
 */
package com.pelmefen.abiviewersdk.catalog.interfaces

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue

interface IMagazineEdition {

    val id: String

    val magazineId: String

    val name: String

    val position: Int

    val issueList: List<IIssue>

    val storeProductContentList: List<IStoreProductContent>

    val defaultLanguage: String

}
