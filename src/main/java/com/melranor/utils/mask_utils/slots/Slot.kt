package com.melranor.utils.mask_utils.slots

/**
 * One position of a mask: a fixed character, or (fixed == null) a place for one digit.
 */
class Slot(val fixed: Char?)
