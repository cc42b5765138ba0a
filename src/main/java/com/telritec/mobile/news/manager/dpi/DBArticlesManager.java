/*
 * Keeps favourite articles in one SQLite table keyed by article id, each row holding the article
 * as JSON from PreferencesManager.GSON. init must run first, because contains, toggle and getAll
 * all go through the helper it builds. toggle is the only writer and flips whether an article is
 * stored; getAll rebuilds the articles from their JSON.
 */
package com.telritec.mobile.news.manager.dpi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.manager.PreferencesManager;

import java.util.ArrayList;

/**
 * Favourite articles, stored in SQLite as their Gson JSON under the article id.
 */
public class DBArticlesManager {

    private static final String TAG = DBArticlesManager.class.getSimpleName();

    private static final String DB_NAME = "favorites.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "favorites";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_JSON = "json";

    private static SQLiteOpenHelper sHelper;

    public static void init(Context context) {
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The id primary key allows one row per article, so an article is stored at most
                // once.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_JSON + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static boolean contains(String articleId) {
        return DatabaseUtils.queryNumEntries(sHelper.getReadableDatabase(), TABLE, COLUMN_ID + " = ?", new String[]{articleId}) > 0;
    }

    /**
     * Adds the article when absent, removes it when present.
     */
    public static synchronized void toggle(DPIArticle article) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        // Deleting first both tests and removes in one step: zero rows deleted means the article
        // was absent, so it is inserted; toggling the same id twice leaves no row.
        if (db.delete(TABLE, COLUMN_ID + " = ?", new String[]{article.getId()}) == 0) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, article.getId());
            values.put(COLUMN_JSON, PreferencesManager.GSON.toJson(article));
            db.insert(TABLE, null, values);
        }
    }

    /**
     * All favourites, the most recently added first.
     */
    public static ArrayList<DPIArticle> getAll() {
        ArrayList<DPIArticle> articles = new ArrayList<>();
        // Each insert takes a rowid above every existing one, and a removed then re-added article
        // gets a new one, so descending rowid puts the latest added first.
        Cursor cursor = sHelper.getReadableDatabase().query(TABLE, new String[]{COLUMN_JSON}, null, null, null, null, "rowid DESC");
        try {
            while (cursor.moveToNext()) {
                articles.add(PreferencesManager.GSON.fromJson(cursor.getString(0), DPIArticle.class));
            }
        } finally {
            // Closing in finally releases the cursor even when parsing a row throws.
            cursor.close();
        }
        return articles;
    }
}
