/*
 * Callback that receives a single changed Number value.
 */
package com.melranor.custom_views.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
