package com.telritec.mobile.news.helper;

import android.content.Context;
import android.content.Intent;

import com.telritec.mobile.news.activity.NewsActivity;

/**
 * Helper class for Universal App.
 */
public class UniversalAppHelper {

    /**
     * Display the news activity.
     *
     * @param context The context used to launch the activity
     */
    public static void displayNewsActivity(Context context) {
        // Open News page at the first group and child
        Intent intentNews = new Intent(context, NewsActivity.class);
        intentNews.putExtra(NewsActivity.EXTRA__GROUP_POSITION, 0);
        intentNews.putExtra("extra.child_position", 0);
        // setFlags replaces any existing flags. CLEAR_TOP reuses a NewsActivity already in the
        // task and finishes the activities above it instead of stacking a new copy.
        intentNews.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentNews);
    }

}
