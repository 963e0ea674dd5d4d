/*
 * Serves a ViewPager2 from fragment instances appended through addFragments. createFragment
 * returns the stored instance at that position and the item count is the list size, so pages
 * appear in the order they were added.
 */
package com.cylerix.android.phonecleaner.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ArrayFragmentStateAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
    private val fragments = ArrayList<Fragment>()
    fun addFragments(fragments: ArrayList<Fragment>) {
        this.fragments.addAll(fragments)
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

}
