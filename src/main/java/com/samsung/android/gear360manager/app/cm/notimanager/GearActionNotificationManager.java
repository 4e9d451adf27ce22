/*
 * Shows and keeps current one ongoing notification with custom RemoteViews that acts as a remote
 * controller for a connected camera. init must run first: it builds the shared
 * Notification.Builder and mRemoteViews. showGearActionNotification then wires each button to a
 * broadcast PendingIntent and draws either the idle layout or the recording layout. Every later
 * update changes the same mRemoteViews and posts it again under one fixed id. A self-timer
 * countdown runs as messages on mNotificationMessageHandler, one second apart. Recording time is
 * counted by java.util.Timer tasks that post ticks to MyGearActionHandler, which stops the
 * recording once the elapsed seconds reach the remaining recordable time.
 */
package com.samsung.android.gear360manager.app.cm.notimanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.CameraInfo;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GearActionNotificationManager {
	/**
	 * Holds the shared state that every update method reads and changes: the context, the system
	 * notification service, one builder and one RemoteViews. All of these are null until init
	 * runs.
	 */
	private Trace.Tag TAG = Trace.Tag.BT;
	private Context mContext = null;
	private NotificationManager mNotificationManager = null;
	private Notification.Builder	mNotificationBuilder = null;
	private RemoteViews mRemoteViews = null;

	/**
	 * Broadcast actions carried by the PendingIntents attached to the notification's views in
	 * showGearActionNotification.
	 */
	public static final String GEAR_ACTION_NOTIFICATION_CLICK = "GEAR_ACTION_NOTIFICATION_CLICK";
	public static final String GEAR_ACTION_NOTIFICATION_EXPAND_FUNCTIONAL_BUTTON_CLICK = "GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK";
	public static final String GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK = "GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK";
	public static final String GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK = "GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK";
	public static final String GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK = "GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK";
	/**
	 * Message codes sent to the handler registered with setActivityHandler when the functional or
	 * pause button action is forwarded.
	 */
	public static final int GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_PERFORM = 1;
	public static final int GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_PERFORM = 2;
	/**
	 * Alternates between 0 and 1 on each recording tick so the recording indicator blinks.
	 * setTimerSheduler sets it back to 0 on a fresh start.
	 */
	private int toggleTime;
	
	/**
	 * Used as the id for every notify and cancel, and as the request code for every PendingIntent.
	 * The PendingIntents still stay distinct because their Intent actions differ.
	 */
	private final int GEAR_ACTION_NOTIFICATION_ID = 454578785;
	public boolean isShowingActionNotification = false;
	public boolean isNotificationInitialized = false;
	
	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile GearActionNotificationManager mGearActionNotificationManager = null;
	private Handler mActivityHandler = null;

	/**
	 * what codes for the self-timer state machine in initHandler. START_TIMER is sent without
	 * delay and UPDATE_TIMER one second later.
	 */
	private final static int UPDATE_TIMER = 10103;
	private final static int REMOVE_TIMER = 10104;
	private final static int START_TIMER = 10102;
	/**
	 * run() in UIHandlerThread switches on this value, written there as a literal.
	 */
	private final static int UI_UPDATE_RECORD_TIMER_TASK = 101011;
	/**
	 * Countdown seconds left. A value above 0 means a countdown is active, and
	 * updateBasicGearActionNotification then leaves the countdown layout as it is.
	 */
	private int mTimerCount = 0;
	private boolean isActionButtonEnable = true;
	/**
	 * Gates startRecord and stopRecord. removeNotification sets it back to true.
	 */
	public boolean isEnableFunction = true;
	/**
	 * Static, so it is shared by every instance, including ones made with the public constructor.
	 */
	public static boolean isTimerRunning = false;
	/**
	 * Static, and replaced on every initHandler call, so timer messages go to the handler of the
	 * most recent init.
	 */
	private static Handler mNotificationMessageHandler = null;
	public boolean isNotificationRemoved = false;
	/**
	 * mTimer drives the recording ticks that reach the UI. mTimer1 only counts seconds and is
	 * cancelled whenever the scheduler starts fresh or stops.
	 */
	private Timer mTimer = null;
	private Timer mTimer1 = null;
	/**
	 * Created during class initialization with the no-argument constructor, so it runs posted work
	 * on the Looper of the thread that first loads this class.
	 */
	private static Handler mUIHandler = new Handler();
	private boolean isTimerShedulerRunning = false;
	/**
	 * Remaining recordable seconds, sampled from ReceivedWidgetInfo when the scheduler starts. 0
	 * means not sampled yet.
	 */
	private int remMovieRecordTime = 0;
	/**
	 * Elapsed seconds reported by the camera through setRecordPauseTime. pauseRecord consumes it
	 * and sets it back to 0.
	 */
	private int elapsedTimeFromGear = 0;
	/**
	 * Locally counted recording seconds. Timer threads increment it and the UI thread reads it.
	 */
	public int elapsedTime = 0;
	/**
	 * Both handlers are created as field initializers, so they bind to the Looper of the thread
	 * that constructs the instance.
	 */
	public MyGearActionHandler mHandler = new MyGearActionHandler(this);
	public Handler toastHandler = new MyToastHandler(this);



	private UpdateRecordTimeTask mUpdateRecordTimeTask = null;
	
	/**
	 * getInstance uses this constructor, which does not call init. Callers of the singleton must
	 * call init before any show or update method.
	 */
	private GearActionNotificationManager() {

	}


	/**
	 * Builds a ready-to-use instance. It is not stored in the static singleton field.
	 */
	public GearActionNotificationManager(Context context) {
		init(context);
	}
	public void setActivityHandler(Handler handler)
	{
		mActivityHandler = handler;
	}
	
	/**
	 * Forwards the functional button press as message 1 to the activity handler. It does nothing
	 * if no handler has been set.
	 */
	public void functionalButtonPressed()
	{
		Trace.d(TAG, "==> A : functionalButtonPressed.. ");
		if(mActivityHandler != null)
		{
			mActivityHandler.sendEmptyMessage(GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_PERFORM);		
		}
	}

	/**
	 * Same as functionalButtonPressed, but sends the pause code 2.
	 */
	public void functionalPauseButtonPressed()
	{
		Trace.d(TAG, "==> A : functionalButtonPressed.. ");
		if(mActivityHandler != null)
		{
			mActivityHandler.sendEmptyMessage(GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_PERFORM);
		}
	}

	/**
	 * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
	 * and the second check inside the lock stops two threads from each creating one.
	 */
	public static GearActionNotificationManager getInstance() {
		if(mGearActionNotificationManager == null)
		{
			synchronized(GearActionNotificationManager.class) {
				if(mGearActionNotificationManager == null) {
					mGearActionNotificationManager = new GearActionNotificationManager();
				}
			}
		}
		return mGearActionNotificationManager;
	}
	/**
	 * Calls initHandler first so countdown messages have a target, then creates the builder and
	 * the RemoteViews. Calling init again replaces mRemoteViews, so click wiring and view state
	 * are lost until showGearActionNotification runs again.
	 */
	public void init(Context context) {
		Trace.d(TAG, "==> A : init()");
		mContext  = context;
		initHandler();
		mNotificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationBuilder = Gear360NotificationChannel.getNotificationBuilder(context, Gear360NotificationChannel.ChannelID.GEARACTION);
		// The small icon and the panel icon both follow the connected camera model reported by
		// ConnectedCameraInfo.
		mNotificationBuilder.setSmallIcon(getConnectedCameraIcon()).
		setContentTitle(context.getString(R.string.TS_GEAR_360_TAB2));
		mRemoteViews = getRVFMiniControllerRV();
		mRemoteViews.setImageViewResource(R.id.rvf_gear360_icon, getConnectedCameraIcon());
		isActionButtonEnable = true;
		isNotificationInitialized = true;
		
		
	}
	/**
	 * Returns the globe icon only when the connected camera is CameraInfo.Camera.GLOBE, and the
	 * other icon in every other case, including an unknown camera.
	 */
	private int getConnectedCameraIcon() {
		
		if(CameraInfo.Camera.GLOBE == ConnectedCameraInfo.getInstance().getConnectedCamera(mContext)) {
			return R.drawable.stat_sys_tether_globe_connected;
		}else{
			return R.drawable.stat_sys_tether_gear360_connected;
		}
	}
	/**
	 * Picks the panel layout by platform level: Android N and later get rvf_notification_panel,
	 * and older releases get the _m_os variant.
	 */
	public RemoteViews getRVFMiniControllerRV()
	{
		RemoteViews remoteViews =null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.rvf_notification_panel);
		}else{
			remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.rvf_notification_panel_m_os);
		}
		return remoteViews;
	}

	/**
	 * Must follow init, because it dereferences mRemoteViews, mNotificationBuilder and mContext.
	 * It sets the showing flag before drawing, which lets the update methods below pass their
	 * early-return check.
	 */
	public void showGearActionNotification()
	{
		Trace.d(TAG, "==> A : showGearActionNotification()");
		isShowingActionNotification = true;
		isNotificationInitialized = true;
    
		
		
		// The builder keeps this RemoteViews object. Later changes to it reach the screen only
		// when notify is called again with a fresh build().
		mNotificationBuilder.setContent(mRemoteViews);
		// An ongoing notification is not removed by the user's clear-all action. The delete intent
		// set below still sends the close broadcast if the notification is dismissed.
		mNotificationBuilder.setOngoing(true);
		mNotificationBuilder.setAutoCancel(false);

		
		
		Intent myIntent = new Intent(GEAR_ACTION_NOTIFICATION_CLICK);
		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras,
		// so repeated show calls do not pile up new ones.
		PendingIntent pendingIntent = PendingIntent
		.getBroadcast(mContext.getApplicationContext(), GEAR_ACTION_NOTIFICATION_ID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mRemoteViews.setOnClickPendingIntent(R.id.rvf_noti_panel, pendingIntent);


		Intent expandIntent = new Intent(GEAR_ACTION_NOTIFICATION_EXPAND_FUNCTIONAL_BUTTON_CLICK);
		PendingIntent expandPendingIntent = PendingIntent
		.getBroadcast(mContext.getApplicationContext(), GEAR_ACTION_NOTIFICATION_ID, expandIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.rvf_noti_expand, expandPendingIntent);

		Intent pauseFunctionIntent = new Intent(GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK);
		PendingIntent pausePendingIntent = PendingIntent
		.getBroadcast(mContext.getApplicationContext(), GEAR_ACTION_NOTIFICATION_ID, pauseFunctionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.rvf_notification_pause_function_btn, pausePendingIntent);

		
		Intent functionalIntent = new Intent(GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK);
		PendingIntent functionalPendingIntent = PendingIntent
		.getBroadcast(mContext.getApplicationContext(), GEAR_ACTION_NOTIFICATION_ID, functionalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.rvf_notification_function_btn, functionalPendingIntent);
		// The touch area and the function button send the same broadcast. Only one of them is
		// visible at a time, depending on the recording state.
		mRemoteViews.setOnClickPendingIntent(R.id.rvf_notification_touch_area, functionalPendingIntent);


		Intent exitIntent = new Intent(GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK);
		PendingIntent exitPendingIntent = PendingIntent
		.getBroadcast(mContext.getApplicationContext(), GEAR_ACTION_NOTIFICATION_ID, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.rvf_notification_exit_btn, exitPendingIntent);
		// Dismissing the notification sends the same broadcast as the exit button, so both end up
		// in one place.
		mNotificationBuilder.setDeleteIntent(exitPendingIntent);

		mNotificationBuilder.setContentIntent(pendingIntent);

		// The camera reports its record state as a string. Only the exact text "true" selects the
		// recording layout, and any other value selects the idle layout.
		if(ReceivedWidgetInfo.getInstance().getRecordState().equals("true"))
		{
			startRecord();
		}
		else
		{
			updateBasicGearActionNotification(false);
		}
		
	}
	/**
	 * Switches the expand icon between fold and expand and shows or hides the mode row, then posts
	 * at once.
	 */
	public void setModeNotificationVisible(boolean visible) {
		if(visible) {
			mRemoteViews.setImageViewResource(R.id.rvf_noti_expand, R.drawable.gear360_quickpanel_ic_fold);
			mRemoteViews.setViewVisibility(R.id.rvf_noti_mode_lay, View.VISIBLE);
		} else {
			mRemoteViews.setImageViewResource(R.id.rvf_noti_expand, R.drawable.gear360_quickpanel_ic_expand);
			mRemoteViews.setViewVisibility(R.id.rvf_noti_mode_lay, View.GONE);
		}
		mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
	}
	/**
	 * Redraws the whole panel for the current mode and recording state. It returns early when the
	 * notification is not shown or no mode config has arrived yet.
	 */
	public void updateBasicGearActionNotification(boolean isRecording)
	{
		if(isShowingActionNotification == false || ReceivedConfigInfo.getInstance().getConfMode() == null)
		{
			return;
		}
		Trace.d(TAG, "==> A : updateBasicGearActionNotification() isRecording: " + isRecording);
		if(ReceivedConfigInfo.getInstance()!=null)
		{

			// Mode names are uppercased with Locale.ENGLISH, so the comparisons ignore case and do
			// not change with the device locale. A mode that matches none of the five branches
			// keeps the icon and label it had before.
			if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("VIDEO"))
			{
				mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_rec);
				mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.SS_VIDEO));
				mRemoteViews.setContentDescription(R.id.rvf_notification_touch_area_function_btn, mContext.getString(R.string.SS_RECORD_M_VIDEO_OPT_TTS));
			}
			else if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO"))
			{
				mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_camera);
				mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.SS_PHOTO_M_DEFAULTFILENAME));
				mRemoteViews.setContentDescription(R.id.rvf_notification_touch_area_function_btn, mContext.getString(R.string.ss_capture_remote_views));
				mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_time_layout, View.GONE);		//this should be invisible for photo...
			}
			else if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LOOPING VIDEO"))
			{
				mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_rec);
				mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.DREAM_VIDEO_LOOPING));
			}
			else if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("TIME LAPSE"))
			{
				mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_rec);
				mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.DREAM_TIME_LAPSE_VIDEO_TMBODY));
			}
			else if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR"))
			{
				mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_camera);
				mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.DREAM_LANDSCAPE_HDR));
				mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_time_layout, View.GONE);		//this should be invisible for HDR...
			}

			// In the recording layout, the stop button replaces the touch area, but only when no
			// countdown is running, so an active countdown display is not overwritten.
			if(isRecording)
			{
				if(mTimerCount<=0)
				{
					mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn, View.VISIBLE);
					mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.INVISIBLE);
				}

				mRemoteViews.setImageViewResource(R.id.rvf_notification_function_btn, R.drawable.gear360_quick_panel_control_stop);
				// The icons follow whether the tick scheduler is running. If it is not running,
				// recording is treated as paused: the pause slot shows the record icon and the
				// indicator shows the pause icon.
				if(isTimerShedulerRunning)
				{
					mRemoteViews.setImageViewResource(R.id.rvf_notification_pause_function_btn, R.drawable.gear360_quick_panel_control_pause);
					mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.camera_record_ic_rec);
				}
				else
				{
					mRemoteViews.setImageViewResource(R.id.rvf_notification_pause_function_btn, R.drawable.gear360_quick_panel_control_rec);
					mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.gear360_quick_panel_control_pause);
					mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_indicator , View.VISIBLE);
				}

				mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_time_layout, View.VISIBLE);
				if(ReceivedCameraModelInfo.getInstance().isGlobe()) {		//pause button is shown only for Globe
					mRemoteViews.setViewVisibility(R.id.rvf_notification_pause_function_btn_lay, View.VISIBLE);
				}
            // 30*60 = 1800 s. In video mode, the remaining time is hidden while more than 30
            // minutes are left. For example, 1801 s hides it and 1800 s shows it.
            // 0 means no remaining time has been sampled yet, so the recordable time reported
            // by the widget is used before deciding visibility.
            if (remMovieRecordTime == 0) {
                remMovieRecordTime = ReceivedWidgetInfo.getInstance().getRecordableTime();
            }
            if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("VIDEO") && remMovieRecordTime>30*60) {
                Trace.d(TAG, "==> A : Remaining Record time is more than 30 min, so hide : Remaining time in Sec : " + remMovieRecordTime);
                mRemoteViews.setViewVisibility(R.id.rvf_notification_remaining_time_txt, View.GONE);
            }
            else{
                Trace.d(TAG, "==> A : Remaining Record time is less than 30 min, so Visible : Remaining time in Sec : " + remMovieRecordTime);
                mRemoteViews.setViewVisibility(R.id.rvf_notification_remaining_time_txt, View.VISIBLE);
            }

			// Shows the locally counted elapsedTime while the camera says it is recording, and 0
			// otherwise.
			if(ReceivedWidgetInfo.getInstance().getRecordState().equals("true"))
			{
				mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, TimeFormatUtil.getTimeString(elapsedTime));
			}
			else
			{
				Trace.d(TAG, "==>> Recording Current Window Set Time Zero..");
				mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, TimeFormatUtil.getTimeString(0));
			}
			// The text in parentheses depends on the mode. Time lapse shows the camera's total
			// record time. Looping video shows the configured loop length, for example "10MIN"
			// gives 600 seconds. Other modes show the remaining recordable seconds. A looping
			// value outside the switch leaves the text unchanged.
			if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("TIME LAPSE"))
			{
				Trace.d(TAG, "==>> Recording Window Set Time Zero..");
				String strTotRecordTime = "(" + TimeFormatUtil.getTimeString(ReceivedWidgetInfo.getInstance().getTotalRecordTime()) + ")";
				mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, strTotRecordTime);
			}
			else if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LOOPING VIDEO"))
			{
				Trace.d(TAG, "==>> Recording Window Set Looping Time Text");
				switch(ReceivedConfigInfo.getInstance().getConfLoopingVideoTime().getDefaultValue().toUpperCase(Locale.ENGLISH)) {
					case "5MIN":
						mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(5*60) + ")");
						break;
					case "10MIN":
						mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(10*60) + ")");
						break;
					case "20MIN":
						mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(20*60) +")");
						break;
					case "30MIN":
						mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(30*60) +")");
						break;
					case "60MIN":
						mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(60*60) +")");
						break;
					case "MAX":
						mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + mContext.getString(R.string.SS_MAXIMUM_M_RECORDING_TIME_OPT) +")");
						break;
				}
			}
			else
			{
				Trace.d(TAG, "==>> Recording Window Set Time : "+TimeFormatUtil.getTimeString(remMovieRecordTime));
				if (remMovieRecordTime == 0) {
					remMovieRecordTime = ReceivedWidgetInfo.getInstance()
					                                       .getRecordableTime();
				}
				mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(remMovieRecordTime)+")");
			}
		}
		else
		{
			// Idle layout: the touch area returns in place of the stop button unless a countdown
			// is running. Both time texts and the pause button row are reset or hidden.
			if(mTimerCount<=0)
			{
				mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.VISIBLE);
				mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn, View.INVISIBLE);
			}
			mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_time_layout, View.GONE);
			mRemoteViews.setViewVisibility(R.id.rvf_notification_pause_function_btn_lay, View.GONE);
			mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, TimeFormatUtil.getTimeString(0));
			mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, TimeFormatUtil.getTimeString(0));
		}
			// Any exception from build or notify is logged and swallowed, so the caller carries on
			// and the flags stay as they are.
			try {
				mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
			} catch (Exception e) {
				Trace.d(TAG, "==> A : Exception occurred: " + e.toString());
				Trace.e(e);
			}
		}
		else
		{
			// Reached only when ReceivedConfigInfo.getInstance() returns null. The notification is
			// then cancelled and the flags are reset.
			Trace.d(TAG, "==> A : ReceivedConfigInfo is null. So exit Notification...");
			removeNotification();
		}
	}
	/**
	 * Called once per recording tick by MyGearActionHandler with the formatted elapsed time. It
	 * updates the recorded text, refreshes the looping text, and flips the indicator.
	 */
	public void updateRecordingGearActionNotification(String recTime)
	{
		if(isShowingActionNotification == false || ReceivedConfigInfo.getInstance().getConfMode() == null)
		{
			return;
		}
		Trace.d(TAG, "==> A : updateRecordingGearActionNotification() Rec time updated : " + recTime);

		mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, recTime);
		// Same looping-length mapping as in updateBasicGearActionNotification. The comparison here
		// ignores case.
		if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equalsIgnoreCase("LOOPING VIDEO"))
		{
			Trace.d(TAG,"==>> Recording Window Set Looping Time Text");
			switch(ReceivedConfigInfo.getInstance().getConfLoopingVideoTime().getDefaultValue().toUpperCase(Locale.ENGLISH)) {
				case "5MIN":
					mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(5*60)+ ")");
					break;
				case "10MIN":
					mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(10*60)+ ")");
					break;
				case "20MIN":
					mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(20*60)+ ")");
					break;
				case "30MIN":
					mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(30*60)+ ")");
					break;
				case "60MIN":
					mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(60*60)+ ")");
					break;
				case "MAX":
					mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + mContext.getString(R.string.SS_MAXIMUM_M_RECORDING_TIME_OPT) +")");
					break;
			}
		}
		// Example: toggleTime 0 shows the indicator and becomes 1, and the next tick hides it and
		// sets 0. At one tick per second the indicator blinks with a two-second period.
		if(toggleTime==0)
		{
			toggleTime=1;
			mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_indicator, View.VISIBLE);
		}
		else
		{
			toggleTime = 0;
			mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_indicator, View.INVISIBLE);	
		}

		try {
			mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
		} catch (Exception e) {
			Trace.d(TAG, "==> A : Exception occurred: " + e.toString());
			Trace.e(e);
		}
	}
	/**
	 * Writes the given text unchanged into the remaining-time slot, for example the parenthesized
	 * string from updateRemainingOrRecorededTime. It posts only while the notification is shown.
	 */
	public void updateRemainingRecordGearActionNotification(String updateTime) {
		Trace.d(TAG, "==> A : Action Notification : Enter updateRemainingRecordGearActionNotification() UpdateTime: " + updateTime);
		if(isShowingActionNotification)
		{
			mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, updateTime);
			mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
		}
	}

	/**
	 * Resets the flags so the next show starts with the action button and functions enabled. The
	 * null check covers a call before init. Timers and queued countdown messages are not touched
	 * here.
	 */
	public void removeNotification() {
		Trace.d(TAG, "==> A : Action Notification : Enter removeNotification()  " + mNotificationManager);
		isNotificationInitialized = false;
		isShowingActionNotification = false;
		isActionButtonEnable = true;
		isEnableFunction = true;
		if(mNotificationManager != null)
		{
			Trace.d(TAG, "Cancel notification with id = " +GEAR_ACTION_NOTIFICATION_ID);
			mNotificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
		}
				
	}	
	/**
	 * Posted to mUIHandler as a Runnable, so run() executes on that handler's thread and is never
	 * started as a separate thread.
	 */
	private class UIHandlerThread extends Thread {
		private int msgId = 0;

		public UIHandlerThread(int msgId) {
			this.msgId = msgId;
		}
		public void run() {

			Trace.d(TAG, "==> A : UI Handler Thread Execution : Msg ID : " + msgId);

			switch (msgId) {
			case 101011:
				Trace.d(TAG, "==> A : Update Notification UI : Recording : isShowingActionNotification : " + isShowingActionNotification);
				if (isShowingActionNotification) {
					// Once the recorded seconds reach the recordable seconds, it disables the
					// action button, tells the camera to stop recording, shows a toast and
					// switches the panel to idle.
					if (ReceivedWidgetInfo.getInstance().getRecordedTime() >= ReceivedWidgetInfo.getInstance().getRecordableTime()) {
						 GearActionNotificationManager.getInstance().setActionButtonEnable(false);
						BTService.getInstance().sendRemoteShotJson("shot-req", "record stop");
						Toast.makeText(mContext, R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP, Toast.LENGTH_SHORT).show();
						stopRecord();
					}
				}
				break;
			default:
				Trace.d(TAG, "==> A : Msg ID case not match...");
			}
			Trace.d(TAG, "==> A : UI Handler Thread Execution.. Exit now...");
		}
	}
	/**
	 * Holds the manager through a WeakReference so queued toast messages do not keep it alive.
	 * what 1 shows the currently-recording toast, what 2 shows the capturing toast, and other
	 * values are ignored.
	 */
	private static class MyToastHandler extends Handler{
		private final WeakReference<GearActionNotificationManager> myGearActionNotificationManagerWeakReference;

		MyToastHandler(GearActionNotificationManager gearActionNotificationManager){
			myGearActionNotificationManagerWeakReference = new WeakReference<>(gearActionNotificationManager);
		}
		@Override
		public void handleMessage(Message msg){
			GearActionNotificationManager gearActionNotificationManager = myGearActionNotificationManagerWeakReference.get();

			if(gearActionNotificationManager!=null) {
				Trace.d(gearActionNotificationManager.TAG, "==> A : inside toastHandler");
				if(msg.what == 1){
					Toast.makeText(gearActionNotificationManager.mContext, R.string.TS_GEAR_360_CURRENTLY_RECORDING_ING_TPOP, Toast.LENGTH_LONG).show();
				}else if(msg.what == 2){
					Toast.makeText(gearActionNotificationManager.mContext, R.string.SS_CAPTURING_ING, Toast.LENGTH_LONG).show();
				}
			}else{
				Trace.d("mGearAction is null");
			}

		}
	}
	/**
	 * Gets one message per scheduler tick; what is not checked. It decides each tick either to
	 * stop the recording or to refresh the elapsed time.
	 */
	private static class MyGearActionHandler extends Handler {
		private final WeakReference<GearActionNotificationManager> myGearActionNotificationManagerWeakReference;

		MyGearActionHandler(GearActionNotificationManager gearActionNotificationManager){
			myGearActionNotificationManagerWeakReference = new WeakReference<>(gearActionNotificationManager);
		}
		@Override
		public void handleMessage(Message msg){
			GearActionNotificationManager gearActionNotificationManager = myGearActionNotificationManagerWeakReference.get();
			if(gearActionNotificationManager!=null) {
				Trace.d(gearActionNotificationManager.TAG, "==> A : Update Notification UI : Recording : isShowingActionNotification : " + gearActionNotificationManager.isShowingActionNotification);
				if (gearActionNotificationManager.isShowingActionNotification) {
					// Stops when elapsed reaches remaining, except when remaining is 0 while
					// elapsed is positive, which means no remaining time was sampled. Example: 120
					// elapsed and 120 remaining stops. 5 elapsed and 0 remaining just updates the
					// display.
					if ((gearActionNotificationManager.elapsedTime >= gearActionNotificationManager.remMovieRecordTime) && !((gearActionNotificationManager.elapsedTime > 0) && (gearActionNotificationManager.remMovieRecordTime == 0))) {
						// The limit is acted on only when live view is off or paused. Otherwise
						// nothing is updated on that tick.
						if (!LiveShutter.isRVFOn || (LiveShutter.isRVFOn && LiveShutter.mIsRVFPause)) {
							Trace.d(gearActionNotificationManager.TAG, "==> A : elapsedTime >= remMovieRecordTime : " + gearActionNotificationManager.elapsedTime + " >= " + gearActionNotificationManager.remMovieRecordTime);
							GearActionNotificationManager.getInstance().setActionButtonEnable(false);
							BTService.getInstance().sendRemoteShotJson("shot-req", "record stop");
							Toast.makeText(gearActionNotificationManager.mContext, R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP, Toast.LENGTH_SHORT).show();
							gearActionNotificationManager.stopRecord();
						}
					} else {
						Trace.d(gearActionNotificationManager.TAG, "==> A : elapsedTime < remMovieRecordTime : " + gearActionNotificationManager.elapsedTime + " < " + gearActionNotificationManager.remMovieRecordTime);
						gearActionNotificationManager.updateRecordingGearActionNotification(TimeFormatUtil.getTimeString(gearActionNotificationManager.elapsedTime));
					}
				}
			}else{
				Trace.d("mGearAction is null");
			}
		}
	}
	/**
	 * Builds the self-timer state machine on the calling thread's Looper. START_TIMER shows the
	 * configured delay and schedules UPDATE_TIMER. Each UPDATE_TIMER counts down one second, and
	 * REMOVE_TIMER cancels the countdown.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
		Trace.d(TAG, "==> A : mNotificationMessageHandler initHandler");
		mNotificationMessageHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				Trace.d(TAG, "==> A : mNotificationMessageHandler Handle Msg : id : " + msg.what);
				switch (msg.what)
				{
					case START_TIMER:
						// The first UPDATE_TIMER is queued before the panel changes, so the
						// countdown goes on even when the notification is hidden.
						setTimerMsg(UPDATE_TIMER);
						if(isShowingActionNotification)
						{
							mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.GONE);
							mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.GONE);
							// The first label comes from the camera's timer setting, not from
							// mTimerCount. A setting other than 2SEC, 5SEC or 10SEC keeps the
							// earlier text.
							if(ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("2SEC"))
							{
								mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text, String.format(mContext.getString(R.string.DREAM_PD_SECS_OPT),2));
							}
							else if(ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("5SEC"))
							{
								mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text, String.format(mContext.getString(R.string.DREAM_PD_SECS_OPT),5));
							}
							else if(ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("10SEC"))
							{
								mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text, String.format(mContext.getString(R.string.DREAM_PD_SECS_OPT),10));
							}
							mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.VISIBLE);
							mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
						}
						isTimerRunning = true;
						break;

					case UPDATE_TIMER:
						Trace.d(TAG, "==> A : UPDATE_TIMER : " + mTimerCount);
						// Example with startTimer(3): the first update leaves 2 and shows the
						// two-seconds label, the next leaves 1 and shows the one-second string,
						// and the third reaches 0 and ends the countdown about three seconds after
						// START.
						mTimerCount--;
						if(mTimerCount>0)
						{
							isTimerRunning = true;
							if(isShowingActionNotification)
							{
								mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.GONE);
								mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.GONE);
								if(mTimerCount==1) {
									mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text,mContext.getString(R.string.DREAM_1_SEC_OPT));
								} else {
									mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text,String.format(mContext.getString(R.string.DREAM_PD_SECS_OPT),mTimerCount));
								}
								mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.VISIBLE);
								mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
							}
							setTimerMsg(UPDATE_TIMER);
						}
						else
						{
							isTimerRunning = false;
							// When the countdown ends, the action button is disabled and the
							// button view for the current mode is restored.
							isActionButtonEnable = false;
							if(isShowingActionNotification)
							{
								mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.GONE);
								if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO")
										|| ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR"))
								{
									//Since in case of photo we dont have view below function_btn_lay so we keep touch area as this view is visible and in case of video touch area invisible and we make function_btn_lay visible
									//As in above we made both these views invisible
									mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.VISIBLE);
								}
								else
								{
									mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.VISIBLE);
								}
								mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
							}
						}
						break;

					case REMOVE_TIMER:
						Trace.d(TAG, "==> A : Notification Timer Stop Request ..");
						// Also sends a timer stop request to the camera, unlike stopTimerFromCam.
						// Both the button layout and the touch area are made visible again.
						mTimerCount = 0;
						isTimerRunning = false;
						isActionButtonEnable = false;
						BTService.getInstance().sendRemoteShotJson("shot-req", "timer stop");
						if(isShowingActionNotification)
						{
							mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.GONE);
							mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.VISIBLE);
							mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.VISIBLE);
							mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
						}
						break;

					default:
						Trace.d(TAG, "==> A : None of above condition is satisfied ...");
						break;
				}
				super.handleMessage(msg);

			}

		};

	}
	/**
	 * Removes any pending message with the same what before sending, so at most one of each kind
	 * is queued. UPDATE_TIMER waits 1000 ms, and every other code is sent without delay.
	 */
	private void setTimerMsg(int timerId)
	{	
		Trace.d(TAG, "start setTimer() timerID : "  + timerId);
		Message msg = new Message();
		msg.what = timerId;
		if(mNotificationMessageHandler != null && mNotificationMessageHandler.hasMessages(msg.what))
		{
			mNotificationMessageHandler.removeMessages(msg.what);
		}
		long delayMillis = 0;

		switch(timerId)
		{		
			case UPDATE_TIMER:
				delayMillis = 1000;
				break;
			default:
				break;
		}
		if(mNotificationMessageHandler != null)
		{
			mNotificationMessageHandler.sendMessageDelayed(msg, delayMillis);
		}
	}
	/**
	 * The count must be set before START_TIMER is queued, because UPDATE_TIMER decrements it. A
	 * value of 1 or less ends on the first update.
	 */
	public void startTimer(int sec)
	{
		Trace.d(TAG, "==> A : Start TImer Count : Seconds : " + sec);
		mTimerCount = sec;
		setTimerMsg(START_TIMER);
	}
	/**
	 * Pending START and UPDATE messages are removed first so the countdown cannot carry on after
	 * REMOVE_TIMER resets it.
	 */
	public void stopTimer()
	{
		Trace.d(TAG, "==> A : Stop Timer Count");
		if(mNotificationMessageHandler != null)
		{
			mNotificationMessageHandler.removeMessages(START_TIMER);
			mNotificationMessageHandler.removeMessages(UPDATE_TIMER);
		}
		setTimerMsg(REMOVE_TIMER);
	}
	/**
	 * Ends the countdown at once on the calling thread, without sending a stop request back to the
	 * camera. The view is restored per mode: touch area for photo and HDR, button layout for the
	 * others.
	 */
	public void stopTimerFromCam()
	{
		Trace.d(TAG, "==> A : Stop Timer Count from Camera");
		if(mNotificationMessageHandler != null)
		{
			mNotificationMessageHandler.removeMessages(START_TIMER);
			mNotificationMessageHandler.removeMessages(UPDATE_TIMER);
		}
		mTimerCount = 0;
		isTimerRunning = false;
		if(isShowingActionNotification)
		{
			mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.GONE);
			if(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO") 
					|| ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR"))
			{
				//Since in case of photo we dont have view below function_btn_lay so we keep touch area as this view is visible and in case of video touch area invisible and we make function_btn_lay visible
				//As in above we made both these views invisible
				mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.VISIBLE);
			}
			else
			{
				mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.VISIBLE);
			}
			mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
		}
	}

	/**
	 * Draws the recording layout only when isEnableFunction is true. Tick counting is started
	 * separately through startCountRecordTime.
	 */
	public void startRecord()
	{
		Trace.d(TAG, "==> A : Start Record");
		if(isEnableFunction)
			updateBasicGearActionNotification(true);
	}
	/**
	 * Order matters here. Counting stops first, which sets elapsedTime and the widget counters to
	 * 0, and only then is the idle layout drawn.
	 */
	public void stopRecord()
	{
		Trace.d(TAG, "==> A : Stop Record");
		if(isEnableFunction)
		{
			mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.camera_record_ic_rec);
			stopCountRecordTime();
			updateBasicGearActionNotification(false);
		}
	}
	/**
	 * Cancels only the tick timer and keeps elapsedTime. If the camera has reported its own
	 * elapsed seconds, for example "95" through setRecordPauseTime, those replace the local count
	 * before the panel is posted.
	 */
	public void pauseRecord()
	{
		Trace.d(TAG, "==> A : Pause Record");
		mRemoteViews.setImageViewResource(R.id.rvf_notification_pause_function_btn, R.drawable.gear360_quick_panel_control_rec);
		mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.gear360_quick_panel_control_pause);
		mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_indicator , View.VISIBLE);
		pauseTimerSheduler();
		if(GlobeHomeActivity.getInstance() != null)
		{
			GlobeHomeActivity.getInstance().isRecordPaused(true);
		}
		if(elapsedTimeFromGear != 0 )
		{
			elapsedTime = elapsedTimeFromGear;
			mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, TimeFormatUtil.getTimeString(elapsedTime));
			elapsedTimeFromGear = 0;
		}
		mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
	}
	/**
	 * Changes only icons and the activity's paused flag. Counting restarts only through
	 * startCountRecordTime.
	 */
	public void resumeRecord()
	{
		Trace.d(TAG, "==> A : Resume Record");
		mRemoteViews.setImageViewResource(R.id.rvf_notification_pause_function_btn, R.drawable.gear360_quick_panel_control_pause);
		mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.camera_record_ic_rec);
		if(GlobeHomeActivity.getInstance() != null)
		{
			GlobeHomeActivity.getInstance().isRecordPaused(false);
		}
		mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
	}

	/**
	 * Counts seconds on mTimer1 starting at once, without posting any UI update. Each call
	 * schedules one more task on the same Timer, so two calls add 2 per second.
	 */
	public void updateRecTime()
	{
		Trace.d(TAG, "==> A : updateRecTime : " + elapsedTime);
		if(mTimer1 == null)
			mTimer1 = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
					elapsedTime = elapsedTime + 1;
					Trace.d(TAG, "==> A : mTimer1 , elapsedTime : " + elapsedTime);
			}
		};
		mTimer1.scheduleAtFixedRate(task, 0, 1 * 1000);	
	}
	/**
	 * Adopts the recorded seconds reported by the camera as the local elapsed count.
	 */
	public void setRecTime()
	{
		Trace.d(TAG, "==> A : setRecTime : " + ReceivedWidgetInfo.getInstance().getRecordedTime());
		elapsedTime = ReceivedWidgetInfo.getInstance().getRecordedTime();
	}
	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a number. A stored 0 is
	 * treated by pauseRecord as "nothing reported".
	 */
	public void setRecordPauseTime(String pauseTime)
	{
		Trace.d(TAG, "==> A : setRecordPauseTime() : " + pauseTime);
		elapsedTimeFromGear = Integer.parseInt(pauseTime);				
	}
	public String  getRecordPauseTime()
	{
		return String.valueOf(elapsedTime);
	}

	public String  getRemainRecordPauseTime()
	{
		return String.valueOf(ReceivedWidgetInfo.getInstance().getRecordableTime());
	}

	/**
	 * If the scheduler is already running, it swaps in a new Timer and keeps elapsedTime and
	 * remMovieRecordTime. On a fresh start it cancels mTimer1 so only one counter increments,
	 * samples the remaining time, and resets the blink phase.
	 */
	private void setTimerSheduler(int delay)
	{
		Trace.d(TAG, "==> A : setTimerSheduler is called ... : isTimerShedulerRunning : " + isTimerShedulerRunning + ", delay : " + delay);
		if(isTimerShedulerRunning)
		{
			if(mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mTimer = new Timer();
		}
		else
		{
			if(mTimer1 != null) {
				mTimer1.cancel();
				mTimer1 = null;
			}
			if(mTimer==null)
				mTimer = new Timer();
			// Remaining recordable time
			remMovieRecordTime = ReceivedWidgetInfo.getInstance().getRecordableTime();
			toggleTime = 0;						
			isTimerShedulerRunning = true;
		}
		// Each task remembers the Timer it was scheduled on and ignores ticks after that Timer has
		// been replaced or cleared. The check runs under the same lock that stopTimerSheduler
		// takes.
		final Timer ownTimer = mTimer;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				synchronized (GearActionNotificationManager.this) {
					if (mTimer != ownTimer) {
						return;
					}
					elapsedTime = elapsedTime + 1;
				}
				mHandler.obtainMessage(1).sendToTarget();				
			}
		};
		// Ticks every 1000 ms after the given delay. Example: with 850 the ticks come at 0.85 s,
		// 1.85 s, and so on.
		mTimer.scheduleAtFixedRate(task, delay, 1 * 1000);
	}
	/**
	 * Cancels both counters and resets elapsedTime under the lock used by the tick tasks. It then
	 * sets the widget's recorded and total times to 0.
	 */
	private void stopTimerSheduler()
	{
		Trace.d(TAG, "==> A : stopTimerSheduler is called ...");
		if(mTimer1 != null) {
			mTimer1.cancel();
			mTimer1 = null;
		}						
		synchronized (this) {
			if(mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			isTimerShedulerRunning = false;
			elapsedTime = 0;
		}
		ReceivedWidgetInfo.getInstance().setRecordedTime(0);
		ReceivedWidgetInfo.getInstance().setTotalRecordTime(0);
	}

	/**
	 * Leaves remMovieRecordTime as it is. The next setTimerSheduler call takes the fresh-start
	 * path and samples it again from the widget.
	 */
	private void pauseTimerSheduler()
	{
		Trace.d(TAG, "==> A : pauseTimerSheduler is called ... : isTimerShedulerRunning : " + isTimerShedulerRunning);
		if(isTimerShedulerRunning) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			isTimerShedulerRunning = false;
		}
	}

	/**
	 * Restarts ticking with the 850 ms first delay.
	 */
	private void resumeTimerSheduler()
	{

		Trace.d(TAG, "==> A : resumeTimerSheduler is called ... : isTimerShedulerRunning : " + isTimerShedulerRunning);
		startCountRecordTime(true);
	}

	public boolean isActionButtonEnable() {
		return isActionButtonEnable;
	}
	public void setActionButtonEnable(boolean isActionButtonEnable) {
		Trace.d(TAG, "==> A : setActionButtonEnable : " + isActionButtonEnable);
		this.isActionButtonEnable = isActionButtonEnable;
	}
	/**
	 * Public entry for tick counting. true delays the first tick by 850 ms, and false fires it at
	 * once.
	 */
	public void startCountRecordTime(boolean isScheduleDelayNeeded)
	{
		Trace.d(TAG, "==> A : startCountRecordTime ...");
		setTimerSheduler(isScheduleDelayNeeded?850:0);
	}
	public void stopCountRecordTime()
	{
		Trace.d(TAG, "==> A : stopCountRecordTime ...");
		stopTimerSheduler();
	}
	/**
	 * Wraps the formatted seconds in parentheses and shows them in the remaining-time slot when
	 * the notification is shown.
	 */
	public void updateRemainingOrRecorededTime(int time)
	{
		Trace.d(TAG, "==> A : updateRemainingOrRecorededTime ... : " + time);
		String strTime = "(" + TimeFormatUtil.getTimeString(time) + ")";
		updateRemainingRecordGearActionNotification(strTime);
	}
	/**
	 * Adds one second to the widget's recorded time on the Timer thread, then hands the limit
	 * check to UIHandlerThread on mUIHandler.
	 */
	private class UpdateRecordTimeTask extends TimerTask 
	{
		@Override
		public void run()
		{
			Trace.d(TAG, "==> A : Time is Updating....");

			Trace.d(TAG, "==> A : COUNT_RECORD_TIME .. Count : " + (ReceivedWidgetInfo.getInstance().getRecordedTime() + 1));

			ReceivedWidgetInfo.getInstance().setRecordedTime(ReceivedWidgetInfo.getInstance().getRecordedTime() +1);
			mUIHandler.post(new UIHandlerThread(UI_UPDATE_RECORD_TIMER_TASK));
		}
	}

}
