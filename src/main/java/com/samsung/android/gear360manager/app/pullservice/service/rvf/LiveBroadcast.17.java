package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat.LiveChatMenu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat.LiveChatMsg;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.dialog.LVBDialog;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
                                                         SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
                                                         AppOrientationEventManager.AppOrientationEventListener,
                                                         LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag   TAG                  = Trace.Tag.LVB;
    private        int               mLiveServiceType;
    private        TextView          lvb_message_count;
    private        int               mUnReadChatCount      = 0;

    private LiveChatMenu mLiveChatMenu;
    private                      int                         mActionState   ;
    private                      boolean                     isYoutubeAccBlocked;
    private static               boolean                          bClosing           = false;
    private              Location                                   currentLocation_network;
    private              Location                                   currentLocation_gps;
    private              LocationManager                            locationManager;
    private              SRVFConfigurationManager mConfigurationManager;
    private              BroadcastReceiver                          mBroadcastReceiver;
    private              ArrayList<String>                          mDualResSupportList;
    private              ArrayList<String>                          mSingleResSupportList;
    private              LVBGLSurfaceView                           mLvbSurface;


    private void showUnReadChatMsg() {
        Trace.d(TAG, "==> A : Show Unread Chat MsgCnt ... : " + mUnReadChatCount);

        // The badge is capped at "99+", e.g. a count of 150 shows "99+". A count of 0 hides the
        // badge, though its text is still set.
        String msgCnt = ""+mUnReadChatCount;

        if(lvb_message_count != null) {

            if(mUnReadChatCount == 0) lvb_message_count.setVisibility(View.GONE);
            else {
                if(mUnReadChatCount > 99) msgCnt = "99+";
                lvb_message_count.setVisibility(View.VISIBLE);
            }
            lvb_message_count.setText(msgCnt);
        }
    }

    private void updateChatList(final List<LiveChatMsg> chatMsgList) {
        // The chat menu is created lazily on first use, even when the list is null.
        if(mLiveChatMenu == null) {
            mLiveChatMenu = new LiveChatMenu(LiveBroadcast.this, mLiveServiceType);
            mLiveChatMenu.initChatResource();
        }

        if(chatMsgList != null) {
            // The count grows on the calling thread, while the badge and menu refresh are posted
            // to the UI thread. An empty list leaves the count unchanged but still refreshes the
            // menu.
            mUnReadChatCount = mUnReadChatCount + chatMsgList.size();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msgCnt = ""+mUnReadChatCount;

                    if(lvb_message_count != null) {

                        if(mUnReadChatCount == 0) lvb_message_count.setVisibility(View.GONE);
                        else {
                            if(mUnReadChatCount > 99) msgCnt = "99+";
                            lvb_message_count.setVisibility(View.VISIBLE);
                        }
                        lvb_message_count.setText(msgCnt);
                    }

                }
            });

            // Messages are added before the refresh is posted, so the queued updateChatMenu sees
            // them.
            mLiveChatMenu.addChatMsgList(chatMsgList);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLiveChatMenu.updateChatMenu();
                }
            });
        }
    }
    private void hideLiveChatMenu() {
        if(mLiveChatMenu != null) mLiveChatMenu.hideLiveChatMenu();
    }

    public boolean isLVBDialogVisible(int dialog_id){
        // Dialogs are looked up by the decimal string of their id, the same tag used when showing
        // them.
        DialogFragment dialog = (DialogFragment)getFragmentManager().findFragmentByTag(Integer.toString(dialog_id));

        // A dialog counts as visible only when it is added, attached, not hidden and its window is
        // actually showing.
        if (dialog != null
                && dialog.getDialog() != null
                && dialog.isAdded()
                && !dialog.isDetached()
                && !dialog.isHidden()
                && dialog.getDialog().isShowing()) return true;
        else return false;
    }



    public void showLVBDialog(int dialog_id) {
        Trace.d(TAG, "==> A : showLVBDialog : " + dialog_id);
        DialogFragment newFragment = null;

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();


        // Any existing fragment with the same tag is dismissed first so the same dialog is never
        // stacked twice. The transaction was already begun above, and the new dialog is added to
        // it.
        dismissLVBDialog(dialog_id);

        //Dialog 482 is only dismissed when another dialog is shown
        if(dialog_id != 482) dismissLVBDialog(482);

        //Dialog 483 is not shown for service type 4
        if(dialog_id == 483
                && mLiveServiceType == 4){
            // This early return happens after the dismissals, so dialogs 483 and 482 are still
            // closed even though nothing new is shown.
            return;
        }

        //Show new dialog
        if(!this.isFinishing() && !this.isDestroyed()){
            // While finishing or destroyed, nothing is shown, but the dismissals above have
            // already taken effect. Failures from show() are logged and swallowed.
            newFragment = LVBDialog.newInstance(dialog_id);
            try {
                newFragment.show(fragmentTransaction, Integer.toString(dialog_id));
            }catch (Exception e){
                Trace.e(e);
            }
        }
    }


    public void showLVBDialog(int dialog_id, String title, String message) {
        Trace.d(TAG, "==> A : showLVBDialog : " + dialog_id);
        DialogFragment newFragment = null;

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // Applies the same dismissal of this id and of 482 as the id-only overload.
        dismissLVBDialog(dialog_id);
        if(dialog_id != 482) dismissLVBDialog(482);

        //Show new dialog
        if(!this.isFinishing() && !this.isDestroyed()){
            newFragment = LVBDialog.newInstance(dialog_id, title, message);
            try {
                newFragment.show(fragmentTransaction, Integer.toString(dialog_id));

            }catch (Exception e){
                Trace.e(e);
            }
        }
    }

    public void dismissLVBDialog(int dialog_id) {
        Trace.d(TAG, "==> A : dismissLVBDialog : " + dialog_id);
        DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(Integer.toString(dialog_id));
        if (dialog == null) {
            return;
        }
        // Dismissing with state loss allowed avoids IllegalStateException when this runs after the
        // activity state has been saved.
        dialog.dismissAllowingStateLoss();
    }

    //Dismiss all active dialogs, allowing state loss
    private void dismissAllCameraDialogs() {
        Trace.d(TAG, "==> A : dismissAllCameraDialogs : " + LVBDialog.sLVBActiveDialogIds);
        if(LVBDialog.sLVBActiveDialogIds != null && LVBDialog.sLVBActiveDialogIds.size() > 0){
            Trace.d(TAG, "==> A : dismissAllCameraDialogs : " + LVBDialog.sLVBActiveDialogIds.size());

            DialogFragment dialog = null;

            // Ids with no matching fragment are skipped. The shared static id list is cleared
            // afterwards whether or not each dialog was found.
            for(int i = 0 ; i< LVBDialog.sLVBActiveDialogIds.size(); i++){
                dialog = (DialogFragment) getFragmentManager().findFragmentByTag(Integer.toString(LVBDialog.sLVBActiveDialogIds.get(i)));
                if (dialog == null) {
                    continue;
                }
                dialog.dismissAllowingStateLoss();

            }
            LVBDialog.sLVBActiveDialogIds.clear();
        }
    }

    //Check if any dialogs are shown
    private boolean isAnyLVBDialogShown(){
        Trace.d(TAG, "==> A : isAnyLVBDialogShown : " + LVBDialog.sLVBActiveDialogIds);


        if(LVBDialog.sLVBActiveDialogIds != null && LVBDialog.sLVBActiveDialogIds.size() > 0){
            Trace.d(TAG, "==> A : isAnyLVBDialogShown : " + LVBDialog.sLVBActiveDialogIds.size());

            // Returns on the first tracked dialog that is actually visible.
            for(int i = 0 ; i< LVBDialog.sLVBActiveDialogIds.size(); i++){

                if(isLVBDialogVisible(LVBDialog.sLVBActiveDialogIds.get(i))){
                    Trace.d(TAG, "==> A : LVB Dialog shown : " + LVBDialog.sLVBActiveDialogIds.get(i));
                    return true;
                }
            }
        }
        return false;

    }

    //Check if smart manager is present
    public boolean isSmartManagerExisted() {
        boolean isExist = false;
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.sm.ACTION_STORAGE");
        PackageManager pm = getApplicationContext().getPackageManager();
        // Returns true only if some installed activity resolves this action.
        ComponentName com = intent.resolveActivity(pm);
        if (com != null) {
            isExist = true;
        }

        return isExist;
    }

    public boolean isBlockedYoutubePopupShowing() {
        return isYoutubeAccBlocked;
    }

    public void setBlockedYouTubePopupShowing(boolean showInfo) {
        isYoutubeAccBlocked = showInfo;
    }

    protected Dialog onCreateDialog(final int id, Bundle args) {
        Trace.d(TAG, "start onCreateDialog() id : " + id);
        Dialog dialog = null;
        switch (id) {
            case 1005:
                // bClosing is static and shared by all instances. While it is set, no dialog is
                // created for this id.
                if(bClosing) return null;

                RVFCustomDialog builder = new RVFCustomDialog(this, this);
                builder.setIcon(R.drawable.rvf_popup_icon);
                builder.setTitle(R.string.SS_EXIT);
                builder.setMessage("Not supported version.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Trace.d(TAG, "Const.MsgId.MSGBOX_NOTSERVICEVERSION");
                        Trace.d(TAG, "==> A : RVF is now closing...");

                        // The surface holder is removed and the unsubscribe happens before the
                        // close task runs and the activity finishes.
                        holderremove();
                        onUnsubscribe();
                        doCloseIntentTask(6);
                        closeTaskAndFinish();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the first press of Search or Back is consumed so the dialog cannot
                        // be dismissed that way. Repeated key events are passed on.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                dialog = builder;
                break;

            case 1003:
                // Creating this dialog lets the screen turn off again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                RVFCustomDialog builderNoCamera = new RVFCustomDialog(this, this);
                builderNoCamera.setIcon(R.drawable.rvf_popup_icon);
                builderNoCamera.setTitle(R.string.SS_EXIT);
                builderNoCamera.setMessage(getString(R.string.SS_CONNECTION_FAILED_HEADER_ABB));
                builderNoCamera.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Trace.d(TAG, "Const.MsgId.MSGBOX_DSC_NOTSEARCH");
                        Trace.d(TAG, "==> A : RVF is now closing...");

                        // The codec is stopped before unsubscribing and closing.
                        stopCodec();
                        onUnsubscribe();
                        doCloseIntentTask(6);
                        closeTaskAndFinish();
                    }
                });
                builderNoCamera.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                dialog = builderNoCamera;
                break;
            case 2004:
                RVFCustomDialog builderNoNetwork = new RVFCustomDialog(this, this);
                builderNoNetwork.setTitle(R.string.SS_EXIT);
                builderNoNetwork.setMessage(R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY);
                builderNoNetwork.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCloseNetworkDisconnect();
                    }
                });
                builderNoNetwork.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Every Back event is consumed here, repeats included. Search is not
                        // intercepted for this dialog.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                Trace.d(TAG, "==> Back Key Press !! :p ");
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                dialog = builderNoNetwork;
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (dialog != null && dialog instanceof RVFCustomDialog) {
            // A failed rotation is logged and the dialog is still prepared normally.
            try {
                ((RVFCustomDialog) dialog).rotateDialogScr();
            } catch (Exception e) {
                Trace.d(TAG, "=>> A : Dialog Rotation Exception : EX : " + e.getMessage());
            }
        }
        super.onPrepareDialog(id, dialog, args);
    }

    private void registerBroadcastReceiver() {
        Trace.d(TAG, "==> A : registerBroadcastReceiver called");
        IntentFilter iFilter = new IntentFilter();
        // Only one network-change action is added, P2P or Wi-Fi, depending on the current
        // connection. If CMService is missing, neither is registered.
        if (CMService.getInstance() != null) {
            if (CMService.getInstance().isWifiDirectConnected()) {
                iFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            } else {
                iFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            }
        } else {
            Trace.d(TAG,"CMService is null");
        }
        iFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        iFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        iFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
        iFilter.addAction("firmware.notification.Broadcast");
        iFilter.addAction("sample_receive_action");
        registerReceiver(mBroadcastReceiver, iFilter);
    }

    private void unregisterBroadcastReceiver() {
        Trace.d(TAG, "==> A : unregisterBroadcastReceiver called");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That case is logged and ignored.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    protected void onStop() {
        super.onStop();
        Trace.d(TAG, "Application Received onSTOP...");
    }

    private void LayoutChange() {
        Trace.d(TAG, "start LayoutChange()");
        setGUIAccordingToMode(true);

        // mLvbSurface must already be set before this runs.
        mLvbSurface.setEnabled(true);

        if (CommonUtils.isMemoryFull()) {
            // With full memory and auto-save on, the full-memory start flag is cleared and dialog
            // 498 is shown. Otherwise dialog 497 is shown.
            if(isAutoSaveModeOn()) {
                setStartLVBFullMemory(false);
                showLVBDialog(498);
            }else {
                showLVBDialog(497);
            }
        }
    }
    private void setActionState(int actionState){
        mActionState = actionState;
    }

    private String gpsValue() {
        String szGpsValue = "";

        // The location service is fetched lazily and reused on later calls.
        if(locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            currentLocation_gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            currentLocation_network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }else{
            // Only fine location is requested here, although reading requires both coarse and
            // fine. The result arrives asynchronously, so this call still returns whatever the
            // fields held before.
            ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        31420);
        }

        // The location fields keep values from earlier calls, so even when permission is missing
        // now, a previously read location is still reported. "UNKNOWN" is returned only when
        // neither provider has ever given a fix.
        if (currentLocation_gps == null && currentLocation_network == null) {
            szGpsValue = "UNKNOWN";
        } else {

            // A GPS fix takes precedence over a network fix when both exist.
            if (currentLocation_gps != null) {
                szGpsValue = setGpsValue(currentLocation_gps);
            } else {
                szGpsValue = setGpsValue(currentLocation_network);
            }
            }

        Trace.d(TAG, "GPS Value : " + szGpsValue);

        return szGpsValue;
    }

    // Formats the location as seconds of arc, e.g. "N<lat>XE<lon>"
    private String setGpsValue(Location currentLocation){
        String latiStr = "";
        String lonStr = "";
        // Degrees times 3600 gives whole arc-seconds; the int cast truncates toward zero. For
        // example, 37.5 becomes 135000 and -122.25 becomes -440100, producing "N135000XW440100".
        int latitude = (int) (currentLocation.getLatitude() * 3600.0);
        int longitude = (int) (currentLocation.getLongitude() * 3600.0);
        String direction_lattitude = "N";
        String direction_longitude = "E";
        // The sign is tested after truncation, so a latitude within one arc-second south of the
        // equator (-0.0001 * 3600 = -0.36, which becomes 0) is written as "N0".
        if (latitude >= 0) {
            direction_lattitude = "N";
        } else {
            direction_lattitude = "S";
            latitude *= -1;
        }
        if (longitude >= 0) {
            direction_longitude = "E";
        } else {
            direction_longitude = "W";
            longitude *= -1;
        }
        latiStr = direction_lattitude + latitude;
        lonStr = direction_longitude + longitude;

        return latiStr + "X" + lonStr;
    }

    private DSCResolution getLiveBroadcastResolution(int dataRate) {
        DSCResolution resolution = new DSCResolution();
        // The default comes from a "WIDTHxHEIGHT" string, e.g. "1920x960" gives width 1920 and
        // height 960. It stays in effect when no supported entry matches below. A malformed string
        // throws NumberFormatException.
        String videoResolution = mConfigurationManager.getLVBResolutionBefore4K();
        String[] arr = videoResolution.split("x");
        resolution.setWidth(Integer.parseInt(arr[0]));
        resolution.setHeight(Integer.parseInt(arr[1]));

        if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
            // The dual branch is chosen when the lens value merely contains "DUAL", while
            // getResolutionRatio requires the exact value "DUAL CAM".
            Trace.d(TAG, "==> A : mDualResSupportList size  " + mDualResSupportList.size() + " " + mConfigurationManager.getLVBBroadcastDualResolution(dataRate));
            for (int i = 0; i < mDualResSupportList.size(); i++) {
                // The match is case-insensitive, but the split uses a lowercase "x", so the
                // matched list entry itself must use lowercase.
                if (mConfigurationManager.getLVBBroadcastDualResolution(dataRate).equalsIgnoreCase(mDualResSupportList.get(i))) {
                    String dualResolution = mDualResSupportList.get(i);
                    String[] arrDual = dualResolution.split("x");
                    resolution.setWidth(Integer.parseInt(arrDual[0]));
                    resolution.setHeight(Integer.parseInt(arrDual[1]));
                    break;
                }
            }
        }else{
            for (int i = 0; i < mSingleResSupportList.size(); i++) {
                // The preference falls back to the first supported single resolution. An empty
                // list skips the loop, so get(0) is never reached.
                if (mConfigurationManager.getString("pref_lvb_single_resolution_default", mSingleResSupportList.get(0)).equalsIgnoreCase(mSingleResSupportList.get(i))) {
                    String dualResolution = mSingleResSupportList.get(i);
                    String[] arrDual = dualResolution.split("x");
                    resolution.setWidth(Integer.parseInt(arrDual[0]));
                    resolution.setHeight(Integer.parseInt(arrDual[1]));
                    break;
                }
            }
        }
        Trace.d(TAG, "==> A : LVB : Live broadcast resolution : Width : " + resolution.getWidth() + " : Height : " + resolution.getHeight());
        return resolution;
    }

    @NonNull
    private String getResolutionRatio() {
        String ratioValue;
        // Dual-camera output is always reported as 2:1, regardless of dial mode.
        if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("DUAL CAM")) {
            ratioValue = "2:1";
        } else if (mDeviceController.getDialModeValue().toUpperCase(Locale.ENGLISH).equals("VIDEO")
                || mDeviceController.getDialModeValue().toUpperCase(Locale.ENGLISH).equals("LOOPING VIDEO")
                || mDeviceController.getDialModeValue().toUpperCase(Locale.ENGLISH).equals("TIME LAPSE")) {

            ratioValue = "";
            // In video modes the ratio comes from the menu item whose resolution equals the
            // current movie resolution. If none matches, the result is the empty string.
            for (int i = 0; i < mDeviceController.getMovieResolutionMenuItems().size(); ++i) {
                if (mDeviceController.getMovieResolutionValue().equals(((DSCMovieResolution) mDeviceController.getMovieResolutionMenuItems().get(i)).getResolution())) {
                    ratioValue = ((DSCMovieResolution) mDeviceController.getMovieResolutionMenuItems().get(i)).getRatio();
                    break;
                }
            }

        } else {
            ratioValue = mDeviceController.getRatioValue();
        }
        return ratioValue;
    }

}
