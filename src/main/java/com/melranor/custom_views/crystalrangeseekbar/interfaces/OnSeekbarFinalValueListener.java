/*
 * Callback that receives one final Number value.
 */
package com.melranor.custom_views.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
