/*
 * Lets the user search for a region or an address through Places autocomplete and stores the
 * chosen prediction in the shared CheckoutData. The arguments from fragmentBundle set the type
 * filter, the address or region mode, the hint and whether place details are fetched. Typed text
 * goes to the adapter's filter, and the adapter reports taps through onPlaceSelected. A tap either
 * commits at once or waits for the done menu item. Committing writes to CheckoutData and leaves
 * through the router, in place-search mode only after the place details are loaded.
 */
package com.melranor.screens.region

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.libraries.places.compat.AutocompleteFilter
import com.google.android.libraries.places.compat.AutocompletePrediction
import com.google.android.libraries.places.compat.GeoDataClient
import com.google.android.libraries.places.compat.Places
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.regions.PlaceType
import com.melranor.ext.setSafeVisibility
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.checkout.CheckoutData
import com.melranor.screens.region.adapter.PlacesAutoCompleteAdapter
import com.melranor.utils.Logger
import com.melranor.utils.text.KeyboardUtils
import com.melranor8166.app.R

import kotlinx.android.synthetic.main.fragment_search_region.*

import ru.terrakok.cicerone.Router

class SearchRegionFragment : InjectAbstractFragment(), PlaceSelectedListener {

    /**
     * The last tapped prediction, kept even when its type did not match the filter, so the done
     * item can commit it later.
     */
    private var currentPrediction: AutocompletePrediction? = null

    private lateinit var geoDataClient: GeoDataClient

    private lateinit var placesAdapter: PlacesAutoCompleteAdapter
    /**
     * Besides filtering predictions, the value 4 (the default) hides the region picker row and the
     * done item.
     */
    private var filterType = 4
    private var hint = ""
    /**
     * In address mode this is the chosen region's viewport, passed to the adapter to bias results
     * toward that region.
     */
    private var bounds: LatLngBounds? = null

    private lateinit var router: Router
    private var isAddress = false
    private var text: String? = null
    private var latLng: LatLng? = null
    private var isPlaceSearch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        router = ReferenceApplication.getInstance().router
        // Each argument falls back to the same default when there is no bundle or no key, so
        // newInstance(null) still yields a usable screen.
        filterType = arguments?.getInt(ARG_FILTER_TYPE, 4) ?: 4
        isAddress = arguments?.getBoolean(ARG_ADDRESS, false) ?: false
        hint = arguments?.getString(ARG_HINT, getString(R.string.choose_region)) ?: getString(R.string.choose_region)
        isPlaceSearch = arguments?.getBoolean(ARG_SEARCH, false) ?: false
        // The starting text comes from the address prediction in address mode and from the region
        // place's name otherwise.
        text = if (isAddress) {
            bounds = CheckoutData.regionData.place?.viewport
            latLng = CheckoutData.regionData.place?.latLng
            CheckoutData.addressData.autoComplete?.getPrimaryText(null)?.toString()
        } else {
            CheckoutData.regionData.place?.name?.toString()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        geoDataClient = Places.getGeoDataClient(activity!!)

        val typeFilter = AutocompleteFilter.Builder()
            .setTypeFilter(filterType)
            .build()
        // The adapter is handed this fragment as its PlaceSelectedListener, which routes taps back
        // to onPlaceSelected.
        placesAdapter = PlacesAutoCompleteAdapter(geoDataClient, bounds, typeFilter, this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = placesAdapter

        if (filterType != 4) {
            pickLayout.visibility = View.VISIBLE
            separatorView.visibility = View.VISIBLE
        } else {
            pickLayout.visibility = View.GONE
            separatorView.visibility = View.GONE
        }

        pickLayout.setOnClickListener {
            KeyboardUtils.hideKeyboard(activity)
            router.navigateTo(CiceroneScreens.RegionPickerScreen())
        }

        regionLayout.editText?.hint = hint
        // The text is set before the TextWatcher is attached, so it starts no search by itself;
        // the explicit filter call below does that.
        setTextToEditText(text)
        if (!text.isNullOrEmpty()) {
            placesAdapter.filter.filter(text)
        }
        regionLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field does not refilter, so the list keeps its last results.
                if (s.isNotEmpty()) {
                    placesAdapter.filter.filter(s.toString())
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_location, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.done -> {
                if (currentPrediction == null) {
                    // Only reachable when the done item is shown (filterType not 4); with no
                    // tapped prediction, the OK button simply leaves the screen.
                    showAlert("Мы пока не знаем ваш адрес, пожалуйста, выберите любой другой адрес рядом с вами, а ваш текущий адрес добавте в поле комментария к заказу!", context!!, DialogInterface.OnClickListener { dialog, which ->
                        router.exit()
                    })
                    return false
                }
                setPrediction(currentPrediction)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun showAlert(message: String, context: Context, listener: DialogInterface.OnClickListener) {
        val dialogBuilder = AlertDialog.Builder(context)
            .setCancelable(false)
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.ok), listener)
        dialogBuilder.show()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Keeps done hidden in the same case where the picker row is hidden.
        menu.setSafeVisibility(R.id.done, filterType != 4)
    }

    override fun getTitle(): String = hint

    override fun getLayoutRes(): Int = R.layout.fragment_search_region

    override fun hideBottomNavigationView() = true

    override fun showHomeInToolbar() = true


    /**
     * setTextToEditText fires the TextWatcher, so the tapped text is searched again.
     */
    override fun onPlaceSelected(prediction: AutocompletePrediction?) {
        currentPrediction = prediction
        prediction?.getPrimaryText(null)?.let {
            setTextToEditText(it)
        }
        // A prediction whose place types match the filter's PlaceType commits at once; otherwise
        // it stays pending until done is pressed.
        if (PlaceType.checkPlaceType(prediction?.placeTypes, PlaceType.getPlaceType(filterType))) {
            setPrediction(prediction)
        }
    }

    private fun setPrediction(prediction: AutocompletePrediction?) {
        KeyboardUtils.hideKeyboard(activity)
        // The mode picks which CheckoutData slot gets the prediction, and onCreate reads the same
        // slot back as the starting text.
        if (isAddress) {
            CheckoutData.addressData.autoComplete = prediction
        } else {
            CheckoutData.regionData.autoComplete = prediction
        }

        // In place-search mode getPlaceById calls router.exit, and only after the lookup succeeds.
        if (isPlaceSearch) {
            getPlaceById(prediction)
        } else {
            router.exit()
        }


    }


    private fun setTextToEditText(text: CharSequence?) {
        // A trailing space is added and the cursor moved past it, e.g. "Moscow" becomes "Moscow "
        // with the cursor at 7.
        val string = text?.let { "$it " }
        regionLayout.editText?.setText(string)
        string?.let {
            regionLayout.editText?.setSelection(it.length)
        }
    }

    private fun getPlaceById(prediction: AutocompletePrediction?) {
        if (prediction == null) return
        val placeId = prediction.getPlaceId()
        val placeResult = geoDataClient.getPlaceById(placeId)
        placeResult.addOnCompleteListener { task ->
            try {
                val places = task.result
                // freeze() keeps a copy of the first place that stays valid after release() frees
                // the result buffer.
                CheckoutData.regionData.place = places?.get(0)?.freeze()
                places?.release()
                router.exit()
            } catch (e: RuntimeRemoteException) {
                Logger.e(TAG, "Place query did not complete.", e)
            }
        }
    }


    companion object {
        private const val TAG = "SearchRegionFragment"
        private const val ARG_FILTER_TYPE = "filter type"
        private const val ARG_ADDRESS = "result code"
        private const val ARG_HINT = "hint"
        private const val ARG_SEARCH = "search"

        /**
         * Builds the arguments read in onCreate. isPlaceSearch defaults to false, so place details
         * are fetched only when a caller asks for it.
         */
        fun fragmentBundle(filterType: Int, isAddress: Boolean, hint: String, isPlaceSearch: Boolean = false) =
            Bundle().apply {
                putInt(ARG_FILTER_TYPE, filterType)
                putBoolean(ARG_ADDRESS, isAddress)
                putString(ARG_HINT, hint)
                putBoolean(ARG_SEARCH, isPlaceSearch)
            }

        /**
         * The bundle is stored as given. A null bundle leaves every setting at its default.
         */
        fun newInstance(args: Bundle?) = SearchRegionFragment().apply {
            arguments = args
        }
    }
}
