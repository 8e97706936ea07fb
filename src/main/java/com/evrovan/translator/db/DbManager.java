/*
 * Owns one SQLiteOpenHelper for the whole app and exposes its writable database through an inner
 * Operator whose methods each forward to it. The schema version is derived from the tables' own
 * versions, so raising any one of them makes the helper drop and recreate every table, losing
 * their rows, and a lower version does the same. getDefaultOperator reads the static instance, so
 * getInstance must have run first.
 */
package com.evrovan.translator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.translator.db.table.CollectTable;
import com.evrovan.translator.db.table.NewsListTable;
import com.evrovan.translator.db.table.WordHistoryTable;
import com.evrovan.translator.utils.SogouLogger;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The app's SQLite database with its three tables. getInstance(Context) opens it once (the app
 * does so at start); getDefaultOperator() then works without a Context. A change of any table's
 * version recreates the tables.
 */
public class DbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "translator.db";
    /**
     * This order is the order of creation and dropping; a table left out here is neither created
     * nor counted in the version.
     */
    private static final BaseTable[] TABLES = {new CollectTable(), new NewsListTable(), new WordHistoryTable()};
    private static DbManager instance;
    private final Operator operator = new Operator();

    private DbManager(Context context) {
        super(context, DB_NAME, null, version());
    }

    /**
     * One plus the sum of the table versions: with versions 1, 2 and 1 the database version is 5,
     * and raising the second to 3 gives 6, which runs onUpgrade on the next open.
     */
    private static int version() {
        int version = 1;
        for (BaseTable table : TABLES) {
            version += table.getVersion();
        }
        return version;
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the static instance does not hold on to an
            // activity.
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    public static Operator getDefaultOperator() {
        // Throws NullPointerException if getInstance has not been called yet.
        return instance.operator;
    }

    public Operator getOperator() {
        return operator;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseTable table : TABLES) {
            table.create(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped rather than migrated, so every stored row is lost on any version
        // change.
        for (BaseTable table : TABLES) {
            table.drop(db);
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /** The database operations the tables use. */
    public class Operator {

        private SQLiteDatabase db() {
            // getWritableDatabase opens the database on first use, which may run onCreate or
            // onUpgrade at that point, and returns the already open one afterwards.
            return getWritableDatabase();
        }

        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            return db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        public Cursor rawQuery(String sql, String[] selectionArgs) {
            return db().rawQuery(sql, selectionArgs);
        }

        public long insert(String table, String nullColumnHack, ContentValues values) {
            return db().insert(table, nullColumnHack, values);
        }

        /**
         * Each row is inserted separately; inside beginTransaction and endTransaction they commit
         * together.
         */
        public void insertAll(String table, List<ContentValues> rows) {
            for (ContentValues values : rows) {
                db().insert(table, null, values);
            }
        }

        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            return db().update(table, values, whereClause, whereArgs);
        }

        public int delete(String table, String whereClause, String[] whereArgs) {
            return db().delete(table, whereClause, whereArgs);
        }

        public long count(String table) {
            return DatabaseUtils.queryNumEntries(db(), table);
        }

        public void execSQL(String sql) {
            db().execSQL(sql);
        }

        public void clearTable(String table) {
            // A null where clause deletes every row but leaves the table.
            delete(table, null, null);
        }

        public void beginTransaction() {
            db().beginTransaction();
        }

        public void setTransactionSuccessful() {
            db().setTransactionSuccessful();
        }

        public void endTransaction() {
            db().endTransaction();
        }

        /** Emits the database to whoever subscribes, on the subscriber's scheduler. */
        public Observable<SQLiteDatabase> observeDatabase(final String tag) {
            // fromCallable defers opening until subscription, so the disk work runs on the
            // subscriber's scheduler; the tag is only logged.
            return Observable.fromCallable(new Callable<SQLiteDatabase>() {
                @Override
                public SQLiteDatabase call() {
                    SogouLogger.debug(tag);
                    return db();
                }
            });
        }
    }
}
