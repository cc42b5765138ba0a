package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.GalleryActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.receiver.PushsReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Pushes (PushsReceiver) and deep links (SplashActivity) open the screen they name.
 */
public class BaseScreensPushsTest extends AppTestCase {

    @After
    public void forgetNotification() {
        Ad4ScreenManager.setApplicationOpenedFromNotification(false);
    }

    @Test
    public void pushOpensTheArticleTheScreenOrTheKiosk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // An article URL (it wins over a screen name)
        push(new Intent().putExtra("newsUrl", "http://news.example/node/1001").putExtra("view", "kiosk"));
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleNewsSingleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://news.example/node/1001", article.getStringExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL));
        assertTrue(Ad4ScreenManager.isApplicationOpenedFromNotification());

        // A push screen name: that menu item's screen, with its extras
        push(new Intent().putExtra("view", "gallery"));
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("1_1", gallery.<DPISection>getParcelableExtra("extra.section").getId());

        // An edition alone: the kiosk
        push(new Intent().putExtra("editionCode", "VDN-20240101"));
        assertEquals(KioskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushWithoutTargetOpensNothing() {
        push(new Intent().putExtra("newsUrl", "").putExtra("view", "").putExtra("sectionId", "").putExtra("editionCode", ""));
        push(new Intent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(Ad4ScreenManager.isApplicationOpenedFromNotification());
    }

    @Test
    public void deepLinkToASectionOpensTheNewsAtIt() throws Exception {
        // The menu a previous run left on the device
        assertTrue(DataProviderFactory.getInstance().downloadMenu(RuntimeEnvironment.getApplication()));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vdn://open?sectionId=102"));
        SplashActivity splash = start(SplashActivity.class, link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent news = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(0, news.getIntExtra("extra.group_position", -1));
        assertEquals(1, news.getIntExtra("extra.child_position", -1));
        assertTrue(splash.isFinishing());
    }

    private static void push(Intent intent) {
        new PushsReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }
}
