package com.telritec.mobile.news.manager.replica;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.receiver.DownloadBroadcastReceiver;

/**
 * Newspaper downloads of the system DownloadManager: the newspapers being downloaded are kept in
 * PreferencesManager until their download ends.
 */
public class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * Nothing to prepare: the downloading list lives in PreferencesManager.
     */
    public static void init() {
    }

    /**
     * Handles, like a completion broadcast, the downloads of the list that ended while the app was
     * away (no receiver was registered to hear them).
     */
    public static void handleDownloadsEnded(Context context) {
        for (REPNewspaper newspaper : PreferencesManager.getAllPrefsReaderDownloadingNewspaper(context)) {
            android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
            query.setFilterById(newspaper.getDownloadReference());
            Cursor cursor = DownloadBroadcastReceiver.getDownloadManager(context).query(query);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                if (android.app.DownloadManager.STATUS_SUCCESSFUL == status) {
                    downloadComplete(context, null, newspaper);
                    DownloadBroadcastReceiver.renameZipOnDownloadFinished(Uri.parse(cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI))).getPath());
                    ReaderManager.installNewspaperInBackground(context, newspaper);
                } else if (android.app.DownloadManager.STATUS_FAILED == status) {
                    downloadComplete(context, null, newspaper);
                    ReaderManager.onInstallFailed(context, newspaper);
                }
            }
            cursor.close();
        }
    }

    /**
     * The download of the newspaper ended: it leaves the downloading list.
     */
    public static void downloadComplete(Context context, DownloadBroadcastReceiver receiver, REPNewspaper newspaper) {
        PreferencesManager.removePrefsReaderDownloadingNewspaper(context, newspaper);
    }
}
