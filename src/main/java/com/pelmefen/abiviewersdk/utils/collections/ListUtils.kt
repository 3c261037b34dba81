/*
 * Builds delimited strings from lists and turns nullable lists or int arrays into non-null or
 * boxed lists. listToString wraps the items in opening and closing text, puts the separator
 * between neighbours, and can drop items whose text is blank; the other helpers are one-step
 * conversions.
 */
package com.pelmefen.abiviewersdk.utils.collections

object ListUtils {

    /**
     * Java callers also get an overload without skipEmptyItems, which then defaults to false.
     */
    @JvmOverloads
    fun listToString(list: List<*>?, separator: String?, firstDelimiter: String?, lastDelimiter: String?, skipEmptyItems: Boolean = false): String {
        // handle nulls
        var firstDelimiter = firstDelimiter
        var lastDelimiter = lastDelimiter
        if (firstDelimiter == null)
            firstDelimiter = ""
        if (lastDelimiter == null)
            lastDelimiter = ""
        // handle null or empty list early
        if (list == null || list.isEmpty()) {
            // With no items only the delimiters remain, e.g. "[" and "]" give "[]".
            return firstDelimiter + lastDelimiter
        }
        // intialise buffer
        val buffer = StringBuilder(list.size * 16)
        // write opening delimiter
        buffer.append(firstDelimiter)
        // enumerate through list and build output string
        val iter = list.iterator()

        // The first loop tracks whether anything was written, so the separator goes before each
        // kept item after the first; the second loop writes it after an item only when another
        // follows.
        if (skipEmptyItems) {
            var written = false
            while (iter.hasNext()) {
                val obj = iter.next()
                val s = obj?.toString()
                // Characters at or below space are trimmed, so "  " and "\t" count as blank, while
                // a null item keeps s null and is written as "null".
                val trimmed = s?.trim { it <= ' ' }
                // only blank items are skipped, null items are still written
                if (trimmed != null && trimmed.isEmpty())
                    continue

                if (written) {
                    buffer.append(separator)
                }
                written = true
                // An item that is the list itself gets a placeholder instead of its own toString,
                // which would format the list again.
                if (obj !== list) {
                    buffer.append(s)
                } else {
                    buffer.append("(this Collection)")
                }
            }
        } else {

            while (iter.hasNext()) {
                val obj = iter.next()
                if (obj !== list) {
                    buffer.append(obj)
                } else {
                    buffer.append("(this Collection)")
                }
                // Example: [1, null, 3] with separator ", " and empty delimiters gives "1, null,
                // 3".
                if (iter.hasNext()) {
                    buffer.append(separator)
                }
            }
        }
        // write closing delimiter
        buffer.append(lastDelimiter)
        return buffer.toString()
    }

    /**
     * Boxes the values in array order; a null array gives null, not an empty list.
     */
    fun arrayToArrayList(array: IntArray?): ArrayList<Int>? {
        if (array == null) {
            return null
        }

        val alist = ArrayList<Int>()
        for (i in array) {
            alist.add(i)
        }
        return alist
    }

    fun <T> checkNotNullImmutableList(list: List<T>?): List<T> {
        // Returns the list unchanged, or a new empty ArrayList when it is null, so callers can
        // iterate without null checks.
        return list ?: ArrayList()
    }

    fun <T> checkNotNullArrayList(list: ArrayList<T>?): ArrayList<T> {
        return list ?: ArrayList()
    }

}
