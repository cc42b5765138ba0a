package com.telritec.mobile.news.webservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.telritec.mobile.news.AppTestCase;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Menu, article feeds, single articles and the paywall, through the managers and the factories. */
public class DataProviderFactoryTest extends AppTestCase {

    /** @return how many requests the server got whose URL starts with the given one */
    static long requests(String url) {
        return StandInServer.getRequests().stream().filter(request -> request.startsWith(url)).count();
    }

    static void goOffline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static <T> String ids(List<T> items, Function<T, String> id) {
        return items.stream().map(id).collect(Collectors.toList()).toString();
    }

    @Test
    public void menuIsDownloadedThenReadFromCache() {
        Context context = RuntimeEnvironment.getApplication();
        List<DPISection> sections = MenuManager.getMenuNews(context, false);

        assertEquals(1, requests("http://news.example/webservices/menu"));
        assertEquals("[10, 20, 50, 30, 40]", ids(sections, DPISection::getId));
        DPISection une = sections.get(0);
        assertEquals("[101, 102, 103]", ids(une.getChildren(), DPISection::getId));
        assertSame(une, une.getChildren().get(0).getParent());
        assertEquals(DPISection.DPISectionContentType.DPI, sections.get(1).getContentType());
        assertEquals(DPISection.DPISectionContentType.RSS, sections.get(4).getContentType());
        assertFalse(MenuManager.needToDownloadMenuNews());

        StandInServer.reset();
        assertSame(sections, MenuManager.getMenuNews(context, true));
        assertEquals(0, requests("http://news.example/webservices/menu"));
    }

    @Test
    public void articlesOfASectionArePagedAndCached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DPISection> sections = MenuManager.getMenuNews(activity, false);
        DPISection lille = sections.get(0).getChildren().get(1);

        assertEquals("[1101, 1102, 1103]", ids(ArticlesManager.getArticles(activity, lille, 0, false), DPIArticle::getId));
        assertEquals("[1104, 1106]", ids(ArticlesManager.getArticles(activity, lille, 1, false), DPIArticle::getId));
        // Past the last page the server answers an empty list: paging ends
        assertTrue(ArticlesManager.getArticles(activity, lille, 2, false).isEmpty());
        assertEquals(1, requests("http://news.example/webservices/feed/section/102?page=2"));
        assertEquals(5, ArticlesManager.getAll(lille).size());
        assertFalse(ArticlesManager.needToUpdate(lille));
        assertEquals(3, ArticlesManager.getArticles(activity, sections.get(4), 0, false).size()); // RSS

        // Offline: nothing, unless read-only, which reads the cache
        StandInServer.reset();
        goOffline(activity);
        assertNull(ArticlesManager.getArticles(activity, lille, 0, false));
        assertEquals("[1104, 1106]", ids(ArticlesManager.getArticles(activity, lille, 1, true), DPIArticle::getId));
        assertEquals(0, requests("http://news.example/webservices/feed/"));
    }

    @Test
    public void articleIsDownloadedByNid() {
        Context context = RuntimeEnvironment.getApplication();
        DPIArticle article = DataProviderFactory.getInstance().getArticle(context, "1002");

        assertEquals(1, requests("http://news.example/webservices/article/1002"));
        assertEquals("Le budget de la métropole adopté", article.getTitle());
        assertFalse(article.isFreeAccess());
        assertNull(DataProviderFactory.getInstance().getArticle(context, "999999"));
    }

    /** Records which paywall answer it got. */
    private static class RecordingFragment implements IArticleDetailFragment {
        String mCalled = "";

        @Override
        public void displayAuthenticationView() {
            mCalled += "display";
        }

        @Override
        public void hideAuthenticationView() {
            mCalled += "hide";
        }
    }

    @Test
    public void paywallLetsFreeArticlesThroughOnly() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordingFragment free = new RecordingFragment();
        RecordingFragment paid = new RecordingFragment();

        AccessManagerFactory.getInstance().canReadArticle(activity, activity.getSupportLoaderManager(),
                DataProviderFactory.getInstance().getArticle(activity, "1001"), free);
        AccessManagerFactory.getInstance().canReadArticle(activity, activity.getSupportLoaderManager(),
                DataProviderFactory.getInstance().getArticle(activity, "1002"), paid);
        waitFor("paywall answers", () -> !free.mCalled.isEmpty() && !paid.mCalled.isEmpty());

        assertEquals("hide", free.mCalled);
        assertEquals("display", paid.mCalled);
    }
}
