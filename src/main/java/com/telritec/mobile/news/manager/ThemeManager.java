package com.telritec.mobile.news.manager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.ExceptionHelper;

/**
 * Theme colours. A parseable section colour (e.g. "#E2001A") wins over the theme colour, which
 * is used when the section colour is null, empty or not a colour.
 */
public class ThemeManager {

    private static final String TAG = ThemeManager.class.getSimpleName();

    public static int getToolbarBackgroundColor(Context context, String sectionColor) {
        return getSectionColor(context, sectionColor, R.color.theme_toolbar_bg);
    }

    public static int getSwipeRefreshLayoutColor(Context context, String sectionColor) {
        return getSectionColor(context, sectionColor, R.color.theme_swipeRefreshLayout);
    }

    /**
     * @param section the section of the list, or null (favourites).
     */
    public static int getItemArticleLargePlusTextBackgroundColor(Context context, DPISection section) {
        return getSectionColor(context, section != null ? section.getColor() : null, R.color.theme_itemArticleLargePlus_bg_text);
    }

    /**
     * @return the tint of the toolbar menu icons.
     */
    public static int getToolbarMenuItemBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_toolbarMenuItem_bg);
    }

    /**
     * @return the text colour of the toolbar menu badges.
     */
    public static int getToolbarMenuItemFontColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_toolbarMenuItem_ft);
    }

    private static int getSectionColor(Context context, String sectionColor, int themeColorRes) {
        if (!TextUtils.isEmpty(sectionColor)) {
            try {
                return Color.parseColor(sectionColor);
            } catch (IllegalArgumentException e) {
                ExceptionHelper.handleException(TAG, e, false);
            }
        }
        return ContextCompat.getColor(context, themeColorRes);
    }
}
