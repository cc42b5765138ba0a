/*
 * Reports an article visit to a remote ping URL without blocking the caller. It also builds the
 * headers that identify the device, the app build and, when known, the logged-in user.
 */
package com.telritec.mobile.news.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.util.HttpUtils;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.manager.CredentialsManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GreenticHelper {

    private static final String TAG = GreenticHelper.class.getSimpleName();

    public static void trackArticle(final Context context, final String sectionContext, final String nodeId) {
        // Each call starts its own thread, so the request runs off the calling thread. Network or
        // HTTP failures are handed to ExceptionHelper and never reach the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtils.get(context,
                            UrlBuilderFactory.getInstance().getGreenticVisitPingUrl(context, sectionContext, nodeId),
                            getHeaders(context));
                } catch (IOException | HttpRequestException e) {
                    ExceptionHelper.handleException(TAG, e, true);
                }
            }
        }).start();
    }

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();

        headers.put("deviceId", CredentialsManager.getDeviceId(context));
        headers.put("User-Agent", WebserviceHelper.formatRequestHeaderUserAgent(context));

        // The loginId header is added only for a non-empty login id, while deviceId and User-Agent
        // are always set.
        if (!TextUtils.isEmpty(CredentialsManager.getLoginId())) {
            headers.put("loginId", CredentialsManager.getLoginId());
        }

        return headers;
    }
}
