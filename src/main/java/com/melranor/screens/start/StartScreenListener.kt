/*
 * Callbacks through which start pages ask the host to advance, finish, or request location
 * permissions or regions.
 */
package com.melranor.screens.start

interface StartScreenListener {
    fun onFinishScreens()
    fun onAskLocationPermissions(isTheLast: Boolean)
    fun onAskRegions(isTheLast: Boolean)
    fun onNextScreen(currentPosition: Int)
}
