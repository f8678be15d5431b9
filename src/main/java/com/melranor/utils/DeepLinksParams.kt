/*
 * Holds two string key constants, ACTION and PARAM, for shared use.
 */
package com.melranor.utils

object DeepLinksParams {
    const val ACTION = "atype"

    const val PARAM = "aparam"
}
