package com.telritec.mobile.news.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.telritec.mobile.news.AppTestCase;
import com.telritec.mobile.news.helper.GreenticHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.loader.async.LoginLoaderAsync;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Login through the SSO stand-in, and the request headers (download cookie, Greentic) built from
 * the user's credentials.
 */
public class ManagersLoginTest extends AppTestCase {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private int mUserInfoBroadcasts;
    private final BroadcastReceiver mUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mUserInfoBroadcasts++;
        }
    };

    @After
    public void logout() {
        LocalBroadcastManager.getInstance(mApp).unregisterReceiver(mUserInfoReceiver);
        SSOManager.logout(mApp);
    }

    @Test
    public void loginSwitchesTheHeadersFromDeviceIdToToken() throws Exception {
        LocalBroadcastManager.getInstance(mApp).registerReceiver(mUserInfoReceiver, new IntentFilter("broadcast.user_info"));
        String deviceId = CredentialsManager.getDeviceId(mApp);
        assertEquals("externalId=" + deviceId, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        Map<String, String> greentic = GreenticHelper.getHeaders(mApp);
        assertEquals(deviceId, greentic.get("deviceId"));
        assertTrue(greentic.get("User-Agent").contains(";Android;"));
        assertFalse(greentic.containsKey("loginId"));

        assertFalse("wrong password refused", login("mauvais"));
        assertNull(CredentialsManager.getLoginToken());
        assertEquals(0, mUserInfoBroadcasts);

        assertTrue(login("motdepasse"));
        String token = CredentialsManager.getLoginToken();
        assertEquals("ssoToken=" + token, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        assertEquals("100245", GreenticHelper.getHeaders(mApp).get("loginId"));
        assertEquals(deviceId, GreenticHelper.getHeaders(mApp).get("deviceId"));
        assertTrue("rights asked", StandInServer.getRequests().contains(
                "http://sso.example/access/dpiSSO_AM_getServicesForLoginId?loginId=100245"));
        assertTrue(SSOManager.hasValidCredentials());
        assertFalse("the stand-in grants no rights", SSOManager.hasAccessRights());
        assertEquals(1, mUserInfoBroadcasts);

        SSOManager.logout(mApp);
        assertEquals("externalId=" + deviceId, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        assertFalse(GreenticHelper.getHeaders(mApp).containsKey("loginId"));
    }

    /** Runs the login loader with the stand-in's account and the given password. */
    private Boolean login(String password) throws Exception {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        LoginLoaderAsync loader = new LoginLoaderAsync(mApp, "lecteur@news.example", password, true);
        loader.registerListener(0, (l, data) -> result.set(data));
        loader.startLoading();
        waitFor("login answer", () -> result.get() != null);
        idle();
        return result.get();
    }
}
