/*
 * Callback that receives a changed pair of minimum and maximum Number values.
 */
package com.melranor.custom_views.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
