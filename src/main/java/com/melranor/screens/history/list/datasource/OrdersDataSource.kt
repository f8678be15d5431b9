/*
 * Loads order history for the Paging library, fetching each slice from the repository on an IO
 * thread with RxJava. loadInitial starts at position 0 and loadRange resumes where the pager asks;
 * both report progress through loadingStatus and failures through error. Each request's Disposable
 * joins one CompositeDisposable, which invalidate clears.
 */
package com.melranor.screens.history.list.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PositionalDataSource

import com.melranor.screens.history.list.adapter.items.UniversalOrder
import com.melranor.screens.history.list.components.OrdersRepository
import com.melranor.utils.Logger
import com.melranor.utils.RequestCodes

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OrdersDataSource(private val repository: OrdersRepository) : PositionalDataSource<UniversalOrder>() {
    private val compositeDisposable = CompositeDisposable()
    /**
     * True from subscription until the request succeeds or fails; posted rather than set because
     * the callbacks run off the main thread.
     */
    val loadingStatus = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()

    override fun invalidate() {
        super.invalidate()
        // clear disposes pending requests but keeps the container usable, so a replaced source
        // stops delivering results.
        compositeDisposable.clear()
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<UniversalOrder>
    ) {
        val getOrdersDisposable: Disposable =
            repository.getOrders(0, params.requestedLoadSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { loadingStatus.postValue(true) }
                .doAfterTerminate { loadingStatus.postValue(false) }
                .subscribe({ data ->
                    this.error.postValue(null)
                    // Places the data at position 0 without a total count, so the list grows as
                    // later ranges load.
                    callback.onResult(data, 0)
                }, { ex ->
                    this.error.postValue(Logger.logThrowable(TAG, ex, RequestCodes.INIT_LOAD))
                })

        compositeDisposable.add(getOrdersDisposable)
    }

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<UniversalOrder>
    ) {
        val getOrdersDisposable: Disposable =
            repository.getOrders(params.startPosition, params.loadSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { loadingStatus.postValue(true) }
                .doAfterTerminate { loadingStatus.postValue(false) }
                .subscribe({ data ->
                    this.error.postValue(null)
                    callback.onResult(data)
                }, { ex ->
                    this.error.postValue(Logger.logThrowable(TAG, ex, RequestCodes.INIT_LOAD))
                })

        compositeDisposable.add(getOrdersDisposable)
    }

    companion object {
        private const val TAG = "OrdersDataSource"
    }
}
