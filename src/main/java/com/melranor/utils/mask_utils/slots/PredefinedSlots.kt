package com.melranor.utils.mask_utils.slots

object PredefinedSlots {

    private const val DEFAULT_PHONE_MASK = "+7 (___) ___-__-__"

    /**
     * Index 0 holds the slots of the last mask given to fillSlot (the default phone mask before).
     */
    val customSlots: Array<Array<Slot>> = arrayOf(parse(DEFAULT_PHONE_MASK))

    /**
     * In the mask, '_' and '#' stand for one digit each; every other character is fixed. A null
     * or blank mask gives the default phone mask.
     */
    fun fillSlot(mask: String?) {
        customSlots[0] = parse(if (mask.isNullOrBlank()) DEFAULT_PHONE_MASK else mask)
    }

    private fun parse(mask: String): Array<Slot> =
        Array(mask.length) { i -> Slot(mask[i].takeIf { it != '_' && it != '#' }) }
}
