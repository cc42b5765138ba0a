package com.telritec.mobile.news.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.util.WebservicesUtils;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.manager.CredentialsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Webservice helper to generate specific requests headers.
 */
public class WebserviceHelper extends WebservicesUtils {

    private static final String TAG = WebserviceHelper.class.getSimpleName();

    /**
     * Set the cookie and user agent in the request headers map.
     *
     * @param context The context getting preferences
     * @return Map<String, String>
     */
    public static Map<String, String> getDownloadHttpRequestHeaders(Context context) {
        // Built fresh on every call, so the cookie reflects the current login state.
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", formatRequestHeaderCookies(context));
        headers.put("User-Agent", formatRequestHeaderUserAgent(context));
        return headers;
    }

    /**
     * Format Cookie with loginToken or device id.
     *
     * @param context The context
     * @return String cookie with loginToken, or externalId
     */
    private static String formatRequestHeaderCookies(Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        // Append the login token if exists
        if (CredentialsManager.getLoginToken() != null) {
            stringBuilder.append(String.format(AppManager.getLocale(), "%s=%s", AppManager.getWebserviceSsoV2CookieLoginToken(context), CredentialsManager.getLoginToken()));
        }
        // else set a cookie based on device Unique Id
        else {
            // Exactly one cookie is sent: the SSO login token when present, otherwise
            // "externalId=" followed by the device id.
            stringBuilder.append(String.format("%s=%s", "externalId", CredentialsManager.getDeviceId(context)));
        }
        return stringBuilder.toString();
    }

    /**
     * Format User-agent for webservices
     *
     * @param context The context
     * @return String format "Smartphone|Tablet;$Manufacturer $Model;Android;$OSVersion ($SDKVersion);$PackageName;$AppVersion ($AppVersionCode)"
     */
    /* package */static String formatRequestHeaderUserAgent(Context context) {
        // These fallbacks stay in place if the package lookup fails, so a user agent is always
        // produced.
        String appVersionName = "Unknown";
        int appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionHelper.handleException(TAG, e, true, "Can't retrieve package info");
        }
        String screenFormat = "Smartphone";
        // Large and extra-large screens report "Tablet"; every other size reports "Smartphone".
        if (AppHelper.isLargeOrXLargeScreen(context)) {
            screenFormat = "Tablet";
        }
        // Set user agent
        return String.format(AppManager.getLocale(), "%s;%s %s;Android;%s (%s);%s;%s (%d)",
                screenFormat,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                context.getPackageName(),
                appVersionName,
                appVersionCode);
    }

}
