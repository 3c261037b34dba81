/*
 * Holds one piece of extra content attached to an issue page. Its kind-specific settings are kept
 * as a raw JSON string in definition. Each definitionFor getter parses that string on demand with
 * one shared Jackson ObjectMapper into the matching IExtraContent definition class. Parsing is not
 * cached, and nothing here checks that type matches the getter used. page resolves pageId through
 * the issue context map, like Area does.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.data

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException

internal class ExtraContent(
    var issueContext: IIssueContext,
    override var id: String,
    override var issueId: String,
    override var pageId: String,
    override var title: String,
    override var caption: String,
    override var type: IExtraContent.Type,
    override var isEmbedded: Boolean,
    override var isRestricted: Boolean,
    override var isLocalContent: Boolean,
    override var viewMode :String,
    override var icon: String,
    override var groupId: String,
    override var definition: String
) : IExtraContent {
    val type1: IExtraContent.Type
        get() = type ?: IExtraContent.Type.UNKNOWN


    /**
     * Returns null when the context has no page map or no page with this pageId.
     */
    override val page: IPage?
        get() = issueContext.pageMap?.get(pageId)

    /**
     * Parses definition again on each read, so callers that use it often should keep the result.
     * Jackson parse and mapping errors are IOExceptions, so malformed JSON or JSON that does not
     * fit the class gives null after the stack trace is printed. Other runtime exceptions still
     * propagate, and a definition that is the JSON literal null also gives null.
     */
    override val definitionForStory: IExtraContent.ExtraDefinitionStory?
        get() {
            try {
                return EXTRA_DEFINITION_MAPPER.readValue(
                    definition,
                    IExtraContent.ExtraDefinitionStory::class.java
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

    /**
     * Same parse-or-null handling as definitionForStory, targeting the gallery definition class.
     */
    override val definitionForGallery: IExtraContent.ExtraDefinitionGallery?
        get() {
            try {
                return EXTRA_DEFINITION_MAPPER.readValue(
                    definition,
                    IExtraContent.ExtraDefinitionGallery::class.java
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

    /**
     * Same parse-or-null handling, targeting the audio definition class.
     */
    override val definitionForAudio: IExtraContent.ExtraDefinitionAudio?
        get() {
            try {
                return EXTRA_DEFINITION_MAPPER.readValue(
                    definition,
                    IExtraContent.ExtraDefinitionAudio::class.java
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

    /**
     * Same parse-or-null handling, targeting the HTML definition class.
     */
    override val definitionForHTML: IExtraContent.ExtraDefinitionHTML?
        get() {
            try {
                return EXTRA_DEFINITION_MAPPER.readValue(
                    definition,
                    IExtraContent.ExtraDefinitionHTML::class.java
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

    /**
     * Same parse-or-null handling, targeting the link definition class.
     */
    override val definitionForLink: IExtraContent.ExtraDefinitionLink?
        get() {
            try {
                return EXTRA_DEFINITION_MAPPER.readValue(
                    definition,
                    IExtraContent.ExtraDefinitionLink::class.java
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

    /**
     * Same parse-or-null handling, targeting the page-link definition class.
     */
    override val definitionForPageLink: IExtraContent.ExtraDefinitionPageLink?
        get() {
            try {
                return EXTRA_DEFINITION_MAPPER.readValue(
                    definition,
                    IExtraContent.ExtraDefinitionPageLink::class.java
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

    /**
     * Same parse-or-null handling, targeting the video definition class.
     */
    override val definitionForVideo: IExtraContent.ExtraDefinitionVideo?
        get() {
            try {
                return EXTRA_DEFINITION_MAPPER.readValue(
                    definition,
                    IExtraContent.ExtraDefinitionVideo::class.java
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

        }

    /**
     * Debug text that prints the raw definition JSON in full but leaves out issueId, caption and
     * groupId.
     */
    override fun toString(): String {
        return "ID: " + this.id + " | pageId: " + this.pageId +
                " | title: " + this.title + " | type: " + this.type +
                " | embedded: " + this.isEmbedded + " | restricted: " + this.isRestricted +
                " | localContent: " + this.isLocalContent + " | viewMode: " + this.viewMode +
                " | icon: " + this.icon + " | definition: " + this.definition
    }

    companion object {
        /**
         * One mapper with default settings, shared by every instance and every getter. Jackson
         * allows this because the mapper is not reconfigured after creation.
         */
        private val EXTRA_DEFINITION_MAPPER = ObjectMapper()
    }


}
