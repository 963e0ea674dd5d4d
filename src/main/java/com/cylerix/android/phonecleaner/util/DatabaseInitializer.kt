package com.cylerix.android.phonecleaner.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the app-path database (apppathes.db, copied from the assets by AggregationGarbageManager)
 * once, so that it exists and is at the version the copy records.
 */
class DatabaseInitializer(context: Context) : SQLiteOpenHelper(context, "apppathes.db", null, 9) {

    init {
        try {
            readableDatabase
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
