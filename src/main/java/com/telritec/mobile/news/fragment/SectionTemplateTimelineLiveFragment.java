/*
 * Shows a live timeline of a section's articles in a ListView backed by a single
 * TimelineLiveAdapter. It always works on child position 0: loadView loads page 0 of it,
 * getChildSectionPosition returns 0, and each list that onTemplateDisplayed delivers replaces all
 * rows. Paging failures, the newspaper view and ads need no handling, so those hooks are empty.
 * Tapping a row opens ArticlesNewsActivity at that row's position.
 */
package com.telritec.mobile.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.adapter.TimelineLiveAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;

import java.util.ArrayList;

public class SectionTemplateTimelineLiveFragment extends AbstractSectionFragment {

    public static String TAG = SectionTemplateTimelineLiveFragment.class.getSimpleName();

    private Button mButtonRefreshSectionAfterInternetAvailable;
    private ListView mListView;
    private TimelineLiveAdapter mAdapter;

    /**
     * Only the section goes into the arguments; no position argument is passed, as position 0 is
     * used throughout.
     */
    public static SectionTemplateTimelineLiveFragment newInstance(DPISection section) {
        SectionTemplateTimelineLiveFragment f = new SectionTemplateTimelineLiveFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG__SECTION, section);
        f.setArguments(args);
        return f;
    }

    @Override
    void onPrepare() {}

    @Override
    void inflateMainView(LayoutInflater inflater, ViewGroup container) {
        mMainView = inflater.inflate(R.layout.fragment_section_template_timeline_live, container, false);
    }

    @Override
    void initRequiredViews() {
        // Registers the views under key 0, the only position this fragment uses.
        mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.frameLayout));
        mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view));
        mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.linearLayout_no_internet));
        mSwipeRefreshLayouts.put(0, (SwipeRefreshLayout)mMainView.findViewById(R.id.swipeRefreshLayout));
    }

    @Override
    void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (ListView)mMainView.findViewById(R.id.listView);
        mButtonRefreshSectionAfterInternetAvailable = (Button)mMainView.findViewById(R.id.linearLayout_no_internet)
                .findViewById(R.id.button_refresh_no_internet);
    }

    @Override
    void configureTemplateView() {
        // The adapter starts empty; rows arrive later through onTemplateDisplayed.
        mAdapter = new TimelineLiveAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The rows are the articles of getSection(0), the first child when there are children.
        mListView.setOnItemClickListener(new OnItemLiveClickListener(getActivity(), getSection(0)));

        // Click on 'No internet' button
        mButtonRefreshSectionAfterInternetAvailable.setOnClickListener(new OnRefreshSectionAfterInternetBecomesAvailable());
    }

    @Override
    void loadView() {
        loadArticles(0, 0, true);
    }

    @Override
    void onTemplateDisplayed(ArrayList<DPIArticle> articles, int sectionPosition, int page, boolean isFromCache) {
        mAdapter.setArticles(articles);
    }

    @Override
    void onLoadMoreArticlesFailed(int sectionPosition) {
        // Nothing to do
    }

    @Override
    int getChildSectionPosition() {
        return 0;
    }

    @Override
    int getCountItems(int sectionPosition) {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    @Override
    void refreshDailyNewspaperView() {

    }

    @Override
    void startLoadingTemplateAds() {

    }

    @Override
    void onPauseTemplateAds() {

    }

    @Override
    void onResumeTemplateAds() {

    }

    @Override
    void onDestroyTemplateAds() {

    }

    /**
     * Retry handler for the no-internet view: running loadView again reloads page 0 of position 0.
     */
    protected class OnRefreshSectionAfterInternetBecomesAvailable implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadView();
        }
    }

    /**
     * Static class that holds the Context and section it was given when configureTemplateView ran,
     * instead of reading them from the fragment at click time.
     */
    private static class OnItemLiveClickListener implements AdapterView.OnItemClickListener {

        private Context mContext;
        private DPISection mSection;

        OnItemLiveClickListener(Context context, DPISection section) {
            mContext = context;
            mSection = section;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            Intent i = new Intent(mContext, ArticlesNewsActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable(ArticlesNewsActivity.EXTRA__SECTION, mSection);
            extras.putString(ArticlesNewsActivity.EXTRA__TOOLBAR_TITLE, mSection.getLabel());
            extras.putString(ArticlesNewsActivity.EXTRA__TOOLBAR_COLOR, mSection.getColor());
            extras.putInt(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, position);
            i.putExtras(extras);

            mContext.startActivity(i);
        }
    }
}
