package com.telritec.mobile.news.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.telritec.mobile.news.R;

/**
 * The support library's divider under each row of a vertical RecyclerView, drawn with the app's
 * 1 px divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
        setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_item_decoration));
    }
}
