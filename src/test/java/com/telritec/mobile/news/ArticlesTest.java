/*
 * Drives the article screens: the news list, the ArticlesNewsActivity pager, the comment and
 * sign-in screens, and ArticleNewsSingleActivity. Articles come from
 * DataProviderFactory.getArticle in the order of the ids given, so a pager position maps to the
 * ids' index. Helpers build the pager through a Robolectric controller and click toolbar menu
 * items, then run the looper. They find the current page fragment through
 * RegisteredFragmentVisibilityStatePagerAdapter and find overlays by tag in that fragment's child
 * fragment manager. Rows are found among laid-out RecyclerView children by their DPIArticle tag.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import com.telritec.mobile.news.activity.AddCommentActivity;
import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.fragment.ArticleDetailTemplateGalleryFragment;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.news.webservice.DataProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Article detail: pager, share, favourites, font size, paywall, comments, articles by URL.
 * Articles of the stand-in data: 1001 and 1003 free, 1002 paid.
 */
public class ArticlesTest extends AppTestCase {

    /**
     * Login used everywhere; with "motdepasse" the server accepts it, yet the paid article stays
     * locked, as the paywall and comment tests assert.
     */
    private static final String LOGIN = "lecteur@news.example";
    /**
     * Tag of the login overlay fragment inside a page; overlay() looks it up in the page's child
     * fragment manager.
     */
    private static final String AUTHENTICATION = "fragment.authentication";

    @Test
    public void listTapOpensPagerAtThatArticle() throws Exception {
        NewsActivity news = start(NewsActivity.class, new Intent(mApp, NewsActivity.class));
        // row() only sees laid-out children, so each wait pass scrolls the list 100 px further
        // until the row of 1003 is bound.
        waitFor("the row of article 1003", () -> {
            View list = news.findViewById(R.id.recyclerView);
            if (list != null) {
                list.scrollBy(0, 100);
            }
            return row(news, "1003") != null;
        });
        row(news, "1003").performClick();

        // Starts the screen the row tap asked for, the way Android would.
        ArticlesNewsActivity pager = (ArticlesNewsActivity) follow(news);
        idle();
        // Article 1003 is the third item of the news list, so the pager must open at position 2
        // rather than 0.
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("1003", pager.getArticle().getId());
    }

    @Test
    public void shareFavouriteAndFontSize() throws Exception {
        // Position 1 of the ids "1001", "1003" is article 1003, which the share and favourite
        // checks expect.
        ArticlesNewsActivity pager = pager(1, "1001", "1003");

        click(pager, R.id.actionShare);
        // Share wraps an ACTION_SEND intent in a chooser; joining both actions checks them in one
        // assertion.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example/actualite/1003/"));

        click(pager, R.id.actionFavorite);
        // The favourite is stored through DBArticlesManager, and the menu title switches to
        // "remove".
        assertTrue(DBArticlesManager.contains("1003"));
        assertEquals(mApp.getString(R.string.toolbar_removeFavorite), menu(pager).findItem(R.id.actionFavorite).getTitle().toString());
        // Each page shows its own article's state
        ViewPager viewPager = pager.findViewById(R.id.viewPager);
        // Article 1001 is not a favourite, so its page must show the "add" title even though 1003
        // is one.
        viewPager.setCurrentItem(0);
        assertEquals(mApp.getString(R.string.toolbar_addFavorite), menu(pager).findItem(R.id.actionFavorite).getTitle().toString());
        viewPager.setCurrentItem(1);
        assertEquals(mApp.getString(R.string.toolbar_removeFavorite), menu(pager).findItem(R.id.actionFavorite).getTitle().toString());
        // A second click on the favourite of 1003 removes it again.
        click(pager, R.id.actionFavorite);
        assertFalse(DBArticlesManager.contains("1003"));
        assertEquals(mApp.getString(R.string.toolbar_addFavorite), menu(pager).findItem(R.id.actionFavorite).getTitle().toString());

        // 16 to 25: only the actions that stay within the range are offered
        assertFonts(pager, 16, true, false);
        // Starting at 16, each increase adds 1; increase stays offered while size < 25, e.g. at 24
        // it is shown and at 25 hidden, while decrease is shown from 17 on.
        for (int size = 17; size <= 25; size++) {
            click(pager, R.id.actionFontIncrease);
            assertFonts(pager, size, size < 25, true);
        }
        // One step down from 25 gives 24, where both actions are offered again.
        click(pager, R.id.actionFontDecrease);
        assertFonts(pager, 24, true, true);
        WebView body = (WebView) page(pager).getView().findViewById(R.id.webView_body);
        // The body is reloaded with the new size, so the last HTML given to the WebView carries
        // "24px".
        assertTrue(shadowOf(body).getLastLoadData().data.contains("24px"));
    }

    @Test
    public void galleryArticleOpensAtThePictureGiven() throws Exception {
        // Position 1 opens article 3001; picture position 1 asks the gallery for its second
        // picture.
        ArticlesNewsActivity pager = start(ArticlesNewsActivity.class, new Intent(mApp, ArticlesNewsActivity.class)
                .putParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES, articles("1001", "3001"))
                .putExtra(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, 1)
                .putExtra(ArticlesNewsActivity.EXTRA__ARTICLE_PICTURE_POSITION, 1));
        idle();
        Fragment gallery = page(pager);
        assertTrue(gallery instanceof ArticleDetailTemplateGalleryFragment);
        // Gallery index 1 matches the "2 / 3" prefix of the caption below (index + 1 of 3
        // pictures).
        assertEquals(1, ((ViewPager) gallery.getView().findViewById(R.id.viewPager_pictures)).getCurrentItem());
        assertEquals("2 / 3   Photo VDN   Le carnaval de Dunkerque en images (2/3)",
                ((TextView) gallery.getView().findViewById(R.id.textView_picture_caption)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheSideListWithTheCurrentRowHighlighted() throws Exception {
        // With the xlarge-land qualifiers the screen shows the side list next to the pager.
        ArticlesNewsActivity pager = pager(0, "1001", "1003");
        assertEquals(View.VISIBLE, pager.findViewById(R.id.recyclerView).getVisibility());
        assertHighlighted(pager, "1001", "1003");

        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        // Paging to position 1 moves the highlight to row 1003.
        assertHighlighted(pager, "1003", "1001");
        // A tap on a row of the side list pages to its article
        row(pager, "1001").performClick();
        // Lets the pager move to the tapped row's article before the checks.
        idle();
        assertEquals("1001", pager.getArticle().getId());
        assertHighlighted(pager, "1001", "1003");
    }

    @Test
    public void paywallStaysWithoutAccessRights() throws Exception {
        // The free article 1001 never gets a login overlay, so the lookup is null, not merely
        // hidden.
        assertNull(overlay(pager(0, "1001"), AUTHENTICATION));

        ArticlesNewsActivity paid = pager(0, "1002");
        // The paid article 1002 shows the login overlay at once.
        assertTrue(overlay(paid, AUTHENTICATION).isVisible());
        View scroll = page(paid).getView().findViewById(R.id.stateScrollView);
        // The scroll view under the overlay refuses a touch, so the locked text cannot be
        // scrolled.
        assertFalse(scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        // A wrong password is refused, and the overlay's error text says so.
        login(paid, "mauvais");
        assertEquals(paid.getString(R.string.authentication_error_refused), error(paid));

        // A right password without access rights keeps the overlay visible, now with the no-access
        // message.
        login(paid, "motdepasse");
        Fragment form = overlay(paid, AUTHENTICATION);
        assertTrue("the overlay stays without access rights", form != null && form.isVisible());
        assertEquals(paid.getString(R.string.authentication_no_access), error(paid));

        // Choosing a newspaper opens the billing selection overlay in the same page.
        form.getView().findViewById(R.id.button_choose_newspaper).performClick();
        idle();
        Fragment choice = overlay(paid, "fragment.newspaper_billing_select");
        ((ViewGroup) choice.getView().findViewById(R.id.linearLayout_billing_items)).getChildAt(0)
                .findViewById(R.id.button).performClick();
        // Tapping the first billing item shows the in-app purchase unavailable toast, and no
        // purchase becomes active.
        idle();
        assertEquals(paid.getString(R.string.toast__iap__unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(SSOManager.isInAppPurchaseActive(paid));
    }

    @Test
    public void commentAsksToLogInThenIsSignedAndSentAndThePaidPageKeepsItsOverlay() throws Exception {
        // The controller is kept so the pager can later be stopped and restarted, as a screen left
        // beneath the comment screens would be.
        ActivityController<ArticlesNewsActivity> controller = pagerController(0, "1001", "1002");
        ArticlesNewsActivity pager = controller.get();
        // The comment action starts AddCommentActivity; its intent is taken before the pager is
        // stopped.
        click(pager, R.id.actionComment);
        Intent toComment = shadowOf(pager).getNextStartedActivity();
        // Pause and stop mimic the comment screen covering the pager.
        controller.pause().stop();
        AddCommentActivity comment = start(AddCommentActivity.class, toComment);
        String text = "Très belle place & fleurs";
        ((TextView) comment.findViewById(R.id.editText)).setText(text);

        // Sending without a login shows the login-required toast and opens the sign-in screen.
        comment.findViewById(R.id.button).performClick();
        idle();
        assertEquals(comment.getString(R.string.toast__comment__login_required), ShadowToast.getTextOfLatestToast());
        Activity signIn = follow(comment);
        assertTrue(signIn instanceof AuthenticationActivity);
        // No request to the post URL reaches the server until the user is signed in.
        assertEquals(0, requests("vdnwscomments/post"));

        // The article screen, stopped beneath, checks the access of its pages again
        ((TextView) signIn.findViewById(R.id.editText_login)).setText(LOGIN);
        ((TextView) signIn.findViewById(R.id.editText_password)).setText("motdepasse");
        signIn.findViewById(R.id.button_login).performClick();
        // A successful login finishes the sign-in screen; the second tap on send then posts the
        // comment.
        waitFor("the login", signIn::isFinishing);
        comment.findViewById(R.id.button).performClick();
        waitFor("the comment post", comment::isFinishing);
        assertEquals(comment.getString(R.string.toast__comment__add_succeeded), ShadowToast.getTextOfLatestToast());
        // Fetching the comments back shows the text arrived intact, including the accent and the
        // ampersand.
        assertTrue(DataProvider.getCommentsForNid(mApp, "1001").stream().anyMatch(c -> text.equals(c.getContent())));

        // Restart and resume bring the pager back in front, where it checks its pages' access
        // again.
        controller.restart().resume();
        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        // The login gave no access rights, so the paid page must still show its overlay.
        assertTrue("no access rights: the paid page keeps its overlay", overlay(pager, AUTHENTICATION).isVisible());
    }

    @Test
    public void singleArticleByUrl() throws Exception {
        // An article URL carrying the id 1003 is downloaded and opened in the pager.
        ArticleNewsSingleActivity byId = start(ArticleNewsSingleActivity.class, single("http://news.example/actualite/1003/un-nouveau-tramway"));
        // peek leaves the intent in place so that follow() can still take it.
        waitFor("the article download", () -> shadowOf(byId).peekNextStartedActivity() != null);
        ArticlesNewsActivity pager = (ArticlesNewsActivity) follow(byId);
        idle();
        assertEquals("1003", pager.getArticle().getId());

        String page = "http://news.example/pages/meteo.html";
        // This page URL is not opened as an article but passed unchanged to WebViewActivity as
        // "extra.url".
        Intent web = shadowOf(start(ArticleNewsSingleActivity.class, single(page))).getNextStartedActivity();
        assertOpens(WebViewActivity.class, web);
        assertEquals(page, web.getStringExtra("extra.url"));

        // With no URL, the screen shows its text view and starts no other screen.
        ArticleNewsSingleActivity none = start(ArticleNewsSingleActivity.class, single(null));
        assertEquals(View.VISIBLE, none.findViewById(R.id.textView).getVisibility());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    /*------------------------------------ Helpers ----------------------------------------*/

    private Intent single(String url) {
        return new Intent(mApp, ArticleNewsSingleActivity.class).putExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL, url);
    }

    /** The articles, downloaded through the app's single-article call. */
    private ArrayList<DPIArticle> articles(String... ids) {
        // Each article is fetched in the order given, so the pager's positions follow the order of
        // the ids.
        ArrayList<DPIArticle> articles = new ArrayList<>();
        for (String id : ids) {
            articles.add(DataProviderFactory.getInstance().getArticle(mApp, id));
        }
        return articles;
    }

    /** The pager on these articles, in the NEWS context, at the given position. */
    private ArticlesNewsActivity pager(int position, String... ids) throws Exception {
        return pagerController(position, ids).get();
    }

    private ActivityController<ArticlesNewsActivity> pagerController(int position, String... ids) throws Exception {
        // setup() takes the activity through create, start and resume; the idle() after it lets
        // the first page load.
        ActivityController<ArticlesNewsActivity> pager = Robolectric.buildActivity(ArticlesNewsActivity.class, new Intent(mApp, ArticlesNewsActivity.class)
                .putParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES, articles(ids))
                .putExtra(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, position)).setup();
        idle();
        return pager;
    }

    /** The laid out row of the screen's (first) list showing the article of that id. */
    private static View row(Activity activity, String id) {
        // Only children currently laid out are scanned, so a row scrolled out of view gives null.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.recyclerView);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof DPIArticle && id.equals(((DPIArticle) tag).getId())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void assertHighlighted(Activity pager, String current, String other) {
        // The current row must have the selected background colour and the other row the plain
        // one; both backgrounds must be ColorDrawables.
        assertEquals(mApp.getColor(R.color.articlesNewsActivity_bg_list_selected), ((ColorDrawable) row(pager, current).getBackground()).getColor());
        assertEquals(mApp.getColor(R.color.articlesNewsActivity_bg_list), ((ColorDrawable) row(pager, other).getBackground()).getColor());
    }

    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void click(Activity activity, int itemId) throws Exception {
        // performIdentifierAction returns false when the item is absent or not handled, which
        // fails the test; idle() then runs what the click posted.
        assertTrue(menu(activity).performIdentifierAction(itemId, 0));
        idle();
    }

    private void assertFonts(Activity pager, int size, boolean increase, boolean decrease) {
        // The size saved in the user preferences; the default 0 means no size was saved, which
        // fails every check here.
        assertEquals(size, mApp.getSharedPreferences(mApp.getString(R.string.prefs_user), Context.MODE_PRIVATE)
                .getInt(mApp.getString(R.string.prefs_user_typoSize), 0));
        assertEquals(increase, menu(pager).findItem(R.id.actionFontIncrease).isVisible());
        assertEquals(decrease, menu(pager).findItem(R.id.actionFontDecrease).isVisible());
    }

    private static Fragment page(ArticlesNewsActivity pager) {
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
        // The registered fragment of the current position; null if the adapter has not registered
        // one.
        return ((RegisteredFragmentVisibilityStatePagerAdapter) viewPager.getAdapter()).getRegisteredFragment(viewPager.getCurrentItem());
    }

    private static Fragment overlay(ArticlesNewsActivity pager, String tag) {
        // Overlays are added to the page fragment's child manager, so null means the page never
        // added this one.
        return page(pager).getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void login(ArticlesNewsActivity pager, String password) throws Exception {
        View form = overlay(pager, AUTHENTICATION).getView();
        ((TextView) form.findViewById(R.id.editText_login)).setText(LOGIN);
        ((TextView) form.findViewById(R.id.editText_password)).setText(password);
        form.findViewById(R.id.button_login).performClick();
        // Both the refused and the no-access answers show the error text, so this wait ends on
        // either.
        waitFor("the login answer", () -> form.findViewById(R.id.textView_error).getVisibility() == View.VISIBLE);
        idle();
    }

    private static String error(ArticlesNewsActivity pager) {
        // Reads the error text of the login overlay, which must still be present.
        return ((TextView) overlay(pager, AUTHENTICATION).getView().findViewById(R.id.textView_error)).getText().toString();
    }
}
