/*
 * Decides from a shop's open and close times whether to show a countdown before closing or a
 * closed notice, and formats the text for both. Stored times of day are moved onto today's date
 * before they are compared with now. closeTime is fixed at construction, so time counts down to
 * that moment, while showCloseTimer and showFinishedTimer rebuild their calendars on each call.
 * Exceptions thrown while reading the times are caught, and both checks then return false.
 */
package com.melranor.utils

import android.os.Parcelable

import com.melranor.shopInfo.ShopInformation

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.parcel.Parcelize

@Parcelize
class ShopTimer constructor(
    private val shopInfo: ShopInformation,
    private val period: Int,
    private val closeTime: Calendar = Calendar.getInstance().apply {
        /**
         * Keeps the time of day from closeTimeDate but takes today's date; if reading it throws,
         * closeTime stays at the moment of construction.
         */
        val currentCalendar = Calendar.getInstance()
        try {
            time = Date(shopInfo.closeTimeDate.time)
            set(
                currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH)
            )
        } catch (e: Exception) {
            Logger.e(TAG, e.message)
        }
    }
) : Parcelable {

    fun checkIfCloseTimeIsEmpty(): Boolean = shopInfo.closeTime.isEmpty()

    fun showCloseTimer(): Boolean {
        // An empty close time means there is no schedule, so no timer is shown.
        if (shopInfo.closeTime.isEmpty()) {
            return false
        }
        try {
            val closeTimeCalendar = Calendar.getInstance()
            closeTimeCalendar.time = Date(shopInfo.closeTimeDate.time)

            val openTimeCalendar = Calendar.getInstance()
            openTimeCalendar.time = Date(shopInfo.openTimeDate.time)

            val currentCalendar = Calendar.getInstance()

            //устанавливаем дату закрытия на сегодня
            closeTimeCalendar.set(
                currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH)
            )
            //вычисляем время начала отсчета таймера
            closeTimeCalendar.add(Calendar.MINUTE, -period)

            openTimeCalendar.set(
                currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH)
            )

            val format = SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault())
            Logger.d(TAG, "begin ${format.format(closeTimeCalendar.time)}")
            Logger.d(TAG, "current ${format.format(currentCalendar.time)}")

            // True from period minutes before today's close onward, including after closing: with
            // close 22:00 and period 30, it is true after 21:30.
            if (currentCalendar.after(closeTimeCalendar)) {
                return true
            }
        } catch (e: Exception) {
            Logger.e(TAG, e.message)
        }
        return false
    }

    fun showFinishedTimer(): Boolean {
        if (shopInfo.closeTime.isEmpty()) {
            return false
        }
        try {
            val closeTimeCalendar = Calendar.getInstance()
            closeTimeCalendar.time = Date(shopInfo.closeTimeDate.time)

            val openTimeCalendar = Calendar.getInstance()
            openTimeCalendar.time = Date(shopInfo.openTimeDate.time)

            val currentCalendar = Calendar.getInstance()

            //устанавливаем дату закрытия на сегодня
            closeTimeCalendar.set(
                currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH)
            )
            openTimeCalendar.set(
                currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // True outside the open span: with open 09:00 and close 21:00, it is true at 08:00 and
            // at 22:00 but false at noon.
            if (currentCalendar.after(closeTimeCalendar) || currentCalendar.before(
                    openTimeCalendar
                )
            ) {
                return true
            }
        } catch (e: Exception) {
            Logger.e(TAG, e.message)
        }
        return false
    }

    // Milliseconds left until closeTime; the value goes negative once that moment has passed.
    val time: Long
        get() = closeTime.time.time - Calendar.getInstance().time.time

    fun getTimerText(text: String, millis: Long): CharSequence {
        // Hours wrap at 24, so durations of a day or more lose whole days; 5,025,000 ms gives 1
        // hour, 23 minutes and 45 seconds.
        val hours = millis / 1000 / 60 / 60 % 24
        val minutes = millis / 1000 / 60 % 60
        val seconds = millis / 1000 % 60
        // Placeholders {1}, {2} and {3} receive hours, minutes and seconds without zero padding.
        return text.replace("{1}", hours.toString())
            .replace("{2}", minutes.toString())
            .replace("{3}", seconds.toString())
    }

    fun getFinishString(text: String): String {
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        // {1} becomes the opening time and {2} the closing time, both as HH:mm in the default
        // locale.
        return text.replace("{1}", formatter.format(shopInfo.openTimeDate))
            .replace("{2}", formatter.format(shopInfo.closeTimeDate))
    }

    companion object {

        private const val TAG = "TIMER"
    }
}
