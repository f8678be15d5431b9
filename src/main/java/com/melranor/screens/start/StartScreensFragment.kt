/*
 * Shows the configured start screens in a NonSwipingViewPager and answers the pages' callbacks as
 * their StartScreenListener. onCreate injects the view-model factory. onActivityCreated then gets
 * the view model and observes two streams: the screen list, which builds a new pager adapter with
 * this fragment as listener, and a flag that tells the adapter to change the page at the current
 * position into a region page. Permission, region and finish requests go to the view model, while
 * onNextScreen moves the pager itself.
 */
package com.melranor.screens.start

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.transition.Fade
import com.melranor.ReferenceApplication
import com.melranor.configModel.modelItems.StartScreen
import com.melranor.custom_views.viewpagers.NonSwipingViewPager
import com.melranor.custom_views.viewpagers.StartScreensPagerAdapter
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.start.components.StartScreensViewModel
import javax.inject.Inject

/**
 * Стартовые экраны
 */
class StartScreensFragment : InjectAbstractFragment(), StartScreenListener {
    companion object {
        fun newInstance(): StartScreensFragment {
            return StartScreensFragment().apply {
                enterTransition = Fade()
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: StartScreensViewModel

    override fun getLayoutRes(): Int = com.melranor8166.app.R.layout.fragment_start_screens
    override fun getTitle(): String? = null
    override fun hideBottomNavigationView() = true

    private var adapter: StartScreensPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onActivityCreated reads viewModelFactory, or the
        // lateinit access throws.
        ReferenceApplication.getInstance().injector.inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same view model and its already posted screen list
        // survive configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[StartScreensViewModel::class.java]
        viewModel.startScreens.observe(viewLifecycleOwner, Observer<List<StartScreen>> {
            // A null list leaves the pager untouched, and each non-null emission replaces the
            // whole adapter.
            if (it != null) {
                adapter = StartScreensPagerAdapter(it, this)
                requireView().findViewById<NonSwipingViewPager>(R.id.startViewPager).adapter = adapter
            }
        })
        viewModel.changeRegionStartScreen.observe(viewLifecycleOwner, Observer {
            // Only true acts, while false or null are ignored. The pager's current index tells the
            // adapter which page to change.
            if (it == true) {
                adapter?.changeRegionScreen(requireView().findViewById<NonSwipingViewPager>(R.id.startViewPager).currentItem)
            }
        })
    }

    override fun onAskLocationPermissions(isTheLast: Boolean) {
        viewModel.askForLocationPermissions(isTheLast)
    }

    override fun onAskRegions(isTheLast: Boolean) {
        viewModel.askForRegions(isTheLast)
    }

    override fun onFinishScreens() {
        setShownStartScreens()
        viewModel.finishStartScreens()
    }

    override fun onNextScreen(currentPosition: Int) {
        // Example: from position 2 the pager animates to item 3.
        requireView().findViewById<NonSwipingViewPager>(R.id.startViewPager).setCurrentItem(
                currentPosition + 1, true
        )
    }

    private fun setShownStartScreens() {

    }

}
