package com.telritec.mobile.news.manager.replica;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.manager.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Newspapers stored in SQLite as their Gson JSON, one row per newspaper id and DB list: purchased,
 * or downloaded (zip unzipped on disk); a purchased newspaper once downloaded is in both.
 */
public class DBNewspapersManager {

    private static final String TAG = DBNewspapersManager.class.getSimpleName();

    public enum DB {
        /** Purchased newspapers, with or without their file on disk. */
        PURCHASES_EMPTY_NEWSPAPERS,
        /** Newspapers downloaded and unzipped, readable in ReaderActivity. */
        DOWNLOADED_NEWSPAPERS
    }

    private static final String DB_NAME = "newspapers.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "newspapers";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DB = "db";
    private static final String COLUMN_JSON = "json";

    private static SQLiteOpenHelper sHelper;

    public static void init(Context context) {
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT NOT NULL, " + COLUMN_DB + " TEXT NOT NULL, " + COLUMN_JSON + " TEXT NOT NULL, PRIMARY KEY (" + COLUMN_ID + ", " + COLUMN_DB + "))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static int count(DB db) {
        return (int) DatabaseUtils.queryNumEntries(sHelper.getReadableDatabase(), TABLE, COLUMN_DB + " = ?", new String[]{db.name()});
    }

    /**
     * The newspapers of one list, newest first.
     */
    public static List<REPNewspaper> getAll(DB db) {
        List<REPNewspaper> newspapers = query(COLUMN_DB + " = ?", new String[]{db.name()});
        Collections.sort(newspapers);
        return newspapers;
    }

    /**
     * The downloaded newspaper with this id, null when it is not on disk.
     */
    public static REPNewspaper get(String id) {
        List<REPNewspaper> newspapers = query(COLUMN_ID + " = ? AND " + COLUMN_DB + " = ?", new String[]{id, DB.DOWNLOADED_NEWSPAPERS.name()});
        return newspapers.isEmpty() ? null : newspapers.get(0);
    }

    /**
     * Inserts the newspaper in the given list, or updates its row there.
     */
    public static void save(DB db, REPNewspaper newspaper) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, newspaper.getId());
        values.put(COLUMN_DB, db.name());
        values.put(COLUMN_JSON, PreferencesManager.GSON.toJson(newspaper));
        sHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes the newspaper from every list.
     */
    public static void delete(REPNewspaper newspaper) {
        sHelper.getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[]{newspaper.getId()});
    }

    /**
     * Deletes the newspaper from the given list.
     */
    public static void delete(DB db, REPNewspaper newspaper) {
        sHelper.getWritableDatabase().delete(TABLE, COLUMN_ID + " = ? AND " + COLUMN_DB + " = ?", new String[]{newspaper.getId(), db.name()});
    }

    private static List<REPNewspaper> query(String selection, String[] selectionArgs) {
        List<REPNewspaper> newspapers = new ArrayList<>();
        Cursor cursor = sHelper.getReadableDatabase().query(TABLE, new String[]{COLUMN_JSON}, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                newspapers.add(PreferencesManager.GSON.fromJson(cursor.getString(0), REPNewspaper.class));
            }
        } finally {
            cursor.close();
        }
        return newspapers;
    }
}
