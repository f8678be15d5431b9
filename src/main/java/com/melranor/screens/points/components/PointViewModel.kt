/*
 * Loads one address point through the injected repository and publishes it as LiveData, together
 * with a loading flag. The map region is passed straight through from the repository. Each request
 * subscription is kept in a CompositeDisposable, which is cleared when the ViewModel is cleared,
 * so an unfinished request stops delivering results.
 */
package com.melranor.screens.points.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.points.Point
import com.melranor.utils.Logger

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PointViewModel @Inject constructor(private val repository: AddressPointRepository) : ViewModel() {

    /**
     * Holds every request subscription so that onCleared can dispose of all of them in one call.
     */
    private val compositeDisposable = CompositeDisposable()

    private val _pointData: MutableLiveData<Point> = MutableLiveData()
    val pointData: LiveData<Point> = _pointData

    private val _loadingStatus: MutableLiveData<Boolean> = MutableLiveData()
    val loadingStatus: LiveData<Boolean> = _loadingStatus

    override fun onCleared() {
        super.onCleared()
        // Disposing outstanding requests here keeps them from posting into pointData or
        // loadingStatus after the owner is gone.
        compositeDisposable.clear()
    }

    fun getMapRegion(): LiveData<Region?> {
        return repository.getMapSelectedRegion()
    }

    /**
     * Обновляет информацию о адресной точке
     */
    fun updatePointById(itemId: String, region: Region?, reqCode: Int) {
        // The chain runs on the IO scheduler, so results are delivered with postValue. The loading
        // flag is set to true on subscribe and to false after either success or error. Errors are
        // only logged with reqCode, so pointData keeps its previous value when a request fails.
        compositeDisposable.add(repository.getPointById(itemId, region)
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .subscribeOn(Schedulers.io())
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe(
                        {
                            _pointData.postValue(it)
                        },
                        {
                            Logger.logThrowable(TAG, it, reqCode)
                        }
                ))
    }

    companion object {
        private const val TAG = "PointViewModel"
    }
}
