/*
 * Holds the constants and table SQL shared by the ignore-list content provider: an authority
 * derived from the app's package name, directory and item MIME types, the column names, the
 * table's content URI and its CREATE statement. The SQL builder concatenates the same column
 * constants, so renaming a constant also renames the stored column. The authority reads
 * MyApplication.instance when this object is first touched, so the application instance must exist
 * by then.
 */
package com.jalvavo.newcleaner.data.provider

import android.net.Uri
import android.provider.BaseColumns
import com.jalvavo.newcleaner.MyApplication

object ProviderContract {

    val authority = MyApplication.instance.packageName + ".sqlite.provider.ignorelist.lite"
    val dirMimeType = "vnd.android.cursor.dir/vnd.tcl.security.list"
    val itemMimeType = "vnd.android.cursor.item/vnd.tcl.security.item"

    class IgnoreListTable : BaseColumns {
        companion object IgnoreListSchema {
            val tableName = "ignore_list"
            val idColumn : String = BaseColumns._ID
            val virusKeyColumn = "virus_key"
            val nameColumn = "name"
            val riskTypeColumn = "risk_type"
            val isIgnoreColumn = "is_ignore"
            val typeColumn = "type"
            val riskLevelColumn = "risk_level"
            val riskNameColumn = "risk_name"
            val riskDescriptionColumn = "risk_description"
            val riskStateColumn = "risk_state"
            val detailDescriptionColumn = "detail_description"

            val contentUri : Uri = Uri.parse("content://$authority/ignore")
            /**
             * Returns the StringBuffer itself, so callers convert it with toString before
             * executing it; IF NOT EXISTS leaves an existing table and its rows untouched when run
             * again.
             */
            fun buildCreateTableSql(): StringBuffer {
                val dbCreateTableBuffer = StringBuffer("CREATE TABLE IF NOT EXISTS ")
                // Every column except _id has a default, so an insert that supplies only some
                // columns still yields a complete row; for example, risk_level becomes -10001 and
                // is_ignore becomes 0.
                dbCreateTableBuffer.append(tableName).append(" ( ").
                        append(idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").
                        append(typeColumn).append(" INTEGER DEFAULT -1, ").
                        append(nameColumn).append(" TEXT DEFAULT '',").
                        append(riskLevelColumn).append(" INTEGER DEFAULT -10001,").
                        append(riskTypeColumn).append(" TEXT DEFAULT '',").
                        append(virusKeyColumn).append(" TEXT NOT NULL DEFAULT '',").
                        append(riskNameColumn).append(" TEXT DEFAULT '',").
                        append(riskDescriptionColumn).append(" TEXT DEFAULT '',").
                        append(detailDescriptionColumn).append(" TEXT DEFAULT '',").
                        append(riskStateColumn).append(" INTEGER DEFAULT -1,").
                        append(isIgnoreColumn).append(" INTEGER DEFAULT 0").
                        append(")")
                return dbCreateTableBuffer
            }

        }


    }
}
