/*
 * Supplies the shared view-holder creation and divider margins for index lists, leaving item
 * counts, view types and binding to subclasses. onCreateViewHolder picks a layout from three
 * inputs: whether the data provider reports newspaper mode, the isSectionList flag and the view
 * type. It then wraps that layout in a ViewHolder that looks up every known child id. The divider
 * decoration calls dividerLeftMargin and dividerRightMargin for each position, and these reuse
 * getItemViewType to decide where a divider is inset. The attached RecyclerView is kept in
 * recyclerView.
 */
package com.pelmefen.abiviewersdk.reader.index.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.ui.view.recyclerview.SnappyLinearLayoutManager
import com.pelmefen.abiviewersdk.ui.view.recyclerview.SnappyRecyclerView
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.flexibledivider.HorizontalDividerItemDecoration
import com.google.android.material.textview.MaterialTextView

abstract class AbsIndexUniversalAdapter : RecyclerView.Adapter<AbsIndexUniversalAdapter.ViewHolder>(), HorizontalDividerItemDecoration.MarginProvider {
	var recyclerView: RecyclerView? = null
		private set
	/**
	 * Set to true the first time a magazine article holder is created and never cleared in this
	 * class, so every holder created afterwards that has an inner article list also gets the
	 * horizontal setup.
	 */
	private var setExtraOptions = false

	/**
	 * Read on each holder creation and each divider query; when it is null, the newspaper check
	 * compares false, so onCreateViewHolder uses the magazine layouts.
	 */
	var mIndexAdapterDataProvider: IndexUniversalAdapter.OnIndexAdapterDataProvider? = null
	/**
	 * Only matters in newspaper mode: when true, every view type inflates the section layout and
	 * the view type is not checked.
	 */
	var isSectionList = false

	/**
	 * One holder class serves all layouts; findViewById leaves a field null when the inflated
	 * layout has no view with that id, so binding code must null-check each field.
	 */
	class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {

		var articleTitle: MaterialTextView? = null
		var articleTeaser: MaterialTextView? = null
		var articleAuthor: MaterialTextView? = null
		var articleRecyclerView: SnappyRecyclerView? = null
		/**
		 * Never set in this class, so it stays false unless a subclass changes it.
		 */
		var articleThumbsClickable = false

		var sectionTitle: MaterialTextView? = null
		var thumbLabel: MaterialTextView? = null

		var sectionName: MaterialTextView? = null
		var thumbImageView: ImageView? = null

		var thumbnail: ImageViewFullySizable? = null

		var sectionPage: MaterialTextView? = null
		var sectionContainer: LinearLayout? = null
		var highlightContainer: RelativeLayout? = null

		var articleRTFContainer : LinearLayout? = null
		var articleHeaderTitle : MaterialTextView? = null
		var articlePageNumber : MaterialTextView? = null


		// We store the item data in the UI for convenience
		var story: IStory? = null
		var page: IPage? = null


		var articleContainer : LinearLayout? = null


		init {
			articleTitle = itemLayoutView.findViewById(R.id.rd_article_title)
			articleTeaser = itemLayoutView.findViewById(R.id.index_magazine_article_teaser)
			articleAuthor = itemLayoutView.findViewById(R.id.index_magazine_article_author)
			articleRecyclerView = itemLayoutView.findViewById(R.id.index_magazine_article_recycler_view)

			sectionTitle = itemLayoutView.findViewById(R.id.index_magazine_section_title)
			thumbLabel = itemLayoutView.findViewById(R.id.index_magazine_article_thumb_label)
			sectionName = itemLayoutView.findViewById(R.id.index_section_name)
			thumbImageView = itemLayoutView.findViewById(R.id.index_magazine_article_thumb_image)
			thumbnail = itemLayoutView.findViewById(R.id.index_thumbnail)
			sectionPage = itemLayoutView.findViewById(R.id.index_section_page)
			sectionContainer = itemLayoutView.findViewById(R.id.section_container)
			highlightContainer = itemLayoutView.findViewById(R.id.rd_index_newspaper_section_highlight)
			articleRTFContainer = itemLayoutView.findViewById(R.id.rd_article_text_version_container)
			articleHeaderTitle = itemLayoutView.findViewById(R.id.rd_index_article_header)
			articlePageNumber = itemLayoutView.findViewById(R.id.rd_article_page_number)

			articleContainer = itemLayoutView.findViewById(R.id.rd_article_container)

		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		// Example: a provider in newspaper mode, isSectionList false and viewType 2 give
		// abi_index_newspaper_article, while the same viewType with newspaper mode off gives the
		// magazine article item.
		val itemLayoutView: View = if (mIndexAdapterDataProvider?.isNewspaperMode() == true) {
			// Newspaper layout

			if (isSectionList) {
				LayoutInflater.from(parent.context).inflate(R.layout.abi_index_newspaper_section, parent, false)
			} else {
				when (viewType) {
					ITEM_TYPE_SECTION -> LayoutInflater.from(parent.context).inflate(R.layout.abi_index_newspaper_header, parent, false)
					ITEM_TYPE_ARTICLE -> LayoutInflater.from(parent.context).inflate(R.layout.abi_index_newspaper_article, parent, false)
					else -> throw java.lang.IllegalStateException()
				}
			}
		} else { // Magazine layout

			when (viewType) {
				ITEM_TYPE_SECTION -> LayoutInflater.from(parent.context).inflate(R.layout.abi_view_index_magazine_section_item, parent, false)
				ITEM_TYPE_ARTICLE -> {

					// Setting the flag before the holder is built lets the inner list setup below
					// run for this holder.
					setExtraOptions = true
					LayoutInflater.from(parent.context).inflate(R.layout.abi_view_index_magazine_article_item, parent, false)
				}
				else -> throw java.lang.IllegalStateException()
			}
		}

		val viewHolder = ViewHolder(itemLayoutView)

		/**
		 * Set fixed size and a horizontal layout manager on the inner recyclerview
		 */
		if (viewHolder.articleRecyclerView != null && setExtraOptions) {

			// A fixed size means the inner list's own size does not depend on its adapter
			// contents, and the snapping manager lays thumbnails out horizontally.
			viewHolder.articleRecyclerView?.setHasFixedSize(true)
			viewHolder.articleRecyclerView?.layoutManager =
				SnappyLinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)

		}

		return viewHolder
	}

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		// Kept so other code can reach the host list; this class does not clear it on detach.
		this.recyclerView = recyclerView
	}

	companion object {
		/**
		 * Item type for sections
		 */
		const val ITEM_TYPE_SECTION = 1

		/**
		 * Item type for articles
		 */
		const val ITEM_TYPE_ARTICLE = 2
	}

	/**
	 * Sections, and articles directly followed by a section, get no left inset; other articles get
	 * one read from dimension resources as pixels and truncated by toInt.
	 */
	override fun dividerLeftMargin(position: Int, parent: RecyclerView): Int {

		return when (getItemViewType(position)) {

			ITEM_TYPE_SECTION -> 0
			// The type is asked for position + 1, so for the last position the result depends on
			// how the subclass answers an index one past the end.
			ITEM_TYPE_ARTICLE -> if (getItemViewType(position + 1) == ITEM_TYPE_SECTION) 0 else {

				val containerResource: Float =
					if (mIndexAdapterDataProvider?.isNewspaperMode() == false) {
						if (DeviceUtils.isTablet()) parent.context.resources.getDimension(R.dimen.rd_view_index_magazine_article_item_container_labels_margin_left_right)
						else parent.context.resources.getDimension(R.dimen.rd_index_divider_margin_left)
					} else {

						parent.context.resources.getDimension(R.dimen.rd_index_divider_margin_left)
					}

				containerResource.toInt()
			}
			else -> 0
		}
	}

	/**
	 * Dividers are never inset on the right.
	 */
	override fun dividerRightMargin(position: Int, parent: RecyclerView): Int {

		return 0
	}
}
