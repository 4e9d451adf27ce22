package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    public static MediaPlayer mMediaPlayer;
    public SeekBar mSeekBar;
    public TextView mReset;
    public boolean motion_flag;
    public boolean isMediaPlayerPrepared;
    AudioManager am;
    RelativeLayout llVolumeController;
    VerticalSeekBar volumeSeekBar;
    MediaSession mediaSession;
    Handler h;
    Runnable mVolumePanelRunnable;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;
    private Trace.Tag TAG;
    private boolean BTheadSetPlugged;
    private Boolean playFlag;
    public boolean playIconFlag;
    private LinearLayout mMoreMenu;
    private LinearLayout captureLeftButton;
    private LinearLayout captureRightButton;
    private boolean mCaputureVisibility;
    private RelativeLayout mSwitchViewLayout;
    private RelativeLayout mPlaybackSpeedPopupLayout;
    private String mVideoCodec;
    private String mAudioChannel;
    private QueryHandler mAsyncQueryHandler;
    private boolean motion_view_flag;
    private GLVideoRenderer mImageRenderer;
    private Context mContext;
    private BluetoothHeadsetManager mBTHeadSetManager;
    public BluetoothHeadset mBluetoothHeadset;
    private Activity mActivity;
    public boolean mIsTaped;
    String tempVideoCodec;
    String tempAudioCodec;
    public boolean mIsPanelVisibile;
    Handler FrameToastHandler;
    Runnable FrameToastRunnable;
    Handler LongPressHandler;
    Runnable LongPressRunnable;
    public ViewMode mViewMode;
    private boolean dualLense;
    private RelativeLayout middlePanel;

    private void rawQuery() {
        Uri tableUri = MediaStore.Files.getContentUri("external");
        String[] PROJECTION = new String[]{
                MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA,
                GalleryColumns.KEY_DATE_TAKEN, "date((" + GalleryColumns.KEY_DATE_TAKEN + " / 1000), 'unixepoch', 'localtime') as datetaken_string",
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.ORIENTATION, "duration", "is_360_video"
        };
        int token = 1;
        String selection = Utils.getLocalVideoQuerySelection();
        String[] args = new String[]{"%/%"};
        int mFilterAs = CMSharedPreferenceUtil.getInteger(this, "GalleryFilterAs", 1);
        // Filter 1, also the default, sorts by date taken. Any other value sorts by _ID. Both sort
        // newest first.
        String orderby = (mFilterAs == 1 ? GalleryColumns.KEY_DATE_TAKEN + " DESC" : MediaStore.Video.Media._ID + " DESC");
        mAsyncQueryHandler.startQuery(token, null, tableUri, PROJECTION, selection, args, orderby);
    }

    public void setQuery() {
        // Each call builds a new handler and starts another query.
        mAsyncQueryHandler = new QueryHandler(this, getContentResolver());
        rawQuery();
    }

    public String getVideoCodec() {
        // Joins as "AAC, H.264". When either part is empty no separator is added, giving e.g.
        // "H.265". Both fields must already be non-null.
        if (!tempVideoCodec.equals("") && !tempAudioCodec.equals("")) {
            mVideoCodec = tempAudioCodec + ", " + tempVideoCodec;
        } else {
            mVideoCodec = tempAudioCodec + tempVideoCodec;
        }
        return mVideoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        // Each call sets at most one of the two fields. Unknown MIME names leave both unchanged.
        if (videoCodec.compareTo("avc") == 0) {
            tempVideoCodec = "H.264";
        } else if (videoCodec.compareTo("hevc") == 0) {
            tempVideoCodec = "H.265";
        } else if (videoCodec.compareTo("mp4a-latm") == 0) {
            tempAudioCodec = "AAC";
        }
    }

    public String getAudioChannel() {
        return mAudioChannel;
    }

    public void setAudioChannel(Context context, int channelCount) {
        // 6 becomes "5.1ch", 8 becomes "7.1ch", 0 becomes an empty string, and other counts such
        // as 3 become "3ch".
        switch (channelCount) {
            case 0:
                mAudioChannel = "";
                break;
            case 1:
                mAudioChannel = context.getString(R.string.SS_MONO_M_SOUND_TYPE);
                break;
            case 2:
                mAudioChannel = context.getString(R.string.SS_STEREO);
                break;
            case 6:
                mAudioChannel = "5.1" + "ch";
                break;
            case 8:
                mAudioChannel = "7.1" + "ch";
                break;
            default:
                mAudioChannel = Integer.toString(channelCount) + "ch";
                break;
        }
    }

    private void initiBTHeadSetConfiguration() {
        // The manager is reused, but the listener is added on every call.
        if (mBTHeadSetManager == null) {
            mBTHeadSetManager = new BluetoothHeadsetManager(mContext);
        }
        mBTHeadSetManager.addListener(this);
        if (mBTHeadSetManager.hasEnableBluetooth()) {
            mBTHeadSetManager.connectionToProxy();
        }
    }

    private void verifyHeadSetState(boolean isConnected, BluetoothDevice device) {
        try {
            // Blocks the calling thread for half a second before the state is read, so the reading
            // reflects the state after that delay.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Trace.e(e);
        }
        // Stays 0 when the headset proxy is null, so a missing proxy is treated the same as an
        // unplugged headset.
        int btHeadsetState = 0;
        if (isConnected) {
            if (mBluetoothHeadset != null) {
                btHeadsetState = mBluetoothHeadset.getConnectionState(device);

            }
            Trace.d("BTHeadset", "State :" + btHeadsetState);
        } else {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            btHeadsetState = (audioManager.isBluetoothA2dpOn() ? 1 : 0);
        }

        // The switch reads the same numbers from two sources: the headset proxy's per-device
        // connection state, or the A2DP check mapped to 1 or 0. 0 is unplugged, 1 and 2 count as
        // plugged, and any other value changes nothing.
        switch (btHeadsetState) {
            case 0: {
                Trace.d(Trace.Tag.GL, "BT Headset is unplugged");
                // Acts only on the change from plugged to unplugged. Repeated unplugged reports
                // leave the UI and playback alone.
                if (BTheadSetPlugged) {
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
                    }
                    BTheadSetPlugged = false;
                    if (mIsTaped == true) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setHovered(false);
                    }
                    // True is what playPauseFromRemoteControl passes while isPlaying() reports
                    // playback running.
                    playIconFlag = true;
                    methodPlayPause();
                    setPanelVisibility(true);
                }
                break;
            }
            // 1 is also what the A2DP check above reports while Bluetooth audio is on
            case 1: {
                Trace.d(Trace.Tag.GL, "BT Headset is plugged");
                BTheadSetPlugged = true;
                if (llVolumeController != null && llVolumeController.getVisibility() == View.VISIBLE) {
                    h.removeCallbacks(mVolumePanelRunnable);
                    h.post(mVolumePanelRunnable);
                }
                if (volumeSeekBar != null) {
                    if (DeviceUtil.isGalaxyNote7()) {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress_noteseven));
                    } else {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
                    }
                }
                break;
            }
            // Marks the headset as plugged without swapping the volume drawable or closing the
            // volume panel.
            case 2:
                BTheadSetPlugged = true;
                break;
            default:
                break;
        }
    }

    public void playPauseFromRemoteControl() {
        Trace.d(Trace.Tag.GL, "playPauseFromRemoteControl() Called");
        try {
            // If isPlaying() throws, the flag keeps its previous value and the toggle still runs.
            playIconFlag = isPlaying();
        } catch (Exception e) {
            Trace.e(e);
        }
        methodPlayPause();
    }

    private void updateCaptureRightLeftButtonUI() {
        // At max only the right button is disabled, and at 0 only the left. Both are re-enabled
        // only when progress is strictly between.
        if ((mSeekBar != null) && (mSeekBar.getProgress() >= mSeekBar.getMax())) {
            captureRightButton.setEnabled(false);
            captureRightButton.setAlpha(0.5f);
        } else if ((mSeekBar != null) && (mSeekBar.getProgress() <= 0)) {
            captureLeftButton.setEnabled(false);
            captureLeftButton.setAlpha(0.5f);
        } else {
            captureLeftButton.setEnabled(true);
            captureLeftButton.setAlpha(1.0f);
            captureRightButton.setEnabled(true);
            captureRightButton.setAlpha(1.0f);
        }
    }

    public boolean isFrameCaptureEnable() {
        return mCaputureVisibility;
    }

    public void seekRightAction() {
        // Steps are 1000 seekbar units. With max 10000 and progress 9500, 9500 + 1000 > 10000, so
        // it clamps to 10000 instead of stepping.
        if (mSeekBar.getProgress() + 1000 > mSeekBar.getMax()) {
            if (mImageRenderer != null) {
                mImageRenderer.seekToProgress(mSeekBar.getMax());
            }
            mSeekBar.setProgress(mSeekBar.getMax());
            if (!playFlag) {
                playIconFlag = true;
                methodPlayPause();
                LongPressHandler.removeCallbacks(LongPressRunnable);
            } else {
                if (mImageRenderer != null) {
                    mImageRenderer.pause();
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                }
                am = (AudioManager) getSystemService(AUDIO_SERVICE);
                am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                if (mImageRenderer != null) {
                    mImageRenderer.destroyPlayer();
                    mImageRenderer.destroyAcceleratormeter();
                    mImageRenderer.stopMotionSensor();
                    motion_flag = false;
                    motion_view_flag = false;
                }
                mIsTaped = false;
                mIsPanelVisibile = false;
                finish();
                VideoPlayer360Activity.this.overridePendingTransition(0, 0);
            }
        } else {
            mImageRenderer.seekToProgressX(1000);
        }
    }

    public void seekLeftAction() {
        // With progress 400 it seeks to 0 instead of going to -600.
        if (mSeekBar.getProgress() < 1000) {
            if (mImageRenderer != null) {
                mImageRenderer.seekToProgress(0);
            }
            mSeekBar.setProgress(0);
            playIconFlag = true;
            methodPlayPause();
            LongPressHandler.removeCallbacks(LongPressRunnable);
            if (mIsTaped == true) {
                repeatUpdateHandler.removeCallbacks(RptUpdater);
            }
        } else {
            mImageRenderer.seekToProgressX(-1000);
        }
    }

    private void initMediaSessionForRemoteControl() {
        mediaSession = new MediaSession(getApplicationContext(), "CallFromRemoteControl");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
                String intentAction = mediaButtonIntent.getAction();
                // Intents other than media-button intents are still reported as handled.
                if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                    return true;
                }
                KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                Trace.d("CallFromRemoteControl", "CallFromRemoteControl...");
                // Only the key-down half of a press is handled, so one press toggles once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        // Play and pause keys both toggle, the same as the headset hook, instead
                        // of forcing a state.
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            Trace.d("CallFromRemoteControl", "CallFromRemoteControl...HEADSETHOOK");
                            playPauseFromRemoteControl();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            Trace.d("CallFromRemoteControl", "CallFromRemoteControl...NEXT");
                            nextButtonAction();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            Trace.d("CallFromRemoteControl", "CallFromRemoteControl...PREVIOUS");
                            previousButtonAction();
                            break;
                    }
                }
                return true;
            }
        });
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The state is set once here: playing, position 0, speed 1.0. It is not updated as
        // playback changes.
        PlaybackState state = new PlaybackState.Builder()
                .setActions(
                        PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE |
                                PlaybackState.ACTION_PLAY_PAUSE |
                                PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackState.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(PlaybackState.STATE_PLAYING, 0, 1.0f, SystemClock.elapsedRealtime())
                .build();
        mediaSession.setPlaybackState(state);
        mediaSession.setActive(true);
    }

    public void captureRightAction() {
        Trace.d("MediaPositionCheck", "mediaPlayer currentPosition" + mMediaPlayer.getCurrentPosition() + "mediaPlayer duration : " + mMediaPlayer.getDuration());
        updateCaptureRightLeftButtonUI();
        if (mMoreMenu.getVisibility() == View.VISIBLE) {
            mMoreMenu.setVisibility(View.GONE);
        }
        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
            mSwitchViewLayout.clearFocus();
        }
        if (llVolumeController.getVisibility() == View.VISIBLE) {
            h.removeCallbacks(mVolumePanelRunnable);
            h.post(mVolumePanelRunnable);
        }
        if (mIsTaped == true) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
        }
        // STREAM_MUSIC stays muted only for the frame step and is unmuted before the method
        // returns.
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
        mImageRenderer.seekToProgressX(1000);
        Toast m360Play = Toast.makeText(mContext, R.string.SS_NEXT_FRAME, Toast.LENGTH_LONG);
        int offSetHeight, dpi;
        float scale = mContext.getResources().getDisplayMetrics().density;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            offSetHeight = 65;
        } else {
            offSetHeight = 112;
        }
        // Converts dp to px and rounds half up. 65 dp at density 3.0 gives 195.5, which becomes
        // 195. 112 dp at 2.0 gives 224.5, which becomes 224.
        dpi = (int) (offSetHeight * scale + 0.5f);
        m360Play.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpi);
        m360Play.show();
        // Removing the runnable before reposting keeps one pending runnable, and each tap restarts
        // the 2 s delay.
        FrameToastHandler.removeCallbacks(FrameToastRunnable);
        FrameToastHandler.postDelayed(FrameToastRunnable, 2000);
        if (mIsTaped == true) {
            // RptUpdater was removed above and is rescheduled 3 s later, so repeated taps keep
            // pushing it back.
            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
        }
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    public void captureLeftAction() {
        updateCaptureRightLeftButtonUI();
        if (mMoreMenu.getVisibility() == View.VISIBLE) {
            mMoreMenu.setVisibility(View.GONE);
        }
        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
            mSwitchViewLayout.clearFocus();
        }
        if (llVolumeController.getVisibility() == View.VISIBLE) {
            h.removeCallbacks(mVolumePanelRunnable);
            h.post(mVolumePanelRunnable);
        }
        if (mIsTaped == true) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
        }
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
        // Same clamp as seekLeftAction: below 1000 goes to 0 instead of a negative position.
        if (mSeekBar.getProgress() < 1000) {
            mImageRenderer.seekToProgress(0);
            mSeekBar.setProgress(0);
        } else {
            mImageRenderer.seekToProgressX(-1000);
        }
        Toast m360Play = Toast.makeText(mContext, R.string.SS_PREVIOUS_FRAME, Toast.LENGTH_LONG);
        int offSetHeight, dpi;
        float scale = mContext.getResources().getDisplayMetrics().density;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            offSetHeight = 65;
        } else {
            offSetHeight = 112;
        }
        dpi = (int) (offSetHeight * scale + 0.5f);
        m360Play.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpi);
        m360Play.show();
        FrameToastHandler.removeCallbacks(FrameToastRunnable);
        FrameToastHandler.postDelayed(FrameToastRunnable, 2000);
        if (mIsTaped == true) {
            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
        }
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    public void onViewModeChangeAnimationEnd() {
        // Hidden for single-lens panorama. Otherwise it is shown when angle, translation or zoom
        // changed, and is never hidden in that branch.
        if (mViewMode == ViewMode.PANORAMA && !dualLense) {
            mReset.setVisibility(View.GONE);
        } else if ((mImageRenderer.isAngleChanged() || mImageRenderer.isTranslationChanged() || mImageRenderer.isZoomRatioChanged())) {
            mReset.setVisibility(View.VISIBLE);
        }
    }

    private boolean is360ViewMode() {
        // A null mode counts as neither 360 nor 2D.
        return mViewMode != null && (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED);
    }

    private boolean is2dViewMode() {
        return mViewMode != null && (mViewMode == ViewMode.SEG || mViewMode == ViewMode.PANORAMA);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The flag is set before start so it is already true once playback begins.
        isMediaPlayerPrepared = true;
        mp.start();
    }

    private void setWidthHeightOfCurrentMedia() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mSelectedFilePath);
            // Any failure, including metadata that parseInt rejects, falls through to the catch.
            // Both dimensions become 0 and a toast is shown.
            mHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            retriever.release();
        } catch (Exception e) {
            Trace.d(TAG, "metadata retriever setdata source exception" + e.toString());
            Toast.makeText(mActivity, R.string.SS_CANNOT_PLAY_VIDEO_HEADER_ABB, Toast.LENGTH_SHORT).show();
            mHeight = 0;
            mWidth = 0;
        }
    }

    @Override
    public void disconnectedToProxy() {
        Trace.d(Trace.Tag.GL, "disconnectedToProxy() Called");
        // Passing false makes verifyHeadSetState use the A2DP check instead of a per-device query.
        verifyHeadSetState(false, null);
    }

    @Override
    public void connectedToProxy(BluetoothHeadset headset) {
        Trace.d(Trace.Tag.GL, "connectedToProxy() Called");
        mBluetoothHeadset = headset;
        if (mBluetoothHeadset != null) {
            // Also passes false, so the connected proxy is stored but the state still comes from
            // the A2DP check.
            verifyHeadSetState(false, null);
        }
    }

    private void adjustMiddlePanelWithCutout(int offSet, int orientation) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middlePanel.getLayoutParams();
        int deviceTopBarHeight = (int) Utils.dp2px(getResources(), 62);
        // Upright rotations push the panel below the 62 dp bar plus the cutout. Sideways rotations
        // use the bar alone.
        switch (orientation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                params.setMargins(0, deviceTopBarHeight + mDisplayCutoutSize, 0, 0);
                break;
            case Surface.ROTATION_90:
                params.setMargins(0, deviceTopBarHeight, 0, 0);
                break;
            case Surface.ROTATION_270:
            default:
                params.setMargins(0, deviceTopBarHeight, 0, 0);
                break;
        }
        middlePanel.setLayoutParams(params);
    }

    private void adjustPlayBackSpeedPopupWithCutout(int offSet, int orientation) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlaybackSpeedPopupLayout.getLayoutParams();
        // Only ROTATION_270 and unknown values shift the popup by the cutout offset on the left.
        switch (orientation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                params.setMargins(0, 0, 0, 0);
                break;
            case Surface.ROTATION_90:
                params.setMargins(0, 0, 0, 0);
                break;
            case Surface.ROTATION_270:
            default:
                params.setMargins(offSet, 0, 0, 0);
                break;
        }
        mPlaybackSpeedPopupLayout.setLayoutParams(params);
    }

    private void adjustSwitchPanelWithCutout(int offSet, int orientation) {
        // At 270 with a zero or negative offset, the existing padding is left as it was.
        if (orientation == Surface.ROTATION_270) {
            if (offSet > 0) {
                mSwitchViewLayout.setPadding(0, 0, offSet, 0);
            }
        } else {
            mSwitchViewLayout.setPadding(0, 0, 0, 0);
        }
    }

    // Throws any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception escapes without a throws
        // clause. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
