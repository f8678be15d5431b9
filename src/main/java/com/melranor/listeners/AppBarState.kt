/*
 * Three app bar scroll states: fully open, scrolled away, or between.
 */
package com.melranor.listeners

enum class AppBarState {
    EXPANDED,
    COLLAPSED,
    IDLE
}
