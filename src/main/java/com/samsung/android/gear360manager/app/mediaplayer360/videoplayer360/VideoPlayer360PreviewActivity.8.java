package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.StatusBarManagerWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Preview screen for a 360 video. It drives a GL preview renderer, the play and pause icon, volume
 * and seek controls, and a details dialog, and keeps playback state across rotation, focus loss
 * and status bar expansion.
 */
public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener, SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {

    private GLSurfaceView mGlSurfaceView;
    private GLVideoPreviewRenderer mVideoPreviewRenderer;
    private View mTxtCenterPanelCapture;

    private Context mContext;
    private Activity mActivity;
    private float mVelX, mVelY;
    private long mPrevTime;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;
    Handler h;
    Runnable r;
    private RelativeLayout mSwitchViewLayout;
    private ImageView mPlayPause;

    AudioManager am;
    VerticalSeekBar volumeSeekBar;

    int deviceWidth;
    int deviceHeight;
    private float scale;
    public boolean onWindowFocusFlag;
    public boolean playIconFlag;
    public boolean mIsVideoPlaying = false;
    public boolean mStatusFlag;
    private RelativeLayout topPanel;
    private LinearLayout bottomPanel;
    private RelativeLayout middlePanel;
    private Boolean middlePanelVisible;
    private Dialog detailsDialog, dialog;
    private List<HashMap<String, Object>> dataForMore;
    private List<HashMap<String, Object>> dataForView;
    private Bitmap bm1;
    private Bitmap bm2;
    private ImageView mLeftBitmap;
    private ImageView mRightBitmap;
    private Dialog mPlaybackDirectionDialog;
    private boolean headSetPlugged;
    private boolean BTheadSetPlugged;
    // flag to check if AudioFocus is operable to this activity
    private boolean mAudioFocusHas;
    public boolean mOrientationPortraitPlayerPreview;
    private boolean hasFocusPlayOnly;
    private boolean isPlaying;
    private boolean wasPlaying;

    public boolean popupShowFlag;
    public boolean popUpDissmissFlag;
    /**
     * Static, so it is shared by all instances. It stays -1 until the first rotation read, then
     * takes 0, 1 or 3.
     */
    private static int currentDeviceRotation = -1;
    private ImageView rotateButton;
    private ImageView ffButton;
    private ImageView rewButton;
    public boolean mIsTaped;

    private void showDetailsDialog() {
        String filePath = new File(mSelectedFilePath).getAbsolutePath();

        detailsDialog = new Dialog(mActivity);
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.setContentView(R.layout.details_dialog);
        File file = new File(filePath);

        Trace.d("valueoF", getContentUriForFilePath(filePath, mContext) + "");
        Trace.d("valueoFF", getFileName(mContext, getContentUriForFilePath(filePath, mContext)) + "");

        TextView tvFileName = ((TextView) detailsDialog.findViewById(R.id.tv_filename));
        // The displayed name is the name resolved through the content URI plus the extension taken
        // from the file path.
        tvFileName.setText(getFileName(mContext, getContentUriForFilePath(filePath, mContext)) + filePath.substring(filePath.lastIndexOf(".")));

        // For example, 5,242,880 bytes shows as "5.00 MB".
        float sizeInMb = file.length() / (float) (1024 * 1024);
        String sizeValueStr = String.format(Locale.getDefault(), "%.02f", sizeInMb);
        TextView tvSize = ((TextView) detailsDialog.findViewById(R.id.tv_size));
        tvSize.setText(sizeValueStr + " MB");

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mSelectedFilePath);
        String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        TextView tvResolution = ((TextView) detailsDialog.findViewById(R.id.tv_resolution));
        tvResolution.setText(videoWidth + " X " + videoHeight);

        Date currentDate = new Date(file.lastModified());

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = sdf.format(currentDate);
        TextView tvDate = ((TextView) detailsDialog.findViewById(R.id.tv_date));
        tvDate.setText(formattedDate);

        TextView tvPath = ((TextView) detailsDialog.findViewById(R.id.tv_path));
        // Shows the parent folder including its trailing slash.
        tvPath.setText(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/") + 1));

        detailsDialog.setTitle(null);
        detailsDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (middlePanelVisible) {
                        middlePanelVisible = false;
                        middlePanel.setVisibility(View.VISIBLE);
                        mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                    }
                }
                // Returning false lets the dialog still process Back and close itself after the
                // panel state is restored.
                return false;
            }
        });

        detailsDialog.show();
    }

    private void shareMedia() {


        // A file URI of the selected video is sent with a generic video MIME type.
        Uri uri = Uri.fromFile(new File(mSelectedFilePath));

        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("video/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Trace.d(Trace.Tag.GL, "==> Sharing Single file");
        // When Wi-Fi Direct is connected, the package list handed to the chooser builder also
        // includes the file-share client entries.
        if (CMService.getInstance() != null && CMService.getInstance().isWifiDirectConnected()) {
            Trace.d(Trace.Tag.GL, "shareToInternet() sharing..... CMService.getInstance().isWifiDirectConnected()");

            String pkgList[] = {"com.samsung.android.app.FileShareClient", "com.samsung.android.app.FileShareClient.DeviceSelectActivity", "com.android.mms", "com.verizon.messaging.vzmsgs", "com.samsung.android.messaging"};

            // With no gallery instance, no chooser is started, but shareIconPressed is still reset
            // below.
            if (AppGalleryActivity.getInstance() != null) {
                Intent localIntentShare = AppGalleryActivity.getInstance().generateCustomChooserIntent(sendIntent, pkgList);
                startActivityForResult(localIntentShare, 5);
            }
        } else {


            String pkgList[] = {"com.android.mms", "com.verizon.messaging.vzmsgs", "com.samsung.android.messaging"};
            if (AppGalleryActivity.getInstance() != null) {
                Intent localIntentShare = AppGalleryActivity.getInstance().generateCustomChooserIntent(sendIntent, pkgList);
                startActivityForResult(localIntentShare, 5);
            }
        }

        shareIconPressed = false;

    }

    /**
     * Each row is a map holding only a "title" entry.
     */
    private void addItemMore(String text) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", text);
        dataForMore.add(map);
    }

    private void addItemView(String text) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", text);
        dataForView.add(map);
    }

    /**
     * Records the rotation and pads the panels away from a display cutout. Rotation is stored as 0
     * for both portrait directions, 1 for landscape and 3 for reverse landscape. With no cutout
     * (size 0), the padding is left untouched.
     */
    private void getScreenRotationOnPhone() {
        final Display display = ((WindowManager) getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                Trace.d("SCREEN_ORIENTATION_PORTRAIT");
                currentDeviceRotation = 0;
                mOrientationPortraitPlayerPreview = true;
                mOrientationReverseLandscape = false;
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, mDisplayCutoutSize, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                }

                break;

            case Surface.ROTATION_90:
                Trace.d("SCREEN_ORIENTATION_LANDSCAPE");
                currentDeviceRotation = 1;
                mOrientationPortraitPlayerPreview = false;
                mOrientationReverseLandscape = false;
                if (mDisplayCutoutSize > 0) {
                    // At 90 degrees, the cutout sits on the left edge, so only the top panel is
                    // pushed right.
                    topPanel.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                }

                break;

            // Reverse portrait changes no padding and reports rotation 0, like normal portrait.
            case Surface.ROTATION_180:
                Trace.d("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                currentDeviceRotation = 0;
                mOrientationPortraitPlayerPreview = true;
                mOrientationReverseLandscape = false;

                break;

            // At 270 degrees, the cutout sits on the right, so the bottom panel gets the right
            // padding and the top panel's padding is cleared.
            case Surface.ROTATION_270:
                Trace.d("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                currentDeviceRotation = 3;
                mOrientationPortraitPlayerPreview = false;
                mOrientationReverseLandscape = true;
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, mDisplayCutoutSize, 0);
                }

                break;
        }
        adjustSwitchPanelWithCutout(mDisplayCutoutSize, display.getRotation());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.d("onConfig", "calling on config");
        // Rotation and cutout padding are refreshed first, so the layout changes below see the new
        // orientation.
        getScreenRotationOnPhone();
        if (volumeSeekBar != null) {
            // A wired or Bluetooth headset selects a different volume track drawable.
            if (headSetPlugged || BTheadSetPlugged) {
                if (DeviceUtil.isGalaxyNote7()) {
                    volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress_noteseven));
                } else
                    volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
            } else {
                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
            }
        }

        // rotation  dialog in configuration change

        if (mPlaybackDirectionDialog != null && mPlaybackDirectionDialog.isShowing()) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay(); // deprecated
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(mPlaybackDirectionDialog.getWindow().getAttributes());
            params.width = size.x;
            params.height = size.y;
            mPlaybackDirectionDialog.getWindow().setLayout(params.width, params.height);

            scale = mContext.getResources().getDisplayMetrics().density;

            Display disp = getWindowManager().getDefaultDisplay();
            Point outputSize = new Point();
            disp.getSize(outputSize);
            deviceWidth = outputSize.x;
            deviceHeight = outputSize.y;

            Bitmap l_Bitmap = bm1;
            Bitmap r_Bitmap = bm2;

            mLeftBitmap.setImageBitmap(cropResizeByOrientation(l_Bitmap));
            mRightBitmap.setImageBitmap(cropResizeByOrientation(r_Bitmap));

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                // Thumbnails are 220x124 dp in landscape and 124x220 dp in portrait. Adding 0.5
                // rounds to the nearest pixel, so at density 3.0 the result is 660x372.
                lp.width = (int) (220 * scale + 0.5f);
                lp.height = (int) (124 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(lp);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_VERTICAL);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp2.width = (int) (220 * scale + 0.5f);
                lp2.height = (int) (124 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(lp2);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp.width = (int) (124 * scale + 0.5f);
                lp.height = (int) (220 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(lp);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_VERTICAL);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp2.width = (int) (124 * scale + 0.5f);
                lp2.height = (int) (220 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(lp2);
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationPortraitPlayerPreview = false;
            rotateButton.setImageResource(R.drawable.video_ic_rotate);
            setVolumeImage(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
            rewButton.setImageResource(R.drawable.video_control_btn_rewind);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationPortraitPlayerPreview = true;
            rotateButton.setImageResource(R.drawable.video_ic_rotate);
            setVolumeImage(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
            rewButton.setImageResource(R.drawable.video_control_btn_rewind);
        }

        // playIconFlag false shows the paused-able (playing) state, and true shows the play state.
        // wasPlaying keeps playback showing as running when the renderer is momentarily not
        // playing during the change.
        if ((mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) || wasPlaying) {
            // set play to stop
            playIconFlag = false;
            methodPlayPause();
        } else {
            // set stop to play
            playIconFlag = true;
            methodPlayPause();
        }

        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
        }

        // A visible volume bar gets its pending runnable restarted from now. A held repeat key
        // stops repeating, because the touch that started it does not survive the change.
        if (volumeSeekBar != null) {
            if (volumeSeekBar.getVisibility() == View.VISIBLE) {
                h.removeCallbacks(r);
                h.post(r);
            }

            if (mIsTaped) {
                repeatUpdateHandler.removeCallbacks(RptUpdater);
            }
            mIsTaped = false;
        }

        if (!mOnConfig) {
            mOnConfig = true;
        }


        // The details dialog is rebuilt rather than kept, so it picks up the layout for the new
        // orientation.
        if (detailsDialog != null && detailsDialog.isShowing()) {
            detailsDialog.dismiss();
            showDetailsDialog();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        guiSpecOnConfigChange();

        // The base class handles the change after all local state is updated.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Trace.d("jordan change ", "window focus changed :" + hasFocus);
        // On focus loss, playback is only paused here when a popup is being shown.
        // hasFocusPlayOnly still records whether the video was playing so it can resume later.
        if (!hasFocus) {
            hasFocusPlayOnly = mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying();
            if (popupShowFlag) {
                isPlaying = mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying();
            }
            if (mVideoPreviewRenderer != null && popupShowFlag) {
                playIconFlag = true;
                methodPlayPause();
                onWindowFocusFlag = true;
                mVideoPreviewRenderer.pause();
            }
        } else {
            // After a popup is dismissed, playback resumes only if it was playing before and audio
            // focus is still held. Otherwise it stays paused.
            if (popUpDissmissFlag) {
                popUpDissmissFlag = false;
                if (isPlaying && mAudioFocusHas) {
                    playIconFlag = false;
                    methodPlayPause();
                    Trace.d("asdf", "here popupdsismiussflag and is playing");
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.play();
                    }
                    isPlaying = false;
                } else {
                    Trace.d("asdf", "here popupdsismiussflag and is not playing");
                    playIconFlag = true;
                    methodPlayPause();
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.pause();
                    }
                }
            } else if (onWindowFocusFlag) {
                Trace.d("asdf", "here on window focus flag");
                if (mIsVideoPlaying && mAudioFocusHas) {
                    playIconFlag = false;
                    methodPlayPause();
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.play();
                    }
                }
            }
            // Resumes anything that was playing when focus was lost, but only while this activity
            // holds audio focus.
            if (hasFocusPlayOnly && mAudioFocusHas) {
                hasFocusPlayOnly = false;
                playIconFlag = false;
                methodPlayPause();
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.play();
                }
            }
        }
        boolean isStatusBarExpanded = StatusBarManagerWrapper.create(getApplicationContext()).isPanelExpanded(getApplicationContext());
        Trace.d("morgan", "is status bar expanded : " + isStatusBarExpanded);
        // An expanded status bar pauses playback. mStatusFlag remembers this so the next focus
        // change after collapse restarts it.
        if (isStatusBarExpanded && mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
            mStatusFlag = true;
            playIconFlag = true;
            methodPlayPause();

        } else if (mStatusFlag) {
            mStatusFlag = false;
            playIconFlag = false;
            methodPlayPause();

        }
        // The button image is finally synced to the renderer's real state, whatever the flags
        // above did. Failures are logged and ignored.
        try {
            if (mPlayPause != null) {
                if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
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

    /**
     * The timestamp is set before the first step is posted, so the first decay measures from the
     * moment of the fling.
     */
    public void fling(float velocityX, float velocityY) {
        mVelX = velocityX;
        mVelY = velocityY;
        mPrevTime = System.nanoTime();
        mGlSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                onAnimateStep();
            }
        });
    }

    /**
     * Adds the deceleration to one axis's fling speed. If the sign flips, the speed stops at zero
     * instead of reversing. Speeds whose angle step (|u| * 0.00002) would fall below 0.0001,
     * meaning |u| < 5, also snap to zero so the animation loop ends.
     */
    private float updateSpeed(float u, float deceleration) {
        float newU = u + deceleration;
        // A negative product means the deceleration overshot past zero.
        if (u * newU < 0) {
            newU = 0;
        }
        if (Math.abs(newU) * 0.00002f < 0.0001f) {
            newU = 0;
        } else if (Math.abs(newU) * 0.00002f > 3.0f) {
            newU = newU > 0 ? 3.0f : -3.0f;
        }
        return newU;
    }

    /**
     * One frame of fling inertia. It reposts itself on the GL view until both speeds reach zero.
     * Setting either speed to zero from elsewhere ends it after at most one more step.
     */
    private void onAnimateStep() {
        if (mVelX != 0 || mVelY != 0) {
            mGlSurfaceView.requestRender();
            long currentTimeNanos = System.nanoTime();
            // Decay is proportional to elapsed time, so each frame loses dt/0.6 s of its speed.
            // For example, a 16 ms frame at speed 1000 gives 16,000,000 * 1000 / 600,000,000,
            // about 26.7, leaving about 973.3.
            float x = (currentTimeNanos - mPrevTime) * mVelX / 600000000.0f;
            float y = (currentTimeNanos - mPrevTime) * mVelY / 600000000.0f;
            mVelX = updateSpeed(mVelX, -x);
            mVelY = updateSpeed(mVelY, -y);
            if (mVideoPreviewRenderer != null) {
                // The axes cross over: vertical fling speed turns the view about X, and horizontal
                // speed turns it about Y. Both use the same 0.00002 scale as the threshold in
                // updateSpeed.
                mVideoPreviewRenderer.setAniAngleX(-mVelY * 0.00002f);
                mVideoPreviewRenderer.setAniAngleY(-mVelX * 0.00002f);
            }
            // This must update after the step, or the next frame would measure decay from the
            // fling start and slow down too fast.
            mPrevTime = currentTimeNanos;
            Trace.d(Trace.Tag.GL, "mVel X " + mVelX + " mVelY " + mVelY);
            mGlSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    onAnimateStep();
                }
            });
        }
    }

    public boolean isFinished() {
        return mVelX == 0 && mVelY == 0;
    }

    /**
     * Zeroing both speeds makes onAnimateStep stop reposting. The renderer's animation angles are
     * also cleared so no leftover spin is applied.
     */
    public void forceFinished(boolean finished) {
        mVelX = 0;
        mVelY = 0;
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setAniAngleX(0);
            mVideoPreviewRenderer.setAniAngleY(0);
        }
    }
}
