package com.evrovan.translator.db;

import android.database.Cursor;

import rx.functions.Action1;

/** Reads rows of a table as objects of type T. */
public abstract class BaseDao<T> {

    protected abstract T fromCursor(Cursor cursor);

    public abstract void release();

    protected DbManager.Operator getOperator() {
        return DbManager.getDefaultOperator();
    }

    /** Hands each row of the query, as a T, to the action. */
    protected void query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, Action1<T> action) {
        Cursor cursor = getOperator().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        try {
            while (cursor.moveToNext()) {
                action.call(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
    }
}
