/*
 * Robolectric tests that open each navigation-drawer screen the way the drawer does. Each test
 * finds the MenuElement of a MenuContext in MenuManager.getMenu, builds an intent of its activity
 * and extras, and starts it. The tests then check the screen's title, list, web page or switches.
 * For favourites, thematics and settings they also check that the state kept in DBArticlesManager
 * or shared preferences shows again on the next opening. Each opening also checks that the screen
 * marks its element selected by the label's text color.
 */
package com.telritec.mobile.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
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
import com.telritec.mobile.news.entity.MenuElement;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;
import com.telritec.mobile.news.manager.dpi.MenuManager.MenuContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the navigation drawer, each opened as the drawer opens it (the menu element's
 * activity with its extras), on the stand-in server's data and the favourites database.
 */
public class DrawerScreensTest extends AppTestCase {

    /**
     * The empty text shows until favourites exist. A resume lists them newest first. A row opens
     * the article pager at that row's position, and removing favourites from there empties the
     * pager and then closes it.
     */
    @Test
    public void favouritesAreListedOnResumeAndOpenInTheArticleScreenWhichClosesWhenNoneIsLeft() throws Exception {
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class, intent(element(MenuContext.FAVORITES))).setup();
        FavoritesActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView_empty).getVisibility());

        // Toggling an id not yet stored adds it; the same toggle from the article's menu removes
        // it further down.
        DBArticlesManager.toggle(article("1001", "Premier favori"));
        DBArticlesManager.toggle(article("1002", "Second favori"));
        // The favourites were added after the screen was created, so pause and resume make it list
        // them again.
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.textView_empty).getVisibility());
        RecyclerView recyclerView = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The later toggle, 1002, is listed first.
        assertEquals("[Second favori, Premier favori]", titles(recyclerView).toString());

        // The last row is 1001, at position 1 of 2, so the pager opens on item 1.
        View row = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        assertEquals("1001", ((DPIArticle) row.getTag()).getId());
        row.performClick();
        Activity articles = follow(screen);
        assertEquals("Mes favoris", title(articles));
        ViewPager pager = (ViewPager) articles.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Removed in this context, a favourite leaves the pager; the last one closes it
        shadowOf(articles).clickMenuItem(R.id.actionFavorite);
        idle();
        assertFalse(DBArticlesManager.contains("1001"));
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(articles.isFinishing());
        shadowOf(articles).clickMenuItem(R.id.actionFavorite);
        idle();
        assertTrue(DBArticlesManager.getAll().isEmpty());
        assertTrue(articles.isFinishing());
    }

    @Test
    public void galleryAndMostReadListTheirSection() throws Exception {
        // Each screen must show its section title and that section's first article.
        assertSection(open(MenuContext.GALLERY), "Galeries photos", "Les coulisses du Grand Prix de Fourmies");
        assertSection(open(MenuContext.MOST_READ), "Les plus lus", "Lille : la grand-place se pare de fleurs");
    }

    @Test
    public void citySearchListsTheNearestCitiesThenThoseOfATermAndOpensACity() throws Exception {
        // Permission and a location near Roubaix are set before the screen opens, so its first
        // request is for the nearest cities.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location roubaix = new Location(LocationManager.GPS_PROVIDER);
        roubaix.setLatitude(50.69);
        roubaix.setLongitude(3.17);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(roubaix);
        Activity screen = open(MenuContext.CITY_SEARCH);
        ListView listView = (ListView) screen.findViewById(R.id.listView);
        waitFor("the nearest cities", () -> listView.getCount() > 0);
        assertEquals("[Roubaix, Tourcoing, Villeneuve-d'Ascq]", labels(listView));

        // An empty term lists nothing and asks nothing; a term lists its cities
        search(screen, "  ");
        idle();
        assertEquals(0, listView.getCount());
        // The count stays at 1, the nearest-cities request alone, so a blank term of two spaces
        // sends nothing; "lille" then makes it 2.
        assertEquals(1, requests("locations.example"));
        search(screen, "lille");
        waitFor("the cities", () -> listView.getCount() > 0);
        assertEquals("[Lille]", labels(listView));
        assertEquals(2, requests("locations.example"));

        idle();
        // Fetched before the click, because element() calls MenuManager.getMenu, which unselects
        // every item; fetching it later would clear the selection checked next.
        MenuElement citySearch = element(MenuContext.CITY_SEARCH);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Activity city = follow(screen);
        // The city screen keeps the city search item selected in its drawer.
        assertSelected(citySearch);
        assertSection(city, "Lille", "Lille : la mairie présente ses projets");
    }

    @Test
    public void thematicsAreListedAndTheirSwitchIsKept() throws Exception {
        ListView listView = (ListView) open(MenuContext.THEMATICS_PUSHS).findViewById(R.id.listView);
        waitFor("the thematics", () -> listView.getChildCount() == 5);
        // Row 2 is "Sport"; its switch is stored under the key "sport" in the thematics
        // preferences.
        assertEquals("Sport", switchAt(listView, 2).getText().toString());
        assertFalse(switchAt(listView, 2).isChecked());
        switchAt(listView, 2).performClick();
        assertTrue(thematicsPreferences().getBoolean("sport", false));

        // A second opening reads the stored switches: Sport is on and its neighbour at row 1 stays
        // off.
        ListView again = (ListView) open(MenuContext.THEMATICS_PUSHS).findViewById(R.id.listView);
        waitFor("the thematics", () -> again.getChildCount() == 5);
        assertTrue(switchAt(again, 2).isChecked());
        assertFalse(switchAt(again, 1).isChecked());
    }

    @Test
    public void settingsSwitchTurnsNotificationsOffAndOn() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mApp);
        // Key of the notifications switch in the default preferences, read from resources.
        String key = mApp.getString(R.string.settings__preference__notificationsEnabled);

        SwitchCompat notifications = (SwitchCompat) open(MenuContext.SETTINGS).findViewById(R.id.switchCompat_notifications);
        // Notifications are on at the first opening; one click turns them off both in
        // Ad4ScreenManager and in the stored preference.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(Ad4ScreenManager.isEnabled());
        assertFalse(preferences.getBoolean(key, true));

        // Reopening shows the stored off state, and a second click turns both back on.
        notifications = (SwitchCompat) open(MenuContext.SETTINGS).findViewById(R.id.switchCompat_notifications);
        assertFalse(notifications.isChecked());
        notifications.performClick();
        assertTrue(Ad4ScreenManager.isEnabled());
        assertTrue(preferences.getBoolean(key, false));
    }

    @Test
    public void webItemsShowTheirPageWithTheirTitle() {
        // Each web item must show its own title and load its page in the WebView.
        assertPage(open(MenuContext.CUSTOM_1), "Météo", "http://news.example/pages/meteo.html");
        assertPage(open(MenuContext.NUMERIC_EDITION), "Édition numérique", "http://news.example/pages/edition-numerique.html");
        assertPage(open(MenuContext.TWITTER), "Twitter", "http://news.example/pages/twitter.html");
    }

    /*------------------------------------ Helpers ----------------------------------------*/

    private MenuElement element(MenuContext item) {
        // Linear search by menu context; a missing item fails with its name instead of a null
        // pointer later.
        for (MenuElement element : MenuManager.getMenu(mApp)) {
            if (element.getMenuContext() == item) {
                return element;
            }
        }
        throw new AssertionError("No drawer item " + item);
    }

    /** The intent the drawer sends for the element: its activity with its extras. */
    private Intent intent(MenuElement element) {
        Intent intent = new Intent(mApp, element.getActivityToLaunch());
        // An element without extras gets a plain intent to its activity.
        return element.getExtras() != null ? intent.putExtras(element.getExtras()) : intent;
    }

    /** Opens the item's screen as the drawer does; its drawer shows the item selected. */
    private Activity open(MenuContext item) {
        MenuElement element = element(item);
        // asSubclass throws ClassCastException when the element's activity class is not an
        // Activity.
        Activity screen = start(element.getActivityToLaunch().asSubclass(Activity.class), intent(element));
        assertSelected(element);
        return screen;
    }

    /** The screen started last selected the element (MenuManager.getMenu unselects them all). */
    private void assertSelected(MenuElement element) {
        // A selected element's label takes the selected color; the label text is the failure
        // message.
        assertEquals(element.getLabel(), mApp.getColor(R.color.itemNavigationDrawerMenuMain_ft_label_selected),
                element.getTextView().getCurrentTextColor());
    }

    private static String labels(ListView listView) {
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) {
            // Items are added as objects, so the result reads like "[Roubaix, Tourcoing,
            // Villeneuve-d'Ascq]".
            labels.add(listView.getItemAtPosition(i));
        }
        return labels.toString();
    }

    private static SwitchCompat switchAt(ListView listView, int position) {
        // getChildAt counts laid-out rows, so the position matches the adapter position only while
        // the first row is at the top.
        return (SwitchCompat) listView.getChildAt(position).findViewById(R.id.switchCompat);
    }

    private SharedPreferences thematicsPreferences() {
        return mApp.getSharedPreferences(mApp.getString(R.string.prefs_thematicsPushs), Context.MODE_PRIVATE);
    }

    private static DPIArticle article(String id, String title) {
        DPIArticle article = new DPIArticle();
        article.setId(id);
        article.setTitle(title);
        return article;
    }

    private static CharSequence title(Activity screen) {
        // The cast requires an AppCompatActivity, whose support action bar holds the screen title.
        return ((AppCompatActivity) screen).getSupportActionBar().getTitle();
    }

    private static void assertSection(Activity screen, String title, String firstArticle) throws Exception {
        assertEquals(title, title(screen));
        // Waits for the list's first titles before reading the first one.
        waitFor(title + " articles", () -> !titles(screen.findViewById(R.id.recyclerView)).isEmpty());
        assertEquals(firstArticle, titles(screen.findViewById(R.id.recyclerView)).get(0));
    }

    private static void search(Activity screen, String term) {
        EditText search = (EditText) screen.findViewById(R.id.editText_search);
        // Sets the term, then fires the keyboard's search action that the screen listens to.
        search.setText(term);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void assertPage(Activity screen, String title, String url) {
        assertEquals(title, title(screen));
        // Checks the URL the WebView loaded last, read through its Robolectric shadow.
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
