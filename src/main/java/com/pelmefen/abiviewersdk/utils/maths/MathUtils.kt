/*
 * Four bound checks that differ only in which ends are inclusive. For example, with min 1 and max
 * 5, the value 5 passes only the MaxIncluded and MinAndMaxIncluded checks.
 */
package com.pelmefen.abiviewersdk.utils.maths

object MathUtils {

    fun isValueBetweenRange(value: Int, min: Int, max: Int): Boolean {
        return value in min + 1..<max
    }

    fun isValueBetweenRangeMaxIncluded(value: Int, min: Int, max: Int): Boolean {
        return value in min + 1..max
    }

    fun isValueBetweenRangeMinAndMaxIncluded(value: Int, min: Int, max: Int): Boolean {
        return value in min..max
    }

    fun isValueBetweenRangeMinIncluded(value: Int, min: Int, max: Int): Boolean {
        return value in min..<max
    }
}
