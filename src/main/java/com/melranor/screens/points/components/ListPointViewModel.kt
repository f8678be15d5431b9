/*
 * Loads pickup points for the list screen and exposes them, a region list, a loading flag and
 * errors as LiveData. init picks one of two paths: with isId it fetches outposts for the current
 * delivery; otherwise it fetches regions, takes the first selected one, loads its points and
 * replaces the stored map region with it. Work runs on the io scheduler and results arrive on the
 * main thread; subscriptions go into one CompositeDisposable that is cleared in onCleared.
 */
package com.melranor.screens.points.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.points.Point
import com.melranor.screens.checkout.CheckoutData
import com.melranor.utils.Logger
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ListPointViewModel @Inject constructor(
    private val repository: AddressPointRepository
) : ViewModel() {

    companion object {
        private const val TAG = "ListPointViewModel"
    }

    private val compositeDisposable = CompositeDisposable()

    private val _points = MutableLiveData<List<Point>>()
    val points: LiveData<List<Point>> = _points

    private val _regions = MutableLiveData<List<Region>>()
    val regions: LiveData<List<Region>> = _regions

    private val _loadingStatus = MutableLiveData<Boolean>()
    val loadingStatus: LiveData<Boolean> = _loadingStatus

    private val _error = MutableLiveData<Throwable?>()
    val error: LiveData<Throwable?> = _error

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun init(regionError: String, reqCode: Int, isId: Boolean) {
        // Loading starts only while no points have been set, so a re-created view reuses earlier
        // results; a failed load leaves points null and lets a later init try again.
        if (_points.value == null) {
            when {
                isId -> updateOutposts(reqCode)
                else -> getShopPoints(regionError, reqCode)
            }
        }
    }

    /**
     * Получает точки выдачи товара на постаматы.
     */
    private fun updateOutposts(reqCode: Int) {
        compositeDisposable.add(
            repository.getOutposts(CheckoutData.delivery?.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe({ p ->
                    _points.value = p
                }, {
                    // This callback runs on the main thread, so the error is set directly; it
                    // holds whatever Logger.logThrowable returns for the throwable and reqCode.
                    _error.value = Logger.logThrowable(TAG, it, reqCode)
                })
        )
    }

    /**
     * Первый шаг получения [Region] списка и точек [Point].
     *
     * Получает список регионов и пытается найти выбранный регион, если такого нет, то ошибка отправляется наверх.
     *
     * Отправляет список [Region] или ошибку [Throwable].
     * @see updateRegion
     */
    private fun getShopPoints(regionError: String, reqCode: Int) {
        compositeDisposable.add(
            repository.getRegions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe({ list ->
                    list.firstOrNull { it.isSelected }.let { region ->
                        _regions.value = list
                        // Regions are published first; if none is marked selected, regionError
                        // becomes the message of the reported error and no points are loaded.
                        if (region != null) {
                            updateRegion(region, reqCode)
                            // A successful region lookup clears any earlier error.
                            _error.postValue(null)
                        } else _error.postValue(Throwable(regionError))
                    }
                }, {
                    _error.postValue(Logger.logThrowable(TAG, it, reqCode))
                })
        )
    }

    /**
     * Второй шаг получения [Region]
     *
     * Получает точки для [Region] и одновременно заменяет в БД сохранённые регионы карты на этот,
     * так что в БД остаётся только один регион.
     */
    fun updateRegion(region: Region?, reqCode: Int) {
        // Loading points starts at once, independently of the database replacement below, so the
        // two may finish in either order.
        updateShopPoints(region, reqCode)
        // The insert is chained to run only after the delete completes, so the stored map region
        // ends up being this one; a delete failure is logged and nothing is inserted.
        compositeDisposable.add(
            Completable.fromAction { repository.deleteMapRegions() }
                .subscribeOn(Schedulers.io())
                .subscribe({ insertRegion(region) },
                    { Logger.e(TAG, it.message, it) })
        )
    }

    /**
     * Добавляет новый полигон карты.
     */
    private fun insertRegion(region: Region?) {
        // Sets isAppRegion to false on the same Region object the caller passed, then inserts it.
        repository.insertRegion(region?.apply { isAppRegion = false })
            .subscribeOn(Schedulers.io())
            .doOnError { Logger.e(TAG, it.message, it) }
            .subscribe({}, {})
    }

    /**
     * Получает список точек [Point] из кэша приложения.
     *
     * Отправляет данные в [points].
     */
    private fun updateShopPoints(region: Region?, reqCode: Int) {
        // A null region loads nothing and leaves points and the loading flag unchanged.
        region?.run {
            compositeDisposable.add(
                repository.getShopPoints(region)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _loadingStatus.postValue(true) }
                    .doAfterTerminate { _loadingStatus.postValue(false) }
                    .subscribe({ p ->
                        _points.value = p
                    }, {
                        _error.value = Logger.logThrowable(TAG, it, reqCode)
                    })
            )
        }
    }
}
