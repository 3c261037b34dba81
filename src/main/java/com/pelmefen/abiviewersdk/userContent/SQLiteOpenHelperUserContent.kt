/*
 * Opens or creates the user content SQLite database at a given file path. On first creation it
 * builds the bookmark and note tables, using SQL that SQLiteHelper generates from TableBookmark
 * and TableNote. A File argument is passed on to the path constructor as its absolute path. A
 * version change only logs the old and new numbers; no tables are altered.
 */
package com.pelmefen.abiviewersdk.userContent

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.pelmefen.abiviewersdk.userContent.models.sqlite.TableBookmark
import com.pelmefen.abiviewersdk.userContent.models.sqlite.TableNote
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper

import java.io.File

import timber.log.Timber

/**
 * SQLite open user content database helper class
 * On creation it creates the tables [TableBookmark] and [TableNote]
 *
 * @see com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper
 * @see com.pelmefen.abiviewersdk.userContent.models.sqlite.TableBookmark
 * @see com.pelmefen.abiviewersdk.userContent.models.sqlite.TableNote
 */
class SQLiteOpenHelperUserContent : SQLiteOpenHelper {

    constructor(context: Context, databaseFilePath: String, currentVersion: Int) : super(
        context,
        databaseFilePath,
        null,
        currentVersion
    ) {
        Timber.d("New com.pelmefen.abiviewersdk.catalog.handlers.instance of SQLiteOpenHelperUserContent: %s - DATABASE VERSION: %d", databaseFilePath, currentVersion)
    }

    constructor(context: Context, databaseFile: File, currentVersion: Int) : this(context, databaseFile.absolutePath, currentVersion)

    override fun onCreate(db: SQLiteDatabase) {
        Timber.d("onCreate DATABASE: %s", db.path)


        // Runs only when the database file is first created, on the first call that opens it.
        db.execSQL(SQLiteHelper.generateCreateTableSQL(TableBookmark()))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(TableNote()))
    }

    /**
     * Called when the stored version is lower than currentVersion.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Timber.d("onUpgrade DATABASE %s from version %d to version %d", db.path, oldVersion, newVersion)
    }
}
