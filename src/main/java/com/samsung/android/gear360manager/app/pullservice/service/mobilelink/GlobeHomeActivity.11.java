package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubData;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.BTSearchActivity;
import com.samsung.android.gear360manager.app.btm.BTSettingsActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.logupload.LogUploadActivity;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.util.Trace;

@SuppressWarnings("unused")
public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, StubListener {

    private static final Trace.Tag TAG = Trace.Tag.HOME;
    /** Used for checking whether an application update exists or not **/
    public static boolean updateAvailable = false;

    private static boolean mIsRebuilding = false;
    private static int sDevModeUnlockStep = 0;
    private static int sDevModeUnlockClickCounter = 0;
    private UPNPController upnpController;

    private Context mContext;

    private boolean isMLShutterStart = false;

    private WaitBTConnectionDialog dialog;

    private int mLvbServiceType = 0;
    private boolean mLvbVRClickEventCall = false;

    private int startApp = 0;

    private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

    private void startLVB() {
        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }

        Trace.d(TAG, "On START LVB ..... ");

        int mWaitCount = 0;

        CustomDialog loadingDialog = mDialogList.get(45);
        // Without a CM mode connection and a UPnP link, nothing is launched. Dialog 45 is shown
        // and startApp records the pending request: 13 for broadcast, 2 for live view, 14 for log
        // upload.
        if (!CMService.IS_MODE_CONNECTED || !upnpController.isConnected()) {
            showDialog(45);
            loadingDialog = mDialogList.get(45);
            if (loadingDialog != null) {
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The listener returns false, so the dialog still handles the back key
                        // itself. It returns to VR only when the VR launcher is on item 3, the
                        // broadcast entry.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && SamsungVrLauncherActivity.getInstance() != null
                                && SamsungVrLauncherActivity.getInstance().VRItem == 3) {
                            Trace.d(CMConstants.TAG_VR, "==> IR : BackKey Pressed during loading screen : VR -> LVB : closing to VR");
                            closeToVR();
                            finish();
                        }
                        return false;
                    }
                });
            }
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 13;
            // The camera is asked to start only over a connected BT SAP link. Without one, this
            // call only shows the dialog.
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "broadcast");
            }
            return;
        }
        else if (isMLShutterStart) {
            Trace.d(TAG, "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
            Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_LBC");
            doAction(51, "Change_Stop_LBC");
            return;
        } else if (LiveBroadcast.isLVBOn) {
            // wait up to 20 x 100ms for the previous broadcast to finish
            while (LiveBroadcast.isLVBOn) {
                if (!(mWaitCount != 20)) {
                    Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... mWaitCount : " + mWaitCount);
                    break;
                }
                mWaitCount++;
                try {
                    Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms ... mWaitCount : " + mWaitCount);
                    Thread.sleep(100);
                } catch (Exception e) {
                    Trace.d(TAG, "==> A : Error Occur duting Switching RVF Wait .. Ex : " + e.getMessage());
                    Trace.e(e);
                }
            }
            // A count of 20 abandons the start even if the flag cleared during the last sleep,
            // because only the count is tested here.
            if (mWaitCount >= 20) {
                Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : " + mWaitCount);
                return;
            }
        }

        // For a Globe camera the switch is requested through action 61, not by opening the
        // activity here.
        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
            doAction(61, "changeToLiveBC");
        } else {
            startLiveBroadcastActivity();
        }

        // loadingDialog is whatever dialog 45 was on entry. It is closed only after the switch has
        // been requested.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void startLiveBroadcastActivity() {
        Trace.d(TAG, "==> A : LiveBroadcast is Dead .. Now Go TO LVB");
        Intent intent = new Intent(GlobeHomeActivity.this, LiveBroadcast.class);
        // The VR path is used when mLvbServiceType is 2 or the VR launcher is on item 3. Auth
        // extras come from this activity when both values are non-null, otherwise from the
        // launching intent, and are skipped when mLvbVRClickEventCall is set.
        if (mLvbServiceType == 2 ||
                (SamsungVrLauncherActivity.getInstance() != null &&
                SamsungVrLauncherActivity.getInstance().VRItem == 3)) {
            Trace.d(TAG, "==> A : Called from VR to LVB ..");
            intent.putExtra("call_from_VR", "VR");
            if (!mLvbVRClickEventCall) {
                if (getAuthToken() != null && getAuthID() != null) {
                    Trace.d(TAG, "==> A : Called from VR to LVB : " + getAuthToken());
                    Trace.d(TAG, "==> A : Called from VR to LVB : " + getAuthID());
                    intent.putExtra("com.samsung.android.video360.AUTH_TOKEN", getAuthToken());
                    intent.putExtra("com.samsung.android.video360.AUTH_ID", getAuthID());
                } else {
                    Trace.d(TAG, "==> A : Called from VR to LVB : " + getIntent()
                            .getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                    Trace.d(TAG, "==> A : Called from VR to LVB : " + getIntent()
                            .getStringExtra("com.samsung.android.video360.AUTH_ID"));
                    intent.putExtra("com.samsung.android.video360.AUTH_TOKEN",
                            getIntent().getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                    intent.putExtra("com.samsung.android.video360.AUTH_ID",
                            getIntent().getStringExtra("com.samsung.android.video360.AUTH_ID"));
                }
            }
            // The click flag is cleared after every VR launch. The later reset of the type makes
            // the next launch take the YouTube branch unless a type is set again.
            mLvbVRClickEventCall = false;
        } else if (mLvbServiceType == 3) {
            Trace.d(TAG, "==> A : LVB : Facebook");
            intent.putExtra("call_from_FACEBOOK", "FACEBOOK");
        } else if (mLvbServiceType == 4) {
            Trace.d(TAG, "==> A : LVB : Weibo");
            intent.putExtra("call_from_WEIBO", "WEIBO");
        } else {
            Trace.d(TAG, "==> A : LVB : Youtube");
            intent.putExtra("call_from_YOUTUBE", "YOUTUBE");
        }
        mLvbServiceType = 0;
        startActivity(intent);
        RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
        closeLVBDrawer();
    }

    private void startLiveShutterActivity() {
        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");

        Intent intent = new Intent(GlobeHomeActivity.this, LiveShutter.class);
        // Live view is tagged as coming from VR only for VR launcher item 1.
        if (SamsungVrLauncherActivity.getInstance() != null &&
                SamsungVrLauncherActivity.getInstance().VRItem == 1) {
            Trace.d(TAG, "==> A : Called from VR to RVF ..");
            intent.putExtra("call_from_VR", "VR");
        }
        startActivity(intent);
        RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
    }

    private void startLogUploadActivity() {
        final String TAG_THIS = "connectUpnpForLogUpload(): ";
        Trace.d(Trace.Tag.LOG_UPLOAD, TAG_THIS + "Wati UPNP connect complete...");

        // start new activity !!!
        Intent intent = new Intent(GlobeHomeActivity.this, LogUploadActivity.class);
        startActivity(intent);
    }

    private void startRVF() {

        if (CMService.getInstance() != null) {
            Trace.d(CMConstants.TAG_NAME, "==> IR : Going to turn on wifi before starting RVF");
            CMService.getInstance().turnOnWifi();
        }

        Trace.d(TAG, "On START RVF ..... ");

        int mWaitCount = 0;

        CustomDialog loadingDialog = mDialogList.get(45);
        if (!CMService.IS_MODE_CONNECTED || !upnpController.isConnected()) {
            showDialog(45);
            loadingDialog = mDialogList.get(45);
            if (loadingDialog != null) {
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Same as the broadcast listener, but tied to VR item 1, the live view
                        // entry.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && SamsungVrLauncherActivity.getInstance() != null
                                && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                            Trace.d(CMConstants.TAG_VR, "==> IR : BackKey Pressed during loading screen : VR -> RVF : closing to VR");
                            closeToVR();
                            finish();
                        }
                        return false;
                    }
                });
            }
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 2;
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "liveview");
            }
            return;
        } else if (isMLShutterStart) {
            Trace.d(TAG, "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
            Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_RVF");
            doAction(51, "Change_Stop_RVF");
            return;
        } else if (LiveShutter.isRVFOn) {
            // wait up to 20 x 100ms for the previous live view to finish
            while (LiveShutter.isRVFOn) {
                if (!(mWaitCount != 20)) {
                    Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... mWaitCount : " + mWaitCount);
                    break;
                }
                mWaitCount++;
                try {
                    Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms ... mWaitCount : " + mWaitCount);
                    Thread.sleep(100);
                } catch (Exception e) {
                    Trace.d(TAG, "==> A : Error Occur duting Switching RVF Wait .. Ex : " + e.getMessage());
                    Trace.e(e);
                }
            }

            if (!(mWaitCount < 20)) {
                Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : " + mWaitCount);
                return;
            }
        }

        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");

        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
            doAction(61, "changeToRVF");
        } else {
            startLiveShutterActivity();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.home_actionbar_menu:
                Trace.d(TAG, "onLong Clicked");
                displayActionBarHelpMenu();
                // Returning true consumes the long press, so no click is delivered for it.
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onUpdateCheckFail(StubData data) {
        // The failure and no-update outcomes all store false. The static updateAvailable is not
        // cleared by them.
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false);
    }

    @Override
    public void onNoMatchingApplication(StubData data) {
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false);
    }

    @Override
    public void onUpdateNotNecessary(StubData data) {
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false);
    }

    @Override
    public void onUpdateAvailable(StubData data) {
        Trace.d(TAG, "Globe 360 Manage apk update available");
        // The static flag and the stored preference are both set, so either one can be read.
        updateAvailable = true;
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", true);
    }

    private void activityRebuild(Intent intent) {
        Activity[] top_activities;

        Trace.d(TAG, "activityRebuild, mIsRebuilding = " + mIsRebuilding);

        if (CMService.getInstance() != null) {
            CMService.getInstance().beforeFinishFlag = false;
        }

        // The flag is static, so it is shared by every instance. beforeFinishFlag is cleared
        // before this check, so it is reset even when the rebuild is skipped.
        if (mIsRebuilding) {
            return;
        }

        mIsRebuilding = true;

        Trace.d(TAG, "activityRebuild, @START@");

        top_activities = topActivity();
        if (top_activities == null) {
            Trace.d(TAG, "activityRebuild, top_activity is null.");
        } else {
            Trace.d(TAG, "activityRebuild, top_activitys.length = " + top_activities.length);
        }

        // On a launcher MAIN intent, every search, settings or LiveShutter activity above the
        // gallery is brought forward with SINGLE_TOP, so an existing instance is reused.
        if (intent != null && "android.intent.action.MAIN".equals(intent.getAction())) {
            if (top_activities != null) {
                for (int i = 0; i < top_activities.length; i++) {
                    Trace.d(TAG, "activityRebuild, top_activitys[i].getClass().getName() = " + top_activities[i].getClass().getName());
                    if (top_activities[i] instanceof BTSearchActivity) {
                        Intent i1 = new Intent(mContext, top_activities[i].getClass());
                        i1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(i1);
                    } else if (top_activities[i] instanceof BTSettingsActivity
                            || top_activities[i] instanceof LiveShutter) {
                        Intent i1 = new Intent(mContext, top_activities[i].getClass());
                        i1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(i1);
                    }
                }
            }
        }

        // Index 0 is the activity directly above the gallery. Any kind not listed here brings
        // GlobeHomeActivity back in a new task.
        if (top_activities != null) {
            if (top_activities[0] instanceof BTSearchActivity
                    || top_activities[0] instanceof BTInitialSearchActivity
                    || top_activities[0] instanceof InitialSetupActivity
                    || top_activities[0] instanceof BTSettingsActivity) {
                Trace.d(TAG, "activityRebuild, NOT sub service activity");
            } else if (top_activities[0] instanceof LiveShutter) {
                if (CMService.ACTIVE_SERVICE == 2 ||
                        CMService.ACTIVE_SERVICE == 1) {
                    if (CMService.ACTIVE_SERVICE == 2) {
                        Trace.d("mgk", "Service RVF but top activity is MobileLink");
                    } else if (CMService.ACTIVE_SERVICE == 1) {
                        Trace.d("mgk", "Service MobileLink but top activity is RVF");
                    } else {
                        Trace.d("mgk", "Normal Case");
                        Trace.d(TAG, "activityRebuild, sub service activity, top_activitys[0].getClass().getName()02 = "
                                + top_activities[0].getClass().getName());

                        Intent i = new Intent(mContext, top_activities[top_activities.length - 1].getClass());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(i);
                    }
                }
            } else if (top_activities[0] instanceof LiveBroadcast) {
                Trace.d(Trace.Tag.LVB, "==> A : Service ML but top activity is LiveBroadcast");
            } else {
                Trace.d(TAG, "activityRebuild, sub service activity, top_activitys[0].getClass().getName()03 = "
                        + top_activities[0].getClass().getName());
                Intent i = new Intent(mContext, GlobeHomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        }

        // Message 300 is posted once, 1 s later. While one is pending, dialog 12 is not dismissed
        // and no second message is queued.
        if (!mBTServiceCheckHandler.hasMessages(300)) {
            if (mDialogList != null) {
                CustomDialog d = mDialogList.get(12);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
            }
            Trace.d(TAG, "activityRebuild, @sendEmptyMessageDelayed@");
            mBTServiceCheckHandler.sendEmptyMessageDelayed(300, 1000);
        }
    }

    /**
     * Returns the activities stacked above AppGalleryActivity, in the order of getAliveIDs(), or
     * null if there are none. A match is any ID that contains the gallery class name.
     */
    private Activity[] topActivity() {
        ActivityStack activityStack = ActivityStack.getInstance();
        Activity activity_stack[];
        Activity activity;
        String temp_aliveId = null;
        int top_id;

        String aliveId[] = activityStack.getAliveIDs();
        Trace.d(TAG, "topActivity, aliveId.length = " + aliveId.length);
        for (top_id = 0; top_id < aliveId.length; top_id++) {
            temp_aliveId = aliveId[top_id];
            Trace.d(TAG, "topActivity, temp_aliveId = " + temp_aliveId);
            if (temp_aliveId.contains("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                break;
            }
        }
        // gallery not in the stack: count from the first entry
        if (top_id >= aliveId.length) {
            top_id = 0;
        }
        // Only the entries after top_id are returned. With 5 IDs and the gallery at index 1 the
        // array holds entries 2 to 4 (length 3); a gallery in the last place, or a single entry,
        // gives null.
        if (((aliveId.length - 1) - top_id) > 0) {
            activity_stack = new Activity[(aliveId.length - 1) - top_id];
            Trace.d(TAG, "topActivity, activity_stack.length = " + activity_stack.length);
        } else {
            return null;
        }
        int count = 0;

        for (int i = top_id + 1; i < aliveId.length; i++) {
            temp_aliveId = aliveId[i];
            Trace.d(TAG, "topActivity, temp_aliveId2 = " + temp_aliveId);
            activity = activityStack.getActivity(aliveId[i]);
            activity_stack[count++] = activity;
        }
        return activity_stack;
    }

    private void initDevMode() {
        findViewById(R.id.battery_indicator).setOnClickListener(this);
        findViewById(R.id.dev_mode_log_upload_btn).setOnClickListener(mOnClickListenerDevModeOption);
        findViewById(R.id.dev_mode_hardware_btn).setOnClickListener(mOnClickListenerDevModeOption);

        // The dev list always starts hidden, and any partial tap sequence is discarded.
        setDevModeVisibility(false);
        sDevModeUnlockStep = 0;
        sDevModeUnlockClickCounter = 0;
    }

    /**
     * Counts taps toward showing the dev mode list. The step and counter are static, so progress
     * survives a new activity instance until initDevMode() resets them.
     */
    private void updateDevModeUnlockStep(int clickedId) {
        if (isDevModeUnlocked()) {
            Trace.d(TAG, "updateDevModeUnlockStep(), isDevModeUnlocked() == true ");
            return;
        }

        final int CLICK_COUNT_TO_NEXT_STEP = 5;

        // Both steps are the battery indicator, so unlocking takes 2 x 5 = 10 battery taps in a
        // row; a tap on any other view restarts the count.
        int[] steps = { R.id.battery_indicator, R.id.battery_indicator };
        int DevModeUnlockStepCount = steps.length;

        // The isDevModeUnlocked() return above is what keeps sDevModeUnlockStep below steps.length
        // here; once the step reaches 2 the list is visible and later calls stop before this
        // index.
        if (clickedId != steps[sDevModeUnlockStep]) {
            Trace.d(TAG, "updateDevModeUnlockStep(), return by clickedId: " + clickedId);
            sDevModeUnlockStep = 0;
            sDevModeUnlockClickCounter = 0;
            return;
        }

        sDevModeUnlockClickCounter ++;
        Trace.d(TAG, "updateDevModeUnlockStep(), sDevModeUnlockClickCounter: " + sDevModeUnlockClickCounter);
        if (sDevModeUnlockClickCounter >= CLICK_COUNT_TO_NEXT_STEP) {
            sDevModeUnlockStep ++;
            sDevModeUnlockClickCounter = 0;
            Trace.d(TAG, "updateDevModeUnlockStep(), sDevModeUnlockStep: " + sDevModeUnlockStep);
        }

        // START DEV MODE !!! ---------------------
        if (sDevModeUnlockStep >= DevModeUnlockStepCount) {
            Trace.d(TAG, "updateDevModeUnlockStep(), START DEV MODE");
            setDevModeVisibility(true);
        }

        // Show Toast
        int maxClickCount = DevModeUnlockStepCount * CLICK_COUNT_TO_NEXT_STEP;
        // For example, after 8 taps the step is 1 and the counter 3, so 1*5+3 = 8 and 10-8 = 2
        // taps remain, which shows the short toast.
        int curClickCount = sDevModeUnlockStep * CLICK_COUNT_TO_NEXT_STEP + sDevModeUnlockClickCounter;
        int clickLeft = maxClickCount - curClickCount;

        // Toasts appear only for the last two taps and on unlock. Earlier taps give no feedback.
        if (clickLeft == 0) {
            Toast.makeText(getApplicationContext(), "dev mode unlocked", Toast.LENGTH_LONG).show();
        } else if (clickLeft < 3) {
            Toast.makeText(getApplicationContext(), "" + clickLeft + " clicks to unlock dev mode", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isDevModeUnlocked() {
        return findViewById(R.id.home_page_dev_mode_list).getVisibility() == View.VISIBLE;
    }

    private void setDevModeVisibility(boolean isVisible) {
        if (isVisible) {
            findViewById(R.id.home_page_dev_mode_list).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.home_page_dev_mode_list).setVisibility(View.GONE);
        }
    }

    private void onClickLogUpload() {
        final String TAG_THIS = "onClickLogUpload(), ";

        boolean is_bluetooth_connected = BTService.IS_BT_SAP_CONNECTED;
        boolean is_wifi_connected = upnpController.isConnected();
        Trace.d(Trace.Tag.LOG_UPLOAD, TAG_THIS + "is_bluetooth_connected: " + is_bluetooth_connected);

        // Log upload needs the BT SAP link. With BT up but no UPnP link, the UPnP connection is
        // requested first.
        if (is_bluetooth_connected) {
            if (is_wifi_connected == true) {
                startLogUploadActivity();
            } else {
                connectUpnpForLogUpload();
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "Bluetooth is not connected.", Toast.LENGTH_LONG).show();
        }
    }

    private void connectUpnpForLogUpload() {
        final String TAG_THIS = "connectUpnpForLogUpload(): ";
        Trace.d(Trace.Tag.LOG_UPLOAD, TAG_THIS + "Wati UPNP connect complete...");

        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }

        showDialog(45);
        CMService.mOnlyWifiConnectionSupported = false;
        startApp = 14;
        // onClickLogUpload calls this only after confirming the BT link. The command here is sent
        // without its own check.
        BTService.getInstance().sendCommandJson("cmd-req", "execute", "mobilelink");
    }
}
