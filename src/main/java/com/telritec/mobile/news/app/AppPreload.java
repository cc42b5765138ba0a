package com.telritec.mobile.news.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.manager.dpi.MenuManager;

import java.util.List;

/**
 * Work started at the splash screen, before the first screen needs it: the news menu download.
 */
public class AppPreload {

    private static final String TAG = AppPreload.class.getSimpleName();

    private static final int LOADER__MENU_NEWS = 2;

    /**
     * Starts the news menu download in the background when the cached menu is out of date.
     *
     * @param context       the application context
     * @param loaderManager the splash screen's loader manager
     */
    public static void preloadApplication(Context context, LoaderManager loaderManager) {
        if (MenuManager.needToDownloadMenuNews()) {
            loaderManager.restartLoader(LOADER__MENU_NEWS, null, new MenuNewsLoaderCallback(context));
        }
    }

    /**
     * Nothing waits for the result: MenuManager keeps the menu for the screens.
     */
    private static class MenuNewsLoaderCallback implements LoaderManager.LoaderCallbacks<List<DPISection>> {

        private final Context mContext;

        MenuNewsLoaderCallback(Context context) {
            mContext = context;
        }

        @Override
        public Loader<List<DPISection>> onCreateLoader(int id, Bundle args) {
            return new NewsActivity.MenuNewsLoaderAsync(mContext, false);
        }

        @Override
        public void onLoadFinished(Loader<List<DPISection>> loader, List<DPISection> sections) {
        }

        @Override
        public void onLoaderReset(Loader<List<DPISection>> loader) {
        }
    }
}
