/*
 * Gives the fragment the start screens from the configuration and passes the user's choices on to
 * StartUseCase. The screen list is read once, when the view model is built. The region-change flag
 * is the use case's own LiveData, exposed as is.
 */
package com.melranor.screens.start.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.StartScreen
import com.melranor.regionDetermination.StartUseCase
import javax.inject.Inject

class StartScreensViewModel @Inject constructor(
        configProvider: ConfigProvider,
        private val startUseCase: StartUseCase
) : ViewModel() {
    private val _startScreens = MutableLiveData<List<StartScreen>>()

    init {
        // postValue delivers on the main thread later, so observers get the list only after that
        // dispatch, not during construction.
        _startScreens.postValue(configProvider.config.screens.startScreens)
    }

    val startScreens: LiveData<List<StartScreen>>
        get() = _startScreens
    val changeRegionStartScreen: LiveData<Boolean>
        get() = startUseCase.changeRegionStartScreen

    fun askForLocationPermissions(isTheLast: Boolean) {
        startUseCase.askForLocationPermissions(isTheLast)
    }

    fun finishStartScreens() {
        startUseCase.startScreensWereShown()
    }

    fun askForRegions(isTheLast: Boolean) {
        startUseCase.askForRegions(isTheLast)
    }

}
