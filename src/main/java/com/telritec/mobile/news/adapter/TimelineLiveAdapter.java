/*
 * Keeps its own copy of the articles and binds each one to a recycled or newly inflated row. Each
 * row shows the formatted publication time and the title parsed as HTML. setArticles replaces the
 * whole list and asks the list view to redraw.
 */
package com.telritec.mobile.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a live-timeline section: one per article, in the order given (publication time and
 * title).
 */
public class TimelineLiveAdapter extends BaseAdapter {

    private final Context mContext;
    private List<DPIArticle> mArticles = new ArrayList<DPIArticle>();

    public TimelineLiveAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with these articles.
     */
    public void setArticles(List<DPIArticle> articles) {
        // The list is copied, so later changes to the caller's list cannot alter the rows without
        // a notify. Null gives zero rows.
        mArticles = articles != null ? new ArrayList<DPIArticle>(articles) : new ArrayList<DPIArticle>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public DPIArticle getItem(int position) {
        return mArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change when the articles are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against the parent for its layout parameters but not attached, since the
            // list view attaches rows itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_timeline_live, parent, false);
        }
        TextView textViewTime = (TextView) view.findViewById(R.id.textView_time);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textView_title);

        DPIArticle article = getItem(position);
        textViewTime.setText(article.getPublicationFilinfoDateFormatted());
        // A null or empty title becomes "" without going through HTML parsing.
        textViewTitle.setText(TextUtils.isEmpty(article.getTitle()) ? "" : APIUpgradeHelper.fromHtml(article.getTitle()));
        return view;
    }
}
