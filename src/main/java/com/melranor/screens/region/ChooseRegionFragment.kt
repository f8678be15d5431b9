/*
 * Shows the regions both in a RecyclerView and in an AutoCompleteTextView dropdown, and both draw
 * on one shared list. The regions and a dialog flag come from the arguments that fragmentBundle
 * builds. If no regions were passed, the view model loads them, and its regionList LiveData then
 * replaces the contents of both adapters. Picking a dropdown item goes to RegionClickListener with
 * the same dialog flag. Back handling and hiding the bottom navigation both depend on whether
 * startUseCase reports a region as present.
 */
package com.melranor.screens.region

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.Region
import com.melranor.reference.R
import com.melranor.regionDetermination.StartUseCase
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.region.adapter.ChooseRegionAdapter
import com.melranor.screens.region.components.ChooseRegionViewModel
import com.melranor.utils.text.KeyboardUtils
import javax.inject.Inject

class ChooseRegionFragment : InjectAbstractFragment() {

    private lateinit var adapter: ChooseRegionAdapter
    private lateinit var arrayAdapter: ArrayAdapter<Region>

    private var isShowDialog: Boolean = false
    private val regions: MutableList<Region> = mutableListOf()

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var startUseCase: StartUseCase

    private lateinit var viewModel: ChooseRegionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first so that viewModelFactory and startUseCase are set before
        // onActivityCreated and the overrides read them.
        ReferenceApplication.getInstance().injector.inject(this)
        // Clearing first stops a repeated onCreate from adding the passed regions twice.
        regions.clear()
        arguments?.getParcelableArrayList<Region>(ARG_REGIONS)?.let {
            regions.addAll(it)
        }
        isShowDialog = arguments?.getBoolean(ARG_DIALOG, false) ?: false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapters are built here, not in onCreate, because they need the inflated view and a
        // non-null context.
        adapter = ChooseRegionAdapter(isShowDialog)
        view!!.findViewById<RecyclerView>(R.id.regionsRecyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.regionsRecyclerView).adapter = adapter
        // The dropdown is backed by the same list: the regions passed in the arguments, or those
        // the view model loads.
        arrayAdapter = ArrayAdapter(context!!, android.R.layout.simple_dropdown_item_1line, regions)
        view!!.findViewById<AutoCompleteTextView>(R.id.regionTextView).setAdapter(arrayAdapter)
        view!!.findViewById<AutoCompleteTextView>(R.id.regionTextView).onItemClickListener = RegionClickListener(isShowDialog = isShowDialog)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChooseRegionViewModel::class.java)
        // The observer below is attached in both branches. Any value that regionList holds or
        // later emits therefore replaces the passed regions in both adapters.
        if (regions.isNotEmpty()) {
            adapter.setRegions(regions)
        } else {
            viewModel.init()
        }
        viewModel.regionList.observe(viewLifecycleOwner, Observer {
            // Null emissions are ignored and leave both lists unchanged.
            it?.let {
                adapter.setRegions(it)
                // arrayAdapter wraps the regions list itself, so clear and addAll here also
                // rewrite that list.
                arrayAdapter.clear()
                arrayAdapter.addAll(it)
            }
        })
    }

    override fun onDestroyView() {
        KeyboardUtils.hideKeyboard(activity)
        super.onDestroyView()
    }

    override fun getTitle() = getString(com.melranor8166.app.R.string.choose_region)

    /**
     * Returns true only while startUseCase reports that no region is present.
     */
    override fun onBackPressed() = !startUseCase.isRegionPresent

    override fun hideBottomNavigationView() = !startUseCase.isRegionPresent

    override fun getLayoutRes() = com.melranor8166.app.R.layout.fragment_choose_region

    companion object {

        private const val ARG_REGIONS = "Regions"
        private const val ARG_DIALOG = "Dialog"

        /**
         * A null regions list is stored as such, and onCreate then leaves regions empty so the
         * view model loads them.
         */
        fun fragmentBundle(regions: ArrayList<Region>? = null, isShowDialog: Boolean = false): Bundle = Bundle().apply {
            putParcelableArrayList(ARG_REGIONS, regions)
            putBoolean(ARG_DIALOG, isShowDialog)
        }

        @Deprecated("use fragmentBundle")
        fun fragmentBundleDialog(regions: ArrayList<Region>) = Bundle().apply {
            putParcelableArrayList(ARG_REGIONS, regions)
            putBoolean(ARG_DIALOG, true)
        }

        /**
         * A null args leaves no regions and turns the dialog flag off.
         */
        fun newInstance(args: Bundle?) = ChooseRegionFragment().apply { arguments = args }
    }
}
