package com.telritec.mobile.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the camera and media pickers for a result.
 */
public class MediaHelper {

    private static final long BYTES_PER_MB = 1024L * 1024L;

    /**
     * Starts the camera to take a picture written to output.
     */
    public static void takePicture(Activity activity, int requestCode, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the camera to record a video written to output, limited to maxSizeMb megabytes.
     */
    public static void recordVideo(Activity activity, Uri output, int requestCode, int maxSizeMb) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSizeMb * BYTES_PER_MB);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Lets the user choose a picture.
     */
    public static void choosePicture(Activity activity, String chooserTitle, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);
    }

    /**
     * Lets the user choose a video, limited to maxSizeMb megabytes where the picker supports it.
     */
    public static void chooseVideo(Activity activity, String chooserTitle, int requestCode, int maxSizeMb) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSizeMb * BYTES_PER_MB);
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);
    }
}
