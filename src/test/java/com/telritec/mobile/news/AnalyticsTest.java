/*
 * Checks analytics for one article view and one favourite action. Articles parsed from a JSON file
 * under stubs open ArticlesNewsActivity at the first article. The test then checks the hits
 * StandInServer records, the Google Analytics tracker's sent hits and the Gemius AudienceEvent
 * list. Clicking the favourite menu item then must add one Analytics event and exactly one more
 * xiti hit. The two private helpers only scan the URLs StandInServer has recorded.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gemius.sdk.audience.AudienceEvent;
import com.google.android.gms.analytics.Tracker;
import com.telritec.mobile.common.helper.GoogleAnalyticsHelper;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.parser.dpi.DPIArticlesParser;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.Test;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An article view is sent to Google Analytics, Xiti, Gemius and Greentic, and an action
 * to Google Analytics and Xiti, with every analytics flag of the configuration on.
 */
public class AnalyticsTest extends AppTestCase {

    @Test
    public void articleViewAndFavoriteAreTracked() throws Exception {
        // Parsing the feed file directly means the test knows the exact articles it hands to the
        // pager; index 0 is the one the pager opens at.
        ArrayList<DPIArticle> articles = new DPIArticlesParser(mApp, null, 1).parse(
                new FileInputStream("stubs/server-data/news.example/webservices/feed/section/101/index.json"));
        DPIArticle article = articles.get(0);
        final String id = article.getId();
        final Tracker tracker = GoogleAnalyticsHelper.getTracker();
        // The tracker is static and keeps hits from earlier tests, so this test's screen view sits
        // at index hitsBefore, not 0.
        final int hitsBefore = tracker.getSentHits().size();
        // Cleared so that the size check below counts only the event of this article view.
        AudienceEvent.clearSentEvents();

        ArticlesNewsActivity activity = start(ArticlesNewsActivity.class, new Intent(mApp, ArticlesNewsActivity.class)
                .putParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES, articles)
                .putExtra(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, 0));
        // The hits reach the server asynchronously; the nodeId part ties one of them to this
        // article's id.
        waitFor("the Xiti and Greentic hits", () -> hasHit("xiti.example/hit.xiti?s=123456&p=")
                && hasHit("greentic.example/ping?visitPingId=1&siteName=vdn&ref=") && hasHit("&nodeId=" + id));

        // The first hit after the earlier ones must be the screen view, whose &cd value is "/"
        // followed by the article URL.
        Map<String, String> view = tracker.getSentHits().get(hitsBefore);
        assertEquals("screenview", view.get("&t"));
        assertEquals("/" + article.getUrl(), view.get("&cd"));
        List<AudienceEvent> events = AudienceEvent.getSentEvents();
        assertEquals(1, events.size());
        assertEquals("/gArticle/" + id, events.get(0).getExtraParameters().get("section"));

        // Counted before the click so that the wait below requires exactly one new xiti hit, not
        // just any.
        int xitiHits = countHits("xiti");
        shadowOf(activity).clickMenuItem(R.id.actionFavorite);
        List<Map<String, String>> hits = tracker.getSentHits();
        // The favourite event is the last hit the tracker sent.
        Map<String, String> event = hits.get(hits.size() - 1);
        assertEquals("event", event.get("&t"));
        assertEquals(mApp.getString(R.string.analytics_event_category_news), event.get("&ec"));
        assertEquals(mApp.getString(R.string.analytics_event_news_ajoutFavoris), event.get("&ea"));
        waitFor("the Xiti hit of the action", () -> countHits("xiti") == xitiHits + 1);
        assertTrue(hasHit("p=" + mApp.getString(R.string.analytics_event_news_ajoutFavoris)));
    }

    /**
     * Substring match over every recorded hit URL; false when none has been recorded.
     */
    private static boolean hasHit(String part) {
        for (String hit : StandInServer.getHits()) {
            if (hit.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Substring match, so a hit containing the part twice still counts once.
     */
    private static int countHits(String part) {
        int count = 0;
        for (String hit : StandInServer.getHits()) {
            count += hit.contains(part) ? 1 : 0;
        }
        return count;
    }
}
