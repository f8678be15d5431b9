package com.melranor.utils.mask_utils

import com.melranor.utils.mask_utils.slots.Slot

class MaskImpl private constructor(private val slots: Array<Slot>) {

    /**
     * Lays the digits of text into the slots. A fixed character is written when the next input
     * character reaches it (and swallows that character if it is the same), so the text ends after
     * the last digit and can be erased. Non-digits elsewhere are dropped; input past the last slot
     * is cut off.
     */
    fun format(text: CharSequence): String {
        val out = StringBuilder()
        var slot = 0
        var i = 0
        while (i < text.length && slot < slots.size) {
            val fixed = slots[slot].fixed
            val c = text[i]
            when {
                fixed != null -> {
                    out.append(fixed)
                    slot++
                    if (c == fixed) i++
                }
                Character.isDigit(c) -> {
                    out.append(c)
                    slot++
                    i++
                }
                else -> i++
            }
        }
        return out.toString()
    }

    companion object {
        /**
         * A mask that takes no more characters than it has slots.
         */
        fun createTerminated(slots: Array<Slot>) = MaskImpl(slots)
    }
}
