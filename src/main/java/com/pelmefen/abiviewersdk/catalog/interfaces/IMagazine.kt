package com.pelmefen.abiviewersdk.catalog.interfaces

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue

interface IMagazine {

    val id: String

    val name: String

    val publisherId: String

    /**
     * This list is nullable, unlike IMagazineEdition.issueList, so callers must handle null.
     */
    fun getIssueList(): List<IIssue>?

    val defaultLanguage: String

}
