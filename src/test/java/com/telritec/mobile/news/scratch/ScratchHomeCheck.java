package com.telritec.mobile.news.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.TimelineLiveActivity;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScratchHomeCheck {

    @BeforeClass
    public static void server() { StandInServer.start(); }

    private static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void offlineThenRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        idle(30);
        View noInternet = a.findViewById(R.id.linearLayout_no_internet);
        System.out.println("OFFLINE no-internet visible=" + (noInternet.getVisibility() == View.VISIBLE));
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
        System.out.println("OFFLINE pager adapter=" + vp.getAdapter());
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        a.findViewById(R.id.button_refresh_no_internet).performClick();
        idle(40);
        System.out.println("RETRY count=" + (vp.getAdapter() == null ? -1 : vp.getAdapter().getCount()) + " noInternet=" + noInternet.getVisibility() + " title=" + a.getSupportActionBar().getTitle());
    }

    @Test
    public void groupPositionSwipeAndTimeline() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        i.putExtra("extra.group_position", Integer.valueOf(1));
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, i).setup().get();
        idle(60);
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
        System.out.println("GROUP current=" + vp.getCurrentItem() + " title=" + a.getSupportActionBar().getTitle());
        vp.setCurrentItem(3);
        idle(40);
        System.out.println("SWIPE current=" + vp.getCurrentItem() + " title=" + a.getSupportActionBar().getTitle());
        vp.setCurrentItem(0);
        idle(40);
        System.out.println("BACK0 title=" + a.getSupportActionBar().getTitle());
        // FAB
        View fab = null;
        com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter ad = (com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter) vp.getAdapter();
        fab = ad.getRegisteredFragment(0).getView().findViewById(R.id.floatingActionButton);
        System.out.println("FAB visible=" + fab.getVisibility());
        fab.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("FAB started=" + next);
        TimelineLiveActivity t = Robolectric.buildActivity(TimelineLiveActivity.class, next).setup().get();
        idle(40);
        ListView lv = (ListView) t.findViewById(R.id.listView);
        System.out.println("TIMELINE title=" + t.getSupportActionBar().getTitle() + " rows=" + (lv.getAdapter() == null ? -1 : lv.getAdapter().getCount()));
        a.finish();
        idle(5);
    }
}
