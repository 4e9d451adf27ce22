package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VideoSizeParser;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Locale;

public final class LiveBroadcast extends PullService
		implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener,
				RVFCustomDialogProperty, LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener,
				LVBPublisher, View.OnSystemUiVisibilityChangeListener {

	private static final Trace.Tag TAG = Trace.Tag.LVB;
	private TextView lvb_settings_account_mail_txt;
	private TextView lvb_settings_account_static_text;
	private Switch lvb_settings_auto_dim_switch;
	private Switch lvb_settings_auto_save_switch;
	private Switch lvb_settings_auto_correct_angle_switch;
	private TextView lvb_settings_video_size_single_text;
	private TextView lvb_settings_video_size_dual_text;

	private Switch lvb_sns_settings_facebook_switch;
	private Switch lvb_sns_settings_twitter_switch;


	private boolean mISLVBAutoDimSwitchChangeCalled;
	private boolean mIsLVBAutoSaveSwitchChangeCalled;
	private boolean mISLVBAutoCorrectAngleSwitchChangeCalled;
	private boolean mIsLvbSnsFacebookSwitchChangeCalled;
	private boolean mIsLvbSnsTwitterSwitchChangeCalled;


	private int mLiveServiceType;

	private boolean isAllComponentLoaded;


	private boolean isErrorLayShownOnce;


	private ArrayList<String> mSingleResSupportList;

	private static boolean surfaceNeedToRefresh = false;
	private static int surfaceNeedToRefreshTryCount = 0;

	private String mShareAccountEmail;

	private boolean mIsSurfaceReady;
	private boolean mIsLiveSuccessFull;



	private boolean mIsLiveRequestFromResume;
	private LVBGLSurfaceView mLvbSurface;

	private TextView lvb_setting_actionbar_textview ;

	private int mGsimSingleLensSize;
	private int mGsimDualLensSize;
	private int mGsimMainLensValue;

	private LinearLayout lvb_sns_settings_layout;


	private SRVFConfigurationManager mConfigurationManager;

	private LinearLayout lvb_setting_main_lens_layout;
	private TextView lvb_setting_main_lens_value;
	private RelativeLayout rvf_setting_main_lens_layout_full;
	private LinearLayout lvb_single_lens_res_layout_full;
	private LinearLayout lvb_privacy_access;
	private RelativeLayout lvb_full_surface_layout;

	private LinearLayout rvf_setting_lvb_privacy_setting_layout;
	private ImageView rvf_main_lens_radio_front;
	private ImageView rvf_main_lens_radio_rear;

	private ImageButton lvb_view_type_button;

	private TextView lvb_sns_facebook_account_id;
	private TextView lvb_sns_twitter_account_id;

	private boolean mIsVRAppCallLVB;

	private LinearLayout rvf_wb_aqua_lay;
	private View rvf_wb_aqua_lay_view;

	private boolean mIs4KLiveModeOn;

	//GUI Layout Fields
	private RelativeLayout lvb_switch_lens_lay;
	private RelativeLayout lvb_view_type_lay;
	private RelativeLayout lvb_main_live_view_layout_full;
	private LinearLayout lvb_setting_layout;
	private LinearLayout lvb_setting_actionbar_layout;
	private RelativeLayout lvb_main_screen_component_layout;
	private LinearLayout lvb_access_type_layout_click;
	private RelativeLayout lvb_wb_change;
	private RelativeLayout rvf_quick_settings_wb_progress_lay;
	private TextView lvb_wb_txt;
	private LinearLayout lvb_record_layout;
	private RelativeLayout error_lay;
	private TextView lvb_message_count;
	private ImageView lvb_ev_button;
	private ImageView lvb_wb_button;
	private ImageButton lvb_switch_lens_button;




	/**
	 * Applies the layout for LVBGUIMode's current mode. Modes without a case, such as 6, change
	 * nothing beyond the content reload.
	 */
	private void setGUIAccordingToMode(boolean isLiveBroadcast) {
		Trace.d(TAG, "==> A : setGUIAccordingToMode.. : Current Mode : "+LVBGUIMode.getCurrentMode()+" : Is live required : "+isLiveBroadcast);

		// The full surface layout is hidden while the views are reconfigured and shown again at
		// the end, so partial states are never visible.
		lvb_full_surface_layout.setVisibility(View.GONE);
		setContentView(isLiveBroadcast);

		switch (LVBGUIMode.getCurrentMode()) {
			case 0:
				// main screen
				lvb_record_layout.setVisibility(View.GONE);
				lvb_setting_layout.setVisibility(View.GONE);
				lvb_setting_actionbar_layout.setVisibility(View.VISIBLE);
				rvf_setting_main_lens_layout_full.setVisibility(View.GONE);
				lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
				lvb_main_screen_component_layout.requestFocus();
				lvb_message_count.setVisibility(View.GONE);
				break;
				
			case 1:
				setLiveBroadcastStartUI(mIsLiveSuccessFull);
				break;
				
			case 2:
				setSettingsVisibility(View.VISIBLE);
				break;

			case 3:
				// privacy settings
				setSettingsVisibility(View.VISIBLE);
				LVBGUIMode.setCurrentMode(3);
				rvf_setting_lvb_privacy_setting_layout.setVisibility(View.VISIBLE);
				break;

			case 4:
				// main lens settings
				setSettingsVisibility(View.VISIBLE);
				showMainLensPreview(false);
				break;

			case 5:
				// SNS settings
				setSettingsVisibility(View.VISIBLE);
				LVBGUIMode.setCurrentMode(5);
				lvb_sns_settings_layout.setVisibility(View.VISIBLE);
				break;

			case 7:
				setLVBLayoutComponentVisibility(View.GONE);
				break;


		}

		lvb_full_surface_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * Rebuilds every control from the device and stored preferences. isAllComponentLoaded stays
	 * false from here until the end, so it is true only once a full pass has finished. A null
	 * main-lens value, a null board revision aside, or a non-numeric battery level will throw
	 * before that point.
	 */
	private void setContentView(boolean isLiveBroadcast) {

		Trace.d(TAG, "start setContentView : isLiveViewNeed : "+isLiveBroadcast+" : mIsSurfaceReady : "+mIsSurfaceReady+" : mIsLiveRequestFromResume : "+mIsLiveRequestFromResume);
		isAllComponentLoaded = false;
		if(isLiveBroadcast) {
			// Reuses the existing surface only when it is ready and the request did not come from
			// resume. Otherwise the surface is hidden around setRVFStreamingResolution and marked
			// for refresh.
			if(mLvbSurface != null && mIsSurfaceReady && !mIsLiveRequestFromResume) {
				Trace.d(TAG, "==> A : Surface is already ready.. no need reload ");
				setViewTypeWhenLensChange(false);
				glSurfaceChanged();

			} else if(mLvbSurface != null) {
				mIsLiveRequestFromResume = false;

				// These are static, so the refresh state is shared across instances. The retry
				// count restarts on every reload.
				surfaceNeedToRefresh = true;
				surfaceNeedToRefreshTryCount = 0;
				Trace.d(TAG, "==> A : Surface need to Refresh ... ");

				setTimer(20);
				setViewTypeWhenLensChange(false);

				mLvbSurface.setVisibility(View.GONE);

				setRVFStreamingResolution(mLiveServiceType);

				mLvbSurface.setVisibility(View.VISIBLE);

			}
		}

		// Stays 0 if the board revision is missing or unparseable, since parseDouble throws for
		// null and for non-numbers and both are caught. So a bad value also counts as below 0.4
		// and shows the error layout.
		double version=0;
		try {

			version =Double.parseDouble(ReceivedWidgetInfo.getInstance().getBoardRevison());
			Trace.d(TAG, "==> A : Board Version : "+version);
		} catch (Exception e) {
			Trace.d(TAG, "==> A : Exception Occured : Board Vertion Problem : Ver : "+ReceivedWidgetInfo.getInstance().getBoardRevison());
			Trace.d(TAG, "==> A : Error Msg : "+e.getMessage());
		}
		// The error layout is shown at most once per instance. For example, revision "0.3" shows
		// it, and later calls skip it.
		if(!isErrorLayShownOnce) {
			if(version <0.4 ) {
				error_lay.setVisibility(View.VISIBLE);
				setTimer(7);
				isErrorLayShownOnce = true;
			}
		}

		// Live Broadcast Service Type
		if(mLiveServiceType == 1){
			lvb_settings_account_static_text.setText(getString(R.string.MSS_YOUTUBE_ACCOUNT_MBODY_ABB));
		} else if(mLiveServiceType == 2){
			if (DeviceUtil.isJapanModel(this))
				lvb_settings_account_static_text.setText(getString(R.string.DREAM_GALAXY_ACCOUNT_SBODY_JPN));
			else
				lvb_settings_account_static_text.setText(getString(R.string.DREAM_SAMSUNG_ACCOUNT));
		} else if(mLiveServiceType == 3) {
			lvb_settings_account_static_text.setText(getString(R.string.SS_FACEBOOK_ACCOUNT));
		} else if(mLiveServiceType == 4) {
			lvb_settings_account_static_text.setText(getString(R.string.DREAM_WEIBO_ACCOUNT_MBODY_ABB));
		}
	

		// Must run after the service-type branch above, because it overwrites the account label
		// for calls from the VR app.
		if(mIsVRAppCallLVB){
			lvb_setting_actionbar_textview.setText(getString(R.string.DREAM_SAMSUNG_VR));
			lvb_settings_account_static_text.setText(getString(R.string.DREAM_SAMSUNG_VR));
		}

		setMainBtnImageResource(lvb_switch_lens_button);
		setMainBtnImageResource(lvb_ev_button);
		setMainBtnImageResource(lvb_wb_button);
		setMainBtnImageResource(lvb_view_type_button);

		rvf_wb_aqua_lay.setVisibility(View.GONE);
		rvf_wb_aqua_lay_view.setVisibility(View.GONE);
		// The aqua white-balance row is visible only when the WB menu contains "AQUA", compared
		// case-insensitively.
		for(int i = 0; i < mDeviceController.getWBMenuItems().size(); i++){
			if(mDeviceController.getWBMenuItems().get(i).equalsIgnoreCase("AQUA")) {
				rvf_wb_aqua_lay.setVisibility(View.VISIBLE);
				rvf_wb_aqua_lay_view.setVisibility(View.VISIBLE);
				break;
			}
		}

        // Configure EV
		configureEV();



		/* Set a content description which is invoked with On accessibility feature for WB scroll bar */
		rvf_quick_settings_wb_progress_lay.setContentDescription(getResources()
				.getString(R.string.SS_WHITE_BALANCE)
				+ getResources().getString(R.string.SS_SEEK_CONTROL)
				+ lvb_wb_txt.getText());
		setWBTitleOnValueChange();
		VoiceAssistantUtil.set(lvb_wb_change, getResources().getString(R.string.SS_WHITE_BALANCE), getResources().getString(R.string.SS_BUTTON_T_TTS), lvb_wb_txt.getText().toString());

		// Any main-lens value other than "Front" (any case) is treated as rear.
		if(mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
			lvb_setting_main_lens_value.setText(getString(R.string.SS_FRONT_OPT));
			mGsimMainLensValue = R.string.SS_FRONT_OPT;
			rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
			rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
		}else {
			lvb_setting_main_lens_value.setText(getString(R.string.SS_REAR_OPT));
			mGsimMainLensValue = R.string.SS_REAR_OPT;
			rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
			rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
		}


        /* Auto Dim */
		mISLVBAutoDimSwitchChangeCalled = true;
		// The flag is set to true before this block and cleared only where the switch already
		// matches the stored value. CompoundButton.setChecked notifies its listener only on a real
		// change, so the flag stays true exactly when a programmatic callback is coming. Auto dim
		// defaults to on when nothing is stored.
		if(mConfigurationManager.getBoolean("pref_lvb_auto_dim",true)){
			if(lvb_settings_auto_dim_switch.isChecked()){
				mISLVBAutoDimSwitchChangeCalled = false;
			} else {
				lvb_settings_auto_dim_switch.setChecked(true);
			}
		} else {
			if(lvb_settings_auto_dim_switch.isChecked()){
				lvb_settings_auto_dim_switch.setChecked(false);
			} else {
				mISLVBAutoDimSwitchChangeCalled = false;
			}
		}

		/* Auto Save */
		mIsLVBAutoSaveSwitchChangeCalled = true;
		// Same flag rule as auto dim, but auto save defaults to off.
		if(mConfigurationManager.getBoolean("pref_lvb_auto_save",false)){
			if(lvb_settings_auto_save_switch.isChecked()){
				mIsLVBAutoSaveSwitchChangeCalled = false;
			} else {
				lvb_settings_auto_save_switch.setChecked(true);
			}
		} else {
			if(lvb_settings_auto_save_switch.isChecked()){
				lvb_settings_auto_save_switch.setChecked(false);
			} else {
				mIsLVBAutoSaveSwitchChangeCalled = false;
			}
		}

		/* Auto Correct Angle */
		mISLVBAutoCorrectAngleSwitchChangeCalled = true;
		// Same flag rule as auto dim, but auto correct angle defaults to off.
		if(mConfigurationManager.getBoolean("pref_lvb_auto_correct_angle",false)){
			if(lvb_settings_auto_correct_angle_switch.isChecked()){
				mISLVBAutoCorrectAngleSwitchChangeCalled = false;
			} else {
				lvb_settings_auto_correct_angle_switch.setChecked(true);
			}
		} else {
			if(lvb_settings_auto_correct_angle_switch.isChecked()){
				lvb_settings_auto_correct_angle_switch.setChecked(false);
			} else {
				mISLVBAutoCorrectAngleSwitchChangeCalled = false;
			}
		}


		/* Single lens resolution */
		String movieResAfterInit = "";
		// mSingleResSupportList must be non-empty, since its first entry is read as the default
		// even when a value is stored.
		String singleLensResSaved = mConfigurationManager.getString("pref_lvb_single_resolution_default", mSingleResSupportList.get(0));
		movieResAfterInit = singleLensResSaved;
		String dualLensResSaved = mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType);


		// A saved dual resolution of 4096x2048 is replaced by the pre-4K value unless the VR app
		// started the broadcast.
		if(!mIsVRAppCallLVB && "4096x2048".equals(mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType))) {
			dualLensResSaved = mConfigurationManager.getLVBResolutionBefore4K();
		}

		lvb_settings_video_size_single_text.setText(getMovieResolutionString(movieResAfterInit));
		lvb_settings_video_size_dual_text.setText(getMovieResolutionString(dualLensResSaved));
		// When 4K live mode is on, only the label shows 4096x2048. mGsimDualLensSize still comes
		// from dualLensResSaved.
		if(mIs4KLiveModeOn)
			lvb_settings_video_size_dual_text.setText(getMovieResolutionString("4096x2048"));

		mGsimSingleLensSize = getMovieResolutionInt(movieResAfterInit);
		mGsimDualLensSize = getMovieResolutionInt(dualLensResSaved);

        /* Set email id if account is already logged in */

		if(mShareAccountEmail == null || mShareAccountEmail.isEmpty()) {
			if(4==mLiveServiceType) {
				Trace.d(TAG, "==> A : No account is selected set weibo account not login...");
				lvb_settings_account_mail_txt.setText(getString(R.string.MTS_SIGN_IN_BUTTON));
			} else {
				Trace.d(TAG, "==> A : No account is selected set default email...");
				lvb_settings_account_mail_txt.setText(getString(R.string.live_broadcast_default_email_address));
			}
		} else {
			// Weibo shows only the part before '@', so "name@host" is shown as "name". A value
			// without '@' is shown whole.
			if(4==mLiveServiceType && mShareAccountEmail.contains("@")) {
				lvb_settings_account_mail_txt.setText(mShareAccountEmail.substring(0, mShareAccountEmail.indexOf('@')));
			} else {
				lvb_settings_account_mail_txt.setText(mShareAccountEmail);
			}
		}

        //SNS settings
		String snsFacebookaccount = getSNSFacebookAccountName();
		String snsTwitteraccount = getSNSTwitterAccountName();
		if(snsFacebookaccount == null){
			Trace.d(TAG, "==> A : SNS FB account is null");
			setSnsFacebookActive(false);
			lvb_sns_facebook_account_id.setVisibility(View.GONE);
		} else {
			lvb_sns_facebook_account_id.setText(snsFacebookaccount);
			lvb_sns_facebook_account_id.setVisibility(View.VISIBLE);
		}
		if(snsTwitteraccount == null) {
			Trace.d(TAG, "==> A : SNS Twitter account is null");
			setSNSTwitterActive(false);
			lvb_sns_twitter_account_id.setVisibility(View.GONE);
		} else {
			lvb_sns_twitter_account_id.setText(snsTwitteraccount);
			lvb_sns_twitter_account_id.setVisibility(View.VISIBLE);
		}

		// The Facebook share switch is forced off while the broadcast itself goes to service type
		// 3, even if the SNS account is active. In that case the flag is left true after the call.
		if(isSnsFacebookActive() && mLiveServiceType != 3){
			if(!lvb_sns_settings_facebook_switch.isChecked()){
				mIsLvbSnsFacebookSwitchChangeCalled = true;
				lvb_sns_settings_facebook_switch.setChecked(true);
			}
		} else {
			if(lvb_sns_settings_facebook_switch.isChecked()){
				mIsLvbSnsFacebookSwitchChangeCalled = true;
				lvb_sns_settings_facebook_switch.setChecked(false);
			}
		}


		// Unlike Facebook, the Twitter flag is cleared right after setChecked. The change listener
		// runs synchronously inside setChecked, so the flag is only true during that callback.
		if(isSNSTwitterActive()){
			if(!lvb_sns_settings_twitter_switch.isChecked()){
				mIsLvbSnsTwitterSwitchChangeCalled = true;
				lvb_sns_settings_twitter_switch.setChecked(true);
				mIsLvbSnsTwitterSwitchChangeCalled = false;
			}
		} else {
			if(lvb_sns_settings_twitter_switch.isChecked()){
				mIsLvbSnsTwitterSwitchChangeCalled = true;
				lvb_sns_settings_twitter_switch.setChecked(false);
				mIsLvbSnsTwitterSwitchChangeCalled = false;
			}
		}

        /* Show UI according to service type */
		showUIAccordingToServiceType();
		setResetViewVisibility(View.VISIBLE);
		isAllComponentLoaded = true;
		setBatteryIconLevel(Integer.parseInt(mDeviceController
				.getBatteryLevel()));
		lvb_full_surface_layout.setVisibility(View.VISIBLE);
		lvb_main_live_view_layout_full.setVisibility(View.VISIBLE);
		setTimer(9);

	}

	/**
	 * A string id of 0 means the parser has no resource for this size, so the parser's own text is
	 * used instead.
	 */
	private String getMovieResolutionString(String strType){
		VideoSizeParser parser = new VideoSizeParser(strType);
		int stringId = parser.getStringId();
		String translatetedVideoSize = null;
		if(stringId != 0) {
			translatetedVideoSize = getString(stringId);
		} else {
			translatetedVideoSize = parser.getTranslateString();
		}
		return translatetedVideoSize;
	}

	/**
	 * Service type 2 hides lens switching and single-lens resolution. Other types show both, and
	 * unknown types leave every view untouched.
	 */
	private void showUIAccordingToServiceType() {
		Trace.d(TAG, "==> A : showUIAccordingToServiceType : Current Service Type : "+mLiveServiceType);
		if(mLiveServiceType == 1) {

			lvb_switch_lens_lay.setVisibility(View.VISIBLE);
			// Locale.ENGLISH keeps the uppercase match independent of the device locale. The
			// view-type row is only ever hidden here and never shown again.
			if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")){
				lvb_view_type_lay.setVisibility(View.GONE);
			}
			lvb_access_type_layout_click.setVisibility(View.VISIBLE);
			lvb_privacy_access.setVisibility(View.VISIBLE);
			lvb_setting_main_lens_layout.setVisibility(View.VISIBLE);
			lvb_single_lens_res_layout_full.setVisibility(View.VISIBLE);

		} else if(mLiveServiceType == 2) {
			lvb_switch_lens_lay.setVisibility(View.GONE);
			if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")){
				lvb_view_type_lay.setVisibility(View.GONE);
			}
			lvb_access_type_layout_click.setVisibility(View.VISIBLE);
			lvb_privacy_access.setVisibility(View.VISIBLE);
			lvb_setting_main_lens_layout.setVisibility(View.VISIBLE);
			lvb_single_lens_res_layout_full.setVisibility(View.GONE);

		} else if(mLiveServiceType == 3) {

			lvb_switch_lens_lay.setVisibility(View.VISIBLE);
			if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")){
				lvb_view_type_lay.setVisibility(View.GONE);
			}
			lvb_access_type_layout_click.setVisibility(View.VISIBLE);
			lvb_privacy_access.setVisibility(View.VISIBLE);
			lvb_setting_main_lens_layout.setVisibility(View.VISIBLE);
			lvb_single_lens_res_layout_full.setVisibility(View.VISIBLE);

		} else if(mLiveServiceType == 4) {

			lvb_switch_lens_lay.setVisibility(View.VISIBLE);
			if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")){
				lvb_view_type_lay.setVisibility(View.GONE);
			}
			lvb_access_type_layout_click.setVisibility(View.VISIBLE);
			lvb_privacy_access.setVisibility(View.VISIBLE);
			lvb_setting_main_lens_layout.setVisibility(View.VISIBLE);
			lvb_single_lens_res_layout_full.setVisibility(View.VISIBLE);

		}
		
	}

	/**
	 * Counts a network that is still connecting as connected. Returns false when there is no
	 * active network.
	 */
	public boolean isInternetConnected(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo atwork = cm.getActiveNetworkInfo();
		if (atwork != null) {
			return atwork.isConnectedOrConnecting();
		}

		return false;
	}

	private boolean isInternetAvailable(String url) {
		if(TextUtils.isEmpty(url)) {
			return false;
		}else {
			try {
				// This performs a DNS lookup and blocks, so it cannot run on the Android main
				// thread.
				InetAddress hostAddress = InetAddress.getByName(url);
				if (hostAddress.equals("")) {
					return false;
				} else {
					return true;
				}
			} catch (IOException e) {
				Trace.d(TAG, e.getMessage());
				return false;
			}
		}
	}


}
