/*
 * Shows the user's cards in a ViewPager and fills them with profile data. Dependencies are
 * injected in onCreate, before onCreateView builds the CardPagerAdapter with configProvider. The
 * pager is set up once its width is known, and onActivityCreated starts the view model, whose
 * profile updates feed processBonuses. The fragment passes itself to the adapter as the
 * BrightnessInterface, forwarding brightness requests to the host activity.
 */
package com.melranor.screens.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.cabinet_api.models.response.CabinetProfileResponse
import com.melranor.configModel.ConfigProvider
import com.melranor.custom_views.viewpagers.CardPagerAdapter
import com.melranor.ext.setFullBrightness
import com.melranor.screens.main.components.CardsSliderViewModel
import com.melranor8166.app.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_cards_slider.view.viewPager

class CardsSliderFragment : Fragment(), BrightnessInterface {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var configProvider: ConfigProvider

    private lateinit var viewModel: CardsSliderViewModel

    private lateinit var cardAdapter: CardPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onCreateView, which reads configProvider.
        ReferenceApplication.getInstance().injector.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_cards_slider, container, false)

        cardAdapter = CardPagerAdapter(
            ReferenceApplication.getInstance().applicationContext,
            GlideApp.with(context!!),
            this,
            configProvider
        )

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        // Deferred until after layout, when the pager's width has been measured; read earlier it
        // would be 0.
        viewPager?.post {
            val screenWidth = viewPager.width.toFloat()
            // Side padding is 7% of the width, letting neighbouring cards show at the edges: for a
            // width of 1080, 1080 − 1004.4 = 75.6, truncated to 75 px per side.
            val marginX = (screenWidth - 0.93f * screenWidth).toInt()
            viewPager.setPadding(
                marginX,
                0,
                marginX,
                0
            )

            // Keeps every page created, not just those next to the visible one.
            viewPager.offscreenPageLimit = cardAdapter.count
            viewPager.adapter = cardAdapter
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CardsSliderViewModel::class.java)

        viewModel.init()

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.profile.observe(viewLifecycleOwner, Observer { processBonuses(it) })
    }

    override fun setMaxBrightness() {
        activity?.setFullBrightness(true)
    }

    override fun setDefaultBrightness() {
        activity?.setFullBrightness(false)
    }

    private fun processBonuses(profile: CabinetProfileResponse?) {
        // A null profile still updates the adapter, passing false and null values.
        cardAdapter.updateBarcodeImage(
            profile != null,
            profile?.barcodeUrl,
            profile?.bonus?.amount,
            view!!.viewPager?.findViewWithTag(100),
            profile?.discount?.value
        )
    }
}
