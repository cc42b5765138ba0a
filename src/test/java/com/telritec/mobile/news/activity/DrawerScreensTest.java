package com.telritec.mobile.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.telritec.mobile.news.AppTestCase;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.entity.MenuElement;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.manager.dpi.MenuManager.MenuContext;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the navigation drawer, each opened as the drawer opens it (the menu element's
 * activity with its extras), on the stand-in server's data and the favourites database.
 */
public class DrawerScreensTest extends AppTestCase {

    private final Context mApp = RuntimeEnvironment.getApplication();

    @After
    public void clear() {
        for (DPIArticle article : DBArticlesManager.getAll()) {
            DBArticlesManager.toggle(article);
        }
        thematicsPreferences().edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().clear().commit();
    }

    @Test
    public void favouritesAreListedAgainOnResumeAndOpenInTheArticleScreen() throws Exception {
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class, intent(MenuContext.FAVORITES)).setup();
        FavoritesActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView_empty).getVisibility());

        DBArticlesManager.toggle(article("1001", "Premier favori"));
        DBArticlesManager.toggle(article("1002", "Second favori"));
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.textView_empty).getVisibility());
        assertEquals("[Second favori, Premier favori]", titles(screen).toString());

        RecyclerView recyclerView = (RecyclerView) screen.findViewById(R.id.recyclerView);
        View row = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        assertEquals("1001", ((DPIArticle) row.getTag()).getId());
        row.performClick();
        Activity articles = follow(screen);
        assertTrue(articles instanceof ArticlesNewsActivity);
        assertEquals("Mes favoris", title(articles));
        ViewPager pager = (ViewPager) articles.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void galleryAndMostReadListTheirSection() throws Exception {
        assertSection(open(MenuContext.GALLERY), "Galeries photos", "Les coulisses du Grand Prix de Fourmies");
        assertSection(open(MenuContext.MOST_READ), "Les plus lus", "Lille : la grand-place se pare de fleurs");
    }

    @Test
    public void citySearchListsTheCitiesOfATermAndOpensACity() throws Exception {
        Activity screen = open(MenuContext.CITY_SEARCH);
        ListView listView = (ListView) screen.findViewById(R.id.listView);

        search(screen, "lille");
        waitFor("the cities", () -> listView.getCount() > 0);
        assertEquals("Lille", listView.getItemAtPosition(0));
        assertEquals(1, listView.getCount());
        assertEquals(1, cityRequests());

        // An empty term lists nothing and asks nothing
        search(screen, "  ");
        idle();
        assertEquals(0, listView.getCount());
        assertEquals(1, cityRequests());

        search(screen, "lille");
        waitFor("the cities", () -> listView.getCount() > 0);
        idle();
        MenuElement citySearch = element(MenuContext.CITY_SEARCH);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Activity city = follow(screen);
        assertTrue(city instanceof GalleryActivity);
        assertSelected(citySearch);
        assertSection(city, "Lille", "Lille : la mairie présente ses projets");
    }

    @Test
    public void thematicsAreListedAndTheirSwitchIsKept() throws Exception {
        ListView listView = (ListView) open(MenuContext.THEMATICS_PUSHS).findViewById(R.id.listView);
        waitFor("the thematics", () -> listView.getChildCount() == 5);
        SwitchCompat sport = (SwitchCompat) listView.getChildAt(2).findViewById(R.id.switchCompat);
        assertEquals("Sport", sport.getText().toString());
        assertFalse(sport.isChecked());
        sport.performClick();
        assertTrue(thematicsPreferences().getBoolean("sport", false));

        ListView again = (ListView) open(MenuContext.THEMATICS_PUSHS).findViewById(R.id.listView);
        waitFor("the thematics", () -> again.getChildCount() == 5);
        assertTrue(((SwitchCompat) again.getChildAt(2).findViewById(R.id.switchCompat)).isChecked());
        assertFalse(((SwitchCompat) again.getChildAt(1).findViewById(R.id.switchCompat)).isChecked());
    }

    @Test
    public void settingsSwitchTurnsNotificationsOffAndOn() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mApp);
        String key = mApp.getString(R.string.settings__preference__notificationsEnabled);

        SwitchCompat notifications = (SwitchCompat) open(MenuContext.SETTINGS).findViewById(R.id.switchCompat_notifications);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(Ad4ScreenManager.isEnabled());
        assertFalse(preferences.getBoolean(key, true));

        notifications = (SwitchCompat) open(MenuContext.SETTINGS).findViewById(R.id.switchCompat_notifications);
        assertFalse(notifications.isChecked());
        notifications.performClick();
        assertTrue(Ad4ScreenManager.isEnabled());
        assertTrue(preferences.getBoolean(key, false));
    }

    @Test
    public void webItemsShowTheirPageWithTheirTitle() {
        assertPage(open(MenuContext.CUSTOM_1), "Météo", "http://news.example/pages/meteo.html");
        assertPage(open(MenuContext.NUMERIC_EDITION), "Édition numérique", "http://news.example/pages/edition-numerique.html");
        assertPage(open(MenuContext.TWITTER), "Twitter", "http://news.example/pages/twitter.html");
    }

    /*------------------------------------ Helpers ----------------------------------------*/

    private MenuElement element(MenuContext item) {
        for (MenuElement element : MenuManager.getMenu(mApp)) {
            if (element.getMenuContext() == item) {
                return element;
            }
        }
        throw new AssertionError("No drawer item " + item);
    }

    /** The intent the drawer sends for the item: its activity with its extras. */
    private Intent intent(MenuContext item) {
        MenuElement element = element(item);
        Intent intent = new Intent(mApp, element.getActivityToLaunch());
        if (element.getExtras() != null) {
            intent.putExtras(element.getExtras());
        }
        return intent;
    }

    /** Opens the item's screen and checks that its drawer shows the item selected. */
    private Activity open(MenuContext item) {
        Intent intent = intent(item);
        MenuElement element = element(item);
        Activity screen = start(element.getActivityToLaunch().asSubclass(Activity.class), intent);
        assertSelected(element);
        return screen;
    }

    /** The screen started last selected the element (MenuManager.getMenu unselects them all). */
    private void assertSelected(MenuElement element) {
        assertEquals(element.getLabel() + " selected", mApp.getColor(R.color.itemNavigationDrawerMenuMain_ft_label_selected),
                element.getTextView().getCurrentTextColor());
    }

    private static long cityRequests() {
        return StandInServer.getRequests().stream().filter(url -> url.contains("locations.example")).count();
    }

    private SharedPreferences thematicsPreferences() {
        return mApp.getSharedPreferences(mApp.getString(R.string.prefs_thematicsPushs), Context.MODE_PRIVATE);
    }

    private static DPIArticle article(String id, String title) {
        DPIArticle article = new DPIArticle();
        article.setId(id);
        article.setTitle(title);
        article.setIsFreeAccess(true);
        return article;
    }

    private static CharSequence title(Activity screen) {
        return ((AppCompatActivity) screen).getSupportActionBar().getTitle();
    }

    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) screen.findViewById(R.id.recyclerView);
        if (recyclerView != null && recyclerView.getAdapter() instanceof ArticlesListAdapter) {
            for (DPIArticle article : ((ArticlesListAdapter) recyclerView.getAdapter()).getArticles()) {
                titles.add(article.getTitle());
            }
        }
        return titles;
    }

    private static void assertSection(Activity screen, String title, String firstArticle) throws Exception {
        assertEquals(title, title(screen));
        waitFor(title + " articles", () -> !titles(screen).isEmpty());
        assertEquals(firstArticle, titles(screen).get(0));
    }

    private static void search(Activity screen, String term) {
        EditText search = (EditText) screen.findViewById(R.id.editText_search);
        search.setText(term);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void assertPage(Activity screen, String title, String url) {
        assertEquals(title, title(screen));
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
