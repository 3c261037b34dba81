/*
 * Parses and formats dates with SimpleDateFormat and turns durations into clock-style text. The
 * parse helpers take a pattern or a ready formatter, or try a fixed list of patterns in order, and
 * answer null on null input or a parse failure instead of throwing. The timestamp helpers count
 * whole seconds since the epoch. The duration formatters split a millisecond or nanosecond count
 * into hours, minutes, seconds and a fraction.
 */
package com.pelmefen.abiviewersdk.utils.datetime

import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTime {

    /**
     * parseDate tries these from top to bottom and returns the first that parses; since parsing
     * accepts trailing text, the fuller patterns come before the shorter ones that would match the
     * same text and drop the time.
     */
    private val DATE_FORMATS = arrayOf(
        // RFC 822 style
        "dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss Z",
        // XML
        "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm'Z'",
        // user-defined
        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy-MM", "yyyy"
    )

    /**
     * Parses a date according to all time formats.
     */
    fun parseDate(dateString: String?, locale: Locale?): Date? {
        // Each pattern gets a fresh formatter; a null dateString passes every pattern without
        // parsing and ends at null.
        for (dateFormat in DATE_FORMATS) {
            try {
                val format: SimpleDateFormat
                if (locale != null) {
                    format = SimpleDateFormat(dateFormat, locale)
                } else {
                    format = SimpleDateFormat(dateFormat, Locale.getDefault())
                }
                if (dateString != null) {
                    // A ParseException moves on to the next pattern silently.
                    return format.parse(dateString)
                }
            } catch (e: ParseException) {
            }

        }
        return null
    }

    fun parseDate(dateString: String?, dateFormat: String, locale: Locale?): Date? {
        try {
            val format: SimpleDateFormat
            if (locale != null) {
                format = SimpleDateFormat(dateFormat, locale)
            } else {
                format = SimpleDateFormat(dateFormat, Locale.getDefault())
            }
            if (dateString != null) {
                return format.parse(dateString)
            }
        } catch (e: ParseException) {
            Timber.e("ParseException for %s (format: %s) %s", dateFormat, dateFormat, dateString)
        }

        return null
    }

    /**
     * Parses a date according to an already defined SimpleDateFormat.
     */
    fun parseDate(dateString: String?, sdf: SimpleDateFormat): Date? {
        // Null input returns null without touching the given formatter.
        if (dateString != null) {
            try {
                return sdf.parse(dateString)
            } catch (e: ParseException) {
                Timber.e("ParseException for %s (format: %s)%s", sdf, sdf, dateString)
            } catch (e: NullPointerException) {
            }

        }
        return null
    }

    fun parseDate(timestamp: Long, dateFormat: String): Date {

        val calendar = Calendar.getInstance()
        val tz = calendar.timeZone

        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        sdf.setTimeZone(tz)//set time zone.
        // The timestamp is in seconds, hence the factor 1000; formatting and parsing again with
        // the same pattern drops fields the pattern lacks, e.g. "yyyy-MM-dd" yields local midnight
        // of that day.
        val localTime = sdf.format(Date(timestamp * 1000))
        var date: Date? = null
        try {
            date = sdf.parse(localTime)//get local date
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Falls back to the current time when the round trip does not parse.
        return date ?: Date()
    }

    fun formatDate(date: Date?, sdf: SimpleDateFormat): String? {
        return if (date != null) {
            sdf.format(date)
        } else {
            null
        }
    }

    fun getTimestamp(dateTimeString: String?, dateTimeFormat: String?): Long? {
        if (dateTimeString != null && dateTimeFormat != null) {
            val sdf = SimpleDateFormat(dateTimeFormat, Locale.getDefault())
            try {
                val date = sdf.parse(dateTimeString)
                if (date != null) {
                    // Milliseconds are divided down to whole seconds, truncating, e.g. 1500 ms
                    // gives 1.
                    return date.time / 1000
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return null
    }

    fun getTimestamp(dateTimeString: String?, sdf: SimpleDateFormat?): Long? {
        if (dateTimeString != null && sdf != null) {
            try {
                val date = sdf.parse(dateTimeString)
                if (date != null) {
                    return date.time / 1000
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return null
    }

    fun getDefaultResourceDate(): String {
        val calendar = Calendar.getInstance()
        // Year, month, day, a dash, then hour, minute and second, each zero-padded; Calendar
        // months start at 0, hence the + 1.
        return String.format(
            "%04d%02d%02d-%02d%02d%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND)
        )
    }

    /**
     * Formats a duration in milliseconds as HH:MM:SS for displaying recording time.
     *
     * @param millis The given duration in milliseconds.
     *
     * @return The string form of the given duration.
     */
    fun getRecordingTime(millis: Long): String {
        // Hours do not wrap at 24. Example: 3,725,000 ms gives 1 h, remainder 125,000 ms gives 2
        // min and 5 s, so "01:02:05".
        val hours = millis.toInt() / (1000 * 60 * 60)
        val minutes = ((millis % (1000 * 60 * 60)) / (1000 * 60)).toInt()
        val seconds = (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000).toInt()

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun formatDuration(millis: Long): String {
        var durationMillis = millis
        val ms = (durationMillis % 1000).toInt() // the 3 digits of milliseconds.
        durationMillis /= 1000
        // Each division feeds the next unit. Example: 90,061,001 ms gives 1 ms, then 90,061 s so s
        // = 1, 1,501 min so m = 1, and 25 h wrapped at 24 to 1, so "01H:01m:01s.001".
        val s = durationMillis.toInt() % 60 // get seconds
        durationMillis /= 60
        val m = durationMillis.toInt() % 60 // get minutes
        durationMillis /= 60
        val h = durationMillis.toInt() % 24 // get hours

        return String.format("%02dH:%02dm:%02ds.%03d", h, m, s, ms)
    }

    fun formatDurationNanos(nanos: Long): String {
        // Each unit divides the whole count and then wraps. Example: 3,723,004,000,000 ns gives 1
        // h, 2 min, 3 s and 4 ms.
        val hN = 60L * 60 * 1000 * 1000 * 1000
        val mN = 60 * 1000 * 1000 * 1000.toLong()
        val sN = 1000 * 1000 * 1000.toLong()
        val msN = 1000 * 1000.toLong()

        val h = (nanos / hN).toInt() % 24 // get hours
        val m = (nanos / mN).toInt() % 60 // get minutes
        val s = (nanos / sN).toInt() % 60 // get seconds
        val ms = nanos % sN / msN

        return String.format("%02dh:%02dm:%02ds.%03dms", h, m, s, ms)
    }

}
