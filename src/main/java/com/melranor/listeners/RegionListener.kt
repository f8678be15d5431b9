/*
 * Asks for the current location for a success listener, optionally requesting permissions.
 */
package com.melranor.listeners

import android.location.Location

import com.google.android.gms.tasks.OnSuccessListener

interface RegionListener {
    fun onCurrentLocation(listener: OnSuccessListener<Location>, askPermissions : Boolean)
}
