package com.pelmefen.abiviewersdk.catalog.interfaces

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue

interface IMagazineEdition {

    fun getId(): String

    fun getMagazineId(): String

    fun getName(): String

    fun getPosition(): Int

    /**
     * Non-null here, unlike IMagazine.getIssueList, which may return null.
     */
    fun getIssueList(): List<IIssue>

    fun getStoreProductContentList(): List<IStoreProductContent>

    fun getDefaultLanguage(): String

}
