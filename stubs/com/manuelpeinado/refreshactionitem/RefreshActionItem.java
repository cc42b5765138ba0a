/* Stand-in for the RefreshActionItem library, which no registry here serves: a toolbar action
 * view that shows a text badge (e.g. "3 / 10") in a TextView child. */
package com.manuelpeinado.refreshactionitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Action view of a menu item, showing a text badge.
 */
public class RefreshActionItem extends FrameLayout {

    private static final int PADDING_DP = 8;

    private TextView mBadge;

    public RefreshActionItem(Context context) {
        super(context);
        init(context);
    }

    public RefreshActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, getResources().getDisplayMetrics()));
        mBadge = new TextView(context);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setPadding(padding, 0, padding, 0);
        mBadge.setVisibility(GONE);
        addView(mBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Binds the view to its menu item; the item's title describes the view.
     *
     * @param menuItem the menu item.
     */
    public void setMenuItem(MenuItem menuItem) {
        setContentDescription(menuItem.getTitle());
    }

    /**
     * Shows the text in the badge.
     *
     * @param text the text.
     */
    public void showBadge(String text) {
        mBadge.setText(text);
        mBadge.setVisibility(VISIBLE);
    }

    /**
     * @return the badge text view.
     */
    public TextView getBadge() {
        return mBadge;
    }
}
