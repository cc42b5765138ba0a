package com.telritec.mobile.news.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.mobile.news.AppTestCase;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.PurchasesActivity;
import com.telritec.mobile.news.billing.IabHelper;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.helper.GreenticHelper;
import com.telritec.mobile.news.helper.TemplateLayoutHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.loader.async.LoginLoaderAsync;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager.DB;
import com.telritec.mobile.news.parser.dpi.DPIArticlesParser;
import com.telritec.mobile.news.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Favourites, purchased newspapers, login and the request headers, the daily-newspaper button and
 * billing, through the screens and helpers that use them.
 */
public class ManagersTest extends AppTestCase {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private DPIArticle mFavorite;
    private final REPNewspaper mPurchased = newspaper("9001");
    private final REPNewspaper mDownloaded = newspaper("9002");
    private int mPurchaseSuccesses;
    private int mUserInfoBroadcasts;
    private final BroadcastReceiver mUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mUserInfoBroadcasts++;
        }
    };

    @After
    public void clear() throws Exception {
        if (mFavorite != null && DBArticlesManager.contains(mFavorite.getId())) {
            DBArticlesManager.toggle(mFavorite);
        }
        DBNewspapersManager.delete(mPurchased);
        DBNewspapersManager.delete(mDownloaded);
        PreferencesManager.setPrefsNewspapersDailyNewspaperFullUrl(mApp, null);
        PreferencesManager.setPrefsNewspapersDailyNewspaperIsPurchased(mApp, false);
        PreferencesManager.setPrefsNewspapersDailyNewspaperIsOnDisk(mApp, false);
        LocalBroadcastManager.getInstance(mApp).unregisterReceiver(mUserInfoReceiver);
        SSOManager.logout(mApp);
        iabHelperField().set(null, null);
        InAppPurchaseManager.registerListener(null);
        SSOManager.setInAppPurchaseActive(mApp, false);
    }

    @Test
    public void favoriteMenuItemAddsThenRemovesTheArticle() throws Exception {
        ArrayList<DPIArticle> articles = new DPIArticlesParser(mApp, null, 1).parse(
                new FileInputStream("stubs/server-data/news.example/webservices/feed/section/20/index.json"));
        mFavorite = articles.get(1);
        Intent intent = new Intent(mApp, ArticlesNewsActivity.class)
                .putParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES, articles)
                .putExtra(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, 1)
                .putExtra(ArticlesNewsActivity.EXTRA__TOOLBAR_TITLE, "Région");
        ArticlesNewsActivity activity = start(ArticlesNewsActivity.class, intent);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        idle();
        assertEquals(activity.getString(R.string.toolbar_addFavorite), favoriteTitle(toolbar));

        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.actionFavorite, 0));
        idle();
        assertTrue(DBArticlesManager.contains(mFavorite.getId()));
        assertEquals(mFavorite.getTitle(), DBArticlesManager.getAll().get(0).getTitle());
        assertEquals(activity.getString(R.string.toolbar_removeFavorite), favoriteTitle(toolbar));

        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.actionFavorite, 0));
        idle();
        assertFalse(DBArticlesManager.contains(mFavorite.getId()));
        assertEquals(activity.getString(R.string.toolbar_addFavorite), favoriteTitle(toolbar));
    }

    @Test
    public void purchasesListsOnlyThePurchasedNewspapers() throws Exception {
        DBNewspapersManager.save(DB.PURCHASES_EMPTY_NEWSPAPERS, mPurchased);
        DBNewspapersManager.save(DB.DOWNLOADED_NEWSPAPERS, mDownloaded);
        PurchasesActivity activity = start(PurchasesActivity.class, new Intent(mApp, PurchasesActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor("purchases listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(mPurchased, list.getAdapter().getItem(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginSwitchesTheHeadersFromDeviceIdToToken() throws Exception {
        LocalBroadcastManager.getInstance(mApp).registerReceiver(mUserInfoReceiver, new IntentFilter("broadcast.user_info"));
        String deviceId = CredentialsManager.getDeviceId(mApp);
        assertEquals("externalId=" + deviceId, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        Map<String, String> greentic = GreenticHelper.getHeaders(mApp);
        assertEquals(deviceId, greentic.get("deviceId"));
        assertFalse(greentic.containsKey("loginId"));

        assertFalse("wrong password refused", login("mauvais"));
        assertNull(CredentialsManager.getLoginToken());
        assertEquals(0, mUserInfoBroadcasts);

        assertTrue(login("motdepasse"));
        String token = CredentialsManager.getLoginToken();
        assertEquals("ssoToken=" + token, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        assertEquals("100245", GreenticHelper.getHeaders(mApp).get("loginId"));
        assertTrue("rights asked", StandInServer.getRequests().contains(
                "http://sso.example/access/dpiSSO_AM_getServicesForLoginId?loginId=100245"));
        assertTrue(SSOManager.hasValidCredentials());
        assertFalse("the stand-in grants no rights", SSOManager.hasAccessRights());
        assertEquals(1, mUserInfoBroadcasts);

        SSOManager.logout(mApp);
        assertEquals("externalId=" + deviceId, WebserviceHelper.getDownloadHttpRequestHeaders(mApp).get("Cookie"));
        assertFalse(GreenticHelper.getHeaders(mApp).containsKey("loginId"));
    }

    @Test
    public void dailyNewspaperButtonFollowsPreferencesAndRights() {
        Button button = new Button(mApp);
        TemplateLayoutHelper.displayDailyNewspaperView(mApp, new ImageView(mApp), new TextView(mApp), button);
        assertEquals("no daily newspaper: button untouched", "", button.getText().toString());

        PreferencesManager.setPrefsNewspapersDailyNewspaperFullUrl(mApp, "http://replica.example/covers/9001.png");
        assertEquals(mApp.getString(R.string.templateDailyNewspaper_button_buy), dailyNewspaperLabel(button));

        CredentialsManager.setCredentials(mApp, "100245", "token", "ACTIVE", "LECTEUR");
        CredentialsManager.setServices(mApp, Collections.singleton("journal"));
        assertEquals(mApp.getString(R.string.templateDailyNewspaper_button_download), dailyNewspaperLabel(button));
        CredentialsManager.clear(mApp);

        PreferencesManager.setPrefsNewspapersDailyNewspaperIsPurchased(mApp, true);
        assertEquals(mApp.getString(R.string.templateDailyNewspaper_button_download), dailyNewspaperLabel(button));
        PreferencesManager.setPrefsNewspapersDailyNewspaperIsOnDisk(mApp, true);
        assertEquals(mApp.getString(R.string.templateDailyNewspaper_button_read), dailyNewspaperLabel(button));

        button.performClick();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(KioskActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void purchaseEndsUnpaidUnlessBillingAnswersPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InAppPurchaseManager.registerListener(new IInAppPurchase() {
            @Override
            public void onInAppPurchaseSuccess() {
                mPurchaseSuccesses++;
            }

            @Override
            public void displayChooseNewspaperView() {
            }
        });

        InAppPurchaseManager.purchase(activity, "vdn_journal_20240514", InAppPurchaseManager.IAPType.NEWSPAPER);
        assertEquals(0, mPurchaseSuccesses);
        assertFalse(SSOManager.isInAppPurchaseActive(mApp));
        assertEquals(mApp.getString(R.string.toast__iap__unavailable), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        iabHelperField().set(null, new IabHelper(mApp) {
            @Override
            public void launchPurchaseFlow(Activity a, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
                listener.onIabPurchaseFinished(true, sku);
            }
        });
        InAppPurchaseManager.purchase(activity, "vdn_journal_20240514", InAppPurchaseManager.IAPType.NEWSPAPER);
        assertEquals(1, mPurchaseSuccesses);
        assertTrue(SSOManager.isInAppPurchaseActive(mApp));
        assertNull(ShadowToast.getLatestToast());
    }

    /** Runs the login loader with the stand-in's account and the given password. */
    private Boolean login(String password) throws Exception {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        LoginLoaderAsync loader = new LoginLoaderAsync(mApp, "lecteur@news.example", password, true);
        loader.registerListener(0, (l, data) -> result.set(data));
        loader.startLoading();
        waitFor("login answer", () -> result.get() != null);
        idle();
        return result.get();
    }
    private static REPNewspaper newspaper(String id) {
        REPNewspaper newspaper = new REPNewspaper();
        newspaper.setId(id);
        newspaper.setDate(new Date());
        newspaper.setEditionName("Lille Métropole");
        return newspaper;
    }

    private static String favoriteTitle(Toolbar toolbar) {
        return toolbar.getMenu().findItem(R.id.actionFavorite).getTitle().toString();
    }

    private String dailyNewspaperLabel(Button button) {
        TemplateLayoutHelper.displayDailyNewspaperView(mApp, new ImageView(mApp), new TextView(mApp), button);
        return button.getText().toString();
    }

    private static Field iabHelperField() throws NoSuchFieldException {
        Field field = InAppPurchaseManager.class.getDeclaredField("mIabHelper");
        field.setAccessible(true);
        return field;
    }
}
