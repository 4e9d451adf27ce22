package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Timer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.ImageDownloadManager;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Live preview screen. Besides its own UI callbacks, it receives camera events through
 * MyEventHandler.
 */
public final class LiveShutter extends PullService implements View.OnClickListener,
												SurfaceHolder.Callback,
												SeekBar.OnSeekBarChangeListener,
												SensorEventListener,
												CommandRequestListener,
												RVFCustomDialogProperty,
												AppOrientationEventManager.AppOrientationEventListener,
												LiveShutterView.OnRecordButtonAnimationListener,
												ImproveLocationAccuracyDialog.ImproveAccuracyListener,
												LiveShutterView.OnHideLocationAccuracyDialogListener,
												View.OnSystemUiVisibilityChangeListener {
	private static Trace.Tag TAG = Trace.Tag.RVF;

	private LiveShutterView mLiveShutterView;
	
	private RelativeLayout rvf_preview_settings_ic_ev_voice;
	private RelativeLayout rvf_preview_settings_ic_wb_voice;
	
	private ImageDownloadManager mImageDownloadManager;

	/**
	 * mShotStateEx value 3 is treated as recording in progress by the event handler, and values 1
	 * and 2 drive the follow-up shot.
	 */
	private int mShotState;
	private int mShotStateEx;
	/**
	 * Set to 1 when a shutter capture is sent, and cleared when the available-shots event arrives.
	 */
	private int mCameraActionState;
	private int mTimerCount;
	/**
	 * Menu index of the last requested resolution, shared by the photo and movie lists.
	 */
	private int nPhotoSizeSelect;

	private String timeLapseRecTime;
	
	/**
	 * Static, so it is shared by every instance. Case 104 sets it before posting it to mHandler.
	 */
	private static int nDisplayFlag = 0;
	private static Handler mHandler = null;
	private static Handler mMsgHandler = null;
	private Handler mHandleTimer;
	private ImageButton rvf_rec_pause_button_effect;
	private ImageButton rvf_rec_stop_button;
	private TextView rvf_recording_time;
	private ImageButton rvf_indicator_storage_button;
	private ImageButton rvf_camcorder_button;
	private boolean isTimerStart;
	private boolean bExitFlag;
	private boolean mIsHelpIntroShowing;
	private boolean mNotiPanelIconClick;
	/**
	 * Camera button presses are ignored while this is false.
	 */
	private boolean isAllComponentLoaded;

	/**
	 * While this is 1, the event handler drops every message.
	 */
	private static int mRVFGlobalState = 0;
	private RelativeLayout rvf_timer_lay;
	private RVFCustomProgressDialog mCustomStreamProgressDialog;
	/**
	 * Gates camera-button actions. It is cleared before many actions are sent and set again by the
	 * recording-time event.
	 */
	private boolean isAppReceiveNextActionInstructionFromCamera;
	private int mDialModePosition;
	/**
	 * When true, a REC press resumes the recording instead of stopping it.
	 */
	private boolean isMovieInPauseState;
	
	/**
	 * Recording timer, interrupted and cleared once the recorded time reaches the remaining limit.
	 */
	private Timer mRecordTimer;

	/**
	 * Handles the events sent by the camera (hardware buttons, recording times, warnings, ...).
	 */
	private static class MyEventHandler extends Handler {
		private final WeakReference<LiveShutter> myLiveShutterWeakReference;

		public MyEventHandler(LiveShutter mLiveShutterActivty) {
			myLiveShutterWeakReference = new WeakReference<LiveShutter>(
					mLiveShutterActivty);
		}
		

		@Override
		public void handleMessage(Message msg) {
			final LiveShutter mShutter = myLiveShutterWeakReference.get();

			if (mShutter != null) {

				Trace.d(TAG, "start handleMessage() : " + msg.what);

				// Checked before any case runs. Nothing is handled once the screen is destroyed or
				// finishing, or while mRVFGlobalState is 1.
				if (mShutter.isDestroyed() || mRVFGlobalState == 1 ||mShutter.isFinishing()){
					Trace.d(TAG, "UPNP mEventHandler : LiveShutter is Destroyed... No need to Handle Any thing..");
					return;
				}
				switch (msg.what) {
					// These events are accepted and ignored.
					case 103:
					case 109:
					case 110:
					case 111:
					case 113:
					case 114:
					case 115:
					case 116:
					case 117:
					case 118:{
						break;
					}
					case 104:{
						// msg.obj must be non-null because equals is called on it. An empty string
						// skips only the count update; the state handling below still runs.
						if(!msg.obj.equals("NULL")){
							if(!msg.obj.equals("")){
								mShutter.mDeviceController.setAvailShots((String)msg.obj);
							}
							
							// Exactly one branch runs, in this order. A capture in flight is reset
							// and 52 is posted. Otherwise a pending follow-up shot (state 1 with
							// space left) moves to state 2. Otherwise the action ends, unless the
							// extended state is 3.
							if(mShutter.mCameraActionState == 1){
								mShutter.mCameraActionState = 0;
								mShutter.mShotState = 0;
								mHandler.post(new XxxThread(52, mShutter));
							}else if(mShutter.mShotStateEx == 1 && mShutter.isAvailShot() && !mShutter.isDCFFull()){
								mShutter.mShotStateEx = 2;
								mShutter.doAction(20, "");
							}else if(mShutter.mShotStateEx != 3){
								mShutter.bExitFlag = true;
								nDisplayFlag = 111;
								mHandler.post(new XxxThread(nDisplayFlag, mShutter));
								mShutter.mShotStateEx = 0;
								mShutter.actionEnd();
							}
							
							// The DCF-full dialog takes priority over the memory-full dialog. The
							// memory-full dialog is not shown while the extended state is 3.
							if(mShutter.isDCFFull()){
								mShutter.mLiveShutterView.showDialog(1009);
							}else if(!mShutter.isAvailShot() && mShutter.mShotStateEx != 3){
								mShutter.showMemoryFullDialog();
							}
						}
						break;
					}
					case 105:{
						if (!msg.obj.equals("NULL")) {
							mShutter.mDeviceController.setAFShotResult((String)msg.obj);
							// The same string is stored both as the shot result and as the file
							// URL.
							mShutter.mDeviceController.setFileURL((String)msg.obj);
							// Only JPG results start a download. Upper-casing with Locale.ENGLISH
							// keeps the match independent of the device locale, so "a.jpg" becomes
							// "A.JPG" and matches.
							if(mShutter.mDeviceController.getAFShotResult().toUpperCase(Locale.ENGLISH).contains(".JPG"))	{
								mShutter.requestDownloadImage(mShutter.mDeviceController.getAFShotResult());
							}
						}
						break;
					}
					case 106:{
						if (!msg.obj.equals("NULL")) {
							int nMovieRecordingTime;
							int nMovieRemainRecLimitTime;
							mShutter.mDeviceController.setMovieRecordTime((String)msg.obj);
							mShutter.rvf_recording_time.setText(TimeFormatUtil.getTimeString((String)msg.obj));
							
							// Both values must be decimal integer strings. Integer.parseInt throws
							// NumberFormatException otherwise, and nothing catches it here.
							nMovieRecordingTime = Integer.parseInt(mShutter.mDeviceController.getMovieRecordTime());
							nMovieRemainRecLimitTime = Integer.parseInt(mShutter.mDeviceController.getRemainRecTimeValue());
							
							Trace.d(TAG, ">>> Movie Record Remaining Time Change : " + nMovieRemainRecLimitTime);
							Trace.d(TAG, ">>> Movie Record Time : " + nMovieRecordingTime);
							
							// Stop rule for the recorded time against the remaining limit. After
							// the first second, recording stops once remaining <= recorded (for
							// example, 5 recorded with 5 remaining stops). At exactly 1 it stops
							// only on equality: 1 and 1 stops, but 1 recorded with 0 or 3
							// remaining continues. A recorded time of 0 never stops here.
							if(((nMovieRecordingTime > 1) && (nMovieRemainRecLimitTime <= nMovieRecordingTime)) || ((nMovieRecordingTime == 1) && (nMovieRemainRecLimitTime == nMovieRecordingTime)) ) {
								Trace.d(TAG, ">>> Movie Record Stop - RVF_MOVIE_RECORD_TIME");
								mShutter.recordStopActionPerform(true);
								mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP), Toast.LENGTH_SHORT);
							}else {
								// The timer is created only once, on the first time event. It
								// starts from the reported record time and posts what 139 to
								// mMsgHandler with period 100. Later events only re-enable the
								// buttons and reopen the ready flag.
								if(mShutter.mRecordTimer == null){
									Trace.d(TAG, "==> A : mRecordTimer is now starting ..");
									mShutter.mRecordTimer = new Timer(mMsgHandler, 139, Long.parseLong(mShutter.mDeviceController.getMovieRecordTime()), 100);
									mShutter.mRecordTimer.start();
								}

								Trace.d(TAG, "==> Enabling rvf_rec_stop_button");
								mShutter.rvf_rec_stop_button.setEnabled(true);
								mShutter.rvf_rec_pause_button_effect.setEnabled(true);
								mShutter.isAppReceiveNextActionInstructionFromCamera = true;
							}
						}
						break;
					}
					case 107:{
						if(!msg.obj.equals("NULL")){
							int nMovieRecordingTime;
							int nMovieRemainRecLimitTime;
							
							mShutter.mDeviceController.setRemainRecTimeValue((String) msg.obj);
							
							nMovieRecordingTime = Integer.parseInt(mShutter.mDeviceController.getMovieRecordTime());
							nMovieRemainRecLimitTime = Integer.parseInt(mShutter.mDeviceController.getRemainRecTimeValue());
							
							Trace.d(TAG, ">>> Movie Record Remaining Time Change : " + nMovieRemainRecLimitTime);
							Trace.d(TAG, ">>> Movie Record Time : " + nMovieRecordingTime);
							
							if(mShutter.mShotStateEx == 3){
								if(!mShutter.isLoopingVideoMode()){
									mShutter.setRecordingRemainTimeText(mShutter.mDeviceController.getRemainRecTimeValue());
								}

								Trace.d(TAG, ">>> Movie Record Set in View : rvf_remain_time");
								// Once more than one second has been recorded and recorded >=
								// remaining (for example, 10 against 8), the timer is interrupted
								// and cleared so it stops posting.
								if(((nMovieRecordingTime > 1) && (nMovieRecordingTime >= nMovieRemainRecLimitTime))) {
									Trace.d(TAG, ">>> Movie Record Timer Stop - RVF_REMAIN_REC_TIME_VALUE");
									if(mShutter.mRecordTimer != null){
										mShutter.mRecordTimer.interrupt();
										mShutter.mRecordTimer = null;
									}
								}
							}
						}
						break;
					}
					case 108:{
						String strStatus;
						strStatus = (String)msg.obj;
						
						if(!strStatus.equals("NULL")){
							if(strStatus.equals("TransitionToML")){
								mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL");
							}else if(strStatus.equals("CaptureCompletion")){
								Trace.d(TAG, "==> A : CaptureCompletion Done : Now Request for GetInfo.. ");
								mShutter.mShotStateEx = 0;
								mShutter.mShotState = 0;
								mShutter.doAction(11, mShutter.gpsValue());
								if(mShutter.mCustomStreamProgressDialog != null && mShutter.mCustomStreamProgressDialog.isShowing()){
									mShutter.mCustomStreamProgressDialog.dismiss();
									mShutter.mLiveShutterView.removeDialog(1010);
								}
							}
						}
						break;
					}
					case 112:{
						String strStatusPhoto;
						strStatusPhoto = (String)msg.obj;
						if(strStatusPhoto != null && !strStatusPhoto.equalsIgnoreCase("NULL")){
							// Like the other hardware-button cases, this clears pending message 4
							// on mHandleTimer before setTimer(4) is called again.
							mShutter.mHandleTimer.removeMessages(4);
							mShutter.setTimer(4);
							// While the countdown layout is visible, setting changes from the
							// camera buttons are ignored.
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Photo Resolution Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Camera Hard Format Button Pressed : Photo Resolution : " + strStatusPhoto + " ... App Ready ? : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									mShutter.hideAllSettingsWindowAndPopups();
									Trace.d(TAG, "==> A : Photo Resulation will be changed to : " + strStatusPhoto);
									String[] strPhotoResolution;
									// Only the part before the first underscore is used. For
									// example, "1920x1080_A" gives "1920x1080". A value with no
									// underscore is used whole.
									strPhotoResolution = strStatusPhoto.split("_");
									Trace.d(TAG, "==> A : Photo Resolution : " + strPhotoResolution[0]);
									
									// Photo resolution changes apply only in capture mode.
									if(mShutter.isCaptureMode()){
										
										if(mShutter.isDualLensMode()){
											
											Trace.d(TAG, "==> A : Dual Photo Resulation will be changed to : " + strPhotoResolution[0]);
											int nDefaultDualIndex = Integer.parseInt(mShutter.mDeviceController.getDefaultDualResolutionIndex());
											// The current resolution is rebuilt as width + "x" +
											// height from the default index and compared as text
											// with the request. The index string must parse and
											// must lie within the menu list.
											String strResCur = ((DSCResolution) mShutter.mDeviceController.getDualResolutionMenuItems().get(nDefaultDualIndex)).getWidth() 
			                            			+ "x" + ((DSCResolution) mShutter.mDeviceController.getDualResolutionMenuItems().get(nDefaultDualIndex)).getHeight();

											if (strResCur.equals(strPhotoResolution[0])) {
												Trace.d(TAG, "==> A : Same Resolution .. Don't Send Action ...");
											} else {
												
												// If no item matches, nPhotoSizeSelect keeps its
												// previous value, yet the action is still sent.
												for(int i=0; i < mShutter.mDeviceController.getDualResolutionMenuItems().size(); i++){
													String strTmp = ((DSCResolution) mShutter.mDeviceController.getDualResolutionMenuItems().get(i)).getWidth() 
			                            			+ "x" + ((DSCResolution) mShutter.mDeviceController.getDualResolutionMenuItems().get(i)).getHeight();

													if(strPhotoResolution[0].equals(strTmp)){
														mShutter.nPhotoSizeSelect = i;
														break;
													}
												}
												mShutter.doAction(27, strPhotoResolution[0]);
												mShutter.hideMainOptionMenu();
											}
											
										}else{

											Trace.d(TAG, "==> A : Single Photo Resulation will be changed to : " + strPhotoResolution[0]);
											int nDefaultSingleIndex = Integer.parseInt(mShutter.mDeviceController.getDefaultResolutionIndex());
											String strResCur = ((DSCResolution) mShutter.mDeviceController.getResolutionMenuItems().get(nDefaultSingleIndex)).getWidth() 
			                            			+ "x" + ((DSCResolution) mShutter.mDeviceController.getResolutionMenuItems().get(nDefaultSingleIndex)).getHeight();

											if (strResCur.equals(strPhotoResolution[0])) {
												Trace.d(TAG, "==> A : Same Resolution .. Don't Send Action ...");
											} else {
												
												for(int i=0; i < mShutter.mDeviceController.getResolutionMenuItems().size(); i++){
													String strTmp = ((DSCResolution) mShutter.mDeviceController.getResolutionMenuItems().get(i)).getWidth() 
			                            			+ "x" + ((DSCResolution) mShutter.mDeviceController.getResolutionMenuItems().get(i)).getHeight();

													if(strPhotoResolution[0].equals(strTmp)){
														mShutter.nPhotoSizeSelect = i;
														break;
													}
												}
												mShutter.doAction(12, strPhotoResolution[0]);
												mShutter.hideMainOptionMenu();
											}
										}
									}
								}
							}
						}
						break;
					}
					case 119:{
						String strStatus;
						strStatus = (String)msg.obj;
						if(strStatus != null && !strStatus.equalsIgnoreCase("NULL")){
							mShutter.mHandleTimer.removeMessages(4);
							mShutter.setTimer(4);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Movie Resolution Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Camera Hard Format Button Pressed : Movie Resolution : " + strStatus + " ... App Ready ? : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									mShutter.hideAllSettingsWindowAndPopups();
									String[] strMovieResolution;
									strMovieResolution = strStatus.split("_");
									Trace.d(TAG, "==> A : Movie Resolution : " + strMovieResolution[0]);
									
									Trace.d(TAG, "==> A : Movie Resulation will be changed to : " + strMovieResolution[0]);
									// Movie resolution changes apply only where changing is
									// supported. The stored value is compared as a string.
									if(mShutter.isSupportChangingMovieResolution()){

										if(mShutter.isDualLensMode()){
											if(mShutter.mDeviceController.getDualMovieResolutionValue().equals(strMovieResolution[0])){
												Trace.d(TAG, "==> A : Dual Movie Resolution is not set . cause same resolution is selected");	
											}else{
												
												for(int i=0; i < mShutter.mDeviceController.getDualMovieResolutionMenuItems().size(); i++){
													String strTmp = ((DSCMovieResolution) mShutter.mDeviceController.getDualMovieResolutionMenuItems().get(i)).getResolution();
													if(strMovieResolution[0].equals(strTmp)){
														mShutter.nPhotoSizeSelect = i;
														break;
													}
												}
												
												Trace.d(TAG, "==> A : Dual Movie Resulation will be changed to : " + strMovieResolution[0]);
												mShutter.doAction(26, strMovieResolution[0]);
												mShutter.hideMainOptionMenu();
											}
											
										}else{
											if(mShutter.mDeviceController.getMovieResolutionValue().equals(strMovieResolution[0])){
												Trace.d(TAG, "==> A : Single Movie Resolution is not set . cause same resolution is selected");	
											}else{
												
												for(int i=0; i < mShutter.mDeviceController.getMovieResolutionMenuItems().size(); i++){
													String strTmp = ((DSCMovieResolution) mShutter.mDeviceController.getMovieResolutionMenuItems().get(i)).getResolution();
													if(strMovieResolution[0].equals(strTmp)){
														mShutter.nPhotoSizeSelect = i;
														break;
													}
												}
												
												Trace.d(TAG, "==> A : Single Movie Resulation will be changed to : " + strMovieResolution[0]);
												mShutter.doAction(22, strMovieResolution[0]);
												mShutter.hideMainOptionMenu();
											}
										}
									}
								}
							}
						}
						break;
					}
					case 120:{
						String strStatuBeep;
						strStatuBeep = (String)msg.obj;
						if(strStatuBeep != null && !strStatuBeep.equalsIgnoreCase("NULL")){
							mShutter.mHandleTimer.removeMessages(4);
							mShutter.setTimer(4);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Beep Value Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Camera Hard Beep Value Button pressed : New Auto Power Off Option : " + strStatuBeep + " .. Is App Ready : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									if(strStatuBeep.equals(mShutter.mDeviceController.getBeepValue())){
										Trace.d(TAG, "==> A : Same Beep Value is selected : Don't change");	
									}else{
										mShutter.hideAllOptionMenu();
										mShutter.hideAllSettingsWindow();
										mShutter.hideEVQuickSettings(mShutter.rvf_preview_settings_ic_ev_voice);
										if(mShutter.mIsHelpIntroShowing){
											mShutter.hideRVFHelpIntro();
										}
										// The ready flag is closed before the action is sent, so
										// further camera-button actions wait until it is reopened.
										mShutter.isAppReceiveNextActionInstructionFromCamera = false;
										mShutter.doAction(28, strStatuBeep);
									}
								}
							}
						}
						break;
					}
					case 126:{
						String strFormatValue;
						strFormatValue = (String)msg.obj;
						if(!strFormatValue.equals("NULL")){
							mShutter.mHandleTimer.removeMessages(4);
							mShutter.setTimer(4);
							Trace.d(TAG, "==> A : Camera Hard Format Button Pressed : Format Value : " +strFormatValue + " ... App Ready ? : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Formating Can't be Done : Timer Action is performing now...");	
							}else{
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									mShutter.hideAllSettingsWindowAndPopups();
									if(strFormatValue.equals("Yes")){
										Trace.d(TAG, "==> A : Camera Hard Format is now Performed : Format Value : " + strFormatValue);
										mShutter.doAction(32, "");
									}
								}
							}
						}
						break;
					}
					case 132:{
						String strStatuNewInterValTime;
						strStatuNewInterValTime = (String)msg.obj;
						if(strStatuNewInterValTime != null && !strStatuNewInterValTime.equalsIgnoreCase("NULL")){
							Trace.d(TAG, "==> A : Camera Hard Interval time Button Pressed : New Value : " + strStatuNewInterValTime);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Interval time Change Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Interval time Change Button pressed : New Option : " + strStatuNewInterValTime + " .. Is App Ready : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									if(strStatuNewInterValTime.equals(mShutter.mDeviceController.getIntervalValue())){
										Trace.d(TAG, "==> A : Same Interval time Value is selected .. Ignor .");
									}else{
										mShutter.hideAllSettingsWindowAndPopups();
										// Only a value that appears in the item list is sent. An
										// unknown value sends nothing and leaves the ready flag
										// open.
										for(int i=0; i < mShutter.mDeviceController.getIntervalValueItems().size(); i++){
											if(strStatuNewInterValTime.equals(mShutter.mDeviceController.getIntervalValueItems().get(i))){
												Trace.d(TAG, "==> A : Interval time Value is Now going to change : New Interval : " + strStatuNewInterValTime);
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												mShutter.doAction(38, (String) mShutter.mDeviceController.getIntervalValueItems().get(i));
												break;
											}
										}
									}
								}
							}
						}
						break;
					}
					case 133:{
						String strStatuquickRecordingTime;
						strStatuquickRecordingTime = (String)msg.obj;
						if(strStatuquickRecordingTime != null && !strStatuquickRecordingTime.equalsIgnoreCase("NULL")){
							Trace.d(TAG, "==> A : Camera Hard Recording time Button Pressed : New Value : " + strStatuquickRecordingTime);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Recording time Change Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Recording time Change Button pressed : New Option : " + strStatuquickRecordingTime + " .. Is App Ready : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									if(strStatuquickRecordingTime.equals(mShutter.mDeviceController.getRecordingTimeValue())){
										Trace.d(TAG, "==> A : Same Recording time Value is selected .. Ignor .");
									}else{
										mShutter.hideAllSettingsWindowAndPopups();
										for(int i=0; i < mShutter.mDeviceController.getRecordingTimeValueItems().size(); i++){
											if(strStatuquickRecordingTime.equals(mShutter.mDeviceController.getRecordingTimeValueItems().get(i))){
												Trace.d(TAG, "==> A : Recording time Value is Now going to change : New Recording time : " + strStatuquickRecordingTime);
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												mShutter.doAction(39, (String) mShutter.mDeviceController.getRecordingTimeValueItems().get(i));
												break;
											}
										}
									}
								}
							}
						}
						break;
					}
					case 134:{
						String strStatuquickSwitchLens;
						strStatuquickSwitchLens = (String)msg.obj;
						if(!strStatuquickSwitchLens.equals("NULL")){
							mShutter.mHandleTimer.removeMessages(4);
							mShutter.setTimer(4);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Switch Lens Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Camera Hard Switch Lens Button pressed : New Lens Option : " + strStatuquickSwitchLens + " .. Is App Ready : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									if(strStatuquickSwitchLens.equals(mShutter.mDeviceController.getSwitchLensValue())){
										Trace.d(TAG, "==> A : Same Switch Lens Value is selected : Don't change");	
									}else{
										mShutter.hideAllSettingsWindowAndPopups();
										for(int i=0; i < mShutter.mDeviceController.getSwitchLensValueItems().size(); i++){
											if(strStatuquickSwitchLens.equals(mShutter.mDeviceController.getSwitchLensValueItems().get(i))){
												Trace.d(TAG, "==> A : Camera Hard Switch Lens now changed : New Lens Option : " + strStatuquickSwitchLens);
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												mShutter.doAction(40, (String) mShutter.mDeviceController.getSwitchLensValueItems().get(i));
												break;
											}
										}
									}
								}
							}
						}
						break;
					}
					case 135:{
						String strBatteryLevel_ = (String) msg.obj;
						// "NULL", "NA" and empty strings are rejected, and parse failures are
						// caught and logged.
						if (strBatteryLevel_.equalsIgnoreCase("NULL") || strBatteryLevel_.equalsIgnoreCase("NA") || strBatteryLevel_.isEmpty()) {
							Trace.d(TAG,"Battery Change String Problem: "+strBatteryLevel_);
						}else {
							try {
								mShutter.mDeviceController.setBatteryLevel(strBatteryLevel_);
								mShutter.setBatteryIconLevel((Integer.parseInt(mShutter.mDeviceController.getBatteryLevel())));
							}
							catch (Exception e) {
								Trace.d(TAG,"Battery Change String Problem: "+e.getMessage());
							}
						}
						break;
					}
					case 138:{
						String strMode;
						strMode = (String)msg.obj;
						if(!strMode.equals("NULL")){
							mShutter.mHandleTimer.removeMessages(4);
							mShutter.setTimer(4);
							Trace.d(TAG, "==> A : Camera Hard Mode Button Pressed : New Mode : " + strMode + " .. is app Ready ? : " +mShutter.isAppReceiveNextActionInstructionFromCamera);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Dial Mode Can't be Done : Timer Action is performing now...");	
							}else{
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is not ready for Mode select : false");	
								}else{
									if(mShutter.mDeviceController.getDialModeValue().equals(strMode)){
										Trace.d(TAG, "==> A : Same Mode Selected .. Ignor ..");	
									}else{
										mShutter.hideAllSettingsWindowAndPopups();
										// When the launcher activity instance reports VRItem 1,
										// only video modes are applied. Any other mode closes the
										// ready flag, and break leaves the case without sending an
										// action.
										if(SamsungVrLauncherActivity.getInstance()!= null && SamsungVrLauncherActivity.getInstance().VRItem == 1){
											Trace.d(TAG, "==> A : SamsungVrLauncherActivity " + strMode + "mode clicked in Camera");
											if(!mShutter.isVideoMode(strMode)){
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												break;
											}
										}
										for(int i=0; i < mShutter.mDeviceController.getDialModeMenuItems().size(); i++){
											if(strMode.equals(mShutter.mDeviceController.getDialModeMenuItems().get(i))){
												Trace.d(TAG, "==> A : Camera Mode is Now going to change : New Mode : " + strMode);
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												mShutter.doAction(21, (String) mShutter.mDeviceController.getDialModeMenuItems().get(i));
												mShutter.mDialModePosition = i;
												break;
											}
										}
									}
								}
							}
						}
						break;
					}
					case 140:{
						String strStatuNewTimerVal;
						strStatuNewTimerVal = (String)msg.obj;
						if(strStatuNewTimerVal != null && !strStatuNewTimerVal.equalsIgnoreCase("NULL")){
							Trace.d(TAG, "==> A : Camera Hard Timer Button Pressed : New Timer : " + strStatuNewTimerVal);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Timer Change Can't be Done : Timer Action is performing now...");	
							}else{
								// Unlike the other setting changes, the timer value does not
								// consult the ready flag.
								if(strStatuNewTimerVal.equals(mShutter.mDeviceController.getTimerValue())){
									Trace.d(TAG, "==> A : Same Timer Value is selected .. Ignor .");
								}else{
									mShutter.hideAllSettingsWindowAndPopups();
									for(int i=0; i < mShutter.mDeviceController.getTimerValueItems().size(); i++){
										if(strStatuNewTimerVal.equals(mShutter.mDeviceController.getTimerValueItems().get(i))){
											Trace.d(TAG, "==> A : Camera Timer Value is Now going to change : New Timer : " + strStatuNewTimerVal);
											mShutter.doAction(46, (String) mShutter.mDeviceController.getTimerValueItems().get(i));
											mShutter.hideMainOptionMenu();
											break;
										}
									}
								}
							}
						}
						break;
					}
					case 142:{
						// Shutter / record button pressed on the camera
						String strButtonAction;
						strButtonAction = (String)msg.obj;
						if(!strButtonAction.equals("NULL")){
							// Button events are ignored until every component is loaded.
							if(!mShutter.isAllComponentLoaded){
								Trace.d(TAG, "==> A : Component is not loaded .. Please Wait");
							}else{
								mShutter.mHandleTimer.removeMessages(4);
								mShutter.setTimer(4);
								if(mShutter.getCurrentMainOptionMenuId() != 0){
									mShutter.hideMainOptionMenu();
								}
								mShutter.hideEVQuickSettings(mShutter.rvf_preview_settings_ic_ev_voice);
								mShutter.hideWBQuickSettings(mShutter.rvf_preview_settings_ic_wb_voice);
								if(mShutter.mIsHelpIntroShowing){
									mShutter.hideRVFHelpIntro();
								}
								// While the countdown layout is visible, a press only cancels the
								// countdown, and only when the count is above 1. At 1 or below the
								// press is ignored.
								if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
									Trace.d(TAG, "==> A : RVF BUTTON_ACTION : rvf_timer_lay.getVisibility() : " + mShutter.rvf_timer_lay.getVisibility() + " : Timer Count " + mShutter.mTimerCount);
									if(mShutter.mTimerCount > 1){
										mShutter.isTimerStart = false;
										mShutter.doAction(52,"Stop");
										mShutter.stopTimeDisplay();
										mShutter.resetLandscapeHdrGuideMsg();
									}
								}else{
									mShutter.removeAllDialog();
									mShutter.hideAllSettingsWindowAndPopups();
									mShutter.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
									mShutter.getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(mShutter.getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));
									// Upper-casing means "shutter" and "Shutter" both match.
									if(strButtonAction.toUpperCase(Locale.ENGLISH).equals("SHUTTER")){
										if(mShutter.isAvailShot()){
											// A shutter press acts only when no capture is in
											// flight. With the timer off it captures at once with
											// the GPS value and marks the capture state 1 and shot
											// state 3.
											if(mShutter.mCameraActionState == 0){
												if(!mShutter.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("OFF")){
													Trace.d(TAG, "==> A : Timer is Selected : " + mShutter.mDeviceController.getTimerValue());
													mShutter.isTimerStart = true;
													mShutter.doAction(52, "Start");
												}else{
													mShutter.mCameraActionState = 1;
													mShutter.mShotState = 3;
													mShutter.doAction(13, mShutter.gpsValue());
													mHandler.post(new XxxThread(51, mShutter));
												}
											}
										}else if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")){
											mShutter.showMemoryFullDialog();
										}else if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")){
											mShutter.mLiveShutterView.showDialog(2010);
										}else{
											mShutter.showCardToast();
										}
									}else if(strButtonAction.toUpperCase(Locale.ENGLISH).equals("REC")){
										// These pre-checks run only when idle (mShotState 0). Each
										// failing check shows its dialog or toast and leaves the
										// case through break.
										if(mShutter.mShotState == 0){
											if(mShutter.isDCFFull()){
												Trace.d(TAG, "==> A : DCF Full...");
												mShutter.mLiveShutterView.showDialog(1009);
												break;
											}
											if(!mShutter.isAvailMovieRecording()){
												if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")){
													Trace.d(TAG, "==> A : Not enough memory for video..");
													mShutter.showMemoryFullDialog();
													break;
												}
												Trace.d(TAG, "==> A : No Card Or Error Card");
												mShutter.showCardToast();
												break;
											}
											if(mShutter.isLoopingVideoMode() && mShutter.isNotEnoughMemoryForloopingVideo()){
												Trace.d(TAG, "==> A : Not enough memory for looping video..");
												mShutter.mLiveShutterView.showDialogSafe(1111);
												break;
											}
										}
										Trace.d(TAG, "==> A : Is App Ready for Record Action : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
										// Pressed again during recording, REC resumes if paused.
										// It stops if not paused, or if the notification-panel
										// flag is set, which is consumed here. The ready flag and
										// the stop button are turned off first, so a second press
										// is ignored until they are re-enabled.
										if(mShutter.mShotStateEx == 3 && mShutter.isAppReceiveNextActionInstructionFromCamera){
											mShutter.isAppReceiveNextActionInstructionFromCamera = false;
											mShutter.rvf_rec_stop_button.setEnabled(false);
											if(mShutter.isMovieInPauseState && !mShutter.mNotiPanelIconClick){
												mShutter.isMovieInPauseState = false;
												mShutter.doAction(55, "Resume");
											}else{
												if(mShutter.mNotiPanelIconClick){
													mShutter.mNotiPanelIconClick = false;
												}
												mShutter.recordStopActionPerform(true);
												mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP), Toast.LENGTH_SHORT);
											}
										}else if(mShutter.mShotState == 0 && mShutter.isAppReceiveNextActionInstructionFromCamera){
											if(mShutter.isDCFFull()){
												mShutter.mLiveShutterView.showDialog(1009);
											}else if(mShutter.isAvailMovieRecording()){
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												if(!mShutter.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("OFF")){
													Trace.d(TAG, "==> A : Timer is Selected : " + mShutter.mDeviceController.getTimerValue());
													if(mShutter.isLoopingVideoMode()){
														// When looping video lacks memory, the ready flag,
														// the camcorder button and mShotState are restored,
														// so the next press can try again.
														if(mShutter.isNotEnoughMemoryForloopingVideo()){
															Trace.d(TAG, "==> A : Not enough memory for looping video..");
															mShutter.mLiveShutterView.showDialogSafe(1111);
															mShutter.isAppReceiveNextActionInstructionFromCamera = true;
															mShutter.rvf_camcorder_button.setEnabled(true);
															mShutter.mShotState = 0;
														}else{
															mShutter.isTimerStart = true;
															mShutter.doAction(52, "Start");
														}
													}else{
														mShutter.isTimerStart = true;
														mShutter.doAction(52, "Start");
													}
												}else{
													// The camcorder button is disabled and mShotState is
													// set to 5 before the start is sent. Timelapse
													// starts through StartRecordTask on the thread-pool
													// executor, and the other modes send action 15
													// directly.
													mShutter.rvf_camcorder_button.setEnabled(false);
													mShutter.mShotState = 5;
													if(mShutter.isTimelapseMode()){
														mShutter.showProgressOnRecord(mShutter.rvf_camcorder_button);
														new StartRecordTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
													}else if(mShutter.isLoopingVideoMode()){
														if(mShutter.isNotEnoughMemoryForloopingVideo()){
															Trace.d(TAG, "==> A : Not enough memory for looping video..");
															mShutter.mLiveShutterView.showDialogSafe(1111);
															mShutter.isAppReceiveNextActionInstructionFromCamera = true;
															mShutter.rvf_camcorder_button.setEnabled(true);
															mShutter.mShotState = 0;
														}else{
															Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
															mShutter.doAction(15, mShutter.mDeviceController.getCurrentStreamQuality());
														}
													}else{
														mShutter.doAction(15, mShutter.mDeviceController.getCurrentStreamQuality());
													}
												}
											}else if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")){
												mShutter.showMemoryFullDialog();
											}else if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")){
												mShutter.mLiveShutterView.showDialog(2010);
											}else{
												mShutter.showCardToast();
											}
										}
									}
								}
							}
						}
						break;
					}
					case 143:{
						String strChargingStatus = (String) msg.obj;
						if (!strChargingStatus.equalsIgnoreCase("NULL")) {
							mShutter.mDeviceController.setChargingStatus(strChargingStatus);
							mShutter.setBatteryIconLevel(Integer.parseInt(mShutter.mDeviceController.getBatteryLevel()));
						}
						break;
					}
					case 145:{
						String strTimeLapseRecTime;
						strTimeLapseRecTime = (String)msg.obj;
						if(!strTimeLapseRecTime.equals("NULL")){
							int nMovieRecordingTime;
							int nMovieRemainRecLimitTime;
							
							// The timelapse time arrives in the message itself and is kept in
							// timeLapseRecTime.
							nMovieRecordingTime = Integer.parseInt(strTimeLapseRecTime);
							mShutter.timeLapseRecTime = strTimeLapseRecTime;
							nMovieRemainRecLimitTime = Integer.parseInt(mShutter.mDeviceController.getRemainRecTimeValue());
							
							Trace.d(TAG, ">>> Movie Record Remaining Time Change : " + nMovieRemainRecLimitTime);
							Trace.d(TAG, ">>> Movie Record Time : " + nMovieRecordingTime);
							
							if(mShutter.mShotStateEx == 3){
								// Looping video uses the no-argument text, and the other modes
								// show the recorded time.
								if(mShutter.isLoopingVideoMode()){
									Trace.d(TAG, "==>> Recording Window Set Looping Time Text");
									mShutter.setRecordingRemainTimeText();
								}else{
									mShutter.setRecordingRemainTimeText(nMovieRecordingTime);
								}

								Trace.d(TAG, ">>> Movie Record Set in View : rvf_remain_time");
								if(((nMovieRecordingTime > 1) && (nMovieRecordingTime >= nMovieRemainRecLimitTime))) {
									Trace.d(TAG, ">>> Movie Record Timer Stop - RVF_REMAIN_REC_TIME_VALUE");
									if(mShutter.mRecordTimer != null){
										mShutter.mRecordTimer.interrupt();
										mShutter.mRecordTimer = null;
									}
								}
							}
						}
						break;
					}
					case 149:{
						String strCardStatus;
						strCardStatus = (String)msg.obj;
						if (strCardStatus != null && !strCardStatus.equals("NULL")) {
							Trace.d(TAG, "==> A : Card Status Changed : new Status : " + strCardStatus);
							mShutter.mDeviceController.setCardStatusValue(strCardStatus);
							mShutter.setIndicatorImageResource(mShutter.rvf_indicator_storage_button);
						}
						break;
					}
					case 150:
					case 158:{
						String strFileCount;
						strFileCount = (String)msg.obj;
						if (strFileCount != null && !strFileCount.equalsIgnoreCase("NULL")) {
							Trace.d(TAG, "==> A : File Count Value Changed : " + strFileCount);
						}
						break;
					}
					case 183:{
						String strStatus;
						strStatus = (String)msg.obj;
						// Unlike the other cases, "NULL" is not filtered here. Any status that is
						// not listed falls through with no effect.
						if (strStatus != null) {
							if(strStatus.toUpperCase(Locale.ENGLISH).equals("LOW_SPEED_CARD")){
								Trace.d(TAG, "==> A : LOW_SPEED_CARD ...");
								if(mShutter.mShotStateEx == 3){
									Trace.d(TAG, "==> A : LOW_SPEED_CARD : Stop Movie Recording...");
									mShutter.recordStopActionPerform(true);
									mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_RECORDING_STOPPED_GEAR_360_SD_CARD_TOO_SLOW_TPOP), Toast.LENGTH_LONG);
								}
							} else if(strStatus.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_WARNING")){
								Trace.d(TAG, "==> A : OVERHEATING_WARNING...");
								// Overheating stops a recording. Outside recording it only cancels
								// a countdown above 1. Both paths then call setTimer(16).
								if(mShutter.mShotStateEx == 3){
									Trace.d(TAG, "==> A : OVERHEATING_WARNING : Stop Recording...");
									mShutter.recordStopActionPerform(true);

									mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_RECORDING_STOPPED_GEAR_360_OVERHEATING_RESUME_RECORDING_AFTER_DEVICE_COOLS_DOWN_TPOP), Toast.LENGTH_LONG);
								} else {
									Trace.d(TAG, "==> A : OVERHEATING_WARNING");
									if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
										Trace.d(TAG, "==> A : OVERHEATING_WARNING : Timer Dispaly Now Closing");
										Trace.d(TAG, "==> A : Counting Value is : " + mShutter.mTimerCount);
										if(mShutter.mTimerCount > 1){
											mShutter.isTimerStart = false;
											mShutter.doAction(52,"Stop");
											mShutter.stopTimeDisplay();
					   						mShutter.resetLandscapeHdrGuideMsg();
										}
									}
									if(RetailManager.getSupportDevice()){
										mShutter.setCustomToastAndShow(mShutter.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast.LENGTH_LONG);
									}
								}
								Trace.d(TAG, "==> RVF Will close after 2 Seceond : OverHeating Warning Get ... Request from HQ ...");
								mShutter.setTimer(16); 
							} else if(strStatus.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_OFF")){
								Trace.d(TAG, "==> A : OVERHEATING_OFF... : App Close...");
								mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP), Toast.LENGTH_LONG);
								// Listeners and handlers are detached before closing, so no
								// further events reach this screen.
								if(mShutter.mImageDownloadManager != null)
									mShutter.mImageDownloadManager.removeCommandRequestListener(mShutter);
								mShutter.mDeviceController.setHandler(null);
								mShutter.upnpController.setEventHandler(null);
								
								mShutter.appCloseAndGoToAppGallery();
							} else if (strStatus.toUpperCase(Locale.ENGLISH).equals("LENS_OR_SENSOR_ERROR")){
								Trace.d(TAG, "==> A : LENS_OR_SENSOR_ERROR ... : RVF Close");
								CMUtil.sendBroadCastToMain(mShutter.getApplicationContext(),
										"com.samsung.android.gear360manager.extravalue.LENS_OR_SENSOR_ERROR");
					
								// The broadcast goes out first. The close path then depends on the
								// card status.
								if (mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
									mShutter.appClose(false);
				    			} else {
					    			mShutter.appCloseAndGoToAppGallery();
				    			}
							}
						}
						break;
					}
					default:
						break;
				}
			}else{
				Trace.d(TAG, "mShutter is null");
			}
		}
	}

}
