/*
 * Turns push notification values into activity intents. resolveScreen chooses one target by
 * precedence (menu screen, then section, then newspaper) and falls back to NewsActivity.
 * openNewsScreen opens a single article from its URL. The public keys name the extras that
 * PushsReceiver reads from the notification bundle.
 */
package com.telritec.mobile.news.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.news.activity.ArticleNewsSingleActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.manager.dpi.MenuManager;

import java.util.Iterator;
import java.util.Map;

public class ScreenStrategy {

    public static final String EXTRA__SCREEN = "view";
    public static final String EXTRA__SECTION = "sectionId";
    public static final String EXTRA__NEWSPAPER = "editionCode";
    public static final String EXTRA__NEWS = "newsUrl";

    public static void startScreen(Context context, String screen, String section, String newspaper) {
        Intent intent = resolveScreen(context, screen, section, newspaper);
        context.startActivity(intent);
    }

    /**
     * The fallback NewsActivity intent is used when all three values are empty, e.g. screen "" and
     * section "12" yields the section intent.
     */
    public static Intent resolveScreen(Context context, String screen, String section, String newspaper) {
        Intent intent = new Intent(context, NewsActivity.class);
        if (!TextUtils.isEmpty(screen)) {
            intent = MenuManager.getScreenIntent(context, screen);
        } else if (!TextUtils.isEmpty(section)) {
            intent = getSectionScreenIntent(context, section);
        } else if (!TextUtils.isEmpty(newspaper)) {
            intent = getNewspaperScreenIntent(context, newspaper);
        }
        return intent;
    }

    public static void openNewsScreen(Context context, String newsUrl) {
        Intent intent = getNewsScreenIntent(context, newsUrl);
        context.startActivity(intent);
    }

    private static Intent getNewsScreenIntent(Context context, String newsUrl) {
        // The article activity is told it comes from a notification and receives the article URL.
        Intent article = new Intent(context, ArticleNewsSingleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ArticleNewsSingleActivity.EXTRA__COME_FROM_NOTIFICATION, true);
        bundle.putString(ArticleNewsSingleActivity.EXTRA__ARTICLE_URL, newsUrl);
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // BroadcastReceiver; SINGLE_TOP reuses the article activity when it is already on top.
        article.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        article.putExtras(bundle);
        return article;
    }

    private static Intent getSectionScreenIntent(Context context, String sectionId) {
        Intent intentSection = new Intent(context, NewsActivity.class);
        intentSection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each entry of the map from MenuManager is copied onto the intent as an integer extra.
        Map<String, Integer> bundleSection = MenuManager.getBundleNewsActivityForId(context, sectionId);
        Iterator<String> iterator = bundleSection.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            intentSection.putExtra(key, bundleSection.get(key));
        }
        return intentSection;
    }

    private static Intent getNewspaperScreenIntent(Context context, String newspaperId) {
        // Opens the kiosk screen in a new task.
        Intent intentKiosk = new Intent(context, KioskActivity.class);
        intentKiosk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentKiosk;
    }
}
