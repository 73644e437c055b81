/*
 * Checks under Robolectric that the ignore-list create SQL runs on an empty in-memory database,
 * that a row given only a name reads back an empty virus key, ignore flag 0 and type -1, and that
 * the content URI is built from the running app's package name.
 */
package com.jalvavo.newcleaner.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.jalvavo.newcleaner.data.provider.ProviderContract.IgnoreListTable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProviderContractTest {
    @Test
    fun createTableSqlBuildsTheIgnoreListAndTheUriCarriesTheAuthority() {
        val db = SQLiteDatabase.create(null)
        db.execSQL(IgnoreListTable.buildCreateTableSql().toString())
        // Only the name is set, so the other three columns read below can only come from defaults
        // declared by the create statement.
        db.insertOrThrow(IgnoreListTable.tableName, null, ContentValues().apply { put(IgnoreListTable.nameColumn, "Mail") })
        db.query(IgnoreListTable.tableName, arrayOf(IgnoreListTable.virusKeyColumn, IgnoreListTable.isIgnoreColumn, IgnoreListTable.typeColumn),
                null, null, null, null, null).use {
            it.moveToFirst()
            assertEquals("", it.getString(0))
            assertEquals(0, it.getInt(1))
            assertEquals(-1, it.getInt(2))
        }
        val packageName = RuntimeEnvironment.getApplication().packageName
        assertEquals("content://$packageName.sqlite.provider.ignorelist.lite/ignore", IgnoreListTable.contentUri.toString())
    }
}
