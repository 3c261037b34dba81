/*
 * Pages each Item into a StoryWebView that loads the item's URI. instantiateItem takes a holder,
 * either one queued by destroyItem or a newly inflated one. It records the holder under the item
 * id in the map of live pages, adds its view to the container and binds it. A local file that does
 * not exist yet shows a progress bar instead. updateItemWithId rebinds a live page so it can load
 * once its file exists. destroyItem blanks the web view and queues a holder for reuse.
 */
package com.pelmefen.abiviewersdk.story.adapter

import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.viewpager.widget.PagerAdapter

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.story.StoryWebView

import java.io.File
import java.net.URI
import java.util.ArrayDeque
import java.util.HashMap
import java.util.Queue

open class StoryViewPagerAdapter(private val mData: List<Item>) : PagerAdapter() {
    // Only contains children that have been instantiated and not destroyed.
    private val mInstantiatedChildren: MutableMap<String, Holder?> = HashMap()
    // Holders of destroyed pages
    private val mItemCache: Queue<Holder> = ArrayDeque()
    /**
     * Reading it before a value is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var clickListener: OnItemClickListener
    var webview: WebView? = null

    override fun getCount(): Int = mData.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder: Holder = createViewHolder(container)
        // Stored so updateItemWithId can find the item again from the live holder.
        holder.adapterPosition = position
        mInstantiatedChildren[getItemId(position)] = holder

        // The view's tag carries its page position, so code holding only the view can recover the
        // page number.
        holder.view.tag = position

        container.addView(holder.view)
        bindItem(holder, mData[position])

        // The view itself is the page's key object, matched by identity in isViewFromObject.
        return holder.view
    }

    private fun bindItem(holder: Holder, item: Item) {
        val webviewFilePath = item.getURI()
        // Only file URIs are checked for existence; any other scheme loads directly. File(URI)
        // throws IllegalArgumentException for a file URI that is not absolute and hierarchical.
        if (webviewFilePath.scheme == "file") {
            if (!File(webviewFilePath).exists()) {
                holder.webView.visibility = View.GONE
                holder.progressBar.visibility = View.VISIBLE
            } else {
                holder.webView.visibility = View.VISIBLE
                holder.progressBar.visibility = View.GONE
                holder.webView.loadUrl(webviewFilePath.toString())
            }
        } else {
            holder.webView.visibility = View.VISIBLE
            holder.progressBar.visibility = View.GONE
            holder.webView.loadUrl(webviewFilePath.toString())
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removing the entry keeps the map limited to pages that are still live.
        mInstantiatedChildren.remove(getItemId(position))

        // A new Holder wraps the destroyed view and looks up its children again; loading
        // about:blank drops the story page before the holder is queued.
        val holder = Holder((obj as View))
        holder.webView.loadUrl("about:blank")

        mItemCache.add(holder)

        container.removeView(obj)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    fun getItemInPosition(position: Int): Item? {
        return if (position in 0 until mData.size) mData[position] else null
    }

    fun findItem(id: String): Item? {
        // Returns the first item with a matching id, or null.
        return mData.firstOrNull { it.getId() == id }
    }

    /**
     * The return inside the mapIndexed lambda exits findItemPosition at the first matching index;
     * -1 means no item matched.
     */
    fun findItemPosition(id: String): Int {
        mData.mapIndexed { index, it ->
            if (it.getId() == id) return index
        }

        return -1
    }

    /**
     * Does nothing for a page that is not currently instantiated. For a live page whose file now
     * exists, it swaps the progress bar for the loaded page.
     */
    fun updateItemWithId(id: String) {
        mInstantiatedChildren[id]?.let { holder -> bindItem(holder, mData[holder.adapterPosition]) }
    }

    private fun getItemId(position: Int): String {
        return mData[position].getId()
    }

    private fun createViewHolder(container: ViewGroup): Holder {
        // A reused holder gets setFontSize before it is shown. The view is inflated with
        // attachToRoot false because instantiateItem adds it to the container itself.
        return mItemCache.poll()?.apply { webView.setFontSize() } ?: Holder(LayoutInflater.from(container.context).inflate(R.layout.str_view_story_webview,
                container, false))
    }

    inner class Holder(view: View) {

        var view: View = view
        var adapterPosition = 0
        var webView: StoryWebView = view.findViewById(R.id.web_view)
        var progressBar: ProgressBar = view.findViewById(R.id.progress_bar)

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface Item {
        fun getId(): String

        fun getTitle(): Spanned

        fun getURI() : URI
    }

}
