package com.pelmefen.abiviewersdk.catalog.interfaces

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue

interface IMagazine {

    fun getId(): String

    fun getName(): String

    fun getPublisherId(): String

    /**
     * This list is nullable, unlike IMagazineEdition.getIssueList, so callers must handle null.
     */
    fun getIssueList(): List<IIssue>?

    fun getDefaultLanguage(): String

}
