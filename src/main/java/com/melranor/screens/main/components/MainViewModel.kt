/*
 * Loads the main screen's blocks from ConfigProvider, fills product counts in offer feeds from
 * MainRepository, and publishes the blocks and a LoadingStatus through LiveData. init drives the
 * first load and posts LOADING, then LOADED. updateDiscount refreshes the cabinet profile through
 * AccountRepository, posts REFRESHING, then REFRESHED, and saves the result through updateCabinet.
 * All Rx subscriptions share one CompositeDisposable, which is cleared in onCleared, so work still
 * running when the ViewModel dies is disposed.
 */
package com.melranor.screens.main.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.cabinet_api.models.response.CabinetProfileResponse
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.account.components.AccountRepository
import com.melranor.screens.main.item.BaseBlock
import com.melranor.screens.main.item.Type
import com.melranor.utils.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MainViewModel @Inject constructor(
    private val configProvider: ConfigProvider,
    private val repository: MainRepository,
    private val accountRepository: AccountRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private val _blocks = MutableLiveData<List<BaseBlock>>()

    private val _loadingStatus = MutableLiveData<LoadingStatus>()

    val blocks: LiveData<List<BaseBlock>> get() = _blocks

    val loadingStatus: LiveData<LoadingStatus> get() = _loadingStatus

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * LOADING is posted on subscribe. On error a log entry is written and LOADED is posted, so the
     * progress bar does not stay up.
     */
    fun init() {
        compositeDisposable.add(
            configProvider.mainScreen
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(LoadingStatus.LOADING) }
                .subscribe({ innerBlocks ->
                    val blocks = innerBlocks.filter { it.blockType != null }
                    // No observeOn is applied, so this callback is not moved to the main thread,
                    // which is why results go out with postValue. Only offer feeds get their
                    // counts filled.
                    val offersFeeds = blocks.filter { it.blockType == Type.OFFERS_FEED }
                    offersFeeds.forEach { block ->
                        block.productItems?.forEach { productItem ->
                            val product = repository.getProductById(productItem.id)
                            // This changes the product in place. A product the repository does not
                            // return gets a count of 0.
                            productItem.count = product?.count ?: 0
                        }
                    }
                    _blocks.postValue(blocks)
                    _loadingStatus.postValue(LoadingStatus.LOADED)
                }, {
                    Logger.e(TAG, it.message, it)
                    _loadingStatus.postValue(LoadingStatus.LOADED)
                })
        )
    }

    fun updateDiscount() {
        val client = CabinetApiClient.getInstance()
        // Returns at once when the client has no profile, so neither REFRESHING nor REFRESHED is
        // posted.
        if (!client.isProfileExist) return

        // doAfterTerminate posts REFRESHED after both success and error, so the refresh indicator
        // always ends.
        compositeDisposable.add(
            accountRepository
                .getProfileInfo()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(LoadingStatus.REFRESHING) }
                .doAfterTerminate { _loadingStatus.postValue(LoadingStatus.REFRESHED) }
                .subscribe({
                    // The save is a separate subscription added to the same disposable, so
                    // onCleared disposes it too.
                    updateCabinet(it.data as CabinetProfileResponse)
                }, {
                    Logger.e(TAG, it.message, it)
                })
        )
    }

    private fun updateCabinet(data: CabinetProfileResponse) {
        compositeDisposable.add(
            accountRepository
                .insertCabinetProfileResponse(data)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {
                    // Save errors are only logged, and no status is posted for them.
                    Logger.e(TAG, it.message, it)
                })
        )
    }

    companion object {
        private const val TAG = "MainViewModel"
    }
}
