/*
 * Lets the user pick a delivery point on a map inside the region stored in
 * CheckoutData.regionData.place, then turns that point into an address and an autocomplete
 * prediction for checkout. onStart reads the region's viewport and centre, and onMapReady places
 * the camera from them. Each time the camera stops, checkBounds either shows the out-of-region
 * hint or schedules a delayed address lookup on the shared handler. Moving the camera again, or
 * destroying the view, cancels that lookup. The done button asks the view model for predictions.
 * The first prediction is written to CheckoutData.addressData.autoComplete and the router returns
 * to the checkout screen; no predictions shows an error dialog.
 */
package com.melranor.screens.region

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.compat.GeoDataClient
import com.google.android.libraries.places.compat.Place
import com.google.android.libraries.places.compat.Places
import com.melranor.ReferenceApplication
import com.melranor.activity.FragmentControlInterface
import com.melranor8166.app.R
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.checkout.CheckoutData
import com.melranor.screens.region.components.RegionPickerViewModel

import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_region_picker.*

import ru.terrakok.cicerone.Router

class RegionPickerFragment : InjectAbstractFragment(), OnMapReadyCallback {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: RegionPickerViewModel

    private lateinit var router: Router

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var geocoder: Geocoder
    private lateinit var geoDataClient: GeoDataClient
    /**
     * Camera target at the last idle moment. It is null until the map first stops moving and is
     * the point passed to updateAddress.
     */
    private var selectedLatLng: LatLng? = null

    /**
     * Centre of the chosen region, used as the fallback camera position.
     */
    private var latLng: LatLng? = null
    /**
     * Viewport of the chosen region. When it is null, checkPointInRect treats every point as
     * outside, so no address is ever requested.
     */
    private var regionBounds: LatLngBounds? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_region_picker
    }

    override fun getTitle(): String? {
        return ""
    }

    override fun showHomeInToolbar(): Boolean {
        return true
    }

    override fun hideBottomNavigationView(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): RegionPickerFragment {
            return RegionPickerFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here so viewModelFactory is set before onActivityCreated uses it.
        ReferenceApplication.getInstance().getInjector().inject(this)
        router = ReferenceApplication.getInstance().getRouter()
        geocoder = Geocoder(context, Locale.getDefault())
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(context!!)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they stop once the view is destroyed even
        // though the fragment may live on.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(RegionPickerViewModel::class.java)
        viewModel.address.observe(viewLifecycleOwner, Observer { address ->
            addressTextView.text = address
        })
        viewModel.predictions.observe(viewLifecycleOwner, Observer { predictions ->
            if (predictions != null && predictions.isNotEmpty()) {
                // Only the first prediction is kept; any others are dropped.
                CheckoutData.addressData.autoComplete = predictions[0]
                router.backTo(CiceroneScreens.CheckoutScreen())
            } else {
                showError(getString(R.string.place_picker_error))
            }
        })
        // Only a true value enables the button. Disabling is done by the camera-move listener and
        // by checkBounds, not by this observer.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isLoad ->
            if (isLoad != null && isLoad) {
                doneButton.isEnabled = isLoad
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the done button can be clicked, because its click handler needs this
        // client.
        geoDataClient = Places.getGeoDataClient(activity!!)
        // MapView needs onCreate with the saved state before getMapAsync. The remaining MapView
        // lifecycle calls are forwarded in the overrides below.
        map.onCreate(savedInstanceState)
        map.getMapAsync(this)
        doneButton.setOnClickListener {
            viewModel.updatePredictions(geoDataClient, regionBounds)
        }
    }

    override fun onStart() {
        super.onStart()
        map.onStart()
        // Region data is read again on every start rather than once, so the bounds and hint follow
        // whatever CheckoutData holds at that moment.
        regionBounds = CheckoutData.regionData.place?.viewport
        latLng = CheckoutData.regionData.place?.latLng
        CheckoutData.regionData.place?.let {
            hintTextView.text = makeHintSpannable(it)
            hintTextView.movementMethod = LinkMovementMethod.getInstance()
            hintTextView.highlightColor = Color.TRANSPARENT
        }
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        map.onPause()
        super.onPause()
    }

    override fun onStop() {
        map.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // Drops any address lookup still waiting in the handler, so it cannot run against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
        map.onDestroy()
        (activity as? FragmentControlInterface)?.onHideTitle()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map.onLowMemory()
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        googleMap?.uiSettings?.isZoomControlsEnabled = true
        val context = context!!
        // Example: a last location inside the bounds zooms to it at 18. A location outside the
        // bounds, a null location or no permission falls back to the region centre at the default
        // zoom of 10.
        if (checkLocationPermissions(context)) {
            fusedLocationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    val myLatLng = LatLng(it.latitude, it.longitude)
                    if (regionBounds != null && regionBounds!!.contains(myLatLng))
                        moveCamera(googleMap, myLatLng, 18f)
                    else moveCamera(googleMap, latLng)
                } else moveCamera(googleMap, latLng)
            }
        } else moveCamera(googleMap, latLng)

        // Any camera movement makes the previous selection stale. The address and title are
        // cleared, done is disabled and a pending lookup is cancelled.
        googleMap?.setOnCameraMoveStartedListener {
            doneButton.isEnabled = false
            addressTextView.text = null
            (activity as? FragmentControlInterface)?.onShowTitle(null)
            handler.removeCallbacksAndMessages(null)
        }
        // Runs after the camera settles, including after the initial moveCamera, so the starting
        // position is checked against the bounds too.
        googleMap?.setOnCameraIdleListener {
            selectedLatLng = LatLng(
                googleMap.cameraPosition.target.latitude,
                googleMap.cameraPosition.target.longitude
            )
            checkBounds()
        }
        // Hidden as soon as the map is ready. The camera may still move later, when the
        // asynchronous last-location result arrives.
        progressBar.visibility = View.GONE
        context.let {
            if (checkLocationPermissions(it)) {
                googleMap?.isMyLocationEnabled = true
            }
            googleMap?.setOnMyLocationButtonClickListener(object : GoogleMap.OnMyLocationButtonClickListener {
                override fun onMyLocationButtonClick(): Boolean {
                    if (!checkLocationPermissions(it)) {
                        activity?.apply {
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                8
                            )
                        }
                    } else googleMap.animateCamera(CameraUpdateFactory.zoomTo(18f))
                    // Returning false lets the map keep its default behaviour of centring on the
                    // user's location after the zoom.
                    return false
                }
            })

        }
    }

    /**
     * Shared by checkBounds, the camera-move listener and onDestroyView, so all pending address
     * lookups can be cancelled together.
     */
    private val handler: Handler = Handler()

    /**
     * A null position leaves the camera where it is. The zoom defaults to 10 unless a caller
     * passes another value.
     */
    private fun moveCamera(googleMap: GoogleMap?, latLng: LatLng?, zoomLevel: Float = 10f) {
        latLng ?: return
        googleMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng, zoomLevel
            )
        )
    }

    private fun checkBounds() {
        val isRect = checkPointInRect(selectedLatLng, regionBounds)
        // Inside the region the done button stays disabled here; it is re-enabled only through the
        // loadingStatus observer.
        if (isRect) {
            hintTextView.visibility = View.GONE
            // Resolve the address only once the camera has stayed still for a while
            handler.postDelayed(Runnable { viewModel.updateAddress(geocoder, selectedLatLng) }, 2000)
        } else {
            hintTextView.visibility = View.VISIBLE
            doneButton.isEnabled = false
        }
    }

    /**
     * Returns false if either the point or the bounds is null, and otherwise whether the bounds
     * contain the point.
     */
    private fun checkPointInRect(point: LatLng?, latLngBounds: LatLngBounds?): Boolean {
        point?.let {
            latLngBounds?.let {
                return it.contains(point)
            }
        }
        return false
    }

    private fun makeHintSpannable(place: Place): Spannable {
        // The placeholder {1} takes the region name and {2} takes the link text.
        val result =
            getString(R.string.point_is_out_of_bounds).replace("{1}", place.name.toString())
                .replace("{2}", getString(R.string.change_region_delivery_map))
        val spannableString = SpannableString(result)
        // This assumes {2} ends the template. Example: a 40-character result with a 12-character
        // link text gives a span from 28 to 40.
        val from = result.length - getString(R.string.change_region_delivery_map).length
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens region search so the user can choose another region.
                    router.navigateTo(
                        CiceroneScreens.SearchRegionScreen(
                            SearchRegionFragment.fragmentBundle(
                                filterType = 4,
                                isAddress = false,
                                hint = getString(R.string.choose_region),
                                isPlaceSearch = true
                            )
                        )
                    )
                }

                // Colours and underlines the link, but only while a context exists; otherwise the
                // paint is left unchanged.
                override fun updateDrawState(ds: TextPaint) {
                    context?.let {
                        ds.linkColor = ContextCompat.getColor(it, R.color.primary_text_color)
                        ds.isUnderlineText = true
                    }
                }
            },
            from,
            result.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Either fine or coarse location permission counts as granted.
     */
    internal fun checkLocationPermissions(context: Context): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun showError(error: String) {
        // The dialog cannot be cancelled by tapping outside, so only the OK button closes it.
        AlertDialog.Builder(context!!, R.style.AppCompatAlertDialogStyle)
            .setCancelable(false)
            .setTitle(getString(R.string.error))
            .setMessage(error)
            .setNegativeButton(
                getString(R.string.ok)
            ) { dialog, _ -> dialog.cancel() }.show()
    }
}
