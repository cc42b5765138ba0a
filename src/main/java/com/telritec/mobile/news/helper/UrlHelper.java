package com.telritec.mobile.news.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.app.AppManager;

/**
 * Opens the URLs met in the articles.
 */
public class UrlHelper {

    private static final String TAG = UrlHelper.class.getSimpleName();

    /**
     * Opens a URL: an article of the site (host of the news webservice) in the app, any other URL
     * in a browser.
     *
     * @param context              the context (NEW_TASK is added when it is not an Activity).
     * @param url                  the URL to open.
     * @param isSiteUrlOpenedInApp true to open the URLs of the site in the app.
     */
    public static void redirect(Context context, String url, boolean isSiteUrlOpenedInApp) {
        Uri uri = Uri.parse(url);
        Intent intent;
        if (isSiteUrlOpenedInApp && isSiteUrl(context, uri)) {
            intent = new Intent(context, ArticleNewsSingleActivity.class);
            intent.putExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL, url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    private static boolean isSiteUrl(Context context, Uri uri) {
        String siteHost = Uri.parse(AppManager.getWebserviceNewsBaseUrl(context)).getHost();
        return uri.getHost() != null && uri.getHost().equalsIgnoreCase(siteHost);
    }
}
