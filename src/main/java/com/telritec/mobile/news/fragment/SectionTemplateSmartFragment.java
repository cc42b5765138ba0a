/*
 * Shows a section's articles in one RecyclerView, with one ArticlesListAdapter per child section
 * (or a single adapter when there are no children) and a row of buttons to switch between
 * children. mChildSectionPosition holds the selection. A button click changes it, attaches that
 * child's adapter and starts a page-0 load. onTemplateDisplayed applies only results whose section
 * position matches it, so late results for a deselected child are dropped. Scrolling near the end
 * asks for the next page of the selected child, and when a child uses the timeline-live template a
 * floating button opens it in TimelineLiveActivity.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.TimelineLiveActivity;
import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SectionTemplateSmartFragment extends AbstractSectionFragment {

    public static String TAG = SectionTemplateSmartFragment.class.getSimpleName();

    private Button mButtonRefreshSectionAfterInternetAvailable;
    private LinearLayout mLinearLayoutButtons;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private FloatingActionButton mFloatingActionButton;

    /**
     * Index of the child whose adapter is shown. It starts at 0, matching loadView, which loads
     * position 0. It indexes mAdapters and is also the value setSelectedButton compares with each
     * button's tag.
     */
    private int mChildSectionPosition;
    /**
     * Filled together with mIndicators by createButton, so index i in both lists refers to the
     * same child; setSelectedButton relies on this when it reads mButtons.get(i) while walking
     * mIndicators.
     */
    private List<Button> mButtons = new ArrayList<>();
    private List<View> mIndicators = new ArrayList<>();
    /**
     * One adapter per child position, with the list index equal to the position. Each adapter
     * keeps its own rows, so returning to a child reattaches its earlier articles until the new
     * page-0 load replaces them.
     */
    private List<ArticlesListAdapter> mAdapters = new ArrayList<>();

    /**
     * Child with the TIMELINE_LIVE template, handed to TimelineLiveActivity by the floating
     * button. It stays null when no child has that template; with several such children, the last
     * one found is kept.
     */
    private DPISection mSectionTimelineLive;

    /**
     * The section and position travel in the arguments Bundle, so they are available again when
     * the system recreates the fragment.
     */
    public static SectionTemplateSmartFragment newInstance(DPISection section, int position) {
        SectionTemplateSmartFragment f = new SectionTemplateSmartFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG__SECTION, section);
        args.putInt(ARG__POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    void onPrepare() {}

    @Override
    public void inflateMainView(LayoutInflater inflater, ViewGroup container) {
        mMainView = inflater.inflate(R.layout.fragment_section_template_smart, container, false);
    }

    /**
     * Registers the container, loading, no-content and pull-to-refresh views in the base class
     * maps, under key 0 only.
     */
    @Override
    public void initRequiredViews() {
        mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.linearLayout_articles));
        mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view));
        mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.linearLayout_no_internet));
        mSwipeRefreshLayouts.put(0, (SwipeRefreshLayout)mMainView.findViewById(R.id.swipeRefreshLayout));
    }

    @Override
    public void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerView);
        mLinearLayoutButtons = (LinearLayout)mMainView.findViewById(R.id.linearLayout_buttons);
        mButtonRefreshSectionAfterInternetAvailable = (Button)mMainView.findViewById(R.id.linearLayout_no_internet)
                .findViewById(R.id.button_refresh_no_internet);

        // Floating action button
        mFloatingActionButton = (FloatingActionButton)mMainView.findViewById(R.id.floatingActionButton);
    }

    @Override
    public void configureTemplateView() {

        mIsTheViewSameForAllArticles = true;

        // Recycler view
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // With no children a single adapter is still created, so index 0 exists for loadView; for
        // example, 3 children give adapters 0, 1 and 2.
        int adaptersCount = mMainSection.getChildren().size() > 0 ? mMainSection.getChildren().size() : 1;
        for(int childSectionPosition = 0; childSectionPosition < adaptersCount; childSectionPosition++) {
            // The final argument is true only for the adapter at position 0.
            ArticlesListAdapter articlesListAdapter = new ArticlesListAdapter(getActivity(), getLoaderManager(), ArticlesListAdapter.ArticlesListAdapterContext.SECTION_SMART,
                    mMainSection, childSectionPosition, childSectionPosition == 0);
            mAdapters.add(articlesListAdapter);
        }

        // Click on 'No internet' button
        mButtonRefreshSectionAfterInternetAvailable.setOnClickListener(new OnRefreshSectionAfterInternetBecomesAvailable());

        // Infinite scroll enabled/disabled
        if(AppManager.isFeatureNewsInfiniteScrollEnabled(getContext()))
            mRecyclerView.addOnScrollListener(new LoadMoreArticlesOnScrollListener(mLayoutManager));

        // Buttons
        if(mMainSection != null) {
            // The floating button and the switch buttons are considered only with at least two
            // children; a single child leaves both hidden.
            int childrenCount = mMainSection.getChildren().size();
            if(childrenCount > 1) {

                // Every child is scanned, and each TIMELINE_LIVE match overwrites
                // mSectionTimelineLive and sets up the button again. Color.parseColor throws
                // IllegalArgumentException for text it cannot parse; only null or empty colours
                // are skipped here.
                for(DPISection section : mMainSection.getChildren())
                    if(DPISection.DPISectionTemplate.TIMELINE_LIVE == section.getTemplate()) {
                        mSectionTimelineLive = section;
                        mFloatingActionButton.setVisibility(View.VISIBLE);
                        mFloatingActionButton.setOnClickListener(new OnFloatingActionButtonClickListener());

                        if(!TextUtils.isEmpty(mSectionTimelineLive.getColor()))
                            mFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(mSectionTimelineLive.getColor())));
                    }

                // Buttons show when no child is timeline-live, or when a timeline-live child
                // exists among more than two children. For example, 2 plain children give buttons,
                // 2 children with one timeline-live give none, and 3 with one timeline-live give
                // buttons for all three.
                if((childrenCount > 2 && mSectionTimelineLive != null) || mSectionTimelineLive == null) {
                    mLinearLayoutButtons.setVisibility(View.VISIBLE);
                    createButtons();
                }
            }
        }
    }

    @Override
    public void loadView() {
        // Starts with page 0 of child 0, which agrees with the initial mChildSectionPosition.
        loadArticles(0, 0, true);
    }

    /**
     * Results for a child other than the selected one are ignored. For example, after switching
     * from child 0 to 1 while page 2 of child 0 is loading, that page never reaches its adapter.
     */
    @Override
    public void onTemplateDisplayed(ArrayList<DPIArticle> articles, int sectionPosition, int page, boolean isFromCache) {
        // Display articles
        if(sectionPosition == mChildSectionPosition) {
            ArticlesListAdapter adapter = mAdapters.get(sectionPosition);
            if(page == 0) {
                // Page 0 replaces the rows and attaches the adapter. Ad impressions are enabled
                // only when the articles did not come from cache.
                adapter.setArticles(articles);
                adapter.setIsAdvertisingImpressionEnabled(!isFromCache);
                mRecyclerView.setAdapter(adapter);
            } else {
                // Later pages end the load-more state with false and then append their articles
                // after the existing rows.
                adapter.hideLoadMore(false);
                adapter.addArticles(articles);
            }
        }
    }

    @Override
    void onLoadMoreArticlesFailed(int sectionPosition) {
        // A failed page ends the load-more state with true, where a successful page passes false.
        ArticlesListAdapter adapter = mAdapters.get(sectionPosition);
        if(adapter != null)
            adapter.hideLoadMore(true);
    }

    @Override
    int getChildSectionPosition() {
        return mChildSectionPosition;
    }

    @Override
    int getCountItems(int sectionPosition) {
        // Returns 0 when the entry for that position is null.
        ArticlesListAdapter adapter = mAdapters.get(sectionPosition);
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    void refreshDailyNewspaperView() {
        // This hook and the ad hooks below reach every adapter, not only the shown one, so hidden
        // children are refreshed, paused, resumed and destroyed as well.
        for(ArticlesListAdapter adapter : mAdapters)
            if(adapter != null)
                adapter.refreshNewspaperView();
    }

    @Override
    void startLoadingTemplateAds() {
        for(ArticlesListAdapter adapter : mAdapters)
            if(adapter != null)
                adapter.startLoadingAds();
    }

    @Override
    void onPauseTemplateAds() {
        for(ArticlesListAdapter adapter : mAdapters)
            if(adapter != null)
                adapter.pauseAds();
    }

    @Override
    void onResumeTemplateAds() {
        for(ArticlesListAdapter adapter : mAdapters)
            if(adapter != null)
                adapter.resumeAds();
    }

    @Override
    void onDestroyTemplateAds() {
        for(ArticlesListAdapter adapter : mAdapters)
            if(adapter != null)
                adapter.destroyAds();
    }

    /**
     * Requests the next page of the selected child when the last rows come close to the screen.
     */
    private class LoadMoreArticlesOnScrollListener extends RecyclerView.OnScrollListener {

        private LinearLayoutManager mLinearLayoutManager;

        LoadMoreArticlesOnScrollListener(LinearLayoutManager linearLayoutManager) {
            mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy){
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            // A load starts when at most 2 rows remain beyond the visible ones. For example, 20
            // items, 5 visible and first visible 13 give 15 <= 15, so it loads; with first visible
            // 12 it is 15 <= 14, so it waits.
            int visibleThreshold = 2;

            // Requiring IDLE status for the child stops repeated scroll events from starting a
            // second request while a download runs.
            if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) &&
                    ArticlesManager.SectionStatus.IDLE == ArticlesManager.getStatus(getSection(mChildSectionPosition))) {

                ArticlesListAdapter adapter = mAdapters.get(mChildSectionPosition);
                if(adapter != null && adapter.canLoadMoreArticles()) {

                    // The load-more row is shown before the request; onTemplateDisplayed or
                    // onLoadMoreArticlesFailed ends it again.
                    adapter.showLoadMore();

                    // The next page is one past the latest downloaded page of this child, for
                    // example 3 after page 2.
                    int pageNumberToLoad = ArticlesManager.getLatestDownloadedPage(getSection(mChildSectionPosition)) + 1;
                    loadArticles(mChildSectionPosition, pageNumberToLoad, false);
                }
            }
        }
    }

    /**
     * Each child gets an equal share of the bar, for example 0.25 each for 4 children, and
     * children with empty labels get a share too. Child 0 is then marked as selected, to match the
     * initial position.
     */
    private void createButtons() {
        float buttonWeight;
        int nbrSections = mMainSection.getChildren().size();
        buttonWeight = (float) 1 / (float) nbrSections;

        for (int i = 0; i < nbrSections; i++) {
            View v = createButton(mMainSection.getChildren().get(i), buttonWeight, i);
            mLinearLayoutButtons.addView(v);
        }

        setSelectedButton(0);
    }

    private View createButton(DPISection s, float buttonWeight, int position) {
        // Inflated without attaching; createButtons adds it to the bar after the weighted layout
        // params are set below.
        View v = getActivity().getLayoutInflater().inflate(R.layout.item_section_template_smart_button, mLinearLayoutButtons, false);
        // A child with an empty label gets an empty slot and no button or indicator. Each button
        // keeps its child position as tag, since indexes in mButtons can then differ from it.
        if (!TextUtils.isEmpty(s.getLabel())) {
            Button b = (Button) v.findViewById(R.id.button);
            View indicator = v.findViewById(R.id.view_indicator);
            b.setText(s.getLabel());
            b.setTag(position);
            b.setOnClickListener(new OnButtonSectionChangeListener(position));
            mButtons.add(b);
            mIndicators.add(indicator);
        }

        // The weight divides the bar width between slots, empty slots included.
        v.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                buttonWeight
        ));

        return v;
    }

    /**
     * Every button gets the section colour as background. Only the button whose tag equals
     * position gets the selected text and indicator colours. Tags hold boxed Integers, so equals
     * compares values with the boxed position.
     */
    private void setSelectedButton(int position) {

        for(int i = 0; i < mButtons.size(); i++)
            mButtons.get(i).setBackgroundColor(mMainSectionColor);

        for(int i = 0; i < mButtons.size(); i++) {
            if(mButtons.get(i).getTag().equals(position))
                mButtons.get(i).setTextColor(APIUpgradeHelper.getColor(getActivity(), R.color.itemSectionTemplateSmartButton_ft_selected_label));
            else
                mButtons.get(i).setTextColor(APIUpgradeHelper.getColor(getActivity(), R.color.itemSectionTemplateSmartButton_ft_unselected_label));
        }

        // Walks mIndicators but reads mButtons at the same index, which holds because both lists
        // are filled in step.
        for(int i = 0; i < mIndicators.size(); i++) {
            if (mButtons.get(i).getTag().equals(position))
                mIndicators.get(i).setBackgroundColor(APIUpgradeHelper.getColor(getActivity(), R.color.itemSectionTemplateSmartButton_ft_selected_indicator));
            else
                mIndicators.get(i).setBackgroundColor(mMainSectionColor);
        }
    }

    /**
     * Switches the shown child. mChildSectionPosition is updated before loadArticles, so
     * onTemplateDisplayed accepts the result for the new child.
     */
    private class OnButtonSectionChangeListener implements View.OnClickListener {

        OnButtonSectionChangeListener(int sectionPosition) {
            mSectionPosition = sectionPosition;
        }

        @Override
        public void onClick(View v) {
            // A click on the child that is already selected does nothing, so no reload starts.
            if(mSectionPosition != mChildSectionPosition) {
                displayLoadingView(mSectionPosition);
                setSelectedButton(mSectionPosition);
                mChildSectionPosition = mSectionPosition;
                // The adapter is attached at once and shows its rows from any earlier visit until
                // page 0 arrives.
                mRecyclerView.setAdapter(mAdapters.get(mSectionPosition));
                loadArticles(mSectionPosition, 0, true);
            }
        }

        /**
         * Child position this listener selects, fixed when the button is created.
         */
        private int mSectionPosition;
    }

    /**
     * Opens the timeline-live child in its own activity; this listener is set only when such a
     * child was found.
     */
    private class OnFloatingActionButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), TimelineLiveActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable(TimelineLiveActivity.EXTRA__SECTION, mSectionTimelineLive);
            i.putExtras(extras);
            startActivity(i);
        }
    }
}
