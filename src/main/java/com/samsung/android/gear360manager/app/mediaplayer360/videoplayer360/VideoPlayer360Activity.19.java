package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    Handler repeatUpdateHandler;
    Handler h;
    Runnable mVolumePanelRunnable;
    public boolean playIconFlag;
    public boolean mIsTaped;
    public TextView mReset;
    public ViewMode mViewMode;
    RelativeLayout llVolumeController;
    private boolean captureFlag;
    private boolean mCaputureVisibility;
    Runnable RptUpdater;
    private Trace.Tag TAG;
    private GoogleVrVideoLoaderTask mGoogleVrVideoLoaderTask;
    private boolean mGoogleVrLoadVideoSuccessful;
    private RelativeLayout mSwitchViewLayout;
    private TextView mtvImgname;
    private LinearLayout mMoreMenu;
    private TextView startTimeTextView;
    private GLVideoRenderer mImageRenderer;
    private VrVideoView mVrVideoWidgetView;

    private class GoogleVrEventListener extends VrVideoEventListener {
        @Override
        public void onLoadSuccess() {
            mGoogleVrLoadVideoSuccessful = true;
            Trace.d(TAG, "Successfully loaded video " + mVrVideoWidgetView.getDuration());
        }

        @Override
        public void onLoadError(String errorMessage) {
            mGoogleVrLoadVideoSuccessful = false;
            Trace.e(TAG, "Error loading video: " + errorMessage);
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            // 3 is the widget's stereo fullscreen mode
            if(newDisplayMode != 3) {
                restoreMediaPlayer();
            }
            Trace.d(TAG, "onDisplayModeChanged " + newDisplayMode);
        }

        @Override
        public void onCompletion() {
            if (mGoogleVrVideoLoaderTask != null) {
                // Cancels the loader before finishing, so a background load doesn't keep running
                // against this activity's view.
                mGoogleVrVideoLoaderTask.cancel(true);
            }
            finish();
            Trace.d(TAG, "onCompletion");
        }
    }

    /**
     * Static nested handler holding the activity through a WeakReference, so queued messages don't
     * keep a finished activity alive; once it has been collected, messages are only logged and
     * dropped.
     */
    private static class MyVideoPlayerHandler extends Handler {
        private final WeakReference<VideoPlayer360Activity> myVideoPlayer;

        MyVideoPlayerHandler(VideoPlayer360Activity videoPlayerActivity) {
            myVideoPlayer = new WeakReference<>(videoPlayerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayer360Activity activity = myVideoPlayer.get();
            if (activity != null) {
                if (msg.what == 1) {
                    File file = new File(mSelectedFilePath);
                    if (file.getName().length() > 0) {
                        // Shows the file name without its extension, e.g. "clip.mp4" is shown as
                        // "clip".
                        activity.mtvImgname.setText(file.getName().substring(0, file.getName().lastIndexOf(".")));
                    }
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 1");
                } else if (msg.what == 2) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 2");
                    activity.repeatUpdateHandler.removeCallbacks(activity.RptUpdater);
                    if (activity.mMoreMenu.getVisibility() == View.VISIBLE) {
                        activity.mMoreMenu.setVisibility(View.GONE);
                    }

                    if (activity.mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                        activity.mSwitchViewLayout.setVisibility(View.GONE);
                        activity.mSwitchViewLayout.clearFocus();
                    }
                    if (activity.llVolumeController.getVisibility() == View.VISIBLE) {
                        // Removing before posting cancels a pending delayed run from message 3, so
                        // the runnable runs once now rather than again later.
                        activity.h.removeCallbacks(activity.mVolumePanelRunnable);
                        activity.h.post(activity.mVolumePanelRunnable);
                    }
                } else if (msg.what == 3) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 3");
                    Trace.d("dev", "volume onStopTrackingTouch");
                    // Runs the volume panel runnable 3 seconds after the slider is released;
                    // message 8 cancels it if touch starts again.
                    activity.h.postDelayed(activity.mVolumePanelRunnable, 3000);
                } else if (msg.what == 4) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 4");
                    // msg.obj is read through its string form, so it must print as a decimal
                    // integer (e.g. Long 125000 gives 125); anything else throws
                    // NumberFormatException.
                    int videoduration = (int) Long.parseLong(String.format(Locale.getDefault(), "%s", msg.obj)) / 1000;
                    activity.startTimeTextView.setText(TimeFormatUtil.getTimeStringMillis(videoduration));
                } else if (msg.what == 5) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 5");
                    // captureFlag is set by message 5 and cleared only by message 6.
                    activity.captureFlag = true;
                    // A tap in progress is ended here, and its pending repeat update is dropped
                    // with it.
                    if (activity.mIsTaped) {
                        activity.mIsTaped = false;
                        activity.repeatUpdateHandler.removeCallbacks(activity.RptUpdater);
                    }
                } else if (msg.what == 6) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 6");
                    activity.captureFlag = false;
                } else if (msg.what == 7) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 7");
                    activity.playIconFlag = true;
                    activity.methodPlayPause();
                } else if (msg.what == 8) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 8");
                    Trace.d("dev", "volume onStartTrackingTouch");
                    activity.h.removeCallbacks(activity.mVolumePanelRunnable);
                } else if (msg.what == 9) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 9");
                    // Schedules RptUpdater 3 seconds out; messages 2 and 5 cancel it.
                    activity.repeatUpdateHandler.postDelayed(activity.RptUpdater, 3000);
                } else if (msg.what == 11) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 10");
                    // Only the Z and X angles are reset; the Y angle is left as it is.
                    activity.mImageRenderer.setAngleZ(0f);
                    activity.mImageRenderer.setAngleX(0f);
                } else if (msg.what == 12) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 12");
                    if (activity.mCaputureVisibility) {
                        activity.updateCaptureRightLeftButtonUI();
                    }
                    if (!activity.mImageRenderer.isAnimating() && activity.mImageRenderer.isZoomRatioChanged()) {
                        activity.mReset.setVisibility(View.VISIBLE);
                    }

                } else if (msg.what == 13) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 13 mViewMode:" + activity.mViewMode);
                    // The reset control is shown only once the renderer has stopped animating and
                    // the angle or translation differs from its start.
                    if (!activity.mImageRenderer.isAnimating()){
                        if (activity.mImageRenderer.isAngleChanged() || activity.mImageRenderer.isTranslationChanged()) {
                            activity.visibleResetView();
                        }
                    }
                    activity.visibleVrTextView();
                }
            } else {
                Trace.d(Trace.Tag.GL, "mVideo is null");
            }
        }
    }

    class GoogleVrVideoLoaderTask extends AsyncTask<Pair<Uri, VrVideoView.Options>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Pair<Uri, VrVideoView.Options>... fileInformation) {
            try {
                // Guards against an empty varargs call or a missing pair or Uri; nothing is loaded
                // in that case.
                if (fileInformation == null || fileInformation.length < 1 || fileInformation[0] == null || fileInformation[0].first == null) {
                    Trace.e(TAG, "fileInformation error");
                } else {
                    // Runs on the AsyncTask worker thread; an IOException is only logged.
                    mVrVideoWidgetView.loadVideo(fileInformation[0].first, fileInformation[0].second);
                }
            } catch (IOException e) {
                Trace.e(TAG, "Could not open video: " + e);
            }
            // This result is the same whatever happened; load success or failure reaches
            // mGoogleVrLoadVideoSuccessful through GoogleVrEventListener instead.
            return true;
        }
    }
}
