package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBCustomProgress;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.PagerItemModel;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveEventUtils;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.cybergarage.upnp.Device;

/**
 * Live broadcast screen. It drives the 4K and normal start paths, codec restarts, the volume-key
 * remote, Facebook privacy lists and auto save.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;

    private Switch lvb_settings_auto_save_switch;
    private TextView lvb_setting_privacy_link_txt;
    private ImageView lvb_broadcast_button;
    private ImageView lvb_broadcast_stop_button;
    private RelativeLayout lvb_ev_change;
    private SRVFConfigurationManager mConfigurationManager;
    private CustomEditText lvb_broadcast_owner;
    private int mLiveServiceType;

    private LiveEventManager mLiveEventManager;

    private LVBGLSurfaceView mLvbSurface;

    private boolean mIsLVBStopFromUser;

    private String maxSizeSavedVideo;

    private boolean mIsCalledFromBroadCastButton;
    /**
     * Static, so every LiveBroadcast instance shares it. RestartCodecTask blocks its background
     * thread until this goes back to false.
     */
    private static boolean surfaceNeedToRefresh = false;
    private boolean mIs4KLiveBroadCast;
    private boolean mIsWaitLiveBroadcastFromInvite;
    private boolean isFirstFocus;
    private boolean isStartLVBFullMemory;

    private boolean bCloseByFinishSafe;

    private boolean mIsLVBAutoSaveSwitchChangeCalled;
    private int mSelectMode;
    private boolean mIsLVBPause, isRecordingModeOnForLVB, isCodecStart;
    private boolean mIsLiveSuccessFull;
    private boolean mIs4KLiveModeOn;

    private boolean mIsShowDialog4K;
    private LVBCustomProgress mLVBCustomProgress;
    //Privacy Pager data lists for Timeline, Group and Page
    private ArrayList<PagerItemModel> mLvbTimelinePrivacy, mLvbGroupPrivacy, mLvbPagePrivacy;
    private ArrayList<String> mLvbGroupListPrivacy, mLvbPageListPrivacy;

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void setmIsWaitLiveBroadcastFromInvite(boolean mIsWaitLiveBroadcastFromInvite) {
        this.mIsWaitLiveBroadcastFromInvite = mIsWaitLiveBroadcastFromInvite;
    }

    public void startLiveBroadCast() {
        Trace.d(TAG, "==> A : Broad Cast Start Button Pressed ...");
        mIsWaitLiveBroadcastFromInvite = false;
        // Disabling the button also blocks the volume-key remote, which only clicks enabled
        // buttons, so a second start cannot be triggered while this one is in progress.
        lvb_broadcast_button.setEnabled(false);
        // The 4K path does not call startLVB() here. It only sends the two settings and sets
        // flags. mIsShowDialog4K makes RestartCodecTask show the 4K progress dialog.
        if (mIs4KLiveModeOn) {
            Trace.d(TAG,"==> Start LiveBroadcast 4K ...");
            mIs4KLiveBroadCast = true;
            mIsCalledFromBroadCastButton = true;
            mIsShowDialog4K = true;
            // Streaming resolution and bit rate for 4K live broadcast
            doAction(59, "SamsungVR_4096x2048");
            // 16000000 bit/s is 16 Mbit/s.
            doAction(63, Integer.toString(16000000));
        } else {
            Trace.d(TAG,"==> Start LiveBroadcast ...");
            startLVB();
        }
    }

    public void startLVB() {
        Trace.d(TAG, "==> A : startLVB");
        // Flags are cleared before checkAndStartLive() so a previous session's stop or success
        // state is not reused.
        mIsLVBStopFromUser = false;
        mIsLiveSuccessFull = false;
        // maxSizeSavedVideo is only refreshed when auto save is on. Otherwise it keeps its earlier
        // value.
        if (isAutoSaveModeOn()) {
            maxSizeSavedVideo = CommonUtils.getMaxSizeOfSavedVideo();
        }

        checkAndStartLive();
        startButtonGsimMessage();
        // The title analytics event is only sent when the owner field has text.
        if (!TextUtils.isEmpty(lvb_broadcast_owner.getText().toString())) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Broadcast_title_Done_LIVE_BROADCAST__STBY, getApplicationContext());
        }
    }

    public boolean isStartLVBFullMemory() {
        return isStartLVBFullMemory;
    }

    public void setStartLVBFullMemory(boolean isStartLVBFullMemory) {
        this.isStartLVBFullMemory = isStartLVBFullMemory;
    }

    /**
     * Both volume keys act as one remote button. It starts the broadcast if the start button is
     * shown and enabled, otherwise it stops it. Presses are ignored while the custom progress is
     * showing.
     */
    private void remoteControlButtonPress() {
        if (mLVBCustomProgress != null && mLVBCustomProgress.isLVBCustomProgressShowing()) {
            return;
        }

        if (lvb_broadcast_button.isEnabled() && lvb_broadcast_button.isShown()) {
            lvb_broadcast_button.performClick();
        } else if (lvb_broadcast_stop_button.isEnabled() && lvb_broadcast_stop_button.isShown()) {
            lvb_broadcast_stop_button.performClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed, so they never reach super.onKeyDown().
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                remoteControlButtonPress();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                remoteControlButtonPress();
                return true;
            default:
                // Only the first other key press is consumed, to move focus to lvb_ev_change.
                // Later ones go to super.
                if (isFirstFocus) {
                    lvb_ev_change.requestFocus();
                    isFirstFocus = false;
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * disconnect() runs off the UI thread. appClose() and the optional CMService.finishSafe() run
     * afterwards on the UI thread, in that order.
     */
    private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {
        @Override
        protected Void doInBackground(Device... params) {
            Trace.d(TAG, "start UnsubscribeTask.doInBackground()");
            if (upnpController != null) {
                upnpController.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            Trace.d(TAG, "start UnsubscribeTask.onPostExecute()");
            appClose();
            if (bCloseByFinishSafe) {
                final CMService cmService = CMService.getInstance();
                if (cmService != null) {
                    cmService.finishSafe();
                }
            }
            super.onPostExecute(o);
        }
    }

    /**
     * The Boolean result is always null. onPostExecute reads the isCodecStart field instead.
     */
    private class InitCodecTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            Trace.d(TAG, "start");

            if (isLVBCustomProgressShowing()) {
                hideLVBCustomProgress();
            }

            // Reset before each run so a true value from an earlier run cannot reach
            // onPostExecute.
            isCodecStart = false;
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            isRecordingModeOnForLVB = false;
            Trace.d(TAG,"mIsLVBPause : " + mIsLVBPause);
            if (!mIsLVBPause) {
                isCodecStart = startCodec();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            // This delayed dismiss is always posted, including on success.
            postHandlerMSG(R.id.MSG_DISMISS_STREAM_WAIT_DIALOG, 300);

            if (mLvbSurface != null) {
                mLvbSurface.makeNormalSurface();
            }

            // A pause or failed start dismisses the wait dialog at once instead of after the 300
            // ms delay.
            if (mIsLVBPause || !isCodecStart) {
                Trace.d(TAG,"==> A : Dismiss Dialog Waiting : mIsLVBPause : " + mIsLVBPause + "  isCodecStart : " + isCodecStart);
                dismissStreamWaitDialog();
            }
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Static and holding only a WeakReference, so a pending task does not keep the activity alive.
     * Each phase re-reads the reference and does nothing if the activity is already gone.
     */
    private static class RestartCodecTask extends AsyncTask<Integer, Void, Boolean> {

        private final WeakReference<LiveBroadcast> mLiveBroadcast;

        public RestartCodecTask(LiveBroadcast liveBroadcast) {
            mLiveBroadcast = new WeakReference<>(liveBroadcast);
        }

        @Override
        protected void onPreExecute() {
            final LiveBroadcast mLive = mLiveBroadcast.get();

            if (null != mLive) {
                if (mLive.mIsShowDialog4K) {
                    mLive.showProgressDialog4K();
                } else {
                    mLive.showProgressDialog();
                }

                if (mLive.mLvbSurface != null) {
                    Trace.d(TAG,"mgk==> Select mode: " + mLive.mSelectMode);
                    mLive.mLvbSurface.makeNormalSurface();
                }
                super.onPreExecute();
            } else {
                Trace.d(TAG,"mLive is null");
            }

        }

        @Override
        protected Boolean doInBackground(final Integer... params) {
            final LiveBroadcast mLive = mLiveBroadcast.get();

            if (null != mLive) {
                // The codec is always stopped first, even when the surface needs no refresh.
                mLive.stopCodec();
                Trace.d(TAG,"mgk==> surfaceNeedtoRefresh: " + surfaceNeedToRefresh);
                if (surfaceNeedToRefresh) {
                    Trace.d(TAG,"mgk==> mLvbSurface needs to be recreated.");

                    // View visibility and resolution changes must run on the UI thread. The
                    // GONE/VISIBLE pair wraps the resolution change while the background thread
                    // waits below.
                    mLive.runOnUiThread(new Runnable() {
                        public void run() {
                            if (mLive.mLvbSurface != null) {
                                mLive.mLvbSurface.setVisibility(View.GONE);
                                mLive.setRVFStreamingResolution(mLive.mLiveServiceType);
                                mLive.mLvbSurface.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // This wait has no timeout, and an interrupt is only logged, so the background
                    // thread keeps polling every 100 ms until surfaceNeedToRefresh is cleared
                    // elsewhere.
                    while (surfaceNeedToRefresh)

                    {
                        Trace.d(TAG,"mgk==> Surface has not been created yet.");
                        try {
                            Thread.sleep(100);
                        } catch (final InterruptedException e) {
                            Trace.e(e);
                        }
                    }
                }

                Trace.d(TAG,"==> Restart Codec : DoInBackground : mIsLVBPause : " + mLive.mIsLVBPause);
                // While paused, the codec stays stopped after a restart.
                if (!mLive.mIsLVBPause) {
                    if (!mLive.startCodec()) {
                        Trace.e(TAG, "==> A : Streaming Fail : Recording Mode For Livebroadcast is undone ..");
                    }
                } else {
                    Trace.d(TAG,"==> A : Phone is in sleep mode.. Broadcast is not possible right now.. Todo : Need to fix this later...");
                }
            } else {
                Trace.d(TAG,"mLive is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            final LiveBroadcast mLive = mLiveBroadcast.get();

            if (null != mLive) {
                // The wait dialog is dismissed 300 ms later whether or not startCodec() succeeded.
                mLive.postHandlerMSG(R.id.MSG_DISMISS_STREAM_WAIT_DIALOG, 300);
                super.onPostExecute(aBoolean);
            } else {
                Trace.d(TAG,"mLive is null");
            }
        }
    }

    //Loading and load data list for GROUP privacy
    private void loadFacebookGroupPrivacyList() {
        // The existing list object is cleared and refilled in place rather than replaced. A null
        // group name list leaves it empty. An item is marked selected when its name equals the
        // selected account, ignoring case.
        Trace.d(TAG,"==> A : loadFacebookGroupPrivacyList ");
        if (mLvbGroupPrivacy == null) {
            mLvbGroupPrivacy = new ArrayList<PagerItemModel>();
        } else {
            mLvbGroupPrivacy.clear();
        }

        if (mLvbGroupListPrivacy != null) {
            String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();

            for (int index = 0; index < mLvbGroupListPrivacy.size(); index++) {
                Trace.d(TAG,"==> A : Group List count :" + index);
                PagerItemModel groupItemModel = new PagerItemModel("GROUPS_LIST",
                        mLvbGroupListPrivacy.get(index),
                        getString(R.string.DREAM_YOUR_GROUP_LIST_SBODY),
                        (selectedAccount.equalsIgnoreCase(mLvbGroupListPrivacy.get(index))),
                        false);
                mLvbGroupPrivacy.add(groupItemModel);
            }
        }

        if (mLvbGroupPrivacy.size() == 0) {
            Trace.d(TAG, "==> A : No Group Found");
        }
    }

    //Loading and load data list for PAGE privacy
    private void loadFacebookPagePrivacyList() {
        // Same rules as the group list, for pages: the list is refilled in place and a null page
        // name list leaves it empty.
        Trace.d(TAG,"==> A : loadFacebookGroupPrivacyList ");
        if (mLvbPagePrivacy == null) {
            mLvbPagePrivacy = new ArrayList<PagerItemModel>();
        } else {
            mLvbPagePrivacy.clear();
        }

        if (mLvbPageListPrivacy != null) {
            String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();
            for (int index = 0; index < mLvbPageListPrivacy.size(); index++) {
                Trace.d(TAG,"==> A : Page List count :" + index);
                PagerItemModel pageItemModel = new PagerItemModel("PAGES_LIST",
                        mLvbPageListPrivacy.get(index),
                        getString(R.string.DREAM_YOUR_PAGE_LIST_SBODY),
                        selectedAccount.equalsIgnoreCase(mLvbPageListPrivacy.get(index)),
                        false);
                mLvbPagePrivacy.add(pageItemModel);
            }
        }

        if (mLvbPagePrivacy.size() == 0) {
            Trace.d(TAG, "==> A : No Page Found");
        }
    }

    //Loading and load data list for TIMELINE privacy
    private void loadFacebookTimelinePrivacyList() {
        // Only "Public", "Unlisted" and "Private" from PRIVACY_FACEBOOK produce items. Any other
        // entry is skipped. An item is checked only when its label exactly matches the text
        // currently shown in the privacy link.
        Trace.d(TAG, "==> A : loadFacebookTimelineprivacyList ");
        if (mLvbTimelinePrivacy == null) {
            mLvbTimelinePrivacy = new ArrayList<PagerItemModel>();
        } else {
            mLvbTimelinePrivacy.clear();
        }

        for (String support_privacy : LiveEventUtils.PRIVACY_FACEBOOK) {
            boolean check;

            if (support_privacy.equalsIgnoreCase("Public")) {
                check = lvb_setting_privacy_link_txt.getText().toString().equals(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
                PagerItemModel timelineItemModel = new PagerItemModel(support_privacy,
                        getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE),
                        getString(R.string.DREAM_ANYONE_ON_OR_OFF_FACEBOOK_SBODY), check, false);
                mLvbTimelinePrivacy.add(timelineItemModel);
            } else if (support_privacy.equalsIgnoreCase("Unlisted")) {
                check = lvb_setting_privacy_link_txt.getText().toString().equals(getString(R.string.SS_FRIENDS_FACEBOOK));
                PagerItemModel timelineItemModel = new PagerItemModel(support_privacy,
                        getString(R.string.SS_FRIENDS_FACEBOOK),
                        getString(R.string.DREAM_YOUR_FRIENDS_ON_FACEBOOK_SBODY), check, false);
                mLvbTimelinePrivacy.add(timelineItemModel);
            } else if (support_privacy.equalsIgnoreCase("Private")) {
                check = lvb_setting_privacy_link_txt.getText().toString().equals(getString(R.string.DREAM_ONLY_ME));
                PagerItemModel timelineItemModel = new PagerItemModel(support_privacy,
                        getString(R.string.DREAM_ONLY_ME),
                        getString(R.string.DREAM_ONLY_ME), check, false);
                mLvbTimelinePrivacy.add(timelineItemModel);
            }
        }
    }
    // Get the current account name from the account list or the selected account.
    private String getFacebookAccountName() {
        // The first entry of the account list takes priority over the selected account. The result
        // is never null, falling back to "".
        String accountId = "";
        List<String> list = mLiveEventManager.getLVBManager().getAccounts();
        if (list != null && list.size() > 0) {
            accountId = list.get(0);
        } else {
            accountId = mLiveEventManager.getLVBManager().getSelectedAccount();
            if (accountId == null) {
                accountId = "";
            }
        }

        Trace.d(TAG,"==> A : Current Selected Account : " + accountId);
        return accountId;
    }

    /**
     * Keeps at most one item selected across all three lists. Pager 0 is Timeline, 1 is Group, 2
     * is Page. Other pager values change nothing. An itemPosition outside the chosen list leaves
     * every item unselected. All three lists must already be loaded.
     */
    private void resetPrivacyChecked(int pagerPosition, int itemPosition) {
        Trace.d(TAG,"==> A : resetPrivacyChecked : pager Index : " + pagerPosition + " : Item Index: " + itemPosition);
        if (pagerPosition == 0) {
            //TimeLine List
            for (int index = 0; index < mLvbTimelinePrivacy.size(); index++) {
                mLvbTimelinePrivacy.get(index).setSelected(index == itemPosition);
            }

            for (int index = 0; index < mLvbGroupPrivacy.size(); index++) {
                mLvbGroupPrivacy.get(index).setSelected(false);
            }

            for (int index = 0; index < mLvbPagePrivacy.size(); index++) {
                mLvbPagePrivacy.get(index).setSelected(false);
            }
        } else if (pagerPosition == 1) {
            //GROUP List
            for (int index = 0; index < mLvbTimelinePrivacy.size(); index++) {
                mLvbTimelinePrivacy.get(index).setSelected(false);
            }

            for (int index = 0; index < mLvbGroupPrivacy.size(); index++) {
                mLvbGroupPrivacy.get(index).setSelected(index == itemPosition);
            }

            for (int index = 0; index < mLvbPagePrivacy.size(); index++) {
                mLvbPagePrivacy.get(index).setSelected(false);
            }

        } else if (pagerPosition == 2) {
            //PAGE List
            for (int index = 0; index < mLvbTimelinePrivacy.size(); index++) {
                mLvbTimelinePrivacy.get(index).setSelected(false);
            }

            for (int index = 0; index < mLvbGroupPrivacy.size(); index++) {
                mLvbGroupPrivacy.get(index).setSelected(false);
            }

            for (int index = 0; index < mLvbPagePrivacy.size(); index++) {
                mLvbPagePrivacy.get(index).setSelected(index == itemPosition);
            }
        }
    }

    /**
     * Both privacy settings are reset to "private" before the app closes, so the next session
     * starts private.
     */
    public void lvbFacebookAccountSignout() {
        Trace.d(TAG,"==> B, lvbFacebookAccountSignout Called");
        if (mLiveEventManager != null) {
            mLiveEventManager.changeAccountLVBManager();
        }
        if (mConfigurationManager != null) {
            mConfigurationManager.setLVBFBPrivacyState("private");
            mConfigurationManager.setLVBPrivacyState("private", 3);
        }

        appCloseSafe();
    }

    public void turnOffAutoSaveMode() {
        // Cleared before setChecked(false) below.
        mIsLVBAutoSaveSwitchChangeCalled = false;

        // 3: Facebook, 1: YouTube
        if (mLiveServiceType == 3) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Save_LIVE_BROADCAST_SETTINGS_FACEBOOK, getApplicationContext());
        } else if (mLiveServiceType == 1) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Save_LIVE_BROADCAST_SETTINGS_YOUTUBE, getApplicationContext());
        }
        lvb_settings_auto_save_switch.setChecked(false);
        // apply() writes asynchronously. The in-memory preference changes at once.
        mConfigurationManager.edit().putBoolean("pref_lvb_auto_save", false).apply();
    }

}
