package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.impl.accessmanager.VDNAccessManagerImpl;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Issue 9: the start, from the launcher intent through the Application and the splash screen.
 */
public class StartTest extends AppTestCase {

    private static final String LOGOUT_URL = "http://sso.example/login/services/logout";

    @After
    public void forgetState() {
        Ad4ScreenManager.setApplicationOpenedFromNotification(false);
        CredentialsManager.clear(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherStartOpensNewsAfterTheSplashDelayUnlessOpenedFromANotification() throws Exception {
        // The Application bound the factories of the configured title (VDN)
        assertTrue(AccessManagerFactory.getInstance() instanceof VDNAccessManagerImpl);

        SplashActivity splash = start(SplashActivity.class, launcher());
        idleFor(900);
        assertNull("Opened before the splash delay", shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Ads are on: the splash interstitial is requested (through WallyTags) and served
        waitFor("the splash interstitial", () -> ShadowLog.getLogsForTag("ADVERTISING").stream()
                .anyMatch(log -> log.msg.startsWith("onAdSuccess") && log.msg.contains("INTERSTITIAL_SPLASH")));

        Ad4ScreenManager.setApplicationOpenedFromNotification(true);
        SplashActivity fromNotification = start(SplashActivity.class, launcher());
        idleFor(1100);
        assertNull(shadowOf(fromNotification).getNextStartedActivity());
        assertTrue(fromNotification.isFinishing());
    }

    @Test
    public void storedRememberMeFalseLogsOutAtTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SSOManager.login(app, "lecteur@news.example", "motdepasse"));

        CredentialsManager.setRememberMe(app, true);
        SplashActivity kept = start(SplashActivity.class, launcher());
        waitFor("the news screen", () -> shadowOf(kept).getNextStartedActivity() != null);
        assertFalse(StandInServer.getRequests().contains(LOGOUT_URL));
        assertNotNull(CredentialsManager.getLoginId());

        CredentialsManager.setRememberMe(app, false);
        start(SplashActivity.class, launcher());
        waitFor("the logout", () -> CredentialsManager.getLoginId() == null
                && StandInServer.getRequests().contains(LOGOUT_URL));
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
