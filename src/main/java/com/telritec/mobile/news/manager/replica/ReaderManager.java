package com.telritec.mobile.news.manager.replica;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractStoreActivity;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.receiver.DownloadBroadcastReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Replica newspapers on disk: unzips a downloaded zip, records the newspaper as downloaded and
 * deletes it again.
 */
public class ReaderManager {

    private static final String TAG = ReaderManager.class.getSimpleName();

    public static final String BROADCAST__NEWSPAPERS_UPDATED = "broadcast.newspapers_updated";

    /** Workflow ids given to AbstractStoreActivity.onNewspaperWorkflowSuccess. */
    public static final int WORKFLOW__DOWNLOAD = 1;

    /**
     * Deletes the zip, the unzipped folder and the downloaded row of the newspaper; a purchase stays
     * recorded.
     */
    public static void deleteNewspaper(Context context, REPNewspaper newspaper) {
        new File(newspaper.getZipAbsolutePath()).delete();
        deleteRecursively(new File(newspaper.getUnzippedFilesFolderAbsolutePath()));
        DBNewspapersManager.delete(DBNewspapersManager.DB.DOWNLOADED_NEWSPAPERS, newspaper);
        if (PreferencesManager.isPrefsNewspapersDailyNewspaper(context, newspaper)) {
            PreferencesManager.setPrefsNewspapersDailyNewspaperIsOnDisk(context, false);
        }
    }

    /**
     * Called once the zip download ended (renamed to its ".zip" name on success). On success the zip
     * is unzipped on a loader, then the newspaper is recorded and the store activity told; on
     * failure the partial files are deleted and the user told.
     */
    public static void onDownloadFinished(Activity activity, LoaderManager loaderManager, REPNewspaper newspaper, boolean isSuccess) {
        if (isSuccess) {
            loaderManager.restartLoader(Math.abs(("unzip" + newspaper.getId()).hashCode()), null, new UnzipLoaderCallback(activity, loaderManager, newspaper));
        } else {
            onInstallFailed(activity, newspaper);
        }
    }

    /**
     * Same as a successful onDownloadFinished without a screen: unzips on a background thread, for
     * downloads that ended while the app was away.
     */
    static void installNewspaperInBackground(final Context context, final REPNewspaper newspaper) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return installNewspaper(context, newspaper);
            }

            @Override
            protected void onPostExecute(Boolean isInstalled) {
                if (isInstalled) {
                    sendNewspapersUpdated(context);
                } else {
                    onInstallFailed(context, newspaper);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static void onInstallFailed(Context context, REPNewspaper newspaper) {
        new File(DownloadBroadcastReceiver.getNewspaperTempZipPath(newspaper)).delete();
        deleteNewspaper(context, newspaper);
        Toast.makeText(context, R.string.toast__reader__download_failed, Toast.LENGTH_LONG).show();
    }

    private static void sendNewspapersUpdated(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST__NEWSPAPERS_UPDATED));
    }

    /**
     * Unzips the newspaper zip into its folder, then records it as downloaded (and the daily
     * newspaper as on disk). Runs off the main thread. False when the zip cannot be read.
     */
    private static boolean installNewspaper(Context context, REPNewspaper newspaper) {
        try {
            unzip(new File(newspaper.getZipAbsolutePath()), new File(newspaper.getUnzippedFilesFolderAbsolutePath()));
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e, true);
            return false;
        }
        DBNewspapersManager.save(DBNewspapersManager.DB.DOWNLOADED_NEWSPAPERS, newspaper);
        if (PreferencesManager.isPrefsNewspapersDailyNewspaper(context, newspaper)) {
            PreferencesManager.setPrefsNewspapersDailyNewspaperIsOnDisk(context, true);
        }
        return true;
    }

    /**
     * Throws when the file is not a zip holding at least one entry.
     */
    private static void unzip(File zip, File folder) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            byte[] buffer = new byte[8192];
            int entries = 0;
            for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry(), entries++) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream outputStream = new FileOutputStream(file);
                try {
                    int read;
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                } finally {
                    outputStream.close();
                }
            }
            if (entries == 0) {
                throw new IOException("No entry in " + zip);
            }
        } finally {
            zipInputStream.close();
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /*------------------------------------ Loader ----------------------------------------*/

    private static class UnzipLoaderCallback implements LoaderManager.LoaderCallbacks<Boolean> {

        private Activity mActivity;
        private LoaderManager mLoaderManager;
        private REPNewspaper mNewspaper;

        UnzipLoaderCallback(Activity activity, LoaderManager loaderManager, REPNewspaper newspaper) {
            mActivity = activity;
            mLoaderManager = loaderManager;
            mNewspaper = newspaper;
        }

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new UnzipLoaderAsync(mActivity, mNewspaper);
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean isInstalled) {
            // Destroyed at once, so a restarted screen is not given the kept result a second time.
            mLoaderManager.destroyLoader(loader.getId());
            if (isInstalled) {
                sendNewspapersUpdated(mActivity);
                if (mActivity instanceof AbstractStoreActivity) {
                    ((AbstractStoreActivity) mActivity).onNewspaperWorkflowSuccess(mNewspaper, WORKFLOW__DOWNLOAD);
                }
            } else {
                onInstallFailed(mActivity, mNewspaper);
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    }

    private static class UnzipLoaderAsync extends AbstractAsyncTaskLoader<Boolean> {

        private REPNewspaper mNewspaper;

        UnzipLoaderAsync(Context context, REPNewspaper newspaper) {
            super(context);
            mNewspaper = newspaper;
        }

        @Override
        public Boolean loadInBackground() {
            return installNewspaper(getContext(), mNewspaper);
        }
    }
}
