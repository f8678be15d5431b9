/*
 * Loads the region list once through the repository and exposes it as read-only LiveData. init
 * starts a request only while no non-empty list is held, the result is written on the main thread,
 * and onCleared drops any pending subscription.
 */
package com.melranor.screens.region.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melranor.activity.components.MainActivityRepository
import com.melranor.api.method_parameters.GetRegionsParam
import com.melranor.api.responses.RegionResponse
import com.melranor.api.serializable_items.Region
import com.melranor.utils.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ChooseRegionViewModel @Inject constructor(private val repository: MainActivityRepository) :
    ViewModel() {

    companion object {
        private const val TAG = "ChooseRegionViewModel"
    }

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val _regionList: MutableLiveData<List<Region>> = MutableLiveData()
    val regionList: LiveData<List<Region>>
        get() = _regionList

    override fun onCleared() {
        super.onCleared()
        // Clearing stops a request still in flight from writing to _regionList after the ViewModel
        // is gone.
        compositeDisposable.clear()
    }

    fun init() {
        // A held list lets init be called again without refetching. An empty or never-filled list,
        // including one left by a failed request, starts a new request.
        if (regionList.value.isNullOrEmpty()) {
            val param = GetRegionsParam.Builder().build()
            getRegionRequest(param)
        }
    }

    /**
     * Work runs on the io scheduler, but results are observed on the main thread because
     * LiveData.value may only be set there. A null response sets the list to null. An error is
     * only logged and leaves the current list unchanged.
     */
    private fun getRegionRequest(param: GetRegionsParam) {
        compositeDisposable.add(
            repository.getRegions(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: RegionResponse? ->
                    _regionList.value = response?.regions
                }) { e ->
                    Logger.e(TAG, e.message, e)
                }
        )
    }
}
