/*
 * Drives the app's base screens under Robolectric and checks what each one starts: the navigation
 * drawer's rows, the reader-report flow from picking or shooting a picture through the story form
 * to the outgoing e-mail, push intents handed straight to the receiver, and a deep link through
 * the splash screen. Each test reads started intents from the shadow of the activity or of the
 * application. An intent taken with getNextStartedActivity is gone for later checks, while a
 * peeked one stays queued. The private helpers at the end hold the steps the tests repeat: filling
 * the story form, taking the picker intent, reading a row's selection colour and delivering a
 * push.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telritec.mobile.news.activity.AlertActivity;
import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.GalleryActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.activity.StoryActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.receiver.PushsReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base screens: the drawer, the reader report (AlertActivity, StoryActivity), pushes and deep links.
 */
public class BaseScreensTest extends AppTestCase {

    /**
     * Content URI returned as the picked picture; the story screen must receive it unchanged as
     * its media URL, and the e-mail must carry it as its attachment stream.
     */
    private static final String PICTURE = "content://media/external/images/media/7";

    @Test
    public void drawerListsTheMenuAndOpensTheTappedScreen() throws Exception {
        AlertActivity alert = start(AlertActivity.class, new Intent());
        ViewGroup menu = alert.findViewById(R.id.linearLayout_navigationDrawer_menu);
        List<String> labels = new ArrayList<>();
        // Reads each row's label from its inner text view and checks selection in the same pass,
        // so a wrong colour is reported with that row's label as the assertion message.
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.add(((TextView) menu.getChildAt(i).findViewById(R.id.textView)).getText().toString());
            // Only the current screen's row is selected
            assertEquals(labels.get(i), i == 1, isSelected(menu, i));
        }
        // Thirteen rows in this fixed order: row 1 is the alert screen's own row, row 4 the
        // gallery and row 12, the last, the custom web row used below.
        assertEquals(Arrays.asList("Actualités", "Alerte info", "Ma ville", "Mes favoris", "Photos", "Les plus lus",
                "Kiosque", "Mes achats", "Édition numérique", "Alertes thématiques", "Twitter", "Paramètres", "Météo"), labels);

        // Tapping the row of the screen already shown starts nothing.
        menu.getChildAt(1).performClick();
        assertNull(shadowOf(alert).getNextStartedActivity());

        // The gallery opens with its section, its row selected there
        menu.getChildAt(4).performClick();
        // Peeked rather than taken, so the intent stays queued for follow(alert) to use
        // afterwards.
        Intent gallery = shadowOf(alert).peekNextStartedActivity();
        assertOpens(GalleryActivity.class, gallery);
        assertEquals("1_1", gallery.<DPISection>getParcelableExtra("extra.section").getId());
        Activity galleryActivity = follow(alert);
        // The drawer is looked up again in the new screen, where the gallery's own row 4 must now
        // be the selected one.
        menu = galleryActivity.findViewById(R.id.linearLayout_navigationDrawer_menu);
        assertTrue(isSelected(menu, 4));

        // A custom row shows its configured icon and opens its page
        assertNotNull(menu.getChildAt(12).findViewById(R.id.imageView).getBackground());
        menu.getChildAt(12).performClick();
        Intent web = shadowOf(galleryActivity).getNextStartedActivity();
        assertOpens(WebViewActivity.class, web);
        assertEquals("http://news.example/pages/meteo.html", web.getStringExtra("extra.url"));
    }

    @Test
    public void choosePictureAsksStorageThenOpensTheStory() throws Exception {
        AlertActivity alert = start(AlertActivity.class, new Intent());
        // Choosing a picture first requests write access to external storage; the test reads that
        // request from the shadow instead of answering a dialog.
        alert.findViewById(R.id.button_choose_photo).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(alert).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Empties the started queue so that the null check after the denial sees only what the
        // denial itself started.
        shadowOf(alert).clearNextStartedActivities();
        alert.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(alert.getString(R.string.toast__storage___permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alert).getNextStartedActivity());

        // Granted: the picker; its picture opens the story form
        alert.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Both results below are answered through this same picker intent.
        Intent picker = pickerOf(alert);
        // receiveResult matches the result to the picker by its request code, which is why the
        // same picker can be answered a second time below.
        shadowOf(alert).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(PICTURE)));
        Intent story = shadowOf(alert).getNextStartedActivity();
        assertOpens(StoryActivity.class, story);
        assertEquals(PICTURE, story.getStringExtra(StoryActivity.EXTRA__MEDIA_URL));

        // No data: the error toast, no story
        shadowOf(alert).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals(alert.getString(R.string.toast__report__error_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alert).getNextStartedActivity());
    }

    @Test
    public void cameraWritesToItsCollectionAndThePictureOutlivesTheScreenMadeAgain() throws Exception {
        // Both permissions are granted before the screen starts, so the buttons launch the capture
        // apps with no permission request to answer.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Held as a controller rather than a plain activity so that the screen can be recreated
        // below.
        ActivityController<AlertActivity> alert = Robolectric.buildActivity(AlertActivity.class, new Intent()).setup();
        alert.get().findViewById(R.id.button_record_video).performClick();
        // The video recorder is told to write into a new item of the shared video collection,
        // whose URI begins with the external video content URI.
        Uri video = pickerOf(alert.get()).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(video.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));

        alert.get().findViewById(R.id.button_take_photo).performClick();
        // Kept with its request code so the result can be delivered to the recreated instance.
        ShadowActivity.IntentForResult camera = shadowOf(alert.get()).getNextStartedActivityForResult();
        // Rotated while the camera is open
        alert.recreate();
        // No data intent is delivered. The story's media URL can therefore only come from the
        // output URI the screen kept across recreation, which the next lines compare with the
        // camera intent's EXTRA_OUTPUT.
        shadowOf(alert.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Intent story = shadowOf(alert.get()).getNextStartedActivity();
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), story.getStringExtra(StoryActivity.EXTRA__MEDIA_URL));
    }

    @Test
    public void chosenVideoOverFifteenMegabytesIsRefused() throws Exception {
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertActivity alert = start(AlertActivity.class, new Intent());
        alert.findViewById(R.id.button_choose_video).performClick();
        Intent picker = pickerOf(alert);
        // The picked video is a file in the app's cache whose size setLength sets without writing
        // any content.
        File video = new File(alert.getCacheDir(), "video.mp4");
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            // 16 × 1024 × 1024 − 1 = 16,777,215 bytes, one byte under 16 MiB: still accepted, so
            // the story opens.
            out.setLength(16L * 1024 * 1024 - 1);
            shadowOf(alert).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
            assertOpens(StoryActivity.class, shadowOf(alert).getNextStartedActivity());
            // Grown to exactly 16,777,216 bytes. Delivered again once the file is closed, it is
            // refused with a toast and no story starts.
            out.setLength(16L * 1024 * 1024);
        }
        shadowOf(alert).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(alert.getString(R.string.toast__report__video_too_bulky), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alert).getNextStartedActivity());
    }

    @Test
    public void storySendsTheEmailToTheSupportAddress() throws Exception {
        // With a phone number, the body gets a blank line and the number after the text, and the
        // picked picture goes along as EXTRA_STREAM.
        Intent email = sendStory(new Intent().putExtra(StoryActivity.EXTRA__MEDIA_URL, PICTURE), "0600000000");
        assertEquals("Un arbre est tombé \n\n Téléphone : 0600000000", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse(PICTURE), email.getParcelableExtra(Intent.EXTRA_STREAM));

        // An empty phone leaves the text alone, and without a media extra no stream is attached.
        email = sendStory(new Intent(), "");
        assertEquals("Un arbre est tombé", email.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pushOpensTheArticleTheScreenOrTheKiosk() {
        // An article URL wins over a screen name
        push(new Intent().putExtra("newsUrl", "http://news.example/node/1001").putExtra("view", "kiosk"));
        // The receiver is called with the application as context, so whatever it starts is read
        // from the application's shadow.
        Intent article = shadowOf(getApplication()).getNextStartedActivity();
        assertOpens(ArticleNewsSingleActivity.class, article);
        assertEquals("http://news.example/node/1001", article.getStringExtra(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL));
        // The push also marks the app as opened from a notification; the same flag is checked
        // again after the kiosk push.
        assertTrue(Ad4ScreenManager.isApplicationOpenedFromNotification());

        // A view name alone picks the screen: the gallery, with the same section the drawer's
        // gallery row passes.
        push(new Intent().putExtra("view", "gallery"));
        Intent gallery = shadowOf(getApplication()).getNextStartedActivity();
        assertOpens(GalleryActivity.class, gallery);
        assertEquals("1_1", gallery.<DPISection>getParcelableExtra("extra.section").getId());

        // A section id opens the news screen at that section; 102 lands on child position 1.
        push(new Intent().putExtra("sectionId", "102"));
        Intent section = shadowOf(getApplication()).getNextStartedActivity();
        assertOpens(NewsActivity.class, section);
        assertEquals(1, section.getIntExtra("extra.child_position", -1));

        push(new Intent().putExtra("editionCode", "VDN-20240101"));
        assertOpens(KioskActivity.class, shadowOf(getApplication()).getNextStartedActivity());
        assertTrue(Ad4ScreenManager.isApplicationOpenedFromNotification());

        // Empty values or no extras: nothing
        push(new Intent().putExtra("newsUrl", "").putExtra("view", "").putExtra("sectionId", "").putExtra("editionCode", ""));
        push(new Intent());
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
        // False after the empty pushes, so an empty push leaves the flag false rather than keeping
        // the earlier true.
        assertFalse(Ad4ScreenManager.isApplicationOpenedFromNotification());
    }

    @Test
    public void deepLinkToASectionOpensTheNewsAtIt() throws Exception {
        // The menu a previous run left on the device
        assertTrue(DataProviderFactory.getInstance().downloadMenu(getApplication()));
        // Section 102 arrives as a query parameter of the deep link, the same id the push used.
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("vdn://open?sectionId=102")));
        // Advances the main looper's clock by one second so that work the splash posts with a
        // delay runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent news = shadowOf(splash).getNextStartedActivity();
        assertOpens(NewsActivity.class, news);
        // Group 0, child 1: the same place in the menu that the push reached, resolved from the
        // stored menu.
        assertEquals(0, news.getIntExtra("extra.group_position", -1));
        assertEquals(1, news.getIntExtra("extra.child_position", -1));
        assertTrue(splash.isFinishing());
    }

    /** Fills and sends the story form: the e-mail (in a chooser) to the support address; the form closes. */
    private static Intent sendStory(Intent intent, String phone) {
        StoryActivity story = start(StoryActivity.class, intent);
        ((EditText) story.findViewById(R.id.editText_content)).setText("Un arbre est tombé");
        ((EditText) story.findViewById(R.id.editText_phone)).setText(phone);
        story.findViewById(R.id.button_validate).performClick();
        // The started activity is a chooser; the e-mail itself is the intent wrapped in its
        // EXTRA_INTENT.
        Intent email = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The recipient is the single fixed support address, given as a one-element array.
        assertEquals(Arrays.asList("redaction@news.example"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertTrue(story.isFinishing());
        return email;
    }

    private static Intent pickerOf(Activity activity) {
        // Takes the started-for-result picker and empties the started queue, so later
        // getNextStartedActivity checks see only what the result starts.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        return picker;
    }

    private static boolean isSelected(ViewGroup menu, int row) {
        int selected = menu.getContext().getColor(R.color.itemNavigationDrawerMenuMain_bg_selected);
        // Compares background colours. A row whose background is not a plain ColorDrawable throws
        // ClassCastException here instead of returning false.
        return ((ColorDrawable) menu.getChildAt(row).getBackground()).getColor() == selected;
    }

    private static void push(Intent intent) {
        // A fresh receiver each time, called directly, so no broadcast delivery is involved.
        new PushsReceiver().onReceive(getApplication(), intent);
    }
}
