package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.loader.async.LoginLoaderAsync;
import com.telritec.mobile.news.manager.SSOManager;

/**
 * Login form: login, password and "remember me", sent to the SSO through
 * {@link LoginLoaderAsync}, and a button opening the newspaper choice.
 * <p/>
 * Over an article (ARTICLE context) the form stays until the article becomes readable: the login
 * sends "broadcast.user_info" and the article fragment checks the access again. On its own screen
 * (STANDARD context) a successful login closes the screen.
 */
public class AuthenticationFragment extends Fragment {

    private static final String TAG = AuthenticationFragment.class.getSimpleName();

    private static final String ARG__AUTHENTICATION_CONTEXT = "arg.authentication_context";

    private static final String ARG__LOGIN = "arg.login";
    private static final String ARG__PASSWORD = "arg.password";
    private static final String ARG__REMEMBER_ME = "arg.remember_me";

    private static final int LOADER__LOGIN = 31;

    private AuthenticationActivity.AuthenticationContext mAuthenticationContext;

    private EditText mEditTextLogin;
    private EditText mEditTextPassword;
    private CheckBox mCheckBoxRememberMe;
    private TextView mTextViewError;
    private View mProgressBar;
    private Button mButtonLogin;

    /**
     * True from a submit to its answer, so that a result delivered again later is not shown twice.
     */
    private boolean mIsLoginPending = false;

    /**
     * @param authenticationContext where the form is shown.
     * @return a new instance of the fragment.
     */
    public static AuthenticationFragment newInstance(AuthenticationActivity.AuthenticationContext authenticationContext) {
        AuthenticationFragment fragment = new AuthenticationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG__AUTHENTICATION_CONTEXT, authenticationContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthenticationContext = (AuthenticationActivity.AuthenticationContext) getArguments().getSerializable(ARG__AUTHENTICATION_CONTEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentication, container, false);

        mEditTextLogin = (EditText) view.findViewById(R.id.editText_login);
        mEditTextPassword = (EditText) view.findViewById(R.id.editText_password);
        mCheckBoxRememberMe = (CheckBox) view.findViewById(R.id.checkBox_rememberMe);
        mTextViewError = (TextView) view.findViewById(R.id.textView_error);
        mProgressBar = view.findViewById(R.id.progressBar);
        mButtonLogin = (Button) view.findViewById(R.id.button_login);

        // The "reserved to subscribers" title only makes sense over an article
        if (AuthenticationActivity.AuthenticationContext.ARTICLE != mAuthenticationContext) {
            view.findViewById(R.id.textView_title).setVisibility(View.GONE);
        }

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        view.findViewById(R.id.button_choose_newspaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host (article screen or authentication screen) shows the newspaper choice
                if (getActivity() instanceof IInAppPurchase) {
                    ((IInAppPurchase) getActivity()).displayChooseNewspaperView();
                }
            }
        });
        return view;
    }

    private void login() {
        mTextViewError.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mButtonLogin.setEnabled(false);
        mIsLoginPending = true;

        Bundle args = new Bundle();
        args.putString(ARG__LOGIN, mEditTextLogin.getText().toString().trim());
        args.putString(ARG__PASSWORD, mEditTextPassword.getText().toString());
        args.putBoolean(ARG__REMEMBER_ME, mCheckBoxRememberMe.isChecked());
        getLoaderManager().restartLoader(LOADER__LOGIN, args, new LoginLoaderCallback());
    }

    private void showMessage(int messageRes) {
        mTextViewError.setText(messageRes);
        mTextViewError.setVisibility(View.VISIBLE);
    }

    private class LoginLoaderCallback implements LoaderManager.LoaderCallbacks<Boolean> {

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new LoginLoaderAsync(getActivity(), args.getString(ARG__LOGIN), args.getString(ARG__PASSWORD),
                    args.getBoolean(ARG__REMEMBER_ME));
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean isLogged) {
            if (!mIsLoginPending) {
                return;
            }
            mIsLoginPending = false;
            mProgressBar.setVisibility(View.GONE);
            mButtonLogin.setEnabled(true);

            if (Boolean.TRUE.equals(isLogged)) {
                Toast.makeText(getActivity(), R.string.toast__authentication__logged_in, Toast.LENGTH_LONG).show();
                if (AuthenticationActivity.AuthenticationContext.STANDARD == mAuthenticationContext) {
                    getActivity().finish();
                } else if (!SSOManager.hasAccessRights()) {
                    // The overlay stays over the article: say why
                    showMessage(R.string.authentication_no_access);
                }
            } else {
                showMessage(R.string.authentication_error_refused);
                Toast.makeText(getActivity(), R.string.authentication_error_refused, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    }
}
