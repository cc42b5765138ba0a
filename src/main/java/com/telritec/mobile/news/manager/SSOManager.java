package com.telritec.mobile.news.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.util.HttpUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SSO (login manager, access manager, profile manager) calls and the user's rights. The network
 * methods block: call them off the main thread (loaders).
 */
public class SSOManager {

    private static final String TAG = SSOManager.class.getSimpleName();

    /**
     * Local broadcast sent after a login, a logout or a change of rights.
     */
    public static final String BROADCAST__USER_INFO = "broadcast.user_info";

    private static final String PARAM__LOGIN = "login";
    private static final String PARAM__PASSWORD = "password";
    private static final String PARAM__TOKEN = "token";

    /**
     * @return true when a login token is held.
     */
    public static boolean hasValidCredentials() {
        return CredentialsManager.getLoginToken() != null;
    }

    /**
     * @return true when the SSO access manager granted at least one service to the logged user.
     */
    public static boolean hasAccessRights() {
        return hasValidCredentials() && !CredentialsManager.getServices().isEmpty();
    }

    /**
     * @param context the context.
     * @return true when an in-app purchase (newspaper or pass) has been recorded as active.
     */
    public static boolean isInAppPurchaseActive(Context context) {
        return CredentialsManager.getUserPreferences(context)
                .getBoolean(context.getString(R.string.prefs_user_inAppPurchaseActive), false);
    }

    /**
     * Records whether an in-app purchase is active.
     */
    public static void setInAppPurchaseActive(Context context, boolean isActive) {
        CredentialsManager.getUserPreferences(context).edit()
                .putBoolean(context.getString(R.string.prefs_user_inAppPurchaseActive), isActive)
                .apply();
    }

    /**
     * Logs in through the SSO login service, stores the credentials and refreshes the rights.
     *
     * @return true when logged in, false when refused or failed.
     */
    public static boolean login(Context context, String login, String password) {
        Map<String, String> formParams = new HashMap<>();
        formParams.put(PARAM__LOGIN, login);
        formParams.put(PARAM__PASSWORD, password);
        try {
            String response = HttpUtils.post(context, UrlBuilderFactory.getInstance().getLoginUrl(), formParams);
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            String loginId = getString(json, "loginId");
            String token = getString(json, "token");
            if (loginId == null || token == null) {
                return false;
            }
            CredentialsManager.setCredentials(context, loginId, token, getString(json, "status"),
                    getString(json, "role"));
        } catch (HttpRequestException e) {
            // Wrong login or password
            ExceptionHelper.handleException(TAG, e, false);
            return false;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
            return false;
        }
        refreshServices(context);
        return true;
    }

    /**
     * Asks the SSO access manager which services the logged user has and stores them.
     */
    private static void refreshServices(Context context) {
        try {
            JsonElement servicesElement = getForLoginId(context, UrlBuilderFactory.getInstance().getServicesUrl()).get("services");
            Set<String> services = new HashSet<>();
            if (servicesElement != null && servicesElement.isJsonArray()) {
                for (JsonElement service : servicesElement.getAsJsonArray()) {
                    services.add(service.getAsString());
                }
            }
            CredentialsManager.setServices(context, services);
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Asks the SSO profile manager how many credits (passes) the logged user has.
     *
     * @return the credits, 0 when logged out or on failure.
     */
    public static int refreshCredits(Context context) {
        if (CredentialsManager.getLoginId() == null) {
            return 0;
        }
        try {
            JsonElement credits = getForLoginId(context, UrlBuilderFactory.getInstance().getCreditsUrl()).get("credits");
            return (credits != null && !credits.isJsonNull()) ? credits.getAsInt() : 0;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
            return 0;
        }
    }

    /**
     * GETs an SSO service for the logged user (url?loginId=) and returns its JSON object.
     */
    private static JsonObject getForLoginId(Context context, String url) throws IOException, HttpRequestException {
        String response = HttpUtils.get(context, String.format("%s?loginId=%s", url,
                URLEncoder.encode(CredentialsManager.getLoginId(), "UTF-8")), WebserviceHelper.getDownloadHttpRequestHeaders(context));
        return JsonParser.parseString(response).getAsJsonObject();
    }

    /**
     * Forgets the credentials, then tells the SSO login service (when a token was held).
     */
    public static void logout(Context context) {
        String token = CredentialsManager.getLoginToken();
        CredentialsManager.clear(context);
        if (token != null) {
            Map<String, String> formParams = new HashMap<>();
            formParams.put(PARAM__TOKEN, token);
            try {
                HttpUtils.post(context, UrlBuilderFactory.getInstance().getLogoutUrl(), formParams);
            } catch (Exception e) {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
    }

    /**
     * Sends the local broadcast "broadcast.user_info".
     */
    public static void sendUserInfoBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST__USER_INFO));
    }

    private static String getString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return (element != null && !element.isJsonNull()) ? element.getAsString() : null;
    }
}
