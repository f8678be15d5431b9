/*
 * Shows the details of one point, either one passed in as a parcelable and drawn at once, or one
 * loaded by id through the view model. onCreate injects the factory and reads the arguments, and
 * onActivityCreated then builds the view model from that factory and observes it. A region update
 * starts an id lookup, loadingStatus swaps the progress bar for the content, and each point
 * delivered by pointData is drawn by fillScreen. fillScreen fills the text views and wires click
 * actions, with fillButton hiding any row whose text is null or empty.
 */
package com.melranor.screens.points

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.melranor.ReferenceApplication
import com.melranor.actions.Action
import com.melranor.actions.ActionHandler
import com.melranor.actions.ActionType
import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.points.Point
import com.melranor.custom_views.viewpagers.LoopImageViewPager
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.points.components.PointViewModel
import com.melranor.utils.ValuesUtils

import javax.inject.Inject

class PointFragment : InjectAbstractFragment() {
    /**
     * Filled by the injector call in onCreate, which must run before onActivityCreated reads it to
     * build the view model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: PointViewModel

    /**
     * Latest region from the view model, reused when a REQ_INIT result asks for the point to be
     * loaded again.
     */
    private var region: Region? = null

    /**
     * Set from the arguments or replaced by each pointData emission; fillScreen reads it at draw
     * time and the click listeners read it at click time.
     */
    private var point: Point? = null
    /**
     * Only when this is non-null does a region update or a REQ_INIT result start a load by id.
     */
    private var pointId:String? = null
    companion object {
        /**
         * Passed to the view model as the request code and matched again in onActivityResult.
         */
        private const val REQ_INIT = 350
        private const val ARG_POINT = "Shop point"
        private const val ARG_ID = "Point id"

        /**
         * The literal key must stay equal to ARG_POINT, because onCreate reads the point back
         * under that constant.
         */
        fun fragmentBundle(shopPoint: Point): Bundle {
            return Bundle().apply {
                putParcelable("Shop point", shopPoint)
            }
        }

        /**
         * The literal key must stay equal to ARG_ID, which onCreate uses to read the id.
         */
        fun fragmentBundle(pointId: String?): Bundle {
            return Bundle().apply {
                putString("Point id", pointId)
            }
        }

        fun newInstance(bundle: Bundle?): PointFragment {
            return PointFragment().apply {
                arguments = bundle
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReferenceApplication.getInstance().injector.inject(this)
        point = arguments?.getParcelable(ARG_POINT)
        pointId = arguments?.getString(ARG_ID)
    }

    override fun getLayoutRes(): Int = com.melranor8166.app.R.layout.fragment_shop_point
    override fun getTitle(): String = ""
    override fun showHomeInToolbar(): Boolean = true


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a point taken from the arguments is drawn here, with the content shown and the
        // spinner hidden; a point loaded by id is drawn later by the pointData observer.
        if (point != null) {
            fillScreen()
            view.findViewById<AppBarLayout>(R.id.appBarLayout).visibility = VISIBLE
            view.findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = VISIBLE
            view.findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(PointViewModel::class.java)
        // A true status hides the app bar and scroll view and shows the progress bar; false or
        // null does the opposite.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { status ->
            if (status == true) {
                requireView().findViewById<AppBarLayout>(R.id.appBarLayout).visibility = GONE
                requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = GONE
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = VISIBLE
            } else {
                requireView().findViewById<AppBarLayout>(R.id.appBarLayout).visibility = VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility =
                    VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = GONE
            }
        })

        // Each region emission starts a fresh load of the point by id, so a point passed as a
        // parcelable is never reloaded here.
        viewModel.getMapRegion().observe(viewLifecycleOwner, Observer { region ->
            this.region = region
            pointId?.let {
                viewModel.updatePointById(itemId = it, region = this.region , reqCode = REQ_INIT)
            }
        })

        viewModel.pointData.observe(viewLifecycleOwner, Observer { point ->
            this.point = point
            // A null emission leaves the screen as it was instead of clearing it.
            if (this.point != null) {
                fillScreen()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with code REQ_INIT repeats the id lookup, using the last region seen;
        // other codes and results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_INIT -> {
                    pointId?.let {
                        viewModel.updatePointById(itemId = it, region = region, reqCode = REQ_INIT)
                    }
                }
            }
        }
    }


    private fun fillImages() {
        val photos = point?.properties?.photos
        // With no photos the collapsing header is hidden, so only the title and rows below it
        // remain.
        if (!photos.isNullOrEmpty()) {
            requireView().findViewById<LoopImageViewPager>(R.id.imageViewPager)
                .setImages(photos, false, true)
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingLayout).visibility =
                VISIBLE
        } else {
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingLayout).visibility =
                GONE
        }
    }

    private fun fillScreen() {
        // Reads the phone number when clicked, so it always dials the number of the point drawn
        // most recently.
        val call = callClick@{ _: View ->
            val uri = point?.properties?.phone
            ActionHandler.dialPhoneNumber(uri, context)
        }

        val route = locationClick@{ _: View ->
            val pointPosition = point?.geometry?.coordinates
            ActionHandler.openYandexNavigation(pointPosition, context)
        }

        // This listener is set on every draw, even when the point has no coordinates; the location
        // button only gets it when coordinates exist.
        requireView().findViewById<LinearLayout>(R.id.routeView).setOnClickListener(route)

        //fill images
        fillImages()

        requireView().findViewById<LinearLayout>(R.id.shareView).setOnClickListener {
            val uri = ValuesUtils.getPointShareString(point?.properties)
            ActionHandler.share(context, uri)
        }

        val mobileNumber = point?.properties?.phone
        val callView: LinearLayout = requireView().findViewById(R.id.callView)
        // The call row is shown only for a non-empty number, and the same number also drives the
        // phone row through fillButton below.
        if (!mobileNumber.isNullOrEmpty()) {
            callView.setOnClickListener(call)
            callView.visibility = VISIBLE
        } else {
            callView.visibility = GONE
        }

        requireView().findViewById<TextView>(R.id.titleTextView).text =
            point?.properties?.title
        requireView().findViewById<MaterialButton>(R.id.locationButton).text =
            point?.properties?.address

        if (point?.geometry?.coordinates != null) {
            requireView().findViewById<MaterialButton>(R.id.locationButton)
                .setOnClickListener(route)
        }



        val workTime = point?.properties?.workday
        // The work time row gets an empty listener, so it shows text but tapping it does nothing.
        fillButton(workTime, requireView().findViewById(R.id.separator4), requireView().findViewById(R.id.timeButton)) {}

        fillButton(
            mobileNumber,
            requireView().findViewById(R.id.separator5),
            requireView().findViewById(R.id.phoneButton),
            call
        )


        val description = point?.properties?.description
        fillButton(
            description,
            requireView().findViewById(R.id.separator6),
            requireView().findViewById(R.id.descriptionButton)
        ) {
            // The description row appears whenever there is description text, but a tap only acts
            // when a descriptionAction is also present.
            point?.properties?.descriptionAction?.let {
                ActionHandler.handleAction(it, context)
            }
        }

            // Built once per draw from the site value at that moment, so the site listener uses
            // this captured action rather than rereading the point.
            val action = Action(ActionType.openUrl, point?.properties?.site ?: "")
        val siteText = point?.properties?.site
        fillButton(
            siteText,
            requireView().findViewById(R.id.separator7),
            requireView().findViewById<MaterialButton>(R.id.siteButton)
        ) {
            ActionHandler.handleAction(action, context)
        }


        val mail = point?.properties?.email
        fillButton(
            mail,
            requireView().findViewById(R.id.separator8),
            requireView().findViewById(R.id.mailButton)
        ) {
            // Rereads the email at click time instead of using the value captured in mail.
            val fMail = point?.properties?.email
            ActionHandler.sendEmail(fMail, context)
        }
    }

    /**
     * For example, text "9:00-18:00" shows the button with that label and its separator, while
     * null or "" hides both; setOnClickListener replaces any listener set by an earlier draw.
     */
    private fun fillButton(
        text: String?,
        separator: View,
        button: MaterialButton,
        listener: ((View) -> Unit)?
    ) {
        if (text.isNullOrEmpty()) {
            button.visibility = GONE
            separator.visibility = GONE
        } else {
            button.text = text
            button.setOnClickListener(listener)
            button.visibility = VISIBLE
            separator.visibility = VISIBLE
        }
    }
}
