/*
 * Reads story settings from a private SharedPreferences file. The saved font scale becomes the
 * WebView text zoom at creation and on every later setFontSize call. After each page finishes
 * loading, the night mode flag decides whether colour scripts run on the page. JavaScript is
 * enabled so those scripts can run.
 */
package com.pelmefen.abiviewersdk.story

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelmefen.abiviewersdk.story.fragment.StoryFragment

/** Web view of a story page: applies the story settings' font size and, in night mode, light text on a dark page. */
@SuppressLint("SetJavaScriptEnabled")
class StoryWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val prefs = context.getSharedPreferences(StoryFragment.SHP_STORY_SETTINGS, Context.MODE_PRIVATE)

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // Read on every page load, so a change to night mode takes effect on the next
                // load.
                if (prefs.getBoolean(StoryFragment.SHP_IS_NIGHT_MODE, false)) {
                    // The font and background scripts are joined, formatted into JS_MAIN, and run
                    // by passing the result to loadUrl.
                    view.loadUrl(String.format(StoryScriptsJs.JS_MAIN,
                        String.format(StoryScriptsJs.JS_FONT_COLOR, NIGHT_FONT_COLOR) +
                                String.format(StoryScriptsJs.JS_BACKGROUND_COLOR, NIGHT_BACKGROUND_COLOR)))
                }
            }
        }
        setFontSize()
    }

    fun setFontSize() {
        // The setting is stored as a scale, so 1.25 gives textZoom 125 (percent) and the default
        // of 1 gives 100.
        settings.textZoom = (prefs.getFloat(StoryFragment.SHP_FONT_SIZE, 1f) * 100).toInt()
    }

    companion object {
        private const val NIGHT_FONT_COLOR = "#E0E0E0"
        private const val NIGHT_BACKGROUND_COLOR = "#121212"
    }
}
