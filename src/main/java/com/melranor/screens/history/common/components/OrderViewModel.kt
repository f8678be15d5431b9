/*
 * Saves a list of order items through the catalog repository on a background thread and reports
 * the outcome through LiveData. saveItems runs every save inside one Completable on the io
 * scheduler. loadingStatus is posted true on subscribe and false once it terminates. repeatStatus
 * is posted true on success, or false via processThrowable on failure, and clearStatus resets it.
 * Subscriptions live in compositeDisposable until onCleared clears them.
 */
package com.melranor.screens.history.common.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melranor.api.serializable_items.history.OrderItem
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.utils.ApiThrowable
import com.melranor.utils.InternetThrowable
import com.melranor.utils.Logger

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class OrderViewModel @Inject constructor(private val repository: CatalogRepository) : ViewModel() {

    companion object {
        private const val TAG = "OrderViewModel"
    }

    private val compositeDisposable = CompositeDisposable()

    private val _loadingStatus = MutableLiveData<Boolean>()
    private val _error = MutableLiveData<String>()
    private val _repeatStatus = MutableLiveData<Boolean>()


    val loadingStatus: LiveData<Boolean> = _loadingStatus
    val error: LiveData<String> = _error
    val repeatStatus: LiveData<Boolean> = _repeatStatus

    init {
        //log init
        Logger.d("","")

    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun saveItems(items: List<OrderItem>?) {
        // A null list completes without saving anything and still posts repeatStatus true; if one
        // saveBaseProduct throws, the remaining items are skipped and earlier saves stay as they
        // are.
        compositeDisposable.add(Completable.fromAction { items?.forEach { repository.saveBaseProduct(it) }}
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe({
                    //параметры не нужны
                    _repeatStatus.postValue(true)
                }, {
                    processThrowable(it)
                }))
    }

    fun clearStatus() {
        // Uses value rather than postValue, so the reset is visible at once but must be called on
        // the main thread.
        _repeatStatus.value = false
    }

    private fun processThrowable(throwable: Throwable) {
        Logger.e(TAG, throwable.message, throwable)
        // Only InternetThrowable and ApiThrowable messages reach error; any other throwable is
        // only logged, while repeatStatus gets false in every case.
        when (throwable) {
            is InternetThrowable, is ApiThrowable -> {
                _error.postValue(throwable.message)
            }
        }
        _repeatStatus.postValue(false)
    }
}
