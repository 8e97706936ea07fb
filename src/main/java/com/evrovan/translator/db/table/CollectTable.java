/*
 * Declares the translate_collect table that CollectDao reads and writes: an autoincrement _id, two
 * long timestamps, text fields and an integer status. The text column is unique, which lets
 * CollectDao update by text and replace on conflict without creating duplicate rows.
 */
package com.evrovan.translator.db.table;

import android.provider.BaseColumns;

import com.evrovan.translator.db.BaseTable;

import java.util.LinkedHashMap;

public class CollectTable extends BaseTable {
    private static final String TABLE_NAME = "translate_collect";

    @Override
    protected int getVersion() {
        return 3;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME ;
    }

    @Override
    protected LinkedHashMap<String, String> getColumns() {
        // LinkedHashMap keeps insertion order, so the columns are declared in the order they are
        // put here.
        final LinkedHashMap<String, String> map = new LinkedHashMap<>(9);
        map.put(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        map.put(Columns.COLLECTION_TIME, "LONG");
        map.put(Columns.CREATE_TIME, "LONG");
        map.put(Columns.DIC, "TEXT");
        map.put(Columns.POSTPORT, "TEXT");
        map.put(Columns.STATUS, "INT");
        map.put(Columns.TEXT, "TEXT UNIQUE");
        map.put(Columns.TRANS_FROM, "TEXT");
        map.put(Columns.TRANS_TO, "TEXT");
        return map;
    }

    /**
     * These names must stay equal to CollectDao's own Columns constants.
     */
    private class Columns {
        public static final String COLLECTION_TIME = "collectionTime";
        public static final String CREATE_TIME = "createTime";
        public static final String DIC = "dic";
        public static final String POSTPORT = "postport";
        public static final String STATUS = "status";
        public static final String TEXT = "text";
        public static final String TRANS_FROM = "transFrom";
        public static final String TRANS_TO = "transTo";
    }
}
