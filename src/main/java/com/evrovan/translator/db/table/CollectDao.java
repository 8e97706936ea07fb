/*
 * Keeps the translate_collect table and a process-wide in-memory map, keyed by source text, in
 * step so collected-state lookups do not query the database on each call. The map is filled lazily
 * from the table when it is found empty. Both write paths, setCollected and saveItems, update the
 * map before the database. setCollected changes one record's status by updating, then inserting if
 * needed. saveItems bulk-writes with replace-on-conflict on a chosen scheduler, and release
 * empties both the map and the table.
 */
package com.evrovan.translator.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.db.BaseDao;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.utils.CollectionJsonUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;

public class CollectDao extends BaseDao<SortableRecord> {
    private static final String TABLE_NAME = "translate_collect";

    /**
     * Static and shared by every caller, with one entry per text, matching the table's unique text
     * column.
     */
    private static ConcurrentHashMap<String, SortableRecord> cache = new ConcurrentHashMap<>();

    @Override
    protected SortableRecord fromCursor(Cursor cursor) {
        return cursorToItem(cursor);
    }

    /**
     * Created eagerly at class load; every caller shares this instance and the static cache.
     */
    private static CollectDao instance = new CollectDao();

    public static CollectDao getInstance() {
        return instance;
    }

    /**
     * Empty or null text returns false without touching the cache. An empty table leaves the cache
     * empty, so each call then repeats the full-table load.
     */
    public boolean isCollected(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (cache.size() <= 0) loadCache();
            final SortableRecord item = cache.get(text);
            return item != null && item.isCollected();
        } else return false;
    }

    /**
     * Reads every row with no filter or order. The callback puts each record it receives under its
     * text, so a later row with the same text overwrites an earlier one.
     */
    private void loadCache() {
        query(TABLE_NAME, null, null, null, null, null, null, new Action1<SortableRecord>() {
            @Override
            public void call(SortableRecord item) {
                cache.put(item.getText(), item);
            }
        });
    }

    /**
     * Returns false for a null item or empty text. It returns true without writing when the
     * requested state already matches, e.g. a collected item whose text already has a collected
     * cache entry. Otherwise, e.g. a collected item with no cached entry, the cache is updated
     * first, and the result is whether the database write touched a row.
     */
    public boolean setCollected(SortableRecord item) {
        if (item == null) {
            return false;
        }
        final String text = item.getText();
        if (!TextUtils.isEmpty(text)) {
            // This also triggers the lazy cache load, so the comparison sees the stored state.
            final boolean isExist = isCollected(item.getText());
            final boolean status = item.isCollected();
            if (status != isExist) {
                cache.put(text, CollectionJsonUtils.copyWithStatus(item.getStatus(), item));
                final ContentValues values = new ContentValues();
                // On update only the status column changes; the other fields of an existing row
                // are kept.
                values.put(Columns.STATUS, status ? 1 : 0);
                // Updates the row matched by text, or inserts one when the text has no saved row.
                return DbManager.getDefaultOperator().update(TABLE_NAME, values, Columns.TEXT + "=?", new String[]{text}) > 0
                        || DbManager.getDefaultOperator().insert(TABLE_NAME, null, toContentValues(item)) > 0;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Columns are looked up by name, so their order in the cursor does not matter. The names must
     * match those CollectTable declares.
     */
    protected SortableRecord cursorToItem(Cursor cursor) {
        final SortableRecord item = new SortableRecord();
        final long collectionTime = cursor.getLong(cursor.getColumnIndex(Columns.COLLECTION_TIME));
        final long createTime = cursor.getLong(cursor.getColumnIndex(Columns.CREATE_TIME));
        final String dic = cursor.getString(cursor.getColumnIndex(Columns.DIC));
        final String postport = cursor.getString(cursor.getColumnIndex(Columns.POSTPORT));
        final int status = cursor.getInt(cursor.getColumnIndex(Columns.STATUS));
        final String text = cursor.getString(cursor.getColumnIndex(Columns.TEXT));
        final String transFrom = cursor.getString(cursor.getColumnIndex(Columns.TRANS_FROM));
        final String transTo = cursor.getString(cursor.getColumnIndex(Columns.TRANS_TO));
        item.setCollectionTime(collectionTime);
        item.setCreateTime(createTime);
        item.setDic(dic);
        item.setPostport(postport);
        item.setStatus(status);
        item.setText(text);
        item.setTransFrom(transFrom);
        item.setTransTo(transTo);
        return item;
    }

    /**
     * _id is left out so the database assigns it; the capacity of 8 matches the eight fields
     * written.
     */
    private ContentValues toContentValues(SortableRecord item) {
        final ContentValues values = new ContentValues(8);
        values.put(Columns.COLLECTION_TIME, item.collectionTime);
        values.put(Columns.CREATE_TIME, item.createTime);
        values.put(Columns.DIC, item.getDic());
        values.put(Columns.POSTPORT, item.postport);
        values.put(Columns.STATUS, item.getStatus());
        values.put(Columns.TEXT, item.getText());
        values.put(Columns.TRANS_FROM, item.getTransFrom());
        values.put(Columns.TRANS_TO, item.getTransTo());
        return values;
    }

    public void saveItems(final Collection<SortableRecord> items, boolean sync) {
        // With sync the work runs on the calling thread before this method returns; otherwise it
        // runs on an io-scheduler thread and the method returns at once.
        getOperator().observeDatabase("begin save collect item")
                .subscribeOn(sync ? rx.schedulers.Schedulers.immediate() : rx.schedulers.Schedulers.io())
                .subscribe(new Action1<SQLiteDatabase>() {
                    @Override
                    public void call(SQLiteDatabase db) {
                        if (items != null && items.size() > 0) {
                            // Load the cache before adding entries. Filling a still-empty cache
                            // would make it non-empty, and isCollected would then never load the
                            // rows already stored.
                            if (cache.size() <= 0) loadCache();
                            for (SortableRecord item : items) {
                                if (item != null) {
                                    cache.put(item.getText(), CollectionJsonUtils.copyWithStatus(item.getStatus(), item));
                                    // Null items are skipped. Because text is unique, an existing
                                    // row with the same text is replaced rather than duplicated.
                                    db.insertWithOnConflict(TABLE_NAME, null, toContentValues(item), SQLiteDatabase.CONFLICT_REPLACE);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void release() {
        // A later lookup finds the cache empty and reloads from the then-empty table.
        cache.clear();
        getOperator().clearTable(TABLE_NAME);
    }

    /**
     * These names must equal those declared in CollectTable, which defines the table this class
     * reads and writes.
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
