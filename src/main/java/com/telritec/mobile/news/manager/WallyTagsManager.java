/*
 * Looks up ad-targeting info (WallyTagsInfo) for two script types, DFP and NuggAd, through
 * support-library loaders, and keeps results in a static TTL cache. loadWallyTagsDFP and
 * loadWallyTagsNuggAd restart a loader under a time-derived id, and the callback creates a
 * WallyTagsLoaderAsync. In the background, that loader reads the cache, which is keyed on script
 * type, context, page type and position, and on a miss downloads through DataProvider and caches
 * any non-null result. DFP results go to DFPManager only when valid, while NuggAd results go to
 * NuggAdManager unchecked. For DFP, the page type and position are derived from the AdPosition
 * instead of being passed in.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ViewGroup;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.util.cache.TTLCache;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.WallyTagsInfo;
import com.telritec.mobile.news.webservice.DataProvider;

import java.util.Date;

public class WallyTagsManager {

    private static final int WALLY_TAGS__CACHE_MAX_ELEMENTS = 100;
    private static final long WALLY_TAGS__CACHE_TTL = 7200000L;

    private static final String SCRIPT_TYPE__DFP = "DFPMob";
    private static final String SCRIPT_TYPE__NUGG_AD = "NuggAdMob";

    public static final String WALLY_TAGS__DEFAULT__CONTEXT = "/";
    public static final String WALLY_TAGS__DEFAULT__PAGE_TYPE = "/";

    private static final String WALLY_TAGS__PAGE_TYPE__INDEX = "index";
    private static final String WALLY_TAGS__PAGE_TYPE__DETAILS = "details";
    private static final String WALLY_TAGS__PAGE_TYPE__READER = "reader";
    private static final String WALLY_TAGS__PAGE_TYPE__SPLASH = "splash";

    private static final String WALLY_TAGS__EDITION__SMART = "smart";
    private static final String WALLY_TAGS__EDITION__TAB = "tab";

    private static final String WALLY_TAGS__DOMAIN__ANDROID = "android";

    /**
     * Static, so every loader of both script types shares it across calls; the script type is part
     * of the key, so DFP and NuggAd entries for the same context never collide.
     */
    private static TTLCache<String, WallyTagsInfo> sCacheWallyTags = new TTLCache<String, WallyTagsInfo>(WALLY_TAGS__CACHE_MAX_ELEMENTS, WALLY_TAGS__CACHE_TTL);

    private static int getWallyTagsDFPLoaderId(String scriptType, String wtContext, DFPManager.AdPosition adPosition) {
        // The current time in milliseconds is part of the hashed string, so each call normally
        // gets a new id and restartLoader starts a separate loader. It does not replace one
        // running for the same context and position. A null wtContext is formatted as the text
        // "null".
        return Math.abs(String.format(AppManager.getLocale(), "%s%s%d%d", scriptType, wtContext, adPosition.ordinal(), (new Date()).getTime()).hashCode());
    }

    private static int getWallyTagsNuggAdLoaderId(String scriptType, String wtContext) {
        // Same scheme as the DFP id but without a position, so two NuggAd calls for one context
        // still get different ids through the timestamp.
        return Math.abs(String.format(AppManager.getLocale(), "%s%s%d", scriptType, wtContext, (new Date()).getTime()).hashCode());
    }

    private static String getWallyTagsCacheKey(String scriptType, String wtContext, String wtPageType, String wtPosition) {
        // Example: DFP, context "/", page type "index" and position P give "DFPMob_/_index_P"; a
        // null position from getWallyTagsDFPPosition becomes "null" in the key.
        return String.format(AppManager.getLocale(), "%s_%s_%s_%s", scriptType, wtContext, wtPageType, wtPosition);
    }

    static void loadWallyTagsDFP(@NonNull Context context, @NonNull LoaderManager loaderManager, @NonNull DFPManager.AdType adType, @NonNull DFPManager.AdPosition adPosition, boolean isManualImpressionEnabled, @Nullable ViewGroup adContainer, @Nullable String wtContext) {
        // No Bundle is passed; every parameter travels in the callback, which derives page type
        // and position itself.
        loaderManager.restartLoader(getWallyTagsDFPLoaderId(SCRIPT_TYPE__DFP, wtContext, adPosition), null, new WallyTagsDFPLoaderCallback(context, SCRIPT_TYPE__DFP, adType, adPosition, adContainer, wtContext, isManualImpressionEnabled));
    }

    static void loadWallyTagsNuggAd(@NonNull Context context, @NonNull LoaderManager loaderManager, @NonNull String wtContext, @NonNull String wtPageType, @NonNull String wtPosition) {
        // Unlike the DFP path, page type and position come straight from the caller.
        loaderManager.restartLoader(getWallyTagsNuggAdLoaderId(SCRIPT_TYPE__NUGG_AD, wtContext), null, new WallyTagsNuggAdLoaderCallback(context, SCRIPT_TYPE__NUGG_AD, wtContext, wtPageType, wtPosition));
    }

    /*******************************************************************************************************************************************************************************
     * Properties
     *******************************************************************************************************************************************************************************/
    public static String getWallyTagsDomain() {
        return WALLY_TAGS__DOMAIN__ANDROID;
    }

    public static String getWallyTagsEdition(@NonNull Context context) {
        // Large and extra-large screens map to "tab", all others to "smart".
        return AppHelper.isLargeOrXLargeScreen(context)
                ? WALLY_TAGS__EDITION__TAB
                : WALLY_TAGS__EDITION__SMART;
    }

    private static String getWallyTagsPageType(@NonNull DFPManager.AdPosition adPosition) {
        // The splash interstitial maps to "splash", the article banner and IMU to "details", and
        // the reader interstitial to "reader". Every other position, including the native ads and
        // index slots, falls through to "index".
        return DFPManager.AdPosition.INTERSTITIAL_SPLASH == adPosition
                ? WALLY_TAGS__PAGE_TYPE__SPLASH
                : DFPManager.AdPosition.BANNER_ARTICLE == adPosition || DFPManager.AdPosition.IMU_ARTICLE == adPosition
                ? WALLY_TAGS__PAGE_TYPE__DETAILS
                : DFPManager.AdPosition.INTERSTITIAL_READER == adPosition
                ? WALLY_TAGS__PAGE_TYPE__READER
                : WALLY_TAGS__PAGE_TYPE__INDEX;
    }

    private static String getWallyTagsDFPPosition(@NonNull DFPManager.AdPosition adPosition) {
        // The index and splash interstitials share the home-page interstitial constant. A position
        // not listed yields null, which then goes into the cache key and the download request.
        return DFPManager.AdPosition.INTERSTITIAL_INDEX == adPosition || DFPManager.AdPosition.INTERSTITIAL_SPLASH == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__HOME_PAGE_INTERSTITIAL
                : DFPManager.AdPosition.BANNER_INDEX == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__HOME_PAGE_BANNER
                : DFPManager.AdPosition.IMU_INDEX == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__HOME_PAGE_PAVE
                : DFPManager.AdPosition.NATIVE_AD_1 == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__HOME_PAGE_NATIVE_AD_1
                : DFPManager.AdPosition.NATIVE_AD_2 == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__HOME_PAGE_NATIVE_AD_2
                : DFPManager.AdPosition.NATIVE_AD_3 == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__HOME_PAGE_NATIVE_AD_3
                : DFPManager.AdPosition.BANNER_ARTICLE == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__ARTICLE_BANNER
                : DFPManager.AdPosition.IMU_ARTICLE == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__ARTICLE_PAVE
                : DFPManager.AdPosition.INTERSTITIAL_READER == adPosition
                ? DFPManager.WALLY_TAGS__POSITION__DFP__READER_INTERSTITIAL
                : null;
    }

    /*******************************************************************************************************************************************************************************
     * Loader Callback
     *******************************************************************************************************************************************************************************/
    private static class WallyTagsDFPLoaderCallback implements LoaderManager.LoaderCallbacks<WallyTagsInfo> {

        private Context mContext = null;
        private String mScriptType = null;
        private DFPManager.AdType mAdType = null;
        private DFPManager.AdPosition mAdPosition = null;
        private ViewGroup mAdContainer = null;
        private String mWtContext = null;
        private boolean mIsManualImpressionEnabled = false;
        /**
         * Unlike the other fields, these two are not constructor arguments; the constructor
         * computes them from mAdPosition.
         */
        private String mWtPageType = null;
        private String mWtPosition = null;

        WallyTagsDFPLoaderCallback(@NonNull Context context, @NonNull String scriptType, @NonNull DFPManager.AdType adType, @NonNull DFPManager.AdPosition adPosition, @Nullable ViewGroup adContainer, @Nullable String wtContext, boolean isManualImpressionEnabled) {
            mContext = context;
            mScriptType = scriptType;
            mAdType = adType;
            mAdPosition = adPosition;
            mAdContainer = adContainer;
            mIsManualImpressionEnabled = isManualImpressionEnabled;
            mWtContext = wtContext;
            // Computed once here and reused for logging, loader creation and the cache key, so
            // they stay consistent for the lifetime of this callback.
            mWtPageType = getWallyTagsPageType(mAdPosition);
            mWtPosition = getWallyTagsDFPPosition(mAdPosition);
        }

        @Override
        public Loader<WallyTagsInfo> onCreateLoader(int id, Bundle args) {
            LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "onCreateLoader(): Get WallyTags info for: [PageType: %s]  [Context: %s]  [Position: %s]", mWtPageType, mWtContext, mWtPosition));
            // The id and args are ignored; the loader is built only from the values captured in
            // the constructor.
            return new WallyTagsLoaderAsync(mScriptType, mContext, mWtContext, mWtPageType, mWtPosition);
        }

        @Override
        public void onLoadFinished(Loader<WallyTagsInfo> loader, WallyTagsInfo wallyTagsInfo) {
            // Only a non-null result that passes isValid reaches DFPManager; otherwise the error
            // message, or a null notice, is logged and nothing is handed on.
            if ((wallyTagsInfo != null) && wallyTagsInfo.isValid()) {
                LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "onLoadFinished(): Result WallyTags info for: [PageType: %s]  [Context: %s]  [Position: %s] => [AdUnit :%s]", mWtPageType, mWtContext, mWtPosition, wallyTagsInfo.getUnitId()));
                DFPManager.onGetWallyTagsInfo(mContext, wallyTagsInfo, mAdType, mAdPosition, mAdContainer, mIsManualImpressionEnabled);
            } else {
                // Error when fetching WallyTag info
                LogsManager.log(LogsManager.LogType.WALLY_TAGS, (wallyTagsInfo!=null)
                        ? wallyTagsInfo.getErrorMessage()
                        : "WallyTags is Null");
            }
        }

        @Override
        public void onLoaderReset(Loader<WallyTagsInfo> loader) {
            // Only logs; the callback holds nothing that depends on the loader's data.
            LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "onLoaderReset(): Rest call WallyTags info for: [PageType: %s]  [Context: %s]  [Position: %s]", mWtPageType, mWtContext, mWtPosition));
        }

    }

    private static class WallyTagsNuggAdLoaderCallback implements LoaderManager.LoaderCallbacks<WallyTagsInfo> {

        private Context mContext = null;
        private String mScriptType = null;
        private String mWtContext = null;
        private String mWtPageType = null;
        private String mWtPosition = null;

        WallyTagsNuggAdLoaderCallback(@NonNull Context context, @NonNull String scriptType, @NonNull String wtContext, @NonNull String wtPageType, @NonNull String wtPosition) {
            mContext = context;
            mScriptType = scriptType;
            mWtContext = wtContext;
            mWtPageType = wtPageType;
            mWtPosition = wtPosition;
        }

        @Override
        public Loader<WallyTagsInfo> onCreateLoader(int id, Bundle args) {
            LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "onCreateLoader(): Get WallyTags info for: [PageType: %s]  [Context: %s]  [Position: %s]", mWtPageType, mWtContext, mWtPosition));
            return new WallyTagsLoaderAsync(mScriptType, mContext, mWtContext, mWtPageType, mWtPosition);
        }

        @Override
        public void onLoadFinished(Loader<WallyTagsInfo> loader, WallyTagsInfo wallyTagsInfo) {
            // There is no null or validity check here, so NuggAdManager receives whatever the
            // loader returned, null included.
            NuggAdManager.onGetWallyTagsInfo(mContext, wallyTagsInfo);
        }

        @Override
        public void onLoaderReset(Loader<WallyTagsInfo> loader) {}

    }

    /**
     * Shared by both callbacks; loadInBackground does the cache lookup and download, with the four
     * strings fixed at construction.
     */
    private static class WallyTagsLoaderAsync extends AbstractAsyncTaskLoader<WallyTagsInfo> {

        private String mScriptType = null;
        private String mWtContext = null;
        private String mWtPageType = null;
        private String mWtPosition = null;

        WallyTagsLoaderAsync(@NonNull String scriptType, @NonNull Context context, @NonNull String wtContext, @NonNull String wtPageType, @NonNull String wtPosition) {
            super(context);
            mScriptType = scriptType;
            mWtContext = wtContext;
            mWtPageType = wtPageType;
            mWtPosition = wtPosition;
        }

        @Override
        public WallyTagsInfo loadInBackground() {

            WallyTagsInfo wallyTagsInfo = null;

            // Load Data or from Cache
            String wtKey = getWallyTagsCacheKey(mScriptType, mWtContext, mWtPageType, mWtPosition);

            // A hit returns immediately without any network access.
            wallyTagsInfo = sCacheWallyTags.getValue(wtKey);

            if (wallyTagsInfo != null) {

                LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "loadWallyTag(): Get WallyTags info from cache for: %s", wtKey));

            } else {

                LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "loadWallyTag(): Download WallyTags info for: %s", wtKey));

                // The argument order here puts page type before context, unlike this class's
                // constructor and cache key.
                wallyTagsInfo = DataProvider.getWallyTagsInfo(getContext(), mScriptType, mWtPageType, mWtContext, mWtPosition);

                // A null result is not cached, so the next request for the same key downloads
                // again.
                if (wallyTagsInfo == null) {

                    LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "onLoadFinished(): No information for: %s", wtKey));

                } else {

                    LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "onLoadFinished(): Caching for: %s", wtKey));

                    // Any non-null result is cached, including one whose isValid is false, so that
                    // result is served from the cache to later requests for this key until it
                    // expires.
                    sCacheWallyTags.putValue(wtKey, wallyTagsInfo);

                }

            }

            // Null when the download produced nothing; each callback handles that case itself.
            return wallyTagsInfo;
        }

    }

}
