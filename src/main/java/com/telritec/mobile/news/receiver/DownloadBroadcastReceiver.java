/*
 * Queues replica newspaper ZIP downloads through the system DownloadManager and reacts to its
 * completion broadcast. startDownload writes each file under a ".tmp" name and returns the
 * download id, which the newspaper must carry as its download reference. onReceive matches a
 * completed id against the newspapers stored as downloading in preferences, renames the finished
 * file to drop ".tmp", sends an analytics event on success, and reports the outcome to
 * ReaderManager. The activity and LoaderManager given at construction are shared by all instance
 * methods. registerDownloadEndedBroadcastReceiver must run before completions reach onReceive.
 */
package com.telritec.mobile.news.receiver;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.LoaderManager;

import com.telritec.mobile.common.exception.ExternalStorageUnmountedException;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = DownloadBroadcastReceiver.class.getSimpleName();

    /**
     * Used for the download destination, for registering the receiver and for the ReaderManager
     * callback, even when onReceive is handed a different context.
     */
    private Activity mActivity;
    private LoaderManager mLoaderManager;

    public DownloadBroadcastReceiver(Activity activity, LoaderManager loaderManager) {
        this.mActivity = activity;
        this.mLoaderManager = loaderManager;
    }

    public long startDownload(REPNewspaper newspaper) throws ExternalStorageUnmountedException {
        Uri uri = Uri.parse(newspaper.getZipUrl());
        // The date is formatted in the app locale with the full day and month names, then
        // capitalized, giving "<edition> - <date>" as the notification title.
        String date = StringUtils.capitalize(new SimpleDateFormat("EEEE dd MMMM yyyy", AppManager.getLocale()).format(newspaper.getDate()));
        String title = String.format(AppManager.getLocale(), "%s - %s", newspaper.getEditionName(), date);
        if (newspaper.isSupplement()) {
            title = String.format(AppManager.getLocale(), "%s - %s", newspaper.getSupplementName(), date);
        }

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Only the file name of the ".tmp" path is kept, so the file lands in the activity's
        // external Downloads files directory. It ends in ".tmp" until renameZipOnDownloadFinished
        // strips it.
        request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, new File(getNewspaperTempZipPath(newspaper)).getName());
        request.setMimeType("application/zip");
        Map<String, String> headers = WebserviceHelper.getDownloadHttpRequestHeaders(mActivity);
        // A null header map means the request is sent with no extra headers.
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addRequestHeader(key, headers.get(key));
            }
        }

        // Any local copy of this newspaper is deleted before the new download is queued.
        ReaderManager.deleteNewspaper(mActivity, newspaper);

        return DownloadBroadcastReceiver.getDownloadManager(mActivity).enqueue(request);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is -1 when the extra is absent, so normally no stored newspaper matches and
        // nothing happens.
        long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        for (REPNewspaper newspaper : PreferencesManager.getAllPrefsReaderDownloadingNewspaper(context)) {
            if (reference != newspaper.getDownloadReference()) {
                continue;
            }
            // Called before the status is checked, so it runs for failed downloads as well as
            // successful ones.
            com.telritec.mobile.news.manager.replica.DownloadManager.downloadComplete(context, this, newspaper);
            boolean isSuccess = false;

            // Checks if dpnewspaper download is ok

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(reference);
            Cursor cursor = DownloadBroadcastReceiver.getDownloadManager(context).query(query);

            // With no row for this id, isSuccess stays false and the newspaper is reported as
            // failed.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);

                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // The local URI points at the ".tmp" file; its path is renamed to the final
                    // ZIP name.
                    DownloadBroadcastReceiver.renameZipOnDownloadFinished(Uri.parse(fileUri).getPath());

                    // Analytics label such as "/ABC|42", built from the external reference and the
                    // id.
                    String pageAnalytics = String.format("/%s|%s", newspaper.getLExtRef(), newspaper.getId());
                    AnalyticsManager.sendGAEvent(context, context.getString(R.string.analytics_event_category_journal), context.getString(R.string.analytics_event_journal_downloadSuccess), pageAnalytics);
                    isSuccess = true;
                }
            }
            ReaderManager.onDownloadFinished(mActivity, mLoaderManager, newspaper, isSuccess);
            // The cursor is closed only after the ReaderManager callback returns.
            cursor.close();
            // Only the first newspaper with this reference is handled.
            break;
        }
    }

    public void registerDownloadEndedBroadcastReceiver() {
        mActivity.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterDownloadEndedBroadcastReceiver() {
        if (mActivity != null) {
            try {
                mActivity.unregisterReceiver(this);
            } catch (IllegalArgumentException illegalArgument) {
                ExceptionHelper.handleException(TAG, illegalArgument, true);
            }
        }
    }

    public void cancelDownload(long ref) {
        // DownloadManager.remove cancels the download and deletes any file it has written.
        DownloadBroadcastReceiver.getDownloadManager(mActivity).remove(ref);
    }

    public static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static String getNewspaperTempZipPath(REPNewspaper newspaper) {
        // Appends ".tmp" to the newspaper's ZIP path, e.g. "/files/paper.zip" becomes
        // "/files/paper.zip.tmp".
        return String.format(AppManager.getLocale(), "%s.tmp", new File(newspaper.getZipAbsolutePath()));
    }

    public static void renameZipOnDownloadFinished(String zipName) {
        // Paths that do not end in ".tmp" are left untouched.
        if (zipName.endsWith(".tmp")) {
            File from = new File(zipName);
            // Cuts at the last ".tmp", e.g. "/d/paper.zip.tmp" gives "/d/paper.zip".
            String newName = zipName.substring(0, zipName.lastIndexOf(".tmp"));
            // If text follows ".zip", it is dropped: "/d/paper.zip-1" becomes "/d/paper.zip".
            if (!newName.endsWith(".zip") && newName.matches(".*\\.zip.+$")) {
                newName = newName.replaceAll("(.*)\\.zip.+$", "$1.zip");
            }
            File to = new File(newName);
            // An existing file at the target is deleted first so the rename replaces the older
            // copy; the results of delete and renameTo are not checked.
            if (to.exists()) {
                to.delete();
            }
            from.renameTo(to);
        }
    }

    public static boolean isNewspaperDownloading(Context context, REPNewspaper newspaper) {
        boolean isDownloading = false;
        // A reference of 0 means no download was recorded, so no query is made.
        if (newspaper.getDownloadReference() != 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(newspaper.getDownloadReference());
            Cursor c = DownloadBroadcastReceiver.getDownloadManager(context).query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    // Only a running download counts; pending, paused, failed or finished ones
                    // give false.
                    case DownloadManager.STATUS_RUNNING:
                        isDownloading = true;
                        break;
                }
            }
            if (c != null) {
                c.close();
            }
        }
        return isDownloading;
    }
}
