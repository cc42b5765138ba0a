/*
 * Offers five ways to start a news report: take a photo, record a video, pick a photo, pick a
 * video, or write text only. Each media button checks the runtime permissions it needs and either
 * launches the capture or picker at once or asks for them with its own request code, which
 * onRequestPermissionsResult uses to resume that action once granted. Capture targets a new
 * MediaStore row whose URI is kept in mPictureUri and saved across recreation. onActivityResult
 * forwards the resulting media URI to StoryActivity, videos first passing a size check. Each
 * button also sends an analytics event and page view.
 */
package com.telritec.mobile.news.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.EmailHelper;
import com.telritec.mobile.common.helper.MediaHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.dpi.MenuManager;

import java.io.File;

/**
 * The Alert activity displays the alert page.
 * This activity extend the AbstractBaseActivity
 */

public class AlertActivity extends AbstractBaseActivity {

    // ------------------------------------
    // Constants
    // ------------------------------------

    public static String TAG = AlertActivity.class.getSimpleName();

    /**
     * Limit compared in processChooseVideo against the file size in whole megabytes; it is also
     * handed to MediaHelper when recording or picking a video.
     */
    private static final int VIDEO_MAX_SIZE = 15;

    /* REQUEST CODES */
    private static final int REQUEST_CODE__TAKE_PICTURE = 1;
    /**
     * Each code serves both as the permission request code and as the activity result code, so one
     * value links the prompt, the launched activity and the result.
     */
    private static final int REQUEST_CODE__RECORD_VIDEO = 2;
    private static final int REQUEST_CODE__CHOOSE_PICTURE = 3;
    private static final int REQUEST_CODE__CHOOSE_VIDEO = 4;

    /**
     * Bundle key under which mPictureUri survives recreation of the activity while the camera app
     * is in front.
     */
    private static final String STATE__PICTURE_URI = "state.picture_uri";

    // ------------------------------------
    // Attributes
    // ------------------------------------

    private Uri mPictureUri;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this instance (rotation, process death): its output URI is kept
        if (savedInstanceState != null) {
            mPictureUri = savedInstanceState.getParcelable(STATE__PICTURE_URI);
        }

        // Added at index 0 of the drawer layout from AbstractBaseActivity, so it becomes the main
        // content behind the navigation drawer.
        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_alert, false);
        mDrawerLayout.addView(mainView, 0);


        Button buttonTakePhoto = (Button) findViewById(R.id.button_take_photo);
        Button buttonRecordVideo = (Button) findViewById(R.id.button_record_video);
        Button buttonChoosePhoto = (Button) findViewById(R.id.button_choose_photo);
        Button buttonChooseVideo = (Button) findViewById(R.id.button_choose_video);
        Button buttonTellStory = (Button) findViewById(R.id.button_tell_story);

        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.activityTitle_alertActivity));
        displayActionBarDrawerToggleIcon();

        // Link to click
        buttonTakePhoto.setOnClickListener(new OnTakePictureClickListener());
        buttonRecordVideo.setOnClickListener(new OnRecordVideoClickListener());
        buttonChoosePhoto.setOnClickListener(new OnChoosePictureClickListener());
        buttonChooseVideo.setOnClickListener(new OnChooseVideoClickListener());
        buttonTellStory.setOnClickListener(new OnTellStoryClickListener());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null; getParcelable then restores null.
        outState.putParcelable(STATE__PICTURE_URI, mPictureUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored with no message; only RESULT_OK is handled.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // The returned intent is not read here: the picture location is the URI created in
                // startTakePictureActivity before launch.
                case REQUEST_CODE__TAKE_PICTURE: {
                    Intent intent = new Intent(this, StoryActivity.class);
                    intent.putExtra(StoryActivity.EXTRA__MEDIA_URL, mPictureUri.toString());
                    startActivity(intent);
                    break;
                }
                // A recorded video goes through the same size check as a picked one, using the URI
                // created before recording.
                case REQUEST_CODE__RECORD_VIDEO: {
                    processChooseVideo(mPictureUri);
                    break;
                }
                case REQUEST_CODE__CHOOSE_PICTURE: {
                    // Pickers report the chosen item in data.getData(); when it is absent a file
                    // error toast is shown instead.
                    if (data != null && data.getData() != null) {
                        Intent intent = new Intent(this, StoryActivity.class);
                        intent.putExtra(StoryActivity.EXTRA__MEDIA_URL, data.getData().toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, getString(R.string.toast__report__error_file), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case REQUEST_CODE__CHOOSE_VIDEO: {
                    if (data != null && data.getData() != null) {
                        processChooseVideo(data.getData());
                    } else {
                        Toast.makeText(this, getString(R.string.toast__report__error_file), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cases match the request codes passed to requestPermissions by the click listeners;
        // camera actions asked for two permissions and pickers for one, hence the length checks.
        switch (requestCode) {
            case REQUEST_CODE__TAKE_PICTURE:
                // CAMERA and WRITE_EXTERNAL_STORAGE must both be granted, in the order requested;
                // an empty result, as when the prompt is interrupted, counts as denied.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startTakePictureActivity();
                } else {
                    Toast.makeText(this, R.string.toast__camera___permission, Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE__RECORD_VIDEO:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startRecordVideoActivity();
                } else {
                    Toast.makeText(this, R.string.toast__camera___permission, Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE__CHOOSE_PICTURE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startChoosePictureActivity();
                } else {
                    Toast.makeText(this, R.string.toast__storage___permission, Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE__CHOOSE_VIDEO:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startChooseVideoActivity();
                } else {
                    Toast.makeText(this, R.string.toast__storage___permission, Toast.LENGTH_LONG).show();
                }
                break;
            // Codes not issued by this screen are passed on to the base activity.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    // ------------------------------------
    // Abstract methods
    // ------------------------------------

    @Override
    protected MenuManager.MenuContext getMenuContext() {
        // Identifies this screen to the menu handling in AbstractBaseActivity.
        return MenuManager.MenuContext.ALERT;
    }

    // ------------------------------------
    // Extension methods
    // ------------------------------------

    private void startTakePictureActivity() {

        // An empty MediaStore image row is inserted first so the camera has a content URI to write
        // into; the URI is kept for onActivityResult.
        mPictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

        MediaHelper.takePicture(this, REQUEST_CODE__TAKE_PICTURE, mPictureUri);
    }

    private void startRecordVideoActivity() {

        // Same as for pictures but in the video collection; mPictureUri is reused to hold the
        // video URI.
        mPictureUri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        MediaHelper.recordVideo(this, mPictureUri, REQUEST_CODE__RECORD_VIDEO, VIDEO_MAX_SIZE);
    }

    private void startChoosePictureActivity() {
        MediaHelper.choosePicture(this, "Reportage", REQUEST_CODE__CHOOSE_PICTURE);
    }

    private void startChooseVideoActivity() {
        MediaHelper.chooseVideo(this, "Reportage", REQUEST_CODE__CHOOSE_VIDEO, VIDEO_MAX_SIZE);
    }

    /**
     * Resolves the content URI to a file path in order to measure the file; a null path or a
     * missing file ends the method without any message.
     */
    private void processChooseVideo (Uri mediaUri) {
        // Get the real video path to check the size
        String realPathFromUri = EmailHelper.getRealPathFromURI(this, mediaUri);
        if (realPathFromUri != null) {
            File videoFile = new File(realPathFromUri);
            if (videoFile.exists()) {
                // Check the video size
                long videoSizeMb = videoFile.length() / 1024L / 1024L;
                // The divisions truncate, so a file of 16,672,358 bytes (about 15.9 MB) gives 15
                // and is accepted, while exactly 16 MB gives 16 and is refused.
                if (videoSizeMb <= VIDEO_MAX_SIZE) {
                    // Send the uri
                    Intent intent = new Intent(this, StoryActivity.class);
                    intent.putExtra(StoryActivity.EXTRA__MEDIA_URL, mediaUri.toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.toast__report__video_too_bulky), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    private class OnTakePictureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // If either permission is missing, one prompt asks for both;
            // onRequestPermissionsResult calls startTakePictureActivity only if both come back
            // granted.
            if (ActivityCompat.checkSelfPermission(v.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startTakePictureActivity();
            } else {
                ActivityCompat.requestPermissions(AlertActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE__TAKE_PICTURE);
            }

            // Add analytics
            AnalyticsManager.sendGAEvent(v.getContext(), getString(R.string.analytics_event_category_home), getString(R.string.analytics_event_home_alertePrendrePhoto), getString(R.string.analytics_event_home_alertePrendrePhoto));
            // Analytics are sent on every tap, whether the capture starts now, after a prompt, or
            // not at all.
            AnalyticsManager.trackXitiPage(v.getContext(), getString(R.string.analytics_event_home_alertePrendrePhoto));
        }
    }

    private class OnRecordVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Same two-permission check as for photos, resumed under REQUEST_CODE__RECORD_VIDEO
            // after a prompt.
            if (ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startRecordVideoActivity();
            } else {
                ActivityCompat.requestPermissions(AlertActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE__RECORD_VIDEO);
            }

            // Add analytics
            AnalyticsManager.sendGAEvent(view.getContext(), getString(R.string.analytics_event_category_home), getString(R.string.analytics_event_home_alertePrendreVideo), getString(R.string.analytics_event_home_alertePrendreVideo));
            AnalyticsManager.trackXitiPage(view.getContext(), getString(R.string.analytics_event_home_alertePrendreVideo));
        }
    }

    private class OnChoosePictureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Picking an existing photo needs only storage access, so a single permission is
            // checked and requested.
            if (ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startChoosePictureActivity();
            } else {
                ActivityCompat.requestPermissions(AlertActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE__CHOOSE_PICTURE);
            }

            // Add analytics
            AnalyticsManager.sendGAEvent(view.getContext(), getString(R.string.analytics_event_category_home), getString(R.string.analytics_event_home_alerteChoisirPhoto), getString(R.string.analytics_event_home_alerteChoisirPhoto));
            AnalyticsManager.trackXitiPage(view.getContext(), getString(R.string.analytics_event_home_alerteChoisirPhoto));
        }
    }

    private class OnChooseVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // As for photos, only storage access is checked; the picker resumes under
            // REQUEST_CODE__CHOOSE_VIDEO.
            if (ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startChooseVideoActivity();
            } else {
                ActivityCompat.requestPermissions(AlertActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE__CHOOSE_VIDEO);
            }

            // Add analytics
            AnalyticsManager.sendGAEvent(view.getContext(), getString(R.string.analytics_event_category_home), getString(R.string.analytics_event_home_alerteChoisirVideo), getString(R.string.analytics_event_home_alerteChoisirVideo));
            AnalyticsManager.trackXitiPage(view.getContext(), getString(R.string.analytics_event_home_alerteChoisirVideo));
        }
    }

    private class OnTellStoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens StoryActivity without EXTRA__MEDIA_URL, for a report made of text only.
            startActivity(new Intent(AlertActivity.this, StoryActivity.class));
            // Add analytics
            AnalyticsManager.sendGAEvent(view.getContext(), getString(R.string.analytics_event_category_home), getString(R.string.analytics_event_home_alerteRediger), getString(R.string.analytics_event_home_alerteRediger));
            AnalyticsManager.trackXitiPage(view.getContext(), getString(R.string.analytics_event_home_alerteRediger));
        }
    }
}
