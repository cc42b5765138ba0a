/*
 * Lets a signed-in user post a comment on the article whose nid arrives in the launching intent.
 * onCreate reads the nid and wires the confirm button only when extras are present. The click
 * listener checks the text and the login token, packs nid, text and token into a Bundle and
 * restarts a loader. The callback rebuilds a VDNAddCommentLoaderAsync from that Bundle, which
 * posts through DataProvider on a background thread and maps the outcome to one of three results.
 * onLoadFinished turns the result into a toast and, on success, sends analytics and closes the
 * activity.
 */
package com.telritec.mobile.news.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.ToolbarHelper;
import com.telritec.mobile.news.manager.AnalyticsManager;
import com.telritec.mobile.news.manager.CredentialsManager;
import com.telritec.mobile.news.webservice.DataProvider;

import java.io.IOException;

/**
 * This class displays the view to add a comment on an article.
 * <p/>
 * This class add the comment using nodeID, the content (String) and a login token.
 * <p/>
 * The activity need an intent containing the following extra info:
 * - EXTRA__NID : String containing the article nid.
 * <p/>
 * To start this class, use:
 * intent.putExtra(AddCommentActivity.EXTRA__NID, nid);
 * startActivity(intent);
 */
@SuppressLint("InflateParams")
public class AddCommentActivity extends AppCompatActivity {

    // ------------------------------------
    // Enums & classes
    // ------------------------------------


    public enum VDNAddCommentResult {
        /**
         * Three outcomes of a post: success, a refusal by the server, or a failure to reach it;
         * loadInBackground picks one and onLoadFinished shows a matching toast for each.
         */
        OK, ADD_COMMENT_ERROR, NETWORK_ERROR
    }

    // ------------------------------------
    // Constants
    // ------------------------------------

    public static String TAG = AddCommentActivity.class.getSimpleName();

    /**
     * Intent extra key for the article nid; when the intent carries no extras at all, the confirm
     * button gets no listener and nothing can be posted.
     */
    public static final String EXTRA__NID = "extra.nid";

    /* LOADER ID */
    private static final int LOADER__ADD_COMMENT = 1;

    // ------------------------------------
    // Attributes
    // ------------------------------------

    private String mNid;
    /**
     * Comment text field, read by the click listener at the moment of posting rather than kept in
     * sync.
     */
    private EditText mEditTextComment;

    // ------------------------------------
    // Activity life
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);

        setContentView(R.layout.activity_add_comment);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        mEditTextComment = (EditText) findViewById(R.id.editText);
        Button buttonConfirmComment = (Button) findViewById(R.id.button);
        //Get intent
        Bundle extras = getIntent().getExtras();
        // The toolbar setup and the button listener both depend on extras; with none, mNid stays
        // null and the screen is inert.
        if (extras != null) {
            mNid = extras.getString(EXTRA__NID);
            // The toolbar has to become the support action bar first so that getSupportActionBar()
            // on the next line returns the action bar backed by it.
            setSupportActionBar(toolBar);
            // Custom the toolbar
            ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), toolBar, false, true, getString(R.string.activityTitle_addCommentActivity));
            buttonConfirmComment.setOnClickListener(new OnAddCommentListener());
        }
    }

    // ------------------------------------
    // Menu
    // ------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            return menuHome();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean menuHome() {
        super.onBackPressed();
        return true;
    }

    // ------------------------------------
    // Inner classes
    // ------------------------------------


    public static class VDNAddCommentLoaderAsync extends AbstractAsyncTaskLoader<VDNAddCommentResult> {

        /**
         * Bundle keys shared by the click listener, which writes them, and onCreateLoader, which
         * reads them back.
         */
        static final String ARG__NID = "arg.nid";
        static final String ARG__CONTENT = "arg.content";
        static final String ARG__TOKEN = "arg.token";

        private String mNid;
        private String mContent;
        private String mToken;

        /**
         * Values are fixed when the loader is built; a new post with different text relies on
         * restartLoader creating a fresh instance through onCreateLoader.
         */
        VDNAddCommentLoaderAsync(Context context, String nid, String content, String token) {
            super(context);
            mNid = nid;
            mContent = content;
            mToken = token;
        }

        @Override
        public VDNAddCommentResult loadInBackground() {
            // A post refused by the server (IOException caused by HttpRequestException) becomes
            // ADD_COMMENT_ERROR, any other IOException NETWORK_ERROR. Any other exception thrown
            // by addCommentToArticle is not caught here.
            VDNAddCommentResult result;
            try {
                DataProvider.addCommentToArticle(getContext(), mNid, mContent, mToken);
                result = VDNAddCommentResult.OK;
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, true);
                result = e.getCause() instanceof HttpRequestException ? VDNAddCommentResult.ADD_COMMENT_ERROR : VDNAddCommentResult.NETWORK_ERROR;
            }
            return result;
        }
    }

    /**
     * Non-static so it can call getString and finish on the enclosing activity once the post
     * completes.
     */
    private class VDNCommentLoaderCallback implements LoaderManager.LoaderCallbacks<VDNAddCommentResult> {

        private Context mContext;

        VDNCommentLoaderCallback(Context context) {
            mContext = context;
        }

        @Override
        public Loader<VDNAddCommentResult> onCreateLoader(int id, Bundle args) {
            // args is the Bundle handed to restartLoader by the click listener, the only place
            // that starts this loader.
            String nid = args.getString(VDNAddCommentLoaderAsync.ARG__NID);
            String content = args.getString(VDNAddCommentLoaderAsync.ARG__CONTENT);
            String token = args.getString(VDNAddCommentLoaderAsync.ARG__TOKEN);
            return new VDNAddCommentLoaderAsync(mContext, nid, content, token);
        }

        @Override
        public void onLoadFinished(Loader<VDNAddCommentResult> loader, VDNAddCommentResult data) {
            // Only OK closes the screen; on either error the activity stays open with the typed
            // text still in the field, so the user can retry.
            switch (data) {
                case OK:
                    Toast.makeText(mContext, R.string.toast__comment__add_succeeded, Toast.LENGTH_LONG).show();
                    // Add analytics
                    AnalyticsManager.sendGAEvent(mContext, getString(R.string.analytics_event_category_news), getString(R.string.analytics_event_news_reagir), getString(R.string.analytics_event_news_reagir));
                    AnalyticsManager.trackXitiPage(mContext, getString(R.string.analytics_event_news_reagir));
                    finish();
                    break;
                case ADD_COMMENT_ERROR:
                    Toast.makeText(mContext, R.string.toast__comment__add_failed, Toast.LENGTH_LONG).show();
                    break;
                case NETWORK_ERROR:
                    Toast.makeText(mContext, R.string.toast__network__no_connection, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<VDNAddCommentResult> loader) {

        }
    }

    /**
     * Validates input, checks login, then starts the post; an empty field or a missing nid makes
     * the tap do nothing.
     */
    private class OnAddCommentListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //Get content
            String content = mEditTextComment.getText().toString();
            // If we have something to send
            if (content != null && content.length() > 0 && mNid != null) {
                // The token is fetched on every tap, so a login completed in
                // AuthenticationActivity is picked up on the next tap.
                String token = CredentialsManager.getLoginToken();
                // Logged out: no token to sign the post with, so the user is asked to log in first
                if (token == null) {
                    Toast.makeText(AddCommentActivity.this, R.string.toast__comment__login_required, Toast.LENGTH_LONG).show();
                    startActivity(AuthenticationActivity.newIntent(AddCommentActivity.this, AuthenticationActivity.AuthenticationContext.STANDARD));
                    return;
                }
                //Add arguments
                Bundle args = new Bundle();
                args.putString(VDNAddCommentLoaderAsync.ARG__NID, mNid);
                args.putString(VDNAddCommentLoaderAsync.ARG__CONTENT, content);
                args.putString(VDNAddCommentLoaderAsync.ARG__TOKEN, token);
                VDNCommentLoaderCallback loaderComment = new VDNCommentLoaderCallback(v.getContext());
                // restartLoader drops any earlier loader with this id, so each tap posts the
                // current text instead of redelivering a previous result.
                getSupportLoaderManager().restartLoader(LOADER__ADD_COMMENT, args, loaderComment);
            }
        }
    }
}
