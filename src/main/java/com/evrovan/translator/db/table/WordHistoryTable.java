/*
 * Stores translated-word history in the word_history table and keeps a lazily loaded, process-wide
 * list of stored source strings, so duplicate saves are caught without a query. containsWord fills
 * that list on first use, and saveWord checks it before inserting and adds to it after a
 * successful insert. deleteWord and clearHistory remove entries from the list along with the table
 * rows. queryHistory reads full rows back with the last row read first.
 */
package com.evrovan.translator.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evrovan.translator.bean.WordHistory;
import com.evrovan.translator.db.BaseTable;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.utils.SogouLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WordHistoryTable extends BaseTable {

    private static final String TABLE_NAME = "word_history";

    @Override
    protected int getVersion() {
        return 0;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected LinkedHashMap<String, String> getColumns() {
        // saveWord writes only source, from1, to1, text and isShow. id defaults to -1 when not
        // written, and so does isShow.
        final LinkedHashMap<String, String> map = new LinkedHashMap<>(11);
        map.put(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        map.put("id", "INTEGER default -1");
        map.put("source", "TEXT");
        map.put("from1", "TEXT");
        map.put("to1", "TEXT");
        map.put("text", "TEXT");
        map.put("fr", "TEXT");
        map.put("pid", "TEXT");
        map.put("uuid", "TEXT");
        map.put("isShow", "INTEGER default -1");
        map.put("requestId", "TEXT");
        return map;
    }

    /**
     * Returns null, not an empty list, when the table is empty, the cursor is null, or the query
     * throws before the first row. Rows are prepended, so they come out in reverse of cursor
     * order, e.g. rows A, B, C yield C, B, A.
     */
    public static ArrayList<WordHistory> queryHistory() {
        Cursor cursor = null;
        ArrayList<WordHistory> list = null;
        try {
            cursor = DbManager.getDefaultOperator().query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int size = cursor.getCount();
                list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    String source = cursor.getString(cursor.getColumnIndex("source"));
                    String from = cursor.getString(cursor.getColumnIndex("from1"));
                    String to = cursor.getString(cursor.getColumnIndex("to1"));
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    int isShow = cursor.getInt(cursor.getColumnIndex("isShow"));
                    list.add(0, new WordHistory(source, from, to, text, isShow));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static boolean clearHistory() {
        // The cache is emptied, not set to null, so it stays loaded and containsWord does not
        // query the now-empty table again.
        if (wordCache != null) wordCache.clear();
        // Any non-negative delete count counts as success, including zero on an empty table.
        return DbManager.getDefaultOperator().delete(TABLE_NAME, null, null) >= 0;
    }

    /**
     * Null means not yet loaded. Being an ArrayList, contains and remove scan it linearly.
     */
    private static ArrayList<String> wordCache = null;

    public static boolean containsWord(Context context, String word) {
        if (context == null || TextUtils.isEmpty(word)) return false;
        // If loading returns null, the cache stays null and the next call retries the load.
        if (wordCache == null) {
            wordCache = loadWordSources(context);
        }
        if (wordCache != null) {
            return wordCache.contains(word);
        } else return false;
    }

    private static ArrayList<String> loadWordSources(Context context) {
        return queryWordSources(context, TABLE_NAME, new String[]{"source"}, null, null, null, null, null);
    }

    /**
     * Returns an empty list when the cursor has no rows, but null when the cursor is null or an
     * exception comes before the list is made. Each source read is logged.
     */
    private static ArrayList<String> queryWordSources(Context context, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        ArrayList<String> list = null;
        try {
            cursor = DbManager.getInstance(context).getOperator().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        String src = cursor.getString(cursor.getColumnIndex("source"));
                        SogouLogger.info("handy","findAllOriginalTexts " + src);
                        list.add(src);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return list;
    }

    private static void cacheWord(String word) {
        // Does nothing while the cache is unloaded, since a later load reads the stored row
        // anyway. Empty words and duplicates are skipped.
        if (!TextUtils.isEmpty(word) && wordCache != null && !wordCache.contains(word))
            wordCache.add(word);
    }

    public static boolean deleteWord(String source) {
        // ArrayList.remove drops only the first matching entry, while the delete removes every row
        // with that source. Returns true only if at least one row was deleted.
        if (wordCache != null) wordCache.remove(source);
        return DbManager.getDefaultOperator().delete(TABLE_NAME, "source=?", new String[]{source}) > 0;
    }

    public static boolean saveWord(Context context, WordHistory wordHistory) {
        if (context == null || wordHistory == null) return false;
        // A source that is already stored reports success without inserting. This call also loads
        // the cache, so cacheWord below normally finds it non-null.
        if (containsWord(context, wordHistory.getSource())) return true;
        final ContentValues values = new ContentValues();
        values.put("source", wordHistory.getSource());
        values.put("from1", wordHistory.getFrom());
        values.put("to1", wordHistory.getTo());
        values.put("text", wordHistory.getValue());
        values.put("isShow", wordHistory.isShow());
        // Only a stored word is cached, so a failed insert is tried again on the next save.
        final boolean saved = DbManager.getDefaultOperator().insert(TABLE_NAME, null, values) > 0;
        if (saved) {
            cacheWord(wordHistory.getSource());
        }
        return saved;
    }

}
