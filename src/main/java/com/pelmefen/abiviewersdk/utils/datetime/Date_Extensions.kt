/*
 * Compares two dates by calendar year and day of year in the default time zone, ignoring the time
 * of day.
 */
package com.pelmefen.abiviewersdk.utils.datetime

import java.util.Calendar
import java.util.Date

fun Date.isSameDay(date2: Date): Boolean {
    val cal1 = Calendar.getInstance()
    cal1.time = this
    val cal2 = Calendar.getInstance()
    cal2.time = date2
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
}
