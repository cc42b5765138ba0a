package com.telritec.mobile.news.helper;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.telritec.mobile.news.manager.ThemeManager;

/**
 * Gives the toolbars of the app their common look.
 */
public class ToolbarHelper {

    private static final String TAG = ToolbarHelper.class.getSimpleName();

    /**
     * Applies the toolbar theme, keeping the current title.
     *
     * @param activity    the activity owning the toolbar.
     * @param actionBar   the support action bar set from the toolbar (may be null).
     * @param toolbar     the toolbar.
     * @param displayLogo true to show the logo.
     * @param homeAsUp    true to show the home button as up.
     */
    public static void setUniversalToolbarTheme(Activity activity, ActionBar actionBar, Toolbar toolbar,
            boolean displayLogo, boolean homeAsUp) {
        setUniversalToolbarTheme(activity, actionBar, toolbar, displayLogo, homeAsUp, null, null);
    }

    /**
     * Applies the toolbar theme and the title (when not null).
     */
    public static void setUniversalToolbarTheme(Activity activity, ActionBar actionBar, Toolbar toolbar,
            boolean displayLogo, boolean homeAsUp, String title) {
        setUniversalToolbarTheme(activity, actionBar, toolbar, displayLogo, homeAsUp, title, null);
    }

    /**
     * Applies the toolbar theme, the title (when not null) and the section colour (the theme
     * colour when null).
     */
    public static void setUniversalToolbarTheme(Activity activity, ActionBar actionBar, Toolbar toolbar,
            boolean displayLogo, boolean homeAsUp, String title, String sectionColor) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(ThemeManager.getToolbarBackgroundColor(activity, sectionColor));
        }
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(displayLogo);
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
            if (title != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(title);
            }
        } else if (toolbar != null && title != null) {
            toolbar.setTitle(title);
        }
    }
}
