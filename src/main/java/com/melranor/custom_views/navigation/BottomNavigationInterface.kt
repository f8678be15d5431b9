/*
 * Declares a single check that reports whether bottom navigation is visible.
 */
package com.melranor.custom_views.navigation

interface BottomNavigationInterface {
    fun isBottomNavigationVisible(): Boolean
}
