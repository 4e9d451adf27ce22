package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

public class VideoPlayer360PreviewActivity extends BaseGalleryActivity
        implements View.OnClickListener, SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {

    private GLVideoPreviewRenderer mVideoPreviewRenderer;

    private HomeKeyPressDetector mHomeWatcher;

    private Context mContext;

    private ProgressDialog customProgressBar;

    /**
     * Static, so it is shared by all instances and survives activity recreation. -1 means unknown,
     * and no flip is handled until it is set to 1 or 3.
     */
    private static int currentDeviceRotation = -1;

    private RelativeLayout mSwitchViewLayout;

    private boolean headSetPlugged;

    VerticalSeekBar volumeSeekBar;
    RelativeLayout llVolumeController;

    Handler h;
    Runnable r;

    public boolean playIconFlag;

    public boolean mHomeKeyRecieverRegistered;

    public boolean mIsTaped;

    private boolean motion_view_flag;

    private ImageView mButtonMotion, mPlayPause;

    private boolean dualLense;

    Handler repeatUpdateHandler;
    Runnable RptUpdater;

    private BroadcastReceiver mBroadcastReceiver;
    protected BroadcastReceiver mBluetoothHeadsetONOFFReciever;
    private BroadcastReceiver mStatusBarBroadcastReceiver;

    MediaSession mediaSession;
    public boolean mIsPanelVisibile;
    private RelativeLayout mgk_progress;
    private RelativeLayout playPauseLayout;

    public BluetoothHeadset mBluetoothHeadset;
    public BluetoothHeadsetManager.OnBluetoothHeadSetListener mHeadsetCallback;
    private BluetoothHeadsetManager mBTHeadSetManager;
    private boolean BTheadSetPlugged;
    private HeadphoneInsertionReciever mHeadphonerInsertionReciever;
    private OrientationEventListener mOrientationListener;


    /**
     * The alarm and FROM_CM actions are custom strings, matched exactly as written.
     */
    private void registerBroadcastReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
        filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Each unregister is in its own try, because unregisterReceiver throws for a receiver that is
     * not registered. One failure must not skip the others.
     */
    private void unregisterBroadcastReceiver() {
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
        try {
            unregisterReceiver(mHeadphonerInsertionReciever);
        } catch (Exception e) {
            Trace.e(e);
        }
        try {
            unregisterReceiver(mBluetoothHeadsetONOFFReciever);
        } catch (Exception e) {
            Trace.e(e);
        }
        try {
            if (mHomeWatcher != null) {
                mHomeWatcher.unRegisterReceiver();
            }
        } catch (Exception e) {
            Trace.e(e);
        }

    }

    @Override
    public void seekStarted() {
        Trace.d(Trace.Tag.COMMON, "seekbarinfo, seekStarted. ");

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each seek start shows a new dialog and replaces the reference. seekEnded
                // dismisses only the latest one.
                customProgressBar = ProgressDialog.show(VideoPlayer360PreviewActivity.this, null, null);
                customProgressBar.setContentView(R.layout.rvf_custom_progressbar);
            }
        });
    }

    @Override
    public void seekEnded() {
        Trace.d(Trace.Tag.COMMON, "seekbarinfo, seekEnded. ");

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dismiss is guarded and wrapped, since the dialog may never have been
                    // shown or may already be gone.
                    if (customProgressBar != null && customProgressBar.isShowing()) {
                        Trace.d(Trace.Tag.COMMON, "Custom Progress Dialog Dismissed ...");
                        customProgressBar.dismiss();
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        });
    }

    @Override
    public void initialized(final boolean success) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure a network error toast is shown and the activity finishes. The play
                // controls are never revealed.
                if (success) {
                    Trace.d(Trace.Tag.VIDEO_360_VIEWER, "seekbarinfo, initialized. ");
                    if (mgk_progress != null) {
                        Trace.d(Trace.Tag.GL, "seekbarinfo, initialized... vanish progress bar");
                        mgk_progress.setVisibility(View.GONE);

                        // The play/pause layout is looked up lazily and revealed only when the
                        // loading view exists.
                        if (playPauseLayout == null)
                            playPauseLayout = (RelativeLayout) findViewById(R.id.ll_play_pause);

                        playPauseLayout.setVisibility(View.VISIBLE);
                    }

                    // The unlocked motion icon needs both motion view and dual lens. Any other
                    // combination shows the lock icon.
                    if (motion_view_flag && dualLense) {
                        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);

                    } else {
                        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
                    }
                } else {
                    Utils.showCustomToast(VideoPlayer360PreviewActivity.this,
                            getString(R.string.MSS_A_NETWORK_ERROR_HAS_OCCURRED_CHECK_YOUR_NETWORK_CONNECTION),
                            Toast.LENGTH_LONG);
                    finish();
                }
            }
        });
    }

    /**
     * The manager is created once, but each call adds mHeadsetCallback again. The proxy connection
     * is requested only while Bluetooth is enabled.
     */
    private void initiBTHeadSetConfiguration() {

        if (mBTHeadSetManager == null) {
            mBTHeadSetManager = new BluetoothHeadsetManager(mContext);
        }

        if (mBTHeadSetManager != null) {
            mBTHeadSetManager.addListener(mHeadsetCallback);

            if (mBTHeadSetManager.hasEnableBluetooth()) {
                mBTHeadSetManager.connectionToProxy();
            }
        }
    }

    private void verifyHeadSetState(boolean headSetConnected, BluetoothDevice device) {
        int headSetState = 0;

        try {
            // Blocks the calling thread for 500 ms before the headset state is read. An interrupt
            // is only logged, and the method then carries on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Trace.e(e);
        }

        if (headSetConnected) {
            // If the proxy is not bound yet, the state stays 0 and the event is handled as a
            // disconnect.
            if (mBluetoothHeadset != null) {
                headSetState = mBluetoothHeadset.getConnectionState(device);
            }
            Trace.d("BTHeadset", "State :" + headSetState);
        } else {
            AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
            headSetState = (audioManager.isBluetoothA2dpOn() == true) ? 1 : 0;
        }

        // For the proxy path these are the BluetoothProfile states: 0 disconnected, 1 connecting,
        // 2 connected, 3 disconnecting. The A2DP path above maps "on" to 1, so it gets the full
        // headset UI update. Case 2 only sets the flag. Disconnecting (3) changes nothing.
        switch (headSetState) {
            case 0:
                Trace.d("BTHeadset", "isBluetoothA2dpOff()");

                // Acts only on a plugged-to-unplugged change, so repeated disconnect events do not
                // pause or redraw again.
                if (BTheadSetPlugged) {
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
                    }
                    BTheadSetPlugged = false;

                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }

                    if (volumeSeekBar != null) {
                        volumeSeekBar.setHovered(false);
                    }

                    // This is the same value playPauseFromRemoteControl sets while the renderer is
                    // playing, so methodPlayPause takes its pause path. The renderer is then
                    // paused directly as well.
                    playIconFlag = true;
                    methodPlayPause();

                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.pause();
                    }
                    setPanelVisibility(true);
                }
                break;
            case 1:
                Trace.d("BTHeadset", "isBluetoothA2dpOnR()");
                BTheadSetPlugged = true;
                // Same handling as the wired-headset plug case: r is re-posted while the volume
                // panel is open, and the headset progress drawable is applied.
                if (llVolumeController.getVisibility() == View.VISIBLE) {
                    h.removeCallbacks(r);
                    h.post(r);
                }

                if (volumeSeekBar != null) {
                    if (DeviceUtil.isGalaxyNote7()) {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress_noteseven));
                    } else {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
                    }
                }
                break;
            case 2:
                Trace.d("BTHeadset", "isBluetoothA2dpOn()");
                BTheadSetPlugged = true;
                break;
            default:
                ;

        }
    }

    // Play - Pause using Bluetooth Headset

    private void initMediaSessionForRemoteControl() {
        mediaSession = new MediaSession(this.getApplicationContext(), "CallFromRemoteControl");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
                if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                    KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    Trace.d("CallFromRemoteControl", "CallFromRemoteControl...");
                    // React on key down only
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode() ||
                                KeyEvent.KEYCODE_MEDIA_PLAY == event.getKeyCode() ||
                                KeyEvent.KEYCODE_MEDIA_PAUSE == event.getKeyCode()) {
                            Trace.d("CallFromRemoteControl", "CallFromRemoteControl...HEADSETHOOK");
                            playPauseFromRemoteControl();
                        }
                    }
                }
                // Returns true for every intent, so this session consumes all media buttons. Keys
                // other than hook, play and pause are ignored.
                return true;
            }
        });
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The session reports STATE_PLAYING at position 0 once, at setup. This keeps it eligible
        // for media button delivery whatever the actual player state is.
        PlaybackState state = new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(PlaybackState.STATE_PLAYING, 0, 1.0f, SystemClock.elapsedRealtime()).build();
        mediaSession.setPlaybackState(state);
        mediaSession.setActive(true);
    }

    /**
     * Sets playIconFlag from the renderer state, then toggles. If isPlaying throws, the flag keeps
     * its previous value and methodPlayPause still runs.
     */
    public void playPauseFromRemoteControl() {
        try {
            if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                playIconFlag = true;
            } else {
                playIconFlag = false;
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        methodPlayPause();
    }

    private void registerBroadcastReceiverForStatusBar() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.systemui.statusbar.COLLAPSED");
        filter.addAction("com.samsung.systemui.statusbar.EXPANDED");
        registerReceiver(mStatusBarBroadcastReceiver, filter);
    }

    private void unregisterBroadcastReceiverForStatusBar() {

        try {
            unregisterReceiver(mStatusBarBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    public void playPauseResourceChange() {
        try {
            if (mPlayPause != null) {
                // Update the pause and play button image
                if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                    // The image is cleared to transparent so only the background drawable shows
                    // the play or pause icon.
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_play);
                }
            }

        } catch (Exception e) {
            Trace.e(e);
        }
    }

    private class HeadphoneInsertionReciever extends BroadcastReceiver {

        /**
         * Building this receiver also starts the Bluetooth headset setup as a side effect.
         */
        private HeadphoneInsertionReciever(Context context) {
            Trace.d("Btheadset", "AudioInOutChangeReceiver()");
            initiBTHeadSetConfiguration();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing extra gives -1 and falls to default, which only logs.
                int headSetState = intent.getIntExtra("state", -1);
                switch (headSetState) {
                    case 0:
                        Trace.d("headphone", "Headset is unplugged");

                        // ACTION_HEADSET_PLUG is sticky and is redelivered on registration.
                        // Checking headSetPlugged first keeps an initial state 0 from pausing
                        // playback.
                        if (headSetPlugged) {
                            if (volumeSeekBar != null) {
                                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
                            }
                            headSetPlugged = false;

                            if (mIsTaped) {
                                repeatUpdateHandler.removeCallbacks(RptUpdater);
                            }

                            if (volumeSeekBar != null) {
                                volumeSeekBar.setHovered(false);
                            }

                            playIconFlag = true;
                            methodPlayPause();

                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.pause();
                            }

                            // Unlike the Bluetooth path, the panel is shown only when it is
                            // hidden.
                            if (!mIsPanelVisibile) {
                                setPanelVisibility(true);
                            }
                        }
                        break;
                    case 1:
                        Trace.d("headphone", "Headset is plugged");
                        // If the volume panel is open, any pending r is dropped and r runs again
                        // at once.
                        if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(r);
                            h.post(r);
                        }

                        if (volumeSeekBar != null) {
                            if (DeviceUtil.isGalaxyNote7()) {
                                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress_noteseven));
                            } else {
                                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
                            }
                        }
                        headSetPlugged = true;
                        break;
                    default:
                        Trace.d("headphone", "I have no idea what the headset state is");
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) ||
                    BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) ||
                    BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                updateBTHeadSetDeviceInfo(context, intent);
            }
        }

        public void updateBTHeadSetDeviceInfo(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            // ACTION_STATE_CHANGED carries no EXTRA_DEVICE, so adapter on/off events stop here.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (device == null) {
                return;
            }
            // Always passes true, even for ACL_DISCONNECTED. The real state comes from the proxy,
            // which reports 0 for a disconnected device.
            verifyHeadSetState(true, device);
        }
    }

    private void initOrientationChangeListener() {

        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                // Only 180-degree flips between landscape rotations 1 and 3 are handled here. The
                // configuration keeps the same orientation in that case, so onConfigurationChanged
                // is not called by the system and is invoked by hand.
                if (currentDeviceRotation == 1 && rotation == 3) {
                    currentDeviceRotation = Surface.ROTATION_270;
                    Configuration conf = getResources().getConfiguration();
                    onConfigurationChanged(conf);
                } else if (currentDeviceRotation == 3 && rotation == 1) {
                    currentDeviceRotation = Surface.ROTATION_90;
                    Configuration conf = getResources().getConfiguration();
                    onConfigurationChanged(conf);
                }

                Trace.d("VideoPlayer360PreviewActivity", "onOrientationChanged() method currentDeviceRotation:" + currentDeviceRotation);
            }
        };
        enableOrDisableOrientationListener();
    }

    /**
     * Enables the listener only when the sensor can report orientation. Otherwise it makes sure
     * the listener is off.
     */
    private void enableOrDisableOrientationListener() {
        if (mOrientationListener != null) {
            if (mOrientationListener.canDetectOrientation()) {
                Trace.d("VideoPlayer360PreviewActivity", "enableOrDisableOrientationListener() -- orientation enabled");
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
                Trace.d("VideoPlayer360PreviewActivity", "enableOrDisableOrientationListener() -- can not detect orientation");
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "surfaceCreated() enter");

        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "surfaceCreated() exit");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "surfaceChanged() enter");

        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "surfaceChanged() exit");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Adds right padding only for ROTATION_270 with a positive inset. In 270 with no inset, the
     * existing padding is left as is. Every other rotation clears the padding.
     */
    private void adjustSwitchPanelWithCutout(int cutoutInset, int rotation) {
        if (rotation == Surface.ROTATION_270) {
            if (cutoutInset > 0) {
                mSwitchViewLayout.setPadding(0, 0, cutoutInset, 0);
            }
        } else {
            mSwitchViewLayout.setPadding(0, 0, 0, 0);
        }
    }

    public class HomeKeyPressDetector {

        private Context mContext;
        private IntentFilter mFilter;
        private OnHomeKeyPressedListener mListener;
        private HomeKeyPressRecevier mRecevier;

        public HomeKeyPressDetector(Context context) {
            mContext = context;
            mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        /**
         * A new receiver object is made on every call. Registration happens only while the
         * activity's mHomeKeyRecieverRegistered flag is false.
         */
        public void setOnHomeKeyPressedListener(OnHomeKeyPressedListener listener) {
            mListener = listener;
            mRecevier = new HomeKeyPressRecevier();
            if (!mHomeKeyRecieverRegistered) {
                mHomeKeyRecieverRegistered = true;
                mContext.registerReceiver(mRecevier, mFilter);
            }
        }

        public void unRegisterReceiver() {
            Trace.d(Trace.Tag.VIDEO_360_VIEWER, "ML Preview, unregister HomeKeyListener. mHomeKeyRecieverRegistered: "+mHomeKeyRecieverRegistered);
            try {
                // The flag is cleared before unregistering, so it stays false even if
                // unregisterReceiver throws.
                if (mRecevier != null && mHomeKeyRecieverRegistered) {
                    mHomeKeyRecieverRegistered = false;
                    mContext.unregisterReceiver(mRecevier);
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        }

        class HomeKeyPressRecevier extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                    // ACTION_CLOSE_SYSTEM_DIALOGS is also sent for other reasons. Only "homekey"
                    // reaches the listener, and a missing reason is ignored.
                    String reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        if (mListener != null) {
                            if (reason.equals("homekey")) {
                                mListener.onHomePressed();
                            }
                        }
                    }
                }
            }

        }

    }

    public interface OnHomeKeyPressedListener {
        void onHomePressed();
    }

}
