package com.telritec.mobile.news;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Starts the app the way Android does, on the data of the stand-in server: the Application, then
 * the launcher activity, then the screen it opens. Prints that screen (class, toolbar title,
 * section pages, first article titles) and writes a picture of it to start-screen.png in the build
 * folder.
 * <p>
 * Not a test of the normal run (its name does not end with Test):
 * {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** Longest wait for a screen or its content, in ms. */
    private static final long TIMEOUT = 30000;
    private static final int ARTICLE_TITLES = 5;

    @BeforeClass
    public static void startServer() {
        // Before the Application: every http URL of the app reaches the stand-in server.
        int port = StandInServer.start();
        System.out.println("Stand-in server on 127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void start() throws Exception {
        // The launcher's intent
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("Started: " + splash.getClass().getSimpleName()
                + " (Application " + splash.getApplication().getClass().getSimpleName() + ")");

        // The splash delay, then the screen it starts
        Intent next = null;
        long end = System.currentTimeMillis() + TIMEOUT;
        while (next == null && System.currentTimeMillis() < end) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("The splash screen opened no screen", next);

        Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();

        // Its content: the pages and the visible list
        end = System.currentTimeMillis() + TIMEOUT;
        while (getArticleTitles(screen).isEmpty() && !isNoInternetShown(screen) && System.currentTimeMillis() < end) {
            idle(100);
        }
        // Time for the pictures and ads of the visible rows
        for (int i = 0; i < 20; i++) {
            idle(100);
        }

        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Toolbar title: " + getToolbarTitle(screen));
        System.out.println("Sections: " + getSectionLabels(screen));
        if (isNoInternetShown(screen)) {
            System.out.println("No-internet view shown");
        }
        System.out.println("First articles of the visible list:");
        for (String title : getArticleTitles(screen)) {
            System.out.println("  - " + title);
        }

        File png = new File(getBuildFolder(), "start-screen.png");
        writeScreen(screen, png);
        System.out.println("Screen picture: " + png.getAbsolutePath());
    }

    /*------------------------------------ Main looper ----------------------------------------*/

    /**
     * Runs what the main looper has due within ms, then leaves the background loaders time to
     * post their results.
     */
    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /*------------------------------------ Screen content ----------------------------------------*/

    private static CharSequence getToolbarTitle(Activity activity) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            return ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        return activity.getTitle();
    }

    private static ViewPager getViewPager(Activity activity) {
        View view = activity.findViewById(R.id.viewPager);
        return view instanceof ViewPager ? (ViewPager) view : null;
    }

    private static List<String> getSectionLabels(Activity activity) {
        List<String> labels = new ArrayList<>();
        ViewPager viewPager = getViewPager(activity);
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                labels.add((i == viewPager.getCurrentItem() ? "*" : "") + adapter.getPageTitle(i));
            }
        }
        return labels;
    }

    private static boolean isNoInternetShown(Activity activity) {
        View view = activity.findViewById(R.id.linearLayout_no_internet);
        return view != null && view.getVisibility() == View.VISIBLE && view.isShown();
    }

    /**
     * @return the view of the visible page, or the screen's content view
     */
    private static View getVisibleContent(Activity activity) {
        ViewPager viewPager = getViewPager(activity);
        if (viewPager != null) {
            if (viewPager.getAdapter() instanceof RegisteredFragmentVisibilityStatePagerAdapter) {
                Fragment fragment = ((RegisteredFragmentVisibilityStatePagerAdapter) viewPager.getAdapter())
                        .getRegisteredFragment(viewPager.getCurrentItem());
                return fragment != null ? fragment.getView() : null;
            }
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }

    private static List<String> getArticleTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        View content = getVisibleContent(activity);
        if (content == null) {
            return titles;
        }
        View recyclerView = content.findViewById(R.id.recyclerView);
        View listView = content.findViewById(R.id.listView);
        List<?> articles = new ArrayList<>();
        if (recyclerView instanceof RecyclerView && ((RecyclerView) recyclerView).getAdapter() instanceof ArticlesListAdapter) {
            articles = ((ArticlesListAdapter) ((RecyclerView) recyclerView).getAdapter()).getArticles();
        } else if (listView instanceof ListView && ((ListView) listView).getAdapter() != null) {
            Adapter adapter = ((ListView) listView).getAdapter();
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add(adapter.getItem(i));
            }
            articles = items;
        }
        for (Object article : articles) {
            if (titles.size() == ARTICLE_TITLES) {
                break;
            }
            if (article instanceof DPIArticle) {
                titles.add(((DPIArticle) article).getTitle());
            }
        }
        return titles;
    }

    /*------------------------------------ Picture ----------------------------------------*/

    /**
     * The build folder (target/ by default): the folder of the resources Robolectric reads, named
     * by the test configuration the build writes.
     */
    private static File getBuildFolder() throws Exception {
        Properties testConfig = new Properties();
        try (InputStream in = AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            testConfig.load(in);
        }
        return new File(testConfig.getProperty("android_resource_apk")).getParentFile();
    }

    private static void writeScreen(Activity activity, File png) throws Exception {
        View decorView = activity.getWindow().getDecorView();
        // A last layout pass at the screen size, so that the picture shows the latest content
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decorView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decorView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
