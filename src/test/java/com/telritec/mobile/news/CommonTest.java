/*
 * Checks two pieces of shared library code through the app: the time-limited cache that serves
 * ad-targeting tags for banners, and the download-and-parse helper with the data call built on it.
 * The cache test loads the same banner three times and counts downloads. Between the second and
 * third loads it ages the cached entry by rewriting its timestamp through reflection. The helper
 * test feeds it a missing page and a document of the wrong shape, then checks the exception
 * causes, the null answer of the data call and the cleanup of temporary files.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.exception.WebserviceException;
import com.telritec.mobile.common.util.cache.TTLCache;
import com.telritec.mobile.common.util.cache.TTLCacheValue;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.WallyTagsManager;
import com.telritec.mobile.news.parser.dpi.DPIArticleSubParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Common library: the TTL cache behind the WallyTags ad targeting, and the download-and-parse
 * methods behind the data calls.
 */
public class CommonTest extends AppTestCase {

    /**
     * Ad context passed with every banner request; the cached entry for it is found by this text
     * in its key.
     */
    private static final String WT_CONTEXT = "/common-test";

    @Test
    public void wallyTagsAreServedFromCacheUntilTheirTtlEnds() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        loadBanner(activity);
        assertEquals("first banner downloads its WallyTags", 1, requests("common-test"));
        loadBanner(activity);
        assertEquals("a value within its TTL is served from the cache", 1, requests("common-test"));

        // Reads the private static cache through reflection, so the test sees the very entries the
        // ad manager stored.
        @SuppressWarnings("unchecked")
        TTLCache<String, Object> cache = (TTLCache<String, Object>) staticField(WallyTagsManager.class, "sCacheWallyTags");
        String key = null;
        for (Map.Entry<String, TTLCacheValue<Object>> entry : cache.snapshot().entrySet()) {
            if (entry.getKey().contains(WT_CONTEXT)) {
                key = entry.getKey();
                // Created at the epoch: far older than any TTL.
                Field timestamp = TTLCacheValue.class.getDeclaredField("mTimestamp");
                timestamp.setAccessible(true);
                timestamp.setLong(entry.getValue(), 0L);
            }
        }
        // Reading the expired entry both answers null and removes it, as the snapshot check that
        // follows shows.
        assertNull("an expired value is not returned", cache.getValue(key));
        assertFalse("an expired value is evicted", cache.snapshot().containsKey(key));

        // The third banner misses the cache and downloads again, bringing the count from 1 to 2.
        loadBanner(activity);
        assertEquals("expired WallyTags are downloaded again", 2, requests("common-test"));
    }

    @Test
    public void failedDownloadOrParseThrowsWebserviceException() {
        // One parser serves both failing calls; the exception's cause tells a download error from
        // a parse error.
        DPIArticleSubParser parser = new DPIArticleSubParser(mApp, null, "");

        try {
            WebserviceHelper.downloadAndParse(mApp, "http://news.example/webservices/article/unknown", parser);
            fail("a 404 must throw");
        } catch (WebserviceException e) {
            assertTrue(e.getCause() instanceof HttpRequestException);
        }
        try {
            // The menu is a JSON array, not an article object.
            WebserviceHelper.downloadAndParse(mApp, "http://news.example/webservices/menu", parser);
            fail("a parse failure must throw");
        } catch (WebserviceException e) {
            assertFalse("downloaded, then refused by the parser", e.getCause() instanceof HttpRequestException);
        }
        // The data-provider call meets the same failure but answers null instead of throwing.
        assertNull("the data call answers null on failure", DataProviderFactory.getInstance().getArticle(mApp, "unknown"));
        // Only files whose names start with webservice are counted, so other cache contents don't
        // affect the check.
        assertEquals("temporary download files are deleted", 0, mApp.getCacheDir().list((dir, name) -> name.startsWith("webservice")).length);
    }

    /** Requests a banner through the app's ad manager and waits until it is placed. */
    private static void loadBanner(FragmentActivity activity) throws Exception {
        FrameLayout container = new FrameLayout(activity);
        DFPManager.loadAd(activity, activity.getSupportLoaderManager(), DFPManager.AdType.BANNER,
                DFPManager.AdPosition.BANNER_INDEX, false, container, WT_CONTEXT);
        // Placing a banner is asynchronous, so the helper waits until the container has a child.
        waitFor("the banner", () -> container.getChildCount() > 0);
    }

    private static Object staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) reads a static field; no instance of the owner class is needed.
        return field.get(null);
    }
}
