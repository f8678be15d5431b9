/*
 * Supplies one page per tab of the given TabLayout, building each page's fragment from the tag of
 * the tab at the same position.
 */
package com.melranor.screens.points

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout

class PointsPagerAdapter(
    fm: FragmentManager,
    private val tabLayout: TabLayout,
    private val isId: Boolean
) : FragmentStatePagerAdapter(fm) {

    /**
     * A MAP tag gives the map fragment; a LIST tag, any other tag, a missing tag or no tab at that
     * position gives the list fragment.
     */
    override fun getItem(position: Int): Fragment = when (tabLayout.getTabAt(position)?.tag) {
        TabType.LIST -> ListPointFragment.newInstance(ListPointFragment.fragmentBundle(isId))
        TabType.MAP -> MapPointFragment.newInstance(MapPointFragment.fragmentBundle(isId = isId))
        else -> ListPointFragment.newInstance(ListPointFragment.fragmentBundle(isId))
    }

    override fun getCount() = tabLayout.tabCount
}
