/*
 * IssueAdditionalProperties holds free-form string properties for one issue in a HashMap. Setting
 * an existing key overwrites its value, and reading an absent key returns null.
 */
package com.pelmefen.abiviewersdk.catalog.models

import com.pelmefen.abiviewersdk.catalog.interfaces.IIssueAdditionalProperties
import java.util.HashMap

class IssueAdditionalProperties(override var issueId: String) : IIssueAdditionalProperties {

    private val propertiesMap: MutableMap<String, String> = HashMap()

    override fun getProperty(key: String) : String? {
        return propertiesMap[key]
    }

    override fun setProperty(key: String, value: String) {
        propertiesMap[key] = value
    }

    override fun removeProperty(key: String) {
        propertiesMap.remove(key)
    }
}
