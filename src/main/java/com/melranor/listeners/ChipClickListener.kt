/*
 * Callback with one no-argument method fired on a chip click.
 */
package com.melranor.listeners

interface ChipClickListener {
    fun onChipClick()
}
