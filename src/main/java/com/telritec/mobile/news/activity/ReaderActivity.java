/*
 * Shows the pages of a stored replica newspaper and opens the article under a tapped point.
 * onCreate looks the newspaper up by its id, shows the empty text when the newspaper or its pages
 * are missing, and otherwise sets PagesAdapter on the pager. Each page image gets a
 * GestureDetector. On a single tap, toImagePixels maps the view point into the pixels of the image
 * file, and onPageTapped finds the article area there and starts ArticlesNewsActivity. mNewspaper
 * is set in onCreate before any page view exists, and the page adapter and onPageTapped both read
 * it for folder paths.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.ArticlesListAdapter;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.replica.REPArticle;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.entity.replica.REPPage;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.webservice.DataProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Replica reader: the pages of a downloaded newspaper ("extra.newspaper_id") in a ViewPager. A
 * tap on an article area of a page opens the article in {@link ArticlesNewsActivity}.
 */
public class ReaderActivity extends AbstractBaseActivity {

    private static final String TAG = ReaderActivity.class.getSimpleName();

    public static final String EXTRA__NEWSPAPER_ID = "extra.newspaper_id";

    /**
     * Gives the name of an article's XML file in the page folder, for example id "123" becomes
     * "123.xml".
     */
    private static final String ARTICLE_FILE_FORMAT = "%s.xml";

    // ------------------------------------
    // Attributes
    // ------------------------------------

    private REPNewspaper mNewspaper;
    private ViewPager mViewPager;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_reader, false);
        mDrawerLayout.addView(mainView, 0);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        TextView textViewEmpty = (TextView) findViewById(R.id.textView_empty);

        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing id leave the newspaper null, which leads to the empty screen
        // below.
        String newspaperId = extras != null ? extras.getString(EXTRA__NEWSPAPER_ID) : null;
        mNewspaper = newspaperId != null ? DBNewspapersManager.get(newspaperId) : null;

        String title = null;
        if (mNewspaper != null) {
            // A supplement is titled by its supplement name and any other newspaper by its edition
            // name; with no newspaper the title stays null.
            title = mNewspaper.isSupplement() ? mNewspaper.getSupplementName() : mNewspaper.getEditionName();
        }
        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, title);

        // Returning here skips both the adapter and the interstitial, so a newspaper with no pages
        // shows only the toolbar and the empty text.
        if (mNewspaper == null || mNewspaper.getPages() == null || mNewspaper.getPages().isEmpty()) {
            mViewPager.setVisibility(View.GONE);
            textViewEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mViewPager.setAdapter(new PagesAdapter(mNewspaper.getPages()));

        // DFP: the reader interstitial, once per opening
        if (savedInstanceState == null && AppManager.isFeatureAdvertisingEnabled(this)) {
            // The check on savedInstanceState keeps a re-created activity, such as one rotated,
            // from loading the interstitial a second time.
            DFPManager.loadAd(this, getSupportLoaderManager(), DFPManager.AdType.INTERSTITIAL, DFPManager.AdPosition.INTERSTITIAL_READER, true, "/");
        }
    }

    // ------------------------------------
    // Articles
    // ------------------------------------

    /**
     * Opens the article of the page at (x, y), in page-image pixels; nothing when no article area
     * is there.
     */
    void onPageTapped(REPPage page, float x, float y) {
        REPArticle repArticle = page.getArticleForPosition(x, y);
        if (repArticle == null) {
            return;
        }

        // The article's own file in the zip gives the full text; the editions entry its summary
        DPIArticle article = null;
        DPIArticle articleSummary = repArticle.getArticle();
        if (articleSummary != null && articleSummary.getId() != null) {
            // Article XML files sit in the same page folder as the page image, under the
            // newspaper's unzipped directory.
            File directory = new File(mNewspaper.getUnzippedFilesFolderAbsolutePath(), page.getFolderName());
            String xmlFileName = String.format(AppManager.getLocale(), ARTICLE_FILE_FORMAT, articleSummary.getId());
            // The file is parsed only if it exists; otherwise the summary from the editions entry
            // is used.
            if (new File(directory, xmlFileName).exists()) {
                article = DataProvider.getREPArticle(directory, xmlFileName);
            }
        }
        if (article == null) {
            article = articleSummary;
        }
        // If there is neither a full article nor a summary, the tap does nothing.
        if (article == null) {
            return;
        }

        // A single-item list opened at position 0 is all the article screen gets to page through.
        ArrayList<DPIArticle> articles = new ArrayList<DPIArticle>();
        articles.add(article);
        Intent articlesIntent = new Intent(this, ArticlesNewsActivity.class);
        articlesIntent.putParcelableArrayListExtra(ArticlesNewsActivity.EXTRA__ARTICLES, articles);
        articlesIntent.putExtra(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, 0);
        // Back from the article returns to the reader
        articlesIntent.putExtra(ArticlesListAdapter.EXTRA__IS_LINK, true);
        startActivity(articlesIntent);
    }

    /**
     * Converts a point of the page view into page-image pixels: the image is shown whole and
     * centred (fitCenter); its size is read from the file, whatever the size of the shown bitmap.
     */
    private static float[] toImagePixels(ImageView imageView, String imagePath, float viewX, float viewY) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight and allocates no
        // bitmap, so reading the size of a full page image is cheap.
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = new FileInputStream(imagePath);
            try {
                BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                // Closing in finally releases the file even when decoding throws.
                inputStream.close();
            }
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e, true);
            // A null result tells the tap handler to ignore the tap.
            return null;
        }
        // This guard prevents division by zero, for example when the view has not been laid out
        // yet and its width is still 0.
        if (options.outWidth <= 0 || options.outHeight <= 0 || imageView.getWidth() <= 0 || imageView.getHeight() <= 0) {
            return null;
        }
        // Worked example for a 1080x1920 view and a 2000x3000 image: scale = min(0.54, 0.64) =
        // 0.54, offsetX = 0 and offsetY = (1920 - 1620) / 2 = 150. A tap at (540, 960) becomes
        // (540 / 0.54, 810 / 0.54) = (1000, 1500), the image centre. A tap in the empty bands
        // gives coordinates outside the image, and these are passed on unchanged.
        float scale = Math.min((float) imageView.getWidth() / options.outWidth, (float) imageView.getHeight() / options.outHeight);
        float offsetX = (imageView.getWidth() - options.outWidth * scale) / 2;
        float offsetY = (imageView.getHeight() - options.outHeight * scale) / 2;
        return new float[]{(viewX - offsetX) / scale, (viewY - offsetY) / scale};
    }

    private String getPageImagePath(REPPage page) {
        // The path is unzipped folder / page folder / JPG name; the same folder is used for the
        // article XML files in onPageTapped.
        return new File(new File(mNewspaper.getUnzippedFilesFolderAbsolutePath(), page.getFolderName()), page.getJpgFileName()).getAbsolutePath();
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    /**
     * One page image per pager page.
     */
    private class PagesAdapter extends PagerAdapter {

        private final List<REPPage> mPages;

        PagesAdapter(List<REPPage> pages) {
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches only
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final REPPage page = mPages.get(position);
            final String imagePath = getPageImagePath(page);
            final ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_reader_page, container, false);

            ImageLoader.getInstance().displayImage("file://" + imagePath, imageView, ImageLoaderHelper.getBaseDisplayImageOptions());

            final GestureDetector gestureDetector = new GestureDetector(ReaderActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on the down event makes the touch listener claim the gesture;
                    // without it the view gets no later events and onSingleTapUp never fires.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    float[] point = toImagePixels(imageView, imagePath, e.getX(), e.getY());
                    if (point != null) {
                        onPageTapped(page, point[0], point[1]);
                    }
                    // The tap is consumed even when it hits no article area or the point cannot be
                    // mapped.
                    return true;
                }
            });
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            // PagerAdapter requires instantiateItem to add the page view to the container itself.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }
}
