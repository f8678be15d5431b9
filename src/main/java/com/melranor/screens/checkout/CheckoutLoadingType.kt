/*
 * Loading states for checkout: a plain pair and an OPEN_ pair, each in progress or finished.
 */
package com.melranor.screens.checkout

enum class CheckoutLoadingType {
    LOADING,
    LOADED,
    OPEN_LOADING,
    OPEN_LOADED
}
