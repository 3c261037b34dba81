/*
 * Binds a nullable list of Magazine items to rows that show each logo and report a tap through
 * OnChooseListener with that item's magazineId. A null list shows no rows, since getItemCount then
 * returns zero.
 */
package com.pelmefen.abiviewersdk.sdk.magazineChooser

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.databinding.ChooserItemBinding
import com.pelmefen.abiviewersdk.sdk.magazineManager.Magazine

class ChooserAdapter(private val items: List<Magazine>?, private val onChooseListener: OnChooseListener) :
    RecyclerView.Adapter<ChooserAdapter.ChooserItemViewHolder>() {

    interface OnChooseListener {
        fun chosen(magazineId: String?)
    }

    class ChooserItemViewHolder(binding: ChooserItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Assigned once from the binding in init; the holder keeps only this view.
         */
        var logo: ImageView

        init {
            logo = binding.logo
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooserItemViewHolder {
        val binding = ChooserItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChooserItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChooserItemViewHolder, position: Int) {
        val magazine = items?.get(position)
        if (magazine != null) {
            // The listener captures this row's magazine, so a tap reports the id bound at this
            // position.
            holder.itemView.setOnClickListener { onChooseListener.chosen(magazine.magazineId) }
            holder.logo.setImageResource(magazine.logo)
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
