package com.melranor.screens.product.additionals

import android.util.Base64

import java.nio.charset.StandardCharsets

/**
 * Holds state in one shared object, so each process() call replaces the id that earlier callers
 * read.
 */
object AdditionalsFromBase64Converter {

    var id = ""
    var additionalsGroups = ""

    // Keeps the part of the id before the first comma; the part after it is Base64 data.
    fun convert() {
        val split = id.indexOf(",")
        id = if (split != -1) {
            val firstPart = id.substring(0, split)
            val secondPart = id.substring(split + 1)
            val stringToSend: String = secondPart
            // Base64.decode throws IllegalArgumentException on bad input, and id then stays
            // unchanged. Example: "12," becomes "12".
            val array = Base64.decode(stringToSend, android.util.Base64.DEFAULT)
            String(array, StandardCharsets.UTF_8)
            firstPart
        } else {
            id
        }
    }

    fun process(id: String) {
        this.id = id
        this.convert()
    }
}
