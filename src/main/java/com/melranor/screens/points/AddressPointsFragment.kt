/*
 * Hosts a two-tab address-point screen that switches a non-swiping pager between a map page and a
 * list page. onCreate injects dependencies and reads the isId flag. onViewCreated builds the tabs,
 * hands the tab layout and flag to PointsPagerAdapter, and links tab selection to the pager. The
 * chosen index lives in position so onStart can restore it, and tearing down the view clears
 * stored map regions on a background thread.
 */
package com.melranor.screens.points

import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.custom_views.viewpagers.NonSwipingViewPager
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.points.components.AddressPointRepository
import com.melranor.utils.Logger

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class AddressPointsFragment : InjectAbstractFragment() {

    /**
     * Index of the last tab the user selected. The pager item and the tab reselected in onStart
     * both follow it.
     */
    private var position = 0

    @Inject
    lateinit var repository: AddressPointRepository

    @Inject
    lateinit var configProvider: ConfigProvider

    private lateinit var adapter: PointsPagerAdapter

    /**
     * Read once in onCreate and passed to the pager adapter. It is false when there are no
     * arguments or no ARG_ID key.
     */
    private var isId = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ReferenceApplication.getInstance().injector.inject(this)

        isId = arguments?.getBoolean(ARG_ID, false) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs are added before the adapter is built, so the tab layout passed to
        // PointsPagerAdapter already holds both tabs with their TabType tags.
        makeTabs()

        adapter = PointsPagerAdapter(childFragmentManager, requireView().findViewById<TabLayout>(R.id.tabLayout), isId)
        requireView().findViewById<NonSwipingViewPager>(R.id.viewPager).adapter = adapter

        // The listener is registered after the tabs are added, so adding them does not run it.
        // Reselecting the current tab is ignored.
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                position = tab.position
                requireView().findViewById<NonSwipingViewPager>(R.id.viewPager).currentItem = position
                bottomMenuUpdate()
            }
        })
    }

    private fun makeTabs() {
        // The flag only sets the order. When true, the list tab is index 0 and the map tab is
        // index 1; otherwise the order is reversed. Position 0 therefore means a different page
        // under each config.
        if (configProvider.config.settings.appInfo.showFirstAsListOfAddresses) {
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(makeTab(TabType.LIST, getString(com.melranor8166.app.R.string.list_mode)))
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(makeTab(TabType.MAP, getString(com.melranor8166.app.R.string.map_mode)))
        } else {
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(makeTab(TabType.MAP, getString(com.melranor8166.app.R.string.map_mode)))
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(makeTab(TabType.LIST, getString(com.melranor8166.app.R.string.list_mode)))
        }
    }

    private fun makeTab(type: TabType, text: String): TabLayout.Tab {
        // The TabType is kept as the tab's tag, separate from its visible label.
        return requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setText(text).apply { tag = type }
    }

    override fun onStart() {
        super.onStart()

        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // doOnError logs the failure, and the empty error consumer stops it from reaching RxJava's
        // global error handler.
        Completable.fromAction {
            repository.deleteMapRegions()
        }
            .subscribeOn(Schedulers.io())
            .doOnError {
                Logger.e("MAP", it.message, it)
            }
            .subscribe({}, {})
    }

    override fun getTitle(): String {
        return getString(com.melranor8166.app.R.string.store_locations)
    }

    override fun getLayoutRes(): Int {
        return com.melranor8166.app.R.layout.fragment_address_points
    }

    companion object {

        private const val ARG_ID = "isId"

        fun newInstance(args: Bundle?) = AddressPointsFragment().apply {
            arguments = args
        }

        fun fragmentBundle(isId: Boolean) = Bundle().apply {
            putBoolean(ARG_ID, isId)
        }
    }
}
