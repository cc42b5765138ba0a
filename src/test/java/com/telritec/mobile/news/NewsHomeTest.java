/*
 * Robolectric tests of the app's start and news home. They launch SplashActivity as a launcher
 * intent and check its timed hand-off to NewsActivity and its remember-me logout. They also cover
 * the section pager and its article lists with refresh and paging, the parcelling of sections,
 * videos and articles, the live timeline, the offline view, and the ad rows with their targeting.
 * Each test drives activities through Robolectric controllers and the main looper. It then reads
 * results from views, from the requests recorded by StandInServer and from log entries under the
 * ADVERTISING tag. MenuManager's sections and Ad4ScreenManager's notification flag are static
 * state, so refillMenu restores an emptied menu after each test.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.activity.TimelineLiveActivity;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIVideo;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.impl.accessmanager.VDNAccessManagerImpl;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.manager.NuggAdManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The start (launcher, Application, splash), the news home and the ads of its lists.
 */
public class NewsHomeTest extends AppTestCase {

    /**
     * Feed request counted in StandInServer.getRequests() to tell exactly when the first page's
     * articles are downloaded again.
     */
    private static final String FEED = "http://news.example/webservices/feed/section/101";
    /**
     * Logout request whose presence in the recorded requests, with a null login id, shows the
     * splash logged the reader out.
     */
    private static final String LOGOUT = "http://sso.example/login/services/logout";
    /**
     * Ad unit id expected on the banner's PublisherAdView and shown as the native ad row's
     * headline.
     */
    private static final String UNIT_ID = "/1234/vdn/android";

    @After
    public void refillMenu() {
        if (MenuManager.getSections().isEmpty()) {
            // Left by a failed offline test: a fresh empty menu would show no page for 5 minutes
            MenuManager.getMenuNews(mApp, false);
        }
    }

    /**
     * The splash must open NewsActivity only after its delay and then finish. When the app was
     * opened from a notification it must finish without opening anything.
     */
    @Test
    public void launcherStartOpensNewsAfterTheSplashDelayUnlessOpenedFromANotification() throws Exception {
        // The Application bound the factories of the configured title (VDN)
        assertTrue(AccessManagerFactory.getInstance() instanceof VDNAccessManagerImpl);
        Activity splash = splash();
        // 900 ms then 200 ms more of main-looper time brackets the splash delay: it is over 900 ms
        // and at most 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull("Opened before the splash delay", shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpens(NewsActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // Ads are on: the splash interstitial is requested (through WallyTags) and served
        waitFor("the splash interstitial", () -> ShadowLog.getLogsForTag("ADVERTISING").stream()
                .anyMatch(log -> log.msg.startsWith("onAdSuccess") && log.msg.contains("INTERSTITIAL_SPLASH")));

        // The flag is static and set before the second splash starts, so that splash sees it. The
        // same 1100 ms that opened the news screen above now opens nothing, yet the splash still
        // finishes.
        Ad4ScreenManager.setApplicationOpenedFromNotification(true);
        Activity fromNotification = splash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(fromNotification).getNextStartedActivity());
        assertTrue(fromNotification.isFinishing());
    }

    /**
     * With remember-me on, a login survives the splash. With it off, the next splash clears the
     * login id and sends the logout request.
     */
    @Test
    public void storedRememberMeFalseLogsOutAtTheSplash() throws Exception {
        assertTrue(SSOManager.login(mApp, "lecteur@news.example", "motdepasse"));
        CredentialsManager.setRememberMe(mApp, true);
        Activity kept = splash();
        // A started activity means the splash is done, so the login id can only be checked after
        // it.
        waitFor("the news screen", () -> shadowOf(kept).getNextStartedActivity() != null);
        assertTrue(CredentialsManager.getLoginId() != null);

        CredentialsManager.setRememberMe(mApp, false);
        splash();
        waitFor("the logout", () -> CredentialsManager.getLoginId() == null && StandInServer.getRequests().contains(LOGOUT));
    }

    /**
     * Checks the pager's five section titles and the first page's first articles. It then checks a
     * pull-to-refresh that downloads the feed once more, the load of page 2 on scrolling, and that
     * leaving and returning reloads nothing and shows no second interstitial.
     */
    @Test
    public void showsTheSectionsAndTheFirstArticlesThenRefreshesAndScrollsToPage2WhichAReturnKeeps() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, new Intent()).setup();
        NewsActivity news = controller.get();
        // list(news, 0) stays null until page 0's list holds at least one title, so this waits for
        // its first load.
        waitFor("the first list", () -> list(news, 0) != null);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < pager(news).getAdapter().getCount(); i++) {
            labels.add(pager(news).getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("À la une", "Région", "Fil info", "Photos", "Sports"), labels);
        RecyclerView list = list(news, 0);
        assertEquals(Arrays.asList("Lille : la grand-place se pare de fleurs", "Le budget de la métropole adopté"),
                titles(list).subList(0, 2));

        // A pull ends in the layout's listener once its spinner animation ends (never drawn here)
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // Waiting for the layout to be enabled before counting feed requests keeps the first load
        // from being counted as the reload.
        waitFor("the end of the loads", swipe::isEnabled);
        int loads = Collections.frequency(StandInServer.getRequests(), FEED);
        // The listener has no getter, so reflection reads the private field; setRefreshing(true)
        // first puts the layout in the state a pull leaves it in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Exactly one more feed request, with the spinner off and the layout enabled again, marks
        // the reload as done.
        waitFor("the reload", () -> Collections.frequency(StandInServer.getRequests(), FEED) == loads + 1
                && !swipe.isRefreshing() && swipe.isEnabled());

        // Scrolling to the last row makes the list ask for page 2. The first page gave 4 titles
        // and page 2 adds 2, so 6 titles mark its arrival.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("page 2", () -> titles(list).size() == 6);
        assertEquals("Roubaix : la piscine rouvre ses portes", titles(list).get(4));
        // Page 2 downloaded again keeps its own articles
        DPISection toutes = MenuManager.getSections().get(0).getChildren().get(0);
        assertEquals(titles(list).subList(4, 6), ArticlesManager.getArticles(news, toutes, 1, false).stream()
                .map(DPIArticle::getTitle).collect(Collectors.toList()));

        // An article, then Back, twice: no page comes again, no interstitial shows again
        List<String> loaded = titles(list);
        // One index interstitial is shown after the first load. The loop then checks that two
        // returns add neither titles nor interstitials.
        waitFor("the interstitial", () -> interstitialsShown() == 1);
        for (int i = 0; i < 2; i++) {
            // Pause, stop, restart and resume replays leaving the screen for an article and coming
            // back with Back.
            controller.pause().stop().restart().resume();
            idle();
            assertEquals(loaded, titles(list(news, 0)));
        }
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void sectionsVideosAndArticlesKeepWhatTheyCarryThroughAParcel() {
        // A section passed between screens keeps its tags context, its children too
        DPISection lille = parcelled(MenuManager.getMenuNews(mApp, false).get(0), DPISection.CREATOR).getChildren().get(1);
        assertEquals("/lille", lille.getWallyTagsContext());
        // A video of no known provider keeps none
        assertNull(parcelled(new DPIVideo(), DPIVideo.CREATOR).getProvider());
        // An article whose title was updated is still the same article
        DPIArticle before = new DPIArticle();
        before.setId("1001");
        before.setTitle("Avant");
        DPIArticle after = new DPIArticle();
        after.setId("1001");
        after.setTitle("Après");
        // Two articles with the same id and different titles make one set entry, so the test
        // requires equality and hash to rest on the id.
        assertEquals(1, new HashSet<>(Arrays.asList(before, after)).size());
    }

    @Test
    public void liveButtonOpensTheTimelineWhoseRowOpensThatArticle() throws Exception {
        NewsActivity news = start(NewsActivity.class, new Intent());
        waitFor("the first list", () -> list(news, 0) != null);
        // "À la une" has a TIMELINE_LIVE child ("En direct", section 103): its floating button shows
        View live = ((RegisteredFragmentVisibilityStatePagerAdapter) pager(news).getAdapter())
                .getRegisteredFragment(0).getView().findViewById(R.id.floatingActionButton);
        assertEquals(View.VISIBLE, live.getVisibility());
        live.performClick();
        // follow(news) yields the screen the floating button started, checked to be the live
        // timeline.
        Activity timeline = follow(news);
        assertTrue(timeline instanceof TimelineLiveActivity);
        ListView rows = timeline.findViewById(R.id.listView);
        waitFor("the live rows", () -> rows.getChildCount() == 3);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.textView_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Accident sur l'A1 : la circulation rétablie", "Grève des bus : le trafic perturbé",
                "Orages : vigilance jaune dans le Nord"), labels);

        // Position 1 and id 1 click the second row, "Grève des bus", whose article must open with
        // id 1202.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ArticlesNewsActivity article = (ArticlesNewsActivity) follow(timeline);
        idle();
        assertEquals("1202", article.getArticle().getId());
    }

    @Test
    public void groupPositionOpensThatPage() throws Exception {
        // EXTRA__GROUP_POSITION 2 must make the third page, "Fil info" in the label order above,
        // the current one.
        NewsActivity news = start(NewsActivity.class, new Intent().putExtra(NewsActivity.EXTRA__GROUP_POSITION, 2));
        waitFor("the pages", () -> pager(news).getAdapter() != null);
        assertEquals(2, pager(news).getCurrentItem());
    }

    @Test
    public void offlineShowsTheNoInternetViewAndItsRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so the test can restore it; a null active network makes the
        // device report no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A first start offline: the menu download fails, no menu is kept
        MenuManager.getMenuNews(mApp, false);
        NewsActivity news = start(NewsActivity.class, new Intent());
        // The screen's own view (its pages, with theirs, are not made yet)
        View noInternet = news.findViewById(R.id.linearLayout_no_internet);
        waitFor("the no-internet view", () -> noInternet.getVisibility() == View.VISIBLE);
        // While the no-internet view shows, the pager stays hidden.
        assertEquals(View.GONE, pager(news).getVisibility());

        // The network is restored before the retry click, so the retry's menu download succeeds.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        noInternet.findViewById(R.id.button_refresh_no_internet).performClick();
        waitFor("the pages", () -> pager(news).getAdapter() != null && pager(news).getVisibility() == View.VISIBLE);
        // Five pages, the same count as the section labels listed in the first list test.
        assertEquals(5, pager(news).getAdapter().getCount());
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void listShowsTheBannerAndNativeAdAtTheConfiguredPositionsWithTheirTargeting() throws Exception {
        NewsActivity news = start(NewsActivity.class, new Intent());
        waitFor("the first list", () -> list(news, 0) != null);
        RecyclerView list = list(news, 0);
        // Spacer, banner (row 1), article, daily newspaper, article, native ad (before the 3rd
        // article), articles; the stand-in's native ad shows its unit id
        waitFor("the ads", () -> rows(list).startsWith("-BA-ANAA") && UNIT_ID.equals(((TextView) list
                .findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.textView_headline)).getText().toString()));
        PublisherAdView banner = find(list.findViewHolderForAdapterPosition(1).itemView, PublisherAdView.class);
        assertEquals(UNIT_ID, banner.getAdUnitId());
        // Custom targeting of the banner's last ad request, keyed by lang, site and domain.
        Map<String, String> targeting = banner.getLastRequest().getCustomTargeting();
        assertEquals("fr", targeting.get("lang"));
        assertEquals("vdn", targeting.get("site"));
        assertEquals("android", targeting.get("domain"));

        // Once the NuggAd prediction is kept, the ads of the next page shown carry it
        waitFor("the NuggAd prediction", () -> NuggAdManager.getExtras() != null);
        pager(news).setCurrentItem(1);
        // "-B" waits for page 1's spacer and a loaded banner at position 1 before its request is
        // read.
        waitFor("the next page's banner", () -> list(news, 1) != null && rows(list(news, 1)).startsWith("-B"));
        targeting = find(list(news, 1).findViewHolderForAdapterPosition(1).itemView, PublisherAdView.class)
                .getLastRequest().getCustomTargeting();
        assertEquals("nugg_12_34", targeting.get("nugg_content"));
        assertEquals("profil_lecteur", targeting.get("nugg_style"));
    }

    /**
     * Counts each success log of the index interstitial under the ADVERTISING tag.
     */
    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("ADVERTISING").stream()
                .filter(log -> log.msg.startsWith("onAdSuccess") && log.msg.contains("INTERSTITIAL_INDEX")).count();
    }

    private static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
        // Writes the value, rewinds to position 0 so the creator reads from the start, and
        // rebuilds a copy. Without the rewind, reading would start after the written data.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    private static Activity splash() {
        // A MAIN/LAUNCHER intent starts the splash as the home screen would.
        return start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static ViewPager pager(NewsActivity news) {
        return news.findViewById(R.id.viewPager);
    }

    /** @return the list of the page once it shows articles, else null */
    private static RecyclerView list(NewsActivity news, int page) {
        // Each step may be missing: no adapter yet, the page's fragment not registered, or its
        // view not created; any of these gives null.
        RegisteredFragmentVisibilityStatePagerAdapter pages = (RegisteredFragmentVisibilityStatePagerAdapter) pager(news).getAdapter();
        Fragment fragment = pages != null ? pages.getRegisteredFragment(page) : null;
        RecyclerView list = fragment != null && fragment.getView() != null ? fragment.getView().findViewById(R.id.recyclerView) : null;
        // A list with no titles yet also gives null, so callers can wait on list(...) != null.
        return !titles(list).isEmpty() ? list : null;
    }

    /** @return a letter a row: A article, B loaded banner, N native ad, - other, ? not laid out */
    private static String rows(RecyclerView list) {
        // One letter per adapter position, in order. The article tag is checked first, then a
        // nested PublisherAdView, then a NativeContentAdView. Positions without a laid-out holder
        // get '?'.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View row = holder != null ? holder.itemView : null;
            rows.append(row == null ? '?' : row.getTag() instanceof DPIArticle ? 'A'
                    : find(row, PublisherAdView.class) != null ? 'B' : find(row, NativeContentAdView.class) != null ? 'N' : '-');
        }
        return rows.toString();
    }

    /**
     * Depth-first search that looks inside the children before the view itself, and returns the
     * first match in child order or null. A view that is not a ViewGroup skips the loop and is
     * only tested itself.
     */
    private static <T extends View> T find(View view, Class<T> viewClass) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), viewClass);
            if (found != null) {
                return found;
            }
        }
        return viewClass.isInstance(view) ? viewClass.cast(view) : null;
    }
}
