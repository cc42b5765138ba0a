/*
 * Checks that MenuManager downloads the section menu once, builds a tree with parent links and
 * content types, and then returns the same list without a request. It also checks that
 * ArticlesManager pages a section's articles, ends at an empty page and keeps every page. Offline,
 * it returns null unless read-only is asked, in which case it answers from the cache without any
 * request.
 */
package com.telritec.mobile.news.webservice;

import static org.junit.Assert.*;

import android.app.Activity;

import com.telritec.mobile.news.AppTestCase;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Menu and article feeds, through their managers. */
public class DataProviderFactoryTest extends AppTestCase {

    /**
     * Maps each item to its id and renders the list, for example "[10, 20]", so that order and
     * content are compared in one string.
     */
    private static <T> String ids(List<T> items, Function<T, String> id) {
        return items.stream().map(id).collect(Collectors.toList()).toString();
    }

    @Test
    public void menuIsDownloadedThenReadFromCache() {
        List<DPISection> sections = MenuManager.getMenuNews(mApp, false);

        assertEquals(1, requests("http://news.example/webservices/menu"));
        assertEquals("[10, 20, 50, 30, 40]", ids(sections, DPISection::getId));
        DPISection une = sections.get(0);
        assertEquals("[101, 102, 103]", ids(une.getChildren(), DPISection::getId));
        // Each child points back to the very section object that holds it.
        assertSame(une, une.getChildren().get(0).getParent());
        assertEquals(DPISection.DPISectionContentType.DPI, sections.get(1).getContentType());
        assertEquals(DPISection.DPISectionContentType.RSS, sections.get(4).getContentType());
        assertFalse(MenuManager.needToDownloadMenuNews());

        // Clearing the recorded requests makes the later zero count prove that the second call,
        // with true, was served from the kept list.
        StandInServer.reset();
        assertSame(sections, MenuManager.getMenuNews(mApp, true));
        assertEquals(0, requests("http://news.example/webservices/menu"));
    }

    @Test
    public void articlesOfASectionArePagedAndCached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DPISection> sections = MenuManager.getMenuNews(activity, false);
        // The second child of the first section, whose id 102 appears in the page URL checked
        // below.
        DPISection lille = sections.get(0).getChildren().get(1);

        assertEquals("[1101, 1102, 1103]", ids(ArticlesManager.getArticles(activity, lille, 0, false), DPIArticle::getId));
        assertEquals("[1104, 1106]", ids(ArticlesManager.getArticles(activity, lille, 1, false), DPIArticle::getId));
        // Past the last page the server answers an empty list: paging ends
        assertTrue(ArticlesManager.getArticles(activity, lille, 2, false).isEmpty());
        // Exactly one request for page 2: the empty page is fetched once, not retried.
        assertEquals(1, requests("http://news.example/webservices/feed/section/102?page=2"));
        // Five articles in all, the three of page 0 plus the two of page 1.
        assertEquals(5, ArticlesManager.getAll(lille).size());
        assertFalse(ArticlesManager.needToUpdate(lille));
        assertEquals(3, ArticlesManager.getArticles(activity, sections.get(4), 0, false).size()); // RSS

        // Offline: nothing, unless read-only, which reads the cache
        StandInServer.reset();
        goOffline(activity);
        // Offline without read-only returns null, not an empty list; read-only still returns the
        // page 1 cached earlier.
        assertNull(ArticlesManager.getArticles(activity, lille, 0, false));
        assertEquals("[1104, 1106]", ids(ArticlesManager.getArticles(activity, lille, 1, true), DPIArticle::getId));
        assertEquals(0, requests("http://news.example/webservices/feed/"));
    }
}
