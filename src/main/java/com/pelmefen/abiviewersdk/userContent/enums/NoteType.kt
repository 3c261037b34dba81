/*
 * Maps each note kind to its string code. getEnum scans all values for an exact, case-sensitive
 * match, and toString returns that code.
 */
package com.pelmefen.abiviewersdk.userContent.enums

enum class NoteType(val typeValue: String){
    PAGE("page"),
    STORY("story"),
    EXTRA_CONTENT("extra_content"),
    ISSUE("issue"),
    UNKNOWN("unknown");
    companion object{
        fun getEnum(level: String): NoteType?{
            for(type: NoteType in values()){
                if(type.typeValue == level)
                    return type
            }
            // An unmatched code gives null, not UNKNOWN.
            return null
        }
    }
    override fun toString(): String {
        return typeValue
    }
}
