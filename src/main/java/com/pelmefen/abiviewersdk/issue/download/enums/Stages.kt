/*
 * Names three download stages, each paired with a string key. fromString maps a key back to its
 * stage ignoring case, and gives null for null or unmatched text.
 */
package com.pelmefen.abiviewersdk.issue.download.enums

enum class Stages(var mName: String) {

    STAGE1("stage1"),
    STAGE2("stageProgressiveDownload"),
    STAGE3("stage3");

    companion object {
        fun fromString(text: String?): Stages? {
            if (text != null) {
                for (stage in Stages.values()) {
                    if (text.equals(stage.mName, ignoreCase = true)) {
                        return stage
                    }
                }
            }
            return null
        }
    }
}
