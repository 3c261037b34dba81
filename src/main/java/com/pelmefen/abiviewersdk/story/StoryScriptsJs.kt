/*
 * Format templates for JavaScript that recolours a page body, which JS_MAIN wraps into a
 * self-running javascript: URL.
 */
package com.pelmefen.abiviewersdk.story

object StoryScriptsJs {

    const val JS_FONT_COLOR = "document.body.style.color = '%s';"
    const val JS_BACKGROUND_COLOR = "document.body.style.backgroundColor = '%s';"
    const val JS_MAIN = "javascript:(function(){ %s })()"

}
