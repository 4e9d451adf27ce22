package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat.LiveChatMenu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Live broadcast screen. Camera events arrive through MyEventHandler and screen or timer updates
 * through MySetMsgHandler. Both act only while this instance is alive and not destroyed.
 */
public final class LiveBroadcast extends PullService implements
        View.OnClickListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        SensorEventListener,
        RVFCustomDialogProperty,
        LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener,
        LVBPublisher, View.OnSystemUiVisibilityChangeListener{

    // region PLAIN_OLD_JAVA_OBJECT
    // region VARIABLES
    private final static Trace.Tag TAG                                  = Trace.Tag.LVB;
    /**
     * Static, so it is shared by all instances. MyEventHandler treats the value 1 as "ignore all
     * camera events".
     */
    private static int mLVBGlobalState                                  = 0;
    private boolean mIsVRAppCallLVB                                     = false;
    private String mPreviousLensMode;
    private int mLiveServiceType;
    private LiveChatMenu mLiveChatMenu;
    private LiveEventManager mLiveEventManager;
    private int mMaxViewersCnt;
    private int mMaxChatCnt;
    private boolean mIsLiveSuccessFull                              = false;
    private boolean isBackForVR                                     = false;
    private boolean isUpdateTimerMsg;
    private boolean isAllComponentLoaded                            = false;
    private Handler mHandleTimer;
    private ImageView lvb_broadcast_button;
    private CustomEditText lvb_broadcast_owner;
    private ImageView lvb_broadcast_stop_button;
    private TextView lvb_rec_time;
    private boolean                                                 mIsLVBStopFromUser = false;
    private Handler msgHandler;
    private boolean isAppReceiveNextActionInstructionFromCamera     = false;

    /**
     * Rotation angles in degrees. Reversed landscape is negative.
     */
    private static class LVBRotation {
        private final static int PORTRAIT          = 0;
        private final static int LANDSCAPE         = 90;
        private final static int REVERSED_LANDSCAPE = -90;
    }
    // endregion VARIABLES ---------------------------------------------------------------------------------------------------------------------

    //region MessageHandler
    // --------------------------------------------------------------------------------------------
    // region MY_VIEWER_SETTING_MSG_HANDLER

    /**
     * this is for view setting related handler
     */
    private static class MySetMsgHandler extends Handler {
        /**
         * Only a weak reference is held, so queued or delayed messages do not keep a finished
         * screen in memory. handleMessage must therefore cope with a cleared reference.
         */
        private final WeakReference<LiveBroadcast> myLiveBroadcastWeakReference;
        MySetMsgHandler(LiveBroadcast broadcastWeakReference) {
            myLiveBroadcastWeakReference = new WeakReference<>(broadcastWeakReference);
        }


        @Override
        public void handleMessage(Message msg) {
            // The referent is read once into a local, so it cannot be cleared partway through
            // handling one message.
            final LiveBroadcast mBroadcast = myLiveBroadcastWeakReference.get();

            if (mBroadcast == null) {
                Trace.d(TAG, "mBroadcast is null");
                return;
            }

            // Delayed messages, such as the 10000 ms retry below, can arrive after destruction.
            // They are ignored rather than touching released views.
            if (mBroadcast.isDestroyed()) {
                Trace.d(TAG, "msgHandler : LiveBroadcast is Destroyed... No need to Handle Any thing..");
                return;
            }

            switch (msg.what) {
                case 147 :
                    // While the URL share popup is up, this message re-posts itself every 10000
                    // ms. Dialog 484 is shown only once the popup is gone.
                    if (mBroadcast.isUrlSharePopupShowing()) {
                        mBroadcast.msgHandler.sendEmptyMessageDelayed(147, 10000);
                    } else {
                        mBroadcast.showLVBDialog(484);
                        // Removing pending 147 messages ensures dialog 484 is shown once, even if
                        // several retries were queued.
                        mBroadcast.msgHandler.removeMessages(147);
                        mBroadcast.removeTimerMsg(13);
                    }
                    break;

                case 139 :
                    Trace.bulkMedia("==> A : Update Timer msg : isUpdateTimerMsg : " + mBroadcast.isUpdateTimerMsg);
                    // msg.obj is a Long in milliseconds. Integer division gives whole seconds,
                    // e.g. 65999 becomes 65. Updates are applied only while isUpdateTimerMsg is
                    // true.
                    if (msg.obj != null && mBroadcast.isUpdateTimerMsg) {
                        Long t = (Long) msg.obj;
                        t = t / 1000;
                        mBroadcast.lvb_rec_time.setText(mBroadcast.getTimeFormat(String.valueOf(t)));
                        mBroadcast.mDeviceController.setMovieRecordTime(String.valueOf(t));
                        Trace.bulkMedia("==> A : Update Timer msg : movieRecordTime : " + t);

                        // The chat menu reads the time back from mDeviceController, so it must run
                        // after setMovieRecordTime above.
                        if (mBroadcast.isLiveChatMenuShowing()) {
                            mBroadcast.mLiveChatMenu.updateChatRecordingTime(mBroadcast.getTimeFormat(mBroadcast.mDeviceController.getMovieRecordTime()));
                        }
                    }
                    break;

                case 146 :
                    mBroadcast.loadUserAccount(mBroadcast.mLiveServiceType);
                    break;

                case 149:
                    mBroadcast.getNetworkManager().doProcessNetworkState(msg.arg1);
                    break;

                case 148:
                    Trace.d(TAG,"==> A : should hide progress in here ..");
                    break;

                default :
                    Trace.d(TAG,"==> A : msg received.. but not handled ... ID : " + msg.what);
                    break;
            }
        }
    }

    // endregion MY_VIEWER_SETTING_MSG_HANDLER -----------------------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------

    // region MY_EVENT_HANDLER
    /**
     * this is for event related handler
     */
    private static class MyEventHandler extends Handler {
        private final WeakReference<LiveBroadcast> myLiveBroadcastWeakReference;
        MyEventHandler(LiveBroadcast broadcastWeakReference) {
            myLiveBroadcastWeakReference = new WeakReference<>(broadcastWeakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveBroadcast mBroadcast = myLiveBroadcastWeakReference.get();

            if (mBroadcast == null) {
                Trace.d(TAG, "mBroadcast is null");
                return;
            }

            Trace.d(TAG,"start handleMessage() : " + msg.what);

            // Every camera event is dropped while the screen is destroyed or finishing, or while
            // the shared mLVBGlobalState is 1. Because that field is static, setting it to 1
            // silences the event handler of every instance.
            if ( mBroadcast.isDestroyed() || mLVBGlobalState == 1 || mBroadcast.isFinishing()) {
                Trace.d(TAG,"UPNP mEventHandler : LiveShutter is Destroyed... No need to Handle Any thing..");
                return;
            }

            switch (msg.what) {
                case 106 :
                    msg.obj.equals("NULL");
                    break;

                case 146 :
                    String fileCount = (String) msg.obj;
                    break;

                case 104 :
                    // msg.obj must be non-null here. The text "NULL" and the empty string leave
                    // the stored value unchanged.
                    if (!msg.obj.equals("NULL") && !msg.obj.equals("")) {
                        String recordInfo = (String) msg.obj;
                        mBroadcast.mDeviceController.setAvailShots(recordInfo);
                    }

                    break;

                case 107 :
                    if (!msg.obj.equals("NULL")) {
                        String mResID = (String) msg.obj;
                        mBroadcast.mDeviceController.setRemainRecTimeValue(mResID);
                    }
                    break;

                case 149  :
                    String cardStatus = (String) msg.obj;
                    if (cardStatus != null && !cardStatus.equals("NULL")) {
                        Trace.d(TAG, "==> A : Card Status Changed : new Status : " + cardStatus);
                        mBroadcast.mDeviceController.setCardStatusValue(cardStatus);
                    }
                    break;


                case 150 :
                    String cnt = (String) msg.obj;
                    if (cnt != null && !cnt.equalsIgnoreCase("NULL")) {
                        Trace.d(TAG, "==> A : File Count Value Changed : " + cnt);
                    }
                    break;

                case 105 :
                    if (!msg.obj.equals("NULL")) {
                        String mResAFShot = (String)msg.obj;
                        mBroadcast.mDeviceController.setAFShotResult(mResAFShot);
                        mBroadcast.mDeviceController.setFileURL(mResAFShot);
                    }
                    break;

                case 156 :
                    String strStatus = (String) msg.obj;
                    Trace.d(TAG,"==> A : Live broadcast Status from Camera ... : " + strStatus);
                    break;

                case 136 :
                case 137 :
                    break;

                case 135 :
                    String batteryStatus = (String) msg.obj;
                    // "NULL", "NA" (any case) and empty text leave the battery state unchanged. A
                    // value that fails to parse is caught and logged, so the icon keeps its old
                    // level.
                    if (batteryStatus.equalsIgnoreCase("NULL")
                            || batteryStatus.equalsIgnoreCase("NA") || batteryStatus.isEmpty()) {
                        Trace.d(TAG, "Battery Change String Problem: " + batteryStatus);
                        break;
                    }
                    try {
                        mBroadcast.mDeviceController.setBatteryLevel(batteryStatus);
                        mBroadcast.setBatteryIconLevel(Integer.parseInt(mBroadcast.mDeviceController.getBatteryLevel()));
                    } catch (Exception e) {
                        Trace.d(TAG, "Battery Change String Problem: " + e.getMessage());
                    }

                    break;

                case 143:
                    batteryStatus = (String) msg.obj;
                    // This path has no try block. getBatteryLevel must already hold integer text,
                    // or parseInt throws.
                    if (!batteryStatus.equalsIgnoreCase("NULL")) {
                        mBroadcast.mDeviceController.setChargingStatus(batteryStatus);
                        mBroadcast.setBatteryIconLevel(Integer.parseInt(mBroadcast.mDeviceController.getBatteryLevel()));
                    }
                    break;

                case 145 :
                    String recordTime = (String) msg.obj;
                    if (!recordTime.equals("NULL")) {
                        // Both recordTime and the stored remaining time must be integer text. The
                        // values are only logged.
                        int movieRecordTime = Integer.parseInt(recordTime);
                        int remainRecordTime = Integer.parseInt(mBroadcast.mDeviceController.getRemainRecTimeValue());
                        Trace.d(TAG, ">>> Movie Record Remaining Time Change : " + remainRecordTime);
                        Trace.d(TAG, ">>> Movie Record Time : " + movieRecordTime);
                    }
                    break;

                case 108 :
                    String status = (String) msg.obj;
                    if (!status.equals("NULL")) {
                        if (status.equals("TransitionToML")) {
                            mBroadcast.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL");
                        } else if (status.equals("CaptureCompletion")) {
                            Trace.d(TAG,"==> A : CaptureCompletion Done : Now Request for GetInfo.. ");
                            // When a capture completes, info is requested again with the current
                            // GPS value. Any custom progress still showing is then hidden.
                            mBroadcast.doAction(11, mBroadcast.gpsValue());
                            if (mBroadcast.isLVBCustomProgressShowing()) {
                                mBroadcast.hideLVBCustomProgress();
                            }
                        }
                    }
                    break;

                case 183 :
                    String text_overheating = (String) msg.obj;
                    if (text_overheating != null) {
                        if (text_overheating.toUpperCase(Locale.ENGLISH).equals("LOW_SPEED_CARD")) {
                            Trace.d(TAG, "==> A : LOW_SPEED_CARD ...");
                        } else if (text_overheating.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_WARNING")) {
                            Trace.d(TAG, "==> A : OVERHEATING_WARNING...");
                            Trace.d(TAG, "==> LVB Will close after 2 Seceond : OverHeating Warning Get ... Request from HQ ...");
                            // Live is stopped with a toast only in GUI mode 1. In both modes the
                            // start and stop buttons are disabled before timer 18 is set.
                            if (LVBGUIMode.getCurrentMode() == 1) {
                                Trace.d(TAG, "==> A : Live was started and alive ...: Live State : " + mBroadcast.mLiveEventManager.getLiveState());
                                String mlResConfirm = mBroadcast.getString(R.string.TS_RECORDING_STOPPED_GEAR_360_OVERHEATING_RESUME_RECORDING_AFTER_DEVICE_COOLS_DOWN_TPOP);
                                mBroadcast.makeToast(mlResConfirm, Toast.LENGTH_LONG).show();
                                mBroadcast.mIsLiveSuccessFull = false;
                                mBroadcast.stopLiveProcess(false);
                            }
                            mBroadcast.lvb_broadcast_button.setEnabled(false);
                            mBroadcast.lvb_broadcast_stop_button.setEnabled(false);
                            mBroadcast.setTimer(18);
                        } else if (text_overheating.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_OFF")) {
                            Trace.d(TAG, "==> A : OVERHEATING_OFF... : App Close...");
                            mBroadcast.makeToast(mBroadcast.getString(R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP), Toast.LENGTH_LONG).show();
                            // Both handlers are detached first so that no further device or UPnP
                            // events reach this screen during teardown.
                            mBroadcast.mDeviceController.setHandler(null);
                            mBroadcast.upnpController.setEventHandler(null);
                            mBroadcast.stopCodec();
                            mBroadcast.onUnsubscribe();
                            mBroadcast.doCloseIntentTask(6);
                            mBroadcast.closeTaskAndFinish();
                        } else if (text_overheating.toUpperCase(Locale.ENGLISH).equals("LENS_OR_SENSOR_ERROR")) {
                            Trace.d(TAG, "==> A : LENS_OR_SENSOR_ERROR ... : RVF Close");
                            CMUtil.sendBroadCastToMain(mBroadcast.getApplicationContext(), "com.samsung.android.gear360manager.extravalue.LENS_OR_SENSOR_ERROR");
                            // With an external card the screen closes through appClose. Otherwise
                            // the codec, subscription and task are closed explicitly, in the same
                            // order as OVERHEATING_OFF.
                            if (mBroadcast.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
                                mBroadcast.appClose();
                            } else {
                                mBroadcast.stopCodec();
                                mBroadcast.onUnsubscribe();
                                mBroadcast.doCloseIntentTask(6);
                                mBroadcast.closeTaskAndFinish();
                            }
                        }
                    }
                    break;

                case 112 :
                    String mResChangedResolutValue = (String)msg.obj;
                    if (mResChangedResolutValue != null && !mResChangedResolutValue.equalsIgnoreCase("NULL")) {
                        Trace.d(TAG, "==> A : CONNECTOR_ON_CHANGED_RESOLUTION_SETUP_VALUE : " + mResChangedResolutValue);
                    }
                    break;

                case 119 :
                    String lvbStatus;
                    lvbStatus = (String) msg.obj;
                    if (lvbStatus != null && !lvbStatus.equalsIgnoreCase("NULL")) {
                        // Timer 4 is reset even when the app is not ready to act on the button.
                        mBroadcast.setTimer(4);
                        Trace.d(TAG, "==> A : Camera Hard Format Button Pressed : Movie Resolution : " + lvbStatus +  " ... App Ready ? : " + mBroadcast.isAppReceiveNextActionInstructionFromCamera) ;
                        if (!mBroadcast.isAppReceiveNextActionInstructionFromCamera) {
                            Trace.d(TAG, "==> A : App is Not Ready Yet : false");
                        } else {
                            // Only the part before the first "_" is used. For example, "A_B" gives
                            // "A".
                            final String temp[] = lvbStatus.split("_");
                            Trace.d(TAG, "==> A : Movie Resolution : " + temp[0]);
                        }
                    }
                    break;

                case 134 :
                    String lensValue;

                    lensValue = (String) msg.obj;

                    if (!lensValue.equals("NULL")) {
                        mBroadcast.setTimer(4);
                        Trace.d(TAG, "==> A : Camera Hard Switch Lens Button pressed : New Lens Option : " + lensValue + " .. Is App Ready : " + mBroadcast.isAppReceiveNextActionInstructionFromCamera);
                        // Hardware button events are acted on only while
                        // isAppReceiveNextActionInstructionFromCamera is true.
                        if (!mBroadcast.isAppReceiveNextActionInstructionFromCamera) {
                            Trace.d(TAG, "==> A : App is Not Ready Yet : false");
                        } else {
                            String oldLensValue =  mBroadcast.mDeviceController.getSwitchLensValue();
                            // Selecting the current lens value again does nothing. Otherwise the
                            // settings are hidden before the list is searched, even if no item
                            // matches.
                            if (lensValue.equals(oldLensValue)) {
                                Trace.d(TAG, "==> A : Same Switch Lens Value is selected : Don't change");
                            } else {
                                mBroadcast.setSettingsVisibility(View.GONE);
                                for (int i = 0; i < mBroadcast.mDeviceController.getSwitchLensValueItems().size(); i++) {
                                    if (lensValue.equals(mBroadcast.mDeviceController.getSwitchLensValueItems().get(i))) {
                                        Trace.d(TAG, "==> A : Camera Hard Switch Lens now changed : New Lens Option : " + lensValue);
                                        // The flag is cleared so that further hardware button
                                        // events are ignored until it is set true again. The
                                        // current lens is saved before doAction 40 changes it.
                                        mBroadcast.isAppReceiveNextActionInstructionFromCamera = false;
                                        mBroadcast.mPreviousLensMode = mBroadcast.mDeviceController.getSwitchLensValue();
                                        mBroadcast.doAction(40, (String) mBroadcast.mDeviceController.getSwitchLensValueItems().get(i));
                                        // Only the first matching item is applied.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 142 :
                    boolean isAnyDialogShown = false;

                    lvbStatus = (String) msg.obj;
                    // return and break have the same effect here, since nothing runs after the
                    // switch.
                    if (lvbStatus == null || lvbStatus.equals("NULL")) {
                        return;
                    }

                    if (!mBroadcast.isAllComponentLoaded) {
                        Trace.d(TAG,"==> A : Component is not loaded .. Please Wait");
                        return;
                    }

                    // If the keyboard is up, title focus is dropped and the keyboard hidden before
                    // the button is handled.
                    final InputMethodManager inputMethodManager = (InputMethodManager) mBroadcast.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if ((inputMethodManager != null) && (inputMethodManager.isAcceptingText())) {
                        mBroadcast.disableTitleFocus();
                        inputMethodManager.hideSoftInputFromWindow(mBroadcast.lvb_broadcast_owner.getWindowToken(), 0);
                    }
                    mBroadcast.hideEVQuickSettings();
                    mBroadcast.hideWBQuickSettings();

                    // Any visible dialog, progress, sign-in guide or share popup blocks the
                    // hardware button. The else branch only logs the ignored action.
                    if (mBroadcast.isAnyDialogShown() || mBroadcast.isAnyLVBDialogShown()
                            || mBroadcast.isLVBCustomProgressShowing() || mBroadcast.isGoogleSignGuideShowing()
                            || mBroadcast.isUrlSharePopupShowing()) {
                        isAnyDialogShown = true;
                    }

                    // GUI mode 1 is live, 0 is account setup
                    if ((!isAnyDialogShown) && ((LVBGUIMode.getCurrentMode() == 1)
                            || (LVBGUIMode.getCurrentMode() == 0))) {
                        Trace.d(TAG,"==> A : During LVB : Button Action : " + lvbStatus);

                        // "Rec" starts live from mode 0. In mode 1, and only while the progress
                        // button is enabled, it stops live.
                        if (lvbStatus.equalsIgnoreCase("Rec")) {
                            if (LVBGUIMode.getCurrentMode() == 0) {
                                // The stop and success flags are reset before the start, so the
                                // outcome of an earlier session does not carry over.
                                mBroadcast.mIsLVBStopFromUser = false;
                                mBroadcast.mIsLiveSuccessFull = false;
                                mBroadcast.checkAndStartLive();
                                mBroadcast.startButtonGsimMessage();
                                mBroadcast.mHandleTimer.removeMessages(4);
                            } else if (LVBGUIMode.getCurrentMode() == 1 &&
                                    mBroadcast.getEnableLVBProgressButton()) {
                                // The chat menu is closed and the recording menu restored before
                                // stopping. The peak viewer and chat counts are then reported.
                                if (mBroadcast.isLiveChatMenuShowing()) {
                                    mBroadcast.hideLiveChatMenu();
                                    mBroadcast.showRecordingMenuByChatButton();
                                }

                                GsimManager.getInst().process(GsimFeatureId.Feature_Viewer_Count_MAX_LIVE_BROADCAST_ON_AIR , mBroadcast.mMaxViewersCnt, mBroadcast.getApplicationContext());
                                GsimManager.getInst().process(GsimFeatureId.Feature_Chat_Count_LIVE_BROADCAST_ON_AIR, mBroadcast.mMaxChatCnt, mBroadcast.getApplicationContext());
                                mBroadcast.hideEVQuickSettings();
                                mBroadcast.stopLiveEvent();
                            }
                        } else if (lvbStatus.equalsIgnoreCase("Back")) {
                            // "Back" in mode 0 closes the screen. In mode 1 it only asks for
                            // confirmation through dialog 493, and live keeps running until the
                            // user confirms.
                            if (LVBGUIMode.getCurrentMode() == 0) {
                                Trace.d(TAG,"==> A : LVB : Will close now : If any dialog required, First give GUI Guide");
                                // isBackForVR is marked only for service type 2 when a VR app
                                // opened this screen. It is set before appCloseSafe runs.
                                if ((mBroadcast.mLiveServiceType == 2) && mBroadcast.mIsVRAppCallLVB) {
                                    Trace.d(TAG, "==> A : VR app called LVB...");
                                    mBroadcast.isBackForVR = true;
                                }
                                mBroadcast.mHandleTimer.removeMessages(4);
                                mBroadcast.appCloseSafe();
                            } else if (LVBGUIMode.getCurrentMode() == 1 &&
                                    mBroadcast.getEnableLVBProgressButton()) {
                                Trace.d(TAG,"==> A : LVB : Live Is running : To stop live, need user Confirmation ...");
                                mBroadcast.showLVBDialog(493);
                            }
                        }
                    } else {
                        Trace.d(TAG,"==> A : Button Action Received but not processed : Dialog shown : " +
                                isAnyDialogShown + " : LVB Current Mode : " + LVBGUIMode.getCurrentMode());
                    }
                    break;

                default :
                    break;
            }

        }
    }
    // endregion MY_EVENT_HANDLER  ------------------------------------------------------------------------------------------

    /**
     * Shows a waiting progress while the daily limit message is built, then shows it as a toast.
     */
    private class DisplayMessageDailyLimitExceededAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * onPreExecute and onPostExecute run on the main thread, and doInBackground on a worker
         * thread. getTimeLimitMessage is therefore called off the main thread. The progress is
         * hidden before the toast appears.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LiveBroadcast.this.showWaittingTimeProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            return LiveBroadcast.this.getTimeLimitMessage();
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            LiveBroadcast.this.hideWaittingTimeProgress();
            LiveBroadcast.this.makeToast(message, Toast.LENGTH_SHORT).show();
        }
    }

    // region MY_DEVICE_CONTROL_HANDLER

    /**
     * this is for the device control related handler
     */
    private static class MyDeviceControlHandler extends Handler {
        /**
         * Holds the screen only weakly, like the other handlers. handleMessage is not overridden,
         * so messages sent here fall to the default Handler behaviour.
         */
        private final WeakReference<LiveBroadcast> mLiveBroadcast;

        MyDeviceControlHandler(LiveBroadcast mBroadcast) {
            mLiveBroadcast = new WeakReference<>(mBroadcast);
        }
    }
    // endregion MY_DEVICE_CONTROL_HANDLER  ------------------------------------------------------------------------------------------
    //endregion MessageHandler

}
