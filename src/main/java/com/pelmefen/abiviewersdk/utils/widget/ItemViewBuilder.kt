/*
 * Builds a list-item view, either by inflating a layout or by wrapping a given view, and finds
 * four child views in it by id. Setters then fill those children or hide them. The constructors
 * run init first, so every setter works on children that are already resolved. A child whose id is
 * missing stays null and is only logged, and every later call for that child does nothing.
 */
package com.pelmefen.abiviewersdk.utils.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pelmefen.abiviewersdk.R

import timber.log.Timber

class ItemViewBuilder {

    /**
     * This stays null only if inflation returns nothing. Each child field is null when its id is
     * not in the view.
     */
    private var view: View? = null
    private var icon: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var detailView: TextView? = null


    // ........................================( BUILDER )--------------------------------------------------------

    constructor(context: Context, itemLayout: Int, icon: Int, title: Int, subTitle: Int, detail: Int)
    {
        init(context, null, itemLayout, icon, title, subTitle, detail)
    }

    /**
     * The layout id of -1 is never read, because init uses the given view instead of inflating.
     */
    constructor(context: Context, view: View, icon: Int, title: Int, subTitle: Int, detail: Int)
    {
        init(context, view, -1, icon, title, subTitle, detail)
    }

    constructor(context: Context)
    {
        // Uses the library's default item layout and child ids.
        init(context, null, R.layout.view_abiitem, R.id.icon, R.id.title, R.id.subtitle, R.id.detail)
    }


    private fun init(context: Context, view: View?, layout: Int, idIcon: Int, idTitle: Int, idSubtitle: Int, idDetail: Int)
    {
        if (view == null)
            // The view is inflated with no parent, so it has no layout params until build() gives
            // it MATCH_PARENT width and WRAP_CONTENT height.
            this.view = LayoutInflater.from(context).inflate(layout, null, false)
        else this.view = view

        icon = this.view?.findViewById(idIcon)
        titleView = this.view?.findViewById(idTitle)
        subtitleView = this.view?.findViewById(idSubtitle)
        detailView = this.view?.findViewById(idDetail)


        // Missing children are only logged at debug level. Construction still succeeds.
        if (icon == null)
            Timber.d("init: field with id @id/icon not found!")

        if (titleView == null)
            Timber.d("init: field with id @id/title not found!")

        if (subtitleView == null)
            Timber.d("init: field with id @id/subtitle not found!")

        if (detailView == null)
            Timber.d("init: field with id @id/detail not found!")
    }


        // ........................================( PUBLIC METHODS )--------------------------------------------------------

    fun build() = this.view?.apply { layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun getView() = this.view

    fun getIcon() = this.icon

    fun getTitleView() = this.titleView

    fun getSubtitleView() = this.subtitleView

    fun getDetailView() = this.detailView


    /**
     * -1 hides the icon with GONE. Any other value makes it visible and loads that resource, so
     * setIconResource(-1) collapses the icon slot.
     */
    fun setIconResource(resId: Int) {
        if (resId != -1) {
            icon?.visibility = View.VISIBLE
            resId.let { resource ->
                icon?.setImageResource(resource)
            }
        }
        else icon?.visibility = View.GONE
    }

    /**
     * Null hides the title with GONE, so it takes no space. Any non-null string, even an empty
     * one, is set and shown. The subtitle and detail setters below follow the same rule.
     */
    fun setTitle(title: String?) {
        if (title != null) {
            titleView?.apply {
                text = title
            }
            titleView?.visibility = View.VISIBLE
        }
        else titleView?.visibility = View.GONE
    }

    fun setSubtitle(subtitle: String?) {
        if (subtitle != null) {
            subtitleView?.apply {
                text = subtitle
            }
            subtitleView?.visibility = View.VISIBLE
        }
        else subtitleView?.visibility = View.GONE
    }

    fun setDetail(detail: String?) {
        if (detail != null) {
            detailView?.apply {
                text = detail
            }
            detailView?.visibility = View.VISIBLE
        }
        else detailView?.visibility = View.GONE
    }

    companion object {
        private val TAG: String = ItemViewBuilder::class.java.name
    }
}
