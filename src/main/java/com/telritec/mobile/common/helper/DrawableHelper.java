package com.telritec.mobile.common.helper;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * Drawable tinting.
 */
public class DrawableHelper {

    /**
     * Tints the given drawable, mutated first so other users of the resource keep their colour.
     */
    public static void setTint(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Tints the drawable and sets it as the menu item's icon.
     */
    public static void tintMenuItemIcon(Drawable drawable, int color, MenuItem menuItem) {
        setTint(drawable, color);
        menuItem.setIcon(drawable);
    }
}
