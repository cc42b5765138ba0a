/*
 * Click listener that hands one URL and one context, both fixed at construction, to
 * UrlHelper.redirect on every click.
 */
package com.telritec.mobile.news.listener;

import android.content.Context;
import android.view.View;

import com.telritec.mobile.news.helper.UrlHelper;

public class OnExternalUrlClickListener implements View.OnClickListener {

    private Context mContext;
    private String mExternalUrl;

    public OnExternalUrlClickListener(Context context, String externalUrl) {
        super();
        this.mContext = context;
        this.mExternalUrl = externalUrl;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored, so every view sharing this listener redirects to the same
        // URL.
        UrlHelper.redirect(mContext, mExternalUrl, true);
    }
}
