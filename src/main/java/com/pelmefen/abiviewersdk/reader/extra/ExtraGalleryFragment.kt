/*
 * Shows a gallery extra. When the view is created, the fragment reads the image list from the
 * activity-scoped player view model and pages through it with a ViewPager. The pager's adapter
 * builds one zoomable image view per page, and a page listener keeps the caption in step with the
 * selected page. Each page view carries its zoom attacher in its tag, so the adapter can release
 * it when the pager drops that page.
 */
package com.pelmefen.abiviewersdk.reader.extra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.pelmefen.abiviewersdk.databinding.AbiFragmentExtraGalleryBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ExtraPlayerViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.ui.view.zoomableview.ZoomableView
import com.pelmefen.abiviewersdk.ui.view.zoomableview.ZoomableViewAttacher

/** Shows the gallery extra's images as zoomable pages, with the current image's caption. */
class ExtraGalleryFragment : BaseFragment<AbiFragmentExtraGalleryBinding>() {

    /** One gallery image: its address and caption. */
    data class Data(val uri: String?, val caption: String?)

    /**
     * Scoped to the activity, so the same view model outlives this fragment's view.
     */
    private val viewModel: ExtraPlayerViewModel by activityViewModels()

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): AbiFragmentExtraGalleryBinding {
        /**
         * Always inflates detached and ignores attachToRoot, because the fragment manager attaches
         * the fragment's view itself.
         */
        return AbiFragmentExtraGalleryBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val items = viewModel.getGalleryData(requireContext())
        binding.galleryPager.adapter = GalleryAdapter(items)
        binding.galleryPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // position is always valid here, because the adapter's page count is items.size.
                binding.galleryCaption.text = items[position].caption
            }
        })
        // Sets the caption for the page shown first; with an empty list the caption becomes null.
        binding.galleryCaption.text = items.firstOrNull()?.caption
        binding.galleryProgress.visibility = View.GONE
    }

    private class GalleryAdapter(private val items: List<Data>) : PagerAdapter() {
        override fun getCount(): Int = items.size

        /**
         * instantiateItem returns the page view itself as the page key, so identity is the right
         * test.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val zoomableView = ZoomableView(container.context)
            // The tag keeps the attacher reachable, so destroyItem can release it without a
            // separate map.
            zoomableView.tag = ZoomableViewAttacher(zoomableView)
            container.addView(zoomableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            Glide.with(zoomableView).load(items[position].uri).into(zoomableView)
            return zoomableView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            ((obj as View).tag as? ZoomableViewAttacher)?.cleanup()
            // Removed only after cleanup has unhooked the attacher's listeners from the view.
            container.removeView(obj)
        }
    }
}
