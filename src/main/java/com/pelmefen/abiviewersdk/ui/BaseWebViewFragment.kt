/*
 * Shows a web page in a WebView inside a fragment, taking its URL and title from the host context,
 * which must implement DataProvider. onAttach casts the context to DataProvider, onCreate asks it
 * for a Data object and sets the action bar title, and onViewCreated configures the WebView and
 * loads the URL. The WebViewClient sends every navigation through launchIntents, drives the
 * progress bar, and refreshes the back and forward menu items after each page finishes. Main-frame
 * load failures blank the page and open a blocking dialog built by showWebviewError. The menu
 * reloads the page, steps through WebView history or finishes the activity.
 */
package com.pelmefen.abiviewersdk.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewClient.ERROR_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_BAD_URL
import android.webkit.WebViewClient.ERROR_CONNECT
import android.webkit.WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
import android.webkit.WebViewClient.ERROR_FILE
import android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND
import android.webkit.WebViewClient.ERROR_HOST_LOOKUP
import android.webkit.WebViewClient.ERROR_IO
import android.webkit.WebViewClient.ERROR_PROXY_AUTHENTICATION
import android.webkit.WebViewClient.ERROR_REDIRECT_LOOP
import android.webkit.WebViewClient.ERROR_TIMEOUT
import android.webkit.WebViewClient.ERROR_TOO_MANY_REQUESTS
import android.webkit.WebViewClient.ERROR_UNKNOWN
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME
import android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME

import androidx.appcompat.app.AlertDialog

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiWebviewFragmentBinding
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils

import java.nio.charset.StandardCharsets

import timber.log.Timber

open class BaseWebViewFragment: BaseFragment<AbiWebviewFragmentBinding>() {

    /**
     * Set in onAttachInternal and read once in onCreate; this works because onAttach always runs
     * before onCreate.
     */
    private var mDataProvider: DataProvider? = null
    /**
     * Not null once onCreate has run. Its URL is both the first page loaded and the page the error
     * dialog's retry loads, so retry returns to the starting URL, not to a later page that failed.
     */
    private var mData: Data? = null
    /**
     * Null until onCreateOptionsMenu runs; enableMenuItem skips null items, so a page that
     * finishes before the menu exists changes nothing.
     */
    private var menuItemPrev: MenuItem? = null
    private var menuItemNext: MenuItem? = null

    companion object {

        /**
         * Takes no arguments because the page data comes from the host's DataProvider, not from
         * fragment arguments.
         */
        fun newInstance() : BaseWebViewFragment {
            val fragment = BaseWebViewFragment()
            return fragment
        }

        /**
         * Does nothing when context is null. ERROR_HOST_LOOKUP gets the no-connection message and
         * every other code, including the -1 passed on old API levels, gets the generic one. The
         * dialog cannot be dismissed by tapping outside, so the user must pick cancel or retry.
         */
        fun showWebviewError(context: Context?, webView: WebView, url: String?, errorCode: Int) {
            context?.let { ctx ->
                var message : String?
                val title = ctx.getString(R.string.webview_error_dialog_title)
                showErrorInLog(errorCode)
                message =
                    if (errorCode == ERROR_HOST_LOOKUP) {
                        ctx.getString(R.string.webview_error_dialog_no_connection)
                    } else {
                        ctx.getString(R.string.webview_error_dialog_generic_error)
                    }
                if(StringUtils.isValidString(message, 1)) {
                    // prevents from loading last visited page when dialog is showing
                    webView.loadUrl("about:blank")
                    AlertDialog.Builder(ctx)
                        .setMessage(message)
                        .setTitle(title)
                        .setIcon(R.drawable.ic_sentiment_very_dissatisfied_black_36dp)
                        .setCancelable(false)
                        // cancel -> go back
                        .setNeutralButton(ctx.getString(R.string.webview_error_dialog_btn_cancel)) { dialog, _ ->
                            dialog.cancel()
                            (context as Activity).onBackPressed()
                        }
                        // try again -> resend request
                        .setPositiveButton(ctx.getString(R.string.webview_error_dialog_btn_try_again)) { dialog, _ ->
                            dialog.cancel()
                            // A null url becomes an empty string, so retry still calls loadUrl.
                            webView.loadUrl(url ?: "")
                        }
                        .show()
                }
            }
        }

        /**
         * Writes a debug log line only. The tag starts as "File", so ERROR_FILE and
         * ERROR_FILE_NOT_FOUND keep it. A code matching no branch, such as -1, logs "Error: null
         * -> null".
         */
        private fun showErrorInLog(errorCode: Int) {
            var errorTag : String? = "File"
            var errorDesc: String? = null
            when(errorCode) {
                ERROR_AUTHENTICATION ->  { errorTag = "Auth Error"; errorDesc = "User authentication failed on server" }
                ERROR_BAD_URL ->         { errorTag = "Malformed URL"; errorDesc ="Check entered URL.." }
                ERROR_CONNECT ->         { errorTag = "Connection"; errorDesc = "Failed to connect to the server" }
                ERROR_FAILED_SSL_HANDSHAKE ->  { errorTag = "SSL Handshake Failed"; errorDesc = "Failed to perform SSL handshake" }
                ERROR_FILE ->            { errorDesc = "Generic file error" }
                ERROR_FILE_NOT_FOUND ->  { errorDesc = "File not found" }
                ERROR_IO ->              { errorTag = "IO Error"; errorDesc = "The server failed to communicate. Try again later." }
                ERROR_PROXY_AUTHENTICATION -> { errorTag = "Proxy Auth Error"; errorDesc = "User authentication failed on proxy" }
                ERROR_REDIRECT_LOOP ->   { errorTag = "Redirect Loop Error"; errorDesc = "Too many redirects" }
                ERROR_TIMEOUT ->         { errorTag = "Connection Timeout"; errorDesc = "The server is taking too much time to communicate. Try again later." }
                ERROR_TOO_MANY_REQUESTS -> { errorTag = "Too Many Requests"; errorDesc = "Too many requests during this load" }
                ERROR_UNKNOWN ->          { errorTag = "Unknown Error"; errorDesc = "Generic error" }
                ERROR_UNSUPPORTED_AUTH_SCHEME -> { errorTag = "Auth Scheme Error"; errorDesc =  "Unsupported authentication scheme (not basic or digest)" }
                ERROR_UNSUPPORTED_SCHEME -> { errorTag = "URI Scheme Error"; errorDesc = "Unsupported URI scheme" }
                ERROR_HOST_LOOKUP -> { errorTag = "No internet connection"; errorDesc = "Server or proxy hostname lookup failed" }
                else -> errorTag = null
            }
            Timber.d("Error: $errorTag -> $errorDesc")
        }
    }



    /**
     * The fragment passes itself in, so one host can tell several fragments apart; a null result
     * makes onCreate fall back to empty data.
     */
    interface DataProvider {
        fun getData(fragment: BaseWebViewFragment) : Data?
    }

    @Suppress("unused")
    class Data {

        private var urlValue: String? = null
        private var titleValue: String? = null

        /**
         * Leaves both values null. If a provider returns this, onCreate keeps it, no title is set
         * and setupWebView loads nothing, because both steps skip null values.
         */
        constructor()
        constructor(url:String?, title:String?) {
            urlValue = url
            titleValue = title
        }

        fun getUrl() : String? = urlValue
        fun getTitle(): String? = titleValue

        fun setTitle(title: String?) : Data {
            titleValue = title
            return this
        }
        fun setUrl(url: String?) : Data {
            urlValue = url
            return this
        }

        override fun toString(): String {
            return "url: $urlValue | title: $titleValue"
        }
    }

    /**
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu and onOptionsItemSelected run.
     * With the fallback Data("", ""), the title becomes an empty string, because the value is not
     * null, and setupWebView calls loadUrl("").
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mData = mDataProvider?.getData(this)
        if(mData == null) {
            mData = Data("", "")
        }
        Timber.d("data: %s", mData)
        // customize the actionbar with message title
        actionBar?.let { ab->
            mData?.getTitle()?.let{ t->
                ab.title = t
            }
        }
    }

    /**
     * The attachToRoot parameter is ignored and false is passed, since the fragment manager
     * attaches the returned view itself.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ) = AbiWebviewFragmentBinding.inflate(inflater, parent, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachInternal(context)
    }

    /**
     * Open so that subclasses can obtain the provider another way. The default rethrows a cast
     * failure with a message naming the context and the required interface.
     */
    protected open fun onAttachInternal( context: Context )
    {
        try {
            mDataProvider = context as DataProvider
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ${DataProvider::class.java.name}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the binding's views exist, because setupWebView reads and configures them and
        // then starts the first load.
        setupWebView()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.webview_actionbar_menu, menu)
        menuItemPrev = menu.findItem(R.id.action_website_prev)
        menuItemNext = menu.findItem(R.id.action_website_next)
        enableMenuItem(menuItemPrev, binding.fragmentWebview.canGoBack())
        enableMenuItem(menuItemNext, binding.fragmentWebview.canGoForward())
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        // Every handled item returns true, even when there is no history to move through. Home
        // finishes the whole activity instead of going back one page.
        return when (item.itemId) {
            R.id.action_website_reload -> {
                binding.fragmentWebview.reload()
                true
            }
            R.id.action_website_next -> {
                if(binding.fragmentWebview.canGoForward()) {
                    binding.fragmentWebview.goForward()
                }
                true
            }
            R.id.action_website_prev -> {
                if(binding.fragmentWebview.canGoBack()) {
                    binding.fragmentWebview.goBack()
                }
                true
            }
            android.R.id.home -> {
                requireActivity().finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {

        val webSettings: WebSettings?

        if (ApplicationUtils.isDebugMode(requireContext())) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webSettings = binding.fragmentWebview.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess= true
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.domStorageEnabled = true
        webSettings.defaultTextEncodingName = StandardCharsets.UTF_8.name()

        // Returning true stops the WebView from loading on its own, and launchIntents then either
        // starts a mail intent or loads the URL into the same view.
        binding.fragmentWebview.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                launchIntents(view, request.url.toString())
                return true
            }

            override fun onPageStarted(view: WebView, url: String, icon: Bitmap?) {
                // Resets the bar so a new load never starts from the previous page's 100.
                binding.webviewProgressBar.progress = 0
                binding.webviewProgressBar.visibility = View.VISIBLE
                super.onPageStarted(view, url, icon)
            }

            override fun onPageFinished(view:WebView, url:String) {
                super.onPageFinished(view, url)
                // INVISIBLE rather than GONE keeps the bar's layout space, so the page does not
                // shift when loading ends.
                binding.webviewProgressBar.progress = 100
                binding.webviewProgressBar.visibility = View.INVISIBLE
                // check if the webview can navigate
                enableMenuItem(menuItemPrev, binding.fragmentWebview.canGoBack())
                enableMenuItem(menuItemNext, binding.fragmentWebview.canGoForward())
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
            }

            // This overload is called for any failed request, not only the main page. Only a
            // main page failure blanks the page and shows the dialog.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (!request.isForMainFrame) return super.onReceivedError(view, request, error)
                // WebResourceError.errorCode needs API 23. Below that, -1 is passed, which yields
                // the generic message and a null log tag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BaseWebViewFragment.showWebviewError(context, view, mData?.getUrl(), error.errorCode)
                } else {
                    showWebviewError(context, view, mData?.getUrl(), -1)
                }
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
            }
        }

        binding.fragmentWebview.webChromeClient = object: WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }
            // newProgress runs from 0 to 100 and updates the bar between onPageStarted and
            // onPageFinished.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.webviewProgressBar.progress = newProgress
            }
        }

        // A null URL skips loading entirely, while an empty string is still passed to loadUrl.
        mData?.getUrl()?.let { url -> binding.fragmentWebview.loadUrl(url) }
    }

    /**
     * mailto links open with ACTION_SENDTO. If no app handles the intent, the exception is logged
     * and the WebView stays where it is. Every other URL, whatever its scheme, is loaded in the
     * same WebView.
     */
    protected fun launchIntents(view : WebView, url: String) {
        if (url.startsWith("mailto:")) {
            try {
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                Timber.d(e)
            }
            return
        }
        view.loadUrl(url)
    }

    /**
     * Null items are ignored because the menu may not have been created yet.
     */
    private fun enableMenuItem(item : MenuItem?, enable: Boolean) {
        if(item == null) return
        item.isEnabled = enable
    }
}
