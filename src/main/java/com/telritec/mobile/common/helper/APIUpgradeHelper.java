/*
 * Routes layout inflation, colour and drawable lookups and HTML parsing through static methods,
 * picking the framework call by the running API level where the platform changed it. Colours and
 * drawables go through ContextCompat; fromHtml picks one of two Html.fromHtml overloads.
 */
package com.telritec.mobile.common.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wrappers over the framework calls that changed between API levels.
 */
public class APIUpgradeHelper {

    /**
     * Inflates a layout without a parent.
     */
    public static View inflate(LayoutInflater inflater, int layoutRes, boolean attachToRoot) {
        // With a null root the view is never attached, whatever attachToRoot says.
        return inflate(inflater, layoutRes, null, attachToRoot);
    }

    public static View inflate(LayoutInflater inflater, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return inflater.inflate(layoutRes, root, attachToRoot);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // From Android N the flag-taking overload is used, and FROM_HTML_MODE_LEGACY keeps the
        // older parse's block spacing, so both branches give matching text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        // Older releases have only this deprecated one-argument form, hence the suppressed
        // warning.
        return Html.fromHtml(html);
    }
}
