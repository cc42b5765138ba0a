package com.telritec.mobile.common.helper;

import android.content.Context;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.util.HttpUtils;
import com.telritec.mobile.news.helper.ExceptionHelper;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Sends Xiti page hits to the configured collector.
 */
public class XitiHelper {

    private static final String TAG = XitiHelper.class.getSimpleName();

    private static String sCollectorBase;

    private static String sSiteId;

    /**
     * @param collectorBase The collector base URL, e.g. "http://logc1.xiti.example"
     * @param siteId        The Xiti site id
     */
    public static void init(Context context, String collectorBase, String siteId) {
        sCollectorBase = collectorBase;
        sSiteId = siteId;
    }

    /**
     * Sends, off the main thread, a GET to "&lt;collectorBase&gt;/hit.xiti?s=&lt;siteId&gt;&amp;p=&lt;page&gt;"
     * (page URL-encoded). Failures are only logged.
     */
    public static void sendPage(final Context context, final String page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = String.format("%s/hit.xiti?s=%s&p=%s", sCollectorBase, sSiteId, URLEncoder.encode(page, "UTF-8"));
                    HttpUtils.get(context, url, null);
                } catch (IOException | HttpRequestException e) {
                    ExceptionHelper.handleException(TAG, e, true);
                }
            }
        }).start();
    }
}
