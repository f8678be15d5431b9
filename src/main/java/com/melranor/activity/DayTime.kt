/*
 * Sorts the current local time into one of four periods of the day. Three daily windows are
 * checked in a fixed order, and any time outside them counts as NIGHT, which covers 00:00:00 to
 * 05:59:59. For each window, both bounds are parsed as times of day and moved onto today's date
 * before being compared with the current moment.
 */
package com.melranor.activity

import com.melranor.utils.Logger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

enum class DayTime {
    MORNING, AFTERNOON, EVENING, NIGHT;

    companion object {
        private const val morningBegin = "06:00:00"
        private const val morningEnd = "11:59:59"
        private const val afternoonBegin = "12:00:00"
        private const val afternoonEnd = "17:59:59"
        private const val eveningBegin = "18:00:00"
        private const val eveningEnd = "23:59:59"
        private const val DATE_FORMAT = "HH:mm:ss"

        val dayTime: DayTime
            get() {
                // The period is worked out again on each read, from a fresh Calendar.
                val calendar = Calendar.getInstance()

                return when {
                    // Checks run in order, and the first match wins. For example, 14:30 fails the
                    // morning window and matches afternoon.
                    checkTime(morningBegin, morningEnd, calendar) -> MORNING
                    checkTime(afternoonBegin, afternoonEnd, calendar) -> AFTERNOON
                    checkTime(eveningBegin, eveningEnd, calendar) -> EVENING
                    else -> NIGHT
                }

            }

        /**
         * @param beginTime start date of checked time, format "HH:mm:ss"
         * @param endTime   end date of checked time, format "HH:mm:ss"
         * @return true if current date between beginTime and endTime
         */
        private fun checkTime(beginTime: String, endTime: String,
                              currentCalendar: Calendar): Boolean {
            return try {
                val begin = Calendar.getInstance()
                // Parsing gives only a time of day, so the date is replaced with the current one
                // next.
                begin.time = SimpleDateFormat(DATE_FORMAT).parse(beginTime)
                setCurrentDate(begin, currentCalendar)
                val end = Calendar.getInstance()
                end.time = SimpleDateFormat(DATE_FORMAT).parse(endTime)
                setCurrentDate(end, currentCalendar)
                // Example: 11:59:59 becomes 12:00:00, so 11:59:59.900 still counts as MORNING.
                end.add(Calendar.SECOND, 1)
                // The begin bound is inclusive and the end bound covers its whole second.
                !currentCalendar.before(begin) && currentCalendar.before(end)
            } catch (e: ParseException) {
                // A bound that fails to parse makes this window never match, so the getter moves
                // on to later windows or to NIGHT.
                Logger.d(this.javaClass.name, e.message)
                false
            }
        }

        private fun setCurrentDate(calendar: Calendar, currentCalendar: Calendar) {
            // Only year, month and day are copied, so the parsed hour, minute and second stay.
            calendar.set(
                    currentCalendar.get(Calendar.YEAR),
                    currentCalendar.get(Calendar.MONTH),
                    currentCalendar.get(Calendar.DAY_OF_MONTH)
            )
        }
    }
}
