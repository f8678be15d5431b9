/*
 * Shows store points on a Google map held in a MapView and fills a bottom card with the details of
 * the chosen point. The fragment forwards its own lifecycle callbacks to that MapView. When the
 * arguments carry one point, only that point is drawn and its card opens at once. Otherwise the
 * fragment observes the points LiveData of MapPointViewModel, draws a marker for each point with
 * usable coordinates, and records in pointMap which point each marker belongs to, so marker clicks
 * can find it. The find button asks the host activity, as a RegionListener, for the current
 * location and jumps to the closest point, while isId turns the card's main chip from a route
 * action into picking a pickup point for checkout.
 */
package com.melranor.screens.points

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.melranor.ReferenceApplication
import com.melranor.actions.Action
import com.melranor.actions.ActionHandler
import com.melranor.actions.ActionType
import com.melranor.actions.ItemActionClickListener
import com.melranor.api.serializable_items.points.Geometry
import com.melranor.api.serializable_items.points.Point
import com.melranor.ext.showDebugToast
import com.melranor.listeners.RegionListener
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.checkout.CheckoutData
import com.melranor.screens.points.components.MapPointViewModel
import com.melranor.utils.Logger
import com.melranor8166.app.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_map_point.view.*
import ru.terrakok.cicerone.Router

class MapPointFragment : InjectAbstractFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener  {

    companion object {

        private const val ARG_LATLNG   = "latlng"
        private const val ARG_ID       = "id"
        private const val TAG = "MapPointFragment "

        /**
         * A null point selects list mode, where points come from the view model. With isId true,
         * the card's chip stores the point in CheckoutData and returns to the checkout screen.
         */
        fun fragmentBundle(point: Point? = null, isId: Boolean = false): Bundle {
            val args = Bundle()
            args.putParcelable(ARG_LATLNG, point)
            args.putBoolean(ARG_ID, isId)
            return args
        }

        fun newInstance(args: Bundle?): MapPointFragment {
            return MapPointFragment().apply {
                arguments = args
            }
        }
    }

    private lateinit var router: Router

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Stays null until onMapReady runs, and every map call goes through ?., so calls made earlier
     * do nothing.
     */
    private var googleMap: GoogleMap? = null
    private var shopPoint: Point? = null
    private lateinit var viewModel: MapPointViewModel
    private var isId: Boolean = false
    /**
     * Holds 0 until the delayed runnable posted by onBackPressed sets it to 1. After that, back
     * presses reach the base class.
     */
    private var tryingToExit = 0

    /**
     * The key is nullable because addMarker stores whatever GoogleMap.addMarker returned,
     * including null when googleMap is not set yet.
     */
    private val pointMap = HashMap<Marker?, Point>()
    /**
     * Holds the latest non-empty list from the view model. findNearestPoint and
     * findShortestDistance treat its positions as indexes, so both must read the same list.
     */
    internal val points = ArrayList<Point>()

    override fun getLayoutRes() = R.layout.fragment_map_point

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before onActivityCreated, because that method reads viewModelFactory.
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
        shopPoint = arguments?.getParcelable(ARG_LATLNG)
        isId = arguments?.getBoolean(ARG_ID, false) ?: false
    }

    override fun onDestroyView() {
        // The MapView is destroyed before super so that requireView still finds the view.
        requireView().map.onDestroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In list mode the button starts hidden and appears once more than one point arrives. In
        // single-point mode it starts visible, and showInfoScreen hides it when the point has
        // properties.
        requireView().findImageButton.visibility = if (shopPoint == null) View.GONE else View.VISIBLE
        // While the map loads, this overlay catches touches and only logs them. onMapReady hides
        // it again.
        requireView().blockLayout.setOnClickListener {
            Logger.i(javaClass.name, "Blocked click")
        }
        requireView().blockLayout.visibility = View.VISIBLE
        requireView().progressBar.visibility = View.VISIBLE
        requireView().map.onCreate(savedInstanceState)
        requireView().map.getMapAsync(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onMapReady reads viewModel in list mode, so viewModel must be assigned before that
        // callback arrives.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MapPointViewModel::class.java)
        viewModel.isId = isId
    }

    override fun onStart() {
        super.onStart()
        requireView().map.onStart()
    }

    override fun onResume() {
        super.onResume()
        requireView().map.onResume()
    }

    override fun onPause() {
        requireView().map.onPause()
        super.onPause()
    }

    override fun onStop() {
        requireView().map.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses view?. because state can be saved after the view has been destroyed.
        view?.map?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        requireView().map.onLowMemory()
        context?.showDebugToast("$TAG onLowMemory")
    }

    override fun getTitle(): String {
        return getString(R.string.store_locations)
    }

    /**
     * Shows the home button only in single-point mode.
     */
    override fun showHomeInToolbar() = shopPoint != null

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap?.setOnMarkerClickListener(this)
        this.googleMap?.uiSettings?.isMapToolbarEnabled = false
        if(shopPoint != null) {
            makeMapWithMarker()
        } else {
            // The observer is bound to the view lifecycle. A null or empty list leaves the current
            // markers as they are and only shows a debug toast.
            viewModel.points.observe(viewLifecycleOwner, Observer<List<Point>> { points ->
                if (points != null && points.isNotEmpty()) {
                    this.points.clear()
                    this.points.addAll(points)
                    // With a single point the button is hidden, because makeMapWithMarkers opens
                    // that point's card straight away.
                    requireView().findImageButton.visibility =  if (points.size <= 1) View.GONE else View.VISIBLE
                    makeMapWithMarkers()
                } else {
                    context?.showDebugToast("${TAG}Null ShopPoints")
                }
            })
        }
        // Hides the overlay as soon as the map is ready, even if points have not arrived yet.
        requireView().progressBar.visibility = View.GONE
        requireView().blockLayout.visibility = View.GONE
        requireView().findImageButton.setOnClickListener {
            // The same alert shows when the location is null and when no points have loaded.
            val listener = object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    if (location != null && points.isNotEmpty()) {
                        findNearestPoint(location)
                    } else {
                        showAlert(ReferenceApplication.getInstance().getString(R.string.enable_geo_tracking_message),
                                ReferenceApplication.getInstance().getString(R.string.error))
                        context?.showDebugToast("${TAG}Null Location")
                    }
                }
            }
            (activity as? RegionListener)?.onCurrentLocation(listener = listener, askPermissions = true)
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        pointMap[marker]?.let {
            showInfoScreen(it)
        } ?: context?.showDebugToast("${TAG}ShopPoint for Marker wasn't found")
        // Returning false lets the map also run its default marker handling, such as centering on
        // the marker.
        return false
    }

    private fun makeMapWithMarker() {
        val geometry = shopPoint?.geometry
        // If the point has fewer than two coordinates, nothing is drawn and the card stays hidden.
        if (geometry.isGeometry()) {
            val position = geometry?.latLngFromGeometry()
            if (position != null) {
                googleMap?.addMarker(MarkerOptions().position(position))
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18f))
                showInfoScreen(shopPoint)
            }
        }
    }

    private fun makeMapWithMarkers() {
        // Removes all previous markers before drawing again from points.
        googleMap?.clear()
        if(points.size == 1) {
            points[0].geometry.takeIf { it.isGeometry() }.latLngFromGeometry()?.let {
                addMarker(it, points[0])
                showInfoScreen(points[0])
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 18f))
            }
        } else {
            // The bounds take in every drawn position. The 200 passed below is padding in pixels
            // around them.
            val builder = LatLngBounds.Builder()
            pointMap.clear()
            for (point in points) {
                val geometry = point.geometry
                if (geometry.isGeometry()) {
                    val position = geometry?.latLngFromGeometry()
                    if (position != null) {
                        builder.include(position)
                        addMarker(position, point)
                    }
                }
            }
            // LatLngBounds.Builder.build fails when nothing was included. Each include above is
            // paired with one pointMap entry, so an empty pointMap means no position was added.
            if (pointMap.isNotEmpty()) googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
        }
    }

    private fun addMarker(latLng: LatLng, point: Point) {
        val marker = googleMap?.addMarker(MarkerOptions().position(latLng))
        pointMap[marker] = point
    }

    @SuppressLint("CheckResult")
    internal fun findNearestPoint(location: Location) {
        // The disposable is collected in compositeDisposable, and the result is observed on the
        // main thread because it moves the camera and updates views.
        compositeDisposable.add(
            Single.just(findShortestDistance(location))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ index ->
                    if (index != null && index < points.size) {
                        val point = points[index]
                        val geometry = point.geometry
                        if (geometry.isGeometry()) {
                            val position = geometry?.latLngFromGeometry()
                            if (position != null) {
                                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18f))
                                showInfoScreen(point)
                            }
                        }
                    } else context?.showDebugToast("${TAG}ShopPoint for distance wasn't found")
                }, { e ->
                    Logger.e(TAG, e.message, e)
                    // Falls back to a fixed message when the exception has none.
                    showAlert(e.message ?: "Ошибка определения геолокации", ReferenceApplication.getInstance().getString(R.string.error))
                    context?.showDebugToast(TAG + e.message)
                })
        )
    }

    internal fun showAlert(message: String, title: String) {
        // context!! means the fragment must still be attached when this is called.
        AlertDialog.Builder(context!!, R.style.AppCompatAlertDialogStyle)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { di, _ ->
                di.dismiss()
            }
            .show()
    }

    /**
     * Returns the index in points of the point closest to location, or null when no point has
     * coordinates.
     */
    private fun findShortestDistance(location: Location): Int? {

        val listDistanse = mutableListOf<Double>()
        val mapDistance = hashMapOf<Double, Int>()

        for (i in 0 until points.size) {
            val geometry = points[i].geometry
            if (geometry.isGeometry()) {
                val coordinates = geometry?.coordinates
                if (coordinates != null) {
                    // Coordinates are stored as [longitude, latitude], so index 1 is the latitude.
                    val latShop = Math.toRadians(coordinates[1])
                    val latYou = Math.toRadians(location.latitude)
                    val lonShop = Math.toRadians(coordinates[0])
                    val lonYou = Math.toRadians(location.longitude)

                    // Earth radius in meters
                    val R2 = 6371210.0

                    // Great-circle distance by the spherical law of cosines
                    val distance =
                        Math.abs(Math.acos(Math.sin(latShop) * Math.sin(latYou) + Math.cos(latShop) * Math.cos(latYou) * Math.cos(lonShop - lonYou)) * R2)

                    listDistanse.add(distance)

                    // Keyed by distance, so two points at exactly the same distance keep the later
                    // index.
                    mapDistance[distance] = i
                }
            }
        }

        // After an ascending sort, the first entry is the smallest distance, and the lookup turns
        // it back into its index.
        listDistanse.sort()

        return listDistanse.firstOrNull()?.let { mapDistance[it] }
    }

    private fun showInfoScreen(shopPoint: Point?) {
        if (shopPoint == null) return
        requireView().cardView.setOnClickListener{
            // A tap on the card opens PointFragment for this point after 200 ms.
            Handler().postDelayed({
                router.navigateTo(CiceroneScreens.PointScreen(PointFragment.fragmentBundle(shopPoint)))
            },200)

        }
        shopPoint.properties?.let {
            requireView().findImageButton.visibility = View.GONE
            requireView().titleTextView.text = it.title
            requireView().addressTextView.text = it.address
            // The route branch below runs only when isId is false, so the two chip setups never
            // both apply.
            if(isId) {
                requireView().routeChip.text = getString(R.string.choose_outpost)
                requireView().routeChip.setOnClickListener {
                    CheckoutData.outpostPoint = shopPoint
                    requireView().blockLayout.visibility = View.VISIBLE
                    requireView().progressBar.visibility = View.VISIBLE
                    // The overlay and progress bar stay up during the 300 ms before returning to
                    // checkout, which blocks further taps.
                    Handler().postDelayed({
                        router.backTo(CiceroneScreens.CheckoutScreen())
                    }, 300)
                }
            }
            if (!it.workday.isNullOrEmpty()) {
                requireView().workTextView.visibility = View.VISIBLE
                requireView().workTextView.text = it.workday
            } else {
                requireView().workTextView.visibility = View.GONE
            }
            // The route chip needs valid coordinates. Its action sends the [longitude, latitude]
            // pair to ActionHandler.
            if(shopPoint.geometry.isGeometry() && !isId) {
                requireView().routeChip.text = getString(R.string.route)
                requireView().routeChip.setOnClickListener {
                    ActionHandler.openYandexNavigation(shopPoint.geometry?.coordinates, context)
                }
            }
            if (!it.phone.isNullOrEmpty()) {

                requireView().callChip.visibility = View.VISIBLE
                // phone was checked non-empty just above, which is why !! is used here.
                val action = Action(ActionType.doCall, it.phone!!, false, null)
                requireView().callChip.setOnClickListener(ItemActionClickListener(action, null))

            } else {
                requireView().callChip.visibility = View.GONE
            }
            requireView().cardView.visibility = View.VISIBLE
        }
    }

    /**
     * Requires at least two coordinates, longitude and then latitude.
     */
    private fun Geometry?.isGeometry() = this != null && this.coordinates.size >= 2

    /**
     * Does not check the size itself, so callers check isGeometry first. Example: [37.6, 55.7]
     * becomes LatLng(55.7, 37.6).
     */
    private fun Geometry?.latLngFromGeometry(): LatLng? = this?.let {
        LatLng(it.coordinates[1], it.coordinates[0])
    }

    /**
     * The first back press returns false and posts a switch to 1 after 100 ms. Presses within that
     * time also return false. Any press after it goes to super.onBackPressed.
     */
    override fun onBackPressed(): Boolean {
        if(tryingToExit == 0) {
            Handler().postDelayed({tryingToExit = 1}, 100)
        }

        return if (tryingToExit == 1) {
            super.onBackPressed()
        } else {
            false
        }
    }
}
