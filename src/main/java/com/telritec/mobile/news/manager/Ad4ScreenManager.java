package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Push notification state of the application (own wrapper, no SDK): whether notifications are
 * enabled, and whether the application was opened from a notification. The activity hooks have
 * nothing to do without an SDK.
 */
public class Ad4ScreenManager {

    private static final String TAG = Ad4ScreenManager.class.getSimpleName();

    private static boolean sEnabled;
    private static boolean sApplicationOpenedFromNotification;

    /*------------------------------------ Enabled state ----------------------------------------*/

    public static void enable(Context context) {
        sEnabled = true;
        Log.d(TAG, "Notifications enabled");
    }

    public static void disable(Context context) {
        sEnabled = false;
        Log.d(TAG, "Notifications disabled");
    }

    /**
     * @return true when notifications are enabled.
     */
    public static boolean isEnabled() {
        return sEnabled;
    }

    /*------------------------------------ Opened from notification ----------------------------------------*/

    public static void setApplicationOpenedFromNotification(boolean openedFromNotification) {
        sApplicationOpenedFromNotification = openedFromNotification;
    }

    /**
     * Reads the opened-from-notification flag and resets it, so that a later plain launch starts
     * the main screen again.
     */
    public static boolean isApplicationOpenedFromNotification() {
        boolean openedFromNotification = sApplicationOpenedFromNotification;
        sApplicationOpenedFromNotification = false;
        return openedFromNotification;
    }

    /*------------------------------------ Activity hooks ----------------------------------------*/

    public static void setPushNotificationLocked(Activity activity, boolean locked) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
