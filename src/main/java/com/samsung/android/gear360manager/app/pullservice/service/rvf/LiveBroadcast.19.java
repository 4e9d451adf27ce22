package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.YouTubeAccount;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.config.LVBSettings;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.Util;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;

public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;
    private String mShareAccount, mShareAccountEmail;
    private LiveEventManager mLiveEventManager;
    private boolean mIsLiveURLCreated;
    private boolean mIsShowDialogFromVR;

    private boolean mIsVRAppCallLVB;
    private boolean neverShowDialogFromVR;
    private Dialog dialogFromVR;
    private Handler mHandleTimer;
    private TimerTaskRun timetask;
    private Paint paint;
    private CustomEditText lvb_broadcast_owner;
    private SRVFConfigurationManager mConfigurationManager;
    private LVBGLSurfaceView mLvbSurface;
    private LVBSettings mLvbSettings;

    private String mBroadcastTitle, mBroadcastTitleUserInfo, mBroadcastTitleChannelInfo, mOriginalBroadCastTitleString;
    private int mBroadcastTitleDiff, mBroadcastTitleChannelDiff;
    private String mBroadcastTitlePreference;
    /**
     * Upper bound on broadcast title length; longer titles are trimmed in their account or channel
     * part.
     */
    private int mMaxNameLength = 100;
    /**
     * Static, so all instances share this event object and each sensor event overwrites it.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private final float[] mRotationMatrixCurr;
    private final float[] mRotationMatrixPrev;

    @Override
    public void closeService() {
        Trace.d(TAG, "start closeService()");
        // Pending message 4 and the timer task are cancelled first so neither fires while the
        // service is shutting down.
        if (mHandleTimer != null) {
            mHandleTimer.removeMessages(4);
        }

        if (timetask != null) {
            timetask.cancel();
        }

        // Both branches run the same two calls and differ only in order: for an old camera app the
        // codec is stopped before CMService finishes, otherwise after.
        if (!CMUtil.checkOldVersionSmartCameraApp(getConnectedSSID())) {
            if (CMService.getInstance() != null) {
                CMService.getInstance().beforefinish(0);
            }
            stopCodec();
        } else {
            stopCodec();
            if (CMService.getInstance() != null) {
                CMService.getInstance().beforefinish(0);
            }
        }
    }

    @Override
    public void closeServiceNetworkDisconnect() {
        Trace.d(TAG, "start closeServiceNetworkDisconnect()");
        // Codec and CMService are torn down before the close intent is sent and the activity
        // finishes.
        closeService();
        doCloseIntentTask(2);
        finish();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ((event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR)) {
            float[] deltaRotationVector = new float[3];
            SensorManager.getRotationMatrixFromVector(mRotationMatrixCurr, event.values);
            SensorManager.getAngleChange(deltaRotationVector, mRotationMatrixCurr, mRotationMatrixPrev);
            // The previous matrix is overwritten only after the delta is taken, so each event
            // measures rotation since the last event, not since start.
            System.arraycopy(mRotationMatrixCurr, 0, mRotationMatrixPrev, 0, mRotationMatrixPrev.length);

            // Modes 0, 3 and 4 swap axes and scale degrees by 5.55, e.g. a 0.01 rad change is
            // about 0.573° and becomes about 3.18. Modes 1 and 2 pass raw degrees and mark the
            // model as 3D. Any other mode keeps the previous angles but still sends the event.
            switch (mSelectMode) {
                case 0:
                    mUiVector.angleX = (float) (Math.toDegrees(deltaRotationVector[2]) * 5.55f);
                    mUiVector.angleY = (float) (Math.toDegrees(deltaRotationVector[1]) * 5.55f);
                    mUiVector.is3DModel = false;
                    break;
                case 1:
                case 2:
                    mUiVector.angleX = (float) Math.toDegrees(deltaRotationVector[1]);
                    mUiVector.angleY = (float) Math.toDegrees(deltaRotationVector[2]);
                    mUiVector.is3DModel = true;
                    break;
                case 3:
                case 4:
                    mUiVector.angleX = (float) (Math.toDegrees(deltaRotationVector[2]) * 5.55f);
                    mUiVector.angleY = (float) (Math.toDegrees(deltaRotationVector[1]) * 5.55f);
                    mUiVector.is3DModel = false;
                    break;
            }
            mUiVector.isZoom = false;
            if (mLvbSurface != null) {
                mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
            }
            Trace.d(TAG, "onSensorChanged angleX = " + mUiVector.angleX + "; angleY = " + mUiVector.angleY);
        }
    }

    private boolean isNosim() {
        int count = TelephonyUtil.getPhoneCount(getApplicationContext());
        // With more than one SIM slot this always reports a SIM as present.
        if (count > 1) {
            Trace.e("what should I do?");
        } else {
            int simStatus = TelephonyUtil.getSimState(getApplicationContext());
            if (simStatus == TelephonyManager.SIM_STATE_ABSENT || simStatus == TelephonyManager.SIM_STATE_UNKNOWN) {
                return true;
            }
        }
        return false;
    }

    private boolean isSignedIn() {
        return mAccountSignedIn == 1;
    }

    private void setSignedIn(int value) {
        this.mAccountSignedIn = value;
    }

    public String getAccountEmail() {
        return mShareAccountEmail;
    }

    private void setAccountEmail(String accountEmail) {
        Trace.d(TAG, "setAccountEmail" + accountEmail);
        // The same non-null email is a no-op. A null email always goes through the change path.
        if (accountEmail != null && accountEmail.equals(getAccountEmail())) {
            return;
        } else {
            Trace.d(TAG, "changing account email " + accountEmail + " mShareAccountEmail " + mShareAccountEmail);
        }

        String previousEmail = this.mShareAccountEmail;
        // The field is updated even when no LVB manager exists, so the new email is kept for
        // later.
        this.mShareAccountEmail = accountEmail;

        if (getLVBManager() == null) return;

        String email;
        // Service type 3 takes the Facebook account name; every other type asks the LVB manager.
        if (mLiveServiceType == 3)
            email = getFacebookAccountName();
        else
            email = getLVBManager().getSelectedAccount();

        // The manager's account differs from the new one, so sign-in guide, channel name, cookies
        // and live state are all reset before switching.
        if (email != null && !email.equals(mShareAccountEmail)) {
            mConfigurationManager.setGoogleSignGuideEnabled(true);
            mConfigurationManager.setNeedRequestChannelName(true);
            Util.clearCookies();
            setIsLiveURLCreated(false);
            mLiveEventManager.resetLiveState();
            getLVBManager().selectAccount(mShareAccountEmail);
        } else if (!previousEmail.equals("") && email != null && !email.equals(previousEmail)) {
            Trace.d(TAG, "originalEmail is removed");
            getRestartItem().clearRestartItem();

            mConfigurationManager.setGoogleSignGuideEnabled(true);
            mConfigurationManager.setNeedRequestChannelName(true);
            Util.clearCookies();
            setIsLiveURLCreated(false);
            mLiveEventManager.resetLiveState();
            getLVBManager().selectAccount(mShareAccountEmail);
        }
    }

    private void chooseAccount() {
        Trace.d(TAG, "==> A : LVB : Request for Account change .. : "
                + "Mode : " + mLiveServiceType);
        if (mLiveEventManager == null) {
            return;
        }
        // A null account asks the manager to let the user pick one, with this activity as the
        // callback.
        mLiveEventManager.getLVBManager().selectAccount(null, this);
    }

    // Set Broadcast Title
    private void setBroadcastTitle(String accountName) {
        Trace.d(TAG, "==> A : setBroadcastTitle : " + accountName);

        // The email path builds the title from the part before '@'. The other path treats the name
        // as a channel name.
        if (accountName != null && !accountName.isEmpty() && accountName.contains("@")) {

            // Shorten the user info if the title is longer than the allowed length
            mBroadcastTitleUserInfo = accountName.substring(0, accountName.indexOf('@'));
            Trace.d(TAG, "==> A : BroadcastTitle : " + mBroadcastTitleUserInfo);
            mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mBroadcastTitleUserInfo);
            if (mBroadcastTitle.length() > mMaxNameLength) {
                // Trims the user part by the overflow so the title fits mMaxNameLength. For
                // example, a 112-character title gives a diff of 12, and a 20-character user part
                // is cut to 8.
                mBroadcastTitleDiff = mBroadcastTitle.length() - mMaxNameLength;
                if (mBroadcastTitleUserInfo.length() > mBroadcastTitleDiff) {
                    mBroadcastTitleUserInfo = mBroadcastTitleUserInfo.substring(0, mBroadcastTitleUserInfo.length() - mBroadcastTitleDiff);
                } else {
                    mBroadcastTitleUserInfo = mBroadcastTitleUserInfo.substring(0, mBroadcastTitleDiff - mBroadcastTitleUserInfo.length());
                }
                mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mBroadcastTitleUserInfo);
            }

            // Get Preference Title
            mBroadcastTitlePreference = mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType);

            if (lvb_broadcast_owner != null) {
                // A stored title is kept only when it isn't the literal default and no channel
                // name is pending. Otherwise the computed title is stored.
                if (!mBroadcastTitlePreference.equals("360 Live Broadcasting") && !mConfigurationManager.isNeedRequestChannelName()) {
                    if (!mBroadcastTitlePreference.equals(mBroadcastTitle)) {
                        mBroadcastTitle = mBroadcastTitlePreference;
                    }
                } else {
                    Trace.d(TAG, "==> A : LVB : Set Title in memory ... : " + mBroadcastTitle);
                    mOriginalBroadCastTitleString = mBroadcastTitle;
                    mConfigurationManager.setLVBBroadcastTitle(mOriginalBroadCastTitleString, mLiveServiceType);
                }
            }

            if (lvb_broadcast_owner != null) {
                // The text is set only when it differs from the hint. An empty field shows the
                // same wording through the hint.
                if (setHintAndCheckText(mBroadcastTitle)) {
                    lvb_broadcast_owner.setText(mBroadcastTitle);
                } else {
                    lvb_broadcast_owner.setText("");
                    Trace.d(TAG, "==> A : Title was not set ...");
                }
            }
        } else {
            if (mConfigurationManager.isNeedRequestChannelName()) {
                // After a channel name is requested, the title is rebuilt when it is empty or the
                // account itself is the non-email name given. The flag is then cleared, so this
                // happens once per request.
                if (mBroadcastTitle.isEmpty() || (!mShareAccount.contains("@") && mShareAccount.equals(accountName))) {
                    setTitleBroadcastText(accountName);
                }
                Trace.d(TAG, "==> A : BroadcastTitle : " + mBroadcastTitle);
                mConfigurationManager.setNeedRequestChannelName(false);
            } else {
                if (mBroadcastTitle.isEmpty()) {
                    setTitleBroadcastText(accountName);
                }
                Trace.d(TAG, "==> A : BroadcastTitle : " + mBroadcastTitle);
            }

            paint.measureText(mBroadcastTitle);

            if (lvb_broadcast_owner != null) {
                if (setHintAndCheckText(mBroadcastTitle)) {
                    lvb_broadcast_owner.setText(mBroadcastTitle);
                } else {
                    lvb_broadcast_owner.setText("");
                    Trace.d(TAG, "==> A : Title was not set ...");
                }
            }
        }
    }

    private boolean setHintAndCheckText(String currentTitle) {
        Trace.d(TAG, "==> A : Set Hint and Check Text load .. : "
                + "currentTitle : " + currentTitle);
        // The empty default makes an absent account always return false, leaving the field empty
        // with the generic hint.
        String defString = "";
        if (lvb_broadcast_owner == null) {
            return false;
        }

        if (mShareAccount == null || mShareAccount.isEmpty()) {
            lvb_broadcast_owner.setHint(getString(R.string.DREAM_LIVE_BROADCAST_TMBODY));
        } else {
            if (mShareAccount.contains("@")) {
                defString = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mShareAccount.substring(0, mShareAccount.indexOf('@')));
            } else {
                defString = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mShareAccount);
            }
            lvb_broadcast_owner.setHint(defString);
        }

        Trace.d(TAG, "==> A : Set Hint and Check Text load .. : "
                + "defString : " + defString);
        if (defString.isEmpty() || defString.equals(currentTitle)) {
            Trace.d(TAG, "==> A : Title was not set ...");
            return false;
        }
        return true;
    }

    private String getDefaultTitleText() {
        String defaultTitle = "";
        if (mShareAccount == null || mShareAccount.isEmpty()) {
            defaultTitle = "";
        } else {
            if (mShareAccount.contains("@")) {
                defaultTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mShareAccount.substring(0, mShareAccount.indexOf('@')));
            } else {
                defaultTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mShareAccount);
            }
        }

        // With no account the generic broadcast string is used, so this never returns empty.
        if (defaultTitle.isEmpty()) {
            defaultTitle = getString(R.string.DREAM_LIVE_BROADCAST_TMBODY);
        }
        Trace.d(TAG, "==> A : Default Title Text : " + defaultTitle);
        return defaultTitle;
    }

    private void setTitleBroadcastText(String string) {
        Trace.d(TAG, "==> A : setTitleBroadcastText : " + string);
        // A name already containing the header is used as the title unchanged rather than
        // formatted a second time.
        if (string.contains(getString(R.string.DREAM_LIVE_BROADCAST_HEADER))) {
            Trace.d(TAG, "==> A : Title already contains safix : " + string);
            mBroadcastTitle = string;
        } else {
            mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), string);
            mBroadcastTitleChannelInfo = string;
            if (mBroadcastTitle.length() > mMaxNameLength) {
                // Cuts the channel name by the overflow. For example, a 105-character title drops
                // 5 characters from the name before reformatting.
                mBroadcastTitleChannelDiff = mBroadcastTitle.length() - mMaxNameLength;
                mBroadcastTitleChannelInfo = mBroadcastTitleChannelInfo.substring(0, mBroadcastTitleChannelInfo.length() - mBroadcastTitleChannelDiff);
                mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mBroadcastTitleChannelInfo);
            }
        }
        Trace.d(TAG, "==> A : LVB : Set Title in memory ... : " + mBroadcastTitle);
        // The final title is both kept in memory and stored per service type.
        mOriginalBroadCastTitleString = mBroadcastTitle;
        mConfigurationManager.setLVBBroadcastTitle(mOriginalBroadCastTitleString, mLiveServiceType);
    }

    public String getLVBBroadcastTitlePrf() {
        // An empty stored title falls back to the account-based default.
        if (mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType).isEmpty()) {
            return getDefaultTitleText();
        } else {
            return mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType);
        }
    }

    // Set Title from the channel name
    private void setBroadcastTitlePreferenceByChannelName(String channelName) {
        // Only acts while a channel name is pending. setBroadcastTitle then clears that flag when
        // the title has no '@'.
        if (mConfigurationManager.isNeedRequestChannelName()) {
            mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), channelName);
            mBroadcastTitleChannelInfo = channelName;
            if (mBroadcastTitle.length() > mMaxNameLength) {
                mBroadcastTitleChannelDiff = mBroadcastTitle.length() - mMaxNameLength;
                mBroadcastTitleChannelInfo = mBroadcastTitleChannelInfo.substring(0, mBroadcastTitleChannelInfo.length() - mBroadcastTitleChannelDiff);
                mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mBroadcastTitleChannelInfo);
            }
            Trace.d(TAG, "==> A : LVB : Set Title in memory ... : " + mBroadcastTitle);
            mOriginalBroadCastTitleString = mBroadcastTitle;
            mConfigurationManager.setLVBBroadcastTitle(mOriginalBroadCastTitleString, mLiveServiceType);
            setBroadcastTitle(mBroadcastTitle);
        }
    }

    public void onYoutubeAccountSettingCompleted(String accountEmail) {
        Trace.d(TAG, "==> A : onYoutubeAccountSettingCompleted()");
        // mShareAccount is set first because setBroadcastTitle and the hint logic read it.
        mShareAccount = accountEmail;
        setAccountEmail(accountEmail);
        setSignedIn(1);

        // Until the account agrees to the sign-in guide, the guide replaces title setup and event
        // creation.
        if (mConfigurationManager.isGoogleSignGuideEnabled() && !YouTubeAccount.getInstance(this).isAgreed(mShareAccount)) {
            showGoogleSignGuide();
        } else {
            setBroadcastTitle(accountEmail);
            if (mLvbSettings != null && mLvbSettings.shouldOpenSwitchChannelDialog()) {
                Trace.d(TAG, "==> A : opening channel swicth dialog");

                // Dialog 490 is dismissed before 488 is shown. The switch-channel request is then
                // reset so it opens only once.
                if (isLVBDialogVisible(490)) {
                    dismissLVBDialog(490);
                }

                showLVBDialog(488);
                mLvbSettings.openSwitchChannelDialog(false);
            } else if (!mIsLiveURLCreated) {
                if (getLVBManager() != null) {
                    if (getLVBManager().isServicePackageAvailable()) {
                        createLiveEvent();
                    } else {
                        Trace.d(TAG, "==> A : LVB Service Pack is not available ..");
                    }
                }
            } else {
                Trace.d(TAG, "==> A : LVB Live url is already created .. Wait for Live broadcast ..");
            }
        }
    }

    // Account setting completed for a start from the VR App
    public void onVRAccountSettingCompleted(String accountEmail) {
        Trace.d(TAG, "==> A : onVRAccountSettingCompleted()");
        mShareAccount = accountEmail;
        setAccountEmail(accountEmail);
        setSignedIn(1);

        // Unlike the YouTube path, the VR dialog is shown in both branches and there is no
        // switch-channel dialog.
        if (mConfigurationManager.isGoogleSignGuideEnabled() && !YouTubeAccount.getInstance(this).isAgreed(mShareAccount)) {
            showGoogleSignGuide();
            showDialogFromVR();
        } else {
            showDialogFromVR();
            setBroadcastTitle(accountEmail);
            if (!mIsLiveURLCreated) {
                if (getLVBManager() != null) {
                    if (getLVBManager().isServicePackageAvailable()) {
                        createLiveEvent();
                    } else {
                        Trace.d(TAG, "==> A : LVB Service Pack is not available ..");
                    }
                }
            } else {
                Trace.d(TAG, "==> A : LVB Live url is already created .. Wait for Live broadcast ..");
            }
        }
    }

    public void showDialogFromVR() {
        Trace.d(TAG, "==> Show dialog from VR App if Camera support 4K");
        if (mIsCameraSupport4K && mIsVRAppCallLVB) {
            if (mIsShowDialogFromVR) {
                // The flag is cleared before the preference is read, so one request shows the
                // dialog at most once, even when the user chose never to see it.
                mIsShowDialogFromVR = false;
                neverShowDialogFromVR = CMSharedPreferenceUtil.getBool(this.getApplicationContext(), "NEVER_SHOW_DIALOG_FROM_VR", false);
                if (!neverShowDialogFromVR) {
                    initializeDialogFromVR();
                    dialogFromVR.show();
                }
            }
        }
    }

    private boolean mIsCameraSupport4K, mIsSharingUrl;
    private boolean mIsLVBStopAllowFromUser;
    /**
     * mAccountSignedIn is 1 when signed in; mLiveServiceType 3 selects the Facebook account.
     */
    private int mLiveServiceType, mSelectMode, mAccountSignedIn;
    private Bitmap mLiveSharingBitmap;

    public boolean isSharingUrl() {
        return mIsSharingUrl;
    }

    public boolean getEnableLVBProgressButton() {
        Trace.d(TAG, "==> A : LVB : getEnableLVBProgressButton : " + mIsLVBStopAllowFromUser);
        return mIsLVBStopAllowFromUser;
    }

    public Bitmap getLastRecordingDataBitmap() {
        return mLiveSharingBitmap;
    }

}
