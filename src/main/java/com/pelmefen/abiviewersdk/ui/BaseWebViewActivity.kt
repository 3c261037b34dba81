/*
 * An activity that reads a URL and title from intent extras, shows the title in its toolbar-backed
 * action bar and hands both to BaseWebViewFragment through its DataProvider.
 */
package com.pelmefen.abiviewersdk.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelmefen.abiviewersdk.databinding.AbiActivityWebviewBaseBinding
import com.pelmefen.abiviewersdk.utils.string.StringUtils

import timber.log.Timber

open class BaseWebViewActivity : AppCompatActivity(), BaseWebViewFragment.DataProvider {
    private lateinit var binding: AbiActivityWebviewBaseBinding

    var url: String? = ""
    var title: String? = ""

    // region extras

    private fun getExtras() {
        // Missing extras set both fields to null, replacing the empty defaults.
        url = intent.extras?.getString(WEBVIEW_URL)
        title = intent.extras?.getString(WEBVIEW_TITLE)
        Timber.d("url: $url title: $title")
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before setupActionBar and before any fragment calls getData, both of
        // which need them.
        getExtras()
        binding = AbiActivityWebviewBaseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setupActionBar()
    }

    private fun setupActionBar() {
        // A title that fails the check leaves the toolbar's default title in place.
        if (StringUtils.isValidString(title, 1)) {
            supportActionBar?.title = title
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun getData(fragment: BaseWebViewFragment): BaseWebViewFragment.Data? {
        // A new Data is built on each call from the current field values.
        return BaseWebViewFragment.Data(url, title)
    }

    companion object {
        const val WEBVIEW_TITLE = "webview_title"
        const val WEBVIEW_URL = "webview_url"
    }

}
