/*
 * Turns app bar scroll offsets into one of three states and passes each change to
 * ProductScreenSettings.setState. The last state is kept in currentState, which starts at IDLE, so
 * repeated offsets that map to the same state report nothing. The first offset after construction
 * that lands between the ends is also not reported.
 */
package com.melranor.listeners

import com.google.android.material.appbar.AppBarLayout
import com.melranor.screens.product.ProductScreenSettings
import kotlin.math.abs

class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    private var currentState = AppBarState.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        when {
            verticalOffset == 0 -> {
                if (currentState != AppBarState.EXPANDED)
                    onStateChanged(AppBarState.EXPANDED)
                currentState = AppBarState.EXPANDED
            }
            // A null layout gives a range of 0, so any nonzero offset counts as collapsed; with
            // range 200, offset -200 collapses and -150 falls to IDLE.
            abs(verticalOffset) >= (appBarLayout?.totalScrollRange ?: 0) -> {
                if (currentState != AppBarState.COLLAPSED)
                    onStateChanged(AppBarState.COLLAPSED)
                currentState = AppBarState.COLLAPSED
            }
            else -> {
                if (currentState != AppBarState.IDLE)
                    onStateChanged(AppBarState.IDLE)
                currentState = AppBarState.IDLE
            }
        }
    }

    private fun onStateChanged(state: AppBarState) {
        ProductScreenSettings.setState(state)
    }
}
