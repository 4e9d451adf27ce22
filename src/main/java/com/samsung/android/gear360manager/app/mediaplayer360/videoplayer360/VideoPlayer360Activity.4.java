package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.vr.sdk.widgets.video.VrVideoView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VrUtil;

import java.io.File;
import java.io.IOException;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View
        .OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    public static MediaPlayer mMediaPlayer;
    RelativeLayout llVolumeController;
    private Trace.Tag TAG;
    private GLSurfaceView mGlSurfaceView;
    private GLVideoRenderer mImageRenderer;
    private float mVelX;
    private float mVelY;
    private long mPrevTime;
    private TextView mtvImgname;
    public TextView mVrTextView;
    Cursor mCursor;
    private Activity mActivity;
    private Dialog mVrDialog;
    public Dialog progressDialog;
    private LinearLayout mMoreMenu;
    private RelativeLayout mSwitchViewLayout;
    public boolean mIsTaped;
    private ImageView mRewindButton;
    private ImageView mFastForwardButton;
    public boolean isProgressDialogDismissed;
    Handler h;
    Runnable mVolumePanelRunnable;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;

    private VrVideoView mVrVideoWidgetView;
    private VrVideoView.Options mVideoOptions;
    private GoogleVrVideoLoaderTask mGoogleVrVideoLoaderTask;
    private long mCurrentPosition;
    public boolean isMediaPlayerPrepared;


    class GoogleVrVideoLoaderTask extends AsyncTask<Pair<Uri, VrVideoView.Options>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Pair<Uri, VrVideoView.Options>... fileInformation) {
            try {
                if (fileInformation == null || fileInformation.length < 1 || fileInformation[0] == null ||
                        fileInformation[0].first == null) {
                    Trace.e(TAG, "fileInformation error");
                } else {
                    mVrVideoWidgetView.loadVideo(fileInformation[0].first, fileInformation[0].second);
                }
            } catch (IOException e) {
                Trace.e(TAG, "Could not open video: " + e);
            }
            // Always returns true; a bad argument or an IOException is only logged.
            return true;
        }
    }


    private void initMediaPlayer() {
        Trace.d(TAG, "initMediaPlayer called");
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            isMediaPlayerPrepared = false;
            mMediaPlayer.setDataSource(mSelectedFilePath);
            mMediaPlayer.prepare();
            mMediaPlayer.setSurface(mImageRenderer.getSuface());
            String getImgname = mSelectedFilePath.substring(mSelectedFilePath.lastIndexOf("/") + 1);

            if (getImgname.length() > 0) {
                // Drops the directory and the last extension, e.g. "/DCIM/a.b.mp4" becomes "a.b".
                mtvImgname.setText((getImgname.substring(0, getImgname.lastIndexOf("."))));
            }
        } catch (Exception e) {
            // Any failure in setup is only logged, and the listeners below are still attached.
            Trace.d(TAG, e.getMessage());
        }

        // onError and onCompletion both release the player, set the static field to null and
        // finish, so other code checks it for null before use.
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Trace.d(TAG, "mMediaPlayer OnCompletion" + mp.hashCode());
                mp.stop();
                mp.release();
                mMediaPlayer = null;
                finish();
            }
        });
    }

    private void showVrDialog() {
        Trace.d(TAG, "showVrDialog in VideoPlayer");

        mVrDialog = new Dialog(VideoPlayer360Activity.this);
        mVrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mVrDialog.setContentView(R.layout.vr_popup_custom);
        LinearLayout llGearVR = (LinearLayout) mVrDialog.findViewById(R.id.ll_gear_vr);
        LinearLayout llOtherVR = (LinearLayout) mVrDialog.findViewById(R.id.ll_other_vr);
        //show the Gear VR option only when the VR app is installed
        if (VrUtil.isVrAppInstalled(getApplicationContext()))
            llGearVR.setVisibility(View.VISIBLE);
        mVrDialog.show();
        llGearVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d(TAG, "View in GearVR");
                if (mVrDialog.isShowing()) {
                    mVrDialog.dismiss();
                }
                DatabaseMedia mDatabaseMedia = null;
                try {
                    mDatabaseMedia = new DatabaseMedia(getApplicationContext(), mCursor);
                } catch (Exception e) {
                    Trace.e(e);
                }
                if (mDatabaseMedia != null) {
                    String videoPath = mDatabaseMedia.getOriginalPath();
                    if (mMediaPlayer != null) {
                        // Passes the current playback position so the Gear VR app can resume
                        // there; without a player the position is left out.
                        VrUtil.startGearVR(VideoPlayer360Activity.this, videoPath, 2, 1, mMediaPlayer.getCurrentPosition());
                    } else {
                        VrUtil.startGearVR(VideoPlayer360Activity.this, videoPath, 2, 1);
                    }
                    if (mMoreMenu.getVisibility() == View.VISIBLE) {
                        mMoreMenu.setVisibility(View.GONE);
                    }
                    if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                        mSwitchViewLayout.setVisibility(View.GONE);
                        mSwitchViewLayout.clearFocus();
                    }
                    if (llVolumeController.getVisibility() == View.VISIBLE) {
                        h.removeCallbacks(mVolumePanelRunnable);
                        // Runs the volume panel runnable now instead of waiting for its pending
                        // delay.
                        h.post(mVolumePanelRunnable);
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        // Restarts the 3-second timer for the tapped state.
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                    }
                }
            }
        });

        llOtherVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d(TAG, "View in Other VR");
                // The previous widget view is stopped before being replaced, so only one view
                // renders.
                if (null != mVrVideoWidgetView) {
                    mVrVideoWidgetView.pauseRendering();
                    mVrVideoWidgetView.shutdown();
                }

                mVrVideoWidgetView = new VrVideoView(VideoPlayer360Activity.this);
                mVrVideoWidgetView.setEventListener(new GoogleVrEventListener());
                if (mMediaPlayer != null) {
                    // The position is read before the player is released, because seekTo below
                    // needs it and the player is null afterwards.
                    mCurrentPosition = mMediaPlayer.getCurrentPosition();
                    mMediaPlayer.stop();
                    isMediaPlayerPrepared = false;
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (mVrDialog.isShowing()) {
                    mVrDialog.dismiss();
                }
                String fileName = mSelectedFilePath;
                Uri videoUri = Uri.fromFile(new File(fileName));

                mGoogleVrVideoLoaderTask = new GoogleVrVideoLoaderTask();
                // loadVideo runs off the main thread; first is the file URI, second the display
                // options.
                mGoogleVrVideoLoaderTask.execute(Pair.create(videoUri, mVideoOptions));
                mVrVideoWidgetView.setDisplayMode(VrVideoView.DisplayMode.FULLSCREEN_STEREO);
                mVrVideoWidgetView.setFullscreenButtonEnabled(false);
                mVrVideoWidgetView.setInfoButtonEnabled(false);
                mVrVideoWidgetView.setKeepScreenOn(true);
                mVrVideoWidgetView.setTransitionViewEnabled(false);
                mVrVideoWidgetView.seekTo(mCurrentPosition);
                mVrVideoWidgetView.playVideo();
            }
        });
        mVrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Trace.d(TAG, "mVrDialog.onDismiss()");
                // Runs on every dismissal, including those made by either option's click handler.
                mVrTextView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Resets mPrevTime so the first step measures elapsed time from this call, not from an earlier
     * fling.
     */
    public void fling(float velX, float velY) {
        mVelX = velX;
        mVelY = velY;
        mPrevTime = System.nanoTime();
        mGlSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                onAnimateStep();
            }
        });
    }

    /**
     * Applies one deceleration step and returns zero once the motion has reversed direction or
     * become too small to matter.
     */
    private float updateSpeed(float velocity, float acceleration) {
        float newVelocity = velocity + acceleration;
        // Reject springback
        if (velocity * newVelocity < 0) {
            newVelocity = 0;
        }
        // Stops below |v| of about 1.11, where the per-step angle change (v * 0.9e-6, as in
        // onAnimateStep) would fall under 1e-6.
        if (Math.abs(newVelocity) * 0.9e-6f < 1.0e-6f) {
            newVelocity = 0;
        }
        return newVelocity;
    }

    private void onAnimateStep() {
        if (mVelX != 0 || mVelY != 0) {
            mGlSurfaceView.requestRender();
            long now = System.nanoTime();

            // Deceleration proportional to the current velocity
            float deltaVY = -mVelY * (now - mPrevTime) / 2e8f;
            float deltaVX = -mVelX * (now - mPrevTime) / 2e8f;

            mVelX = updateSpeed(mVelX, deltaVX);
            mVelY = updateSpeed(mVelY, deltaVY);

            // The angle step scales with velocity only, not with elapsed time; updateSpeed's
            // cutoff uses the same 0.9e-6 factor.
            mImageRenderer.updateAngles(mVelX * 0.9e-6f, mVelY * 0.9e-6f);

            mPrevTime = now;
            // Reposts itself until both velocities reach zero; forceFinished ends the chain at the
            // next step.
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

    public void forceFinished() {
        mVelX = 0;
        mVelY = 0;
    }

    /**
     * Dismiss progressDialog and enable FastForwarding, Rewind Buttons
     */
    public void dismissProgressDialog() {
        Trace.d(TAG, "dismissProgressDialog");
        // Posts to the main looper so this can be called from any thread; view and dialog calls
        // must happen on the UI thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFastForwardButton != null && mRewindButton != null) {
                    Trace.d(TAG, "mFastForwardButton and mRewindButton setEnabled(true)");
                    mFastForwardButton.setEnabled(true);
                    mRewindButton.setEnabled(true);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    isProgressDialogDismissed = true;
                }
            }
        });
    }

    /**
     * Set progressDialog and disable FastForwarding, Rewind Buttons
     */
    private void showProgressDialog() {
        Trace.d(TAG, "showProgressDialog");
        isProgressDialogDismissed = false;

        if (mFastForwardButton != null && mRewindButton != null) {
            Trace.d(TAG, "mFastForwardButton and mRewindButton setEnabled(false)");
            mFastForwardButton.setEnabled(false);
            mRewindButton.setEnabled(false);
        }
        // An earlier dialog is replaced only while it is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (mActivity == null) {
            mActivity = this;
        }

        progressDialog = new Dialog(mActivity);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = size.x;
        lp.height = size.y;
        // Window features must be requested before setContentView, so this call must stay ahead of
        // it.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.black);

        progressDialog.setContentView(R.layout.progress_video);
        // Sizes the dialog to the full display so it covers the whole screen.
        progressDialog.getWindow().setLayout(lp.width, lp.height);
        progressDialog.show();
    }

    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Returns an empty string when the query returns no cursor, and null when the query or
            // read throws; the cursor is closed either way.
            String result = "";
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            }
            return result;
        } catch (Exception e) {
            Trace.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Trace.d(TAG, "mMediaPlayer onError" + " type of error = " + what + " & extra = " + extra);
        mp.release();
        mMediaPlayer = null;
        finish();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }

}
