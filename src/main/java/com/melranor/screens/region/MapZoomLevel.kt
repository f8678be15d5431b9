/*
 * Named float zoom levels, from WORLD at 1 up to BUILDINGS at 18.
 */
package com.melranor.screens.region

object MapZoomLevel {
    const val WORLD = 1f
    const val CONTINENT = 5f
    const val CITY = 10f
    const val STREETS = 15f
    const val BUILDINGS = 18f
}
