package com.telritec.mobile.news.manager.dpi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.telritec.mobile.common.exception.WebserviceException;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.util.CryptographyUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.interfaces.manager.IArticlesManager;
import com.telritec.mobile.news.parser.RSSArticlesParser;
import com.telritec.mobile.news.parser.dpi.DPIArticlesParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This manager is responsible to retrieve articles from local cache according to a specific {@link DPISection} and a dpi public page number.<br />
 * This manager is also responsible to download from webservice what it needs. This is the "bridge" between webservice and cache.<br />
 * Others classes could acces to the cache directly if there are not need to be inform about a non-finished download.<br />
 * This manager is also in charge of interface with the user view.
 * 
 */
public class ArticlesManager {

    // ///////////////
    // Private Members
    // ///////////////

    private static final String TAG = ArticlesManager.class.getSimpleName();

    /**
     * Persistent cache, stored in shared preferences
     */
    private static SharedPreferences mCacheL2;
    /**
     * This cache is used as the quickest
     */
    private static HashMap<String, TreeMap<Integer, ArrayList<DPIArticle>>> sCacheL1;

    /**
     * Maximun number of sections too keep inthe cache
     */
    private static final int CACHE__NBR_ELEMENTS = 50;

    /**
     * Keep track of when a section will content new data
     */
    private static LruCache<String, SectionCacheEntry> sNextUpdate;
    /**
     * Timeout of the cache (in ms)
     */
    private static final long CACHE__NEXT_UPDATE = 30 * DateUtils.SECOND_IN_MILLIS;

    /**
     * Notify the view about changes.
     */
    private static IArticlesManager mIArticlesManager;

    public static final int ARTICLE_VERSION = 2;

    /**
     * Next update time and download status of a given section.
     */
    private static class SectionCacheEntry {

        /**
         * 0 makes a new entry always due: needToUpdate returns true until page 0 has been
         * downloaded once.
         */
        private long mNextUpdate = 0;
        private SectionStatus mSectionStatus = SectionStatus.IDLE;

        long getNextUpdate() {
            return mNextUpdate;
        }

        void setNextUpdate(long nextUpdate) {
            mNextUpdate = nextUpdate;
        }

        public SectionStatus getStatus() {
            return mSectionStatus;
        }

        public void setStatus(SectionStatus sectionStatus) {
            mSectionStatus = sectionStatus;
        }
    }

    public enum SectionStatus {
        IDLE, DOWNLOADING;
    }

    // ///////////////
    // Public Methods
    // ///////////////

    /**
     * Must be called before any other method. <br />
     * <b>Mandatory</b>
     */
    public static void init(Context context) {

        // The cache methods dereference these fields, so they fail with NullPointerException until
        // init has run.
        sCacheL1 = new HashMap<>();
        mCacheL2 = context.getSharedPreferences(context.getString(R.string.prefs_article), Context.MODE_PRIVATE);

        // Holds at most 50 sections. An evicted section is recreated by getCacheEntry with next
        // update 0 and status IDLE, so it looks due and idle again.
        sNextUpdate = new LruCache<>(CACHE__NBR_ELEMENTS);
    }

    /**
     * Register a listener for events notifications.
     */
    public static void registerIArticlesManager(IArticlesManager iArticlesManager) {
        mIArticlesManager = iArticlesManager;
    }

    /**
     * Get the articles for a given section and a given in public page number. Unless readOnly, it will also trigger a download.
     * 
     * @param section The section to query for.
     * @param pageNumber The article page number in the section.
     * @param readOnly Only read from the cache, without downloading.
     * @return An array list of DPIArticle or null if not available.
     */
    public static ArrayList<DPIArticle> getArticles(Activity activity, DPISection section, int pageNumber, boolean readOnly) {

        if (!readOnly) {

            // no network: nothing is returned, not even the cache
            if (!AppHelper.isNetworkConnection(activity))
                return null;

            if (downloadArticles(activity, section, pageNumber)) {
                ArrayList<DPIArticle> arrayListArticles = parseArticles(activity, section, pageNumber);

                if (arrayListArticles != null) {

                    String sectionKey = section.getId();

                    // Page 0 resets every cached page of the section before deduplication. getAll
                    // is then empty, so all page-0 articles are kept.
                    if (pageNumber == 0) {
                        clearCacheL1(sectionKey);
                    }

                    ArrayList<DPIArticle> finalArticles = new ArrayList<>(arrayListArticles.size());
                    // For later pages, articles equal to one already cached on any other page of
                    // the section are dropped, so finalArticles can be empty. The page's own
                    // earlier copy, replaced below, is left out.
                    if (sCacheL1.get(sectionKey) != null) {
                        sCacheL1.get(sectionKey).remove(pageNumber);
                    }
                    ArrayList<DPIArticle> allArticles = getAll(section);
                    for (DPIArticle article : arrayListArticles) {
                        if (!allArticles.contains(article)) {
                            finalArticles.add(article);
                        }
                    }

                    // An empty result is not written to L2, so the previous entry for the page
                    // stays. It is still stored in L1 and still sets the next update time.
                    saveToCacheL2(activity, sectionKey, pageNumber, finalArticles);
                    saveToCacheL1(sectionKey, pageNumber, finalArticles);

                    putNextUpdate(sectionKey, pageNumber, finalArticles);

                }
            }
        }

        // Also reached when the download or parse fails; it then returns whatever L1 or L2 already
        // holds, or null.
        return getArticlesFromCache(section.getId(), pageNumber);
    }

    /**
     * @param section {@link DPISection} to search in
     * @return Articles from all pages cached for a section
     */
    public static ArrayList<DPIArticle> getAll(DPISection section) {
        ArrayList<DPIArticle> items = new ArrayList<>();
        if (section != null && sCacheL1.containsKey(section.getId()) && sCacheL1.get(section.getId()) != null) {
            for (Integer i : sCacheL1.get(section.getId()).keySet()) {
                ArrayList<DPIArticle> list = getArticlesFromCache(section.getId(), i);
                if (list != null) {
                    items.addAll(list);
                }
            }
        }
        return items;
    }

    /**
     * @return last saved page in cache
     */
    public static int getLatestDownloadedPage(DPISection section) {
        // Returns 0 both when nothing is cached and when only page 0 is cached.
        int value = 0;
        if (sCacheL1.containsKey(section.getId()) && sCacheL1.get(section.getId()) != null) {
            Iterator<Map.Entry<Integer, ArrayList<DPIArticle>>> iterator = sCacheL1.get(section.getId()).entrySet().iterator();
            Map.Entry<Integer, ArrayList<DPIArticle>> next;
            int pk;
            while (iterator.hasNext()) {
                next = iterator.next();
                pk = next.getKey();
                if (value < pk) {
                    value = pk;
                }
            }
        }
        return value;
    }

    /**
     * @return TRUE if the next update time of the section is reached, FALSE otherwise
     */
    public static boolean needToUpdate(DPISection section) {
        // A section with no entry yet gets one with next update 0, so it is always due.
        return (new Date().getTime() >= getCacheEntry(section.getId()).getNextUpdate());
    }

    public static SectionStatus getStatus(DPISection section) {
        return getCacheEntry(section.getId()).getStatus();
    }

    /**
     * Common method to generate article filenames according to paging
     * 
     * @return SHA-1 of the name and page number, or null if the name is empty
     */
    public static String getArticlesFeedFilename(String fileName, int pageNumber) throws IOException, NoSuchAlgorithmException {
        // Example: "news" with page 2 hashes the string "news2". Used both for downloaded feed
        // files, keyed by feed, and for L2 preference keys, keyed by section id.
        return (!TextUtils.isEmpty(fileName)) ? CryptographyUtils.sha1ToString(String.format(AppManager.getLocale(), "%s%d", fileName, pageNumber)) : null;
    }

    // ////////////////
    // Private Methods
    // ////////////////

    /**
     * Retrieve articles from cache
     * 
     * @param sectionId
     * @param pageNumber
     * @return A list of article for the section or null if not yet existing.
     */
    private static ArrayList<DPIArticle> getArticlesFromCache(String sectionId, int pageNumber) {
        ArrayList<DPIArticle> articles = null;
        if (sCacheL1.containsKey(sectionId) && sCacheL1.get(sectionId).containsKey(pageNumber) && sCacheL1.get(sectionId).get(pageNumber) != null) {
            // Callers receive a new list, so adding or removing items does not alter the cached
            // page; the article objects themselves are shared.
            articles = new ArrayList<>(sCacheL1.get(sectionId).get(pageNumber));
        } else {
            ArrayList<DPIArticle> gsonArticles = getArticlesFromGson(sectionId, pageNumber);
            if (gsonArticles != null) {
                // Promotes an L2 hit into L1. For page 0 this goes through the reset in
                // saveToCacheL1, dropping any other pages cached in L1 for the section.
                saveToCacheL1(sectionId, pageNumber, gsonArticles);
                articles = new ArrayList<>(gsonArticles);
            }
        }

        return articles;
    }

    /**
     * Download articles for a given feed for a given page number
     *
     * @return TRUE if all needed files are stored locally, FALSE otherwise
     */
    private static boolean downloadArticles(Context context, DPISection dpiSection, int pageNumber) {
        return DataProviderFactory.getInstance().downloadArticles(context, dpiSection, pageNumber);
    }

    /**
     * Parse a specific file according to a feed url and a given pagination number.
     * 
     * @param pageNumber Pagination number for files
     * @return List of {@link DPIArticle} or null if an error occured.
     */
    private static ArrayList<DPIArticle> parseArticles(Context context, DPISection dpiSection, int pageNumber) {

        try {

            String articleFileName = getArticlesFeedFilename(dpiSection.getFeed(), pageNumber);

            if (articleFileName != null) {

                File file = new File(context.getFilesDir(), articleFileName);
                if (file.exists()) {

                    IParser<ArrayList<DPIArticle>> parser = null;

                    // DPI and RSS feeds need different parsers; only the DPI parser takes the page
                    // number.
                    if (DPISection.DPISectionContentType.DPI == dpiSection.getContentType())
                        parser = new DPIArticlesParser(context, dpiSection, pageNumber);
                    else if (DPISection.DPISectionContentType.RSS.equals(dpiSection.getContentType()))
                        parser = new RSSArticlesParser(dpiSection);

                    return WebserviceHelper.loadFileAndParse(file.getAbsolutePath(), parser);
                }

            }

        } catch (IOException | NoSuchAlgorithmException | WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        return null;
    }

    /**
     * Store locally list of article of a given page of a specific feed.
     * 
     * @param sectionKey
     * @param pageNumber
     * @param articles
     */
    private static void saveToCacheL2(Context context, String sectionKey, int pageNumber, ArrayList<DPIArticle> articles) {
        try {
            if (articles != null && articles.size() > 0) {
                String fileName = getArticlesFeedFilename(sectionKey, pageNumber);
                // Writes through a new handle to the same preferences file as mCacheL2. commit
                // writes synchronously on the calling thread.
                SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.prefs_article), Context.MODE_PRIVATE).edit();

                Gson gson = new Gson();

                String json = gson.toJson(articles);

                editor.putString(fileName, json).commit();
            }
        } catch (IOException | NoSuchAlgorithmException ioe) {
            ExceptionHelper.handleException(TAG, ioe, true);
        }
    }

    /**
     * Retrieve articles from Gson cache
     * 
     * @param sectionKey
     * @param pageNumber
     * @return A list of article for the section or null if not exists
     */

    private static ArrayList<DPIArticle> getArticlesFromGson(String sectionKey, int pageNumber) {
        try {
            String fileName = getArticlesFeedFilename(sectionKey, pageNumber);
            String json = mCacheL2.getString(fileName, null);
            if (json != null) {
                Gson gson = new Gson();

                // Gson builds an ArrayList for a List type, which this assignment relies on.
                ArrayList<DPIArticle> articles = gson.fromJson(json, new TypeToken<List<DPIArticle>>() {
                }.getType());

                return articles;
            }
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true, "Could not retrieve articles from Gson.");
        }
        return null;
    }

    /**
     * Put list of articles in cache
     * 
     * @param sectionId
     * @param pageNumber
     * @param articles
     */
    private static void saveToCacheL1(String sectionId, int pageNumber, ArrayList<DPIArticle> articles) {
        if (sectionId != null) {
            // TreeMap keeps pages sorted by number, so getAll lists articles in page order. Page 0
            // always starts a new map, discarding the section's other pages.
            if (!sCacheL1.containsKey(sectionId) || sCacheL1.get(sectionId) == null || pageNumber == 0) {
                clearCacheL1(sectionId);
            }

            sCacheL1.get(sectionId).put(pageNumber, articles);

            LogsManager.log(LogsManager.LogType.ARTICLES_MANAGER, String.format(AppManager.getLocale(), "==> saveToCacheL1() [section: %s] [page: %d] [articles size: %d]", sectionId, pageNumber, articles.size()));
        }
    }

    private static void clearCacheL1(String sectionId) {
        sCacheL1.put(sectionId, new TreeMap<Integer, ArrayList<DPIArticle>>());
    }

    /**
     * Registers next time a section should be fetch again
     * 
     * @param sectionId Section id
     * @param pageNumber Pagination index
     * @param elements
     */
    private static void putNextUpdate(String sectionId, int pageNumber, ArrayList<DPIArticle> elements) {
        // Only page 0 sets the next update, 30 seconds from now; later pages leave it unchanged.
        if (pageNumber == 0 && elements != null) {
            Date now = new Date();
            now.setTime(now.getTime() + CACHE__NEXT_UPDATE);
            getCacheEntry(sectionId).setNextUpdate(now.getTime());
        }
    }

    private static SectionCacheEntry getCacheEntry(String id) {
        if (sNextUpdate.get(id) == null) {
            sNextUpdate.put(id, new SectionCacheEntry());
        }
        return sNextUpdate.get(id);
    }

    public static void updateStatus(Activity activity, final DPISection section, final SectionStatus status) {
        getCacheEntry(section.getId()).setStatus(status);

        // The status changes at once on the calling thread. The listener is read only when the
        // runnable runs on the UI thread, so a listener registered in between still receives it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mIArticlesManager != null)
                    mIArticlesManager.statusUpdated(section, status);
            }
        });
    }
}
