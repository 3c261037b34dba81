/*
 * RecyclerView adapter for a drawer list built from a fixed list of DrawerItem rows.
 * getItemViewType sorts each item into header, standard or custom. onCreateViewHolder and
 * onBindViewHolder handle the first two with their own bindings and pass custom ones to the
 * subclass. One selected position is kept here, and setItemSelected moves it and rebinds the old
 * and new rows so their colors update.
 */
package com.pelmefen.abiviewersdk.utils.widget.drawer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.DrawerSectionHeaderBinding
import com.pelmefen.abiviewersdk.databinding.DrawerSectionItemBinding
import com.pelmefen.abiviewersdk.utils.widget.drawer.item.DrawerItem

/**
 * Shows section headers and standard items itself; items with a custom view are created and bound
 * by the subclass.
 */
abstract class DrawerAdapter<T : DrawerItem>(private val itemList: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means nothing is selected yet.
     */
    private var selectedItemPosition = -1

    class SectionHeaderViewHolder(val binding: DrawerSectionHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    class ItemViewHolder(val binding: DrawerSectionItemBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun onCreateCustomViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onBindCustomViewHolder(holder: RecyclerView.ViewHolder?, position: Int)

    /**
     * Gives null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int): T? = itemList.getOrNull(position)

    fun getSelectedItemPosition(): Int = selectedItemPosition

    /**
     * A non-selectable item is not marked and gives false.
     */
    fun setItemSelected(position: Int): Boolean {
        if (getItem(position)?.isSelectable() == false) return false
        val previous = selectedItemPosition
        selectedItemPosition = position
        // Both the old and the new row are rebound; -1 has no row to rebind.
        if (previous >= 0) notifyItemChanged(previous)
        notifyItemChanged(position)
        return true
    }

    override fun getItemCount(): Int = itemList.size

    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return when {
            // Custom view is checked first, so an item that is also a header is treated as custom.
            item.hasCustomView() -> TYPE_CUSTOM
            item.isSectionHeader() -> TYPE_SECTION_HEADER
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_SECTION_HEADER -> SectionHeaderViewHolder(DrawerSectionHeaderBinding.inflate(inflater, parent, false))
            TYPE_ITEM -> ItemViewHolder(DrawerSectionItemBinding.inflate(inflater, parent, false))
            else -> onCreateCustomViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]
        // Dispatch goes by holder class, so a subclass's custom holder must not be one of the two
        // nested classes, or it would be bound as a standard row.
        when (holder) {
            is SectionHeaderViewHolder -> holder.binding.drawerSectionHeaderLabel.text = item.getTitle()
            is ItemViewHolder -> with(holder.binding) {
                val selected = position == selectedItemPosition
                val context = root.context
                root.isSelected = selected
                drawerItemLabel.text = item.getTitle()
                drawerItemLabel.setTextColor(ContextCompat.getColor(context,
                    if (selected) R.color.abi_drawer_item_selection_text_color_selected else R.color.abi_drawer_item_selection_text_color_not_selected))
                // Icon id 0 means no icon; visibility is reset on every bind because holders are
                // reused.
                drawerItemIcon.visibility = if (item.getIconResId() != 0) View.VISIBLE else View.GONE
                if (item.getIconResId() != 0) {
                    drawerItemIcon.setImageResource(item.getIconResId())
                    // Tint and text color both follow the selection.
                    drawerItemIcon.setColorFilter(ContextCompat.getColor(context,
                        if (selected) R.color.abi_drawer_item_selection_image_color_selected else R.color.abi_drawer_item_selection_image_color_not_selected))
                }
            }
            else -> onBindCustomViewHolder(holder, position)
        }
    }

    companion object {
        private const val TYPE_SECTION_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_CUSTOM = 2
    }
}
