/*
 * Turns a subclass's column map into a CREATE TABLE IF NOT EXISTS statement and drops the table by
 * name, while its version counts toward the database version.
 */
package com.evrovan.translator.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/** One table's schema: its name, version and columns (name to SQL type); DbManager creates it. */
public abstract class BaseTable {

    protected abstract int getVersion();

    public abstract String getTableName();

    /**
     * A LinkedHashMap keeps the columns in insertion order in the SQL.
     */
    protected abstract LinkedHashMap<String, String> getColumns();

    void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        for (Map.Entry<String, String> column : getColumns().entrySet()) {
            sql.append(column.getKey()).append(' ').append(column.getValue()).append(',');
        }
        // Swaps the last comma for the closing parenthesis, so {id: INTEGER, word: TEXT} gives
        // "(id INTEGER,word TEXT)"; at least one column is needed.
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
    }

    void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }
}
