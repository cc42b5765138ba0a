package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telritec.mobile.common.exception.ExternalStorageUnmountedException;
import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.billing.IabHelper;
import com.telritec.mobile.news.entity.enums.StoreSource;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.TemplateLayoutHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.manager.InAppPurchaseManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;
import com.telritec.mobile.news.receiver.DownloadBroadcastReceiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the newspaper store screens (kiosk, supplements, purchases): a pull-to-refresh list of
 * newspapers, a loading view, an empty text and a header for the main (daily) newspaper.
 * <p/>
 * onCreate builds the views but sets no adapter: each subclass creates its {@link StoreAdapter},
 * adds the header if it shows one, and sets the adapter.
 */
public abstract class AbstractStoreActivity extends AbstractBaseActivity implements IInAppPurchase {

    private static final String TAG = AbstractStoreActivity.class.getSimpleName();

    private static final String DATE_FORMAT = "dd / MM / yyyy";

    // ------------------------------------
    // Attributes
    // ------------------------------------

    /**
     * True while the supplements screen is open; set by the kiosk when it opens it.
     */
    protected static boolean mIsSupplementsOpen;

    protected StoreAdapter mStoreAdapter;
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mViewLoadingActivity;
    protected TextView mTextViewEmpty;
    /**
     * Main newspaper view, not attached: a subclass adds it to the list as a header.
     */
    protected View mViewHeader;
    protected REPNewspaper mNewspaperDaily;
    protected List<REPNewspaper> mNewspapers;
    protected boolean mIsStoreCreated;
    protected boolean mIsDeleteModeEnabled;
    private DownloadBroadcastReceiver mDownloadBroadcastReceiver;
    /**
     * The newspaper of the running purchase flow.
     */
    private REPNewspaper mNewspaperPurchasing;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_store, false);
        mDrawerLayout.addView(mainView, 0);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mListView = (ListView) findViewById(R.id.listView);
        mViewLoadingActivity = findViewById(R.id.progress_view);
        mTextViewEmpty = (TextView) findViewById(R.id.textView_empty);
        mViewHeader = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.view_store_header, false);
        mDownloadBroadcastReceiver = new DownloadBroadcastReceiver(this, getSupportLoaderManager());

        // Pull to refresh
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // A long press switches the delete mode on or off
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                enableDeleteMode(!mIsDeleteModeEnabled);
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDownloadBroadcastReceiver.registerDownloadEndedBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        mDownloadBroadcastReceiver.unregisterDownloadEndedBroadcastReceiver();
        super.onStop();
    }

    /**
     * The billing helper gets the result of the purchase flow (onBuyNewspaper) first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IabHelper iabHelper = InAppPurchaseManager.getIabHelper();
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ------------------------------------
    // Store
    // ------------------------------------

    public abstract StoreSource getStoreSource();

    /**
     * Redraws the screen from the data already loaded.
     */
    abstract void refreshView();

    /**
     * Loads the data again (pull to refresh).
     */
    abstract void refreshData();

    /**
     * In delete mode each row's button deletes its newspaper.
     */
    protected void enableDeleteMode(boolean isEnabled) {
        mIsDeleteModeEnabled = isEnabled;
        mStoreAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the main newspaper view (mViewHeader) from mNewspaperDaily.
     */
    void createMainNewspaperView() {
        ImageView imageViewShelf = (ImageView) mViewHeader.findViewById(R.id.imageView_shelf);
        imageViewShelf.setImageResource(R.drawable.shelf);
        refreshMainNewspaperView();
    }

    /**
     * Redraws the main newspaper view from mNewspaperDaily; hidden when there is none.
     */
    void refreshMainNewspaperView() {
        View linearLayoutNewspaperDaily = mViewHeader.findViewById(R.id.linearLayout_newspaper_daily);
        if (mNewspaperDaily != null) {
            linearLayoutNewspaperDaily.setVisibility(View.VISIBLE);
            bindNewspaperView(linearLayoutNewspaperDaily, mNewspaperDaily, true);
        } else {
            linearLayoutNewspaperDaily.setVisibility(View.GONE);
        }
    }

    /**
     * Called after the newspaper was deleted in delete mode.
     */
    protected void onNewspaperDeleted(REPNewspaper newspaper) {
        refreshView();
    }

    /**
     * Called when the download of the newspaper has finished (unzipped and recorded): it opens in
     * the reader.
     */
    public void onNewspaperWorkflowSuccess(REPNewspaper newspaper, int workflowTypeId) {
        refreshView();
        onReadNewspaper(newspaper);
    }

    /**
     * Opens the newspaper in the replica reader.
     */
    protected void onReadNewspaper(REPNewspaper newspaper) {
        Intent readerIntent = new Intent(this, ReaderActivity.class);
        readerIntent.putExtra(ReaderActivity.EXTRA__NEWSPAPER_ID, newspaper.getId());
        startActivity(readerIntent);
    }

    /**
     * Queues the zip with the system DownloadManager and keeps the newspaper, with its download
     * reference, among the downloading ones; the registered receiver handles the end.
     */
    protected void onDownloadNewspaper(REPNewspaper newspaper) {
        try {
            newspaper.setDownloadReference(mDownloadBroadcastReceiver.startDownload(newspaper));
            PreferencesManager.addPrefsReaderDownloadingNewspaper(this, newspaper);
            Toast.makeText(this, R.string.kioskActivity_download_started, Toast.LENGTH_SHORT).show();
        } catch (ExternalStorageUnmountedException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Buys the newspaper through the in-app billing; this screen is told of the success.
     */
    protected void onBuyNewspaper(REPNewspaper newspaper) {
        mNewspaperPurchasing = newspaper;
        InAppPurchaseManager.registerListener(this);
        InAppPurchaseManager.purchase(this, newspaper.getPurchaseId(), InAppPurchaseManager.IAPType.NEWSPAPER);
    }

    // ------------------------------------
    // IInAppPurchase
    // ------------------------------------

    /**
     * The newspaper is recorded among the purchases, ready to download.
     */
    @Override
    public void onInAppPurchaseSuccess() {
        if (mNewspaperPurchasing == null) {
            return;
        }
        DBNewspapersManager.save(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS, mNewspaperPurchasing);
        if (PreferencesManager.isPrefsNewspapersDailyNewspaper(this, mNewspaperPurchasing)) {
            PreferencesManager.setPrefsNewspapersDailyNewspaperIsPurchased(this, true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ReaderManager.BROADCAST__NEWSPAPERS_UPDATED));
        }
        TemplateLayoutHelper.displayToastOnInAppPurchaseSuccess(this, mNewspaperPurchasing);
        mNewspaperPurchasing = null;
        refreshView();
    }

    /**
     * The store is itself the newspaper choice.
     */
    @Override
    public void displayChooseNewspaperView() {
    }

    // ------------------------------------
    // Extension methods
    // ------------------------------------

    /**
     * Fills a newspaper view (row or main newspaper): cover, date, name and action button.
     * The button follows the daily-newspaper rule: read when on disk, download with access rights
     * or a purchase, buy otherwise; in delete mode it deletes.
     */
    private void bindNewspaperView(View view, final REPNewspaper newspaper, boolean isEditionNameDisplayed) {
        ImageView imageViewCover = (ImageView) view.findViewById(R.id.imageView_cover);
        TextView textViewDate = (TextView) view.findViewById(R.id.textView_date);
        TextView textViewName = (TextView) view.findViewById(R.id.textView_name);
        Button button = (Button) view.findViewById(R.id.button);

        ImageLoader.getInstance().displayImage(newspaper.getThumbnailFullUrl(), imageViewCover, ImageLoaderHelper.getBaseDisplayImageOptions());

        textViewDate.setText(newspaper.getDate() != null ? new SimpleDateFormat(DATE_FORMAT, mLocale).format(newspaper.getDate()) : "");

        String name = newspaper.isSupplement() ? newspaper.getSupplementName() : (isEditionNameDisplayed ? newspaper.getEditionName() : null);
        textViewName.setText(name);
        textViewName.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);

        if (mIsDeleteModeEnabled) {
            button.setText(getString(R.string.storeActivity_button_delete));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReaderManager.deleteNewspaper(AbstractStoreActivity.this, newspaper);
                    DBNewspapersManager.delete(newspaper);
                    onNewspaperDeleted(newspaper);
                }
            });
        } else if (isNewspaperOnDisk(newspaper)) {
            button.setText(getString(R.string.templateDailyNewspaper_button_read));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReadNewspaper(newspaper);
                }
            });
        } else if (newspaper.hasAccess() || SSOManager.hasAccessRights() || isNewspaperPurchased(newspaper)) {
            button.setText(getString(R.string.templateDailyNewspaper_button_download));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadNewspaper(newspaper);
                }
            });
        } else {
            button.setText(getString(R.string.templateDailyNewspaper_button_buy));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBuyNewspaper(newspaper);
                }
            });
        }
    }

    /**
     * True when the newspaper's pages are unzipped on disk.
     */
    private static boolean isNewspaperOnDisk(REPNewspaper newspaper) {
        return !TextUtils.isEmpty(newspaper.getUnzippedFilesFolderAbsolutePath())
                && new File(newspaper.getUnzippedFilesFolderAbsolutePath()).isDirectory();
    }

    /**
     * True on the purchases screen, or when the newspaper is among the user's purchases.
     */
    private boolean isNewspaperPurchased(REPNewspaper newspaper) {
        return StoreSource.PURCHASES == getStoreSource()
                || mStoreAdapter.mPurchasedNewspapers.contains(newspaper);
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------

    /**
     * List of newspapers (rows: cover, date, edition or supplement name, action button).
     */
    public class StoreAdapter extends BaseAdapter {

        private List<REPNewspaper> mItems = new ArrayList<REPNewspaper>();
        private Set<REPNewspaper> mPurchasedNewspapers = new HashSet<REPNewspaper>();
        private int mLineBackgroundResId;
        private boolean mAreDifferentEditions;

        /**
         * Background drawable of every row (e.g. a shelf).
         */
        public void setLineBackground(int drawableRes) {
            mLineBackgroundResId = drawableRes;
        }

        public void setItems(List<REPNewspaper> newspapers) {
            mItems = newspapers != null ? newspapers : new ArrayList<REPNewspaper>();
            loadPurchasedNewspapers();
        }

        /**
         * Edition names are shown only when the rows span several editions.
         */
        public void checkAreDifferentEditions() {
            Set<String> editionIds = new HashSet<String>();
            for (REPNewspaper newspaper : mItems) {
                editionIds.add(newspaper.getEditionId());
            }
            mAreDifferentEditions = editionIds.size() > 1;
        }

        @Override
        public void notifyDataSetChanged() {
            loadPurchasedNewspapers();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public REPNewspaper getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_store_newspaper, parent, false);
            }
            if (mLineBackgroundResId != 0) {
                view.setBackgroundResource(mLineBackgroundResId);
            }
            bindNewspaperView(view, getItem(position), mAreDifferentEditions);
            return view;
        }

        private void loadPurchasedNewspapers() {
            mPurchasedNewspapers = new HashSet<REPNewspaper>();
            if (StoreSource.PURCHASES != getStoreSource()) {
                mPurchasedNewspapers.addAll(DBNewspapersManager.getAll(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS));
            }
        }
    }
}
