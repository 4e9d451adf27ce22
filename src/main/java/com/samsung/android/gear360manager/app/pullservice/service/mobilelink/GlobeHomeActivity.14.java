package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.util.Trace;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class GlobeHomeActivity extends BaseActivity
        implements View.OnClickListener, View.OnLongClickListener, StubListener {
    private static final Trace.Tag TAG = Trace.Tag.HOME;
    private Context mContext;
    private UPNPController upnpController;

    /**
     * Handles incoming connector messages; holds the activity weakly so it can be collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GlobeHomeActivity> myGlobeHomeActivityWeakReference;

        MyHandler(GlobeHomeActivity myGlobeHomeActivity) {
            myGlobeHomeActivityWeakReference = new WeakReference<>(myGlobeHomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            String text;
            // If the activity has already been collected, the message is dropped and only logged;
            // super.handleMessage is not called.
            GlobeHomeActivity globeHomeActivity = myGlobeHomeActivityWeakReference.get();
            if (globeHomeActivity != null) {
                switch (msg.what) {
                    case 5:
                        Trace.d(TAG, "DEVICE_CONFIGURATION_COMPLETED");
                        break;
                    case 108:
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_OPERATION_STATE: " + msg.obj);
                        String operationName = (String) msg.obj;
                        // Stays 65535 when the operation name matches none of the three strings,
                        // so no branch below runs.
                        char c = 65535;
                        // Each constant is the String.hashCode of the literal it guards. The
                        // equals check still decides, since different strings can share a hash.
                        int hashCode = operationName.hashCode();
                        if (hashCode != -1366343138) {
                            if (hashCode != 625018966) {
                                if (hashCode == 1289314415 && operationName.equals("TransitionToML")) {
                                    c = 0;
                                }
                            } else if (operationName.equals("CaptureStartToML")) {
                                c = 2;
                            }
                        } else if (operationName.equals("UpldateML")) {
                            c = 1;
                        }
                        // c is 0 for "TransitionToML", 1 for "UpldateML" and 2 for
                        // "CaptureStartToML".
                        if (c != 0) {
                            if (c != 1) {
                                if (c == 2) {
                                    Trace.d(TAG, "==> A : ML Shutter : During ML connected, Capture request occur in camera");
                                    Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML : isMLShutterRequiredActionCalled : " + BaseActivity.isMLShutterRequiredActionCalled);
                                    // The flag is set right after the action is sent. Further
                                    // CaptureStartToML messages skip the action while it stays
                                    // true.
                                    if (!BaseActivity.isMLShutterRequiredActionCalled) {
                                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_ID is sending : Idle_Stop_NA ....");
                                        globeHomeActivity.doAction(51, "Idle_Stop_NA");
                                        BaseActivity.isMLShutterRequiredActionCalled = true;
                                    } else {
                                        Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML is Received but Copy or Other ML Task is running ...");
                                    }
                                }
                            } else {
                                Trace.d(TAG, "==> A : Update ML request came from Camera ...");
                                RootActivityFinder.getInstance().setChangeToMLSuccessful(true);
                            }
                        } else {
                            Trace.d(TAG, "==> A : TransitionToML request came from Camera ...");
                            // Unlike the update case, a transition also closes the wait dialog.
                            RootActivityFinder.getInstance().setChangeToMLSuccessful(true);
                            globeHomeActivity.dismissWaitDialog();
                        }
                        break;
                    case 135:
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_BATTERY_LEVEL_VALUE: " + msg.obj);
                        String batteryLevel = (String) msg.obj;
                        // Both a null value and the text "NULL" in any case mean no reading. Any
                        // other value must be a decimal integer, as parseInt requires.
                        if (batteryLevel != null && !batteryLevel.equalsIgnoreCase("NULL")) {
                            ReceivedWidgetInfo.getInstance().setBatteryInfo(Integer.parseInt(batteryLevel));
                            // The broadcast is sent only after a level has been stored.
                            CMUtil.sendBroadCastToMain(globeHomeActivity.mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
                        }
                        break;
                    case 143:
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_CHARGING_STATUS_VALUE: " + msg.obj);
                        String batteryState = (String) msg.obj;
                        // Same "NULL" sentinel as the battery level; the state string is stored as
                        // received.
                        if (batteryState != null && !batteryState.equalsIgnoreCase("NULL")) {
                            ReceivedWidgetInfo.getInstance().setBatteryState(batteryState);
                        }
                        break;
                    case 181:
                        Trace.d(TAG, "CONNECTOR_ON_OCCURED_PARSER_EXCEPTION");
                        break;
                    case 182:
                        Trace.d(TAG, "CONNECTOR_ON_ML_CLOSE");
                        break;
                    case 183:
                        String param1 = (String) msg.obj;
                        if (param1 != null && !param1.equalsIgnoreCase("null")) {
                            // The status is upper-cased with the ENGLISH locale, so the comparison
                            // does not depend on the device locale.
                            if (param1.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_OFF")) {
                                Trace.d(TAG, "==> A : Device is overheating : Close Network related operation : Camera Will Be turn off");
                                // Duration 1 is Toast.LENGTH_LONG.
                                Toast.makeText(globeHomeActivity, globeHomeActivity.getString(R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP), 1).show();
                                break;
                            } else if (param1.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_WARNING")) {
                                Trace.d(TAG, "==> A : Device is overheating : OVERHEATING_WARNING .. Is Copy Task Running ?? ...");
                                break;
                            }
                        }
                        break;
                    default:
                        // These codes are only reached after the outer switch finds no match.
                        switch (msg.what) {
                            case 100:
                                text = "CONNECTOR_ON_ALIVE";
                                Trace.d(TAG, text);
                                // A full memory shows dialog 2007 and returns early, so
                                // super.handleMessage is skipped for this message only.
                                if (CommonUtils.isMemoryFull()) {
                                    globeHomeActivity.showDialog(2007);
                                    return;
                                }
                                break;
                            case 101:
                                text = "CONNECTOR_ON_BYEBYE";
                                Trace.d(TAG, text);
                                globeHomeActivity.upnpController.disconnect();
                                break;
                            default:
                                break;
                        }
                }
                // Every other handled or unknown code ends up here.
                super.handleMessage(msg);
                return;
            }
            Trace.d(TAG, "mHomeActivity is null");
        }
    }
}
