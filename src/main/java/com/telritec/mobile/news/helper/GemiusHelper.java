/*
 * Configures the Gemius audience SDK and sends full page-view hits tagged with fixed and
 * app-specific parameters. init sets app info, the hit collector host and the script identifier on
 * the SDK's shared configuration, while trackPage keeps no state and builds a fresh event for each
 * call.
 */
package com.telritec.mobile.news.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.gemius.sdk.Config;
import com.gemius.sdk.audience.AudienceConfig;
import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;

/**
 * Helper class containing the Gemius analytics logic
 *
 */
public class GemiusHelper {

    private static final String LAN = "FR";
    private static final String SUBS = "mobile";
    private static final String SERVER = "http://gabe.hit.gemius.pl";

    /**
     * These are templates for String.format, and PATH_HOME appends its argument with no slash:
     * "Sport" gives "/gHPSport", whereas PATH_ARTICLE gives "/gArticle/Sport".
     */
    public static final String PATH_HOME = "/gHP%s";
    public static final String PATH_ARTICLE = "/gArticle/%s";
    public static final String PATH_PDF = "/gPDF";

    public static String TAG = GemiusHelper.class.getSimpleName();

    public static void init(Context context) {
        try {
            // The version lookup runs before setAppInfo, so if it throws, none of the four
            // configuration calls take effect and the error goes to ExceptionHelper instead of the
            // caller.
            Config.setAppInfo(context.getString(R.string.app_name), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            Config.setLoggingEnabled(false);
            AudienceConfig.getSingleton().setHitCollectorHost(SERVER);
            AudienceConfig.getSingleton().setScriptIdentifier(AppManager.getAnalyticsGemiusIdentifier(context));
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Track the current view on Gemius dashboard.
     *
     * @param context Context used for track
     * @param section section used for let gemius distinguish track
     */
    public static void trackPage(Context context, String section) {
        AudienceEvent audienceEvent = new AudienceEvent(context);
        audienceEvent.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);

        // Each hit carries two constants under "lan" and "key", the subs value from AppManager,
        // and the caller's section.
        audienceEvent.addExtraParameter("lan", LAN);
        audienceEvent.addExtraParameter("key", SUBS);
        audienceEvent.addExtraParameter("subs", AppManager.getAnalyticsGemiusSubs(context));
        audienceEvent.addExtraParameter("section", section);

        audienceEvent.sendEvent();
    }

}
