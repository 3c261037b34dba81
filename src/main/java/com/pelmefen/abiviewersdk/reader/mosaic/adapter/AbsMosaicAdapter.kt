/*
 * Base RecyclerView adapter for the mosaic grid, where each row holds two page slots, left and
 * right, each with an image and a caption. It inflates the row layout into a holder that caches
 * these four views. It uses a single view type and leaves binding and item count to subclasses.
 */
package com.pelmefen.abiviewersdk.reader.mosaic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.databinding.AbiViewMosaicGridItemBinding

abstract class AbsMosaicAdapter : RecyclerView.Adapter<AbsMosaicAdapter.MosaicGridViewHolder>(){
    class MosaicGridViewHolder(binding: AbiViewMosaicGridItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var leftImageView: ImageView = binding.rdMosaicGridItemLeftImageView
        var leftTitleLabel: TextView = binding.rdMosaicGridItemLeftLabel

        var rightImageView: ImageView = binding.rdMosaicGridItemRightImageView
        var rightTitleLabel: TextView = binding.rdMosaicGridItemRightLabel
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MosaicGridViewHolder {
        val binding = AbiViewMosaicGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MosaicGridViewHolder(binding)
    }


    /**
     * The id equals the row position, so a row's id changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
