/*
 * Holds the values a drawer entry reports through the final DrawerItem getters, filled in by
 * chainable setters that each return the same instance, plus a payload of type T. Concrete
 * subclasses decide what selecting the entry does by implementing executeAction, which can read
 * that payload.
 */
package com.pelmefen.abiviewersdk.sdk

import com.pelmefen.abiviewersdk.utils.widget.drawer.item.DrawerItem

abstract class AbiDrawerItem<T> : DrawerItem {

    private var idValue: String? = null
    private var titleValue: String? = null
    private var secondaryLabel: String? = null
    /**
     * Stays 0 until setIconResId is called, so getIconResId reports 0 for an item that never had
     * an icon set.
     */
    private var iconResIdValue: Int = 0
    private var isSectionHeaderValue: Boolean = false
    private var isSelectableValue: Boolean = false
    /**
     * Both accessor pairs, getMData/setMData and getData/setData, read and write this one field,
     * so overriding getData or setData changes only that path and not the other.
     */
    private var mData: T? = null

    /**
     * Final, so subclasses cannot change what the drawer reads and can only change the stored
     * values through the open setters.
     */
    final override fun getId(): String? {
        return idValue
    }

    final override fun getTitle():String?  {
        return titleValue
    }

    final override fun getIconResId():Int  {
        return iconResIdValue
    }

    final override fun isSectionHeader():Boolean  {
        return isSectionHeaderValue
    }

    final override fun isSelectable():Boolean  {
        return isSelectableValue
    }

    fun getMData(): T? {
        return mData
    }

    fun setMData(mData: T?) {
        this.mData = mData
    }

    /**
     * Returns this, so calls chain, e.g. item.setId(id).setLabel(label), though the chain is typed
     * as AbiDrawerItem<T> rather than the subclass.
     */
    open fun setId(id: String?): AbiDrawerItem<T> {
        this.idValue = id
        return this
    }

    open fun setLabel(label: String?): AbiDrawerItem<T> {
        this.titleValue = label
        return this
    }

    open fun setSecondaryLabel(secondaryLabel: String?): AbiDrawerItem<T> {
        this.secondaryLabel = secondaryLabel
        return this
    }

    open fun setIconResId(iconResId: Int): AbiDrawerItem<T> {
        this.iconResIdValue = iconResId
        return this
    }

    open fun setIsSectionHeader(isSectionHeader: Boolean): AbiDrawerItem<T> {
        this.isSectionHeaderValue = isSectionHeader
        return this
    }

    open fun setIsSelectable(isSelectable: Boolean): AbiDrawerItem<T> {
        this.isSelectableValue = isSelectable
        return this
    }

    open fun getData(): T? {
        return mData
    }

    open fun setData(data: T?) {
        this.mData = data
    }

    /**
     * Each concrete subclass must supply this, and it can reach the payload through getData or
     * getMData.
     */
    abstract fun executeAction()
}
