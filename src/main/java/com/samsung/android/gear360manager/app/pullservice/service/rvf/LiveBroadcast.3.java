package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.config.RestartItem;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveEventListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.sec.lvb.manager.ILVBManager;
import java.util.Locale;

/**
 * Live-broadcast screen: creates, updates, starts and stops a streaming event through
 * LiveEventManager, keeps the live statistics counts in SRVFConfigurationManager, and handles 4K
 * mode and the lens view type.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty,
                                                                LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener, LVBPublisher,
                                                                View.OnSystemUiVisibilityChangeListener {
	
	
	private ImageView lvb_broadcast_button;
	private CustomEditText lvb_broadcast_owner;

	private ImageView lvb_broadcast_stop_button;
	
	
	private boolean mIs4KLiveBroadCast;
	private boolean neverShowDialogFromVR;
	private RelativeLayout lvb_view_type_lay;

	private LVBGLSurfaceView mLvbSurface;
	private MediaController mMediaController;

	private static final Trace.Tag TAG = Trace.Tag.LVB;

	private Dialog dialogFromVR;
	private boolean mIs4KLiveModeOn;

	private SRVFConfigurationManager mConfigurationManager;

	
	private boolean isLensChanged = false;
	private int mSelectMode;
	

	
	private boolean mIsShowDialog4K = false;
	private String mResolutionBefore4K;

	private static boolean surfaceNeedToRefresh = false;

	private RestartItem mBroadcastRestartItem;
	private boolean mIsLiveSuccessFull;
	private boolean isCalledForLVB;
	private boolean isLVBStopCalled;
	private boolean mIsLVBCallFromUser;
	private boolean isStopProcessRunning;
	private boolean mIsLiveEventRestartRequired;
	private int mLiveServiceType;
	private boolean isRecordingModeOnForLVB;
	private boolean mIsLVBStopFromUser;
	private boolean mIsLVBStopAllowFromUser;
	private boolean mIsStateMediaMuxerError;
	private String mVideoDurationStr;
	private LiveEventListener mLiveEventListener;

	@Override
	public boolean getIs4KLiveModeOn(){

		return mIs4KLiveModeOn;
	}


	/**
	 * "DUAL" is tested before "SINGLE". A dual lens with an unknown view type keeps mode 0. A lens
	 * value with neither word leaves mSelectMode and the layout visibility unchanged.
	 */
	private void setViewTypeWhenLensChange(boolean argIsLensChanged) {

		isLensChanged = argIsLensChanged;

		if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
			mSelectMode = 0;

			if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR")) {
				mSelectMode = 1;
			}else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC")) {
				mSelectMode = 0;
			}else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL")) {
				mSelectMode = 3;
			}else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED")) {
				mSelectMode = 6;
			}else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND")) {
				mSelectMode = 7;
			}

			// The view-type selector is shown only for dual lens and hidden for single lens.
			lvb_view_type_lay.setVisibility(View.VISIBLE);

		}else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
			mSelectMode = 4;
			lvb_view_type_lay.setVisibility(View.GONE);
		}

		Trace.d(TAG, "==> A : setViewTypeWhenLensChange : mSelectMode: " + mSelectMode); // For debugging ..


	}

	
	private void initializeDialogFromVR(){
		
		dialogFromVR = new Dialog(LiveBroadcast.this, R.style.Theme_Default_DetailsDialog);
		// requestFeature must run before setContentView, or the window rejects the feature
		// request.
		dialogFromVR.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogFromVR.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogFromVR.setContentView(R.layout.rvf_custom_dialog3);

		TextView textmessage = (TextView) dialogFromVR.findViewById(R.id.rvf_header);
		textmessage.setText(getString(R.string.DREAM_WELCOME_TO_4K_LIVE_BROADCAST_PHEADER));
		textmessage = (TextView) dialogFromVR.findViewById(R.id.rvf_body);
		textmessage.setText(getString(R.string.DREAM_WHEN_BROADCASTING_IN_4096_X_2048_LIVE_PREVIEW_IS_DISPLAYED_UNSTITCHED_AND_BROADCAST_TIME_MAY_BE_LIMITED));

		dialogFromVR.setCanceledOnTouchOutside(false);

		dialogFromVR.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "never show" choice is saved only when the box is ticked and the positive
				// button is pressed. The negative button is hidden, so that is the only way to
				// close the dialog.
				if(((CheckBox) dialogFromVR.findViewById(R.id.rvf_noticecheckbox)).isChecked()){
					neverShowDialogFromVR = true;
					CMSharedPreferenceUtil.put(getApplicationContext(), "NEVER_SHOW_DIALOG_FROM_VR", neverShowDialogFromVR);
				} 
				dialogFromVR.dismiss();
			}
		});
		dialogFromVR.findViewById(R.id.negative_button).setVisibility(View.GONE);		
	}

	private void setBluetoothDisable() {


		BluetoothAdapter mBluetoothAdapter1 = BluetoothAdapter.getDefaultAdapter();

		// The adapter is turned off only if it is on. Otherwise the call only logs.
		if (mBluetoothAdapter1.isEnabled()) {
			mBluetoothAdapter1.disable();
			Trace.d(TAG, "==> A : Disable Bluetooth Adapter...");
		} else {
			Trace.d(TAG, "==> A : Unable to Disable Bluetooth Adapter...");
		}
	}
	
	
	/*************************************************************************************************
	 * - Returns the stored broadcast RestartItem.
	 *************************************************************************************************/
	
	private RestartItem getRestartItem(){

		return mBroadcastRestartItem;

	}

	
	/*************************************************************************************************
	 * - Get latest viewer count value.
	 *************************************************************************************************/
	
	
	
	public String getCurrentViewerCount(){

		// The count strings are read from configuration, with "0" when the key is absent. The
		// other counters below follow the same rule.
		return mConfigurationManager.getString("pref_lvb_statistics_item_viewer_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest like count value.
	 *************************************************************************************************/
	
	
	public String getCurrentLikeCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_like_count", "0");
	}

	/*************************************************************************************************
	 * - Get latest dislike count value.
	 *************************************************************************************************/
	
	
	public String getCurrentDisLikeCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_dislike_count", "0");
	}

	/*************************************************************************************************
	 * - Get latest Love count value.
	 *************************************************************************************************/
	
	
	public String getCurrentLoveCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_love_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Wow count value.
	 *************************************************************************************************/
	
	
	public String getCurrentWowCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_wow_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Haha count value.
	 *************************************************************************************************/
	
	
	public String getCurrentHahaCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_haha_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Sad count value.
	 *************************************************************************************************/
	
	
	public String getCurrentSadCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_sad_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Angry count value.
	 *************************************************************************************************/
	
	
	public String getCurrentAngryCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_angry_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Scared count value.
	 *************************************************************************************************/
	
	
	public String getCurrentScaredCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_scared_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Sick count value.
	 *************************************************************************************************/
	
	
	public String getCurrentSickCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_sick_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Thankful count value.
	 *************************************************************************************************/
	
	
	public String getCurrentThankfulCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_thankful_count", "0");

	}

	/**
	 * Returns null when no LiveEventManager exists.
	 */
	public ILVBManager getLVBManager(){
		if (mLiveEventManager != null)	
			return mLiveEventManager.getLVBManager();
		
		return null;
	}
	
	
	private LiveEventManager mLiveEventManager;

	public LiveEventManager getLiveEventManager() {
		return mLiveEventManager;
	}

	private String mLiveWatchURL;
	private String mLiveRtmpUrl = null;


	private String mLikeCount;
	private String mDislikeCount;
	private String mLoveCount;
	private String mWowCount;
	private String mHahaCount;
	private String mSadCount;
	private String mAngryCount;
	private String mScaredCount;
	private String mSickCount;
	private String mThankfulCount;
	private String mViewerCount;
	
	private boolean mIsPostSNSDialogAlreadyShownOnce = false;
	private AlertDialog mSNSMessageDialog;

	
	/*************************************************************************************************
	 * - Returns the RTMP URL of the live event.
	 *************************************************************************************************/
	private String getLiveRtmpUrl(){
		Trace.d(TAG, "==> A : LVB : Get LiveRtmpUrl : " + mLiveRtmpUrl);

		return mLiveRtmpUrl;
	}
	

	/*************************************************************************************************
	 * - Returns the url of the live watching page.
	 *************************************************************************************************/
	public String getLiveWatchURL() {

		Trace.d(TAG, "==> A : LVB : Get mLiveWatchURL : " + mLiveWatchURL);

		return mLiveWatchURL;

	}
	
	/**
	 * Live state 1 is what this class treats as "creating". State 2 is "created, waiting for
	 * start" and state 0 is "free to create".
	 */
	private boolean isCreatingLiveEvent() {

		if(mLiveEventManager.getLiveState() == 1) {
			return true;
		}
		
		return false;
	}

	private boolean isCreatedLiveEvent() {

		if(mLiveEventManager.getLiveState() == 2) {
			Trace.d(TAG, "==> A : Event already created, waiting for start..");
			return true;
		}
		
		Trace.d(TAG, "==> A : Event is not created..");
		
		return false;
	}
	
	private boolean isReadyToCreateNewEvent() {

		if(mLiveEventManager.getLiveState() == 0) {
			Trace.d(TAG, "==> A : Event is not created..");
			return true;
		}
		Trace.d(TAG, "==> A : Event is busy now .. : " + mLiveEventManager.getLiveState());
		
		return false;
	}
	
	/**
	 * Checks run in a fixed order: a created event is updated and started, an event still being
	 * created is only flagged for start, and a free state creates a new one. Any other state does
	 * nothing.
	 */
	public void checkAndStartLive() {
		
		Trace.d(TAG, "==> A : checkAndStartLive");
		
		if(isCreatedLiveEvent()) {
			Trace.d(TAG, "==> A : Event is already created. Update and start Event ..");
			updateLiveEvent();
		} else if(isCreatingLiveEvent()) {
			Trace.d(TAG, "==> A : Event is Creating. Will start Shortly");
			// Facebook or Twitter sharing, unless Facebook privacy is "only me", shows the post
			// dialog first and defers the start until that dialog is handled.
			if (((isSnsFacebookActive() || isSNSTwitterActive()) && true)  &&
					!this.isFaceBookPrivacyOnlyMe() && !mIsPostSNSDialogAlreadyShownOnce) {
				showPostSNSMessageDialog();
				return;
			} else {
				// Creation is still in flight, so this only marks the start as user-requested and
				// posts message 55 rather than starting anything.
				mIsLVBCallFromUser = true;
				doAction(57, "Start_NA");

				postHandlerMSG(55);

			}

			return;
			
		} else if(isReadyToCreateNewEvent()) {
			Trace.d(TAG, "==> A : Event is not created. Create event first ..");
			
			createLiveEvent(true);
			
			return;
		} else {
			Trace.d(TAG, "==> A : Unable to start a event. Try again later ..");
		}
		
		return;
	}
	
	
	/**
	 * Only service type 3 with privacy "private" (case-insensitive) counts. Every other service
	 * returns false.
	 */
	private boolean isFaceBookPrivacyOnlyMe() {
		Trace.d(TAG, "isFaceBookPrivacyOnlyMe: LiveEventUtils.SERVICE_FACEBOOK :3 getPrivacyType().equalsIgnoreCase(ILVBManager.PRIVACY_PRIVATE) : " + getPrivacyType().equalsIgnoreCase("private"));
		// Service type 3 is Facebook
		return (mLiveServiceType == 3) && getPrivacyType().equalsIgnoreCase("private");
	}

		
	private boolean mIsLiveURLCreated = false;
	
	/*************************************************************************************************
	 * - Set RTMP url creation flag value.
	 *************************************************************************************************/
	private void setIsLiveURLCreated(boolean isLiveURLCreated){

		mIsLiveURLCreated = isLiveURLCreated;

	}

	

	private void setLiveRtmpUrlForMuxer(){

			Trace.d(TAG, "==> A : LVB : setLiveRtmpUrlForMuxer : " + getLiveRtmpUrl());
			// The RTMP URL reaches the muxer only if the surface exists. Otherwise it is silently
			// skipped.
			if(mLvbSurface != null)
				mLvbSurface.setLiveRtmpUrl(getLiveRtmpUrl());
	}
	

	/*************************************************************************************************
	 * - Code to start the live broadcast process.
	 * - Checks the network, shows the SNS post dialog when needed, sets the broadcast title,
	 * - resets the live statistics and creates the broadcast event.
	 *************************************************************************************************/
	public void createLiveEvent() {

		Trace.d(TAG, "==> A : LVB : Live broadcast will start now ... : " + mIsLVBCallFromUser);
		
		if (getNetworkManager().getNetworkState(this) == null) {
			Trace.d(TAG, "==> A : Network is not connected ...");
			doProcessNetworkState(6);

			return;
		}

		
		
		if(mLiveEventManager == null) {
			Trace.d(TAG, "==> A : LVB : Live broadcast mLiveEventManager is null. Will exit ...");
			return;
		}
		
		// Service type 4 is YouTube
		if(mIsLVBCallFromUser && mLiveServiceType != 4) {
			if (((isSnsFacebookActive() || isSNSTwitterActive()) && true)
					&& !isFaceBookPrivacyOnlyMe() && !mIsPostSNSDialogAlreadyShownOnce) {
				// Cleared before the dialog opens, so a later call is not taken as a user start
				// until the user acts again.
				mIsLVBCallFromUser = false;
				showPostSNSMessageDialog();
				return;
			}
		} else {
			if (mSNSMessageDialog != null && mSNSMessageDialog.isShowing()) {
				Trace.d(TAG, "==> A : LVB : SNS or Share dialog is showing. Do not process ...");
				mIsLVBCallFromUser = false;
				return;
			}
		}
		
		// An empty owner field gives the default title. Otherwise the title comes from the
		// configuration for the current service type, not from the field text.
		if(lvb_broadcast_owner.getText().toString().isEmpty()) {
			mLiveEventManager.setBroadCastTitle(getDefaultTitleText());
		} else {
			mLiveEventManager.setBroadCastTitle(mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType));
		}
		
		// Saving runs after clearing, so whatever clearLiveStatisticsData leaves in the count
		// fields is what gets stored.
		clearLiveStatisticsData();
		
		saveStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount, mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mViewerCount);


	
	Trace.d(TAG, "==> A : Show LiveBroadcast MSG ..");
		
		// The start action and message 53 are sent only for user-driven starts. The event is
		// created in either case.
		if(mIsLVBCallFromUser) {
			doAction(57,
					"Start_NA");
			
			postHandlerMSG(53);

		}

		// Dual-lens is decided by the switch-lens value containing "DUAL". Locale.ENGLISH keeps
		// upper-casing independent of the device locale.
		mLiveEventManager.createBroadCastEvent(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL"));

		return;
	}


	public void createLiveEvent(boolean isFromUserClick) {

		Trace.d(TAG, "==> A : LVB : Live broadcast will start now ... : " + isFromUserClick);

		if (getNetworkManager().getNetworkState(this) == null)
		{
			Trace.d(TAG, "==> A : Network is not connected ...");
			doProcessNetworkState(6);

			return;
		}

		if(mLiveEventManager == null) {
			Trace.d(TAG, "==> A : LVB : Live broadcast mLiveEventManager is null. Will exit ...");
			return;
		}

		mIsLVBCallFromUser = isFromUserClick;

		if(mIsLVBCallFromUser && mLiveServiceType != 4) {
			if (((isSnsFacebookActive() || isSNSTwitterActive()) && true)
					&& !isFaceBookPrivacyOnlyMe() && !mIsPostSNSDialogAlreadyShownOnce)
			{
				mIsLVBCallFromUser = false;
				showPostSNSMessageDialog();
				return;
			}
		} else {
			if (mSNSMessageDialog != null && mSNSMessageDialog.isShowing())
			{
				Trace.d(TAG, "==> A : LVB : SNS or Share dialog is showing. Do not process ...");
				mIsLVBCallFromUser = false;
				return;
			}
		}



		if(lvb_broadcast_owner.getText().toString().isEmpty()) {
			mLiveEventManager.setBroadCastTitle(getDefaultTitleText());
		} else {
			mLiveEventManager.setBroadCastTitle(mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType));
		}

		clearLiveStatisticsData();

		saveStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount, mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mViewerCount);

		Trace.d(TAG, "==> A : Show LiveBroadcast MSG ..");

		if(mIsLVBCallFromUser) {
			doAction(57,
					"Start_NA");

			postHandlerMSG(53);

		}

		mLiveEventManager.createBroadCastEvent(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL"));

		return;
	}

	/**
	 * Unlike createLiveEvent, the SNS dialog check here does not exclude YouTube.
	 * mIsLiveSuccessFull is reset before the manager null check.
	 */
	private void updateLiveEvent() {

		Trace.d(TAG, "==> A : update Live Event ..");
		
		if (getNetworkManager().getNetworkState(this) == null) {
			Trace.d(TAG, "==> A : Network is not connected ...");
			doProcessNetworkState(6);

			return;
		}

		mIsLiveSuccessFull = false;
		
		if(mLiveEventManager == null) {
			Trace.d(TAG, "==> A : LVB : Live broadcast mLiveEventManager is null. Will exit ...");
			return;
		}
		
		if (((isSnsFacebookActive() || isSNSTwitterActive()) && true)  &&
				!isFaceBookPrivacyOnlyMe() && !mIsPostSNSDialogAlreadyShownOnce) {
			
			showPostSNSMessageDialog();
			return;
		}

		mIsLVBCallFromUser = true;
		
		if(lvb_broadcast_owner.getText().toString().isEmpty()) {
			mLiveEventManager.setBroadCastTitle(getDefaultTitleText());
		} else {
			mLiveEventManager.setBroadCastTitle(mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType));
		}
		
		clearLiveStatisticsData();
		
		saveStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount, mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mViewerCount);

		Trace.d(TAG, "==> A : Show LiveBroadcast MSG ..");
			
		postHandlerMSG(53);
		
		doAction(57,
				"Start_NA");
		
		// True means an update request was sent and the start waits for its success notification.
		// False means nothing needed updating, so the start happens now.
		boolean isLiveEventPendingStatusUpdated = mLiveEventManager.updatePendingEvent(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL"));

		if(isLiveEventPendingStatusUpdated) { // Event is updated. Live will start after update success message. 
			Trace.d(TAG, "==> A : LVB : Updating pending events ... Wait for notification ...");
		} else { // Event is already updated. Just start the live event.
			Trace.d(TAG, "==> A : LVB : Updating is not required. Just start ..");
			startLiveEvent();
		}

		return;

	}

	private void startLiveEvent() {
		Trace.d(TAG, "==> A : Start Live Event ..");
		
		mLiveEventListener.startLiveBroadcastStream();

		return;

	}
	
	
	/*************************************************************************************************
	 * - Sets the media muxer error state flag.
	 *************************************************************************************************/
	
	public void setStateMediaMuxerError(boolean isStateMediaMuxerError){
		mIsStateMediaMuxerError = isStateMediaMuxerError;
	}

	
	/*************************************************************************************************
	 * - Stops the live broadcast on user request.
	 *************************************************************************************************/

	public void stopLiveEvent() {

		Trace.d(TAG, "==> A : Live will stop now ...");
		
		lvb_broadcast_stop_button.setEnabled(false);

		isCalledForLVB = false;
		mIsLVBCallFromUser = false;
		mIsLVBStopFromUser = true;

		change4KToDefault();

		stopLiveProcess(false);

	}


	public void stopLiveProcess(final boolean argForce) {

		Trace.d(TAG, "==> A : LVB : Live broadcast will stop.. GUI will change ... : isStreamRequired " + argForce);
		
		// Timer message 13 is removed only when the live never reached success.
		if(!mIsLiveSuccessFull) {
			removeTimerMsg(13);
		}
		
		LVBGUIMode.setCurrentMode(0); 
		
		// Stays true until the stop finishes, which is right away when endEvent() returns false.
		isStopProcessRunning = true;
		
		mIsLVBStopAllowFromUser = false;
		
		postHandlerMSG(56);
		
		mIsLiveEventRestartRequired = false;
		mIsLVBCallFromUser = false;
		isLVBStopCalled = false;
	    isRecordingModeOnForLVB = false;

		// The muxer is stopped before the event is ended. In 4K mode the controller's output muxer
		// is also detached, so no frames go to a stopped muxer.
		mLvbSurface.stopLvbMuxer();
		if( mIs4KLiveModeOn )
			mMediaController.setOutputMuxer(null);

		// endEvent() returns false if no STOP request was sent to the server.
		if (!mLiveEventManager.endEvent()) {
			Trace.d(TAG, "==> A : Live was not running. thus no request will send and no responce will come.");

			mLiveEventManager.setLiveState(0);
			postHandlerMSG(54);
			isStopProcessRunning = false;
		}

		Trace.d(TAG, "==> A : Total Live Time : " + mDeviceController.getMovieRecordTime());
		GsimManager.getInst().process(GsimFeatureId.Feature_Broadcasting_Time_LIVE_BROADCAST_END_SESSION,
				mDeviceController.getMovieRecordTime(), getApplicationContext());
		// Order matters: the record time is read here, and in the Gsim call above, before it is
		// reset to "0" below. The string must be an integer count, or parseInt throws.
		mVideoDurationStr = getTimeFormat(Integer.parseInt(mDeviceController.getMovieRecordTime()));

		doAction(57, "Standby_NA");
		
		resetSMSSNSSendTimer(false);
		
		resetChatList();
		
		mIsLVBStopFromUser = true;
		// A forced stop marks the surface for refresh and restarts the codec off the UI thread on
		// the shared thread pool. surfaceNeedToRefresh is static, so every instance sees it.
		if(argForce) {

			surfaceNeedToRefresh = true;
			new RestartCodecTask(LiveBroadcast.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		}

		// The start button comes back only 1200 ms after the stop. new Handler() binds to the
		// calling thread's Looper, so this must run on a thread that has one.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Trace.d(TAG, "==> A  stopLiveProcess(): enable lvb button ");
				lvb_broadcast_button.setEnabled(true);
			}
		}, 1200);
		
		
		mDeviceController.setMovieRecordTime("0");

		setLiveBroadcastEndUI();
		
		mDeviceController.setMovieRecordTime("0");

		setIsLiveURLCreated(false);
		
	
		clearLiveStatisticsData();

		setTimer(4);

		return;
	}

	/**
	 * Acts only during a 4K broadcast. It requests the resolution saved before 4K and flags the 4K
	 * dialog to show again.
	 */
	public void change4KToDefault() {
		Trace.d(TAG, "==> A : change4KToDefault ...");
		if(mIs4KLiveBroadCast){
			mIsShowDialog4K = true;
			mIs4KLiveBroadCast = false;
			doAction(59, "SamsungVR_" +mResolutionBefore4K);
		}
	}
	
}
