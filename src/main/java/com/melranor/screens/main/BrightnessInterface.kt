/*
 * Lets a card page switch the screen between full and normal brightness.
 */
package com.melranor.screens.main

interface BrightnessInterface {
    fun setMaxBrightness()

    fun setDefaultBrightness()
}
