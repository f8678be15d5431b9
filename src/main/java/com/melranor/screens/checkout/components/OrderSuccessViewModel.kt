/*
 * Empties the cart after an order succeeds. It runs the repository delete on an io thread and
 * keeps the subscription in a CompositeDisposable that is cleared with the ViewModel.
 */
package com.melranor.screens.checkout.components

import androidx.lifecycle.ViewModel
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.utils.Logger
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class OrderSuccessViewModel @Inject constructor(private val repository: CatalogRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes a delete that is still pending, so it does not outlive the ViewModel.
        compositeDisposable.clear()
    }

    fun deleteAllCartItems() {
        compositeDisposable.add(
                Completable.fromAction {
                    repository.deleteAllCartItems()
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe( { }) {
                            // Success needs no handling; failures are only logged.
                            Logger.e(TAG, it?.message, it)
                        }
        )
    }

    companion object {
        private const val TAG = "OrderSuccessViewModel"
    }
}
