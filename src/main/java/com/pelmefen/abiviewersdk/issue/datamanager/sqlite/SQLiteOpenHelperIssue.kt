/*
 * Opens an issue database file at a given path and version through Android's SQLiteOpenHelper. Its
 * create and upgrade hooks only log, so this helper never builds or migrates a schema and works
 * with whatever tables the file already holds.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.io.File

import timber.log.Timber

class SQLiteOpenHelperIssue(context: Context?, databaseFilePath: String?, currentVersion: Int) : SQLiteOpenHelper(context, databaseFilePath, null, currentVersion) {

    /**
     * Takes a File and passes its absolute path to the primary constructor.
     */
    constructor(context: Context?, databaseFile: File, currentVersion: Int) : this(context, databaseFile.absolutePath, currentVersion)

    init {
        Timber.d("New com.pelmefen.abiviewersdk.catalog.handlers.instance of SQLiteOpenHelperIssue: %s - DATABASE VERSION: %d", databaseFilePath, currentVersion)
    }

    override fun onCreate(db: SQLiteDatabase) {
        Timber.d("onCreate DATABASE")
    }

    /**
     * The framework stores the new version after this returns, even though the tables are left
     * untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Timber.d("onUpgrade DATABASE from version %d to version %d", oldVersion, newVersion)
    }

}
