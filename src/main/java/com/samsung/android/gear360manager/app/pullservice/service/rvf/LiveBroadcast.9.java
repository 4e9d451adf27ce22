package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.accessory.LiveScreenParam;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Timer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.util.Locale;

/**
 * The live broadcast screen. It switches the GUI between the main, recording and hidden modes
 * through LVBGUIMode, shows the audience counts and runs the recording timer.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
	SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty,
	LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;

    private TextView lvb_live_fb_viewer_cnt;
    private TextView lvb_live_like_cnt;
    private TextView lvb_live_dislike_cnt;
    private TextView lvb_live_viewer_cnt;

    private TextView lvb_live_fb_angry_cnt;
    private TextView lvb_live_fb_sad_cnt;
    private TextView lvb_live_fb_wow_cnt;
    private TextView lvb_live_fb_haha_cnt;
    private TextView lvb_live_fb_love_cnt;
    private TextView lvb_live_fb_like_cnt;

    private TextView lvb_live_vr_like;
    private TextView lvb_live_vr_dislike;
    private LVBGLSurfaceView mLvbSurface;
    private ImageView lvb_broadcast_button;
    private ImageView lvb_broadcast_stop_button;
    private ImageView lvb_live_share_btn;
    private LinearLayout lvb_setting_layout;
    private LinearLayout lvb_top_button_panel;
    private LinearLayout lvb_indicator_layout;
    private LinearLayout lvb_record_layout;
    private LinearLayout lvb_broadcst_title_lay;
    private LinearLayout rvf_setting_lvb_privacy_setting_layout;
    private LinearLayout lvb_sns_settings_layout;

    private ImageView lvb_live_logo;
    private ImageView lvb_main_live_logo;
    private RelativeLayout lvb_switch_lens_lay;
    private RelativeLayout lvb_view_type_lay;

    private RelativeLayout rvf_setting_main_lens_layout_full;
    private RelativeLayout lvb_main_screen_component_layout;
    private ImageView rvf_main_lens_radio_front;
    private ImageView rvf_main_lens_radio_rear;
    private TextView rvf_main_lens_btn_save;

    private LiveScreenParam mLiveScreenParam;
    private RelativeLayout lvb_record_time_lay;
    private TextView lvb_rec_time;
    private int mSelectMode;
    private boolean mIsShownMainLenPreviewLayout = false;

    private Timer mLiveBroadcastRecordTime;

    private boolean mIsAnyUIMovmentHappens = false;

    /**
     * Static, so every instance shares and edits the same vector. Changes made here reach the
     * renderer through setRendererViewEvent.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();

    private Handler msgHandler;

    private SRVFConfigurationManager mConfigurationManager;

    private String mAngryCount;
    private String mSadCount;
    private String mWowCount;
    private String mHahaCount;
    private String mLoveCount;
    private String mLikeCount;
    private String mScaredCount;
    private String mSickCount;
    private String mThankfulCount;
    private String mViewerCount;
    private String mDislikeCount;

    /**
     * The highest viewer count seen so far.
     */
    private int mMaxViewersCnt = 0;
    private int mLiveServiceType;
    private boolean isUpdateTimerMsg;
    /**
     * Must be true before setLVBLayoutComponentVisibility changes any view.
     */
    private boolean isAllComponentLoaded;

    private void hideMainLensSettingWindow(boolean reset) {
	Trace.d(TAG, "==> A : hideMainLensSettingWindow");
	mIsShownMainLenPreviewLayout = false;
	// Does nothing unless the main lens window is visible. The flag above is cleared in every
	// case.
	if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
	    rvf_setting_main_lens_layout_full.setVisibility(View.GONE);
	    rvf_main_lens_btn_save.setEnabled(false);

	    // The current main lens is compared case-insensitively. "Front" gives yaw 180, and any
	    // other value, including "Rear", gives yaw 0.
	    if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
		mUiVector.hcYaw = 180;
		rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
		rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);

	    } else {
		mUiVector.hcYaw = 0;
		rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
		rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
	    }

	    if (mLvbSurface != null) {
		// A reset restores only the select mode, clears the UI-movement flag, hides the reset view
		// and resets the surface property.
		if (reset) {
		    if (mLiveScreenParam != null)
			mSelectMode = mLiveScreenParam.getSelectMode();
		    mIsAnyUIMovmentHappens = false;
		    setResetViewVisibility(View.GONE);
		    resetRVFSurfaceProperty();
		} else {
		    // Only the zoom, angle, scale and 3D fields are restored from the saved vector. hcYaw
		    // is not copied, so the yaw chosen from the main lens above survives the restore.
		    if (mLiveScreenParam != null) {// Restore Previous Data
			Trace.d(TAG, "==> A : Hide main lens and restore previous data");
			GLVectorEvent temp = mLiveScreenParam.getGlVectorEvent();
			mUiVector.isZoom = temp.isZoom;
			mUiVector.angleX = temp.angleX;
			mUiVector.angleY = temp.angleY;
			mUiVector.fScale = temp.fScale;
			mUiVector.fScaleCenterX = temp.fScaleCenterX;
			mUiVector.fScaleCenterY = temp.fScaleCenterY;
			mUiVector.is3DModel = temp.is3DModel;
			mSelectMode = mLiveScreenParam.getSelectMode();
		    }

		    mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
		}
	    }

	    if (mLvbSurface != null) {
		// Resets the surface to full size with zero margins, undoing any layout used while the
		// lens window was open.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMarginStart(0);
		params.setMarginEnd(0);
		params.setMargins(0, 0, 0, 0);
		mLvbSurface.setLayoutParams(params);
	    }

	    resizeBottomPanel();
	}
    }

    public void setLVBLayoutComponentVisibility(int visibility) {
	Trace.d(TAG, "==> A : setLVBLayoutComponentVisibility : " + visibility);
	// The views are not bound until the layout is loaded, so touching them earlier would fail.
	if (isAllComponentLoaded == false) {
	    Trace.d(TAG, "==> A : Layout is not loaded. Return from show or hide main gui ...");
	    return;
	}

	if (visibility == View.VISIBLE) {
	    // Mode 1 is set by setLiveBroadcastStartUI. Coming back to the main GUI from that mode
	    // applies the end UI before the mode is reset to 0.
	    if (LVBGUIMode.getCurrentMode() == 1) {
		setLiveBroadcastEndUI();
	    }
	    LVBGUIMode.setCurrentMode(0);
	    lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
	    lvb_main_screen_component_layout.requestFocus();
	} else {
	    Trace.d(TAG, "==> A : All main gui component will hide now ...");
	    // Mode 7 marks the state where all main GUI components are hidden.
	    LVBGUIMode.setCurrentMode(7);
	    lvb_setting_layout.setVisibility(View.GONE);
	    // false restores the previously saved view instead of resetting the surface.
	    hideMainLensSettingWindow(false);
	    if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.VISIBLE) {
		rvf_setting_lvb_privacy_setting_layout.setVisibility(View.GONE);
	    }
	    if (lvb_sns_settings_layout.getVisibility() == View.VISIBLE) {
		lvb_sns_settings_layout.setVisibility(View.GONE);
	    }
	    lvb_main_screen_component_layout.setVisibility(View.GONE);
	    lvb_record_layout.setVisibility(View.GONE);
	}

    }

    private void setLiveBroadcastStartUI(boolean isStart) {
	Trace.d(TAG, "==> A : LVB Will start now. So recored window will show ....");
	LVBGUIMode.setCurrentMode(1);
	// Uses the cached count fields, which must all be non-null numeric strings by now or
	// updateStatisticsData throws.
	updateStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount,
		mSadCount, mAngryCount, mScaredCount, mSickCount,
		mThankfulCount, mViewerCount);

	setResetViewVisibility(View.VISIBLE);
	lvb_broadcast_stop_button.setEnabled(true);
	lvb_top_button_panel.setVisibility(View.GONE);
	lvb_indicator_layout.setVisibility(View.VISIBLE);
	lvb_broadcast_button.setVisibility(View.GONE);
	lvb_record_layout.setVisibility(View.VISIBLE);
	lvb_broadcst_title_lay.setVisibility(View.GONE);
	lvb_main_live_logo.setVisibility(View.GONE);

	lvb_rec_time.setText(getTimeFormat(mDeviceController.getMovieRecordTime()));
	// isStart decides whether the elapsed-time row is visible. The rest of the recording layout is
	// shown either way.
	if (isStart)
	    lvb_record_time_lay.setVisibility(View.VISIBLE);
	else
	    lvb_record_time_lay.setVisibility(View.GONE);

	lvb_switch_lens_lay.setVisibility(View.GONE);
	lvb_view_type_lay.setVisibility(View.GONE);
    }

    private void setLiveBroadcastEndUI() {

	Trace.d(TAG, "==> A : LVB Will start now. So recored window will show ....");

	lvb_broadcast_stop_button.setEnabled(false);
	lvb_top_button_panel.setVisibility(View.VISIBLE);
	// The battery level must be an integer string, or parseInt throws.
	setBatteryIconLevel(Integer.parseInt(mDeviceController.getBatteryLevel()));
	setResetViewVisibility(View.VISIBLE);
	lvb_indicator_layout.setVisibility(View.VISIBLE);
	lvb_broadcast_button.setVisibility(View.VISIBLE);
	lvb_record_layout.setVisibility(View.GONE);
	lvb_record_time_lay.setVisibility(View.GONE);
	lvb_broadcst_title_lay.setVisibility(View.VISIBLE);
	lvb_main_live_logo.setVisibility(View.VISIBLE);

	// The timer is stopped before the record time is read, so the shown time is the final value.
	stopLiveBroadcastRecordTimeCount();

	lvb_rec_time.setText(getTimeFormat(mDeviceController.getMovieRecordTime()));

	// The switch-lens control is shown only for service types 1, 3 and 4. This method only makes
	// it visible and never hides it.
	if (mLiveServiceType == 1 || mLiveServiceType == 3
		|| mLiveServiceType == 4) {
	    lvb_switch_lens_lay.setVisibility(View.VISIBLE);
	}

	String lSwitchLensValue = mDeviceController.getSwitchLensValue();
	// ENGLISH keeps the upper-casing independent of the device locale, so "dual" always matches
	// "DUAL".
	if (lSwitchLensValue.toUpperCase(Locale.ENGLISH).contains("DUAL")) {
	    lvb_view_type_lay.setVisibility(View.VISIBLE);
	}
	lvb_live_share_btn.setEnabled(false);
    }

    private void updateStatisticsData(String likeCount, String dislikeCount, String loveCount,
				      String wowCount, String hahaCount, String sadCount,
				      String angryCount, String scaredCount, String sickCount,
				      String thankfulCount, String strViewerCount) {
	String liveViewerCount;

	// Counts are shortened by digit count alone: "999" stays "999", "1500" becomes "1K", and any
	// count of five or more digits, such as "23456" or "250000", becomes "10K". Every argument
	// must be non-null, or length() throws.
	liveViewerCount = (strViewerCount.length() == 4) ? "1K" : (strViewerCount.length() >= 5) ? "10K" : strViewerCount;
	likeCount = (likeCount.length() == 4) ? "1K" : (likeCount.length() >= 5) ? "10K" : likeCount;
	dislikeCount = (dislikeCount.length() == 4) ? "1K" : (dislikeCount.length() >= 5) ? "10K" : dislikeCount;
	loveCount = (loveCount.length() == 4) ? "1K" : (loveCount.length() >= 5) ? "10K" : loveCount;
	wowCount = (wowCount.length() == 4) ? "1K" : (wowCount.length() >= 5) ? "10K" : wowCount;
	hahaCount = (hahaCount.length() == 4) ? "1K" : (hahaCount.length() >= 5) ? "10K" : hahaCount;
	sadCount = (sadCount.length() == 4) ? "1K" : (sadCount.length() >= 5) ? "10K" : sadCount;
	angryCount = (angryCount.length() == 4) ? "1K" : (angryCount.length() >= 5) ? "10K" : angryCount;
	scaredCount = (scaredCount.length() == 4) ? "1K" : (scaredCount.length() >= 5) ? "10K" : scaredCount;
	sickCount = (sickCount.length() == 4) ? "1K" : (sickCount.length() >= 5) ? "10K" : sickCount;
	thankfulCount = (thankfulCount.length() == 4) ? "1K" : (thankfulCount.length() >= 5) ? "10K" : thankfulCount;

	//Update Screen
	lvb_live_like_cnt.setText(likeCount);
	lvb_live_dislike_cnt.setText(dislikeCount);
	lvb_live_viewer_cnt.setText(liveViewerCount);

	VoiceAssistantUtil.set(lvb_live_like_cnt, likeCount + ", " + getString(R.string.MSS_LIKES));
	VoiceAssistantUtil.set(lvb_live_dislike_cnt, dislikeCount + ", " + getString(R.string.MSS_DISLIKES));
	VoiceAssistantUtil.set(lvb_live_viewer_cnt, liveViewerCount + ", " + getString(R.string.MSS_VIEWERS));

	// The raw count is parsed, as the shortened "1K"/"10K" form is not a number
	int maxViewer = 0;
	// A non-numeric viewer count throws NumberFormatException here, after the like, dislike and
	// viewer views have already been updated. mMaxViewersCnt only ever grows, so it holds the
	// highest count seen.
	maxViewer = Integer.parseInt(strViewerCount);
	if (mMaxViewersCnt < maxViewer)
	    mMaxViewersCnt = maxViewer;

	// Type 3 fills the fb reaction views and type 2 fills the vr like and dislike views. Other
	// types only update the shared like, dislike and viewer views above.
	if (mLiveServiceType == 3) {
	    lvb_live_fb_viewer_cnt.setText(liveViewerCount);
	    lvb_live_fb_like_cnt.setText(likeCount);
	    lvb_live_fb_love_cnt.setText(loveCount);
	    lvb_live_fb_haha_cnt.setText(hahaCount);
	    lvb_live_fb_wow_cnt.setText(wowCount);
	    lvb_live_fb_sad_cnt.setText(sadCount);
	    lvb_live_fb_angry_cnt.setText(angryCount);
	} else if (mLiveServiceType == 2) {
	    lvb_live_vr_dislike.setText(dislikeCount);
	    lvb_live_vr_like.setText(likeCount);
	}
    }

    private void saveStatisticsData(String likeCount, String dislikeCount, String loveCount,
				    String wowCount, String hahaCount, String sadCount,
				    String angryCount, String scaredCount, String sickCount,
				    String thankfulCount, String viewerCount) {
	// Nothing is saved while the configuration manager is null. Each value is written in its own
	// edit and apply.
	if (mConfigurationManager != null) {
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_like_count", likeCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_dislike_count", dislikeCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_love_count", loveCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_wow_count", wowCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_haha_count", hahaCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_sad_count", sadCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_angry_count", angryCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_scared_count", scaredCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_sick_count", sickCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_thankful_count", thankfulCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_viewer_count", viewerCount).apply();
	}
    }

    /**
     * Hides the recording controls and both logos while chat is in front.
     * showRecordingMenuByChatButton brings them back.
     */
    private void hideRecordingMenuByChatButton() {
	Trace.d(TAG, "==> A : LVB : hideRecordingMenuByChatButton ....");
	setResetViewVisibility(View.GONE);
	lvb_top_button_panel.setVisibility(View.GONE);
	lvb_indicator_layout.setVisibility(View.GONE);
	lvb_broadcast_button.setVisibility(View.GONE);
	lvb_record_layout.setVisibility(View.GONE);
	lvb_broadcst_title_lay.setVisibility(View.GONE);
	lvb_switch_lens_lay.setVisibility(View.GONE);
	lvb_view_type_lay.setVisibility(View.GONE);
	lvb_live_logo.setVisibility(View.GONE);
	lvb_main_live_logo.setVisibility(View.GONE);
    }

    public void showRecordingMenuByChatButton() {
	Trace.d(TAG, "==> A : LVB : showRecordingMenuByChatButton ....");
	setResetViewVisibility(View.VISIBLE);
	lvb_broadcast_stop_button.setEnabled(true);
	lvb_top_button_panel.setVisibility(View.GONE);
	lvb_indicator_layout.setVisibility(View.VISIBLE);
	lvb_broadcast_button.setVisibility(View.GONE);
	lvb_record_layout.setVisibility(View.VISIBLE);
	lvb_broadcst_title_lay.setVisibility(View.GONE);

	lvb_rec_time.setText(getTimeFormat(mDeviceController.getMovieRecordTime()));

	lvb_switch_lens_lay.setVisibility(View.GONE);
	lvb_view_type_lay.setVisibility(View.GONE);

	lvb_live_logo.setVisibility(View.VISIBLE);
	lvb_main_live_logo.setVisibility(View.VISIBLE);
	// Reopening the recording menu from chat also clears the unread chat count.
	clearUnReadChatMsg();
    }

    private void startLiveBroadcastRecordTimeCount() {
	Trace.d(TAG, "==> A : LiveBroadcast time count will Start now..");
	// A timer is created only when none exists, so repeated calls never start a second one.
	if (mLiveBroadcastRecordTime == null) {
	    Trace.d(TAG, "==> A : recordTimer is now starting ..");
	    long lCurrentTime = 0;
	    lCurrentTime = Long.parseLong(mDeviceController.getMovieRecordTime());
	    lCurrentTime += 1;
	    mDeviceController.setMovieRecordTime("" + lCurrentTime);
	    isUpdateTimerMsg = true;
	    // The timer starts from the stored record time plus one, and that value is also written
	    // back to the device controller. For example, a stored "41" becomes "42" in both places.
	    mLiveBroadcastRecordTime = new Timer(msgHandler, 139, Long.parseLong(mDeviceController.getMovieRecordTime()), 200);
	    mLiveBroadcastRecordTime.start();
	}
    }

    private void stopLiveBroadcastRecordTimeCount() {
	Trace.d(TAG, "==> A : LiveBroadcast time count will stop now..");
	// The flag is cleared before the interrupt, and the field is nulled so a later start can
	// create a new timer.
	if (mLiveBroadcastRecordTime != null) {
	    Trace.d(TAG, "==> A : mLiveBroadcastRecordTime will stop now ...");
	    isUpdateTimerMsg = false;
	    mLiveBroadcastRecordTime.interrupt();
	    mLiveBroadcastRecordTime = null;

	}
    }

    private void setMsgHandler() {
	msgHandler = new MySetMsgHandler(this);
    }

    public Handler getMsgHandler() {
	Trace.d(TAG, "==> A : Get Msg Handler : " + ((msgHandler != null) ? "Active" : "null"));
	return msgHandler;
    }

    /**
     * Converts a count of seconds into HH:MM:SS. For example, "3725" gives "01:02:05". Hours are
     * not capped, so 360000 gives "100:00:00". A non-numeric string throws.
     */
    private String getTimeFormat(String mNum) {
	String mFormatedTime = "";
	int mTempNum = Integer.parseInt(mNum);
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", (mTempNum / 3600)) + ":";
	mTempNum = mTempNum % 3600;
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", (mTempNum / 60)) + ":";
	mTempNum = mTempNum % 60;
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", mTempNum);
	Trace.bulkMedia("==> Recording Timer : " + mFormatedTime);
	return mFormatedTime;
    }

    /**
     * Same conversion as the String overload, but it logs through the LVB tag instead of
     * bulkMedia.
     */
    private String getTimeFormat(int toDay) {
	String mNum = String.valueOf(toDay);
	String mFormatedTime = "";
	int mTempNum = Integer.parseInt(mNum);
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", (mTempNum / 3600)) + ":";
	mTempNum = mTempNum % 3600;
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", (mTempNum / 60)) + ":";
	mTempNum = mTempNum % 60;
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", mTempNum);
	Trace.d(TAG, "==> Recording Timer : " + mFormatedTime);
	return mFormatedTime;
    }

    /**
     * Failures are logged and swallowed, so a caller may dismiss an id whether or not it is
     * showing.
     */
    private void dismissDialogPerform(int id) {
	try {
	    dismissDialog(id);
	    removeDialog(id);
	} catch (Exception e) {
	    Trace.d(TAG, "Dialog Dismiss not Performed Properly : " + id);
	    Trace.d(TAG, "Dialog Error : " + e.getMessage());
	    Trace.e(e);
	}
    }

    private void dismissStreamWaitDialog() {
	try {

	    if (isLVBCustomProgressShowing())
		hideLVBCustomProgress();

	} catch (Exception e) {
	    Trace.d(TAG, "Dialog Dismiss not Performed Properly..");
	    Trace.d(TAG, "Dialog Error : " + e.getMessage());
	    Trace.e(e);
	}

    }

    /**
     * Skips showing once the activity is destroyed. Any failure is only logged.
     */
    private void showDialogSafe(int id) {
	try {
	    if (!LiveBroadcast.this.isDestroyed()) {
		Trace.d(TAG, "==>>> showDialogSafe shown : id " + id);
		showDialog(id);
	    }
	} catch (Exception e) {
	    Trace.d(TAG, "Dialog :" + id + " Showing error");
	    Trace.e(TAG, "Error: " + e.getMessage());
	    Trace.e(e);
	}
    }

    private void showNetworkDisconnectDialog() {
	// If the dialog under key 2004 is already showing, repeated disconnect events return here
	// without closing a second time.
	if (mRVFDialogList != null && mRVFDialogList.size() > 0) {
	    RVFCustomDialog customDialog = mRVFDialogList.get(2004);
	    if (customDialog != null && customDialog.isShowing()) {
		Trace.d(TAG, "==> A : Network is Already Disconnced && Msg is Shown ...");
		return;
	    }
	}

	// Every open dialog is dismissed before the close starts.
	removeAllDialog();
	Trace.d(TAG, "==> A : Network is Disconnected && Dialog will be shown ...");

	Trace.d(TAG, "==> A : RVF will Close, because of Network Disconnect ...");
	onCloseNetworkDisconnect();
    }

    private void removeAllDialog() {
	try {
	    if (mRVFDialogList != null) {
		// Entries are dismissed but not removed, so walking by index with keyAt stays stable.
		for (int index = 0; index < mRVFDialogList.size(); index++) {
		    int key = mRVFDialogList.keyAt(index);
		    if (mRVFDialogList.get(key) != null) {
			mRVFDialogList.get(key).dismiss();
			Trace.d(TAG, "==> A : Dialog Dismissed ... : Key : " + key);
		    }
		}
	    }
	} catch (Exception e) {
	    Trace.d(TAG, "Dialog Dismiss Error !! : " + e.getMessage());
	}
    }

}
