package com.melranor.ext

import androidx.fragment.app.FragmentManager

import ru.terrakok.cicerone.Router

/**
 * Exits only when the fragment manager exists and holds at least one back-stack entry. Otherwise
 * it does nothing.
 */
fun Router.safeExit(fm: FragmentManager?) {
    if (fm?.backStackEntryCount != null && fm.backStackEntryCount > 0) {
        exit()
    }
}
