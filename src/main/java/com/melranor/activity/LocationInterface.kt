/*
 * Gives the last known location, which may be null.
 */
package com.melranor.activity

import android.location.Location

interface LocationInterface {
    val lastKnownLocation: Location?
}
