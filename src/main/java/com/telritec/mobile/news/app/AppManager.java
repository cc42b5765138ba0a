package com.telritec.mobile.news.app;

import android.app.Application;
import android.content.Context;

import com.telritec.mobile.news.R;

import java.util.Locale;

/**
 * Application configuration: feature flags, web service URLs, keys, menu items and advertising
 * positions. Every value comes from res/values, one resource per setting named
 * conf_&lt;getter without get/is&gt;. The getters taking a Context read from that Context, so they
 * work before {@link #init(Application)}.
 */
public class AppManager {

    private static final String TAG = AppManager.class.getSimpleName();

    /**
     * Advertising environment: STAGE uses the testing ad units, PROD the configured one.
     */
    public enum Environment {
        STAGE, PROD
    }

    /**
     * Called first among the managers. Nothing to keep: every getter reads the Context it is given.
     */
    public static void init(Application application) {
    }

    public static Locale getLocale() {
        return Locale.FRANCE;
    }

    /*------------------------------------ Application ----------------------------------------*/

    /**
     * @return the title whose factories are bound at startup (suffix of an AppBinder.bindFactoriesFor method).
     */
    public static String getTitle(Context context) {
        return context.getString(R.string.conf_title);
    }

    public static String getSupportEmail(Context context) {
        return context.getString(R.string.conf_supportEmail);
    }

    /**
     * @return the menu items in drawer order, values of the conf__menu__* strings.
     */
    public static String[] getMenuItems(Context context) {
        return context.getResources().getStringArray(R.array.conf_menuItems);
    }

    /**
     * @return the custom menu items, each "title==drawableName==pushScreenName==url".
     */
    public static String[] getMenuItemsCustom(Context context) {
        return context.getResources().getStringArray(R.array.conf_menuItemsCustom);
    }

    /**
     * @return the position of the article before which the daily-newspaper row goes.
     */
    public static int getTemplatePhoneNewspaperPosition(Context context) {
        return context.getResources().getInteger(R.integer.conf_templatePhoneNewspaperPosition);
    }

    /*------------------------------------ Features ----------------------------------------*/

    public static boolean isFeatureAdvertisingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAdvertisingEnabled);
    }

    public static boolean isFeatureAdvertisingWallyTagsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAdvertisingWallyTagsEnabled);
    }

    public static boolean isFeatureAdvertisingNuggAdEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAdvertisingNuggAdEnabled);
    }

    public static boolean isFeatureAdvertisingOutbrainEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAdvertisingOutbrainEnabled);
    }

    public static boolean isFeatureAnalyticsGoogleAnalyticsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAnalyticsGoogleAnalyticsEnabled);
    }

    public static boolean isFeatureAnalyticsXitiEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAnalyticsXitiEnabled);
    }

    public static boolean isFeatureAnalyticsGemiusEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAnalyticsGemiusEnabled);
    }

    public static boolean isFeatureAnalyticsGreenticEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAnalyticsGreenticEnabled);
    }

    public static boolean isFeatureAnalyticsCrashlyticsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureAnalyticsCrashlyticsEnabled);
    }

    public static boolean isFeatureSocialTwitterEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureSocialTwitterEnabled);
    }

    public static boolean isFeatureArticleDetailAuthorsDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureArticleDetailAuthorsDisplayed);
    }

    public static boolean isFeatureNewsInfiniteScrollEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureNewsInfiniteScrollEnabled);
    }

    /**
     * @return true for the splash image layout, false for the colour one.
     */
    public static boolean isFeatureStartupSplashScreenImageEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureStartupSplashScreenImageEnabled);
    }

    /**
     * @return true to show the section-title strip on tablets.
     */
    public static boolean isFeatureThemeLiseretTitleSections(Context context) {
        return context.getResources().getBoolean(R.bool.conf_featureThemeLiseretTitleSections);
    }

    /*------------------------------------ Advertising ----------------------------------------*/

    public static Environment getEnvironmentAdvertising(Context context) {
        return Environment.valueOf(context.getString(R.string.conf_environmentAdvertising));
    }

    /**
     * @return the DFP unit id used for every ad type outside STAGE.
     */
    public static String getAdvertisingDfpUnitId(Context context) {
        return context.getString(R.string.conf_advertisingDfpUnitId);
    }

    public static String getAdvertisingDfpLang(Context context) {
        return context.getString(R.string.conf_advertisingDfpLang);
    }

    /**
     * @return the list positions of the native ads (at most 3), never null.
     */
    public static int[] getAdvertisingDfpNativeAdsPositions(Context context) {
        return context.getResources().getIntArray(R.array.conf_advertisingDfpNativeAdsPositions);
    }

    public static String getAdvertisingOutbrainAppKey(Context context) {
        return context.getString(R.string.conf_advertisingOutbrainAppKey);
    }

    public static String getAdvertisingWallyTagsUrl(Context context) {
        return context.getString(R.string.conf_advertisingWallyTagsUrl);
    }

    public static String getAdvertisingWallyTagsSite(Context context) {
        return context.getString(R.string.conf_advertisingWallyTagsSite);
    }

    /*------------------------------------ Analytics ----------------------------------------*/

    public static String getAnalyticsGoogleAnalyticsTrackingId(Context context) {
        return context.getString(R.string.conf_analyticsGoogleAnalyticsTrackingId);
    }

    public static String getAnalyticsXitiXtsdStandard(Context context) {
        return context.getString(R.string.conf_analyticsXitiXtsdStandard);
    }

    public static String getAnalyticsXitiXtsdSite(Context context) {
        return context.getString(R.string.conf_analyticsXitiXtsdSite);
    }

    public static String getAnalyticsGemiusIdentifier(Context context) {
        return context.getString(R.string.conf_analyticsGemiusIdentifier);
    }

    public static String getAnalyticsGemiusSubs(Context context) {
        return context.getString(R.string.conf_analyticsGemiusSubs);
    }

    public static String getAnalyticsGreenticVisitPingUrl(Context context) {
        return context.getString(R.string.conf_analyticsGreenticVisitPingUrl);
    }

    public static String getAnalyticsGreenticVisitPingId(Context context) {
        return context.getString(R.string.conf_analyticsGreenticVisitPingId);
    }

    public static String getAnalyticsGreenticSiteName(Context context) {
        return context.getString(R.string.conf_analyticsGreenticSiteName);
    }

    /*------------------------------------ Social ----------------------------------------*/

    public static String getSocialTwitterTimelineUrl(Context context) {
        return context.getString(R.string.conf_socialTwitterTimelineUrl);
    }

    /*------------------------------------ Web services ----------------------------------------*/

    /**
     * @return the news base URL, ending with "/".
     */
    public static String getWebserviceNewsBaseUrl(Context context) {
        return context.getString(R.string.conf_webserviceNewsBaseUrl);
    }

    /**
     * @return the menu path, relative to the news base URL.
     */
    public static String getWebserviceNewsMenuUrl(Context context) {
        return context.getString(R.string.conf_webserviceNewsMenuUrl);
    }

    /**
     * @return the thematic pushes path, relative to the news base URL.
     */
    public static String getWebserviceNewsThematicsPushsUrl(Context context) {
        return context.getString(R.string.conf_webserviceNewsThematicsPushsUrl);
    }

    /**
     * @return the single-article path pattern, relative to the news base URL; one %s for the node id.
     */
    public static String getWebserviceSingleArticleScheme(Context context) {
        return context.getString(R.string.conf_webserviceSingleArticleScheme);
    }

    public static String getWebserviceReplicaUrl(Context context) {
        return context.getString(R.string.conf_webserviceReplicaUrl);
    }

    public static String getWebserviceNumericEditionUrl(Context context) {
        return context.getString(R.string.conf_webserviceNumericEditionUrl);
    }

    public static String getWebserviceAccountLostPasswordUrl(Context context) {
        return context.getString(R.string.conf_webserviceAccountLostPasswordUrl);
    }

    public static String getWebserviceVdnApiKey(Context context) {
        return context.getString(R.string.conf_webserviceVdnApiKey);
    }

    public static String getWebserviceVdnSecretKey(Context context) {
        return context.getString(R.string.conf_webserviceVdnSecretKey);
    }

    /**
     * @return the SSO login base URL, without trailing "/".
     */
    public static String getWebserviceSsoV2LoginManagerBaseUrl(Context context) {
        return context.getString(R.string.conf_webserviceSsoV2LoginManagerBaseUrl);
    }

    /**
     * @return the SSO profile base URL, without trailing "/".
     */
    public static String getWebserviceSsoV2ProfileManagerBaseUrl(Context context) {
        return context.getString(R.string.conf_webserviceSsoV2ProfileManagerBaseUrl);
    }

    /**
     * @return the SSO access base URL, without trailing "/".
     */
    public static String getWebserviceSsoV2AccessManagerBaseUrl(Context context) {
        return context.getString(R.string.conf_webserviceSsoV2AccessManagerBaseUrl);
    }

    /**
     * @return the SSO purchase base URL, without trailing "/".
     */
    public static String getWebserviceSsoV2PurchaseManagerBaseUrl(Context context) {
        return context.getString(R.string.conf_webserviceSsoV2PurchaseManagerBaseUrl);
    }

    /**
     * @return the name of the cookie carrying the SSO login token.
     */
    public static String getWebserviceSsoV2CookieLoginToken(Context context) {
        return context.getString(R.string.conf_webserviceSsoV2CookieLoginToken);
    }
}
