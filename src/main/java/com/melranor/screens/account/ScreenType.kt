/*
 * Declares two screen type constants, VERIFICATION and AUTO.
 */
package com.melranor.screens.account

enum class ScreenType {
    VERIFICATION,
    AUTO
}
