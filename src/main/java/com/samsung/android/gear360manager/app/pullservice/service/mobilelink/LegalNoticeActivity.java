/*
 * Shows a legal-consent screen. The user must tick an EULA box, plus a PDGP box on China models,
 * before the Wi-Fi box unlocks, and must tick the Wi-Fi box before the Next view is enabled.
 * onCreate picks the Wi-Fi link label and builds the privacy-policy link. initLayout then prepares
 * the label texts for each checkbox and the dialog messages, and only after that does initView
 * wire the views and reset the checkboxes. Each label has an underlined link that opens a
 * CustomDialog through showDialog. Next saves a flag and opens GlobeHomeActivity, while Back
 * returns to the device search screen.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.LocaleCheck;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.ShowButtonBackgroundUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Implements OnClickListener so the three checkboxes and Next all share one onClick dispatch.
 */
public class LegalNoticeActivity extends Activity implements View.OnClickListener {

    /**
     * Public static flag that is true from the end of onCreate until onDestroy, so other code can
     * tell whether this screen is live.
     */
    public static boolean isTermsAndServicesOn = false;
    private final Trace.Tag TAG = Trace.Tag.CM;

    private CheckBox mCheckboxEula;
    private CheckBox mCheckboxWifi;
    private CheckBox mCheckboxPdgp;
    private TextView mTextPrivacyPolicy;
    private TextView mHeaderPrivacyPolicy;
    private TextView mCheckboxTextWifi;
    private TextView mCheckboxTextEula;
    private TextView mCheckboxTextPdgp;
    private View mTvNext;
    /**
     * Label for the Wi-Fi link, set in onCreate before any use of CheckboxType. The WIFI constant
     * copies this value once, when the enum is first initialized.
     */
    private static int mText;
    /**
     * Sentinel passed as dialogMsgId to ask createCheckboxSpannableString for the dimmed,
     * non-clickable variant. It must differ from each real dialog id below.
     */
    private static final int sInvalidMsgId = -201612250;

    /**
     * Ids used with showDialog, onCreateDialog, onPrepareDialog and removeDialog. Each one is also
     * stored in its CheckboxType, so a link click opens the matching dialog.
     */
    private static final int DIALOG_EULA = 1056;
    private static final int DIALOG_WIFI = 1057;
    private static final int DIALOG_PDGP = 1058;
    /**
     * Dialog bodies, filled by updateDialogMessage on each layout update and read when
     * onCreateDialog builds a dialog. They are empty strings until then.
     */
    private String mDialogMsgEula = "";
    private String mDialogMsgPdgp = "";
    private String mDialogMsgWifi = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.d(TAG, "==> A : onCreate called");
        ActivityStack.getInstance().regOnCreateState(this);
        setContentView(R.layout.activity_legal_notice);

        // China models use the WLAN wording for the Wi-Fi link. This must run before initLayout
        // first touches CheckboxType.
        if (!DeviceUtil.isChinaModel()) {
            mText = R.string.SS_WI_FI_NETWORKS;
        } else {
            mText = R.string.SS_WLAN_NETWORKS_CHN;
        }

        mTextPrivacyPolicy = (TextView) findViewById(R.id.text_privacy_policy);
        mHeaderPrivacyPolicy = (TextView) findViewById(R.id.text_header_privacy_policy);

        // When the default locale's country is KR, the privacy-policy header and text are hidden.
        // The text view still gets the key listener later in initView.
        if (Locale.getDefault().getCountry().equals("KR")) {
            mTextPrivacyPolicy.setVisibility(View.GONE);
            mHeaderPrivacyPolicy.setVisibility(View.GONE);
        } else {
            String privacyString = getResources().getString(R.string.DREAM_YOUR_INFORMATION_WILL_BE_USED_IN_ACCORDANCE_WITH_THE_P1SSSAMSUNG_PRIVACY_POLICYP2SS);
            // The offsets come from the unformatted template, so they mark where the placeholders
            // sit. For the template "Use per %1$sPolicy%2$s", start is 8 and end is 18. With both
            // placeholders emptied the text is "Use per Policy", and the span covers 8 to 14,
            // which is "Policy".
            int start = privacyString.indexOf("%1$s");
            int end = privacyString.indexOf("%2$s");
            // Formats with two empty strings so the displayed text drops the placeholder markers.
            String privacyText = getResources().getString(R.string.DREAM_YOUR_INFORMATION_WILL_BE_USED_IN_ACCORDANCE_WITH_THE_P1SSSAMSUNG_PRIVACY_POLICYP2SS, "", "");
            // If a placeholder is missing, indexOf gives -1 and setSpan throws. The catch then
            // shows the plain text and makes the whole view open the policy page instead.
            try {
                SpannableString spannableString = new SpannableString(privacyText);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Uri uri = Uri.parse("https://account.samsung.com/membership/pp");
                        // ACTION_VIEW with the policy URI lets the system choose an app that can
                        // show the page.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                };
                // The removed "%1$s" placeholder shifts the end marker back by its 4 characters
                spannableString.setSpan(clickableSpan, start, end - 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextPrivacyPolicy.setText(spannableString);
                // LinkMovementMethod is what routes taps on the ClickableSpan to its onClick.
                mTextPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                Trace.e(TAG, e.getMessage());
                mTextPrivacyPolicy.setText(privacyText);
                mTextPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("https://account.samsung.com/membership/pp");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
            }
        }

        // initLayout must run before initView. initButtonState calls setCheckboxEnable, which
        // displays the texts that updateLayout stores in the CheckboxType constants; before that
        // they are null.
        initLayout();
        initView();

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        StatusBarUtil.showStatusBar(getWindow(), this);
        isTermsAndServicesOn = true;
    }

    /**
     * Finds the rows, attaches this activity as their click listener, and shows the PDGP row only
     * on China models. On other models mCheckboxPdgp stays null, so each use of it elsewhere sits
     * behind an isChinaModel check.
     */
    private void initView() {
        mCheckboxTextEula = (TextView) findViewById(R.id.checkbox_text_eula);
        mCheckboxTextWifi = (TextView) findViewById(R.id.checkbox_text_wifi);
        mCheckboxEula = (CheckBox) findViewById(R.id.checkbox_eula);
        mCheckboxWifi = (CheckBox) findViewById(R.id.checkbox_wifi);
        mTvNext = findViewById(R.id.tv_next);

        // The movement method lets the link span inside each label react to taps.
        mCheckboxTextEula.setMovementMethod(LinkMovementMethod.getInstance());
        mCheckboxTextWifi.setMovementMethod(LinkMovementMethod.getInstance());

        mCheckboxEula.setOnClickListener(this);
        mCheckboxWifi.setOnClickListener(this);
        mTvNext.setOnClickListener(this);

        if (DeviceUtil.isChinaModel()) {
            mCheckboxTextPdgp = (TextView) findViewById(R.id.checkbox_text_pdgp);
            mCheckboxPdgp = (CheckBox) findViewById(R.id.checkbox_pdgp);

            findViewById(R.id.space_pdgp).setVisibility(View.VISIBLE);
            mCheckboxTextPdgp.setVisibility(View.VISIBLE);
            mCheckboxPdgp.setVisibility(View.VISIBLE);

            mCheckboxTextPdgp.setMovementMethod(LinkMovementMethod.getInstance());
            mCheckboxPdgp.setOnClickListener(this);
        }

        // Starts from a known state: EULA and PDGP unchecked, and a Wi-Fi row whose enablement
        // follows from them.
        initButtonState();

        // The PDGP label gets no key listener, so it keeps the default D-pad handling.
        mTextPrivacyPolicy.setOnKeyListener(textViewKeyListener);
        mCheckboxTextEula.setOnKeyListener(textViewKeyListener);
        mCheckboxTextWifi.setOnKeyListener(textViewKeyListener);
    }

    /**
     * Moves D-pad focus by hand between the labels, the Wi-Fi checkbox, Next and the privacy text,
     * clearing the current focus first. Keys it does not route itself go to the activity's
     * onKeyDown. It always returns false, so the view's own key handling runs afterwards too.
     */
    private View.OnKeyListener textViewKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    view.clearFocus();
                    // Up from the privacy text lands on the Wi-Fi checkbox only when EULA is
                    // ticked, because the Wi-Fi checkbox is unfocusable otherwise.
                    if (view.getId() == R.id.text_privacy_policy) {
                        if (mCheckboxEula.isChecked()) {
                            mCheckboxWifi.requestFocus();
                        } else {
                            onKeyDown(keyCode, keyEvent);
                        }
                    } else {
                        onKeyDown(keyCode,keyEvent);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    view.clearFocus();
                    onKeyDown(keyCode,keyEvent);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    view.clearFocus();
                    if (view.getId() == R.id.text_privacy_policy) {
                        mTvNext.requestFocus();
                    } else if (view.getId() == R.id.checkbox_text_eula) {
                        // Down from the EULA label goes to Wi-Fi, or to PDGP on China models, when
                        // EULA is ticked. Otherwise it skips straight to the privacy text.
                        if (mCheckboxEula.isChecked()) {
                            if (!DeviceUtil.isChinaModel()) {
                                mCheckboxWifi.requestFocus();
                            } else {
                                mCheckboxPdgp.requestFocus();
                            }
                        } else {
                            mTextPrivacyPolicy.requestFocus();
                        }
                    } else if (view.getId() == R.id.checkbox_text_wifi) {
                        mTextPrivacyPolicy.requestFocus();
                    } else {
                        onKeyDown(keyCode, keyEvent);
                    }
                }
            }

            return false;
        }
    };

    /**
     * Any checkbox click recomputes which rows and Next are enabled. A click on Next runs
     * beforeFinish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox_eula:
            case R.id.checkbox_pdgp:
            case R.id.checkbox_wifi:
                updateButtonEnableState();
                break;
            case R.id.tv_next:
                beforeFinish();
                break;
            default:
                Trace.w(TAG, "missing OnClick condition for id: " + v.getId() + " : " + v.toString());
                break;
        }
    }

    /**
     * Logs the previous states, then unchecks EULA (and PDGP on China models) and enables their
     * rows. The Wi-Fi box is not unchecked here; it is unchecked when updateButtonEnableState
     * disables it.
     */
    private void initButtonState() {
        Trace.d(TAG, "eula checked: " + mCheckboxEula.isChecked());
        Trace.d(TAG, "wifi checked: " + mCheckboxWifi.isChecked());

        mCheckboxEula.setChecked(false);
        setCheckboxEnable(CheckboxType.EULA, true);
        if (DeviceUtil.isChinaModel()) {
            Trace.d(TAG, "pdgp checked: " + mCheckboxPdgp.isChecked());
            mCheckboxPdgp.setChecked(false);
            setCheckboxEnable(CheckboxType.PDGP, true);
        }

        updateButtonEnableState();
    }

    /**
     * The Wi-Fi row is enabled only when EULA is ticked, and on China models PDGP must be ticked
     * as well. Next is enabled and focusable only when Wi-Fi is also ticked. For example, with
     * EULA and Wi-Fi ticked, unticking EULA disables and unchecks Wi-Fi and disables Next.
     * Re-ticking EULA leaves Next disabled until Wi-Fi is ticked again.
     */
    private void updateButtonEnableState() {
        if (DeviceUtil.isChinaModel() ? (mCheckboxEula.isChecked() && mCheckboxPdgp.isChecked()) : mCheckboxEula.isChecked()) {
            setCheckboxEnable(CheckboxType.WIFI, true);
            if (mCheckboxWifi.isChecked()) {
                mTvNext.setEnabled(true);
                mTvNext.setFocusable(true);
            } else {
                mTvNext.setEnabled(false);
                mTvNext.setFocusable(false);
            }
        } else {
            setCheckboxEnable(CheckboxType.WIFI, false);
            mTvNext.setEnabled(false);
            mTvNext.setFocusable(false);
        }
    }

    /**
     * Looks up both views by the ids stored in the constant. Disabling also unchecks the box,
     * makes it unfocusable and swaps the label to the dimmed text, which has no clickable link.
     * Enabling restores the clickable text. If a text is still null, the label is left unchanged.
     */
    private void setCheckboxEnable(CheckboxType type, boolean enabled) {
        CheckBox checkBox = (CheckBox) findViewById(type.getCheckboxId());
        TextView textView = (TextView) findViewById(type.getTextId());

        checkBox.setEnabled(enabled);
        if (!enabled) {
            checkBox.setChecked(false);
            checkBox.setFocusable(false);
        } else {
            checkBox.setFocusable(true);
        }
        textView.setEnabled(enabled);
        if (enabled) {
            if (type.getSpannableString() != null) {
                textView.setText(type.getSpannableString());
            }
        } else {
            if (type.getSpannableStringDim() != null) {
                textView.setText(type.getSpannableStringDim());
            }
        }
    }

    /**
     * Next is enabled only when EULA is ticked, so the value stored under notice_show_key is false
     * on this path. NEW_TASK with CLEAR_TOP clears the activities above an existing
     * GlobeHomeActivity before this screen finishes.
     */
    private void beforeFinish() {
        CMSharedPreferenceUtil.put(this, "notice_show_key", !mCheckboxEula.isChecked());

        Intent intent = new Intent(getApplicationContext(), GlobeHomeActivity.class);
        // When the VR launcher instance exists, both branches mark the intent with CAMEFROMVR. A
        // non-zero VRItem also forwards the auth token and id read from RootActivityFinder.
        if (SamsungVrLauncherActivity.getInstance() != null) {
            if (SamsungVrLauncherActivity.getInstance().VRItem != 0) {
                intent.putExtra("com.samsung.android.video360.AUTH_TOKEN",
                        RootActivityFinder.getInstance().getVR_AUTH_TOKEN());
                intent.putExtra("com.samsung.android.video360.AUTH_ID",
                        RootActivityFinder.getInstance().getVR_AUTH_ID());
                intent.putExtra("CAMEFROMVR", "VR");
            } else {
                intent.putExtra("CAMEFROMVR", "VR");
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * super.onBackPressed finishes this screen first. Then connectCanceled is called on BTService
     * if it exists, and the stored last-connected device name and address are reset to empty
     * strings. Finally the search screen is started with a BOOLEAN extra set to true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Trace.d(TAG, "==> A : onBackPressed called");
        if (BTService.getInstance() != null) {
            BTService.getInstance().connectCanceled(false);
        }
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

        Intent newIntent = new Intent(getApplicationContext(), BTInitialSearchActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A freshly built intent carries no extras, so this branch creates a new Bundle.
        Bundle extras = newIntent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean("BOOLEAN", true);
        newIntent.putExtras(extras);
        startActivity(newIntent);
    }

    /**
     * Rebuilds the label texts, the line-based layout and the dialog bodies for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    private void initLayout() {
        initContentDescription();
        updateLayout();
    }

    private void initContentDescription() {
        VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.tv_next), new int[]{R.string.SS_NEXT});
    }

    /**
     * Recreates both text variants for every CheckboxType, then queues a one-shot line check for
     * each label, then reloads the dialog messages.
     */
    private void updateLayout() {
        changeButtonBackground();
        updateCheckboxTypeInfo();

        for (CheckboxType type : CheckboxType.values()) {
            setViewTreeObserver(type);
        }

        updateDialogMessage();
    }

    /**
     * Sets the level on the Next background drawable according to the show-button-background
     * setting, so the drawable can draw or omit its shape.
     */
    private void changeButtonBackground() {
        if (ShowButtonBackgroundUtil.isEnabled(getApplicationContext())) {
            findViewById(R.id.tv_next).getBackground().setLevel(ShowButtonBackgroundUtil.LEVEL_ON);
        } else {
            findViewById(R.id.tv_next).getBackground().setLevel(ShowButtonBackgroundUtil.LEVEL_OFF);
        }
    }

    /**
     * Ties each consent row to its view ids, its label string ids and its dialog id. Each constant
     * also caches the normal and dimmed label texts built by updateCheckboxTypeInfo. Because those
     * texts live on enum constants, they are shared by every instance of this activity and
     * replaced on each layout update.
     */
    private enum CheckboxType {
        EULA(R.id.checkbox_eula,
                R.id.checkbox_text_eula,
                R.string.SS_AGREE_TO_TERMS_OF_THE_P1SS_LEGALPHRASE,
                R.string.WS_END_USER_LICENSE_AGREEMENT,
                DIALOG_EULA),

        PDGP(R.id.checkbox_pdgp,
                R.id.checkbox_text_pdgp,
                R.string.SS_AGREE_TO_TERMS_OF_THE_P1SS_LEGALPHRASE,
                R.string.DREAM_PERSONAL_DATA_GENERAL_POLICIES_OPT_CHN,
                DIALOG_PDGP),

        WIFI(R.id.checkbox_wifi,
                R.id.checkbox_text_wifi,
                R.string.SS_I_AGREE_TO_THE_USE_OF_PS,
                mText,
                DIALOG_WIFI);

        private int checkboxId;
        private int textId;
        /**
         * fullTextStringId is a format string whose single argument is the link text named by
         * hyperlinkTextStringId.
         */
        private int fullTextStringId;
        private int hyperlinkTextStringId;
        private int dialogMsgId;
        private SpannableString spannableString = null;
        private SpannableString spannableStringDim = null;

        CheckboxType(int checkboxId, int textId, int fullTextStringId, int hyperlinkTextStringId, int dialogMsgId) {
            this.checkboxId = checkboxId;
            this.textId = textId;
            this.fullTextStringId = fullTextStringId;
            this.hyperlinkTextStringId = hyperlinkTextStringId;
            this.dialogMsgId = dialogMsgId;
        }

        int getCheckboxId() {
            return checkboxId;
        }

        int getTextId() {
            return textId;
        }

        int getFullTextStringId() {
            return fullTextStringId;
        }

        int getHyperlinkTextStringId() {
            return hyperlinkTextStringId;
        }

        int getDialogMsgId() {
            return dialogMsgId;
        }

        SpannableString getSpannableString() {
            return spannableString;
        }

        void setSpannableString(SpannableString spannableString) {
            this.spannableString = spannableString;
        }

        SpannableString getSpannableStringDim() {
            return spannableStringDim;
        }

        void setSpannableStringDim(SpannableString spannableStringDim) {
            this.spannableStringDim = spannableStringDim;
        }

    }

    private void updateCheckboxTypeInfo() {
        for (CheckboxType type : CheckboxType.values()) {
            type.setSpannableString(createCheckboxSpannableString(type));
            type.setSpannableStringDim(createCheckboxSpannableStringDim(type));
        }
    }

    /**
     * Dimmed variant: the same text, but passing sInvalidMsgId selects the dim colours and skips
     * the ClickableSpan.
     */
    private SpannableString createCheckboxSpannableStringDim(CheckboxType type) {
        return createCheckboxSpannableString(type.getFullTextStringId(), type.getHyperlinkTextStringId(), sInvalidMsgId);
    }

    private SpannableString createCheckboxSpannableString(CheckboxType type) {
        return createCheckboxSpannableString(type.getFullTextStringId(), type.getHyperlinkTextStringId(),
                type.getDialogMsgId());
    }

    private SpannableString createCheckboxSpannableString(
            int fullTextStringId, int hyperlinkTextStringId, final int dialogMsgId) {

        final String msgFull = getString(fullTextStringId, getString(hyperlinkTextStringId));
        final String msgHyperlink = getString(hyperlinkTextStringId);
        final int start = msgFull.indexOf(msgHyperlink);
        final int end = start + msgHyperlink.length();
        final int colorText;
        final int colorHyperlink;
        final boolean isClickable;
        if (dialogMsgId == sInvalidMsgId) {
            isClickable = false;
            colorText = OsDependentWrapper.getColorWrapper(getApplicationContext(),
                    R.color.legal_notice_text_checkbox_dim);
            colorHyperlink = OsDependentWrapper.getColorWrapper(getApplicationContext(),
                    R.color.legal_notice_text_checkbox_hyperlink_dim);
        } else {
            isClickable = true;
            colorText = OsDependentWrapper.getColorWrapper(getApplicationContext(),
                    R.color.legal_notice_text_checkbox);
            colorHyperlink = OsDependentWrapper.getColorWrapper(getApplicationContext(),
                    R.color.legal_notice_text_checkbox_hyperlink);
        }

        final SpannableString ss = new SpannableString(msgFull);

        if (isClickable) {
            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showDialog(dialogMsgId);
                }
            };
            ss.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        ss.setSpan(new UnderlineSpan(), start, end, 0);

        // The link colour span is added after the full-length colour span, so it takes effect
        // inside the link range.
        ss.setSpan(new ForegroundColorSpan(colorText), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(colorHyperlink), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * A label's line count is known only after layout, so a global layout listener reads it once
     * and then removes itself. Each run of updateLayout adds a fresh listener.
     */
    private void setViewTreeObserver(final CheckboxType type) {
        final TextView textView = (TextView) findViewById(type.getTextId());
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isSingleLine;
                isSingleLine = textView.getLineCount() <= 1;
                updateCheckboxLayout(type, isSingleLine);
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * A one-line label and its checkbox are both centred vertically, with no padding. A wrapped
     * label loses the centring rule on both views and gets top padding from the dimen resource
     * instead.
     */
    private void updateCheckboxLayout(CheckboxType type, boolean isSingleLine) {
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.legal_notice_layout_checkbox_text_padding_top);

        if (isSingleLine) {
            findViewById(type.getTextId()).setPaddingRelative(0, 0, 0, 0);
            ((RelativeLayout.LayoutParams) findViewById(type.getCheckboxId()).getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams) findViewById(type.getTextId()).getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            findViewById(type.getTextId()).setPaddingRelative(0, paddingTop, 0, 0);
            ((RelativeLayout.LayoutParams) findViewById(type.getCheckboxId()).getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams) findViewById(type.getTextId()).getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    /**
     * Mobile country codes 440 and 441 (Japan) load Japanese EULA and Wi-Fi HTML from assets.
     * Other codes, or a null MCC, use the EULA asset chosen by LocaleCheck and a string resource
     * for Wi-Fi. The HTML is flattened with toString, so styling from markup is dropped.
     */
    private void updateDialogMessage() {
        String mcc = DeviceUtil.getMcc(getApplicationContext());
        Trace.d(TAG, "jdoe: " + mcc + "  " + LocaleCheck.getEULAName(getApplicationContext()));
        if (mcc != null && (mcc.equalsIgnoreCase("440") || mcc.equalsIgnoreCase("441"))) {
            mDialogMsgEula = OsDependentWrapper.HtmlWrapper.fromHtml(readText("eulas/eula_ja_JP.html")).toString();
            mDialogMsgWifi = OsDependentWrapper.HtmlWrapper.fromHtml(readText("wifi/wifi_ja_JP.html")).toString();
        } else {
            mDialogMsgEula = OsDependentWrapper.HtmlWrapper.fromHtml(readText(LocaleCheck.getEULAName(getApplicationContext()))).toString();
            mDialogMsgWifi = getString(R.string.DREAM_TO_CONNECT_TO_YOUR_GEAR_360_WI_FI_DIRECT_NEEDS_TO_BE_TURNED_ON_WI_FI_WILL_BE_TURNED_ON_AUTOMATICALLY_WHEN_YOU_OPEN_THE_GEAR_360_APP);
        }

        // Builds the PDGP body as paragraphs. Each newline in the second string becomes a
        // paragraph break, so "A\nB" becomes <p>A</p><p>B</p>, which is then flattened to plain
        // text.
        mDialogMsgPdgp = OsDependentWrapper.HtmlWrapper.fromHtml(
                "<p>" + getString(R.string.LEGAL_TRANSFER_OF_PERSONAL_INFORMATION_ABROAD) + "</p>"
                        + "<p>" + getString(R.string.LEGAL_FOR_OUR_GLOBAL_SERVICE_AND_MANAGEMENT_PURPOSES_MSG).replace("\n", "</p><p>") + "</p>"
        ).toString();
    }

    /**
     * Reads an asset file byte by byte into memory and decodes it with the platform default
     * charset. If the file cannot be opened, the result is an empty string. If reading fails
     * partway, the bytes read so far are returned.
     */
    private String readText(String inFile) {
        String tContents = "";

        AssetManager assetManager = getApplicationContext().getAssets();
        ByteArrayOutputStream byteArrOutput = new ByteArrayOutputStream();
        InputStream inputStream;
        int b;

        try {
            inputStream = assetManager.open(inFile);
            try {
                while ((b = inputStream.read()) != -1) {
                    byteArrOutput.write(b);
                }
                inputStream.close();
            } catch (Exception e) {
                Trace.e(e);
            }
        } catch (Exception e) {
            Trace.e(e);
        }

        tContents = byteArrOutput.toString();
        return tContents;
    }

    /**
     * Builds a dialog the first time showDialog is called with its id; the framework keeps it for
     * later shows. EULA and PDGP call removeDialog on OK or Back, so the next show rebuilds them
     * with the current messages. The Wi-Fi dialog is only dismissed, so it is reused.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DIALOG_EULA: {
                final CustomDialog dialogEula = new CustomDialog(this);
                // A Korean locale gets the title wrapped in bold HTML; other locales get the plain
                // string.
                if (Locale.getDefault().toString().contains("ko_KR")) {
                    dialogEula.setTitle(OsDependentWrapper.HtmlWrapper.fromHtml("<b>" + getResources().getString(R.string.WS_END_USER_LICENSE_AGREEMENT) + "</b>"));
                } else {
                    dialogEula.setTitle(getResources().getString(R.string.WS_END_USER_LICENSE_AGREEMENT));
                }
                // The dialog is not cancelable, so its key listener handles Back explicitly and
                // also swallows the Search key.
                dialogEula.setCancelable(false);
                dialogEula.setMessage(mDialogMsgEula);
                dialogEula.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeDialog(DIALOG_EULA);
                    }
                });
                dialogEula.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            dialogEula.dismiss();
                            removeDialog(DIALOG_EULA);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                dialogEula.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                return dialogEula;
            }

            case DIALOG_PDGP: {
                final CustomDialog dialogPdgp = new CustomDialog(this);
                if (Locale.getDefault().toString().contains("ko_KR")) {
                    dialogPdgp.setTitle(OsDependentWrapper.HtmlWrapper.fromHtml("<b>" + getResources().getString(R.string.DREAM_PERSONAL_DATA_GENERAL_POLICIES_OPT_CHN) + "</b>"));
                } else {
                    dialogPdgp.setTitle(getResources().getString(R.string.DREAM_PERSONAL_DATA_GENERAL_POLICIES_OPT_CHN));
                }
                dialogPdgp.setCancelable(false);
                dialogPdgp.setMessage(mDialogMsgPdgp);
                dialogPdgp.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeDialog(DIALOG_PDGP);
                    }
                });
                dialogPdgp.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            dialogPdgp.dismiss();
                            removeDialog(DIALOG_PDGP);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                dialogPdgp.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                return dialogPdgp;
            }

            case DIALOG_WIFI: {
                final CustomDialog dialogWifi = new CustomDialog(this);
                dialogWifi.dividerFlag = false;
                // A Korean locale titles this dialog with the notice string; other locales use the
                // Wi-Fi Direct header string.
                if (Locale.getDefault().toString().contains("ko_KR")) {
                    dialogWifi.setTitle(OsDependentWrapper.HtmlWrapper.fromHtml("<b>" + getResources().getString(R.string.SS_NOTICE_ABB) + "</b>"));
                } else {
                    dialogWifi.setTitle(getResources().getString(R.string.DREAM_GEAR_360_APP_USES_WI_FI_DIRECT_PHEADER));
                }
                dialogWifi.setCancelable(false);
                dialogWifi.setMessage(mDialogMsgWifi);
                dialogWifi.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogWifi.dismiss();
                    }
                });
                dialogWifi.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                return dialogWifi;
            }

            default:
                return super.onCreateDialog(id, args);
        }
    }

    /**
     * Runs before each display, including reuse of a kept dialog, and applies scrollPropertyAdd to
     * all three consent dialogs.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (dialog != null) {
            switch (id) {
                case DIALOG_EULA:
                    ((CustomDialog) dialog).scrollPropertyAdd();
                    break;
                case DIALOG_WIFI:
                    ((CustomDialog) dialog).scrollPropertyAdd();
                    break;
                case DIALOG_PDGP:
                    ((CustomDialog) dialog).scrollPropertyAdd();
                    break;
                default:
                    break;
            }
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Clears the live flag and closes any of the three dialogs. It then unregisters from
     * ActivityStack and stops the Bluetooth service through Util.
     */
    @Override
    protected void onDestroy() {
        isTermsAndServicesOn = false;
        dismissDialogPerform(DIALOG_EULA);
        dismissDialogPerform(DIALOG_PDGP);
        dismissDialogPerform(DIALOG_WIFI);

        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        Util.stopBTService();
        Trace.d(TAG, "onDestroy() finish.");
    }

    /**
     * dismissDialog throws IllegalArgumentException for an id that was never shown through
     * showDialog, which is common here. The exception is caught and logged, so onDestroy carries
     * on.
     */
    private void dismissDialogPerform(int dialogID) {
        try {
            dismissDialog(dialogID);
            removeDialog(dialogID);
        } catch (Exception e) {
            Trace.d(TAG, "Dialog Error : " + e.getMessage());
            Trace.e(e);
        }
    }

}
