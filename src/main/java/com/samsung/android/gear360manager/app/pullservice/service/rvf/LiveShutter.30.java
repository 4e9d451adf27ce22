package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Timer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.Graph;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomProgressView;
import java.lang.ref.WeakReference;
import java.util.Locale;

@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty,
		AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener,
		ImproveLocationAccuracyDialog.ImproveAccuracyListener,
		LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

	private static Trace.Tag TAG = Trace.Tag.RVF;

	public static class ModeItem {
		public static final int MENU_VIDEO = 0;
		public static final int MENU_PHOTO = 1;
		public static final int MENU_TIME_LAPSE = 2;
		public static final int MENU_LOOPING_VIDEO = 3;
		public static final int MENU_LANDSCAPE_HDR = 4;
	}

	private static class RvfRotation{
		private static final int LANDSCAPE = 90;
		private static final int REVERSED_LANDSCAPE = -90;
		private static final int PORTRAIT = 0;
	}


	private SRVFConfigurationManager mConfigurationManager;

	private static Context mAppContext;
	private LiveShutterView mLiveShutterView;

	private boolean bExitFlag = false;

	private boolean mNotiPanelIconClick; // to know notification button handling is from noti bar button or not
	private Handler mEventHandler;

	private static Bitmap mThumbnailBmp = null;

	private int mProgressCount = 0;

	/**
	 * This Handler is used to update progressbar.
	 */
	private Handler mRVFStopProgressHandler;

	private RelativeLayout rvf_rec_progress_lay;
	private CustomProgressView rvf_progress;
	private ImageView rvf_rec_icon;
	private TextView rvf_recording_time;

	private Timer mRecordTimer;

	private int mShotStateEx;

	// flag to maintain display update tasks
	private static int nDisplayFlag = 0;
	private static Handler mHandler = null;

	private static int mRVFGlobalState = 0;

	enum EV_CHANGE_STATUS {
		EV_CHANGE_NONE, EV_CHANGE_SLIDE, EV_CHANGE_BUTTON
	}

	private static Handler mMsgHandler = null;

	// Holds the screen weakly so queued messages do not keep a closed screen alive. Messages that
	// arrive after destroy are ignored.
	private static class MyLSMsgHandler extends Handler {
		private final WeakReference<LiveShutter> myLiveShutter;

		MyLSMsgHandler(LiveShutter liveShutter) {
			myLiveShutter = new WeakReference<LiveShutter>(liveShutter);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveShutter lsP = myLiveShutter.get();

			if (lsP != null) {
				if (lsP.isDestroyed()) {
					Trace.d(TAG, "mMsgHandler : LiveShutter is Destroyed... No need to Handle Any thing..");
					return;
				}

				switch (msg.what) {
					// available shot count updated
					case 132:
						// "NULL" marks a report with no value and skips the whole update. An empty
						// string keeps the old shot count but still decides whether to continue.
						if (!msg.obj.equals("NULL")) {

							if (!msg.obj.equals("")) {
								lsP.mDeviceController.setAvailShots((String) msg.obj);
							}
							// State 1 means a follow-up shot is pending. It is fired and the state
							// moves to 2 only if shots remain and the DCF is not full. Otherwise
							// the action ends and the state returns to 0.
							if ((lsP.mShotStateEx == 1) && (lsP.isAvailShot()) && (!lsP.isDCFFull())) {
								lsP.mShotStateEx = 2;
								lsP.doAction(20, "");
							} else {
								lsP.bExitFlag = true;
								nDisplayFlag = 111;
								mHandler.post(new XxxThread(nDisplayFlag, lsP));
								lsP.mShotStateEx = 0;
								lsP.actionEnd();
							}

							// A full DCF takes precedence over the memory-full dialog, so at most
							// one of them is shown.
							if (lsP.isDCFFull()) {
								lsP.mLiveShutterView.showDialog(1009);
							} else if (!lsP.isAvailShot()) {
								lsP.showMemoryFullDialog();
							}

						}
						break;

					// remaining record time updated
					case 138:
						if (!msg.obj.equals("NULL")) {
							lsP.mDeviceController.setRemainRecTimeValue((String) msg.obj);
						}
						break;

					// movie record time updated
					case 137:
						if (!msg.obj.equals("NULL")) {
							lsP.mDeviceController.setMovieRecordTime((String) msg.obj);

							lsP.rvf_recording_time.setText(TimeFormatUtil.getTimeString((String) msg.obj));
							if (lsP.isLoopingVideoMode()) {
								// In looping mode the remaining-time text is refreshed only while
								// the loop length is unlimited (-1) or the elapsed seconds have
								// not passed it.
								if ((lsP.mDeviceController.getRecordingTimeValueSec() == -1)
										|| (Integer.parseInt(lsP.mDeviceController.getMovieRecordTime()) <= lsP.mDeviceController
										.getRecordingTimeValueSec())) {
									Trace.d(TAG, "==>> Recording Window Set Looping Time Text");
									lsP.setRecordingRemainTimeText();
								}
							}

							// When the reported elapsed time equals the remaining time value,
							// recording is stopped instead of the local timer being started.
							if (msg.obj.equals(lsP.mDeviceController.getRemainRecTimeValue())) {
								lsP.recordStopActionPerform(true);
							} else {
								// Only one local timer may run. It starts from the camera's
								// reported elapsed seconds, ticks every 100 and posts 139 back to
								// this handler.
								if (lsP.mRecordTimer == null) {
									lsP.mRecordTimer = new Timer(mMsgHandler,
											139,
											Long.parseLong(lsP.mDeviceController
													.getMovieRecordTime()), 100);
									lsP.mRecordTimer.start();
								}
							}
						}
						break;

					// local record timer tick
					case 139:
						// msg.obj is a millisecond Long from the local timer. For example, 4500
						// becomes second 4 and is stored as 5, so the text shows the second in
						// progress.
						long LtempTime = (Long) msg.obj;
						long LCurrTime = LtempTime / 1000;
						// Once the camera's remaining time is reached, the local timer is
						// interrupted and cleared, so a later 137 update can start a fresh one.
						if (LCurrTime < Long.parseLong(lsP.mDeviceController.getRemainRecTimeValue())) {
							lsP.mDeviceController.setMovieRecordTime(String.valueOf(LCurrTime + 1));
							lsP.rvf_recording_time.setText(
									TimeFormatUtil.getTimeString(lsP.mDeviceController.getMovieRecordTime()));
							if (lsP.isLoopingVideoMode()) {
								if ((lsP.mDeviceController.getRecordingTimeValueSec() == -1)
										|| (Integer.parseInt(lsP.mDeviceController.getMovieRecordTime()) <= lsP.mDeviceController.getRecordingTimeValueSec())) {
									Trace.d(TAG, "==>> Recording Window Set Looping Time Text");
									lsP.setRecordingRemainTimeText();
								}
							}
							// Blinks the record icon: visible on even seconds, hidden on odd ones.
							if (LCurrTime % 2 == 0) {
								lsP.rvf_rec_icon.setVisibility(View.VISIBLE);
							} else {
								lsP.rvf_rec_icon.setVisibility(View.INVISIBLE);
							}
						} else {
							if (lsP.mRecordTimer != null) {
								Trace.d(TAG, "mRecordTimer interrupt by ON_UPDATE_MOVIE_RECORD_TIME");
								lsP.mRecordTimer.interrupt();
								lsP.mRecordTimer = null;
							}
						}
						break;

					case 142:
						// HTTP_UNAUTHORIZED and HTTP_UNAVAILABLE errors show a dialog with a matching message
						String errorString = (String) msg.obj;
						Trace.d(TAG, "rvf message : " + errorString);
						// Only these two error texts open a dialog. Any other error is only
						// logged.
						if (errorString.contains("HTTP_UNAUTHORIZED")) {
							lsP.connectionFailDialog(
									"The camera canceled the connection.\nEnsure that the camera is available.");
						} else if (errorString.contains("HTTP_UNAVAILABLE")) {
							lsP.connectionFailDialog("Already connected");
						}
						break;

					// downloaded file saved
					case 140:

						Trace.d(TAG, "Const.MsgId.ON_DOWNLOAD_SUCCESS");

						Trace.d(TAG, "==> Bitmap create ...");
						// The thumbnail is kept in a static field, so it outlives this instance.
						mThumbnailBmp = Graph.getOrigianlThumbnail((String) msg.obj);

						Trace.d(TAG, "Thumbnail Path : " + msg.obj);

						String mimeType = com.samsung.android.gear360manager.util.Utils.getMimeType((String) msg.obj);

						// The path is rewritten from the mnt form to the storage form before the
						// media scan. The unchanged path is kept as the last saved file name.
						MediaScannerConnection.scanFile(mAppContext,
								new String[] { SDCardUtils.changePathFromMntToStorage((String) msg.obj) },
								new String[] { mimeType }, null);
						lsP.mConfigurationManager.setLastSaveFileName((String) msg.obj);

						// The gallery button is skipped once, on the first download after arriving
						// from the Samsung VR launcher with VRItem 1. The flag is cleared, so
						// later downloads update it.
						if (SamsungVrLauncherActivity.getInstance() != null
								&& SamsungVrLauncherActivity.getInstance().VRItem == 1
								&& SamsungVrLauncherActivity.getInstance().isSamsungVRtoRVFFirstTime) {
							SamsungVrLauncherActivity.getInstance().isSamsungVRtoRVFFirstTime = false;
						} else {
							lsP.updateImageOfGallaryButton(true);
						}
						break;

					default:
						break;
				}
				super.handleMessage(msg);
			} else {
				Trace.d("mMsgShutter is null");
			}
		}
	}

	private static class MyLiveShutterNotiHandler extends Handler {
		private final WeakReference<LiveShutter> myLiveShutter;

		MyLiveShutterNotiHandler(LiveShutter liveShutter) {
			myLiveShutter = new WeakReference<LiveShutter>(liveShutter);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveShutter lsP = myLiveShutter.get();

			if (lsP != null) {
				Trace.d(TAG, "start handleMessage() : " + msg.what);

				// Notification events are dropped while the screen is finishing or destroyed, or
				// while mRVFGlobalState is 1.
				if ((lsP.isDestroyed()) || mRVFGlobalState == 1 || lsP.isFinishing()) {
					Trace.d(TAG, "==> A : Noti handler : LiveShutter is Destroyed... No need to Handle Any thing..");
					return;
				}

				switch (msg.what) {
					// functional button clicked in the notification panel
					case 1:
						if (lsP.mEventHandler != null) {
							Message tempMsg = new Message();
							tempMsg.what = 142;

							// Capture mode is checked before recording mode. When neither applies,
							// "NULL" is forwarded so the receiver can ignore the press.
							if (lsP.isCaptureMode()) {
								tempMsg.obj = "SHUTTER";
							} else if (lsP.isRecordingMode()) {
								tempMsg.obj = "REC";
							} else {
								tempMsg.obj = "NULL";
							}
							// Marks the request as coming from the notification panel rather than
							// the on-screen button.
							lsP.mNotiPanelIconClick = true;
							lsP.mEventHandler.sendMessage(tempMsg);
							Trace.d(TAG, "GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_PERFORM : " + tempMsg.obj);
						}
						break;

					// record pause / resume from the notification panel
					case 2:
						lsP.recordPauseResumeActionPerform();
						break;

					case 110:
						break;

					// timer start
					case 111:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Timer Start");
						GearActionNotificationManager.isTimerRunning = true;
						// Matching uses Locale.ENGLISH so the upper-casing does not depend on the
						// device language. Only 2, 5 and 10 seconds start a countdown, but
						// isTimerRunning is set for any value.
						if (lsP.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("2SEC")) {
							GearActionNotificationManager.getInstance().startTimer(2);
						} else if (lsP.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("5SEC")) {
							GearActionNotificationManager.getInstance().startTimer(5);
						} else if (lsP.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("10SEC")) {
							GearActionNotificationManager.getInstance().startTimer(10);
						}
						break;

					// timer stop
					case 112:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Timer Stop");
						GearActionNotificationManager.getInstance().stopTimerFromCam();
						break;

					// record start
					case 113:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Record Start");

						ReceivedWidgetInfo.getInstance().setRecordState("true");

						// The recorded time is reset to -1 before counting starts, so the widget
						// does not show a previous recording's time.
						ReceivedWidgetInfo.getInstance().setRecordedTime(-1);
						GearActionNotificationManager.getInstance().startCountRecordTime(false);
						GearActionNotificationManager.getInstance().startRecord();
						break;

					// record stop
					case 114:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Record Stop");

						ReceivedWidgetInfo.getInstance().setRecordState("false");

						GearActionNotificationManager.getInstance().stopRecord();
						break;

					// record pause
					case 115:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Record Pause");
						// The pause state is mirrored to GlobeHomeActivity only when an instance
						// exists. The notification is updated either way.
						if (GlobeHomeActivity.getInstance() != null) {
							GlobeHomeActivity.getInstance().isRecordPaused(true);
						}
						GearActionNotificationManager.getInstance().pauseRecord();
						break;

					// record resume
					case 116:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Record Resume");
						if (GlobeHomeActivity.getInstance() != null) {
							GlobeHomeActivity.getInstance().isRecordPaused(false);
						}
						GearActionNotificationManager.getInstance().resumeRecord();
						break;

					default:
						Trace.d(TAG, "==> A : Noti action performed but not handelled ..");
						break;

				}

				super.handleMessage(msg);
			} else {
				Trace.d(TAG, "mLiveShutter is null");
			}
		}
	}

	private static class TimerMessageID {
		private static final int OSD_CLOSE = 1;
		private static final int ACTION_WAIT_TIME = 2;
		private static final int ACTION_WAIT_TIME_LONG = 3;
		private static final int DISPLAY_APP_CLOSE_MESSAGE = 4;
		private static final int HIDE_CUSTOM_DIALOG = 5;
		private static final int HIDE_LENS_ERROR_MESSAGE = 6;
		private static final int STREAMING_WAIT_TIME_EXIT = 7;
		private static final int INITIAL_GUI_LOAD = 8;
		private static final int CONTINUOUS_ON_PAUSE_ON_RESUME = 9;
		private static final int TOAST_LONG = 10;
		private static final int TOAST_SHORT = 11;
		private static final int UPDATE_TIMER_ACTION = 12;
		private static final int RECORDING_LIVEVIEW_OFF_LONG = 13;
		private static final int RECORDING_LIVEVIEW_OFF_SHORT = 14;
		private static final int CAPTURE_RECORD_MULTICLICK_STOP = 15;
		private static final int OVERHEAT_COOLDOWN_RVF_EXIT = 16;
		private static final int SURFACE_ON_CHANGED_WAIT = 17;
		private static final int CONTENT_VIEW_SURFACE_LOAD_WAIT = 18;
		private static final int HIDE_MODE_NAME_TEXT = 19;
		private static final int HELP_INTRO_INTERVAL_LONG = 20;
		private static final int HELP_INTRO_INTERVAL_SHORT = 21;
		private static final int HIDE_TOAST_MESSAGE = 22;
		private static final int TOAST_SHORT_DISCONNECTED_FROM_SET = 23;
	}

	/**
	 * This Handler is to update progress bar one by one.
	 */
	private static class MyRVFProgressHandler extends Handler {
		private final WeakReference<LiveShutter> myLiveShutterWeakReference;

		MyRVFProgressHandler(LiveShutter liveShutter) {
			myLiveShutterWeakReference = new WeakReference<LiveShutter>(liveShutter);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveShutter lsP = myLiveShutterWeakReference.get();

			if ((lsP != null && !lsP.isFinishing()) && !lsP.isDestroyed()) {
				if (msg.what == 111) {
					// Steps of 2 every 50 ms reach 100 after 50 ticks, so one full sweep takes 2.5
					// seconds. The count advances even while the layout is hidden.
					lsP.mProgressCount += 2;
					if (lsP.rvf_progress != null && lsP.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
						lsP.rvf_progress.setProgress(lsP.mProgressCount);
					}
					if (lsP.mRVFStopProgressHandler != null) {
						// Each tick re-posts itself 50 ms later, so the bar keeps moving only
						// while mRVFStopProgressHandler is non-null; clearing that field ends the
						// loop after the tick already queued.
						lsP.mRVFStopProgressHandler.sendEmptyMessageDelayed(111, 50);
					}

					// Wraps only on an exact match, so the count must start at an even value such
					// as 0, or it will pass 100 without resetting.
					if (lsP.mProgressCount == 100) {
						lsP.mProgressCount = 0;
					}
				} else if (msg.what == 112) {
					lsP.hideEVQuickSettings();
				} else if (msg.what == 113) {
					lsP.hideWBQuickSettings();
				}
			} else {
				Trace.d("mLiveShutter is null");
			}
		}
	}

}
