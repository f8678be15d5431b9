/*
 * Context helpers for screen width, colors, toasts, drawable lookup by name, plural strings, a
 * shop-hours warning and window brightness. Most wrap one platform call. showTimeWarningIfNeeded
 * holds the logic: it moves the shop's open and close times onto today's date and compares them
 * with now.
 */
package com.melranor.ext

import android.content.Context
import android.graphics.Point
import android.text.format.DateFormat
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.melranor.shopInfo.ShopInformation
import com.melranor.utils.Logger
import com.melranor8166.app.BuildConfig
import com.melranor8166.app.R

import java.util.Calendar

/**
 * Получение ширины экрана
 */
fun Context.getScreenWidth(): Int {
    val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val size = Point()
    // The size is in pixels for the current rotation.
    display.getSize(size)
    return size.x
}

/**
 * kt-обертка над [ContextCompat.getColor]
 */
fun Context.getColorExt(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * Показ информационного всплывашки
 * будет видна только в debug режиме
 */
fun Context.showDebugToast(text: CharSequence?) {
    // Release builds show nothing.
    if (BuildConfig.DEBUG) {
        toast@ Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Показ основного всплывашки
 */
fun Context.showReleaseToast(text: CharSequence?) {
    toast@ Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.drawableIdFromString(id: String?): Int {
    // A null name gives -1, and an unknown name gives 0 from getIdentifier.
    return if (id == null) {
        -1
    } else {
        resources.getIdentifier(id, "drawable", packageName)
    }
}

fun Context.getQuantityString(@PluralsRes id: Int, count: Int): String {
    // The count is passed twice: once to pick the plural form and once as the format argument for
    // the string.
    return resources.getQuantityString(id, count, count)
}

fun Context.showTimeWarningIfNeeded(info: ShopInformation): String {
    var ret = ""
    // If either time is empty, no comparison is made and the empty string is returned.
    if (info.openTime.isNotEmpty() && info.closeTime.isNotEmpty()) try {
        val currentDate = Calendar.getInstance()
        val openDate = Calendar.getInstance()
        openDate.time = info.openTimeDate
        // This is Calendar.set(year, month, date). It keeps the parsed hour and minute but puts
        // them on today's date.
        openDate[currentDate[Calendar.YEAR], currentDate[Calendar.MONTH]] = currentDate[Calendar.DATE]
        val closeDate = Calendar.getInstance()
        closeDate.time = info.closeTimeDate
        closeDate[currentDate[Calendar.YEAR], currentDate[Calendar.MONTH]] = currentDate[Calendar.DATE]
        // With open at 09:00, close at 21:00 and now at 22:30, now is after closeDate, so the text
        // shows both times in the user's 12- or 24-hour format.
        if (currentDate.before(openDate) || currentDate.after(closeDate)) {
            val dateFormat = DateFormat.getTimeFormat(this)
            val open = dateFormat.format(openDate.time)
            val close = dateFormat.format(closeDate.time)
            ret = String.format(getString(R.string.shopOpenFromTo), open, close)
        }
    } catch (e: Exception) {
        // Any exception in the block is only logged, and the result stays empty.
        Logger.e(javaClass.name, e.message)
    }
    return ret
}

fun FragmentActivity.setFullBrightness(isFull: Boolean) {
    // The attributes are changed and then assigned back to the window so the new brightness takes
    // effect. BRIGHTNESS_OVERRIDE_NONE hands control back to the system setting.
    window?.attributes?.apply {
        screenBrightness = if (isFull) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
    }.also { window?.attributes = it }
}
