/*
 * Turns a list of articles into RecyclerView rows, adding a leading placeholder row, optional
 * banner and native ad rows, an optional newspaper row and a trailing load more row. Every row
 * lives in mItemsPositions: articles as DPIArticle entries, other rows as marker objects, and load
 * more as null. getItemViewType maps each entry to a CellType ordinal, and onCreateViewHolder and
 * onBindViewHolder branch on that type and on the holder class. setArticles rebuilds the rows and
 * inserts markers through assignItemsPositions, while addArticles only appends articles. Ad views
 * are cached in mAdvertising by ad id, so loading, pausing, resuming, destroying and binding all
 * reach the same container.
 */
package com.telritec.mobile.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ColorHelper;
import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.helper.WindowHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ArticlesNewsActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.TemplateLayoutHelper;
import com.telritec.mobile.news.helper.UrlHelper;
import com.telritec.mobile.news.interfaces.activity.IArticlesActivity;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.ThemeManager;
import com.telritec.mobile.news.strategy.TemplateSmartphoneStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * After setArticles the rows are: the fake row at index 0, the banner at the strategy's list
 * index, native ads placed by article count, the newspaper placed by article count, and finally
 * any load more row.
 */
public class ArticlesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Decides click handling, cell types and ads. ARTICLE_DETAIL_TAB_LAND reports clicks to
     * mIArticlesActivity. FAVORITES opens articles in the FAVORITES context and passes the full
     * list. SECTION_SMART opens them without the list.
     */
    public enum ArticlesListAdapterContext
    {
        SECTION_SMART, FAVORITES, ARTICLE_DETAIL_TAB_LAND
    }

    @SuppressWarnings("unused")
    public static String TAG = ArticlesListAdapter.class.getSimpleName();

    /**
     * Ordinals serve as RecyclerView view types and are turned back into constants with values(),
     * so the order of the constants is the mapping.
     */
    private enum CellType {
        FAKE_ITEM, STANDARD, LARGE_PLUS, FIL_INFO, NEWSPAPER, GALLERY, LOAD_MORE, AD_STANDARD, AD_NATIVE
    }

    /**
     * Key under which a click passes the ordinal of an ArticlesNewsActivityContext.
     */
    public static final String EXTRA__ARTICLES_CONTEXT = "extra.articles_context";

    public static final String EXTRA__IS_LINK = "extra.is_link";

    private Context mContext;

    private ArticlesListAdapterContext mArticlesListAdapterContext;

    private LoaderManager mLoaderManager;

    private boolean mDisplayNewspaper = false;

    /**
     * Articles only, in source order. Indexes in this list, not adapter positions, are sent to the
     * activity as article positions. setArticles stores the caller's list object itself.
     */
    private List<DPIArticle> mArticles = new ArrayList<>();

    /**
     * Every row in display order: a DPIArticle, FakeObject, AdvertisingObject or NewspaperObject,
     * or null for the load more row.
     */
    private ArrayList<Object> mItemsPositions = new ArrayList<>();

    private DPISection mMainSection;

    /**
     * The child at childSectionPosition, or the main section when it has no children. It supplies
     * the template, the wally tags context and the toolbar color.
     */
    private DPISection mCurrentSection;

    /**
     * Ad container views keyed by AdvertisingObject id, which is the list index when the ad was
     * inserted. getContainer fills it lazily.
     */
    private Map<Integer, ViewGroup> mAdvertising = new HashMap<>();

    /**
     * True when the current section uses the FIL_INFO template. Non-gallery articles then use the
     * FIL_INFO cell, and no ads are inserted.
     */
    private boolean mIsFilinfo = false;

    /**
     * Set once an ad load has started; startLoadingAds does nothing after that.
     */
    private boolean mIsAdvertisingLoaded = false;

    /**
     * Set by startLoadingAds, so that a later setArticles loads the ads once it has built ad rows.
     */
    private boolean mIsAdvertisingRequested = false;

    private boolean mDisplayAdvertising = false;

    private boolean mIsAdvertisingImpressionEnabled = false;

    /**
     * Cleared only by hideLoadMore(true) and set again by setArticles. While it is false,
     * showLoadMore adds no row.
     */
    private boolean mCanLoadMoreArticles = true;

    private String mWallyTagsContext;

    private IArticlesActivity mIArticlesActivity;

    /**
     * The newspaper holder bound most recently, kept so refreshNewspaperView can redraw it.
     */
    private ViewHolderNewspaper mViewHolderNewspaper;

    /**
     * Reads the clicked article from the view's tag, which every bind sets. If the tag is null,
     * the click does nothing.
     */
    private class OnArticleClickListener implements View.OnClickListener {

        /**
         * Index of the tapped gallery picture, or -1 when the whole row was tapped. It is sent
         * only when it is not -1.
         */
        private int mPicturePosition = -1;

        OnArticleClickListener() {}

        OnArticleClickListener(int picturePosition) {
            mPicturePosition = picturePosition;
        }

        @Override
        public void onClick(View v) {
            DPIArticle article = (DPIArticle) v.getTag();
            if (article != null) {
                // In the landscape detail tab, the host activity handles selection using the
                // article's index in mArticles.
                if (ArticlesListAdapterContext.ARTICLE_DETAIL_TAB_LAND == mArticlesListAdapterContext)
                {
                    if (mIArticlesActivity != null) {
                        mIArticlesActivity.onItemClicked(mArticles.indexOf(article));
                    }
                }
                else
                {
                    String externalUrl = article.getExternalUrl();

                    // Favourites always open in the app. In other contexts an article with an
                    // external URL leaves through UrlHelper instead of opening the activity.
                    if (ArticlesListAdapterContext.FAVORITES == mArticlesListAdapterContext || TextUtils.isEmpty(externalUrl))
                    {
                        int articleContext = ArticlesNewsActivity.ArticlesNewsActivityContext.NEWS.ordinal();
                        if (ArticlesListAdapterContext.FAVORITES == mArticlesListAdapterContext)
                        {
                            articleContext = ArticlesNewsActivity.ArticlesNewsActivityContext.FAVORITES.ordinal();
                        }

                        String toolbarTitle = null;

                        if (ArticlesListAdapterContext.FAVORITES == mArticlesListAdapterContext)
                        {
                            toolbarTitle = mContext.getString(R.string.activityTitle_articlesFavoritesActivity);
                        }
                        else
                        {
                            if (mMainSection != null)
                                toolbarTitle = mMainSection.getLabel();
                        }

                        String toolbarColor = null;
                        if (mCurrentSection != null)
                        {
                            // A level 3 section takes its toolbar color from its parent section.
                            if (mCurrentSection.getLevel() == 3)
                                toolbarColor = mCurrentSection.getParent().getColor();
                            else
                                toolbarColor = mCurrentSection.getColor();
                        }

                        Intent i = new Intent(mContext, ArticlesNewsActivity.class);
                        Bundle extras = new Bundle();
                        extras.putParcelable(ArticlesNewsActivity.EXTRA__SECTION, mCurrentSection);
                        extras.putString(ArticlesNewsActivity.EXTRA__TOOLBAR_TITLE, toolbarTitle);
                        if (toolbarColor != null)
                            extras.putString(ArticlesNewsActivity.EXTRA__TOOLBAR_COLOR, toolbarColor);
                        // indexOf compares articles with equals, so with duplicates it gives the
                        // first match, and -1 if the article is no longer in mArticles.
                        extras.putInt(ArticlesNewsActivity.EXTRA__ARTICLE_POSITION, mArticles.indexOf(article));
                        extras.putInt(ArticlesListAdapter.EXTRA__ARTICLES_CONTEXT, articleContext);

                        if (-1 != mPicturePosition)
                            extras.putInt(ArticlesNewsActivity.EXTRA__ARTICLE_PICTURE_POSITION, mPicturePosition);

                        // The cast needs mArticles to be an ArrayList, so setArticles must be
                        // given one in the FAVORITES and tab contexts.
                        if (ArticlesListAdapterContext.SECTION_SMART != mArticlesListAdapterContext)
                            extras.putParcelableArrayList(ArticlesNewsActivity.EXTRA__ARTICLES, (ArrayList<DPIArticle>) mArticles);

                        i.putExtras(extras);
                        mContext.startActivity(i);
                    }
                    else
                    {
                        UrlHelper.redirect(mContext, externalUrl, true);
                    }

                }
            }
        }
    }

    /**
     * mainSection may be null: then there is no current section, FIL_INFO stays off, and ads
     * depend only on the context and the feature flag. childSectionPosition is read only when
     * mainSection has children, and must then be a valid child index.
     */
    public ArticlesListAdapter(Context context, LoaderManager loaderManager, ArticlesListAdapterContext articlesListAdapterContext, DPISection mainSection, int childSectionPosition, boolean displayNewspaper)
    {
        mContext = context;
        mArticlesListAdapterContext = articlesListAdapterContext;
        mLoaderManager = loaderManager;
        mDisplayNewspaper = displayNewspaper;
        mMainSection = mainSection;

        if (null != mMainSection)
        {
            if (mMainSection.getChildren().size() == 0)
            {
                mCurrentSection = mMainSection;
            }
            else
            {
                mCurrentSection = mMainSection.getChildren().get(childSectionPosition);
            }

            mIsFilinfo = DPISection.DPISectionTemplate.FIL_INFO == mCurrentSection.getTemplate();
        }

        // Ads appear only in SECTION_SMART, outside FIL_INFO sections, with the feature enabled.
        // For example, SECTION_SMART with a FIL_INFO section sets mIsFilinfo, so there are no ads.
        mDisplayAdvertising = !(mIsFilinfo || ArticlesListAdapterContext.ARTICLE_DETAIL_TAB_LAND == mArticlesListAdapterContext || ArticlesListAdapterContext.FAVORITES == mArticlesListAdapterContext) && AppManager.isFeatureAdvertisingEnabled(mContext);
    }

    /**
     * A null list is ignored and leaves the rows unchanged. Otherwise the rows are rebuilt from
     * scratch, which drops any load more row and old markers and allows load more again.
     */
    public void setArticles(List<DPIArticle> articles) {
        if (articles != null) {
            mArticles = articles;

            if (mCurrentSection != null)
                mWallyTagsContext = mCurrentSection.getWallyTagsContext();

            mCanLoadMoreArticles = true;
            // A fresh copy, so the markers inserted below never enter mArticles.
            mItemsPositions = new ArrayList<>(mArticles);

            assignItemsPositions();
            // Ads requested before any ad row existed are loaded here. startLoadingAds does
            // nothing once an ad has loaded.
            if (mIsAdvertisingRequested)
                startLoadingAds();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to both lists without adding markers, so ads and the newspaper stay where
     * setArticles put them. A load more row still present would end up before the new articles, so
     * hideLoadMore should run first. articles must not be null.
     */
    public void addArticles(List<DPIArticle> articles) {
        mArticles.addAll(articles);
        mItemsPositions.addAll(articles);

        notifyDataSetChanged();
    }

    public List<DPIArticle> getArticles()
    {
        return mArticles;
    }

    /**
     * Must run on a list that holds only articles, as setArticles prepares it. Each native ad or
     * newspaper with strategy value n is inserted right after the (n-1)th article. Example: [F,
     * A1, B, A2, A3] with native value 3 becomes [F, A1, B, A2, N1, A3].
     */
    private void assignItemsPositions() {
        mItemsPositions.add(0, new FakeObject());

        if (mDisplayAdvertising) {
            // The banner goes at a fixed list index that counts the fake row, not at an article
            // count. The index must be between 0 and the list size, or add throws
            // IndexOutOfBoundsException.
            int bannerPosition = TemplateSmartphoneStrategy.getAdapterBannerVisualPosition();
            mItemsPositions.add(bannerPosition, new AdvertisingObject(bannerPosition, DFPManager.AdType.BANNER, DFPManager.AdPosition.BANNER_INDEX));

            int articleCount = 0;
            int adCount = 1;
            int advertisingPosition = TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(mContext, adCount);

            // Stops once the strategy returns -1 for the next ad number, once that number has no
            // AdPosition (getAdPosition maps only 1 to 3), or at the end of the list when there
            // are too few articles.
            for(int i = 0; i < mItemsPositions.size() && advertisingPosition != -1 && getAdPosition(adCount) != null; i++) {
                if(articleCount + 1 == advertisingPosition) {
                    // The id is the insertion index i and keys the container cached in
                    // mAdvertising. The inserted ad sits at i, so the instanceof check below does
                    // not count it.
                    mItemsPositions.add(i, new AdvertisingObject(i, DFPManager.AdType.NATIVE_AD, getAdPosition(adCount)));

                    adCount++;
                    advertisingPosition = TemplateSmartphoneStrategy.getAdapterNativeAdVisualPosition(mContext, adCount);
                }

                if (mItemsPositions.get(i) instanceof DPIArticle)
                    articleCount++;
            }
        }

        if (mDisplayNewspaper) {
            int articleCount = 0;
            // Only one newspaper row is inserted. If the (n-1)th article is the last row, the loop
            // ends before inserting, and no newspaper row is added.
            int newspaperVisualPosition = TemplateSmartphoneStrategy.getAdapterDailyNewspaperVisualPosition(mContext);

            for(int i=0; i<mItemsPositions.size(); i++) {
                if(articleCount + 1 == newspaperVisualPosition) {
                    mItemsPositions.add(i, new NewspaperObject());
                    break;
                }

                if (mItemsPositions.get(i) instanceof DPIArticle)
                    articleCount++;
            }
        }
    }

    public boolean canLoadMoreArticles() {
        return mCanLoadMoreArticles;
    }

    /**
     * Does nothing before setArticles has given rows. The null check keeps the load more row to a
     * single trailing entry.
     */
    public void showLoadMore() {
        // The row is added with its insert notification, posted rather than done now, so
        // RecyclerView is not notified while it is in a scroll or layout pass and no layout sees the
        // row before it is notified. new Handler() needs a thread with a Looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The conditions are checked when the posted task runs, so a hideLoadMore(true)
                // made in between prevents the row.
                if(!mItemsPositions.isEmpty() && mItemsPositions.get(mItemsPositions.size()-1) != null && mCanLoadMoreArticles) {
                    mItemsPositions.add(null);
                    notifyItemInserted(mItemsPositions.size()-1);
                }
            }
        });
    }

    /**
     * false hides the row for now and lets showLoadMore add it again. true also blocks it until
     * the next setArticles.
     */
    public void hideLoadMore(boolean hideDefinitively) {
        mCanLoadMoreArticles = !hideDefinitively;

        // The load more row is the trailing null item
        if(!mItemsPositions.isEmpty() && mItemsPositions.get(mItemsPositions.size()-1) == null) {
            mItemsPositions.remove(mItemsPositions.size()-1);

            // Notified at once (the callers are loader results, outside any layout pass), so no
            // layout sees the row gone before it is notified. size() after the removal equals the
            // index the load more row had.
            notifyItemRemoved(mItemsPositions.size());
        }
    }

    /**
     * Always reloads the newspaper row, so its button follows a login or a purchase.
     */
    public void refreshNewspaperView()
    {
        // Null until a newspaper row has been bound.
        if (mViewHolderNewspaper != null)
        {
            TemplateLayoutHelper.displayDailyNewspaperView(mContext.getApplicationContext(), mViewHolderNewspaper.imageViewThumbnail, mViewHolderNewspaper.textViewDate, mViewHolderNewspaper.buttonBuy);
        }
    }

    /**
     * Needed in ARTICLE_DETAIL_TAB_LAND. Without it, those rows neither report clicks nor show the
     * selected background.
     */
    public void setIArticlesActivity(IArticlesActivity iArticlesActivity)
    {
        mIArticlesActivity = iArticlesActivity;
    }

    /**
     * Read as each ad load starts, so it must be set before startLoadingAds to take effect.
     */
    public void setIsAdvertisingImpressionEnabled(boolean isAdvertisingImpressionEnabled) {
        mIsAdvertisingImpressionEnabled = isAdvertisingImpressionEnabled;
    }

    /**
     * Loads every ad once for the adapter's lifetime, before their rows are bound, since
     * getContainer creates the views on demand. Asked before any ad row exists, the ads load when
     * setArticles first gives ad rows; a later setArticles does not load them again.
     */
    public void startLoadingAds() {
        mIsAdvertisingRequested = true;
        if(!mIsAdvertisingLoaded)
            for(Object adObject : mItemsPositions) {
                if(adObject instanceof AdvertisingObject) {
                    AdvertisingObject ad = (AdvertisingObject) adObject;
                    DFPManager.loadAd(mContext, mLoaderManager, ad.getAdType(), ad.getAdPosition(), mIsAdvertisingImpressionEnabled, ad.getContainer(), mWallyTagsContext);
                    // The flag is set inside the loop, so a row list with no ads leaves it false,
                    // and a later call can still load.
                    mIsAdvertisingLoaded = true;
                }
            }
    }

    /**
     * Acts on the ad rows currently in the list. getContainer inflates and caches a container for
     * an ad that has none yet.
     */
    public void pauseAds() {
        for(Object adObject : mItemsPositions) {
            if(adObject instanceof AdvertisingObject) {
                AdvertisingObject ad = (AdvertisingObject) adObject;
                DFPManager.pauseAd(ad.getContainer());
            }
        }
    }

    /**
     * Resumes the same cached containers that pauseAds paused.
     */
    public void resumeAds() {
        for(Object adObject : mItemsPositions) {
            if(adObject instanceof AdvertisingObject) {
                AdvertisingObject ad = (AdvertisingObject) adObject;
                DFPManager.resumeAd(ad.getContainer());
            }
        }
    }

    /**
     * mAdvertising keeps its entries after this call, and later binds fetch the same containers.
     */
    public void destroyAds() {
        for(Object adObject : mItemsPositions) {
            if(adObject instanceof AdvertisingObject) {
                AdvertisingObject ad = (AdvertisingObject) adObject;
                DFPManager.destroyAd(ad.getContainer());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItemsPositions != null ? mItemsPositions.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each row object's hashCode. Marker objects do not override it, so theirs
        // are identity hash codes.
        return mItemsPositions != null ? mItemsPositions.get(position).hashCode() : 0;
    }

    /**
     * A gallery with at least one picture gets the gallery cell in every context, including
     * FAVORITES and FIL_INFO. Checks run in order: for example, a LARGE_PLUS article in a FIL_INFO
     * section gets FIL_INFO, because the template check comes before the layout.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;

        Object object = mItemsPositions.get(position);

        if(object == null)
            viewType = CellType.LOAD_MORE.ordinal();
        else if (object instanceof FakeObject)
            viewType = CellType.FAKE_ITEM.ordinal();
        else if (object instanceof NewspaperObject)
            viewType = CellType.NEWSPAPER.ordinal();
        else if (object instanceof DPIArticle)
        {
            DPIArticle article = (DPIArticle) object;

            if (DPIArticle.Type.GALLERY == article.getType() && article.getPictures().size() > 0)
                viewType = CellType.GALLERY.ordinal();
            else if (mIsFilinfo)
                viewType = CellType.FIL_INFO.ordinal();
            else if (ArticlesListAdapterContext.ARTICLE_DETAIL_TAB_LAND == mArticlesListAdapterContext)
                viewType = CellType.STANDARD.ordinal();
            else if (ArticlesListAdapterContext.FAVORITES == mArticlesListAdapterContext)
                viewType = CellType.STANDARD.ordinal();
            else if (DPIArticle.Layout.LARGE_PLUS == article.getLayout())
                viewType = CellType.LARGE_PLUS.ordinal();
            else
                viewType = CellType.STANDARD.ordinal();
        }
        else if (object instanceof AdvertisingObject)
        {
            AdvertisingObject adObject = (AdvertisingObject) object;
            boolean isNativeAd = DFPManager.AdType.NATIVE_AD == adObject.getAdType();
            viewType = isNativeAd ? CellType.AD_NATIVE.ordinal() : CellType.AD_STANDARD.ordinal();
        }
        else
        {
            viewType = CellType.STANDARD.ordinal();
        }

        return viewType;
    }

    /**
     * viewType is a CellType ordinal from getItemViewType. STANDARD, and any type not matched,
     * uses the article layout with ViewHolderItem. Both ad types share the item_advertising cell,
     * and the ad content is swapped in when the row is bound.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (CellType.LOAD_MORE == CellType.values()[viewType])
        {
            viewHolder = new ViewHolderLoadMore(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_load_more, parent, false));
        }
        else if (CellType.FAKE_ITEM == CellType.values()[viewType])
        {
            viewHolder = new ViewHolderFake(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section_template_smart_fake, parent, false));
        }
        else if (CellType.NEWSPAPER == CellType.values()[viewType])
        {
            viewHolder = new ViewHolderNewspaper(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section_template_smart_newspaper, parent, false));
        }
        else if (CellType.GALLERY == CellType.values()[viewType])
        {
            viewHolder = new ViewHolderGallery(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section_template_smart_gallery, parent, false));
        }
        else if (CellType.AD_STANDARD == CellType.values()[viewType] || CellType.AD_NATIVE == CellType.values()[viewType])
        {
            viewHolder = new ViewHolderAdvertising(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_advertising, parent, false));
        }
        else if (CellType.LARGE_PLUS == CellType.values()[viewType])
        {
            // The text background is set once per holder, passing 0.8 as the alpha factor to
            // ColorHelper.adjustAlphaColor with the theme color for the main section. Binding does
            // not change it.
            viewHolder = new ViewHolderLargePlus(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section_template_smart_large_plus, parent, false));

            //On customise le fond du layout du texte
            if (mMainSection != null)
                ((ViewHolderLargePlus)viewHolder).relativeLayoutPicture.setBackgroundColor(ColorHelper.adjustAlphaColor(ThemeManager.getItemArticleLargePlusTextBackgroundColor(mContext, mMainSection), .8F));
        }
        else if (CellType.FIL_INFO == CellType.values()[viewType])
        {
            viewHolder = new ViewHolderFilinfo(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section_template_smart_filinfo, parent, false));
        }
        else {
            viewHolder = new ViewHolderItem(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section_template_smart_article, parent, false));
        }

        return viewHolder;
    }

    /**
     * The holder's class picks the display method. The casts to DPIArticle and AdvertisingObject
     * hold as long as each holder type matches the view type of its row. Both ViewHolderItem and
     * ViewHolderLargePlus go to displayStandardItem.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderLoadMore)
            displayLoadMoreItem((ViewHolderLoadMore) viewHolder);
        else if (viewHolder instanceof ViewHolderFake)
            return;
        else if (viewHolder instanceof ViewHolderNewspaper)
            displayNewspaperItem((ViewHolderNewspaper) viewHolder);
        else if (viewHolder instanceof ViewHolderGallery)
            displayGalleryItem((ViewHolderGallery) viewHolder, (DPIArticle) mItemsPositions.get(position));
        else if (viewHolder instanceof ViewHolderAdvertising)
            displayAdvertisingItem(viewHolder, (AdvertisingObject) mItemsPositions.get(position));
        else if (viewHolder instanceof ViewHolderFilinfo)
            displayFilinfoItem((ViewHolderFilinfo) viewHolder, (DPIArticle) mItemsPositions.get(position));
        else
            displayStandardItem((ViewHolderAbstract) viewHolder, (DPIArticle) mItemsPositions.get(position));
    }

    private void displayLoadMoreItem(ViewHolderLoadMore viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
    }

    /**
     * Loads the newspaper view only while the date text is empty, so rebinding the same holder
     * skips the reload. refreshNewspaperView forces one.
     */
    private void displayNewspaperItem(ViewHolderNewspaper viewHolder) {
        mViewHolderNewspaper = viewHolder;
        if (viewHolder.textViewDate != null && TextUtils.isEmpty(viewHolder.textViewDate.getText())) {
            TemplateLayoutHelper.displayDailyNewspaperView(mContext.getApplicationContext(), viewHolder.imageViewThumbnail, viewHolder.textViewDate, viewHolder.buttonBuy);
        }
    }

    /**
     * Builds one ImageView per picture on every bind. Each picture gets its own click listener
     * that carries its index.
     */
    private void displayGalleryItem(ViewHolderGallery viewHolder, DPIArticle article) {
        viewHolder.itemView.setTag(article);

        // The picture count label shows only when TemplateLayoutHelper.isValidPicture accepts the
        // article.
        if (TemplateLayoutHelper.isValidPicture(article)) {
            viewHolder.textViewNbrPictures.setVisibility(View.VISIBLE);
            if (article.getPictures().size() == 1)
            {
                viewHolder.textViewNbrPictures.setText(mContext.getString(R.string.itemSectionTemplateSmartGallery_one_picture));
            }
            else
            {
                // The format string receives one argument, the picture count; for example, 4
                // pictures fills in 4.
                viewHolder.textViewNbrPictures.setText(String.format(mContext.getString(R.string.itemSectionTemplateSmartGallery_more_pictures), article.getPictures().size()));
            }
        }
        else
        {
            viewHolder.textViewNbrPictures.setVisibility(View.GONE);
        }

        TemplateLayoutHelper.displayPublicationDate(article, viewHolder.textViewDate, new SimpleDateFormat("dd/MM/yyyy", AppManager.getLocale()));
        TemplateLayoutHelper.displayTitle(article, viewHolder.textViewTitle);

        // A recycled holder still holds the pictures of its previous article
        viewHolder.viewGroupPictures.removeAllViews();

        for (int i = 0; i < article.getPictures().size(); i++) {
            DPIPicture picture = article.getPictures().get(i);

            ImageView imageView = new ImageView(mContext);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.requestFocus();
            imageView.setTag(article);
            imageView.setOnClickListener(new OnArticleClickListener(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // A 10 dp right margin, converted to pixels, separates the pictures.
            lp.setMargins(0, 0, WindowHelper.convertDpToPixel(mContext, 10), 0);

            imageView.setLayoutParams(lp);

            ImageLoader.getInstance().displayImage(picture.getUrlMedium(), imageView, ImageLoaderHelper.getBaseDisplayImageOptions());

            viewHolder.viewGroupPictures.addView(imageView);
        }
    }

    /**
     * The ad container is cached per ad and outlives holders. A View can have only one parent, so
     * it is detached from the cell that last showed it; otherwise addView throws
     * IllegalStateException.
     */
    private void displayAdvertisingItem(RecyclerView.ViewHolder viewHolder, AdvertisingObject ad) {

        ViewGroup cellContainer = (ViewGroup)viewHolder.itemView;
        // A recycled cell may still hold a different ad's container.
        cellContainer.removeAllViews();

        if (ad.getContainer().getParent() != null)
        {
            ((ViewGroup)ad.getContainer().getParent()).removeView(ad.getContainer());
        }
        cellContainer.addView(ad.getContainer());

        // Not null here, because addView gives a child without params default layout params.
        ViewGroup.LayoutParams lp = ad.getContainer().getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        ad.getContainer().setLayoutParams(lp);
        cellContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void displayFilinfoItem(ViewHolderFilinfo viewHolder, DPIArticle article) {
        viewHolder.itemView.setTag(article);

        TemplateLayoutHelper.displayTitle(article, viewHolder.textViewTitle);
        TemplateLayoutHelper.displayPublicationDate(article, viewHolder.textViewDate, null);
    }

    /**
     * Serves both ViewHolderItem and ViewHolderLargePlus. Only ViewHolderItem has the picture
     * container and the content line, so those steps are skipped for LargePlus rows.
     */
    private void displayStandardItem(ViewHolderAbstract viewHolder, DPIArticle article) {
        viewHolder.itemView.setTag(article);

        ViewHolderItem viewHolderItem = null;
        if (viewHolder instanceof ViewHolderItem)
            viewHolderItem = (ViewHolderItem) viewHolder;

        // Row backgrounds are set only in the landscape tab context; elsewhere the layout's
        // background stays.
        if (ArticlesListAdapterContext.ARTICLE_DETAIL_TAB_LAND == mArticlesListAdapterContext && mIArticlesActivity != null) {

            if (mIArticlesActivity.getCurrentPosition() == mArticles.indexOf(article)) {
                // getCurrentPosition is an index in mArticles, not the adapter position, which
                // includes the fake row and any ads before this row.
                viewHolder.itemView.setBackgroundColor(APIUpgradeHelper.getColor(mContext, R.color.articlesNewsActivity_bg_list_selected));
            } else {
                viewHolder.itemView.setBackgroundColor(APIUpgradeHelper.getColor(mContext, R.color.articlesNewsActivity_bg_list));
            }
        }

        View pictureContainer = null;

        if (viewHolder instanceof ViewHolderItem)
            pictureContainer = viewHolderItem.relativeLayoutPicture;

        // Visibility is set in both branches because a holder may be recycled between rows with
        // and without a picture.
        if (TemplateLayoutHelper.isValidPicture(article)) {

            viewHolder.imageViewPicture.setVisibility(View.VISIBLE);
            if (pictureContainer != null)
                pictureContainer.setVisibility(View.VISIBLE);

            // Standard rows load the thumbnail URL, and LargePlus rows the medium URL.
            String pictureUrl = article.getPictures().get(0).getUrlThumbnail();

            if(viewHolder instanceof ViewHolderLargePlus)
                pictureUrl = article.getPictures().get(0).getUrlMedium();

            // The listener manages the progress bar and picture visibility, and records on the
            // first picture whether its URL loaded.
            PictureLoadingListener loadingListener = new PictureLoadingListener(viewHolder, article, pictureContainer, viewHolder.imageViewPicture, viewHolder.progressBarImageView);

            ImageLoader.getInstance().displayImage(pictureUrl, viewHolder.imageViewPicture, ImageLoaderHelper.getBaseDisplayImageOptions(), loadingListener);

        }
        else {
            if (pictureContainer != null)
                pictureContainer.setVisibility(View.GONE);
            viewHolder.imageViewPicture.setImageBitmap(null);
            viewHolder.imageViewPicture.setVisibility(View.GONE);
            viewHolder.progressBarImageView.setVisibility(View.GONE);
        }

        TemplateLayoutHelper.displayTitle(article, viewHolder.textViewTitle);
        // The paid marks are handled by TemplateLayoutHelper through the title and the three paid
        // image views.
        TemplateLayoutHelper.displayPayingView(article, viewHolder.textViewTitle, viewHolder.imageViewPaidLeSoir, viewHolder.imageViewPaidUnion, viewHolder.imageViewPaidEstEclair);


        if (viewHolder instanceof ViewHolderItem)
        {
            if (ArticlesListAdapterContext.ARTICLE_DETAIL_TAB_LAND == mArticlesListAdapterContext)
            {
                // In the landscape tab, the content line shows the publication date and time in
                // place of navigation content.
                TemplateLayoutHelper.displayPublicationDate(article, viewHolderItem.textViewContent, new SimpleDateFormat("dd/MM/yyyy HH:mm", AppManager.getLocale()));
            }
            else
            {
                TemplateLayoutHelper.displayNavigationContent(article, viewHolderItem.textViewContent);
            }
        }
    }

    /**
     * Returns null for any number outside 1 to 3, instead of a default. That null is what caps
     * native ads at three.
     */
    private DFPManager.AdPosition getAdPosition(int adCount) {
        DFPManager.AdPosition adPosition = null;
        switch (adCount) {
            case 1:
                adPosition = DFPManager.AdPosition.NATIVE_AD_1;
                break;
            case 2:
                adPosition = DFPManager.AdPosition.NATIVE_AD_2;
                break;
            case 3:
                adPosition = DFPManager.AdPosition.NATIVE_AD_3;
                break;
            default:
                break;
        }
        return adPosition;
    }

    /**
     * Created per bind for one holder, article and set of views, and reacts to the universal image
     * loader's callbacks for one load.
     */
    private class PictureLoadingListener implements ImageLoadingListener {

        private DPIArticle mArticle;
        private RecyclerView.ViewHolder mViewHolder;
        private View mPictureContainer;
        private ImageView mPicture;
        private View mProgressBar;

        PictureLoadingListener(RecyclerView.ViewHolder viewHolder, DPIArticle article, View viewContainer, ImageView imageView, View progressBar) {
            mArticle = article;
            mViewHolder = viewHolder;
            mPicture = imageView;
            mPictureContainer = viewContainer;
            mProgressBar = progressBar;
        }

        @Override
        public void onLoadingStarted(String s, View view) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            if (mPictureContainer != null)
                mPictureContainer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mPicture.setVisibility(View.GONE);

            // Flags the first picture, since that is the one displayStandardItem loads.
            mArticle.getPictures().get(0).setIsValidUrl(false);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            mProgressBar.setVisibility(View.GONE);

            // For LargePlus rows, success only hides the progress bar. Visibility stays as set at
            // bind, and the URL flag is left unchanged.
            if(!(mViewHolder instanceof ViewHolderLargePlus)) {
                if (imageUri != null) {
                    mPicture.setVisibility(View.VISIBLE);
                    if (mPictureContainer != null)
                        mPictureContainer.setVisibility(View.VISIBLE);

                    mArticle.getPictures().get(0).setIsValidUrl(true);
                } else {
                    mPicture.setVisibility(View.GONE);

                    mArticle.getPictures().get(0).setIsValidUrl(false);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
        }
    }

    /**
     * Marks the placeholder row at index 0. It holds no data, and its holder binds nothing.
     */
    private class FakeObject {
        FakeObject() {
        }
    }

    /**
     * Marks the single newspaper row.
     */
    private class NewspaperObject {
        NewspaperObject() {
        }
    }

    /**
     * Marks one ad row. Its id keys the cached container in the adapter's mAdvertising.
     */
    private class AdvertisingObject {

        private int mId;
        private DFPManager.AdType mAdType;
        private DFPManager.AdPosition mAdPosition;

        AdvertisingObject(int id, DFPManager.AdType adType, DFPManager.AdPosition adPosition) {
            mId = id;
            mAdType = adType;
            mAdPosition = adPosition;
        }

        DFPManager.AdType getAdType() {
            return mAdType;
        }

        DFPManager.AdPosition getAdPosition() {
            return mAdPosition;
        }

        /**
         * Inflates with a null parent, so the container can be attached to any ad cell later.
         * Native ads use the native ad layout, and other ads use item_advertising. Once cached,
         * the same container is returned for that id.
         */
        ViewGroup getContainer() {
            ViewGroup adContainer;

            if (mAdvertising.containsKey(mId) && mAdvertising.get(mId) != null) {
                adContainer = mAdvertising.get(mId);
            } else {

                if (DFPManager.AdType.NATIVE_AD == mAdType) {
                    adContainer = (ViewGroup) LayoutInflater.from(mContext)
                            .inflate(R.layout.item_section_template_smart_nativead, null, false);
                }
                else {
                    adContainer = (ViewGroup) LayoutInflater.from(mContext)
                            .inflate(R.layout.item_advertising, null, false);
                }
                mAdvertising.put(mId, adContainer);
            }
            return adContainer;
        }
    }

    /**
     * Standard article cell, with a content line that shows navigation content or the date.
     */
    private class ViewHolderItem extends ViewHolderAbstract {

        TextView textViewContent;

        ViewHolderItem(View itemView) {
            super(itemView);

            textViewContent = (TextView) itemView.findViewById(R.id.textView_content);
        }
    }

    /**
     * Uses only the shared views. Its picture background is set in onCreateViewHolder.
     */
    private class ViewHolderLargePlus extends ViewHolderAbstract {

        ViewHolderLargePlus(View itemView) {
            super(itemView);
        }
    }

    /**
     * The click listener is installed once per holder and reads the row's current article from the
     * tag when tapped. findViewById returns null for any view missing from the inflated layout.
     */
    private abstract class ViewHolderAbstract extends RecyclerView.ViewHolder {

        TextView textViewTitle;
        ImageView imageViewPicture;
        ImageView imageViewPaidLeSoir;
        ImageView imageViewPaidUnion;
        ImageView imageViewPaidEstEclair;
        RelativeLayout relativeLayoutPicture;
        ProgressBar progressBarImageView;

        ViewHolderAbstract(View itemView) {
            super(itemView);

            relativeLayoutPicture = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_picture);
            progressBarImageView = (ProgressBar) itemView.findViewById(R.id.progressBar);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_title);
            imageViewPicture = (ImageView) itemView.findViewById(R.id.imageView_picture);
            imageViewPaidLeSoir = (ImageView) itemView.findViewById(R.id.imageView_paid_leSoir);
            imageViewPaidUnion = (ImageView) itemView.findViewById(R.id.imageView_paid_union);
            imageViewPaidEstEclair = (ImageView) itemView.findViewById(R.id.imageView_paid_estEclair);
            itemView.setOnClickListener(new OnArticleClickListener());
        }
    }

    /**
     * Title and date only. Clicks open the article like the other article rows.
     */
    private class ViewHolderFilinfo extends RecyclerView.ViewHolder {

        TextView textViewTitle;
        TextView textViewDate;

        ViewHolderFilinfo(View itemView) {
            super(itemView);

            textViewDate = (TextView) itemView.findViewById(R.id.textView_date);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_title);
            itemView.setOnClickListener(new OnArticleClickListener());
        }
    }

    /**
     * Has no click listener of its own, so tapping the row opens no article.
     */
    private class ViewHolderNewspaper extends RecyclerView.ViewHolder {

        TextView textViewDate;
        ImageView imageViewThumbnail;
        Button buttonBuy;

        ViewHolderNewspaper(View itemView) {
            super(itemView);

            textViewDate = (TextView) itemView.findViewById(R.id.textView);
            imageViewThumbnail = (ImageView) itemView.findViewById(R.id.imageView);
            buttonBuy = (Button) itemView.findViewById(R.id.button);
        }
    }

    /**
     * Its progress bar is set indeterminate on every bind.
     */
    private class ViewHolderLoadMore extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        ViewHolderLoadMore(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Empty holder; onBindViewHolder returns before touching it.
     */
    private class ViewHolderFake extends RecyclerView.ViewHolder {

        ViewHolderFake(View itemView) {
            super(itemView);
        }
    }

    /**
     * A tap on the row opens the article with no picture position; each picture's own listener
     * passes its index.
     */
    private class ViewHolderGallery extends RecyclerView.ViewHolder {

        ViewGroup viewGroupPictures;
        TextView textViewDate;
        TextView textViewTitle;
        TextView textViewNbrPictures;

        ViewHolderGallery(View itemView) {
            super(itemView);

            textViewDate = (TextView) itemView.findViewById(R.id.textView_date);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_title);
            textViewNbrPictures = (TextView) itemView.findViewById(R.id.textView_nbr_pictures);
            viewGroupPictures = (ViewGroup) itemView.findViewById(R.id.linearLayout_pictures);
            itemView.setOnClickListener(new OnArticleClickListener());
        }
    }

    /**
     * Plain cell whose children are replaced at bind with the ad's cached container.
     */
    private class ViewHolderAdvertising extends RecyclerView.ViewHolder {

        ViewHolderAdvertising(View itemView) {
            super(itemView);
        }
    }
}
