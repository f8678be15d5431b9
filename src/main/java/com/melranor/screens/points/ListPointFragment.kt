/*
 * Lists address points, optionally narrowed to a region picked from a dialog. The view model
 * drives the screen through LiveData: loading toggles the progress bar, errors go to
 * Logger.showThrowable, regions fill the picker, and points go to ListPointAdapter. Tapping the
 * region row opens a single-choice ListDialogFragment targeted at this fragment. Its answer
 * arrives in onActivityResult, which stores the region and calls updateRegion on the view model.
 */
package com.melranor.screens.points

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.Region
import com.melranor.custom_views.ListDialogFragment
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.points.adapter.ListPointAdapter
import com.melranor.screens.points.components.ListPointViewModel
import com.melranor.utils.Logger

import javax.inject.Inject

class ListPointFragment : InjectAbstractFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: ListPointViewModel

    /**
     * Local copy of the view model's regions. It supplies the dialog's titles and maps the picked
     * index back to a Region.
     */
    private val regions = arrayListOf<Region>()

    /**
     * Stays null until the user picks from the dialog. makeRegions' fallback sets only
     * selectedRegionPos, so until a pick happens, a REQ_INIT result reruns init instead of
     * updateRegion.
     */
    private var selectedRegion: Region? = null

    private var selectedRegionPos = 0

    private lateinit var adapter: ListPointAdapter

    private var isId = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ReferenceApplication.getInstance().injector.inject(this)

        isId = arguments?.getBoolean(ARG_ID, false) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden until loadingStatus reports true.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        adapter = ListPointAdapter(GlideApp.with(context!!), isId)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requireView().findViewById<ConstraintLayout>(R.id.regionLayout).setOnClickListener {
            val fragment = ListDialogFragment.newInstanceSingleChoice(
                regions.map { it.fullTitle }.toTypedArray<CharSequence>(),
                getString(com.melranor8166.app.R.string.choose_region),
                selectedRegionPos
            )

            // The choice returns through this fragment's onActivityResult with REQ_PICK_REGION,
            // and selectedRegionPos pre-checks the current entry.
            fragment.setTargetFragment(this@ListPointFragment, REQ_PICK_REGION)
            fragment.show(fragmentManager!!, TAG)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ListPointViewModel::class.java)

        // REQ_INIT is passed along with the prompt text and isId. A RESULT_OK carrying that code
        // repeats the load in onActivityResult.
        viewModel.init(getString(com.melranor8166.app.R.string.choose_region), REQ_INIT, isId)

        // A null value counts as not loading.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { loading ->
            if (loading != null && loading) requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            else requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        })

        viewModel.error.observe(viewLifecycleOwner, Observer {
            Logger.showThrowable(it, context, this@ListPointFragment)
        })

        viewModel.regions.observe(viewLifecycleOwner, Observer { newRegions ->
            regions.clear()

            // An empty or null list hides the region selector. makeRegions is only reached with at
            // least one region, which its indexing requires.
            if (newRegions != null && newRegions.isNotEmpty()) {
                regions.addAll(newRegions)
                makeRegions()
                requireView().findViewById<ConstraintLayout>(R.id.regionLayout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.regionLayout).visibility = View.GONE
            }
        })

        viewModel.points.observe(viewLifecycleOwner, Observer { points ->
            if (points != null) {
                adapter.submitList(points)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results that are not RESULT_OK are dropped for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQ_PICK_REGION -> {
                // The chosen index arrives in the position extra and defaults to 0. Picking the
                // third title gives 2, and therefore regions[2].
                selectedRegionPos = data?.getIntExtra("position", 0) ?: 0
                selectedRegion = regions[selectedRegionPos]
                requireView().findViewById<TextView>(R.id.regionTextView).text = selectedRegion?.fullTitle
                viewModel.updateRegion(selectedRegion, REQ_INIT)
            }
            // If no region has been picked yet, the whole init is repeated. Otherwise updateRegion
            // is called again with the chosen region.
            REQ_INIT -> {
                if (selectedRegion == null) {
                    viewModel.init(getString(com.melranor8166.app.R.string.choose_region), REQ_INIT, isId)
                } else {
                    viewModel.updateRegion(selectedRegion, REQ_INIT)
                }
            }
        }
    }

    private fun makeRegions() {
        // A region the user already picked keeps its title when the list reloads.
        if (selectedRegion != null) {
            requireView().findViewById<TextView>(R.id.regionTextView).text = selectedRegion?.fullTitle
        } else {
            // Falls back to the first region when none is marked as selected
            selectedRegionPos = regions.indexOfFirst { it.isSelected }.coerceAtLeast(0)
            // Example: flags [false, true, false] give index 1. With no flag set, indexOfFirst
            // returns -1, which is coerced to 0.
            requireView().findViewById<TextView>(R.id.regionTextView).text = regions[selectedRegionPos].fullTitle
        }
    }

    override fun getLayoutRes(): Int {
        return com.melranor8166.app.R.layout.fragment_list_point
    }

    override fun getTitle(): String {
        return getString(com.melranor8166.app.R.string.store_locations)
    }

    companion object {

        /**
         * These distinct codes let onActivityResult tell the two result paths apart.
         */
        private const val REQ_INIT = 280
        private const val REQ_PICK_REGION = 13

        private const val ARG_ID = "isId"

        private const val TAG = "ListPointFragment"

        fun newInstance(args: Bundle) = ListPointFragment().apply {
            arguments = args
        }

        fun fragmentBundle(isId: Boolean) = Bundle().apply {
            putBoolean(ARG_ID, isId)
        }
    }
}
