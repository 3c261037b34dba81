package com.pelmefen.abiviewersdk.catalog.interfaces

/**
 * String key-value properties attached to the single issue named by issueId.
 */
interface IIssueAdditionalProperties {

    val issueId: String

    fun getProperty(key: String): String?

    fun setProperty(key: String, value: String)

    fun removeProperty(key: String)

}
