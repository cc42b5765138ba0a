package com.telritec.mobile.news.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Kiosk preferences: the daily newspaper shown on the news home, and the newspapers whose zip the
 * system DownloadManager is fetching (each with its download reference), kept as Gson JSON.
 */
public class PreferencesManager {

    private static final String TAG = PreferencesManager.class.getSimpleName();

    private static final String PREFS_NEWSPAPERS = "prefs_newspapers";
    private static final String PREFS_NEWSPAPERS_DAILY_NEWSPAPER_DATE = "prefs_newspapers_dailyNewspaper_date";
    private static final String PREFS_NEWSPAPERS_DAILY_NEWSPAPER_FULL_URL = "prefs_newspapers_dailyNewspaper_fullUrl";
    private static final String PREFS_NEWSPAPERS_DAILY_NEWSPAPER_IS_ON_DISK = "prefs_newspapers_dailyNewspaper_isOnDisk";
    private static final String PREFS_NEWSPAPERS_DAILY_NEWSPAPER_IS_PURCHASED = "prefs_newspapers_dailyNewspaper_isPurchased";
    private static final String PREFS_READER_DOWNLOADING_NEWSPAPERS = "prefs_reader_downloadingNewspapers";

    /**
     * Gson for the app's own stores (these preferences, the SQLite managers): dates as text with
     * milliseconds, so an entity read back still equals the one stored.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NEWSPAPERS, Context.MODE_PRIVATE);
    }

    /*------------------------------------ Daily newspaper ----------------------------------------*/

    /** Time in ms of the daily newspaper, 0 when none. */
    public static long getPrefsNewspapersDailyNewspaperDate(Context context) {
        return getPrefs(context).getLong(PREFS_NEWSPAPERS_DAILY_NEWSPAPER_DATE, 0);
    }

    public static void setPrefsNewspapersDailyNewspaperDate(Context context, long date) {
        getPrefs(context).edit().putLong(PREFS_NEWSPAPERS_DAILY_NEWSPAPER_DATE, date).apply();
    }

    /** Cover URL (thumbnail full URL) of the daily newspaper, null when none. */
    public static String getPrefsNewspapersDailyNewspaperFullUrl(Context context) {
        return getPrefs(context).getString(PREFS_NEWSPAPERS_DAILY_NEWSPAPER_FULL_URL, null);
    }

    public static void setPrefsNewspapersDailyNewspaperFullUrl(Context context, String fullUrl) {
        getPrefs(context).edit().putString(PREFS_NEWSPAPERS_DAILY_NEWSPAPER_FULL_URL, fullUrl).apply();
    }

    public static boolean getPrefsNewspapersDailyNewspaperIsOnDisk(Context context) {
        return getPrefs(context).getBoolean(PREFS_NEWSPAPERS_DAILY_NEWSPAPER_IS_ON_DISK, false);
    }

    public static void setPrefsNewspapersDailyNewspaperIsOnDisk(Context context, boolean isOnDisk) {
        getPrefs(context).edit().putBoolean(PREFS_NEWSPAPERS_DAILY_NEWSPAPER_IS_ON_DISK, isOnDisk).apply();
    }

    public static boolean getPrefsNewspapersDailyNewspaperIsPurchased(Context context) {
        return getPrefs(context).getBoolean(PREFS_NEWSPAPERS_DAILY_NEWSPAPER_IS_PURCHASED, false);
    }

    public static void setPrefsNewspapersDailyNewspaperIsPurchased(Context context, boolean isPurchased) {
        getPrefs(context).edit().putBoolean(PREFS_NEWSPAPERS_DAILY_NEWSPAPER_IS_PURCHASED, isPurchased).apply();
    }

    /** The daily newspaper is known by its cover URL, unique to each newspaper. */
    public static boolean isPrefsNewspapersDailyNewspaper(Context context, REPNewspaper newspaper) {
        String fullUrl = getPrefsNewspapersDailyNewspaperFullUrl(context);
        return fullUrl != null && fullUrl.equals(newspaper.getThumbnailFullUrl());
    }

    /*------------------------------------ Downloading newspapers ----------------------------------------*/

    /**
     * Newspapers being downloaded, each with its download reference. Never null.
     */
    public static synchronized List<REPNewspaper> getAllPrefsReaderDownloadingNewspaper(Context context) {
        String json = getPrefs(context).getString(PREFS_READER_DOWNLOADING_NEWSPAPERS, null);
        List<REPNewspaper> newspapers = TextUtils.isEmpty(json) ? null
                : GSON.<List<REPNewspaper>>fromJson(json, new TypeToken<ArrayList<REPNewspaper>>() {}.getType());
        return newspapers != null ? newspapers : new ArrayList<REPNewspaper>();
    }

    /**
     * Stores the newspaper (with its download reference) in place of any entry with the same id.
     */
    public static synchronized void addPrefsReaderDownloadingNewspaper(Context context, REPNewspaper newspaper) {
        List<REPNewspaper> newspapers = getAllPrefsReaderDownloadingNewspaper(context);
        removeById(newspapers, newspaper.getId());
        newspapers.add(newspaper);
        saveDownloadingNewspapers(context, newspapers);
    }

    public static synchronized void removePrefsReaderDownloadingNewspaper(Context context, REPNewspaper newspaper) {
        List<REPNewspaper> newspapers = getAllPrefsReaderDownloadingNewspaper(context);
        if (removeById(newspapers, newspaper.getId())) {
            saveDownloadingNewspapers(context, newspapers);
        }
    }

    private static boolean removeById(List<REPNewspaper> newspapers, String id) {
        boolean removed = false;
        for (Iterator<REPNewspaper> iterator = newspapers.iterator(); iterator.hasNext(); ) {
            if (TextUtils.equals(iterator.next().getId(), id)) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static void saveDownloadingNewspapers(Context context, List<REPNewspaper> newspapers) {
        getPrefs(context).edit().putString(PREFS_READER_DOWNLOADING_NEWSPAPERS, GSON.toJson(newspapers)).apply();
    }
}
