package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telritec.mobile.news.activity.AlertActivity;
import com.telritec.mobile.news.activity.GalleryActivity;
import com.telritec.mobile.news.activity.StoryActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.entity.dpi.DPISection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base screens: the navigation drawer, the reader report (AlertActivity) and its story form.
 */
public class BaseScreensTest extends AppTestCase {

    @Test
    public void drawerListsTheMenuAndOpensTheTappedScreen() throws Exception {
        AlertActivity alert = start(AlertActivity.class, new Intent());

        ViewGroup menu = alert.findViewById(R.id.linearLayout_navigationDrawer_menu);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.add(((TextView) menu.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        assertEquals(Arrays.asList("Actualités", "Alerte info", "Ma ville", "Mes favoris", "Photos", "Les plus lus",
                "Kiosque", "Mes achats", "Édition numérique", "Alertes thématiques", "Twitter", "Paramètres", "Météo"), labels);
        // Only the current screen's row is selected
        int selected = alert.getColor(R.color.itemNavigationDrawerMenuMain_bg_selected);
        for (int i = 0; i < menu.getChildCount(); i++) {
            int color = ((ColorDrawable) menu.getChildAt(i).getBackground()).getColor();
            assertEquals(labels.get(i), i == 1, color == selected);
        }

        // The current screen's row opens nothing
        menu.getChildAt(1).performClick();
        assertNull(shadowOf(alert).getNextStartedActivity());

        // The gallery row opens the gallery with its section, which then is the selected row
        menu.getChildAt(4).performClick();
        Intent gallery = shadowOf(alert).peekNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("1_1", gallery.<DPISection>getParcelableExtra("extra.section").getId());
        Activity galleryActivity = follow(alert);
        ViewGroup galleryMenu = galleryActivity.findViewById(R.id.linearLayout_navigationDrawer_menu);
        assertEquals(selected, ((ColorDrawable) galleryMenu.getChildAt(4).getBackground()).getColor());

        // A custom row opens its page in the web view
        galleryMenu.getChildAt(12).performClick();
        Intent web = shadowOf(galleryActivity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/pages/meteo.html", web.getStringExtra("extra.url"));
    }

    @Test
    public void choosePictureAsksStorageThenOpensTheStoryWithTheMedia() throws Exception {
        AlertActivity alert = start(AlertActivity.class, new Intent());
        View choosePhoto = alert.findViewById(R.id.button_choose_photo);

        // Without the storage permission it is asked for; refused, a toast says so
        choosePhoto.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(alert).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        shadowOf(alert).clearNextStartedActivities();
        alert.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(alert.getString(R.string.toast__storage___permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alert).getNextStartedActivity());

        // Granted, the picker opens; its picture opens the story form with it
        alert.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(alert).getNextStartedActivityForResult().intent;
        shadowOf(alert).clearNextStartedActivities();
        shadowOf(alert).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent story = shadowOf(alert).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", story.getStringExtra("extra.media_url"));

        // A picker result without data: the error toast, no story
        shadowOf(alert).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals(alert.getString(R.string.toast__report__error_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alert).getNextStartedActivity());
    }

    @Test
    public void chosenVideoOverFifteenMegabytesIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertActivity alert = start(AlertActivity.class, new Intent());
        alert.findViewById(R.id.button_choose_video).performClick();
        Intent picker = shadowOf(alert).getNextStartedActivityForResult().intent;
        shadowOf(alert).clearNextStartedActivities();

        Uri video = Uri.fromFile(videoOf(alert, 16L * 1024 * 1024 - 1));
        shadowOf(alert).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(video.toString(), shadowOf(alert).getNextStartedActivity().getStringExtra("extra.media_url"));

        video = Uri.fromFile(videoOf(alert, 16L * 1024 * 1024));
        shadowOf(alert).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(alert.getString(R.string.toast__report__video_too_bulky), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alert).getNextStartedActivity());
    }

    @Test
    public void storySendsTheEmailToTheSupportAddress() throws Exception {
        // With a media and a phone number
        Intent withMedia = new Intent().putExtra(StoryActivity.EXTRA__MEDIA_URL, "content://media/external/images/media/7");
        StoryActivity story = start(StoryActivity.class, withMedia);
        ((EditText) story.findViewById(R.id.editText_content)).setText("Un arbre est tombé");
        ((EditText) story.findViewById(R.id.editText_phone)).setText("0600000000");
        story.findViewById(R.id.button_validate).performClick();
        Intent email = sentEmail(story);
        assertEquals("Un arbre est tombé \n\n " + story.getString(R.string.storyActivity_email_phone_number) + " : 0600000000",
                email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://media/external/images/media/7"), email.getParcelableExtra(Intent.EXTRA_STREAM));

        // Text alone, no media
        story = start(StoryActivity.class, new Intent());
        ((EditText) story.findViewById(R.id.editText_content)).setText("Un arbre est tombé");
        story.findViewById(R.id.button_validate).performClick();
        email = sentEmail(story);
        assertEquals("Un arbre est tombé", email.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The e-mail the story form sent (through a chooser) to the support address; the form closed. */
    private static Intent sentEmail(StoryActivity story) {
        Intent chooser = shadowOf(story).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(Arrays.asList("redaction@news.example"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(story.getString(R.string.storyActivity_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(story.isFinishing());
        return email;
    }

    private static File videoOf(Activity activity, long bytes) throws Exception {
        File file = new File(activity.getCacheDir(), "video-" + bytes + ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }
}
