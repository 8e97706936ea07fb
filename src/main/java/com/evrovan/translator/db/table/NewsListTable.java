/*
 * Stores a feed of news items in the news_list table as a bounded store read newest first.
 * saveNewsList trims old rows and appends a new batch inside one transaction. queryNewsList
 * returns up to the 50 newest rows by descending _id, so insertion order stands for recency.
 */
package com.evrovan.translator.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.db.BaseTable;
import com.evrovan.translator.db.DbManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NewsListTable extends BaseTable {
    
    private static final String TABLE_NAME = "news_list";
    /**
     * Held only by queryNewsList; saveNewsList does not take it.
     */
    private static final Object LOCK = new Object();

    @Override
    protected int getVersion() {
        return 2;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected LinkedHashMap<String, String> getColumns() {
        final LinkedHashMap<String, String> map = new LinkedHashMap<>(9);
        map.put(BaseColumns._ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        map.put("unique_id", "INTEGER");
        map.put("title", "TEXT");
        map.put("cover_img", "TEXT");
        map.put("feedId", "TEXT");
        map.put("link", "TEXT");
        map.put("type", "TEXT");
        map.put("name", "TEXT");
        map.put("readnum", "INTEGER");
        return map;
    }

    /**
     * Never returns null. If there are no rows or an exception is thrown, the list holds whatever
     * rows were read before, possibly none. The cursor is closed in every case.
     */
    public static List<NewsItem> queryNewsList() {
        synchronized (LOCK) {
            Cursor cursor = null;
            final List<NewsItem> list = new ArrayList<NewsItem>();
            try {
                // _id grows with each insert, so descending _id gives the newest items first; at
                // most 50 are read.
                cursor = DbManager.getDefaultOperator().rawQuery("select * from " + TABLE_NAME + " order by _id desc limit 50", null);
                if (cursor != null && cursor.moveToFirst()) {
                    final int size = cursor.getCount();
                    // Loops by count instead of testing moveToNext, which depends on moveToFirst
                    // having succeeded above.
                    for (int i = 0; i < size; i++) {
                        long unique_id = cursor.getLong(cursor.getColumnIndex("unique_id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String cover_img = cursor.getString(cursor.getColumnIndex("cover_img"));
                        String feedId = cursor.getString(cursor.getColumnIndex("feedId"));
                        String link = cursor.getString(cursor.getColumnIndex("link"));
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        long readnum = cursor.getLong(cursor.getColumnIndex("readnum"));
                        NewsItem newsItem = new NewsItem(unique_id, title, cover_img, readnum, feedId, link, type, name);
                        list.add(newsItem);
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
    }

    /**
     * Returns false for null or empty input without opening a transaction, and false when any step
     * throws. It returns true only after the transaction is marked successful.
     */
    public static boolean saveNewsList(@NonNull List<NewsItem> newsItems) {
        if (newsItems == null) {
            return false;
        }
        if(newsItems.size() == 0){
            return false;
        }
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        DbManager.getDefaultOperator().beginTransaction();
        try {
            //如果数据库记录大于200，就删除最旧的150条
            long count = DbManager.getDefaultOperator().count(TABLE_NAME);
            // Trimming runs before the insert, so the table can exceed 200 rows afterwards. For
            // example, 230 stored rows drop to 80, and a batch of 20 makes 100. With 190 stored
            // rows, adding 20 leaves 210 until the next save.
            if (count > 200) {
                DbManager.getDefaultOperator().execSQL("delete from " + TABLE_NAME + " where _id in (select _id from " + TABLE_NAME + " order by _id limit 150)");
            }

            for(NewsItem item: newsItems){
                ContentValues values = new ContentValues();
                values.put("unique_id", item.getUniqueId());
                values.put("title", item.getTitle());
                values.put("link", item.getLink());
                // The item's source is stored under the type column, and queryNewsList reads it
                // back from there.
                values.put("type", item.getSource());
                values.put("readnum", item.getReadNum());
                values.put("name", item.getName());
                values.put("feedId", item.getFeedId());
                values.put("cover_img", item.getCoverImg());
                contentValues.add(values);
            }
            DbManager.getDefaultOperator().insertAll(TABLE_NAME, contentValues);
            DbManager.getDefaultOperator().setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike. When an exception skipped
            // setTransactionSuccessful, the transaction ends unmarked.
            DbManager.getDefaultOperator().endTransaction();
        }
        return false;
    }

}
