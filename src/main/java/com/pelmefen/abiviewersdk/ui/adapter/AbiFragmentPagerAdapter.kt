/*
 * Feeds a ViewPager2 from a list of fragments added through addFragment, with titles kept in a
 * second list at the same index. createFragment returns the stored instance for a position and
 * records it in a sparse map, so getInstantiatedFragment can later return only fragments the pager
 * has actually requested.
 */
package com.pelmefen.abiviewersdk.ui.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

open class AbiFragmentPagerAdapter<T: Fragment>(manager: FragmentManager, lifecycle: Lifecycle):FragmentStateAdapter(manager, lifecycle) {

    private val mFragmentList: ArrayList<T> = ArrayList()
    private val mFragmentTitleList: ArrayList<String> = ArrayList()
    private val instantiatedFragments = SparseArray<T>()

    fun getItem(position: Int): T {
        return mFragmentList[position]
    }

    override fun getItemCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: T, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }

    /**
     * The pager may call this again for a position it recreates, and put then overwrites the
     * earlier entry.
     */
    override fun createFragment(position: Int): Fragment {
        val value = getItem(position)
        instantiatedFragments.put(position, value)
        return value
    }

    fun getInstantiatedFragment(position: Int): T?{
        return instantiatedFragments[position]
    }

}
