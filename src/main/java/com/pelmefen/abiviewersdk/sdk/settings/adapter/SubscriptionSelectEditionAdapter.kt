/*
 * Shows magazine editions as tappable rows for picking a subscription edition. The constructor
 * copies the map's values into a list in the map's insertion order. That list's index is the
 * adapter position used throughout: binding reads the name at a position, a row click reports its
 * position to the registered listener, and the listener turns that position back into an edition
 * id with getSelectedEditionId.
 */
package com.pelmefen.abiviewersdk.sdk.settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineEdition
import com.pelmefen.abiviewersdk.databinding.VdkViewSubscriptionsSelectEditionItemBinding
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.google.android.material.textview.MaterialTextView

import java.util.LinkedHashMap

class SubscriptionSelectEditionAdapter(editionsMap: LinkedHashMap<String, IMagazineEdition>) :
    RecyclerView.Adapter<SubscriptionSelectEditionAdapter.EditionHolder>() {

    // region variables/init
    private val sortEditionsList: List<IMagazineEdition> = editionsMap.values.toList()
    private var clickListener: OnItemClickListener? = null
    // endregion

    // region custom methods
    fun setClickListener(itemClickListener: OnItemClickListener?) {
        this.clickListener = itemClickListener
    }

    /**
     * Returns the id at this adapter position, or null when StringUtils.isValidString rejects it
     * with argument 1; a position outside the list throws IndexOutOfBoundsException.
     */
    fun getSelectedEditionId(position: Int): String? {

        return sortEditionsList[position].id.takeIf { StringUtils.isValidString(it, 1) }
    }
    // endregion

    // region override Adapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditionHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val binding = VdkViewSubscriptionsSelectEditionItemBinding.inflate(layoutInflater, parent, false)

        return EditionHolder(binding)
    }

    override fun getItemCount(): Int {
        return sortEditionsList.size

    }

    override fun onBindViewHolder(holder: EditionHolder, position: Int) {
        // The label is written only when the name passes the same check used for ids.
        if(StringUtils.isValidString(sortEditionsList[position].name, 1)){
            holder.label.text = sortEditionsList[position].name
        }
    }
    // endregion

    // region EditionHolder
    inner class EditionHolder(binding: VdkViewSubscriptionsSelectEditionItemBinding) : RecyclerView.ViewHolder(binding.root),
            View.OnClickListener {
        private val container: LinearLayout = binding.container
        val label: MaterialTextView = binding.label

        init {
            // Clicks are caught on the row container rather than on the label alone.
            container.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Reports bindingAdapterPosition, which the listener can hand to getSelectedEditionId;
            // with no listener set, taps do nothing.
            if (clickListener != null) clickListener?.onItemClick(view, bindingAdapterPosition)
        }
    }
    // endregion

    // region OnItemClickListener
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
    // endregion
}
