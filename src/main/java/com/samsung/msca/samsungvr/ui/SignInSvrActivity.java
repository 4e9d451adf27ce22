/*
 * Signs a user in with an email address and password. Text watchers on both fields re-run the
 * email and password checks after every edit, enabling the login button and setting the field-end
 * icons. Login starts from the button or the keyboard Go action, hides the keyboard and calls the
 * shared sign-in state. The outcome comes back through a bus observer, which is registered only
 * while the activity is resumed. Success, cancel and bus init or kill events each set a numeric
 * result code and finish the activity.
 */
package com.samsung.msca.samsungvr.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;

import java.util.regex.Pattern;

public class SignInSvrActivity extends BaseActivity {

    private static final String TAG = UILib.getLogTag(SignInSvrActivity.class);
    private static final boolean DEBUG = false;

    /**
     * Inclusive password length bounds checked in isPwdValidInternal: a 10-character password
     * passes, while 9 or 33 characters fail.
     */
    private static final int PWD_MIN_LENGTH = 10;
    private static final int PWD_MAX_LENGTH = 32;
    /**
     * Opened through an ACTION_VIEW intent when the forgot-password link is tapped.
     */
    private static final String FORGOT_PASSWORD_URL = "https://samsungvr.com/portal/reset-password";

    private EditText mEmailForm, mPasswordForm;
    private CheckBox mShowPwdCheckbox;
    private TextView mLoginBtn, mCancelBtn, mForgotPassword;
    private Drawable OK_CHECK_MARK;
    /**
     * Fetched in onCreate; mBusCallback is added to it in onResume and removed in onPause, so bus
     * events arrive only while the activity is resumed.
     */
    private Bus mBus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBus = Bus.getInstance();

        // The layout must be inflated before inject, which looks up every view with findViewById;
        // the listener setup below dereferences those fields.
        setContentView(R.layout.activity_sign_in_svr);
        inject();

        // Text change Listeners
        setEntryTextChangeListener(mEmailForm);
        setEntryTextChangeListener(mPasswordForm);

        // Disable Login-btn initially
        setLoginButtonEnabled(false);

        // Listen for the IME login action hit
        mPasswordForm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action starts login. Unlike the button path, this does not check
                // canHandleForegroundEvent or whether the button is enabled; doBeginLoginProcess
                // itself rejects only empty fields.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    doBeginLoginProcess();
                    handled = true;
                }
                return handled;
            }
        });

        // Show or Hide typed password
        mShowPwdCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPasswordForm.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordForm.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
                mPasswordForm.setSelection(mPasswordForm.getText().length());
            }
        });
    }

    /**
     * Binds view fields and attaches the click handlers; it must run after setContentView and
     * before any code that uses these fields.
     */
    private void inject() {
        OK_CHECK_MARK = null;

        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        mForgotPassword = (TextView) findViewById(R.id.forgot_svr_password);
        // OR-ing in the underline flag keeps the paint flags the view already has.
        mForgotPassword.setPaintFlags(mForgotPassword.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(FORGOT_PASSWORD_URL));
                startActivity(intent);
            }
        });

        mEmailForm = (EditText) findViewById(R.id.email_form);
        mPasswordForm = (EditText) findViewById(R.id.password_form);

        mShowPwdCheckbox = (CheckBox) findViewById(R.id.show_pwd_checkbox);

        mLoginBtn = (TextView) findViewById(R.id.login_button);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login from the button runs only when canHandleForegroundEvent allows it.
                if (canHandleForegroundEvent()) {
                    doBeginLoginProcess();
                }
            }
        });

        mCancelBtn = (TextView) findViewById(R.id.cancel_button);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports result code 10022, the same code used for init and
                // kill-activities events.
                setResult(10022);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBus.removeObserver(mBusCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBus.addObserver(mBusCallback);
    }

    /**
     * Receives sign-in results started by doBeginLoginProcess; SSO status events are deliberately
     * ignored.
     */
    private Bus.Callback mBusCallback = new Bus.Callback() {


        @Override
        public void onSamsungSsoStatusEvent(Bus.SamsungSsoStatusEvent event) {
            // Ignore
        }

        @Override
        public void onLoggedInEvent(Bus.LoggedInEvent loggedInEvent) {
            // On successful login the activity finishes with result 10021, but only if
            // canHandleEvent allows it.
            if (canHandleEvent()) {
                setResult(10021);
                finish();
            }
        }

        @Override
        public void onLoginErrorEvent(Bus.LoginErrorEvent loginErrorEvent) {
            // Hides the spinner shown in doBeginLoginProcess so the user can retry, and shows the
            // error text from the event.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(SignInSvrActivity.this, loginErrorEvent.message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onInitEvent(Bus.InitEvent initEvent) {
            setResult(10022);
            finish();
        }

        @Override
        public void onRequestKillActivities(Bus.KillActivitiesEvent event) {
            setResult(10022);
            finish();
        }
    };

    private SyncSignInState getSyncSignInState() {
        UILib uiLib = UILib.getInstance();
        // Returns null when no UILib instance exists; the caller checks for this before signing
        // in.
        return uiLib == null ? null :uiLib.getSyncSignInStateInternal();
    }

    private void doBeginLoginProcess() {
        // Both values are trimmed, matching the trimming done by the text watcher, so surrounding
        // spaces never reach signIn.
        String userEmail = mEmailForm.getText().toString().trim();
        String userPwd = mPasswordForm.getText().toString().trim();

        // Hide Keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the empty check, so it also closes when the empty-field
        // toast is shown.
        imm.hideSoftInputFromWindow(mPasswordForm.getWindowToken(), 0);

        if (userEmail.isEmpty() || userPwd.isEmpty()) {
            Toast.makeText(SignInSvrActivity.this,
                    R.string.signin_empty_userid_password, Toast.LENGTH_SHORT).show();
            return;
        }

        // The spinner appears only when the service is reachable; the result then arrives
        // asynchronously through mBusCallback.
        if (canReachSamsungVRService(true, true)) {
            progressBar.setVisibility(View.VISIBLE);
            SyncSignInState syncSignInState = getSyncSignInState();
            if (syncSignInState != null) {
                syncSignInState.signIn(userEmail, userPwd);
            }
        }
    }

    private void setLoginButtonEnabled(boolean isEnabled) {
        mLoginBtn.setEnabled(isEnabled);
        mLoginBtn.setClickable(isEnabled);
        int color = isEnabled ? R.color.app_orange : R.color.button_text_disabled;
        // Resources.getColor(int, Theme) only exists from API 23 (M), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mLoginBtn.setTextColor(getResources().getColor(color));
        } else {
            mLoginBtn.setTextColor(getResources().getColor(color, null));
        }
    }

    /**
     * Attaches a watcher that re-validates both fields, not just entry, after each edit.
     */
    protected void setEntryTextChangeListener(EditText entry) {
        if (entry != null) {
            entry.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String email = mEmailForm.getText().toString().trim();
                    String password = mPasswordForm.getText().toString().trim();
                    // When both fields are valid, both get the mark; otherwise only the field that
                    // was just edited is updated, so the other field keeps its previous icon.
                    if (isEmailValid(email) && isPwdValid(password, email)) {
                        setLoginButtonEnabled(true);
                        mEmailForm.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, OK_CHECK_MARK, null);
                        mPasswordForm.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, OK_CHECK_MARK, null);
                    } else {
                        setLoginButtonEnabled(false);
                        if (entry.equals(mEmailForm)) {
                            mEmailForm.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null,
                                    (isEmailValid(email)) ? OK_CHECK_MARK : null, null);
                        } else if (entry.equals(mPasswordForm)) {
                            mPasswordForm.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null,
                                    (isPwdValid(password, email)) ? OK_CHECK_MARK : null, null);
                        }
                    }
                }
            });
        }
    }

    private static boolean isEmailValidInternal(String email) {
        boolean validate = false;
        if (!TextUtils.isEmpty(email)) {
            String expression = ".+@.+\\.[a-zA-Z]+";
            Pattern pattern = Pattern.compile(expression);
            validate = pattern.matcher(email).matches();
        }
        return validate;
    }

    private static boolean isPwdValidInternal(String pwd) {
        // The length is measured on the already-trimmed string passed in by the callers.
        return (!TextUtils.isEmpty(pwd) && (pwd.length() >= PWD_MIN_LENGTH)
                && (pwd.length() <= PWD_MAX_LENGTH));
    }

    private static boolean isEmailValid(String email) {
        // An address passes either through the pattern check or through isSpecialCommand.
        return isEmailValidInternal(email) || isSpecialCommand(email);
    }

    private static boolean isSpecialCommand(String userCommand) {
        return false;
    }

    private static boolean isPwdValid(String pwd, String email) {
        // The && binds before ?:, so when isSpecialCommand accepts the email, any non-empty
        // password passes; otherwise the 10 to 32 length rule applies.
        return isSpecialCommand(email) && !TextUtils.isEmpty(pwd) ?
                true : isPwdValidInternal(pwd);
    }

}
