/*
 * Opens the per-issue local-state database through SQLiteOpenHelper. When the file is first
 * created, it builds the issue_local_state table from TableIssueLocalState's column definitions
 * using SQLiteHelper's CREATE TABLE generator. Upgrades only log, so a version bump leaves the
 * existing schema in place.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.pelmefen.abiviewersdk.issue.datamanager.sqlite.local.table.TableIssueLocalState
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper

import java.io.File

import timber.log.Timber

class SQLiteOpenHelperIssueLocal(context: Context?, databaseFilePath : String?, currentVersion: Int) : SQLiteOpenHelper(context, databaseFilePath, null, currentVersion) {

    constructor(context: Context?, databaseFile: File, currentVersion: Int) : this(context, databaseFile.absolutePath, currentVersion)

    init {
        Timber.d("New instance of SQLiteOpenHelperIssueLocal: %s - DATABASE VERSION: %d", databaseFilePath, currentVersion)
    }

    override fun onCreate(db: SQLiteDatabase) {
        Timber.d("onCreate DATABASE: %s", db.path)
        // onCreate runs only when the database has no stored version yet, so the table is created
        // once per file.
        val tableIssueLocalState = TableIssueLocalState()
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableIssueLocalState))
    }

    /**
     * No migration happens, so any column added to TableIssueLocalState later will not reach files
     * that already exist.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Timber.d("onUpgrade DATABASE from version %d to version %d", oldVersion, newVersion)
    }

}
