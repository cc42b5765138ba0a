/*
 * Walks the replica newspaper flow through its screens under Robolectric: the kiosk list of
 * editions, buying with billing either absent or answering paid, opening supplements, the system
 * download of a purchased edition, page taps in the reader and the My purchases screen with its
 * delete mode. Billing and the download service are driven from the test. payBilling installs a
 * helper in the purchase manager's static field. completeDownload copies the served archive to
 * where the queued request points, marks it successful and broadcasts the end. Static state that
 * outlives a test is reset after each one, and most checks read row buttons the adapter builds
 * fresh.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.PurchasesActivity;
import com.telritec.mobile.news.activity.ReaderActivity;
import com.telritec.mobile.news.activity.SupplementsActivity;
import com.telritec.mobile.news.billing.IabHelper;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.helper.TemplateLayoutHelper;
import com.telritec.mobile.news.manager.InAppPurchaseManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager.DB;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * Kiosk, purchase, download, replica reader and My purchases, through their screens.
 */
public class KioskTest extends AppTestCase {

    /** The served daily newspaper (2024-05-14, two supplements); 9002 is the day before. */
    private static final String DAILY = "9001";

    /**
     * Kept so that the teardown can destroy a supplements screen that a test left open.
     */
    private ActivityController<SupplementsActivity> mSupplements;

    /** The product id of the last purchase answered paid. */
    private String mPurchasedSku;

    /** Forgets the static state: the billing helper, its listener, the open supplements. */
    @After
    public void clear() throws Exception {
        // With no helper, billing is unavailable; each test starts from that state unless it calls
        // payBilling.
        iabHelperField().set(null, null);
        InAppPurchaseManager.registerListener(null);
        if (mSupplements != null) {
            mSupplements.destroy();
        }
    }

    @Test
    public void kioskListsEditionsBuysUnpaidAndOpensSupplements() throws Exception {
        ActivityController<KioskActivity> kiosk = startKiosk();
        ListView list = (ListView) kiosk.get().findViewById(R.id.listView);
        // Row 0 is the header holding the latest edition; earlier editions follow from position 1.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("14 / 05 / 2024", ((TextView) header.findViewById(R.id.textView_date)).getText().toString());
        assertEquals("9002", ((REPNewspaper) list.getAdapter().getItem(1)).getId());
        // Loading the editions also stores the latest cover's full URL in preferences.
        assertEquals("http://replica.example/covers/9001.png", PreferencesManager.getPrefsNewspapersDailyNewspaperFullUrl(mApp));
        // The first screen shows the header, a thin shelf band and the row
        View shelf = list.getChildAt(0).findViewById(R.id.imageView_shelf);
        // A thin band is taller than zero but under a tenth of its width, for example under 108 px
        // on a 1080 px wide shelf.
        assertTrue(shelf.getHeight() > 0 && shelf.getHeight() * 10 < shelf.getWidth());
        // Only the header and one edition row are laid out on the first screen.
        assertEquals(1 + 1, list.getChildCount());

        assertLabel(R.string.templateDailyNewspaper_button_buy, list);
        // No billing helper is installed here, so buying only shows the unavailable toast, records
        // nothing and leaves the label as it was.
        buttonOf(list, 0).performClick();
        assertEquals(mApp.getString(R.string.toast__iap__unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DBNewspapersManager.count(DB.PURCHASES_EMPTY_NEWSPAPERS));
        assertLabel(R.string.templateDailyNewspaper_button_buy, list);

        // Tapping the header opens the supplements of the daily edition.
        list.performItemClick(header, 0, 0);
        Intent next = shadowOf(kiosk.get()).getNextStartedActivity();
        assertOpens(SupplementsActivity.class, next);
        assertEquals(DAILY, ((REPNewspaper) next.getParcelableExtra("extra.newspaper")).getId());
        list.performItemClick(header, 0, 0);
        assertNull("supplements open once", shadowOf(kiosk.get()).getNextStartedActivity());
        // Built from the intent the kiosk started, so the screen receives the same newspaper
        // extra.
        mSupplements = Robolectric.buildActivity(SupplementsActivity.class, next).setup();
        ListView supplements = (ListView) mSupplements.get().findViewById(R.id.listView);
        // The header plus the daily edition's two supplements.
        assertEquals(1 + 2, supplements.getAdapter().getCount());
        // Rows are laid out only after the looper runs, so the child count is read after idling.
        idle();
        assertEquals("all on the first screen", 1 + 2, supplements.getChildCount());
    }

    @Test
    public void aSupplementBoughtUnderItsProductIdIsRecordedByTheScreenThatBoughtIt() throws Exception {
        ActivityController<KioskActivity> kiosk = startKiosk();
        ListView list = (ListView) kiosk.get().findViewById(R.id.listView);
        // The day before, bought unpaid on the kiosk, which stays under the supplements
        buttonOf(list, 1).performClick();
        // Billing answers paid only from here on, so the tap on the day-before edition above
        // recorded no purchase.
        payBilling();
        // Opens the supplements from the header and builds that screen from the kiosk's intent,
        // while the kiosk stays created underneath.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        mSupplements = Robolectric.buildActivity(SupplementsActivity.class, shadowOf(kiosk.get()).getNextStartedActivity()).setup();
        ListView supplements = (ListView) mSupplements.get().findViewById(R.id.listView);

        // Row 1 is the first supplement; its own product id, not the edition's, reaches the
        // billing flow.
        buttonOf(supplements, 1).performClick();
        assertEquals("vdn_supplement_sports_20240514", mPurchasedSku);
        // Exactly one purchase, supplement 9011; the earlier unpaid kiosk tap added none.
        List<REPNewspaper> purchased = DBNewspapersManager.getAll(DB.PURCHASES_EMPTY_NEWSPAPERS);
        assertEquals(1, purchased.size());
        assertEquals("9011", purchased.get(0).getId());
        // The confirmation toast names the supplement's publication day.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("du 14 mai 2024"));
        // The supplements row itself now offers the download, which shows that the screen that
        // bought the supplement recorded it.
        assertEquals(mApp.getString(R.string.templateDailyNewspaper_button_download), buttonOf(supplements, 1).getText().toString());
    }

    @Test
    public void editionsLoadedWhileTheKioskIsStoppedShowOnceItComesBack() throws Exception {
        // Stopped before the main looper runs: the loaded editions reach a stopped screen
        ActivityController<KioskActivity> kiosk = Robolectric.buildActivity(KioskActivity.class, new Intent(mApp, KioskActivity.class)).create().start().stop();
        // Loader 1 loads the editions. AsyncTaskLoader's private mTask is null once no load is
        // running, so waiting on it tells when the background load has finished.
        Object loader = kiosk.get().getSupportLoaderManager().getLoader(1);
        Field task = AsyncTaskLoader.class.getDeclaredField("mTask");
        task.setAccessible(true);
        waitFor("the editions loaded", () -> task.get(loader) == null);
        ListView list = (ListView) kiosk.get().findViewById(R.id.listView);
        // The result reached a stopped screen, so the list still holds only the header.
        assertEquals("the header alone", 1, list.getAdapter().getCount());

        // Bringing the screen back delivers the held result once the looper idles.
        kiosk.restart().resume().visible();
        idle();
        assertEquals(1 + 1, list.getAdapter().getCount());
        // Only one download is counted: coming back reused the finished load instead of fetching
        // again.
        assertEquals("downloaded once", 1, requests("editions"));
    }

    @Test
    public void downloadOpensTheReaderWhosePageTapOpensItsArticle() throws Exception {
        // Billing is paid first, so the first tap buys and the second starts the download.
        payBilling();
        KioskActivity kiosk = startKiosk().get();
        ListView list = (ListView) kiosk.findViewById(R.id.listView);
        buttonOf(list, 0).performClick();
        assertLabel(R.string.templateDailyNewspaper_button_download, list);
        buttonOf(list, 0).performClick();

        // The finished download opens the reader, which follow returns here.
        Activity reader = follow(completeDownload(kiosk));
        assertLabel(R.string.templateDailyNewspaper_button_read, list);
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        // Page 1 (300 x 420 px, shown whole and centred): article 8001 spans y 20-200 px
        View page = pager.getChildAt(0);
        // The page is fitted into the view with its aspect ratio kept, so the scale is the smaller
        // of the two ratios. On a 600 × 840 view both ratios are 2 and the page centre is at view
        // y 420. Then y = 420 − 100 × 2 = 220, which is page y 110, and x is the view centre, page
        // x 150.
        float scale = Math.min(page.getWidth() / 300f, page.getHeight() / 420f);
        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 2f - 100 * scale;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertOpens(ArticlesNewsActivity.class, next);
        // The tapped article arrives first in the articles extra.
        DPIArticle article = next.<DPIArticle>getParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES).get(0);
        assertEquals("8001", article.getId());
        assertEquals("Le tapis de fleurs revient sur la grand-place", article.getTitle());
    }

    @Test
    public void purchasedNewspaperDownloadsReadsAndDeletesInMyPurchases() throws Exception {
        payBilling();
        ActivityController<KioskActivity> kiosk = startKiosk();
        ListView kioskList = (ListView) kiosk.get().findViewById(R.id.listView);
        buttonOf(kioskList, 0).performClick();
        // The paid purchase also turns on the in-app purchase state and stores one purchase row.
        assertTrue(SSOManager.isInAppPurchaseActive(mApp));
        assertEquals(1, DBNewspapersManager.count(DB.PURCHASES_EMPTY_NEWSPAPERS));
        assertLabel(R.string.templateDailyNewspaper_button_download, kioskList);
        Button homeRowButton = new Button(mApp);
        // Fresh views given to the home layout helper show the label it derives from the same
        // purchase state.
        TemplateLayoutHelper.displayDailyNewspaperView(mApp, new ImageView(mApp), new TextView(mApp), homeRowButton);
        assertEquals("the home's daily-newspaper row follows the purchase",
                mApp.getString(R.string.templateDailyNewspaper_button_download), homeRowButton.getText().toString());
        // The day before, downloaded but not purchased
        DBNewspapersManager.save(DB.DOWNLOADED_NEWSPAPERS, (REPNewspaper) kioskList.getAdapter().getItem(1));
        kiosk.pause().stop().destroy();

        PurchasesActivity purchases = start(PurchasesActivity.class, new Intent(mApp, PurchasesActivity.class));
        ListView list = (ListView) purchases.findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits until the adapter is set and non-empty.
        waitFor("purchases listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The day-before edition was downloaded but never bought, so My purchases leaves it out.
        assertEquals("only the purchased one", 1, list.getAdapter().getCount());
        // Row 0's button starts the download, which opens the reader with the edition's id.
        buttonOf(list, 0).performClick();
        Intent next = shadowOf(completeDownload(purchases)).getNextStartedActivity();
        assertEquals(DAILY, next.getStringExtra(ReaderActivity.EXTRA__NEWSPAPER_ID));

        assertEquals("still purchased", 1, DBNewspapersManager.count(DB.PURCHASES_EMPTY_NEWSPAPERS));
        assertLabel(R.string.templateDailyNewspaper_button_read, list);
        buttonOf(list, 0).performClick();
        assertEquals(DAILY, shadowOf(purchases).getNextStartedActivity().getStringExtra(ReaderActivity.EXTRA__NEWSPAPER_ID));

        // The unzipped edition's folder on disk, checked to exist before the delete and to be gone
        // after it.
        File folder = new File(DBNewspapersManager.get(DAILY).getUnzippedFilesFolderAbsolutePath());
        assertTrue(folder.isDirectory());
        // A long press switches the rows to delete mode, so the same button now deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertLabel(R.string.storeActivity_button_delete, list);
        // Deleting removes the folder, the stored edition and its purchase; with no row left, the
        // screen finishes.
        buttonOf(list, 0).performClick();
        assertFalse(folder.exists());
        assertNull(DBNewspapersManager.get(DAILY));
        assertEquals(0, DBNewspapersManager.count(DB.PURCHASES_EMPTY_NEWSPAPERS));
        assertTrue("closes when none is left", purchases.isFinishing());
    }

    private ActivityController<KioskActivity> startKiosk() throws Exception {
        // setup brings the screen up to visible. The editions then load in the background, so the
        // method waits for more rows than the header alone.
        ActivityController<KioskActivity> kiosk = Robolectric.buildActivity(KioskActivity.class, new Intent(mApp, KioskActivity.class)).setup();
        ListView list = (ListView) kiosk.get().findViewById(R.id.listView);
        waitFor("editions listed", () -> list.getAdapter().getCount() > 1);
        return kiosk;
    }

    private static Button buttonOf(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so
        // off-screen rows work and the label reflects the adapter's current data.
        return (Button) list.getAdapter().getView(position, null, list).findViewById(R.id.button);
    }

    /** The first row's button reads the given label. */
    private void assertLabel(int labelResId, ListView list) {
        assertEquals(mApp.getString(labelResId), buttonOf(list, 0).getText().toString());
    }

    /**
     * Plays the system DownloadManager for the newspaper being downloaded: the served zip to the
     * request's destination, status successful, end broadcast; waits for the screen's next screen.
     */
    private Activity completeDownload(Activity screen) throws Exception {
        // The queued download is found through the reference stored with the downloading
        // newspaper; exactly one must be pending.
        List<REPNewspaper> downloading = PreferencesManager.getAllPrefsReaderDownloadingNewspaper(mApp);
        assertEquals("download queued", 1, downloading.size());
        long id = downloading.get(0).getDownloadReference();
        // Robolectric's DownloadManager transfers nothing, so the shadow request's source URI and
        // destination are used directly.
        ShadowRequest request = shadowOf(shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // Without REPLACE_EXISTING, Files.copy throws if the target exists, so the destination
            // must not exist yet.
            Files.copy(in, new File(request.getDestination().getPath()).toPath());
        }
        // Status is set before the broadcast so it already reads successful when the completion is
        // handled.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Peeks, so the started activity stays queued for the caller.
        waitFor("newspaper installed", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }

    /** Test code only: billing answers paid. */
    private void payBilling() throws Exception {
        // Installed straight into the manager's private static helper field; the teardown sets it
        // back to null.
        iabHelperField().set(null, new IabHelper(mApp) {
            @Override
            public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
                mPurchasedSku = sku;
                // Answers success at once with the requested product id, so the purchase completes
                // within the button click.
                listener.onIabPurchaseFinished(true, sku);
            }
        });
    }

    private static Field iabHelperField() throws NoSuchFieldException {
        // Reflection on the private static field; the same Field serves both installing a helper
        // and the reset to null.
        Field field = InAppPurchaseManager.class.getDeclaredField("mIabHelper");
        field.setAccessible(true);
        return field;
    }
}
