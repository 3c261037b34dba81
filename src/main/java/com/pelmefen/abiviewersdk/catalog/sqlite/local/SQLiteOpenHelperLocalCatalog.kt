/*
 * Opens or creates the local catalog SQLite database through Android's SQLiteOpenHelper. The
 * framework calls onCreate only when the file has no schema yet. onCreate then builds ten tables,
 * each from a table object whose column definitions SQLiteHelper turns into a statement that is
 * run with execSQL. onUpgrade only logs, so raising the version number changes no tables.
 */
package com.pelmefen.abiviewersdk.catalog.sqlite.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableEntitlement
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableIssue
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableIssueAdditionalProperties
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableMagazine
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableMagazineAlias
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableMagazineEdition
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableMagazineSupplement
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TablePublisher
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableStoreProduct
import com.pelmefen.abiviewersdk.catalog.sqlite.local.table.TableStoreProductContent
import com.pelmefen.abiviewersdk.utils.sqlite.SQLiteHelper

import java.io.File

import timber.log.Timber

class SQLiteOpenHelperLocalCatalog : SQLiteOpenHelper {

    /**
     * Passes a null cursor factory, so the default one is used. A null databaseFilePath makes
     * SQLiteOpenHelper open an in-memory database, and the base class rejects a currentVersion
     * below 1.
     */
    constructor(context: Context?, databaseFilePath: String?, currentVersion: Int) : super(context, databaseFilePath, null, currentVersion) {
        Timber.d("New com.pelmefen.abiviewersdk.catalog.handlers.instance of SQLiteOpenHelperLocalCatalog: %s - DATABASE VERSION: %d", databaseFilePath, currentVersion)
    }
    
    /**
     * Resolves the File to its absolute path and delegates to the path constructor.
     */
    constructor(context: Context?, databaseFile: File, currentVersion: Int) : this(context, databaseFile.absolutePath, currentVersion)

    override fun onCreate(db: SQLiteDatabase) {
        Timber.d("onCreate DATABASE: " + db.path)

        val tableIssue = TableIssue()
        val tableIssueAdditionalProperties = TableIssueAdditionalProperties()
        val tableMagazine = TableMagazine()
        val tableMagazineAlias = TableMagazineAlias()
        val tableMagazineEdition = TableMagazineEdition()
        val tableMagazineSupplement = TableMagazineSupplement()
        val tablePublisher = TablePublisher()
        val tableStoreProduct = TableStoreProduct()
        val tableStoreProductContent = TableStoreProductContent()
        val tableEntitlement = TableEntitlement()

        // The statements run in this fixed order, inside the transaction the helper opens around
        // onCreate. If any execSQL throws, nothing is committed and no version is recorded, so
        // creation runs again on the next open.
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableIssue))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableIssueAdditionalProperties))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableMagazine))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableMagazineAlias))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableMagazineEdition))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableMagazineSupplement))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tablePublisher))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableStoreProduct))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableStoreProductContent))
        db.execSQL(SQLiteHelper.generateCreateTableSQL(tableEntitlement))
    }

    /**
     * Existing tables and rows are left untouched, and once this returns the base class stores
     * newVersion. For example, opening a version 1 file with currentVersion 2 only logs and then
     * marks the file as version 2.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Timber.d("onUpgrade DATABASE from version %d to version %d", oldVersion, newVersion)
    }
    
}
