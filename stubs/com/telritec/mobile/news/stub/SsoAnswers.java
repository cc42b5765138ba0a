/* Part of the stand-in for the news site's web services (see StandInServer): the SSO services
 * (login, logout, access rights, credits). */
package com.telritec.mobile.news.stub;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * SSO of sso.example, for the accounts of the settings ({@code sso.account.<n> =
 * login;password;loginId;status;role;display name}):
 * <ul>
 * <li>POST /login/services/login, form login, password: 200
 * {@code {"loginId","token","status","role"}} with a new token; wrong password or unknown login:
 * 401;</li>
 * <li>POST /login/services/logout, form token: 200 {@code {}} (the token is forgotten);</li>
 * <li>GET /access/dpiSSO_AM_getServicesForLoginId?loginId=: {@code {"services":[]}} (no access
 * rights for anyone);</li>
 * <li>GET /profile/read/get_credits?loginId=: {@code {"credits":0}}.</li>
 * </ul>
 * Other paths are answered from the data files.
 */
class SsoAnswers {

    private static final String ACCOUNT_PREFIX = "sso.account.";

    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, Account> mSessions = Collections.synchronizedMap(new HashMap<String, Account>());

    SsoAnswers(Properties settings) {
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith(ACCOUNT_PREFIX)) {
                String[] parts = settings.getProperty(name).split(";");
                Account account = new Account();
                account.mLogin = parts[0].trim();
                account.mPassword = parts[1].trim();
                account.mLoginId = parts[2].trim();
                account.mStatus = parts[3].trim();
                account.mRole = parts[4].trim();
                account.mDisplayName = parts[5].trim();
                mAccounts.put(account.mLogin.toLowerCase(), account);
            }
        }
    }

    /**
     * @return the answer of an SSO service, null for a path that is none
     */
    Answer answer(Request request) {
        switch (request.mPath) {
            case "/login/services/login":
                return login(request.mForm.get("login"), request.mForm.get("password"));
            case "/login/services/logout":
                String token = request.mForm.get("token");
                if (token != null) {
                    mSessions.remove(token);
                }
                return Answer.json(200, "{}");
            case "/access/dpiSSO_AM_getServicesForLoginId":
                return Answer.json(200, "{\"services\":[]}");
            case "/profile/read/get_credits":
                return Answer.json(200, "{\"credits\":0}");
            default:
                return null;
        }
    }

    private Answer login(String login, String password) {
        Account account = login != null ? mAccounts.get(login.trim().toLowerCase()) : null;
        if (account == null || !account.mPassword.equals(password)) {
            return Answer.json(401, "{\"error\":\"Identifiant ou mot de passe incorrect\"}");
        }

        String token = UUID.randomUUID().toString();
        mSessions.put(token, account);

        JsonObject json = new JsonObject();
        json.addProperty("loginId", account.mLoginId);
        json.addProperty("token", token);
        json.addProperty("status", account.mStatus);
        json.addProperty("role", account.mRole);
        return Answer.json(200, json.toString());
    }

    /**
     * @return the display name of the account logged in with this token, null when none
     */
    String getDisplayName(String token) {
        Account account = token != null ? mSessions.get(token) : null;
        return account != null ? account.mDisplayName : null;
    }

    void clear() {
        mSessions.clear();
    }

    private static class Account {
        String mLogin;
        String mPassword;
        String mLoginId;
        String mStatus;
        String mRole;
        String mDisplayName;
    }
}
