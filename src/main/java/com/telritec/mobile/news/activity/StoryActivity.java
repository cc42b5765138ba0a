/*
 * Lets the user write a story, with an optional phone number, and send it by email, attaching the
 * media passed in EXTRA__MEDIA_URL when one is given. onCreate inflates the form into the drawer
 * layout, parses the media URI and wires the two buttons. onStart asks for the keyboard on the
 * content field and onStop hides it. Validation builds the mail body, hands it to EmailHelper with
 * the support address as the only recipient, then closes the screen.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.EmailHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.helper.ToolbarHelper;

/**
 * Story activity: form to send a story by email, with an optional media attachment.
 */
public class StoryActivity extends AbstractBaseActivity {

    public static String TAG = StoryActivity.class.getSimpleName();

    /*------------------------------------ Params ----------------------------------------*/
    public static final String EXTRA__MEDIA_URL = "extra.media_url";

    /*------------------------------------ Views ----------------------------------------*/
    private EditText mEditTextContent;
    private EditText mEditTextPhoneNumber;

    /*------------------------------------ URI ----------------------------------------*/
    private Uri mMediaUri;

    /*------------------------------------ Life Cycle ----------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated without attaching and added at index 0, so it comes first among the
        // drawer layout's children in drawing order.
        View mainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.activity_story, false);
        mDrawerLayout.addView(mainView, 0);

        // These lookups come after addView because the form's ids are not in the window's view
        // hierarchy before it.
        Button validateButton = (Button) findViewById(R.id.button_validate);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);

        mEditTextContent = (EditText) findViewById(R.id.editText_content);
        mEditTextPhoneNumber = (EditText) findViewById(R.id.editText_phone);

        // Media URI passed by the caller, if any
        if (getIntent() != null && getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString(EXTRA__MEDIA_URL))) {
            // An empty or absent extra leaves mMediaUri null, and that null is passed unchanged to
            // EmailHelper.sendEmail.
            mMediaUri = Uri.parse(getIntent().getExtras().getString(EXTRA__MEDIA_URL));
        }

        // Action bar
        ToolbarHelper.setUniversalToolbarTheme(this, getSupportActionBar(), mToolbar, false, true, getString(R.string.activityTitle_storyActivity));

        // Click listener
        validateButton.setOnClickListener(new OnValidateClickListener());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending, and nothing typed is kept.
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Show the keyboard for the content field
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 is a plain request with neither implicit nor forced mode. The keyboard may not
        // appear if the field does not yet have focus.
        imm.showSoftInput(mEditTextContent, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard through the content field's window token once the screen is no longer
        // visible, undoing the request made in onStart.
        inputManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
    }

    /*------------------------------------ OnClickListener ----------------------------------------*/

    private class OnValidateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The support address comes from AppManager, using the clicked view's context, and is
            // the single To recipient.
            String[] emailTo = {AppManager.getSupportEmail(v.getContext())};
            String content;
            // An empty phone field sends the content alone. Example: content "Fire downtown" with
            // phone "555 0100" gives "Fire downtown \n\n <label> : 555 0100", where the label is
            // the storyActivity_email_phone_number string.
            if (TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString())) {
                content = mEditTextContent.getText().toString();
            } else {
                String phoneField = getString(R.string.storyActivity_email_phone_number);
                content = String.format(mLocale, "%s \n\n %s : %s", mEditTextContent.getText().toString(), phoneField, mEditTextPhoneNumber.getText().toString());
            }

            EmailHelper.sendEmail(StoryActivity.this, emailTo, getString(R.string.storyActivity_email_subject), content, mMediaUri);
            // The form closes right after the hand-off, so leaving the mail app does not return to
            // it.
            finish();
        }
    }
}
