/*
 * Keeps one ongoing status-bar notification that mirrors the connected camera's shooting mode,
 * self-timer countdown and recording progress, and turns taps on its panel into broadcasts. init
 * creates the NotificationManager, the builder and a RemoteViews panel that every later update
 * changes and reposts under one fixed ID. showGearActionNotification then binds the tap targets
 * and draws either the idle or the recording layout. A Handler created in init steps the
 * self-timer countdown one second at a time. Separately, java.util.Timer threads count recorded
 * seconds into elapsedTime and post each tick to MyGearActionHandler, which redraws the clock or
 * stops recording once the recordable time is used up; mode, timer setting and recordable time are
 * read from the ReceivedConfigInfo and ReceivedWidgetInfo singletons on each update.
 */
package com.samsung.android.gear360manager.app.btm.notimanager;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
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

/**
 * Used both as a lazily created singleton through getInstance and through its public constructor.
 * Only an instance on which init has run has a notification manager, builder and panel, so the
 * show and update methods depend on init having been called first.
 */
public class GearActionNotificationManager {
    /**
     * Message codes sent to the activity handler by functionalButtonPressed and
     * functionalPauseButtonPressed; the receiving handler has to switch on these same values.
     */
    public static final int GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_PERFORM = 1;
    public static final int GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_PERFORM = 2;
    /**
     * Broadcast actions carried by the PendingIntents built in showGearActionNotification; a
     * broadcast receiver must match these exact strings to react to taps on the panel.
     */
    public static final String GEAR_ACTION_NOTIFICATION_CLICK = "GEAR_ACTION_NOTIFICATION_CLICK";
    public static final String GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK = "GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK";
    public static final String GEAR_ACTION_NOTIFICATION_EXPAND_FUNCTIONAL_BUTTON_CLICK = "GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK";
    public static final String GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK = "GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK";
    public static final String GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK = "GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK";
    /**
     * Private what-codes for mNotificationMessageHandler. Each code has at most one pending
     * message, because setTimerMsg removes any queued message with the same code before sending.
     */
    private static final int UPDATE_TIMER = 10103;
    private static final int START_TIMER = 10102;
    private static final int REMOVE_TIMER = 10104;
    /**
     * Id handed to UIHandlerThread to select the recorded-time limit check.
     */
    private static final int UI_UPDATE_RECORD_TIMER_TASK = 101011;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile GearActionNotificationManager mGearActionNotificationManager = null;
    /**
     * Created when the class is initialized, so it posts to the looper of whichever thread first
     * loads this class.
     */
    private static Handler mUIHandler = new Handler();
    /**
     * Static, so the countdown flag is shared by every instance; it is set while a self-timer
     * countdown runs and cleared when the countdown ends or is stopped.
     */
    public static boolean isTimerRunning = false;
    /**
     * Static and replaced on every init, so the most recently initialized instance owns the
     * countdown messages.
     */
    private static Handler mNotificationMessageHandler = null;
    private Trace.Tag TAG = Trace.Tag.BT;
    private Context mContext = null;
    private NotificationManager mNotificationManager = null;
    private NotificationCompat.Builder mNotificationBuilder = null;
    private RemoteViews mRemoteViews = null;
    public boolean isShowingActionNotification = false;
    public boolean isNotificationInitialized = false;
    public boolean isNotificationRemoved = false;
    /**
     * Single ID for every notify and cancel, so each update replaces the same notification instead
     * of adding a new one; it is also the request code of every PendingIntent.
     */
    private final int GEAR_ACTION_NOTIFICATION_ID = 454578785;
    private Handler mActivityHandler = null;
    /**
     * Seconds left on the self-timer countdown. While it is positive,
     * updateBasicGearActionNotification leaves the button and touch-area visibility alone so the
     * countdown layout stays visible.
     */
    private int mTimerCount = 0;
    /**
     * Cleared when a countdown ends or is stopped and when recording is stopped automatically; it
     * is restored by init, removeNotification or setActionButtonEnable(true).
     */
    private boolean isActionButtonEnable = true;
    /**
     * When false, startRecord and stopRecord do nothing; removeNotification resets it to true.
     */
    public boolean isEnableFunction = true;
    /**
     * mTimer drives the recording clock and posts a notification tick each second; mTimer1 only
     * increments elapsedTime and posts nothing. mTimer1 is cancelled when mTimer starts counting
     * fresh.
     */
    private Timer mTimer = null, mTimer1 = null;
    /**
     * True from a fresh start of mTimer until a pause or stop. When the panel is redrawn it
     * selects between the pause and resume icons.
     */
    private boolean isTimerShedulerRunning = false;
    /**
     * toggleTime flips between 0 and 1 on each tick to blink the recording indicator.
     * remMovieRecordTime is the recordable time in seconds, loaded when counting starts.
     * elapsedTimeFromGear holds a pause time reported by the camera, where 0 means nothing is
     * pending.
     */
    private int toggleTime, remMovieRecordTime = 0, elapsedTimeFromGear = 0;
    /**
     * Recorded seconds, written by Timer threads and by the UI thread. Every write takes the lock
     * on this instance, and the field is volatile so unlocked reads see the latest value.
     */
    public volatile int elapsedTime = 0;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this object; it receives one message per tick of mTimer.
     */
    public MyGearActionHandler mHandler = new MyGearActionHandler(this);
    /**
     * Shows the "currently recording" toast for what code 1 and the capturing toast for what code
     * 2.
     */
    public Handler toastHandler = new MyToastHandler(this);
    private UpdateRecordTimeTask mUpdateRecordTimeTask = null;

    /**
     * Used only by getInstance. It leaves the context, manager, builder and panel null until init
     * is called on the instance.
     */
    private GearActionNotificationManager() {
    }


    /**
     * Creates an instance that is ready at once; it is a separate object from the singleton
     * returned by getInstance.
     */
    public GearActionNotificationManager(Context mContext) {
        init(mContext);
    }

    /**
     * Handler that receives the button codes; until it is set, button presses are dropped.
     */
    public void setActivityHandler(Handler mHandler) {
        this.mActivityHandler = mHandler;
    }

    /**
     * Forwards the main button tap as code 1; without an activity handler the tap is ignored.
     */
    public void functionalButtonPressed() {
        Trace.d(TAG, "==> A : functionalButtonPressed.. ");
        if (null != mActivityHandler) {
            mActivityHandler.sendEmptyMessage(GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_PERFORM);
        }
    }

    /**
     * Works like functionalButtonPressed but sends code 2 for the pause button.
     */
    public void functionalPauseButtonPressed() {
        Trace.d(TAG, "==> A : functionalButtonPressed.. ");
        if (null != mActivityHandler) {
            mActivityHandler.sendEmptyMessage(GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_PERFORM);
        }
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static GearActionNotificationManager getInstance() {
        if (mGearActionNotificationManager == null) {
            synchronized (GearActionNotificationManager.class) {
                if (mGearActionNotificationManager == null) {
                    mGearActionNotificationManager = new GearActionNotificationManager();
                }
            }
        }
        return mGearActionNotificationManager;
    }

    /**
     * Must run on a thread with a Looper, because initHandler builds a Handler with the
     * no-argument constructor, which throws otherwise. Calling init again rebuilds the builder and
     * the panel, so anything set on the previous RemoteViews is lost.
     */
    public void init(Context mContext) {
        Trace.d(TAG, "==> A : init()");
        this.mContext = mContext;
        initHandler();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationBuilder = new NotificationCompat.Builder(this.mContext)
                .setSmallIcon(getConnectedCameraIcon())
                .setContentTitle("Gear Action Notification")
                .setContentText("Gear 360 Action");
        // The camera icon is set on the panel as well as in the status bar, so both match the
        // connected camera type.
        mRemoteViews = getRVFMiniControllerRV();
        mRemoteViews.setImageViewResource(R.id.rvf_gear360_icon, getConnectedCameraIcon());
        isActionButtonEnable = true;
        isNotificationInitialized = true;
    }

    /**
     * Picks the globe icon only when the connected camera is CameraInfo.Camera.GLOBE; any other
     * value gets the default icon.
     */
    private int getConnectedCameraIcon() {
        return CameraInfo.Camera.GLOBE == ConnectedCameraInfo.getInstance().getConnectedCamera(mContext) ?
                R.drawable.stat_sys_tether_globe_connected : R.drawable.stat_sys_tether_gear360_connected;
    }

    /**
     * Returns a new panel on each call: API level N and later use rvf_notification_panel, and
     * older versions use the _m_os layout.
     */
    public RemoteViews getRVFMiniControllerRV() {
        RemoteViews rv;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rv = new RemoteViews(mContext.getPackageName(), R.layout.rvf_notification_panel);
        }else{
            rv = new RemoteViews(mContext.getPackageName(), R.layout.rvf_notification_panel_m_os);
        }
        return rv;
    }
    /**
     * Attaches the panel, makes the notification ongoing, binds each tap target to its broadcast
     * and then draws the current state. It does not call notify itself; the update method it ends
     * with does.
     */
    public void showGearActionNotification() {
        Trace.d(TAG, "==> A : showGearActionNotification()");
        isShowingActionNotification = true;
        isNotificationInitialized = true;
        mNotificationBuilder.setContent(mRemoteViews);
        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setAutoCancel(false);
        // All the PendingIntents share the same request code but differ by action, so Android
        // keeps them distinct, and FLAG_UPDATE_CURRENT only refreshes each one's own extras.
        Intent mNotificationIntent = new Intent(GEAR_ACTION_NOTIFICATION_CLICK);
        PendingIntent mPendingNotificationIntent = PendingIntent.getBroadcast(
                mContext.getApplicationContext(),
                GEAR_ACTION_NOTIFICATION_ID,
                mNotificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.rvf_noti_panel, mPendingNotificationIntent);

        Intent mNotificationExpandFunctionButtonIntent = new Intent(GEAR_ACTION_NOTIFICATION_EXPAND_FUNCTIONAL_BUTTON_CLICK);
        PendingIntent mPendingNotificationExpandFunctionButtonIntent = PendingIntent.getBroadcast(
                mContext.getApplicationContext(),
                GEAR_ACTION_NOTIFICATION_ID,
                mNotificationExpandFunctionButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.rvf_noti_expand, mPendingNotificationExpandFunctionButtonIntent);

        Intent mNotificationPauseFunctionButtonIntent = new Intent(GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK);
        PendingIntent mPendingNotificationPauseFunctionButtonIntent = PendingIntent.getBroadcast(
                mContext.getApplicationContext(),
                GEAR_ACTION_NOTIFICATION_ID,
                mNotificationPauseFunctionButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.rvf_notification_pause_function_btn, mPendingNotificationPauseFunctionButtonIntent);

        Intent mNotificationFunctionButtonIntent = new Intent(GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK);
        PendingIntent mPendingNotificationFunctionButtonIntent = PendingIntent.getBroadcast(
                mContext.getApplicationContext(),
                GEAR_ACTION_NOTIFICATION_ID,
                mNotificationFunctionButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.rvf_notification_function_btn, mPendingNotificationFunctionButtonIntent);
        // The touch area and the function button send the same broadcast, so either one can be
        // shown in place of the other without changing what a tap does.
        mRemoteViews.setOnClickPendingIntent(R.id.rvf_notification_touch_area, mPendingNotificationFunctionButtonIntent);

        Intent mNotificationCloseButtonIntent = new Intent(GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK);
        PendingIntent mPendingNotificationCloseButtonIntent = PendingIntent.getBroadcast(
                mContext.getApplicationContext(),
                GEAR_ACTION_NOTIFICATION_ID,
                mNotificationCloseButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.rvf_notification_exit_btn, mPendingNotificationCloseButtonIntent);
        // Reusing the close intent as the delete intent makes dismissing the notification behave
        // like pressing the close button.
        mNotificationBuilder.setDeleteIntent(mPendingNotificationCloseButtonIntent);

        mNotificationBuilder.setContentIntent(mPendingNotificationIntent);

        // If the camera already reports recording, the recording layout is drawn at once;
        // otherwise the idle layout is drawn. If isEnableFunction is false while recording,
        // startRecord skips the update and nothing is posted.
        if(ReceivedWidgetInfo.getInstance().getRecordState().equals("true")) {
            startRecord();
        }else {
            updateBasicGearActionNotification(false);
        }
    }

    /**
     * Swaps the expand and fold icon and shows or hides the mode row, then reposts at once with
     * the builder's current content.
     */
    public void setModeNotificationVisible(boolean setVisible){
        if (setVisible) {
            mRemoteViews.setImageViewResource(R.id.rvf_noti_expand, R.drawable.gear360_quickpanel_ic_fold);
            mRemoteViews.setViewVisibility(R.id.rvf_noti_mode_lay, View.VISIBLE);
        } else {
            mRemoteViews.setImageViewResource(R.id.rvf_noti_expand, R.drawable.gear360_quickpanel_ic_expand);
            mRemoteViews.setViewVisibility(R.id.rvf_noti_mode_lay, View.GONE);
        }
        mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Redraws the whole panel for either the idle or the recording state from the current mode,
     * then reposts it. Nothing happens until showGearActionNotification has set
     * isShowingActionNotification and a mode has been received.
     */
    public void updateBasicGearActionNotification(boolean isRecording) {
        if (isShowingActionNotification && ReceivedConfigInfo.getInstance().getConfMode() != null) {
            Trace.d(TAG, "==> A : updateBasicGearActionNotification() isRecording: " + isRecording);
            if(ReceivedConfigInfo.getInstance()!=null) {
                // Modes are uppercased with Locale.ENGLISH so the comparison does not depend on
                // the device locale. A mode that matches none of the five names keeps the icon and
                // label from the previous draw.
                if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("VIDEO")) {
                    mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_rec);
                    mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.SS_VIDEO));
                    mRemoteViews.setContentDescription(R.id.rvf_notification_touch_area_function_btn, mContext.getString(R.string.SS_RECORD_M_VIDEO_OPT_TTS));
                } else if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO")) {
                    mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_camera);
                    mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.SS_PHOTO_M_DEFAULTFILENAME));
                    mRemoteViews.setContentDescription(R.id.rvf_notification_touch_area_function_btn, mContext.getString(R.string.ss_capture_remote_views));
                    // Photo and landscape HDR hide the recording time row; the video modes leave
                    // it as the recording branch below sets it.
                    mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_time_layout, View.GONE);
                } else if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LOOPING VIDEO")) {
                    mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_rec);
                    mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.DREAM_VIDEO_LOOPING));
                } else if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("TIME LAPSE")) {
                    mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_rec);
                    mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.DREAM_TIME_LAPSE_VIDEO_TMBODY));
                } else if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR")) {
                    mRemoteViews.setImageViewResource(R.id.rvf_notification_touch_area_function_btn, R.drawable.gear360_quick_panel_control_camera);
                    mRemoteViews.setTextViewText(R.id.rvf_notification_mode_name_txt, mContext.getString(R.string.DREAM_LANDSCAPE_HDR));
                    mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_time_layout, View.GONE);
                }
                if (isRecording) {
                    // Skipped while a self-timer countdown is active, so the countdown text keeps
                    // its place until UPDATE_TIMER or REMOVE_TIMER brings the buttons back.
                    if (mTimerCount <= 0) {
                        mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn, View.VISIBLE);
                        mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.INVISIBLE);
                    }
                    mRemoteViews.setImageViewResource(R.id.rvf_notification_function_btn, R.drawable.gear360_quick_panel_control_stop);
                    // If the counter is running, the panel shows the pause control and the record
                    // dot. Otherwise it is treated as paused and shows the record control with a
                    // pause symbol as the indicator.
                    if (isTimerShedulerRunning) {
                        mRemoteViews.setImageViewResource(R.id.rvf_notification_pause_function_btn, R.drawable.gear360_quick_panel_control_pause);
                        mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.camera_record_ic_rec);
                    } else {
                        mRemoteViews.setImageViewResource(R.id.rvf_notification_pause_function_btn, R.drawable.gear360_quick_panel_control_rec);
                        mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.gear360_quick_panel_control_pause);
                        mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_indicator, View.VISIBLE);
                    }
                    mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_time_layout, View.VISIBLE);
                    // The pause button row is made visible only for a globe camera model.
                    if (ReceivedCameraModelInfo.getInstance().isGlobe()) {
                        mRemoteViews.setViewVisibility(R.id.rvf_notification_pause_function_btn_lay, View.VISIBLE);
                    }
                    // In plain video mode the remaining time is hidden while more than 1800
                    // seconds are left: 1801 hides it and 1800 shows it. The other modes always
                    // show it here.
                    if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("VIDEO") && remMovieRecordTime > 1800) {
                        Trace.d(TAG, "==> A : " + "Remaining Record time is more than 30 min, so hide : Remaining time in Sec : " + remMovieRecordTime);
                        mRemoteViews.setViewVisibility(R.id.rvf_notification_remaining_time_txt, View.GONE);
                    } else {
                        Trace.d(TAG, "==> A : " + "Remaining Record time is less than 30 min, so Visible : Remaining time in Sec : " + remMovieRecordTime);
                        mRemoteViews.setViewVisibility(R.id.rvf_notification_remaining_time_txt, View.VISIBLE);
                    }
                    // The elapsed clock shows elapsedTime only while the camera reports recording;
                    // otherwise it reads zero.
                    if (ReceivedWidgetInfo.getInstance().getRecordState().equals("true")){
                        mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, TimeFormatUtil.getTimeString(elapsedTime));
                    }else {
                        Trace.d(TAG, "==>> " + "Recording Current Window Set Time Zero..");
                        mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, TimeFormatUtil.getTimeString(0));
                    }
                    if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("TIME LAPSE")) {
                        Trace.d(TAG, "==>> " + "Recording Window Set Time Zero..");
                        // Time lapse shows the total record time from the widget info where the
                        // remaining time would go.
                        mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(ReceivedWidgetInfo.getInstance().getTotalRecordTime()) + ")");
                    } else if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LOOPING VIDEO")) {
                        Trace.d(TAG, "==>> " + "Recording Window Set Looping Time Text");
                        // The looping length setting is mapped to an index and then to seconds;
                        // for example "20MIN" gives index 2 and 20 * 60 = 1200 seconds. An unknown
                        // value leaves the index at -1, so the text stays unchanged.
                        int index = -1;
                        String mRecordingTime = ReceivedConfigInfo.getInstance().getConfLoopingVideoTime().getDefaultValue().toUpperCase(Locale.ENGLISH);
                        switch (mRecordingTime) {
                            case "5MIN":
                                index = 0;
                                break;
                            case "10MIN":
                                index = 1;
                                break;
                            case "20MIN":
                                index = 2;
                                break;
                            case "30MIN":
                                index = 3;
                                break;
                            case "60MIN":
                                index = 4;
                                break;
                            case "MAX":
                                index = 5;
                                break;
                        }
                        switch (index) {
                            case 0:
                                mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(5 * 60) + ")");
                                break;
                            case 1:
                                mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(10 * 60) + ")");
                                break;
                            case 2:
                                mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(20 * 60) + ")");
                                break;
                            case 3:
                                mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(30 * 60) + ")");
                                break;
                            case 4:
                                mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(60 * 60) + ")");
                                break;
                            case 5:
                                mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + mContext.getString(R.string.SS_MAXIMUM_M_RECORDING_TIME_OPT) + ")");
                                break;
                        }
                    } else {
                        Trace.d(TAG, "==>> " + "Recording Window Set Time : " + TimeFormatUtil.getTimeString(remMovieRecordTime));
                        // A value of 0 means no count has loaded the recordable time yet, so it is
                        // taken from the latest widget info. The value is kept in the field for
                        // later ticks.
                        if (remMovieRecordTime == 0) {
                            // Read Recordable Time from Latest Info
                            remMovieRecordTime = ReceivedWidgetInfo.getInstance().getRecordableTime();
                        }
                        mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(remMovieRecordTime) + ")");
                    }
                } else {
                    // In the idle state the large touch area replaces the function button, unless
                    // a countdown is running.
                    if (mTimerCount <= 0) {
                        mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.VISIBLE);
                        mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn, View.INVISIBLE);
                    }
                    mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_time_layout, View.GONE);
                    mRemoteViews.setViewVisibility(R.id.rvf_notification_pause_function_btn_lay, View.GONE);
                    // Both times are reset to zero; the remaining text is written without the
                    // parentheses used while recording.
                    mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, TimeFormatUtil.getTimeString(0));
                    mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, TimeFormatUtil.getTimeString(0));
                }

                // A failure to post is logged and swallowed, so the caller carries on.
                try {
                    mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
                } catch (Exception e) {
                    Trace.d(TAG, "==> A : Exception occurred: " + e.toString());
                    Trace.e(e);
                }
            }else{
                Trace.d(TAG, "==> A : "+"ReceivedConfigInfo is null. So exit Notification...");
                removeNotification();
            }
        }
    }

    /**
     * Per-tick update while recording: it writes the given elapsed text, refreshes the looping
     * length label, flips the indicator and reposts. MyGearActionHandler calls it once a second,
     * so the indicator is visible for one second and hidden the next.
     */
    public void updateRecordingGearActionNotification(String mUpdateTime) {
        if (isShowingActionNotification && ReceivedConfigInfo.getInstance().getConfMode() != null) {
            Trace.d(TAG, "==> A : updateRecordingGearActionNotification() Rec time updated : " + mUpdateTime);
            mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, mUpdateTime);
            if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equalsIgnoreCase("LOOPING VIDEO")) {
                Trace.d(TAG, "==>> " + "Recording Window Set Looping Time Text");
                String mRecordingTime = ReceivedConfigInfo.getInstance().getConfLoopingVideoTime().getDefaultValue().toUpperCase(Locale.ENGLISH);
                switch (mRecordingTime) {
                    case "5MIN":
                        mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(5 * 60) + ")");
                        break;
                    case "10MIN":
                        mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(10 * 60) + ")");
                        break;
                    case "20MIN":
                        mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(20 * 60) + ")");
                        break;
                    case "30MIN":
                        mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(30 * 60) + ")");
                        break;
                    case "60MIN":
                        mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + TimeFormatUtil.getTimeString(60 * 60) + ")");
                        break;
                    case "MAX":
                        mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, "(" + mContext.getString(R.string.SS_MAXIMUM_M_RECORDING_TIME_OPT) + ")");
                        break;
                }
            }
            // toggleTime alternates between 0 and 1 on each call; setTimerSheduler resets it to 0,
            // so the first tick after a fresh start shows the indicator.
            if (toggleTime == 0) {
                toggleTime = 1;
                mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_indicator, View.VISIBLE);
            } else {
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
    }

    /**
     * Replaces only the remaining-time text with the caller's string as given; callers add any
     * parentheses themselves.
     */
    public void updateRemainingRecordGearActionNotification(String mUpdateTime) {
        Trace.d(TAG, "==> A : Action Notification : Enter updateRemainingRecordGearActionNotification() " + "UpdateTime: " + mUpdateTime);
        if (isShowingActionNotification) {
            mRemoteViews.setTextViewText(R.id.rvf_notification_remaining_time_txt, mUpdateTime);
            mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
        }
    }

    /**
     * Clears the shown and initialized flags first, so later ticks and countdown messages that
     * check isShowingActionNotification stop redrawing, then cancels the notification. The button
     * flags are reset so a later show starts enabled. Timers are not stopped here, and the manager
     * is null when init never ran on this instance.
     */
    public void removeNotification() {
        Trace.d(TAG, "==> A : Action Notification : Enter removeNotification()  " + mNotificationManager);
        isNotificationInitialized = false;
        isShowingActionNotification = false;
        isActionButtonEnable = true;
        isEnableFunction = true;
        if (mNotificationManager != null) {
            mNotificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        Trace.d(TAG, "==> A : mNotificationMessageHandler initHandler");
        mNotificationMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Trace.d(TAG, "==> A : mNotificationMessageHandler Handle Msg : id : " + msg.what);
                switch (msg.what) {
                    case START_TIMER:
                        setTimerMsg(UPDATE_TIMER);
                        if (isShowingActionNotification) {
                            mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.GONE);
                            mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.GONE);
                            // The first frame is labelled from the camera's timer setting, not
                            // from mTimerCount. A setting other than 2SEC, 5SEC or 10SEC leaves
                            // the previous text in place.
                            if (ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("2SEC")) {
                                mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text, String.format(mContext.getString(R.string.DREAM_PD_SECS_OPT), 2));
                            } else if (ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("5SEC")) {
                                mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text, String.format(mContext.getString(R.string.DREAM_PD_SECS_OPT), 5));
                            } else if (ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("10SEC")) {
                                mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text, String.format(mContext.getString(R.string.DREAM_PD_SECS_OPT), 10));
                            }
                            mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.VISIBLE);
                            mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
                        }
                        isTimerRunning = true;
                        break;
                    // A stop from this side resets the count, asks the camera to stop its own
                    // countdown and disables the action button.
                    case REMOVE_TIMER:
                        Trace.d(TAG, "==> A : Notification Timer Stop Request ..");
                        mTimerCount = 0;
                        isTimerRunning = false;
                        isActionButtonEnable = false;
                        BTService.getInstance().sendRemoteShotJson("shot-req", "timer stop");
                        if (isShowingActionNotification) {
                            mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.GONE);
                            mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.VISIBLE);
                            mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
                        }
                        break;
                    case UPDATE_TIMER:
                        Trace.d(TAG, "==> A : UPDATE_TIMER : " + mTimerCount);
                        // The count is decremented before the check, so startTimer(n) gives n - 1
                        // updated frames after the first one and finishes on the n-th second.
                        mTimerCount--;
                        if (mTimerCount > 0) {
                            isTimerRunning = true;
                            if (isShowingActionNotification) {
                                mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.GONE);
                                mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.GONE);
                                // One second uses its own singular string; other counts use the
                                // formatted plural.
                                if (mTimerCount == 1) {
                                    mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text, mContext.getString(R.string.DREAM_1_SEC_OPT));
                                } else {
                                    mRemoteViews.setTextViewText(R.id.rvf_notification_timer_text, String.format(mContext.getString(R.string.DREAM_PD_SECS_OPT), mTimerCount));
                                }
                                mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.VISIBLE);
                                mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
                            }
                            setTimerMsg(UPDATE_TIMER);
                        } else {
                            isTimerRunning = false;
                            if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO")) {
                                isActionButtonEnable = false;
                            } else {
                                isActionButtonEnable = false;
                            }
                            if (isShowingActionNotification) {
                                mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.GONE);
                                // Photo and landscape HDR get the touch area back; the other modes
                                // get the function button layout back.
                                if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO")
                                        || ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR")) {
                                    mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.VISIBLE);
                                } else {
                                    mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.VISIBLE);
                                }
                                mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
                            }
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
     * Any queued message with the same code is removed first, so repeated calls do not stack up.
     * UPDATE_TIMER is delayed by 1000 ms, while START_TIMER, REMOVE_TIMER and any other code are
     * sent at once. Nothing is sent if initHandler has not run.
     */
    private void setTimerMsg(int timerID) {
        Trace.d(TAG, "start setTimer() timerID : " + timerID);
        long miliseconds = 0;
        Message msg = new Message();
        msg.what = timerID;
        if (mNotificationMessageHandler != null && mNotificationMessageHandler.hasMessages(msg.what)) {
            mNotificationMessageHandler.removeMessages(msg.what);
        }
        switch (timerID) {
            case START_TIMER:
                miliseconds = 0;
                break;
            case UPDATE_TIMER:
                miliseconds = 1000;
                break;
            case REMOVE_TIMER:
                miliseconds = 0;
                break;
        }
        if (null != mNotificationMessageHandler) {
            mNotificationMessageHandler.sendMessageDelayed(msg, miliseconds);
        }
    }

    /**
     * Stores the countdown length for UPDATE_TIMER to decrement; the first frame follows at once.
     */
    public void startTimer(int seconds) {
        Trace.d(TAG, "==> A : Start TImer Count : Seconds : " + seconds);
        mTimerCount = seconds;
        setTimerMsg(START_TIMER);
    }

    /**
     * Queued countdown steps are cancelled before REMOVE_TIMER, so no late UPDATE_TIMER can redraw
     * the countdown after the stop.
     */
    public void stopTimer() {
        Trace.d(TAG, "==> A : Stop Timer Count");
        if (null != mNotificationMessageHandler) {
            mNotificationMessageHandler.removeMessages(START_TIMER);
            mNotificationMessageHandler.removeMessages(UPDATE_TIMER);
        }
        setTimerMsg(REMOVE_TIMER);
    }

    /**
     * Handles a stop reported by the camera: it resets the countdown and restores the buttons
     * locally without sending a stop request back. isActionButtonEnable is left unchanged.
     */
    public void stopTimerFromCam() {
        Trace.d(TAG, "==> A : Stop Timer Count from Camera");
        if (null != mNotificationMessageHandler) {
            mNotificationMessageHandler.removeMessages(START_TIMER);
            mNotificationMessageHandler.removeMessages(UPDATE_TIMER);
        }
        mTimerCount = 0;
        isTimerRunning = false;
        if (isShowingActionNotification) {
            mRemoteViews.setViewVisibility(R.id.rvf_notification_timer_text_lay, View.GONE);
            if (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO")
                    || ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR")) {
                mRemoteViews.setViewVisibility(R.id.rvf_notification_touch_area, View.VISIBLE);
            } else {
                mRemoteViews.setViewVisibility(R.id.rvf_notification_function_btn_lay, View.VISIBLE);
            }
            mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
        }
    }

    /**
     * Draws the recording layout only; time counting is started separately through
     * startCountRecordTime.
     */
    public void startRecord(){
        Trace.d(TAG, "==> A : Start Record");
        if (isEnableFunction) {
            updateBasicGearActionNotification(true);
        }
    }

    /**
     * Resets the indicator icon, cancels both counters and zeroes the recorded times before
     * drawing the idle layout.
     */
    public void stopRecord(){
        Trace.d(TAG, "==> A : Stop Record");
        if (isEnableFunction) {
            mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.camera_record_ic_rec);
            stopCountRecordTime();
            updateBasicGearActionNotification(false);
        }
    }

    /**
     * Cancels mTimer but keeps elapsedTime, so a later resume continues from the same value. If
     * the camera sent its own pause time, that value replaces the local count once and is then
     * cleared.
     */
    public void pauseRecord(){
        Trace.d(TAG, "==> A : Pause Record");
        mRemoteViews.setImageViewResource(R.id.rvf_notification_pause_function_btn, R.drawable.gear360_quick_panel_control_rec);
        mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.gear360_quick_panel_control_pause);
        mRemoteViews.setViewVisibility(R.id.rvf_notification_recording_indicator, View.VISIBLE);
        pauseTimerSheduler();
        if (GlobeHomeActivity.getInstance() != null) {
            GlobeHomeActivity.getInstance().isRecordPaused(true);
        }
        if (elapsedTimeFromGear != 0) {
            synchronized (this) {
                elapsedTime = elapsedTimeFromGear;
            }
            mRemoteViews.setTextViewText(R.id.rvf_notification_recorded_time_txt, TimeFormatUtil.getTimeString(elapsedTime));
            elapsedTimeFromGear = 0;
        }
        mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Only switches the icons back and reposts. Counting restarts only through
     * startCountRecordTime, which on a paused counter takes the fresh-start branch of
     * setTimerSheduler.
     */
    public void resumeRecord(){
        Trace.d(TAG, "==> A : Resume Record");
        mRemoteViews.setImageViewResource(R.id.rvf_notification_pause_function_btn, R.drawable.gear360_quick_panel_control_pause);
        mRemoteViews.setImageViewResource(R.id.rvf_notification_recording_indicator, R.drawable.camera_record_ic_rec);
        if (GlobeHomeActivity.getInstance() != null) {
            GlobeHomeActivity.getInstance().isRecordPaused(false);
        }
        mNotificationManager.notify(GEAR_ACTION_NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Counts elapsedTime once a second on mTimer1 without redrawing, and each call adds another
     * task to the same Timer. setTimerSheduler cancels mTimer1 when mTimer starts counting fresh.
     */
    public void updateRecTime() {
        Trace.d(TAG, "==> A : updateRecTime : " + elapsedTime);
        if (mTimer1 == null) {
            mTimer1 = new Timer();
        }
        mTimer1.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (GearActionNotificationManager.this) {
                    elapsedTime++;
                }
                Trace.d(TAG, "==> A : mTimer1 , elapsedTime : " + elapsedTime);
            }
        }, 0, 1000);
    }

    /**
     * Seeds elapsedTime from the recorded time the camera reported, under the same lock the Timer
     * tasks use.
     */
    public void setRecTime(){
        Trace.d(TAG, "==> A : setRecTime : " + ReceivedWidgetInfo.getInstance().getRecordedTime());
        synchronized (this) {
            elapsedTime = ReceivedWidgetInfo.getInstance().getRecordedTime();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for input that is not a number. Because 0
     * means nothing is pending, pauseRecord ignores a reported value of 0.
     */
    public void setRecordPauseTime(String mRecordPauseTime) {
        Trace.d(TAG, "==> A : setRecordPauseTime() : " + mRecordPauseTime);
        elapsedTimeFromGear = Integer.parseInt(mRecordPauseTime);
    }

    /**
     * Returns the current elapsed seconds as a decimal string.
     */
    public String getRecordPauseTime() {
        return String.valueOf(elapsedTime);
    }

    public String getRemainRecordPauseTime() {
        return String.valueOf(ReceivedWidgetInfo.getInstance().getRecordableTime());
    }

    /**
     * If counting is already running, the old mTimer is cancelled and replaced, and elapsedTime,
     * remMovieRecordTime and toggleTime are kept. Otherwise mTimer1 is cancelled, the recordable
     * time is reloaded, the blink is reset and the running flag is set. Either way, a new task
     * increments elapsedTime under the lock and posts message 1 to mHandler every 1000 ms after
     * the delay.
     */
    private void setTimerSheduler(int delay) {
        Trace.d(TAG, "==> A : " + "setTimerSheduler is called ... : isTimerShedulerRunning : " + isTimerShedulerRunning + ", delay : " + delay);
        if (isTimerShedulerRunning) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
        } else {
            if (mTimer1 != null) {
                mTimer1.cancel();
                mTimer1 = null;
            }
            if (mTimer == null) {
                mTimer = new Timer();
            }
            remMovieRecordTime = ReceivedWidgetInfo.getInstance().getRecordableTime();
            toggleTime = 0;
            isTimerShedulerRunning = true;
        }
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (GearActionNotificationManager.this) {
                    elapsedTime++;
                }
                // The tick is posted instead of handled on the Timer thread, so the panel is
                // redrawn on mHandler's looper thread.
                mHandler.obtainMessage(1).sendToTarget();
            }
        }, delay, 1000);
    }

    /**
     * Also zeroes the recorded and total record time in the shared widget info, so later draws
     * show 0 until new values arrive.
     */
    private void stopTimerSheduler() {
        Trace.d(TAG, "==> A : stopTimerSheduler is called ...");
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1 = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        isTimerShedulerRunning = false;
        synchronized (this) {
            elapsedTime = 0;
        }
        ReceivedWidgetInfo.getInstance().setRecordedTime(0);
        ReceivedWidgetInfo.getInstance().setTotalRecordTime(0);
    }

    /**
     * Keeps elapsedTime. Only mTimer is cancelled, so a count that updateRecTime started on
     * mTimer1 keeps running.
     */
    private void pauseTimerSheduler() {
        Trace.d(TAG, "==> A : " + "pauseTimerSheduler is called ... : isTimerShedulerRunning : " + isTimerShedulerRunning);
        if (isTimerShedulerRunning) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            isTimerShedulerRunning = false;
        }
    }

    /**
     * Restarts counting with the 850 ms delay.
     */
    private void resumeTimerSheduler() {
        Trace.d(TAG, "==> A : " + "resumeTimerSheduler is called ... : isTimerShedulerRunning : " + isTimerShedulerRunning);
        startCountRecordTime(true);
    }

    public boolean isActionButtonEnable(){
        return isActionButtonEnable;
    }

    public void setActionButtonEnable(boolean isActionButtonEnable){
        Trace.d(TAG, "==> A : setActionButtonEnable : " + isActionButtonEnable);
        this.isActionButtonEnable = isActionButtonEnable;
    }

    /**
     * With the delay the first tick comes after 850 ms and then every 1000 ms (850, 1850, 2850 ms
     * and so on); without it the first tick is immediate.
     */
    public void startCountRecordTime(boolean withDelay) {
        Trace.d(TAG, "==> A : startCountRecordTime ...");
        setTimerSheduler((withDelay)?850:0);
    }

    public void stopCountRecordTime(){
        Trace.d(TAG, "==> A : stopCountRecordTime ...");
        stopTimerSheduler();
    }

    /**
     * For example, 90 is formatted by TimeFormatUtil and wrapped in parentheses before it replaces
     * the remaining-time text.
     */
    public void updateRemainingOrRecorededTime(int mRecordTime) {
        Trace.d(TAG, "==> A : updateRemainingOrRecorededTime ... : " + mRecordTime);
        updateRemainingRecordGearActionNotification("(" + TimeFormatUtil.getTimeString(mRecordTime) + ")");
    }

    /**
     * Holds the manager through a weak reference, so queued tick messages do not keep it alive; if
     * the reference has been cleared, the tick is only logged.
     */
    private static class MyGearActionHandler extends Handler {
        private final WeakReference<GearActionNotificationManager> myGearActionNotificationManagerWeakReference;

        MyGearActionHandler(GearActionNotificationManager mGearActionNotificationManager) {
            myGearActionNotificationManagerWeakReference = new WeakReference<>(mGearActionNotificationManager);
        }

        @Override
        public void handleMessage(Message msg) {
            GearActionNotificationManager mGearAction = myGearActionNotificationManagerWeakReference.get();
            if (mGearAction != null) {
                Trace.d(mGearAction.TAG, "==> A : Update Notification UI : Recording : " + "isShowingActionNotification : " + mGearAction.isShowingActionNotification);
                if (mGearAction.isShowingActionNotification) {
                    // Stops once the elapsed count reaches the recordable time. With
                    // remMovieRecordTime at 1800, elapsed 1800 stops and elapsed 1799 only
                    // redraws. With remMovieRecordTime at 0, elapsed 5 fails the second test and
                    // only redraws, while elapsed 0 would stop.
                    if (mGearAction.elapsedTime >= mGearAction.remMovieRecordTime && (mGearAction.elapsedTime <= 0 || mGearAction.remMovieRecordTime != 0)) {
                        // The automatic stop is skipped while the live viewfinder is on and not
                        // paused.
                        if (!LiveShutter.isRVFOn || (LiveShutter.isRVFOn && LiveShutter.mIsRVFPause)) {
                            Trace.d(mGearAction.TAG, "==> A : " + "elapsedTime >= remMovieRecordTime : " + mGearAction.elapsedTime + " >= " + mGearAction.remMovieRecordTime);
                            // Disables the button on the instance returned by getInstance, which
                            // is mGearAction only when the singleton is the instance in use.
                            GearActionNotificationManager.getInstance().setActionButtonEnable(false);
                            BTService.getInstance().sendRemoteShotJson("shot-req", "record stop");
                            Toast.makeText(mGearAction.mContext, R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP, Toast.LENGTH_SHORT).show();
                            mGearAction.stopRecord();
                        }
                    } else {
                        Trace.d(mGearAction.TAG, "==> A : " + "elapsedTime < remMovieRecordTime : " + mGearAction.elapsedTime + " < " + mGearAction.remMovieRecordTime);
                        mGearAction.updateRecordingGearActionNotification(TimeFormatUtil.getTimeString(mGearAction.elapsedTime));
                    }
                }
            } else {
                Trace.d("mGearAction is null");
            }
        }
    }

    /**
     * Uses a weak reference like MyGearActionHandler; what codes other than 1 and 2 are ignored.
     */
    private static class MyToastHandler extends Handler {
        private final WeakReference<GearActionNotificationManager> myGearActionNotificationManagerWeakReference;

        MyToastHandler(GearActionNotificationManager mGearActionNotificationManage) {
            myGearActionNotificationManagerWeakReference = new WeakReference<>(mGearActionNotificationManage);
        }

        @Override
        public void handleMessage(Message msg) {
            GearActionNotificationManager mGearAction = myGearActionNotificationManagerWeakReference.get();
            if (mGearAction != null) {
                Trace.d(mGearAction.TAG, "==> A : " + "inside toastHandler");
                if (msg.what == 1) {
                    Toast.makeText(mGearAction.mContext, R.string.TS_GEAR_360_CURRENTLY_RECORDING_ING_TPOP, Toast.LENGTH_LONG).show();
                } else if (msg.what == 2) {
                    Toast.makeText(mGearAction.mContext, R.string.SS_CAPTURING_ING, Toast.LENGTH_LONG).show();
                }
            } else {
                Trace.d("mGearAction is null");
            }
        }
    }

    /**
     * Advances the shared recorded time by one second and queues the limit check on mUIHandler.
     */
    private class UpdateRecordTimeTask extends TimerTask {
        @Override
        public void run() {
            Trace.d(TAG, "==> A : Time is Updating....");
            Trace.d(TAG, "==> A : " + "COUNT_RECORD_TIME .. Count : " + (ReceivedWidgetInfo.getInstance().getRecordedTime() + 1));
            ReceivedWidgetInfo.getInstance().setRecordedTime(ReceivedWidgetInfo.getInstance().getRecordedTime() + 1);
            mUIHandler.post(new UIHandlerThread(UI_UPDATE_RECORD_TIMER_TASK));
        }
    }

    /**
     * Only posted to mUIHandler as a Runnable and never started, so run executes on that handler's
     * thread.
     */
    private class UIHandlerThread extends Thread {

        private int msgId = 0;

        public UIHandlerThread(int msgID) {
            msgId = msgID;
        }

        @Override
        public void run() {
            Trace.d(TAG, "==> A : UI Handler Thread Execution : Msg ID : " + msgId);
            switch (msgId) {
                case UI_UPDATE_RECORD_TIMER_TASK: {
                    Trace.d(TAG, "==> A : Update Notification UI : Recording : " + "isShowingActionNotification : " + isShowingActionNotification);
                    if (isShowingActionNotification) {
                        int movieRecordTime = ReceivedWidgetInfo.getInstance().getRecordedTime();
                        // Stops once the recorded seconds reach the recordable time. For example,
                        // recorded 600 against recordable 600 sends the stop request, shows the
                        // saving toast and redraws the idle layout.
                        if (movieRecordTime >= ReceivedWidgetInfo.getInstance().getRecordableTime()) {
                            getInstance().setActionButtonEnable(false);
                            BTService.getInstance().sendRemoteShotJson("shot-req", "record stop");
                            Toast.makeText(mContext, R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP, Toast.LENGTH_SHORT).show();
                            stopRecord();
                        }
                    }
                    break;
                }
                default: {
                    Trace.d(TAG, "==> A : Msg ID case not match...");
                    break;
                }
            }
            Trace.d(TAG, "==> A : UI Handler Thread Execution.. Exit now...");
        }
    }
}
