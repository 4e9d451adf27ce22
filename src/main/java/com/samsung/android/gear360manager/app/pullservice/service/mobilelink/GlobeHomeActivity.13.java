package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.BTSettingsActivity;
import com.samsung.android.gear360manager.app.btm.BTSettingsFormatResetActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.util.Trace;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Home screen for the camera. It receives UPnP action progress through MyDeviceControlHandler and
 * turns each result into toasts, dialogs or screen changes.
 */
public class GlobeHomeActivity extends BaseActivity implements StubListener, View.OnClickListener, View
        .OnLongClickListener {
    private static final Trace.Tag TAG = Trace.Tag.HOME;
    private UPNPController upnpController;
    private Context mContext;


    private DeviceController deviceController = null;
    private boolean isMLShutterStart = false;
    /**
     * Guard for RVF requests: 1 while a request is in flight, 0 when a new one may start. It is
     * set in the handler and cleared by mDelay.
     */
    private int mRVFRquest = 0;
    private Handler mHandler = null;

    // Clears the pending RVF request flag once the delay has passed
    private Runnable mDelay = new Runnable()
    {
        public void run()
        {
            mRVFRquest = 0;
        }
    };
    private boolean isChangeToMLCalled = false;

    /**
     * Static nested handler that holds the activity only through a WeakReference, so queued
     * messages do not keep a finished activity alive. Messages that arrive after the activity is
     * collected are only logged.
     */
    private static class MyDeviceControlHandler extends Handler {

        private final WeakReference<GlobeHomeActivity> myGlobeHomeActivityWeakReference;

        MyDeviceControlHandler(GlobeHomeActivity c) {
            myGlobeHomeActivityWeakReference = new WeakReference<>(c);
        }

        @Override
        public void handleMessage(Message msg) {

            final GlobeHomeActivity mHomeActivity
                    = myGlobeHomeActivityWeakReference.get();

            if (null != mHomeActivity) {

                BTSettingsFormatResetActivity btSettingsFormatResetActivity;

                Trace.d(TAG, "==> A : Upnp Msg Handler Id : " + msg.what);

                switch (msg.what) {
                     case 65: // format finished
                        // msg.obj must be a non-null Boolean for this id and for 67, 103, 7 and
                        // 123; unboxing null throws.
                        boolean isFormatCompleted = (Boolean) msg.obj;
                        if (isFormatCompleted) {
                            Toast.makeText(mHomeActivity.getApplicationContext(), R.string.SS_FORMAT_COMPLETED, Toast
                                    .LENGTH_SHORT).show();
                            // After a successful format, the camera media rows are removed from
                            // the database so the app lists no files that are gone.
                            DatabaseManager.deleteForCameraMedia(mHomeActivity.mContext, null);
                        }
                        // The format/reset screen may already be closed, so its progress dialog is
                        // hidden only when an instance is still held.
                        btSettingsFormatResetActivity =
                                BTSettingsFormatResetActivity.getInstance().get();
                        if (btSettingsFormatResetActivity != null) {
                            btSettingsFormatResetActivity.hideProgressDialog();

                        }
                        break;
                    case 67: // camera reset finished
                        boolean isResetCompleted = (Boolean) msg.obj;

                        if (isResetCompleted) {
                            // The chosen reset type selects the toast. A value matching none of
                            // the three cases shows no toast.
                            switch (mHomeActivity.mCameraResetValue) {
                                case "Connection":
                                    Toast.makeText(mHomeActivity.getApplicationContext(), R.string.TS_CONNECTION_SETTINGS_RESET_TO_DEFAULTS_TPOP, Toast.LENGTH_SHORT).show();
                                    break;
                                case "All":
                                    Toast.makeText(mHomeActivity.getApplicationContext(), R.string.TS_ALL_SETTINGS_RESET_TO_DEFAULTS_TPOP, Toast.LENGTH_SHORT).show();
                                    break;
                                case "Camera":
                                    Toast.makeText(mHomeActivity.getApplicationContext(), R.string.SS_ALL_GEAR_360_SETTINGS_WILL_BE_RESET_TO_THEIR_DEFAULTS, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            // Cleared only on success, so after a failed reset the previous type
                            // is still set.
                            mHomeActivity.mCameraResetValue = "";
                        }
                        break;
                    case 102: // controller status action started
                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_START");
                        break;
                    case 103: // controller status action finished
                            Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_END");

                            Trace.d(TAG, "==> A : ML Shutter : getFunctionOperationStatus : " + mHomeActivity
                            .deviceController
                                    .getFunctionOperationStatus());

                            Trace.d(TAG, "==> A : ML Shutter : getChangeStatusValue : " + mHomeActivity.deviceController
                                    .getChangeStatusValue());

                            boolean result = (Boolean) msg.obj;
                            // Cleared on every ML status result. It is set again only when a
                            // set-operation succeeds (id 7).
                            mHomeActivity.isChangeToMLCalled = false;

                            if (result) {
                                // A "Start" operation status, in any case, means ML shutter is
                                // running on the camera. The error code then decides what the user
                                // sees.
                                if (mHomeActivity.deviceController
                                        .getFunctionOperationStatus()
                                        .equalsIgnoreCase("Start")) {
                                    Trace.d(TAG, "==> A : ML Shutter : Mobile Tab will be Selected...");
                                    mHomeActivity.isMLShutterStart = true;
                                    RootActivityFinder.getInstance().setMLShutterStart(true);
                                    DatabaseManager.deleteForCameraMedia(mHomeActivity.mContext, null);

                                    Trace.d(TAG, "==> A : ML Shutter : Error code : " + mHomeActivity.deviceController
                                            .getErrorCodeValue());

                                    // Error codes 200, 208, 201, 206, 211 and 213 open the dialog
                                    // with the same number. Code 212 shows a recording toast, 214
                                    // is only logged, and any other code falls to default.
                                    switch (mHomeActivity.deviceController.getErrorCodeValue()) {
                                        case "200":
                                            Trace.d(TAG, "==> A : ML Shutter : No Dialog is available for Error Code 200... A Normal Dialog Will shown.. ");
                                            mHomeActivity.showErrorDialog(200);
                                            break;
                                        case "213":
                                            mHomeActivity.showErrorDialog(213);
                                            break;
                                        case "208":
                                            mHomeActivity.showErrorDialog(208);
                                            break;
                                        case "212":
                                            // Upper-casing with Locale.ENGLISH keeps this keyword
                                            // check independent of the device locale. With a
                                            // Turkish locale, for example, 'i' would not become
                                            // 'I'.
                                            if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("LBC"))
                                            {
                                                Trace.d(TAG, "==> A : LVB start request send but record is running.. ");
                                                Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO), Toast.LENGTH_LONG).show();
                                            }
                                            else
                                                {
                                                Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP), Toast.LENGTH_LONG).show();
                                            }
                                            break;
                                        case "211":
                                            mHomeActivity.showErrorDialog(211);
                                            break;
                                        case "206":
                                            Trace.d(TAG, "==> A : ML Shutter : No Switable Dialog is available for Error Code 206... ");
                                            mHomeActivity.showErrorDialog(206);
                                            break;
                                        case "214":
                                            Trace.d(TAG, "==> A : ML Shutter : No Dialog is available for Error Code 214... ");
                                            break;
                                        case "201":
                                            mHomeActivity.showErrorDialog(201);
                                            break;
                                        default:
                                            Trace.d(TAG, "==> A : ML Shutter : Everything is normal. Go to/Stay at Phone Tab... ");
                                            if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("LBC"))
                                            {
                                                Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO), Toast.LENGTH_LONG).show();
                                            }
                                            else
                                            {
                                                Trace.d(TAG, "Camera is currently recording...");
                                            }
                                            break;
                                    }

                                }
                                else
                                {
                                    mHomeActivity.isMLShutterStart = false;
                                    RootActivityFinder.getInstance().setMLShutterStart(false);

                                    // Only the first matching keyword is acted on, in the order
                                    // ML, RVF, LBC, HOME, SETTINGS. Any status containing "ML" is
                                    // handled as ML, even if it also contains a later keyword.
                                    if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("ML"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : Gear 360 Tab will be Selected...");

                                        Trace.d(TAG, "==> A : ML Shutter : State Already Send.. Now Send changeToML...");

                                        // Sends changeToML as action 1, the same action id whose
                                        // control response is checked for 804 in case 7.
                                        mHomeActivity.doAction(1, "changeToML");
                                    }
                                    else if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("RVF"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : RVF Flotting Button Pressed ...");

                                        // A new Handler is created on each RVF status and bound to
                                        // the current thread's looper. mDelay is posted on this
                                        // instance.
                                        mHomeActivity.mHandler = new Handler();
                                        if(LiveShutter.isRVFOn==true)
                                        {
                                            if(mHomeActivity.mRVFRquest != 1)
                                            {
                                                mHomeActivity.mRVFRquest =1;
                                                Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request : Wait Handler Start ...");
                                                mHomeActivity.mHandler.post(mHomeActivity.mRVF);
                                            }else{
                                                Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request");
                                            }
                                            // Returning here skips
                                            // hideMLShutterTouchDisableProgress below. No mDelay
                                            // is posted on this path.
                                            return;
                                        }else
                                            {
                                            if(mHomeActivity.mRVFRquest != 1)
                                            {
                                                mHomeActivity.mRVFRquest =1;
                                                Trace.d(TAG, "==> A : ML Shutter : LiveShutter is Dead .. Now Go TO RVF");
                                                // When a Globe is connected, RVF is requested from
                                                // the camera through action 61. Otherwise the live
                                                // shutter screen opens directly.
                                                if (ConnectedCameraInfo.getInstance().isGlobeConnected(mHomeActivity.getApplicationContext()))
                                                {
                                                    mHomeActivity.doAction(61, "changeToRVF");
                                                }
                                                else {
                                                    mHomeActivity.startLiveShutterActivity();
                                                }
                                                // Clears the guard after 1000 ms. For example, a
                                                // request at t=0 sets it to 1, a second request at
                                                // t=400 ms is dropped, and a request at t=1200 ms
                                                // goes through.
                                                mHomeActivity.mHandler.postDelayed(mHomeActivity.mDelay, 1000);
                                            }
                                            else{
                                                Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request");
                                                // This also returns before
                                                // hideMLShutterTouchDisableProgress, so a duplicate
                                                // request leaves the touch-disable progress as it
                                                // is.
                                                return;
                                            }
                                        }

                                    }
                                    else if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("LBC"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : Live broadcast action send ...");

                                    }
                                    else if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("HOME"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : BACK TO HOME ...");

                                    }
                                    else if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("SETTINGS"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : Going to Settings ...");

                                        Intent intent = new Intent(mHomeActivity, BTSettingsActivity.class);
                                        mHomeActivity.startActivity(intent);
                                    }

                                }
                            }
                            else
                                {
                                Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION doesn't performed Properly ...");
                            }

                            // Runs after every ML status result except the two RVF early returns
                            // above.
                            mHomeActivity.hideMLShutterTouchDisableProgress();
                            break;
                    case 6: // action started, show the wait dialog
                        mHomeActivity.showWaitDialog();
                        break;
                    case 7: // set operation state finished
                        // This reuses the result variable declared under case 103, which stays in
                        // scope for the rest of the switch. Bracing case 103 would break this case
                        // and case 123.
                        result = (Boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);

                        if (result) {
                            Trace.d(TAG, "==> A : ML Shutter : Set Operation state is called. Set isChangeToMLCalled to true ....");

                            // Marks that the operation state was set and copies the camera
                            // charging status into the widget info. The wait dialog stays open on
                            // this path.
                            mHomeActivity.isChangeToMLCalled = true;
                            ReceivedWidgetInfo.getInstance().setBatteryState(mHomeActivity.deviceController.getChargingStatus());
                        } else {
                            // Reading the control response of action 1 can throw, so it is
                            // guarded. UPnP error 804 opens dialog 2008.
                            try {
                                if (mHomeActivity.deviceController.
                                        getAction(1)
                                        .getControlResponse().getUPnPErrorCode() == 804) {
                                    mHomeActivity.showDialog(2008);
                                }
                            } catch (Exception e) {
                                Trace.d(TAG, "SET_OPERATION_STATE_ACTION_END, Exception occured.");
                                Trace.e(e);
                            }
                            // The wait dialog is dismissed here only on failure.
                            mHomeActivity.dismissWaitDialog();
                        }
                        break;


                    // Setting information is fetched when UPnP connects on a Globe. The wait
                    // dialog spans the fetch, and its end opens BT settings.
                    case 120:
                        Trace.d(TAG, "X_GET_SETTING_INFORMATION_ACTION_START : called because UPNP CONNECTED ON GLOBE - Showing Wait dialog");
                        mHomeActivity.showWaitDialog();
                        break;
                    case 121:
                        Trace.d(TAG, "X_GET_SETTING_INFORMATION_ACTION_END : called because UPNP CONNECTED ON GLOBE - Dismissing wait Dialog");
                        mHomeActivity.dismissWaitDialog();
                        Intent intent = new Intent(mHomeActivity, BTSettingsActivity.class);
                        mHomeActivity.startActivity(intent);
                        break;
                    case 122:
                        mHomeActivity.showWaitDialog();
                        break;
                    case 101: // connector sent byebye
                        Trace.d(TAG, "CONNECTOR_ON_BYEBYE");
                        // The camera announced byebye, so the UPnP link is dropped.
                        mHomeActivity.upnpController.disconnect();
                        break;
                    case 500: // network unreachable during an action
                        Trace.d(TAG, "==> A : Network is Unreachable while Action Perform.. Socket/Unreach exception occur .. ML / RVF should be stop.");
                        Toast.makeText(mHomeActivity.getApplicationContext(), mHomeActivity.getResources().getString(R.string.SS_A_NETWORK_ERROR_HAS_OCCURRED), Toast.LENGTH_LONG).show();
                        // A socket error during an action ends the subscription, which stops ML
                        // and RVF.
                        mHomeActivity.onUnsubscribe();
                        break;
                    case 123: // device status action finished
                        Trace.d(TAG, "==> A : GET Device Status Action complete.");
                        result = (Boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);

                        if(result)
                        {
                            Trace.d(TAG, "==> A : Error Code : " + mHomeActivity.deviceController
                                .getErrorCodeValue());

                            // The device status names the requested mode. Code "100" continues
                            // into that mode, while 212 and 221 show toasts. Any other code does
                            // nothing, but the wait dialog is still dismissed below.
                            if (mHomeActivity.deviceController.getDeviceStatus()
                                .equalsIgnoreCase("changeToLiveBC")) {
                                if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("100")) {
                                    mHomeActivity.startLiveBroadcastActivity();
                                }else if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("212")) {
                                    Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO), Toast.LENGTH_LONG).show();
                                }else if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("221")) {
                                    Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast
                                        .LENGTH_LONG).show();
                                }
                            } else if (mHomeActivity.deviceController.getDeviceStatus()
                                .equalsIgnoreCase("changeToRVF")) {
                                if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("100")) {
                                    mHomeActivity.startLiveShutterActivity();
                                }else if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("221")) {
                                    Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast
                                        .LENGTH_LONG).show();
                                }
                            }
                            else if(mHomeActivity.deviceController.getDeviceStatus().equalsIgnoreCase("changeToML")){
                                mHomeActivity.doAction(1, "changeToML");
                            }
                        }
                        // Runs whether or not the status action succeeded, pairing with the wait
                        // dialog shown at action start.
                        mHomeActivity.dismissWaitDialog();
                        break;
                    case 64: // format started
                        Toast.makeText(mHomeActivity.getApplicationContext(), R.string.SS_FORMATTING_SD_CARD_ING, Toast
                                .LENGTH_SHORT).show();
                        btSettingsFormatResetActivity =
                                BTSettingsFormatResetActivity.getInstance().get();
                        if (btSettingsFormatResetActivity != null) {
                            btSettingsFormatResetActivity.showProgressDialog();

                        }
                        break;
                    case 66: // reset started
                        Toast.makeText(mHomeActivity.getApplicationContext(), R.string.SS_RESETTING_ING, Toast
                                .LENGTH_SHORT).show();
                        break;
                     default:
                        // Unknown action ids are logged and otherwise ignored.
                        Trace.d(TAG, "==> A : Goust Action Status came : Nothing to do : Id : " + msg.what);
                        break;
                }
            } else {
                Trace.d(TAG, "mHomeActivity is null");
            }
        }
    }


}
