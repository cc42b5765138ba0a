package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.telritec.mobile.common.widget.StateScrollView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AddCommentActivity;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.listener.OnExternalUrlClickListener;
import com.telritec.mobile.news.manager.DFPManager;

/**
 * Standard article template: date, title, authors, chapo, the body in a web view (or the button to
 * the external URL), the article banner and the comment entry of the menu.
 */
public class ArticleDetailTemplateStandardFragment extends AbstractArticleDetailFragment {

    private static final String TAG = ArticleDetailTemplateStandardFragment.class.getSimpleName();

    private static final String ARG__IS_SIDE_LIST_SHOWN = "arg.is_side_list_shown";

    /**
     * Horizontal padding of the content in dp, smaller when the side list takes part of the width.
     */
    private static final int CONTENT_PADDING_DP = 16;
    private static final int CONTENT_PADDING_SIDE_LIST_DP = 8;

    private boolean mIsSideListShown;

    private ViewGroup mViewGroupBanner;

    /**
     * @param section         the section of the article (may be null).
     * @param article         the article to display.
     * @param isSideListShown true when the article list is shown beside the pager (tablets).
     * @return a new instance of the fragment.
     */
    public static ArticleDetailTemplateStandardFragment newInstance(DPISection section, DPIArticle article, boolean isSideListShown) {
        ArticleDetailTemplateStandardFragment fragment = new ArticleDetailTemplateStandardFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG__ARTICLE, article);
        if (section != null) {
            args.putParcelable(ARG__SECTION, section);
        }
        args.putBoolean(ARG__IS_SIDE_LIST_SHOWN, isSideListShown);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void onPrepare() {
        mIsSideListShown = getArguments().getBoolean(ARG__IS_SIDE_LIST_SHOWN);
    }

    @Override
    boolean isReplica() {
        return false;
    }

    @Override
    void inflateMainView(LayoutInflater inflater, ViewGroup container) {
        mMainView = inflater.inflate(R.layout.fragment_article_detail_template_standard, container, false);
    }

    @Override
    void initRequiredViews() {
        mStateScrollView = (StateScrollView) mMainView.findViewById(R.id.stateScrollView);
        mTextViewTitle = (TextView) mMainView.findViewById(R.id.textView_title);
        mTextViewChapo = (TextView) mMainView.findViewById(R.id.textView_chapo);
        mTextViewAuthors = (TextView) mMainView.findViewById(R.id.textView_authors);
        mTextViewDate = (TextView) mMainView.findViewById(R.id.textView_date);
        mWebViewBody = (WebView) mMainView.findViewById(R.id.webView_body);
        mButtonExternalUrl = (Button) mMainView.findViewById(R.id.button_externalUrl);
    }

    @Override
    void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroupBanner = (ViewGroup) mMainView.findViewById(R.id.frameLayout_banner);
    }

    @Override
    void configureTemplateView() {
        View content = mMainView.findViewById(R.id.linearLayout_content);
        int padding = Math.round((mIsSideListShown ? CONTENT_PADDING_SIDE_LIST_DP : CONTENT_PADDING_DP)
                * getResources().getDisplayMetrics().density);
        content.setPadding(padding, content.getPaddingTop(), padding, content.getPaddingBottom());

        // Shown by displayBody only when the article has an external URL
        mButtonExternalUrl.setOnClickListener(new OnExternalUrlClickListener(getActivity(), mArticle.getExternalUrl()));
    }

    @Override
    void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.menu_article_detail, menu);
    }

    @Override
    void configureMenu() {
        // The comment entry is always available: AddCommentActivity asks a logged-out user to log in
    }

    @Override
    boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionComment) {
            Intent intent = new Intent(getActivity(), AddCommentActivity.class);
            intent.putExtra(AddCommentActivity.EXTRA__NID, mArticle.getId());
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    void loadTemplateView() {
        // Everything is displayed by the base class
    }

    @Override
    void onPauseTemplateAds() {
        DFPManager.pauseAd(mViewGroupBanner);
    }

    @Override
    void onResumeTemplateAds() {
        DFPManager.resumeAd(mViewGroupBanner);
    }

    @Override
    void onDestroyTemplateAds() {
        DFPManager.destroyAd(mViewGroupBanner);
    }

    @Override
    void startLoadingTemplateAds() {
        DFPManager.loadAd(getActivity(), getLoaderManager(), DFPManager.AdType.BANNER, DFPManager.AdPosition.BANNER_ARTICLE,
                false, mViewGroupBanner, mArticle.getWallyTagsContext());
    }

    @Override
    void onTemplateDisplayed() {
        // Nothing more than the base class does
    }
}
