/*
 * Describes extra content attached to an issue page, such as a link, video, audio clip, HTML
 * bundle or gallery. The Type enum names the kind. Each kind has its own small definition class
 * that Jackson can bind from JSON, and unknown JSON fields are ignored, so extra keys in a
 * definition do not fail binding. The typed definitionFor properties give these parsed definitions
 * beside the raw definition string.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

interface IExtraContent {
    val id: String?
    val issueId: String?
    val pageId: String?
    val definition: String?
    val type: Type

    @Deprecated("")
    val isLocalContent: Boolean
    val isEmbedded: Boolean
    val icon: String?
    val viewMode: String?
    val definitionForLink: ExtraDefinitionLink?
    val definitionForStory: ExtraDefinitionStory?
    val definitionForPageLink: ExtraDefinitionPageLink?
    val definitionForVideo: ExtraDefinitionVideo?
    val definitionForAudio: ExtraDefinitionAudio?
    val definitionForHTML: ExtraDefinitionHTML?
    val definitionForGallery: ExtraDefinitionGallery?
    val title: String?
    val caption: String?
    val groupId: String?
    val page: IPage?
    val isRestricted: Boolean

    enum class Type(val typeValue: String) {
        UNKNOWN("null"),
        LINK("link"),
        STORY("story"),
        PAGE_LINK("pageLink"),
        VIDEO("video"),
        GALLERY("gallery"),
        HTML("html"),
        AUDIO("audio");

        /**
         * Returns the wire string, so GALLERY prints as gallery rather than as its constant name.
         */
        override fun toString(): String {
            return typeValue
        }

        companion object {
            /**
             * Compares the input case-sensitively with each typeValue, starting at index 1 so that
             * UNKNOWN is never compared; "video" gives VIDEO, while "Video" or null falls through
             * to UNKNOWN.
             */
            fun getEnum(type: String?): Type {
                for (i in 1 until values().size) {
                    if (values()[i].typeValue == type) {
                        return values()[i]
                    }
                }
                return UNKNOWN
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExtraDefinitionLink {
        /**
         * Jackson binds the JSON key URL here; an absent key leaves the empty default.
         */
        @JsonProperty("URL")
        var URL = ""
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExtraDefinitionStory {
        @JsonProperty("storyId")
        var storyId = ""
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExtraDefinitionPageLink {
        @JsonProperty("pageId")
        var pageId = ""
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExtraDefinitionVideo {
        @JsonProperty("fileName")
        var fileName = ""

        @JsonProperty("URL")
        var URL = ""
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExtraDefinitionAudio {
        @JsonProperty("fileName")
        var fileName = ""

        @JsonProperty("URL")
        var URL = ""
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExtraDefinitionHTML {
        @JsonProperty("fileName")
        var fileName = ""

        @JsonProperty("directory")
        var directory = ""

        @JsonProperty("indexFile")
        var indexFile = ""
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExtraDefinitionGallery {
        /**
         * Bound from the JSON key items; without that key the list stays empty.
         */
        @JsonProperty("items")
        var itemList: List<Item> = ArrayList()

        @JsonIgnoreProperties(ignoreUnknown = true)
        class Item {
            @JsonProperty("fileName")
            var fileName = ""

            @JsonProperty("URL")
            var url = ""

            @JsonProperty("caption")
            var caption = ""
        }
    }

    /**
     * Known values for the viewMode property.
     */
    companion object {
        const val VIEW_MODE_THUMBNAIL = "thumbnail"
        const val VIEW_MODE_ICON = "icon"
        const val VIEW_MODE_IN_PLACE = "inplace"
        const val VIEW_MODE_CLEAR = "clear"
    }
}
