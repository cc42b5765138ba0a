/*
 * Handles push notification broadcasts by reading string extras and opening a screen through
 * ScreenStrategy. A non-empty "newsUrl" extra takes precedence and opens the article. Otherwise,
 * if any of the view, section or edition-code extras is non-empty, all three go to
 * ScreenStrategy.startScreen. Either way Ad4ScreenManager is marked as opened from a notification
 * before the activity starts. Any exception is passed to ExceptionHelper and is not rethrown.
 */
package com.telritec.mobile.news.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.manager.Ad4ScreenManager;
import com.telritec.mobile.news.strategy.ScreenStrategy;

public class PushsReceiver extends BroadcastReceiver {

    private static final String TAG = PushsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                if (bundle.containsKey(ScreenStrategy.EXTRA__NEWS) && !TextUtils.isEmpty(bundle.getString(ScreenStrategy.EXTRA__NEWS))) {
                    Ad4ScreenManager.setApplicationOpenedFromNotification(true);
                    ScreenStrategy.openNewsScreen(context, bundle.getString(ScreenStrategy.EXTRA__NEWS));
                } else if ((bundle.containsKey(ScreenStrategy.EXTRA__SCREEN) && !TextUtils.isEmpty(bundle.getString(ScreenStrategy.EXTRA__SCREEN)))
                        || (bundle.containsKey(ScreenStrategy.EXTRA__SECTION) && !TextUtils.isEmpty(bundle.getString(ScreenStrategy.EXTRA__SECTION)))
                        || (bundle.containsKey(ScreenStrategy.EXTRA__NEWSPAPER) && !TextUtils.isEmpty(bundle.getString(ScreenStrategy.EXTRA__NEWSPAPER)))) {

                    Ad4ScreenManager.setApplicationOpenedFromNotification(true);
                    // All three values are passed even if some are empty; resolveScreen picks the
                    // first non-empty one, in the order view, section, edition code.
                    ScreenStrategy.startScreen(context, bundle.getString(ScreenStrategy.EXTRA__SCREEN), bundle.getString(ScreenStrategy.EXTRA__SECTION), bundle.getString(ScreenStrategy.EXTRA__NEWSPAPER));
                }
            } catch (Exception exception) {
                ExceptionHelper.handleException(TAG, exception, true);
            }
        }
    }
}
