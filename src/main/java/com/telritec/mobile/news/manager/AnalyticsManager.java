package com.telritec.mobile.news.manager;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.helper.GoogleAnalyticsHelper;
import com.telritec.mobile.common.helper.XitiHelper;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.helper.GemiusHelper;
import com.telritec.mobile.news.helper.GreenticHelper;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Manages all analytics helpers.
 */
public class AnalyticsManager {

    /**
     * Inits Google Analytics helper.
     *
     * @param context the context.
     * @param tagId   the tag id.
     */
    public static void initGoogleAnalytics(Context context, String tagId) {
        // With the feature off, nothing here initialises the helper. Each send method checks the
        // same flag before touching the tracker.
        if (AppManager.isFeatureAnalyticsGoogleAnalyticsEnabled(context)) {
            GoogleAnalyticsHelper.init(context, tagId);
        }
    }

    /**
     * Inits Xiti helper.
     *
     * @param context    the context.
     * @param subDomain  the xiti subdomainId.
     * @param xitiUserId the xiti userId.
     */
    public static void initXiti(Context context, String subDomain, String xitiUserId) {
        if (AppManager.isFeatureAnalyticsXitiEnabled(context)) {
            XitiHelper.init(context, subDomain, xitiUserId);
        }
    }

    /**
     * Sends a pageview to Gemius.
     *
     * @param context the context.
     * @param page    the page to track.
     */
    public static void trackGemiusPage(Context context, String page) {
        if (AppManager.isFeatureAnalyticsGemiusEnabled(context)) {
            GemiusHelper.trackPage(context, page);
        }
    }

    /**
     * Sends a pageview to Greentic.
     *
     * @param context         the context.
     * @param sectionStructure the article json Section object Json string.
     * @param postId          the article post id.
     */
    public static void trackGreenticArticle(Context context, String sectionStructure, String postId) {
        if (AppManager.isFeatureAnalyticsGreenticEnabled(context)) {
            GreenticHelper.trackArticle(context, sectionStructure, postId);
        }
    }

    /**
     * Sends a pageview to Xiti.
     *
     * @param context the context.
     * @param page    the page to track.
     */
    public static void trackXitiPage(Context context, String page) {
        if (AppManager.isFeatureAnalyticsXitiEnabled(context)) {
            XitiHelper.sendPage(context, page);
        }
    }

    /**
     * Sends a view to GoogleAnalytics.
     *
     * @param context          the context.
     * @param screenName       the screen name to track.
     * @param screenId         the unique login id to track.
     * @param screenStatus     the screen status to track.
     * @param screenNavigation the navigation level to track.
     * @param screenContext    the screen context to track.
     */
    public static void sendGAView(Context context, String screenName, String screenId, String screenStatus, String screenNavigation, String screenContext) {
        // Every tracker call sits behind this flag because initGoogleAnalytics only initialises
        // the helper when the same flag is on.
        if (AppManager.isFeatureAnalyticsGoogleAnalyticsEnabled(context)) {
            // The screen name also stays on the shared tracker, so events sent afterwards through
            // sendGAEvent report this screen too.
            GoogleAnalyticsHelper.getTracker().setScreenName(screenName);
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            // Null or empty values are skipped, so that dimension is left out of the hit rather
            // than sent blank. Indices 1 to 4 must match the custom dimension slots defined in the
            // Analytics property.
            if (!TextUtils.isEmpty(screenStatus)) {
                builder.setCustomDimension(1, screenStatus);
            }
            if (!TextUtils.isEmpty(screenNavigation)) {
                builder.setCustomDimension(2, screenNavigation);
            }
            if (!TextUtils.isEmpty(screenContext)) {
                builder.setCustomDimension(3, screenContext);
            }
            if (!TextUtils.isEmpty(screenId)) {
                // "&uid" is set on the tracker itself, so it stays on every later hit from that
                // tracker. Dimension 4 carries the same id on this view only. An empty screenId
                // later does not clear a user id set earlier.
                GoogleAnalyticsHelper.getTracker().set("&uid", screenId);
                builder.setCustomDimension(4, screenId);
            }

            GoogleAnalyticsHelper.getTracker().send(builder.build());
        }
    }

    /**
     * Sends a event to GoogleAnalytics.
     *
     * @param context    the context.
     * @param category   the event category.
     * @param action     the event action.
     * @param screenName the event name.
     */
    public static void sendGAEvent(Context context, String category, String action, String screenName) {
        if (AppManager.isFeatureAnalyticsGoogleAnalyticsEnabled(context)) {
            // The screenName argument is sent as the event label.
            GoogleAnalyticsHelper.getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(screenName).build());
        }
    }


}
