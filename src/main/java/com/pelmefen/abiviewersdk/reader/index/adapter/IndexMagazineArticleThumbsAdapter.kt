/*
 * Binds a list of pages as thumbnail items, each showing the page image loaded by Glide with a
 * thin light gray border, plus the page label. Holder creation is inherited from the parent
 * adapter. When a list with a layout manager is attached, that manager then measures the new item
 * view, and the attach and detach callbacks track that list. Binding turns each page's thumbnail
 * file into a URI string whose form depends on the Android version. getItemInPosition gives a
 * lookup that returns null instead of throwing.
 */
package com.pelmefen.abiviewersdk.reader.index.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.sdk.Utils
import com.pelmefen.abiviewersdk.utils.device.DisplayUtils
import com.pelmefen.abiviewersdk.utils.graphics.BitmapUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import timber.log.Timber

class IndexMagazineArticleThumbsAdapter(var context: Context, pageList: List<IPage>) :
	AbsIndexMagazineArticleThumbsAdapter() {

	/**
	 * Public and replaceable; the item count and binding read it directly, so after swapping it
	 * the caller has to notify the adapter.
	 */
	var mData: List<IPage> = pageList

	// RecyclerView attached
	private var mRecyclerView: RecyclerView? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val holder = super.onCreateViewHolder(parent, viewType)
		if (mRecyclerView?.layoutManager != null) {
			// Zero used width and height: the child is measured against the list's own size,
			// padding and decorations.
			mRecyclerView?.layoutManager?.measureChild(holder.itemView, 0, 0)
		}
		return holder
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val page = mData[position]
		val thumbUri: String?
		val thumb = page.thumbFile
		// Above API 23 the URI comes from Utils.getUriForFile, and on 23 and below a plain file
		// URI is used; Uri.decode then turns percent escapes back into characters before Glide
		// gets the string.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			thumbUri = Uri.decode(thumb?.let { Utils.getUriForFile(context, it).toString() })
		} else {
			thumbUri = Uri.decode(thumb?.let { Uri.fromFile(it).toString() })
		}

		GlideApp
			.with(holder.itemView)
			.asBitmap()
			.load(thumbUri)
			.addListener(object : RequestListener<Bitmap> {
				override fun onResourceReady(
					resource: Bitmap,
					model: Any, target: Target<Bitmap>?,
					dataSource: DataSource, isFirstResource: Boolean
				): Boolean {
					// The bitmap shown gets a 1 dp light gray border, converted to pixels for the
					// current display.
					holder.thumbImageView?.setImageBitmap(
						if (resource == null) null else BitmapUtils.addBorderToBitmap(
							resource,
							DisplayUtils.dpToPx(context, 1),
							Color.LTGRAY
						)
					)
					// Returning false lets Glide carry on with its usual delivery to the target
					// passed to into(), including the cross-fade.
					return false
				}

				// Returning false keeps Glide's default failure handling.
				override fun onLoadFailed(
					e: GlideException?,
					model: Any?, target: Target<Bitmap>,
					isFirstResource: Boolean
				) = false
			})
			.transition(BitmapTransitionOptions.withCrossFade())
			.into(holder.thumbImageView!!)

		holder.thumbLabel?.text = page.label
	}

	/**
	 * Example: with 5 pages, index 5 logs size 5 and index 5 and returns null rather than
	 * throwing.
	 */
	fun getItemInPosition(position: Int): IPage? {
		return try {
			mData[position]
		} catch (e: IndexOutOfBoundsException) {
			Timber.e("ArrayIndexOutOfBoundsException - size: %d, index: %d", mData.size, position)
			null
		}
	}

	override fun getItemCount(): Int = mData.size

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		mRecyclerView = recyclerView
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		// Clearing the reference stops onCreateViewHolder from measuring against a list this
		// adapter no longer belongs to.
		mRecyclerView = null
	}
}
