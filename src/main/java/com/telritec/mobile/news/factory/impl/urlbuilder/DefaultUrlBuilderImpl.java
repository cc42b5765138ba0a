/*
 * Builds the web service URLs the app uses from configuration read through AppManager. Relative
 * news paths are appended to a cleaned base URL. SSO, analytics and advertising endpoints are
 * formatted onto their own configured base URLs. Video embeds, Facebook comments and the football
 * stats endpoints use fixed templates. init must run before the other methods, since it stores the
 * context, base URL and locale that most of them read.
 */
package com.telritec.mobile.news.factory.impl.urlbuilder;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.factory.interfaces.IUrlBuilderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.manager.WallyTagsManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class DefaultUrlBuilderImpl implements IUrlBuilderFactory {

    protected static final String TAG = DefaultUrlBuilderImpl.class.getSimpleName();
    /**
     * The football stats endpoints use this fixed base rather than a configured one.
     */
    private static final String IDALGO_BASE_URL = "http://football-stats.example/cache/page";

    protected Context mContext;
    String mBaseUrl;
    protected Locale mLocale;

    protected String format(String suffix) {
        return String.format(mLocale, "%s%s", mBaseUrl, suffix);
    }

    private String clean(String url) {
        String cleaned = null;
        if (url != null) {
            cleaned = url.replace("//", "/").replace("http:/", "http://").replace("https:/", "https://");
        }
        return cleaned;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        // getBaseUrl reads mContext, so mContext must be assigned before this line.
        mBaseUrl = getBaseUrl();
        mLocale = AppManager.getLocale();
    }

    @Override
    public String getBaseUrl() {
        return clean(AppManager.getWebserviceNewsBaseUrl(mContext));
    }

    @Override
    public String getNewspapersUrl() {
        return AppManager.getWebserviceReplicaUrl(mContext);
    }

    @Override
    public String getNumericEditionUrl() {
        return AppManager.getWebserviceNumericEditionUrl(mContext);
    }

    @Override
    public String getCitySearchUrl(String search) {
        // The search text is inserted as given, without encoding.
        return String.format(mLocale,
                "http://locations.example/?a=autocomplete&r=nord-pas-de-calais&apikey=%s&q=%s",
                AppManager.getWebserviceVdnApiKey(mContext), search);
    }

    @Override
    public String getGalleryUrl() {
        // A relative path that is not prefixed with the base URL here, unlike getMenuUrl.
        return "webservices/feed/dest/3/default_destination_block_photos";
    }

    @Override
    public String getMostReadUrl() {
        return "webservices/feed/destmostview/3";
    }

    @Override
    public String getMenuUrl() {
        return format(AppManager.getWebserviceNewsMenuUrl(mContext));
    }

    @Override
    public String getArticlesUrl(String feed, int page) {
        // Page 0 or below leaves the feed unchanged. Page 2 turns "feed/1" into "feed/1?page=2",
        // and turns "feed?a=1" into "feed?a=1&page=2".
        if (page > 0) {
            String formatter = "%s?page=%d";
            if (feed.contains("?")) {
                formatter = "%s&page=%d";
            }

            feed = String.format(mLocale, formatter, feed, page);
        }

        // Feeds starting with "http", which also covers "https", are already absolute and are
        // returned as is; others get the base URL prefixed.
        if (!feed.startsWith("http")) {
            return format(feed);
        } else {
            return feed;
        }
    }

    @Override
    public String getArticleUrlFromNid(String node) {
        // The configured scheme is used as a format pattern with the node id as its only argument,
        // and the result is prefixed with the base URL.
        return format(String.format(mLocale, AppManager.getWebserviceSingleArticleScheme(mContext)
                , node));
    }

    @Override
    public String getThematicsPushsUrl() {
        return format(AppManager.getWebserviceNewsThematicsPushsUrl(mContext));
    }

    @Override
    public String formatArticleFullUrl(String url) {
        // Always prefixes, even an absolute URL; formatArticlePictureUrl checks for "http" first.
        return format(url);
    }

    @Override
    public String formatArticlePictureUrl(String url) {
        if (!url.startsWith("http")) {
            return format(url);
        } else {
            return url;
        }
    }

    @Override
    public String getCommentsUrl(String nodeId) {
        return format(String.format(mLocale, "webservices/vdnwscomments/get/%s", nodeId));
    }

    @Override
    public String getAddCommentUrl(String nodeId) {
        return format("webservices/vdnwscomments/post");
    }

    @Override
    public String getFacebookCommentsUrl(DPIArticle article, int numberOfCommentsToDisplay) {
        // An empty sharing base falls back to the raw configured news base URL, which is not
        // cleaned here.
        String articleUrl = article.getSocialSharingBaseUrl();
        if (TextUtils.isEmpty(article.getSocialSharingBaseUrl())) {
            articleUrl = AppManager.getWebserviceNewsBaseUrl(mContext);
        }

        if (articleUrl.endsWith("/")) {
            articleUrl = String.format(mLocale, "%snode/%s", articleUrl, article.getId());
        } else {
            articleUrl = String.format(mLocale, "%s/node/%s", articleUrl, article.getId());
        }

        try {
            // The whole URL is encoded to fit the href parameter, e.g.
            // "https%3A%2F%2Fsite.example%2Fnode%2F42". UTF-8 is always supported in Java, so the
            // catch is not expected to run; if it did, the unencoded URL would be used.
            articleUrl = URLEncoder.encode(articleUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        String url = String.format(mLocale, "https://www.facebook.com/plugins/comments.php?href=%s",
                articleUrl);
        // -1 leaves numposts out; any other value, including 0, is added to the URL.
        if (numberOfCommentsToDisplay != -1) {
            url = String.format(mLocale,
                    "https://www.facebook.com/plugins/comments.php?href=%s&numposts=%d", articleUrl,
                    numberOfCommentsToDisplay);
        }

        return url;
    }

    @Override
    public String getDailymotionUrl(String id) {
        return String.format(mLocale, "http://www.dailymotion.com/embed/video/%s", id);
    }

    @Override
    public String getMyVideoPlaceUrl(String videoId) {
        return String.format(mLocale, "http://player.myvideoplace.tv/?v=%s&autostart=1", videoId);
    }

    @Override
    public String getRtlUrl(String videoId) {
        return String
                .format(
                        mLocale,
                        "http://www.rtl.be/videos/page/rtl-video-en-embed/640.aspx?VideoID=%s",
                        videoId);
    }

    @Override
    public String getYoutubeUrl(String id) {
        return String.format(mLocale, "http://www.youtube.com/embed/%s", id);
    }

    /**
     * SSO V2 WEB SERVICES
     */

    @Override
    public String getLoginUrl() {
        // Each SSO URL appends a fixed path to one of four configured manager bases: login,
        // profile, access or purchase. These bases are not passed through clean, and the path
        // brings its own leading slash.
        return String.format(mLocale, "%s/services/login",
                AppManager.getWebserviceSsoV2LoginManagerBaseUrl(mContext));
    }

    @Override
    public String getLogoutUrl() {
        return String.format(mLocale, "%s/services/logout",
                AppManager.getWebserviceSsoV2LoginManagerBaseUrl(mContext));
    }

    @Override
    public String getRegistrationUrl() {
        return String.format(mLocale, "%s/services/createUser",
                AppManager.getWebserviceSsoV2LoginManagerBaseUrl(mContext));
    }

    @Override
    public String getLoginIdUrl() {
        return String.format(mLocale, "%s/services/getLoginId",
                AppManager.getWebserviceSsoV2LoginManagerBaseUrl(mContext));
    }

    @Override
    public String getProfileUrl() {
        return String.format(mLocale, "%s/read/get_profile",
                AppManager.getWebserviceSsoV2ProfileManagerBaseUrl(mContext));
    }

    @Override
    public String getServicesUrl() {
        return String.format(mLocale, "%s/dpiSSO_AM_getServicesForLoginId",
                AppManager.getWebserviceSsoV2AccessManagerBaseUrl(mContext));
    }

    @Override
    public String getCreditsUrl() {
        return String.format(mLocale, "%s/read/get_credits",
                AppManager.getWebserviceSsoV2ProfileManagerBaseUrl(mContext));
    }

    @Override
    public String getInsertPurchaseUrl() {
        return String.format(mLocale, "%s/insertPurchases",
                AppManager.getWebserviceSsoV2PurchaseManagerBaseUrl(mContext));
    }

    @Override
    public String getUpdatePurchaseUrl() {
        return String.format(mLocale, "%s/updatePurchases",
                AppManager.getWebserviceSsoV2PurchaseManagerBaseUrl(mContext));
    }

    @Override
    public String getLostPasswordUrl() {
        return AppManager.getWebserviceAccountLostPasswordUrl(mContext);
    }

    @Override
    public String getLoginServerTimeUrl() {
        return String.format(mLocale, "%s/sync",
                AppManager.getWebserviceSsoV2LoginManagerBaseUrl(mContext));
    }

    @Override
    public String getWallyTagsUrl(Context context, String scriptType, String wtPageType, String wtContext,
                                  String wtPosition) throws UnsupportedEncodingException {
        // The template has eight placeholders, filled in order below. The edition comes from the
        // context argument, while the other configured values use mContext. No value is encoded.
        String wallyTagsUrl =
                "%s/Wally-Tags/rest/wally/script/detail?scriptType=%s&site=%s&domain=%s&edition=%s&pageType=%s&context=%s&position=%s";

        wallyTagsUrl =
                String.format(mLocale, wallyTagsUrl, AppManager.getAdvertisingWallyTagsUrl(mContext),
                        scriptType, AppManager.getAdvertisingWallyTagsSite(mContext),
                        WallyTagsManager.getWallyTagsDomain(), WallyTagsManager.getWallyTagsEdition(context),
                        wtPageType, wtContext, wtPosition);

        return wallyTagsUrl;

    }

    @Override
    public String getGreenticVisitPingUrl(Context context, String sectionContext, String nodeId) {
        // If encoding fails, ref falls back to this unencoded "/".
        String sectionContextEncoded = "/";
        try {
            sectionContextEncoded = URLEncoder.encode(sectionContext, "UTF-8");
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        String greenticVisitPingUrl =
                String.format(mLocale, "%s?visitPingId=%s&siteName=%s&ref=%s&nodeId=%s",
                        AppManager.getAnalyticsGreenticVisitPingUrl(mContext),
                        AppManager.getAnalyticsGreenticVisitPingId(mContext),
                        AppManager.getAnalyticsGreenticSiteName(mContext), sectionContextEncoded, nodeId);

        return greenticVisitPingUrl;
    }

    @Override
    public String getLocateCityUrl(double lat, double lon) {
        // %f prints six decimals with Locale.US's point separator, so 50.63 becomes "50.630000"
        // whatever the app's locale.
        return String.format(Locale.US,
                "http://locations.example/?a=geoloc&r=nord-pas-de-calais&apikey=%s&lat=%f&lng=%f",
                AppManager.getWebserviceVdnApiKey(mContext), lat, lon);
    }

    @Override
    public String composeFeedForLocation(String nid) {
        // Returns a relative path with the node id appended, not prefixed with the base URL.
        return String.format(mLocale, "webservices/wallyjson/%s", nid);
    }

    @Override
    public String getIdalgoResultsUrl(String competition) {
        // The competition is inserted as given, without encoding.
        return String.format(mLocale, "%s/xml_result.php?txt_competition=%s", IDALGO_BASE_URL, competition);
    }

    @Override
    public String getIdalgoRankingUrl(String competition) {
        return String.format(mLocale, "%s/xml_standing.php?txt_competition=%s", IDALGO_BASE_URL, competition);
    }
}
