/*
 * Abstract RecyclerView adapter that inflates the magazine article thumbnail item for every row
 * and exposes its label and image through the ViewHolder; subclasses supply the item count and the
 * binding of data.
 */
package com.pelmefen.abiviewersdk.reader.index.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.databinding.AbiViewIndexMagazineArticleThumbItemBinding

abstract class AbsIndexMagazineArticleThumbsAdapter(): RecyclerView.Adapter<AbsIndexMagazineArticleThumbsAdapter.ViewHolder>() {

    /**
     * The parent gives layout params, but false leaves attaching the row to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AbiViewIndexMagazineArticleThumbItemBinding.inflate(
            LayoutInflater.from(parent.context)
            , parent
            , false)
        )
    }

    /**
     * Holds the label and image views so binding does not look them up again.
     */
    class ViewHolder(binding: AbiViewIndexMagazineArticleThumbItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var thumbLabel: TextView = binding.indexMagazineArticleThumbLabel
        var thumbImageView: ImageView = binding.indexMagazineArticleThumbImage
    }
}
