/*
 * Base fragment that shows the mosaic in a vertical grid whose column count follows the screen
 * orientation. The portrait and landscape column counts are read from integer resources when the
 * view is created, and the span count is set again on each configuration change. Subclasses supply
 * the adapter through onCreateMosaicAdapter, which is only called from loadMosaic. loadMosaic
 * reads the binding, so it belongs after the view exists.
 */
package com.pelmefen.abiviewersdk.reader.mosaic.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AbiFragmentMosaicBinding
import com.pelmefen.abiviewersdk.reader.mosaic.adapter.AbsMosaicAdapter
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.RecyclerViewSimpleDividerDecoration

abstract class AbsMosaicFragment : BaseFragment<AbiFragmentMosaicBinding>() {
    private var numColumnsPort = 0
    private var numColumnsLand = 0
    protected var layoutManager: GridLayoutManager? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both counts must be loaded before calculateSpanCountForOrientation runs below, since
        // until then they are 0.
        numColumnsPort = resources.getInteger(R.integer.rd_mosaic_GridElementsPerRow_portrait)
        numColumnsLand = resources.getInteger(R.integer.rd_mosaic_GridElementsPerRow_landscape)
        binding.mosaicRecyclerView.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(20)
            isDrawingCacheEnabled = true
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        }
        // The manager is built with the portrait count, then corrected at once to match the
        // current orientation.
        layoutManager = GridLayoutManager(view.context, numColumnsPort, RecyclerView.VERTICAL, false)
        layoutManager?.spanCount = calculateSpanCountForOrientation(resources.configuration)
        binding.mosaicRecyclerView.layoutManager = layoutManager
        binding.mosaicRecyclerView.addItemDecoration(RecyclerViewSimpleDividerDecoration(requireContext()))
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): AbiFragmentMosaicBinding {
        return AbiFragmentMosaicBinding.inflate(inflater, parent, false)
    }

    /**
     * Only the span count changes here, while the adapter and its data stay in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        layoutManager?.spanCount = calculateSpanCountForOrientation(newConfig)
    }

    /**
     * If the subclass returns null, any adapter already set is kept.
     */
    open fun loadMosaic() {
        val mosaicAdapter = onCreateMosaicAdapter()
        if (mosaicAdapter != null) {
            binding.mosaicRecyclerView.adapter = mosaicAdapter
        }
    }

    /**
     * Any orientation other than portrait, including undefined, uses the landscape count.
     */
    private fun calculateSpanCountForOrientation(configuration: Configuration): Int {
        return if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            numColumnsPort
        } else {
            numColumnsLand
        }
    }

    protected abstract fun onCreateMosaicAdapter(): AbsMosaicAdapter?
}
