package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener, SurfaceHolder.Callback, View.OnTouchListener, SeekCallback{

    //For 360 Video Play Activity
    private GLVideoPreviewRenderer mVideoPreviewRenderer;
    /**
     * Static so the static handler can read the mode without an activity reference. It is shared
     * by all instances.
     */
    public static ViewMode mViewMode;

    private RelativeLayout mSwitchViewLayout;

    public boolean mViewFront;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;
    private RelativeLayout topPanel;
    private LinearLayout bottomPanel;

    Handler h;
    Runnable r;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;

    private ImageView mPlayPause;
    private TextView  startTimeTextView;
    private TextView mVolumeIconText;


    private float mAngleY;

    private boolean dualLense = false;

    private boolean isPlaying = false;

    public boolean playIconFlag ;
    private boolean captureFlag ;
    public TextView mReset;
    private TextView mtvImgname;

    /**
     * Single tap toggles the panels, double tap toggles play and pause, fling goes to fling(), and
     * a new touch goes through forceFinished().
     */
    private class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            Trace.d(Trace.Tag.GL, "onSingleTapUp...  captureFlag " + captureFlag);

            // Taps are ignored between capture messages 5 and 6.
            if(!captureFlag) {
                // Cancels the pending auto-hide first, so an earlier timer cannot hide panels this
                // tap is about to show.
                if (mIsTaped)
                    repeatUpdateHandler.removeCallbacks(RptUpdater);

                if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_play);
                }


                if (llVolumeController.getVisibility() == View.VISIBLE) {
                    llVolumeController.setVisibility(View.GONE);
                }
                if(mVolumeIconText.getVisibility() == View.VISIBLE) {
                    mVolumeIconText.setVisibility(View.GONE);
                }


                // Fades the play control in the opposite direction to the current panel state, so
                // it must run before mIsPanelVisibile flips.
                startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);


                if (mIsPanelVisibile) {
                    mIsPanelVisibile = false;

                    // Slides the top panel up by 350 px and the bottom panel down by 600 px over
                    // 300 ms. setFillAfter keeps the end position until clearAnimation() in
                    // onAnimationEnd.
                    TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -350.0f);
                    anim.setDuration(300);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topPanel.clearAnimation();
                            if(dualLense) {
                                if(mViewMode == ViewMode.SPHERE) {

                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    topPanel.startAnimation(anim);

                    if(dualLense) {
                        if(mViewMode == ViewMode.SPHERE) {

                        }
                    }

                    TranslateAnimation anim1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 600.0f);
                    anim1.setDuration(300);
                    anim1.setFillAfter(true);
                    anim1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomPanel.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bottomPanel.startAnimation(anim1);

                    bottomPanel.setVisibility(View.GONE);
                    topPanel.setVisibility(View.GONE);


                    if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                        mSwitchViewLayout.setVisibility(View.GONE);
                    }

                    // Drops any queued run of r before posting it, so at most one is pending.
                    if (llVolumeController.getVisibility() == View.VISIBLE) {
                        h.removeCallbacks(r);
                        h.post(r);
                    }

                } else {
                    mIsPanelVisibile = true;

                    TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -350.0f, 0.0f);
                    anim.setDuration(300);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            topPanel.clearAnimation();
                            if(dualLense) {
                                if(mViewMode == ViewMode.SPHERE) {

                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    topPanel.startAnimation(anim);

                    if(dualLense) {
                        if(mViewMode == ViewMode.SPHERE) {

                        }
                    }


                    TranslateAnimation anim1 = new TranslateAnimation(0.0f, 0.0f, 600.0f, 0.0f);
                    anim1.setDuration(300);
                    anim1.setFillAfter(true);
                    anim1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            bottomPanel.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bottomPanel.startAnimation(anim1);

                    bottomPanel.setVisibility(View.VISIBLE);
                    topPanel.setVisibility(View.VISIBLE);
                    // Records that RptUpdater may be pending, so the next tap, double tap or
                    // capture cancels it.
                    mIsTaped = true;

                    // Panels shown by a tap get RptUpdater after 3000 ms; message 9 uses the same
                    // delay.
                    repeatUpdateHandler.postDelayed(RptUpdater, 3000);

                    if (llVolumeController.getVisibility() == View.VISIBLE) {
                        h.removeCallbacks(r);
                        h.post(r);
                    }

                }
            }


            // SimpleOnGestureListener returns false here, so the tap is not reported as consumed.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            fling(velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if(!captureFlag) {
                if (mIsTaped)
                    repeatUpdateHandler.removeCallbacks(RptUpdater);

                if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {

                    playIconFlag = true;
                    methodPlayPause();
                    mVideoPreviewRenderer.pause();

                    // Pausing forces the panels visible and schedules no auto-hide, so they stay
                    // up while paused.
                    if (!mIsPanelVisibile) {
                        startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);
                        mIsPanelVisibile = true;

                        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -350.0f, 0.0f);
                        anim.setDuration(300);
                        anim.setFillAfter(true);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                topPanel.clearAnimation();
                                if(dualLense) {
                                    if(mViewMode == ViewMode.SPHERE) {

                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        topPanel.startAnimation(anim);

                        if(dualLense) {
                            if(mViewMode == ViewMode.SPHERE) {

                            }
                        }


                        TranslateAnimation anim1 = new TranslateAnimation(0.0f, 0.0f, 600.0f, 0.0f);
                        anim1.setDuration(300);
                        anim1.setFillAfter(true);
                        anim1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                bottomPanel.clearAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        bottomPanel.startAnimation(anim1);

                        bottomPanel.setVisibility(View.VISIBLE);
                        topPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    // playIconFlag is set before methodPlayPause() in both branches.
                    playIconFlag = false;
                    methodPlayPause();
                    if(mVideoPreviewRenderer != null)
                        mVideoPreviewRenderer.play();

                    if (mIsPanelVisibile) {
                        mIsTaped = true;
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        // When play resumes with panels showing, RptUpdater runs after 300 ms
                        // instead of 3000.
                        repeatUpdateHandler.postDelayed(RptUpdater, 300);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            // Calls forceFinished(true) unless isFinished() reports done. Returning true is
            // required for GestureDetector to keep delivering the rest of this gesture.
            if (!isFinished()) {
                forceFinished(true);
            }
            return true;
        }

    }

    /**
     * params[0] must be the Bitmap and params[1] the target path; the order is fixed by the casts.
     * Saving runs on a worker thread and the media scan is started from onPostExecute on the UI
     * thread.
     */
    private class SaveFrame extends AsyncTask<Object, Void, String> {

        String filePath = "";
        @Override
        protected String doInBackground(Object... params) {

            // Kept in a field so onPostExecute can scan the same path.
            filePath = (String) params[1];
            mFrameCapture.SaveImage((Bitmap) params[0], (String) params[1]);

            return "Captured";

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {


            // Null MIME types let the scanner infer the type from the extension.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{SDCardUtils.changePathFromMntToStorage(filePath)}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri){
                            Trace.i("TAG", "Finished scanning " + filePath);
                        }
                    });

        }

    }


    FrameCapture mFrameCapture;

    private enum Mode {
        UNDEFINED,
        PAN,
        PINCHZOOM
    }

    RelativeLayout llVolumeController;

    /**
     * Static handler holding the activity only through a WeakReference, so queued messages never
     * keep a finished activity alive. Message codes: 1 shows the file name, 2 hides the overlays,
     * 3 and 8 handle volume drag end and start, 4 sets the elapsed time, 5 and 6 start and end
     * capture, 7 shows play state, 9 schedules auto-hide, 12 and 13 check zoom and rotation.
     */
    private static class MyVideoPreViewHandler extends Handler {
        private final WeakReference<VideoPlayer360PreviewActivity> mVideoPlayer360PreviewActivity;

        MyVideoPreViewHandler(VideoPlayer360PreviewActivity videoPlayer360PreviewActivity) {
            mVideoPlayer360PreviewActivity = new WeakReference<>(videoPlayer360PreviewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; such messages are only logged.
            VideoPlayer360PreviewActivity videoPlayer360PreviewActivityViewController = mVideoPlayer360PreviewActivity.get();

            if (videoPlayer360PreviewActivityViewController != null) {
                switch (msg.what) {
                    case 1:
                        File file = new File(mSelectedFilePath);
                        if (file.getName().length() > 0) {
                            // Assumes the name contains a dot; the text is everything before the
                            // last one, so "a.b.mp4" shows "a.b".
                            videoPlayer360PreviewActivityViewController.mtvImgname.setText(file.getName().substring(0, file.getName().lastIndexOf(".")));
                        }
                        break;
                    case 2:
                        // Cancels auto-hide, hides the switch view layout, and runs r at once if
                        // the volume controller is showing.
                        videoPlayer360PreviewActivityViewController.repeatUpdateHandler.removeCallbacks(videoPlayer360PreviewActivityViewController.RptUpdater);
                        if(videoPlayer360PreviewActivityViewController.mSwitchViewLayout.getVisibility() == View.VISIBLE)
                            videoPlayer360PreviewActivityViewController.mSwitchViewLayout.setVisibility(View.GONE);
                        if(videoPlayer360PreviewActivityViewController.llVolumeController.getVisibility() == View.VISIBLE) {
                            videoPlayer360PreviewActivityViewController.h.removeCallbacks(videoPlayer360PreviewActivityViewController.r);
                            videoPlayer360PreviewActivityViewController.h.post(videoPlayer360PreviewActivityViewController.r);
                        }

                        break;

                    case 3:

                        Trace.d("alex", "volume onStopTrackingTouch");
                        // On release of the volume slider, r runs 3000 ms later. Message 8 removes
                        // it while the slider is held.
                        videoPlayer360PreviewActivityViewController.h.postDelayed(videoPlayer360PreviewActivityViewController.r, 3000);
                        break;
                    case 4:
                        // msg.obj is turned into text and parsed as a long, so a Long, Integer or
                        // numeric String all work; null or non-numeric text throws
                        // NumberFormatException. The cast to int wraps above Integer.MAX_VALUE ms
                        // (about 24.8 days). Example: 125000 gives 125000 ms of elapsed time.
                        int startTime = (int) Long.parseLong(String.format(Locale.getDefault(), "%s", msg.obj));
                        videoPlayer360PreviewActivityViewController.startTimeTextView.setText(TimeFormatUtil.getTimeStringMillis(startTime));
                        break;
                    case 5:
                        // While a frame capture runs, captureFlag makes single and double taps do
                        // nothing, and any pending auto-hide is cancelled. Message 6 clears the
                        // flag.
                        videoPlayer360PreviewActivityViewController.captureFlag = true;
                        if( videoPlayer360PreviewActivityViewController.mIsTaped) {
                            videoPlayer360PreviewActivityViewController.mIsTaped = false;
                            videoPlayer360PreviewActivityViewController.repeatUpdateHandler.removeCallbacks(videoPlayer360PreviewActivityViewController.RptUpdater);
                        }
                        break;
                    case 6:
                        videoPlayer360PreviewActivityViewController.captureFlag = false;
                        break;
                    case 7:
                        videoPlayer360PreviewActivityViewController.playIconFlag = true;
                        videoPlayer360PreviewActivityViewController.methodPlayPause();

                        break;
                    case 8:
                        Trace.d("alex", "volume onStartTrackingTouch");
                        videoPlayer360PreviewActivityViewController.h.removeCallbacks(videoPlayer360PreviewActivityViewController.r);

                        break;
                    case 9:
                        videoPlayer360PreviewActivityViewController.repeatUpdateHandler.postDelayed(videoPlayer360PreviewActivityViewController.RptUpdater, 3000);
                        break;
                    case 12:
                        switch (VideoPlayer360PreviewActivity.mViewMode){
                            case SPHERE:
                                // Sphere rests at scale 1.4 and SEG at 1.0. The reset control
                                // appears only when the scale differs by 1e-8 or more.
                                if (Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale - 1.4f) >= 1e-8f) {
                                    videoPlayer360PreviewActivityViewController.visibleResetView();
                                }
                                break;
                            case SEG:
                                if (Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale - 1.0f) >= 1e-8f) {
                                    videoPlayer360PreviewActivityViewController.visibleResetView();
                                }
                                break;
                            case PANORAMA:	// keep the same logic
                            case ViewMode_LittlePlanet:
                            case ViewMode_Spread:
                                // These modes share a resting scale of 1.0, compared exactly.
                                if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale != 1.0f) {
                                    videoPlayer360PreviewActivityViewController.visibleResetView();
                                }
                                break;
                            case BYPASS:
                                if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale != 1.0f) {
                                    // In bypass mode mReset is made visible directly instead of
                                    // through visibleResetView().
                                    videoPlayer360PreviewActivityViewController.mReset.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13:
                        switch (VideoPlayer360PreviewActivity.mViewMode) {
                            case SPHERE:
                                if (videoPlayer360PreviewActivityViewController.mViewFront) {
                                    // The sphere rest pose is X=0, Y=0, Z=0 for the front view and
                                    // Y=180 for the back, each within 0.1. Any other pose shows
                                    // the reset control.
                                    if (Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX, 0.0f, 0.1f)
                                            && Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY, 0.0f, 0.1f)
                                            && Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ, 0.0f, 0.1f)) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                } else {
                                    if (Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX, 0.0f, 0.1f)
                                            && Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY, 180.0f, 0.1f)
                                            && Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ, 0.0f, 0.1f)) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                }
                                break;
                            case SEG:
                            case ViewMode_Spread:
                                if (videoPlayer360PreviewActivityViewController.mViewFront) {
                                    // Exact float comparison, so even a tiny rotation left over
                                    // from a drag counts as moved.
                                    if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX == 0.0f && videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY == 0.0f && videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ == 0.0f) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                } else {
                                    if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX == 0.0f && videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY == 180.0f && videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ == 0.0f) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                }
                                break;
                            // In case 13 panorama checks the scale rather than the angles.
                            case PANORAMA:
                                if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale != 1.0f) {
                                    videoPlayer360PreviewActivityViewController.visibleResetView();
                                }
                                break;
                            case ViewMode_LittlePlanet:
                                if (videoPlayer360PreviewActivityViewController.mViewFront) {
                                    // Little planet rests with X at -90 degrees converted to
                                    // radians (about -1.5708) and Z at 0; Y must be 0 for the
                                    // front view and 180 for the back. Anything else beyond 1e-8
                                    // shows the reset control.
                                    if (!(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX - (float) Math.toRadians(-90.0)) > 1e-8f)
                                            && !(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY) > 1e-8f)
                                            && !(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ) > 1e-8f)) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                } else {
                                    if (!(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX - (float) Math.toRadians(-90.0)) > 1e-8f)
                                            && !(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY - 180) > 1e-8f)
                                            && !(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ) > 1e-8f)) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                }
                                break;
                            case BYPASS:
                                if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale != 1.0f) {
                                    videoPlayer360PreviewActivityViewController.mReset.setVisibility(View.VISIBLE);

                                }
                                break;
                            default:
                                break;

                        }
                        break;
                }
            }else{
                Trace.d("mVideoPreview is null");
            }
        }
    }


}
