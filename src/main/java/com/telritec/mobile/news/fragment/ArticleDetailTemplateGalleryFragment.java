package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.widget.StateScrollView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;

import java.util.List;

/**
 * Gallery article template: the pictures of the article in a pager, opened at the picture chosen
 * in the list, with their position and caption, then the date, title, authors, chapo and body.
 */
public class ArticleDetailTemplateGalleryFragment extends AbstractArticleDetailFragment {

    private static final String TAG = ArticleDetailTemplateGalleryFragment.class.getSimpleName();

    private static final String ARG__PICTURE_POSITION = "arg.picture_position";

    private ViewPager mViewPagerPictures;
    private TextView mTextViewPictureCaption;

    /**
     * @param section         the section of the article (may be null).
     * @param article         the gallery article to display.
     * @param picturePosition the index of the picture shown first.
     * @return a new instance of the fragment.
     */
    public static ArticleDetailTemplateGalleryFragment newInstance(DPISection section, DPIArticle article, int picturePosition) {
        ArticleDetailTemplateGalleryFragment fragment = new ArticleDetailTemplateGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG__ARTICLE, article);
        if (section != null) {
            args.putParcelable(ARG__SECTION, section);
        }
        args.putInt(ARG__PICTURE_POSITION, picturePosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void onPrepare() {
        // A saved position (onCreateView) replaces this one
        mSelectedPicturePosition = getArguments().getInt(ARG__PICTURE_POSITION);
    }

    @Override
    boolean isReplica() {
        return false;
    }

    @Override
    void inflateMainView(LayoutInflater inflater, ViewGroup container) {
        mMainView = inflater.inflate(R.layout.fragment_article_detail_template_gallery, container, false);
    }

    @Override
    void initRequiredViews() {
        mStateScrollView = (StateScrollView) mMainView.findViewById(R.id.stateScrollView);
        mTextViewTitle = (TextView) mMainView.findViewById(R.id.textView_title);
        mTextViewChapo = (TextView) mMainView.findViewById(R.id.textView_chapo);
        mTextViewAuthors = (TextView) mMainView.findViewById(R.id.textView_authors);
        mTextViewDate = (TextView) mMainView.findViewById(R.id.textView_date);
        mWebViewBody = (WebView) mMainView.findViewById(R.id.webView_body);
    }

    @Override
    void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewPagerPictures = (ViewPager) mMainView.findViewById(R.id.viewPager_pictures);
        mTextViewPictureCaption = (TextView) mMainView.findViewById(R.id.textView_picture_caption);
    }

    @Override
    void configureTemplateView() {
        List<DPIPicture> pictures = mArticle.getPictures();
        if (pictures == null || pictures.isEmpty()) {
            mViewPagerPictures.setVisibility(View.GONE);
            mTextViewPictureCaption.setVisibility(View.GONE);
            return;
        }

        if (mSelectedPicturePosition < 0 || mSelectedPicturePosition >= pictures.size()) {
            mSelectedPicturePosition = 0;
        }

        mViewPagerPictures.setAdapter(new PicturesPagerAdapter(pictures));
        mViewPagerPictures.setCurrentItem(mSelectedPicturePosition, false);
        mViewPagerPictures.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept by the base class in the saved state
                mSelectedPicturePosition = position;
                displayPictureCaption();
            }
        });
        displayPictureCaption();
    }

    @Override
    void inflateMenu(MenuInflater inflater, Menu menu) {
        // No entry of its own
    }

    @Override
    void configureMenu() {
        // No entry of its own
    }

    @Override
    boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    void loadTemplateView() {
        // Everything is displayed by configureTemplateView and the base class
    }

    @Override
    void onPauseTemplateAds() {
        // No ad in this template
    }

    @Override
    void onResumeTemplateAds() {
        // No ad in this template
    }

    @Override
    void onDestroyTemplateAds() {
        // No ad in this template
    }

    @Override
    void startLoadingTemplateAds() {
        // No ad in this template
    }

    @Override
    void onTemplateDisplayed() {
        // Nothing more than the base class does
    }

    /**
     * Shows "position / count" and the credit and caption of the selected picture.
     */
    private void displayPictureCaption() {
        List<DPIPicture> pictures = mArticle.getPictures();
        StringBuilder caption = new StringBuilder(getString(R.string.articleDetailGallery_picture_position,
                mSelectedPicturePosition + 1, pictures.size()));
        String pictureTitle = pictures.get(mSelectedPicturePosition).getFormattedTitle();
        if (!TextUtils.isEmpty(pictureTitle)) {
            caption.append("   ").append(pictureTitle);
        }
        mTextViewPictureCaption.setText(caption.toString());
    }

    /**
     * One image page per picture, loaded through Universal Image Loader.
     */
    private static class PicturesPagerAdapter extends PagerAdapter {

        private final List<DPIPicture> mPictures;

        PicturesPagerAdapter(List<DPIPicture> pictures) {
            mPictures = pictures;
        }

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            DPIPicture picture = mPictures.get(position);
            String url = TextUtils.isEmpty(picture.getUrlLarge()) ? picture.getUrlMedium() : picture.getUrlLarge();
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getBaseDisplayImageOptions());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
