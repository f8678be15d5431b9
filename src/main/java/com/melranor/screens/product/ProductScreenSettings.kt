/*
 * Holds the product screen's app bar state and selected position as process-wide LiveData,
 * exposing only read-only views to observers. Writers post updates, so they may call from any
 * thread.
 */
package com.melranor.screens.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melranor.listeners.AppBarState

object ProductScreenSettings {

    private val mutableAppBarState = MutableLiveData<AppBarState>()
    private val mutableSelectedPosition = MutableLiveData<Int>()

    val appBarState: LiveData<AppBarState> = mutableAppBarState

    val selectedPosition: LiveData<Int> = mutableSelectedPosition

    fun setState(state: AppBarState) {
        // The check uses reference identity and the last delivered value, so two quick identical
        // calls can both post before delivery.
        if (mutableAppBarState.value !== state) {
            mutableAppBarState.postValue(state)
        }
    }

    fun setPosition(position: Int) {
        if (mutableSelectedPosition.value == null || mutableSelectedPosition.value != position) {
            mutableSelectedPosition.postValue(position)
        }
    }

}
