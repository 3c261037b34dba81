package com.pelmefen.abiviewersdk.utils.string

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Pair
import java.util.Locale
import java.util.regex.Pattern

object StringUtils {
    /**
     * Format string
     *
     *
     * This methods completes the native method String.format() adding more flexibility on finding
     * the place holder parameters.
     *
     *
     * If instead of %1/$s we use {} then the number of % is automatically calculated
     *
     *
     * If place holders are found but no args are specified then "[ERROR]" is returned.
     *
     * @param s the format
     * @param args the args
     * @return the string
     */
    fun format(
        s: String,
        vararg args: Any?
    ): String {
        var format = s
        var position = 0
        val pattern = Pattern.compile("\\{[^{}]*\\}")
        var matcher = pattern.matcher(format)
        // Each {...} placeholder, whatever it holds, becomes a positional %n$s in order: "Hi
        // {name}, {}" becomes "Hi %1$s, %2$s".
        while (matcher.find()) {
            position++
            format = matcher.replaceFirst("%$position\\\$s")
            // The matcher is rebuilt because replaceFirst returns a new string and the old matcher
            // still scans the previous text.
            matcher = pattern.matcher(format)
        }
        // Only the no-args case is caught. Fewer args than placeholders still reach String.format,
        // which throws MissingFormatArgumentException.
        if (position > 0 && args.isEmpty()) {
            return "[ERROR]"
        }
        return String.format(format, *args)
    }

    /**
     * Gets last element after split by char.
     *
     * @param string the string
     * @param splitChar the split char
     * @return the last element after split by char
     */
    fun getLastElementAfterSplitByChar(
        string: String,
        splitChar: String
    ): String {
        // If splitChar is absent, lastIndexOf gives -1, so the whole string is returned; "a/b/c"
        // with "/" gives "c".
        val `val` = string.lastIndexOf(splitChar) + 1
        return string.substring(`val`)
    }

    /**
     * Gets first element after split by char.
     *
     * @param string the string
     * @param splitChar the split char
     * @return the first element after split by char
     */
    fun getFirstElementAfterSplitByChar(
        string: String,
        splitChar: String
    ): String {
        // splitChar must be present: indexOf returns -1 otherwise and substring(0, -1) throws.
        // "a/b/c" with "/" gives "a".
        val `val` = string.indexOf(splitChar)
        return string.substring(0, `val`)
    }

    /**
     * Gets quantity string.
     *
     *
     * Same as the overload taking fewLimits and manyLimits, with both limits set to null.
     *
     * @param context the context
     * @param quantities the quantities
     * @param stringRes the string res
     * @param count the count
     * @param formatArgs the format args
     * @return the quantity string
     */
    fun getQuantityString(
        context: Context?,
        quantities: Array<Plurals?>?,
        stringRes: IntArray?,
        count: Int,
        vararg formatArgs: Any?
    ): String? {
        // With both limits null, any FEW or MANY entry in quantities throws
        // IllegalArgumentException.
        return getQuantityString(
            context,
            quantities,
            stringRes,
            null,
            null,
            count,
            *formatArgs
        )
    }

    /**
     * Gets quantity string.
     *
     *
     * Picks the string resource matching count among the given quantities.
     *
     *
     * If a FEW quantity is given be sure to provide fewLimits, and manyLimits for a MANY quantity.
     * In all the other cases the limits can be null.
     *
     * @param context the context
     * @param quantities the quantities
     * @param stringRes the string res
     * @param fewLimits the few limits
     * @param manyLimits the many limits
     * @param count the count
     * @param formatArgs the format args
     * @return the quantity string
     */
    fun getQuantityString(
        context: Context?,
        quantities: Array<Plurals?>?,
        stringRes: IntArray?,
        fewLimits: Pair<Int?, Int?>?,
        manyLimits: Pair<Int?, Int?>?,
        count: Int,
        vararg formatArgs: Any?
    ): String? {
        if (context == null) return null
        // quantities and stringRes are parallel arrays: both must be non-empty and of equal size,
        // otherwise IllegalArgumentException.
        if (!(quantities == null
                    || stringRes == null
                    || quantities.isEmpty() || stringRes.isEmpty())
            && quantities.size == stringRes.size
        ) {
            // 0 means no resource for that category, and the private overload skips any category
            // left at 0.
            var zeroRes = 0
            var singularRes = 0
            var dualRes = 0
            var fewRes = 0
            var manyRes = 0
            var pluralRes = 0
            var fewMin = 0
            var fewMax = 0
            var manyMin = 0
            var manyMax = 0
            for (i in quantities.indices) {
                val quantity = quantities[i]
                // Null entries are skipped; if a quantity repeats, the last resource given wins.
                if (quantity != null) {
                    when (quantity) {
                        Plurals.ZERO -> zeroRes = stringRes[i]
                        Plurals.ONE -> singularRes = stringRes[i]
                        Plurals.TWO -> dualRes = stringRes[i]
                        Plurals.FEW -> {
                            fewRes = stringRes[i]
                            if (fewLimits != null) {
                                // The limits are inclusive. !! throws NullPointerException if
                                // either side of the pair is null.
                                fewMin = fewLimits.first!!
                                fewMax = fewLimits.second!!
                            } else {
                                throw IllegalArgumentException("Argument fewLimits not properly configured. Check your code!")
                            }
                        }
                        Plurals.MANY -> {
                            manyRes = stringRes[i]
                            if (manyLimits != null) {
                                manyMin = manyLimits.first!!
                                manyMax = manyLimits.second!!
                            } else {
                                throw IllegalArgumentException("Argument manyLimits not properly configured. Check your code!")
                            }
                        }
                        Plurals.OTHER -> pluralRes = stringRes[i]
                    }
                }
            }
            return getQuantityString(
                context,
                zeroRes,
                singularRes,
                dualRes,
                fewRes,
                manyRes,
                pluralRes,
                fewMin,
                fewMax,
                manyMin,
                manyMax,
                count,
                *formatArgs
            )
        }
        throw IllegalArgumentException("Arguments quantities and stringRes not properly configured. Check your code!")
    }

    /**
     * Gets quantity string.
     *
     * @param context the context
     * @param zeroRes the zero res
     * @param singularRes the singular res
     * @param dualRes the dual res
     * @param fewRes the few res
     * @param manyRes the many res
     * @param pluralRes the plural res
     * @param fewMin the few min
     * @param fewMax the few max
     * @param manyMin the many min
     * @param manyMax the many max
     * @param count the count
     * @param formatArgs the format args
     * @return the quantity string
     */
    private fun getQuantityString(
        context: Context,
        zeroRes: Int,
        singularRes: Int,
        dualRes: Int,
        fewRes: Int,
        manyRes: Int,
        pluralRes: Int,
        fewMin: Int,
        fewMax: Int,
        manyMin: Int,
        manyMax: Int,
        count: Int,
        vararg formatArgs: Any?
    ): String? {
        // First match wins, in a fixed order. Any count <= 0 picks ZERO, so negative counts read
        // as zero. FEW is tested before MANY, so overlapping ranges go to FEW. Returns null only
        // when nothing matches and no OTHER is given.
        return if (count <= 0 && zeroRes != 0) {
            // Without args, getString returns the text unformatted, so any format specifiers in
            // the resource stay as written.
            if (formatArgs.isEmpty()) context.getString(zeroRes) else context.getString(
                zeroRes,
                *formatArgs
            )
        } else if (count == 1 && singularRes != 0) {
            if (formatArgs.isEmpty()) context.getString(singularRes) else context.getString(
                singularRes,
                *formatArgs
            )
        } else if (count == 2 && dualRes != 0) {
            if (formatArgs.isEmpty()) context.getString(dualRes) else context.getString(
                dualRes,
                *formatArgs
            )
        } else if (fewRes != 0 && count >= fewMin && count <= fewMax) {
            if (formatArgs.isEmpty()) context.getString(fewRes) else context.getString(
                fewRes,
                *formatArgs
            )
        } else if (manyRes != 0 && count >= manyMin && count <= manyMax) {
            if (formatArgs.isEmpty()) context.getString(manyRes) else context.getString(
                manyRes,
                *formatArgs
            )
        } else if (pluralRes != 0) {
            if (formatArgs.isEmpty()) context.getString(pluralRes) else context.getString(
                pluralRes,
                *formatArgs
            )
        } else null
    }

    /**
     * Checks if a String is numeric.
     *
     * @param str the string
     * @return true if the String is numeric
     */
    fun isNumeric(str: String): Boolean {
        try {
            str.toDouble()
            return true
        } catch (nfe: NumberFormatException) {
            return false
        } catch (npe: NullPointerException) {
            return false
        }
    }

    /**
     * Remove last char string.
     *
     * @param value the value
     * @return the string
     */
    fun removeLastChar(value: String?): String? {
        var value = value
        // Null and empty input are returned unchanged.
        if (value != null && !value.isEmpty()) {
            value = value.substring(0, value.length - 1)
        }
        return value
    }

    /**
     * Returns whether a String is valid which means its not null and has length above the specified
     * minimum value
     *
     * @param string the string to validate
     * @param minLenght the minimum length of the string, the comparison is done with >= operator
     * @return if the string is valid or not
     */
    fun isValidString(string: String?, minLenght: Int): Boolean {
        // Length counts UTF-16 chars. A minimum of 0 or less accepts any non-null string,
        // including the empty one.
        return string != null && string.length >= minLenght
    }

    /**
     * Capitalize first letter of the String.
     *
     *
     * Example: abc --> Abc
     *
     * @param string the string
     * @return the string with the first letter capitalized
     */
    fun capitalizeFirstLetter(string: String?): String? {
        return if (string != null && string.length > 0) {
            // Uses the default locale, so "i" becomes "İ" under a Turkish locale; only the first
            // char changes.
            string.substring(0, 1).uppercase(Locale.getDefault()) + string.substring(1)
        } else {
            string
        }
    }

    /**
     * From html spanned.
     *
     * @param source -
     * @return the spanned
     */
    fun fromHtml(source: String?): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY on API 24+ keeps the same block spacing as the single-argument
            // call used on older versions.
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }
}
