/*
 * Callback that receives the final pair of minimum and maximum Number values.
 */
package com.melranor.custom_views.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
