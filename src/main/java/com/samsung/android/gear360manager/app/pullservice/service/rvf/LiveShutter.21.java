package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

/**
 * Screen for the live shutter. It drives the record start and stop UI, location tagging and single
 * HTTP requests to the camera.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener,
        RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

    private static Context mAppContext;
    private static Trace.Tag TAG = Trace.Tag.RVF;

    private static float screenRotation = 0.0f;
    private LinearLayout rvf_preview_settings_ic_ev_layout;
    private LinearLayout rvf_preview_settings_ic_wb_layout;
    private LinearLayout rvf_preview_settings_ic_interval_layout;
    private LinearLayout rvf_preview_settings_ic_recording_time_layout;
    private LinearLayout rvf_preview_settings_ic_hdr_layout;
    private LinearLayout rvf_preview_settings_ic_setting_layout;
    private ImageButton rvf_preview_settings_ic_interval_button;
    private ImageButton rvf_preview_settings_ic_recording_time_button;
    private ImageButton rvf_preview_settings_ic_hdr_button;
    private ImageButton rvf_preview_settings_ic_setting_button;
    private TextView rvf_recording_time;
    private TextView rvf_remain_time;
    private LinearLayout rvf_recwindow_linlay;
    private RelativeLayout rvf_main_functional_layout;
    private LinearLayout rvf_recwindow_linlay1;

    private LocationManager mLocationManager;
    private Location mCurrentLocationByGPS;
    private Location mCurrentLocationByNetwork;
    private LinearLayout rvf_indicator_layout;
    private LinearLayout rvf_option;
    private RelativeLayout rvf_rec_progress_lay;
    private ImageView rvf_rec_icon;
    private LinearLayout rvf_rec_pause_button_lay;
    private ImageButton rvf_rec_pause_button;
    private ImageButton rvf_rec_pause_button_effect;
    private boolean isRecordStartOnceFlag = false;
    private boolean isRecordingTimerResetOneMin = false;

    private boolean isMovieInPauseState = false;

    private int mShotStateEx = 0;
    private int mCameraActionState = 0;

    private int mActionState;
    private boolean isPhoneRingStateOn = false;
    private RelativeLayout rvf_preview_settings_ic_wb_voice;
    private TextView no_preview_text;
    private LiveShutterView mLiveShutterView;
    private RelativeLayout no_preview_lay;
    private View rvf_pause_view;
    private RelativeLayout rvf_reset_button_layout;
    private SRVFConfigurationManager mConfigurationManager;

    private MyGoogleApiClient myGoogleApiClient;
    private String timeLapseRecTime;
    private boolean isRecInactive = false;
    private final ViewGroup aNullViewGroup;

    private boolean mRVFRecordWindowRestore = false;

    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args) {
        if (dialog != null && dialog instanceof RVFCustomDialog) {
            // Rotation errors are logged and swallowed, so the dialog is still prepared and shown
            // unrotated.
            try {
                ((RVFCustomDialog) dialog).rotateDialogScr();
                Trace.d(TAG, "=>> A : Dialog Rotate in onCreation . Rotation : " + screenRotation);
            } catch (Exception e) {
                Trace.d(TAG, "=>> A : Dialog Rotation Exception : EX : " + e.getMessage());
            }
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Only one connection-change action is added, chosen by the link type at registration time:
     * P2P for Wi-Fi Direct, otherwise the network state. If CMService is missing neither is added.
     * A later change of link type is not picked up until the receiver is registered again.
     */
    private void registerBroadcastReceiver() {
        Trace.d(TAG, "==> A : registerBroadcastReceiver called");
        IntentFilter intentFilter = new IntentFilter();
        if (CMService.getInstance() != null) {
            if (CMService.getInstance().isWifiDirectConnected()) {
                intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            } else {
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            }
        } else {
            Trace.d(TAG, "CMService is null");
        }

        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");

        intentFilter.addAction("firmware.notification.Broadcast");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        Trace.d(TAG, "==> A : unregisterBroadcastReceiver called");
        try {
            // unregisterReceiver throws if the receiver was never registered, so this can be
            // called without tracking registration.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    private boolean checkGoogleApiAvailability() {

        boolean result = false;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // 0 is ConnectionResult.SUCCESS. Every other code returns false. Codes 1, 2, 3 and 9
        // differ from the default case only in logging the code.
        int resultMessage = googleApiAvailability.isGooglePlayServicesAvailable(this);

        switch (resultMessage) {
            case 0:
                result = true;
                break;

            case 1:
            case 2:
            case 3:
            case 9:
                Trace.d(TAG, "==> checkGoogleApiAvailability false resultMessage : " + resultMessage);
                result = false;
                break;

            default:
                Trace.d(TAG, "==> checkGoogleApiAvailability false unknown case ");
                result = false;
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The Google API client is disconnected on every stop. gpsValue restarts location updates
        // when it next runs with permission.
        if (myGoogleApiClient != null) {
            myGoogleApiClient.disconnectGoogleApi();
        }
        Trace.d(TAG, "Application Received onSTOP...");
    }

    /**
     * Menu id 0 means no main option menu is open. After the layout is rebuilt, an open menu is
     * shown again.
     */
    private void LayoutChange() {
        Createchanged();
        if (getCurrentMainOptionMenuId() != 0) {
            showMainOptionMenu(getCurrentMainOptionMenuId());
        }
    }

    private void MenuClose() {
        Trace.d(TAG, "MenuClose");
        // Resets the id to 0 so LayoutChange does not reopen this menu.
        setCurrentMainOptionMenuId(0);
        rvf_option.setVisibility(View.GONE);
    }

    private int getActionState() {
        return mActionState;
    }

    private void setActionState(int actionState) {
        mActionState = actionState;
    }

    private void connectionFailDialog(String error) {
        AlertDialog.Builder alert_ssc = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.ssc_connection_fail, aNullViewGroup);
        Button confirm_btn = (Button) layout.findViewById(R.id.ssc_confirm_btn);

        TextView contentTextView1 = (TextView) layout.findViewById(R.id.ssc_connection_fail);
        contentTextView1.setText(error);

        TextView contentTextView2 = (TextView) layout.findViewById(R.id.ssc_rejected_camera);
        // Appends ": " and the connected SSID to the text already in the layout.
        contentTextView2.setText(contentTextView2.getText() + ": " + connectedSsid);

        alert_ssc.setView(layout)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            if (CMService.getInstance() != null) {
                                CMService.getInstance().beforefinish(0);
                            }
                            return true;

                        }
                        return false;
                    }
                })
                .show();
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CMService.getInstance() != null) {
                    CMService.getInstance().beforefinish(0);
                }
            }
        });
    }

    /**
     * Returns "UNKNOWN" when the location switch is off or no fix has ever been read. The last GPS
     * fix is preferred over the network one. The two fix fields are never cleared, so when
     * permission is missing the permission is requested and a fix cached by an earlier call is
     * still returned.
     */
    private String gpsValue() throws IllegalStateException {
        String result = "UNKNOWN";

        boolean isEnable = mConfigurationManager.getLocationSwitchValue();

        if (!isEnable) {
            Trace.d(TAG, "GPS Value : " + result);
            return result;
        }

        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    Trace.d(TAG, "==> A : Already Have the permision for location...");
                    if (myGoogleApiClient != null) {
                        myGoogleApiClient.startLocationUpdates();
                    }
                    mCurrentLocationByGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    mCurrentLocationByNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            31420);
                }
            } else {
                if (myGoogleApiClient != null) {
                    myGoogleApiClient.startLocationUpdates();
                }
                mCurrentLocationByGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                mCurrentLocationByNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (mCurrentLocationByGPS != null || mCurrentLocationByNetwork != null) {
            if (mCurrentLocationByGPS != null) {
                result = setGpsValue(mCurrentLocationByGPS);
            } else {
                result = setGpsValue(mCurrentLocationByNetwork);
            }
        }
        Trace.d(TAG, "GPS Value : " + result);
        return result;
    }

    // Formats the location as whole arc-seconds with hemisphere letters, e.g. "N123X E456" without the space
    private String setGpsValue(Location currentLocation) {
        String result = null;
        // The cast truncates toward zero before the sign is taken, so a latitude of -0.0001
        // degrees gives 0 and is written as "N0", not "S0". Example: 37.5 gives 135000 and -122.25
        // gives -440100, so the result is "N135000XW440100".
        int latitude = (int) (currentLocation.getLatitude() * 3600);
        final String latitudeSign;
        int longitude = (int) (currentLocation.getLongitude() * 3600);
        final String longitudeSign;

        if (latitude >= 0) {
            latitudeSign = "N";
        } else {
            latitude *= -1;
            latitudeSign = "S";
        }
        if (longitude >= 0) {
            longitudeSign = "E";
        } else {
            longitude *= -1;
            longitudeSign = "W";
        }
        result = latitudeSign + latitude + "X" + longitudeSign + longitude;

        return result;
    }

    /**
     * Sends one HTTP GET and never reads the response. Closing the output stream also closes the
     * socket. Every failure is logged and swallowed, so the caller gets no error signal.
     */
    public void sendURLRequestToCamera(final String urlStr) {
        try {
            Trace.d(TAG, "Url: " + urlStr);

            URL u = new URL(urlStr);

            String host = u.getHost();
            // The URL must carry an explicit port. Without one getPort() returns -1, the socket
            // address constructor throws, and the catch below only logs it.
            int port = u.getPort();
            // Only the path is sent, so any query string or fragment in urlStr is dropped. An
            // empty path yields a request line of "GET  HTTP/1.1".
            String file = u.getPath();

            Trace.d(TAG, "Host: " + host + " port: " + port + " file: " + file);

            // NO_PROXY makes the request go straight to the host and bypass any system proxy.
            Socket connection = new Socket(Proxy.NO_PROXY);

            int expRecieveBufferSize = 786432;
            Trace.d(TAG, "mgk==> Buffer size: Setting Buffer size: " + expRecieveBufferSize);

            // The receive buffer is set before connect(), because a size above 64 KiB only affects
            // the TCP window when it is set before the connection is made.
            connection.setReceiveBufferSize(expRecieveBufferSize);

            connection.connect(new InetSocketAddress(host, port));

            Trace.d(TAG, "mgk==> Buffer size: Received Buffer Size: " + connection.getReceiveBufferSize());
            Trace.d(TAG, "mgk==> Buffer size: Send Buffer Size: " + connection.getSendBufferSize());
            Trace.d(TAG, "Connected Successfully");

            String line1 = "GET " + file + " HTTP/1.1";
            String line2 = "Host: " + host + ":" + port;

            BufferedOutputStream output = new BufferedOutputStream(connection.getOutputStream());

            String sendStr = line1 + "\r\nUser-Agent: Android Linux\r\n" + line2 + "\r\nConnection: Keep-Alive\r\n\r\n";
            output.write(sendStr.getBytes());
            output.flush();

            Trace.d(TAG, "BufferedOutputStream close");
            output.close();

        } catch (Exception e) {
            Trace.e(TAG, "sendURLRequestToCamera is error");
            Trace.e(TAG, e.getMessage());
        }
    }

    private void startRecord() {
        Trace.d(TAG, "!!! Start Record ...");

        // The ringer is muted only if it was not already muted, and isPhoneRingStateOn records
        // that. updateUiRecordStopped then unmutes only what this method muted, so a user's own
        // mute is left alone.
        if (!OsDependentWrapper.isStreamMuteWrapper(this, AudioManager.STREAM_RING)) {
            Trace.d(TAG, "==> A : startRecord Ringtone is not in Mute Mode...");
            isPhoneRingStateOn = true;
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, true);
        }
        // Recording state is set before the UI changes. stopRecord resets these same fields to 0
        // and false.
        mShotStateEx = 3;
        isRecordStartOnceFlag = true;
        isRecordingTimerResetOneMin = true;
        setTimer(13);
        mLiveShutterView.hideLensErrorPopup();
        hideAllSettingsWindow();
        hideViewModePopUp();
        hideLensChangePopUp();
        if(isTimelapseMode()){
            no_preview_text.setText(getString(R.string.DREAM_CANT_SHOW_THE_PREVIEW_IN_TIME_LAPSE_MODE));
            no_preview_lay.setVisibility(View.VISIBLE);
        }
        setQuickSettingsButtonFocusable(true);
        // parseInt throws NumberFormatException if the device reports a remaining time that is not
        // a plain integer, and this happens before the record button animates.
        int remainRecTime_in_Sec = Integer.parseInt(mDeviceController.getRemainRecTimeValue());
        // Remaining time above 30 minutes (1800 s) is hidden in video mode
        if (isVideoMode() && remainRecTime_in_Sec > 1800) {
            Trace.d(TAG, "==> A : Remaining Record time is more than 30 min, so hide : Remaining time in Sec : " + remainRecTime_in_Sec);
            rvf_remain_time.setVisibility(View.GONE);
        } else {
            Trace.d(TAG, "==> A : Remaining Record time is less than 30 min, so Visible : Remaining time in Sec : " + remainRecTime_in_Sec);
            rvf_remain_time.setVisibility(View.VISIBLE);
        }
        // The progress is dismissed only while it is showing.
        if (rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
            dismissProgressOnRecord();
        }
        mLiveShutterView.animateButtonRecord2Stop();
    }

    /**
     * The layouts are set INVISIBLE rather than GONE, because updateUiRecordStopped restores only
     * INVISIBLE ones. Layouts that are already GONE for the current mode therefore stay hidden
     * after recording.
     */
    private void disablePreviewSettingFunction() {
        if (rvf_preview_settings_ic_wb_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_wb_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_wb_voice.setEnabled(false);
        }
        if (rvf_preview_settings_ic_interval_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_interval_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_interval_button.setEnabled(false);
        }
        if (rvf_preview_settings_ic_recording_time_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_recording_time_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_recording_time_button.setEnabled(false);
        }
        if (rvf_preview_settings_ic_hdr_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_hdr_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_hdr_button.setEnabled(false);
        }
        if (rvf_preview_settings_ic_setting_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_setting_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_setting_button.setEnabled(false);
        }
    }

    private void updateUiRecordStarted() {

        rvf_main_functional_layout.setVisibility(View.GONE);
        rvf_indicator_layout.setVisibility(View.GONE);
        if (isTimelapseMode()) {
            rvf_reset_button_layout.setVisibility(View.GONE);
        }
        rvf_recwindow_linlay.setVisibility(View.VISIBLE);
        rvf_recwindow_linlay1.setVisibility(View.VISIBLE);

        // The pause flag is refreshed only in streaming record mode. Otherwise it keeps its last
        // value, which updateUiRecordStopped resets to false.
        if (isStreamingRecordMode()) {
            if (isStreamingRecordPauseMode()) {
                isMovieInPauseState = true;
            } else {
                isMovieInPauseState = false;
            }
            rvf_recording_time.setText(TimeFormatUtil.getTimeString(mDeviceController.getMovieRecordTime()));
        }

        if (isGlobeModel()) {
            rvf_rec_pause_button_lay.setVisibility(View.VISIBLE);
            rvf_pause_view.setVisibility(View.VISIBLE);
            // In the paused state the button shows the record drawable and the rec icon shows the
            // pause glyph, so the accessibility text switches to resume.
            if (!isMovieInPauseState) {
                rvf_rec_pause_button.setBackgroundResource(R.drawable.camera_main_btn_mode);
                rvf_rec_pause_button.setImageResource(R.drawable.camera_record_ic_pause);
                rvf_rec_pause_button_effect.setContentDescription(mAppContext.getString(R.string.SS_PAUSE2));
            } else {
                rvf_rec_pause_button.setBackgroundResource(R.drawable.rvf_record_btn_camera_selector);
                rvf_rec_pause_button.setImageResource(android.R.color.transparent);
                rvf_rec_icon.setBackgroundResource(R.drawable.camera_record_ic_pause);
                rvf_rec_icon.setVisibility(View.VISIBLE);
                rvf_rec_pause_button_effect.setContentDescription(mAppContext.getString(R.string.SS_RESUME_SK));
            }
        }

        // Remaining-time text depends on the mode. Time-lapse uses timeLapseRecTime, looping video
        // uses the no-argument variant, and every other mode uses the device's remaining time.
        if (isTimelapseMode()) {
            Trace.d(TAG,"==>> Recording Window Set Remain Time");
            setRecordingRemainTimeText(timeLapseRecTime);
        } else if (isLoopingVideoMode()) {
            Trace.d(TAG,"==>> Recording Window Set Looping Time Text");
            setRecordingRemainTimeText();
        } else {
            Trace.d(TAG,"==>> Recording Window Set Time : " + TimeFormatUtil.getTimeString(mDeviceController.getRemainRecTimeValue()));
            setRecordingRemainTimeText(mDeviceController.getRemainRecTimeValue());
        }

        // Cleared once the record window has been fully set up.
        mRVFRecordWindowRestore = false;
    }

    /**
     * Resets only the shot state and the record button. The layouts are restored separately by
     * updateUiRecordStopped. Unlike startRecord, this tolerates a null mLiveShutterView.
     */
    private void stopRecord() {
        Trace.d(TAG, "!!! Stop Record ...");

        mShotStateEx = 0;
        mCameraActionState = 0;

        isRecordStartOnceFlag = false;
        isRecordingTimerResetOneMin = false;
        if (mLiveShutterView != null) {
            mLiveShutterView.animateButtonStop2Record();
        }
        setQuickSettingsButtonFocusable(true);
    }

    private void updateUiRecordStopped() {

        no_preview_lay.setVisibility(View.GONE);
        isRecInactive = false;
        rvf_recording_time.setText(TimeFormatUtil.getTimeString(0));
        setRecordingRemainTimeText(0);
        rvf_main_functional_layout.setVisibility(View.VISIBLE);
        // A GONE EV layout stays GONE. The second check then enables the layout only if it ended
        // up visible.
        if(rvf_preview_settings_ic_ev_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_ev_layout.setVisibility(View.VISIBLE);
        }
        if(rvf_preview_settings_ic_ev_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_ev_layout.setEnabled(true);
        }
        if(rvf_preview_settings_ic_wb_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_wb_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_wb_voice.setEnabled(true);
        }
        if(rvf_preview_settings_ic_interval_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_interval_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_interval_button.setEnabled(true);
        }
        if(rvf_preview_settings_ic_recording_time_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_recording_time_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_recording_time_button.setEnabled(true);
        }
        if(rvf_preview_settings_ic_hdr_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_hdr_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_hdr_button.setEnabled(true);
        }
        if(rvf_preview_settings_ic_setting_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_setting_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_setting_button.setEnabled(true);
        }
        rvf_indicator_layout.setVisibility(View.VISIBLE);
        setResetViewVisibleOrNot();
        rvf_recwindow_linlay.setVisibility(View.GONE);
        rvf_recwindow_linlay1.setVisibility(View.GONE);

        setFunctionalButtonEnabled(true);
        isMovieInPauseState = false;
        // Unmutes the ringer only if startRecord muted it, and clears the flag first so a repeated
        // stop does not unmute twice.
        if (isPhoneRingStateOn) {
            isPhoneRingStateOn = false;
            Trace.d(TAG, "==> A : stopRecord Ringtone is not in Mute Mode...");
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, false);
        }
    }

}
