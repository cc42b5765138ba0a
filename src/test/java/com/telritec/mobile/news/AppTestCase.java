package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the Application of the manifest runs before each test, every http URL
 * reaches the stand-in server of stubs/, and the helpers wait for the main looper and the
 * background loaders. Robolectric gives each test fresh preferences, databases and files, but
 * keeps the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Longest wait for a loader or a screen, in ms. */
    protected static final long TIMEOUT = 20000;

    protected final Application mApp = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void resetServer() {
        StandInServer.reset();
    }

    @After
    public void forgetNotification() {
        Ad4ScreenManager.setApplicationOpenedFromNotification(false);
    }

    /** Runs the main looper until the condition holds, or fails after TIMEOUT. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.call()) {
            assertTrue("Timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Runs what the main looper has due, leaving background threads time to post results. */
    protected static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the screen the given one opened last, as Android would. */
    protected static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return start(screen, next);
    }

    protected static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** @return how many requests the stand-in server got whose URL contains the given part */
    protected static long requests(String part) {
        return StandInServer.getRequests().stream().filter(url -> url.contains(part)).count();
    }

    /** @return the titles of the articles of the list, none when it is null or lists no articles */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list != null && list.getAdapter() instanceof ArticlesListAdapter) {
            for (DPIArticle article : ((ArticlesListAdapter) list.getAdapter()).getArticles()) {
                titles.add(article.getTitle());
            }
        }
        return titles;
    }

    protected static void goOffline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
