/*
 * Menu helpers that draw a count badge on an item's layered icon and set item visibility.
 */
package com.melranor.ext

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.view.Menu

import androidx.annotation.IdRes

import com.melranor.custom_views.CountDrawable
import com.melranor8166.app.R

fun Menu.setBubble(@IdRes resID: Int, count: String?, context: Context?) {
    val itemCart = findItem(resID)
    val icon = itemCart?.icon as? LayerDrawable
    var badge = icon?.findDrawableByLayerId(R.id.ic_group_count)
    // An existing CountDrawable in the ic_group_count layer is reused. Otherwise a new
    // toolbar-style one is created, and if the item or its LayerDrawable icon is missing, that new
    // badge is never attached.
    if (badge !is CountDrawable) {
        badge = CountDrawable(context, CountDrawable.Style.TOOLBAR)
    }
    badge.setCount(count)
    // Mutating first keeps the layer swap from changing other users of the same icon resource.
    icon?.mutate()
    icon?.setDrawableByLayerId(R.id.ic_group_count, badge)
}

fun Menu.setSafeVisibility(@IdRes resID: Int, visibility: Boolean) {
    // An empty menu is skipped entirely.
    if (size() > 0) {
        findItem(resID)?.isVisible = visibility
    }
}
