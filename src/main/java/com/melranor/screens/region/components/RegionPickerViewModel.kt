/*
 * Turns a picked map position into an address, and that address into place predictions. Each
 * lookup runs on the io scheduler and publishes through LiveData. updatePredictions reads the
 * latest address, so it belongs after updateAddress has delivered one. Both methods share
 * loadingStatus, which is set true on subscribe and false after either outcome. onCleared drops
 * any lookup still pending.
 */
package com.melranor.screens.region.components

import android.location.Geocoder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.compat.AutocompletePrediction
import com.google.android.libraries.places.compat.GeoDataClient
import com.melranor.screens.region.AutocompleteObject
import com.melranor.utils.Logger

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class RegionPickerViewModel @Inject constructor() : ViewModel() {

    companion object {
        private const val TAG = "RegionPickerViewModel"
    }

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val _address: MutableLiveData<String> = MutableLiveData()
    val address: LiveData<String>
        get() = _address

    private val _predictions: MutableLiveData<ArrayList<AutocompletePrediction>?> = MutableLiveData()
    val predictions: LiveData<ArrayList<AutocompletePrediction>?>
        get() = _predictions

    private val _loadingStatus: MutableLiveData<Boolean> = MutableLiveData()
    val loadingStatus: LiveData<Boolean>
        get() = _loadingStatus

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun updateAddress(geocoder: Geocoder, selectedLatLng: LatLng?) {
        // There is no observeOn, so results arrive on an io thread and must be published with
        // postValue rather than setValue.
        compositeDisposable.add(
            Single.fromCallable { AutocompleteObject.getAddress(geocoder, selectedLatLng) }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe(
                    { address -> _address.postValue(address) },
                    { e ->
                        Logger.e(TAG, e.message, e)
                        // Posting null on failure tells observers no address was found, instead of
                        // leaving the previous one in place.
                        _address.postValue(null)
                    }
                )
        )
    }

    fun updatePredictions(geoDataClient: GeoDataClient, bounds: LatLngBounds?) {
        compositeDisposable.add(
            Single.fromCallable { AutocompleteObject.getAutocompleteToAddress(geoDataClient, address.value ?: "", bounds) }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe(
                    { predictionsList -> _predictions.postValue(predictionsList) },
                    { e ->
                        Logger.e(TAG, e.message, e)
                        // In RxJava 2 a null returned from fromCallable also ends here as an
                        // error, so observers see null predictions in that case too.
                        _predictions.postValue(null)
                    }
                )
        )
    }
}
