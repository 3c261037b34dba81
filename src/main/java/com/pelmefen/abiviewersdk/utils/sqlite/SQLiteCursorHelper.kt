package com.pelmefen.abiviewersdk.utils.sqlite

import android.database.Cursor

import timber.log.Timber

/**
 * The plain getters let Cursor exceptions through, while the Obj getters log them and return null.
 */
object SQLiteCursorHelper {
    
    fun getLong(c : Cursor, columnIndex : Int) : Long {
        return c.getLong(columnIndex)
    }

    fun getFloat(c : Cursor, columnIndex : Int) : Float {
        return c.getFloat(columnIndex)
    }

    fun getInt(c : Cursor, columnIndex : Int) : Int {
        return c.getInt(columnIndex)
    }

    /**
     * Any stored value above 0 reads as true; 0 and negative values read as false.
     */
    fun getBoolean(c : Cursor, columnIndex : Int) : Boolean {
        return c.getInt(columnIndex) > 0
    }

    // transforms Exception into nullable type in case something goes wrong
    fun getString(c : Cursor, columnIndex : Int) : String? {
        try {
            return c.getString(columnIndex)
        } catch (ex : Exception) {
            Timber.e("getString: error parsing cursor %s at index %d", c, columnIndex)
        }

        return null
    }

    // transforms Exception into nullable type in case something goes wrong
    fun getIntegerObj(c : Cursor, columnIndex : Int) : Int? {
        try {
            // Null comes only from a thrown exception; no isNull check is made before the read.
            return c.getInt(columnIndex)
        } catch (ex : Exception) {
            Timber.e("getIntegerObj: error parsing cursor %s at index %d", c, columnIndex)
        }

        return null
    }

    // transforms Exception into nullable type in case something goes wrong
    fun getLongObj(c : Cursor, columnIndex : Int) : Long? {
        try {
            return c.getLong(columnIndex)
        } catch (ex : Exception) {
            Timber.e("getLongObj: error parsing cursor %s at index %d", c, columnIndex)
        }

        return null
    }

    // transforms Exception into nullable type in case something goes wrong
    fun getFloatObj(c : Cursor, columnIndex : Int) : Float? {
        try {
            return c.getFloat(columnIndex)
        } catch (ex : Exception) {
            Timber.e("getFloatObj: error parsing cursor %s at index %d", c, columnIndex)
        }

        return null
    }

    // transforms Exception into nullable type in case something goes wrong
    fun getBooleanObj(c : Cursor, columnIndex : Int) : Boolean? {
        // Same above-0 rule as getBoolean, with null only when the read throws.
        try {
            return c.getInt(columnIndex) > 0
        } catch (ex : Exception) {
            Timber.e("getBooleanObj: error parsing cursor %s at index %d", c, columnIndex)
        }

        return null
    }
}
