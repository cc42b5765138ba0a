package com.telritec.mobile.news.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritec.mobile.news.R;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the user's credentials (SSO login id, token, status, role and granted services) in the
 * preferences file prefs_user, and a copy in memory for the getters.
 */
public class CredentialsManager {

    private static final String TAG = CredentialsManager.class.getSimpleName();

    private static String mDeviceId;
    private static String mLoginId;
    private static String mLoginToken;
    private static String mStatus;
    private static String mRole;
    private static Set<String> mServices = new HashSet<>();

    /**
     * Loads the stored credentials.
     *
     * @param context the context.
     */
    public static void init(Context context) {
        SharedPreferences preferences = getUserPreferences(context);
        mLoginId = preferences.getString(context.getString(R.string.prefs_user_loginId), null);
        mLoginToken = preferences.getString(context.getString(R.string.prefs_user_loginToken), null);
        mStatus = preferences.getString(context.getString(R.string.prefs_user_status), null);
        mRole = preferences.getString(context.getString(R.string.prefs_user_role), null);
        mServices = new HashSet<>(preferences.getStringSet(context.getString(R.string.prefs_user_services),
                new HashSet<String>()));
    }

    /**
     * Returns the id of this installation, created once and kept in the preferences.
     *
     * @param context the context.
     * @return the device id, never null.
     */
    public static synchronized String getDeviceId(Context context) {
        if (mDeviceId == null) {
            SharedPreferences preferences = getUserPreferences(context);
            String key = context.getString(R.string.prefs_user_deviceId);
            mDeviceId = preferences.getString(key, null);
            if (mDeviceId == null) {
                mDeviceId = UUID.randomUUID().toString();
                preferences.edit().putString(key, mDeviceId).apply();
            }
        }
        return mDeviceId;
    }

    /**
     * @return the SSO login id, null when logged out.
     */
    public static String getLoginId() {
        return mLoginId;
    }

    /**
     * @return the SSO login token, null when logged out.
     */
    public static String getLoginToken() {
        return mLoginToken;
    }

    /**
     * @return the SSO account status, null when logged out.
     */
    public static String getStatus() {
        return mStatus;
    }

    /**
     * @return the SSO account role, null when logged out.
     */
    public static String getRole() {
        return mRole;
    }

    /**
     * @return the services granted by the SSO access manager, empty when none.
     */
    public static Set<String> getServices() {
        return mServices;
    }

    /**
     * Stores the credentials given by the SSO login.
     */
    public static void setCredentials(Context context, String loginId, String loginToken, String status, String role) {
        mLoginId = loginId;
        mLoginToken = loginToken;
        mStatus = status;
        mRole = role;
        getUserPreferences(context).edit()
                .putString(context.getString(R.string.prefs_user_loginId), loginId)
                .putString(context.getString(R.string.prefs_user_loginToken), loginToken)
                .putString(context.getString(R.string.prefs_user_status), status)
                .putString(context.getString(R.string.prefs_user_role), role)
                .apply();
    }

    /**
     * Stores the services granted to the logged user.
     */
    public static void setServices(Context context, Set<String> services) {
        mServices = new HashSet<>(services);
        getUserPreferences(context).edit()
                .putStringSet(context.getString(R.string.prefs_user_services), mServices)
                .apply();
    }

    /**
     * Stores the "remember me" choice of the login form; a stored false logs the user out at the
     * next start (SplashActivity).
     */
    public static void setRememberMe(Context context, boolean rememberMe) {
        getUserPreferences(context).edit()
                .putBoolean(context.getString(R.string.prefs_user_rememberMe), rememberMe)
                .apply();
    }

    /**
     * Forgets the credentials and the services (the device id stays).
     */
    public static void clear(Context context) {
        mLoginId = null;
        mLoginToken = null;
        mStatus = null;
        mRole = null;
        mServices = new HashSet<>();
        getUserPreferences(context).edit()
                .remove(context.getString(R.string.prefs_user_loginId))
                .remove(context.getString(R.string.prefs_user_loginToken))
                .remove(context.getString(R.string.prefs_user_status))
                .remove(context.getString(R.string.prefs_user_role))
                .remove(context.getString(R.string.prefs_user_services))
                .apply();
    }

    /**
     * The preferences file prefs_user.
     */
    static SharedPreferences getUserPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.prefs_user), Context.MODE_PRIVATE);
    }
}
