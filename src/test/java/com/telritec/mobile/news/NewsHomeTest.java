package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.manager.NuggAdManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Issue 9: the news home (NewsActivity and its section pages) and the ads of its lists.
 */
public class NewsHomeTest extends AppTestCase {

    private static final String FEED = "http://news.example/webservices/feed/section/101";
    private static final String UNIT_ID = "/1234/vdn/android";

    @Test
    public void showsTheSectionsAndTheFirstSectionArticlesRefreshesAndScrollsToPage2() throws Exception {
        NewsActivity news = start(NewsActivity.class, new Intent());
        waitFor("the first list", () -> list(news, 0) != null);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < pager(news).getAdapter().getCount(); i++) {
            labels.add(pager(news).getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("À la une", "Région", "Fil info", "Photos", "Sports"), labels);
        RecyclerView list = list(news, 0);
        assertEquals(Arrays.asList("Lille : la grand-place se pare de fleurs", "Le budget de la métropole adopté",
                "Un nouveau tramway pour 2030", "Notre partenaire : la météo du week-end"), titles(list).subList(0, 4));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        waitFor("the end of the loads", swipe::isEnabled);
        int feedRequests = count(FEED);
        pullToRefresh(swipe);
        waitFor("the refreshed list", () -> count(FEED) == feedRequests + 1 && !swipe.isRefreshing() && swipe.isEnabled());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("page 2", () -> titles(list).size() == 6);
        assertEquals("Roubaix : la piscine rouvre ses portes", titles(list).get(4));
        assertTrue(StandInServer.getRequests().contains(FEED + "?page=1"));
    }

    @Test
    public void groupPositionOpensThatPageWhenItExists() throws Exception {
        NewsActivity news = start(NewsActivity.class, new Intent().putExtra(NewsActivity.EXTRA__GROUP_POSITION, 2));
        waitFor("the pages", () -> pager(news).getAdapter() != null);
        assertEquals(2, pager(news).getCurrentItem());

        NewsActivity outOfRange = start(NewsActivity.class, new Intent().putExtra(NewsActivity.EXTRA__GROUP_POSITION, 5));
        waitFor("the pages", () -> pager(outOfRange).getAdapter() != null);
        assertEquals(0, pager(outOfRange).getCurrentItem());
    }

    @Test
    public void offlineShowsTheNoInternetViewAndItsRetryLoadsOnceOnline() throws Exception {
        setConnected(false);
        // A first start offline: the menu download fails, no menu is kept
        MenuManager.getMenuNews(RuntimeEnvironment.getApplication(), false);
        NewsActivity news = start(NewsActivity.class, new Intent());
        ViewGroup home = (ViewGroup) pager(news).getParent();
        View noInternet = home.getChildAt(home.getChildCount() - 1);
        assertEquals(R.id.linearLayout_no_internet, noInternet.getId());
        waitFor("the no-internet view", () -> noInternet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager(news).getVisibility());

        setConnected(true);
        noInternet.findViewById(R.id.button_refresh_no_internet).performClick();
        waitFor("the pages", () -> pager(news).getAdapter() != null);
        assertEquals(5, pager(news).getAdapter().getCount());
        assertEquals(View.VISIBLE, pager(news).getVisibility());
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void listShowsTheBannerAndNativeAdsAtTheConfiguredPositionsWithTheirTargeting() throws Exception {
        NewsActivity news = start(NewsActivity.class, new Intent());
        waitFor("the first list", () -> list(news, 0) != null);
        RecyclerView list = list(news, 0);
        // Rows: spacer, banner (row 1), article, daily newspaper, article, native ad (configured
        // before the 3rd article), articles
        waitFor("the ads", () -> rows(list).startsWith("-BA-ANAA") && !headline(list, 5).isEmpty());
        assertEquals(UNIT_ID, headline(list, 5));
        PublisherAdView banner = find(list.findViewHolderForAdapterPosition(1).itemView, PublisherAdView.class);
        assertEquals(UNIT_ID, banner.getAdUnitId());
        Map<String, String> targeting = banner.getLastRequest().getCustomTargeting();
        assertEquals("fr", targeting.get("lang"));
        assertEquals("vdn", targeting.get("site"));
        assertEquals("android", targeting.get("domain"));

        // Once the NuggAd prediction is kept, the ads of the next page shown carry it
        waitFor("the NuggAd prediction", () -> NuggAdManager.getExtras() != null);
        pager(news).setCurrentItem(1);
        waitFor("the next page's banner", () -> list(news, 1) != null && rows(list(news, 1)).startsWith("-B"));
        targeting = find(list(news, 1).findViewHolderForAdapterPosition(1).itemView, PublisherAdView.class)
                .getLastRequest().getCustomTargeting();
        assertEquals("nugg_12_34", targeting.get("nugg_content"));
        assertEquals("profil_lecteur", targeting.get("nugg_style"));
    }

    /*------------------------------------ Screen content ----------------------------------------*/

    private static ViewPager pager(NewsActivity news) {
        return news.findViewById(R.id.viewPager);
    }

    /**
     * @return the list of the page, once it shows articles; else null
     */
    private static RecyclerView list(NewsActivity news, int page) {
        PagerAdapter adapter = pager(news).getAdapter();
        Fragment fragment = adapter != null ? ((RegisteredFragmentVisibilityStatePagerAdapter) adapter).getRegisteredFragment(page) : null;
        RecyclerView list = fragment != null && fragment.getView() != null ? fragment.getView().findViewById(R.id.recyclerView) : null;
        return list != null && list.getAdapter() != null && !titles(list).isEmpty() ? list : null;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (DPIArticle article : ((ArticlesListAdapter) list.getAdapter()).getArticles()) {
            titles.add(article.getTitle());
        }
        return titles;
    }

    /**
     * @return one letter a laid-out row: A article, B banner, N native ad, - other, ? not laid out
     */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View row = holder != null ? holder.itemView : null;
            rows.append(row == null ? '?' : row.getTag() instanceof DPIArticle ? 'A'
                    : find(row, PublisherAdView.class) != null ? 'B' : find(row, NativeContentAdView.class) != null ? 'N' : '-');
        }
        return rows.toString();
    }

    private static String headline(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.textView_headline)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> viewClass) {
        if (viewClass.isInstance(view)) {
            return viewClass.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), viewClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /*------------------------------------ Input and network ----------------------------------------*/

    /**
     * What the end of a pull does: SwipeRefreshLayout calls its listener once its spinner
     * animation ends, which a test screen never draws.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static int count(String url) {
        int count = 0;
        for (String request : StandInServer.getRequests()) {
            count += request.equals(url) ? 1 : 0;
        }
        return count;
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
