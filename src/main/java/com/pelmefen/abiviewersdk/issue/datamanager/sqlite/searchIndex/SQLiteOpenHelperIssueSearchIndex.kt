/*
 * Opens an issue search-index database file at a given path and version through Android's
 * SQLiteOpenHelper. Creation and upgrade only log, so this helper never creates the
 * page_text_content or story_text_content tables that IssueSearchIndexDataSource queries; they
 * must already exist in the file.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.sqlite.searchIndex

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.io.File

import timber.log.Timber

class SQLiteOpenHelperIssueSearchIndex(context: Context?, databaseFilePath: String?, currentVersion: Int) : SQLiteOpenHelper(context, databaseFilePath, null, currentVersion) {

    constructor(context: Context?, databaseFile: File, currentVersion: Int) : this(context, databaseFile.absolutePath, currentVersion)

    init {
        Timber.d("New com.pelmefen.abiviewersdk.catalog.handlers.instance of SQLiteOpenHelperIssueSearchIndex: %s - DATABASE VERSION: %d", databaseFilePath, currentVersion)
    }

    override fun onCreate(db: SQLiteDatabase) {
        Timber.d("onCreate DATABASE")
    }

    /**
     * No migration runs, so the framework just records the new version number.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Timber.d("onUpgrade DATABASE from version %d to version %d", oldVersion, newVersion)
    }

}
