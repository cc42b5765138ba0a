/*
 * Checks that logging in through LoginLoaderAsync switches the download Cookie header and the
 * Greentic headers from the device id to the login token and login id, and that logging out
 * switches them back. A local broadcast receiver counts user-info broadcasts, so the test can show
 * that a refused login sends none and a successful login sends exactly one. A second test drives
 * TemplateLayoutHelper's daily-newspaper button through the preferences: no URL gives a blank
 * label, a URL gives the buy label, a copy on disk gives the read label, and a click then opens
 * KioskActivity.
 */
package com.telritec.mobile.news.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.news.AppTestCase;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.helper.GreenticHelper;
import com.telritec.mobile.news.helper.TemplateLayoutHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.loader.async.LoginLoaderAsync;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.After;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Login and the request headers, and the daily-newspaper button, through the helpers that use them.
 */
public class ManagersTest extends AppTestCase {

    /**
     * Counted by the receiver below; JUnit builds a new instance for each test, so the count
     * starts at zero every time.
     */
    private int mUserInfoBroadcasts;
    private final BroadcastReceiver mUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mUserInfoBroadcasts++;
        }
    };

    /**
     * Runs after each test, so the receiver registered in the login test does not stay registered
     * with the application's LocalBroadcastManager.
     */
    @After
    public void unregister() {
        LocalBroadcastManager.getInstance(mApp).unregisterReceiver(mUserInfoReceiver);
    }

    @Test
    public void loginSwitchesTheHeadersFromDeviceIdToToken() throws Exception {
        // Registered before any login attempt, so the count can show that the refused login sends
        // no broadcast.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(mUserInfoReceiver, new IntentFilter("broadcast.user_info"));
        String deviceId = CredentialsManager.getDeviceId(mApp);
        // Before any login, the Cookie header carries the device id as externalId, and the
        // Greentic headers carry deviceId with no loginId.
        assertEquals("externalId=" + deviceId, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        Map<String, String> greentic = GreenticHelper.getHeaders(mApp);
        assertEquals(deviceId, greentic.get("deviceId"));
        assertFalse(greentic.containsKey("loginId"));

        // A refused password makes the loader deliver false, stores no token and sends no
        // broadcast.
        assertFalse("wrong password refused", login("mauvais"));
        assertNull(CredentialsManager.getLoginToken());
        assertEquals(0, mUserInfoBroadcasts);

        assertTrue(login("motdepasse"));
        String token = CredentialsManager.getLoginToken();
        // After success the cookie switches to ssoToken with the stored token, and the Greentic
        // headers gain the account's login id.
        assertEquals("ssoToken=" + token, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        assertEquals("100245", GreenticHelper.getHeaders(mApp).get("loginId"));
        assertTrue("rights asked", StandInServer.getRequests().contains(
                "http://sso.example/access/dpiSSO_AM_getServicesForLoginId?loginId=100245"));
        assertTrue(SSOManager.hasValidCredentials());
        // Credentials are valid yet access rights are false, so the two checks are independent of
        // each other.
        assertFalse("the stand-in grants no rights", SSOManager.hasAccessRights());
        assertEquals(1, mUserInfoBroadcasts);

        // Logout restores the device-id Cookie and removes loginId from the Greentic headers.
        SSOManager.logout(mApp);
        assertEquals("externalId=" + deviceId, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        assertFalse(GreenticHelper.getHeaders(mApp).containsKey("loginId"));
    }

    @Test
    public void dailyNewspaperButtonFollowsPreferencesAndRights() {
        Button button = new Button(mApp);
        // With no daily-newspaper URL saved, the helper leaves the new Button's text empty.
        assertEquals("no daily newspaper: button untouched", "", dailyNewspaperLabel(button));

        // A URL without a copy on disk gives the buy label.
        PreferencesManager.setPrefsNewspapersDailyNewspaperFullUrl(mApp, "http://replica.example/covers/9001.png");
        assertEquals(mApp.getString(R.string.templateDailyNewspaper_button_buy), dailyNewspaperLabel(button));

        PreferencesManager.setPrefsNewspapersDailyNewspaperIsOnDisk(mApp, true);
        assertEquals(mApp.getString(R.string.templateDailyNewspaper_button_read), dailyNewspaperLabel(button));

        // Once the newspaper is on disk, the button's click starts KioskActivity.
        button.performClick();
        assertOpens(KioskActivity.class, shadowOf(mApp).getNextStartedActivity());
    }

    /** Runs the login loader with the stand-in's account and the given password. */
    private Boolean login(String password) throws Exception {
        // Holds the loader's answer; null means no answer yet, which is the condition waitFor
        // polls on.
        final AtomicReference<Boolean> result = new AtomicReference<>();
        LoginLoaderAsync loader = new LoginLoaderAsync(mApp, "lecteur@news.example", password, true);
        loader.registerListener(0, (l, data) -> result.set(data));
        loader.startLoading();
        // Waits until the listener has stored a result, then idles so that work the login posted
        // runs before the caller's checks.
        waitFor("login answer", () -> result.get() != null);
        idle();
        return result.get();
    }

    private String dailyNewspaperLabel(Button button) {
        // Fresh image and text views are used on each call; only the button is reused, so its
        // label reflects the latest preferences.
        TemplateLayoutHelper.displayDailyNewspaperView(mApp, new ImageView(mApp), new TextView(mApp), button);
        return button.getText().toString();
    }
}
