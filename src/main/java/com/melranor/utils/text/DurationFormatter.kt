/*
 * Formats epoch-millisecond timestamps as dates in the device's default time zone and locale,
 * either with a caller-supplied array of month names or with SimpleDateFormat patterns.
 */
package com.melranor.utils.text

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DurationFormatter {

    @Deprecated("Replace this function")
    fun formatHumanReadableDate(time: Long, months: Array<String>): String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = time
        }
        // Calendar.MONTH is zero-based, so months needs twelve entries starting with January; a
        // March timestamp reads index 2.
        return calendar.get(Calendar.DAY_OF_MONTH).toString() +
                ' ' + months[calendar.get(Calendar.MONTH)] +
                ' ' + calendar.get(Calendar.YEAR)
    }

    fun shortDate(time: Long): String {
        return getFormattedDate("dd MMM yy", time)
    }

    fun getFormattedDate(pattern: String, date: Long): String {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared.
        val simpleDateFormat =
            SimpleDateFormat(pattern, Locale.getDefault())
        return simpleDateFormat.format(date)
    }
}
