/*
 * Exposes the cabinet profile held by AccountRepository to a card slider view, and clears its
 * RxJava subscriptions when the ViewModel is destroyed.
 */
package com.melranor.screens.main.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.cabinet_api.models.response.CabinetProfileResponse
import com.melranor.screens.account.components.AccountRepository
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CardsSliderViewModel @Inject constructor(
    private val accountRepository: AccountRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private val _profile = MutableLiveData<CabinetProfileResponse>()

    /**
     * This is a getter, so each read returns whatever LiveData the repository's cabinet property
     * yields at that moment, and nothing is cached here.
     */
    val profile: LiveData<CabinetProfileResponse> get() = accountRepository.cabinet

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun init() {

    }

    companion object {
        private const val TAG = "CardsSliderViewModel"
    }
}
