package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.util.Trace;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener,
        SurfaceHolder.Callback, View.OnTouchListener, SeekCallback{

    /**
     * This is static, so every instance of this activity shares one view mode.
     */
    public static ViewMode mViewMode;
    private boolean isMediaPlaying;
    private boolean isPlaying;
    private boolean mActivityOnPauseFlag;
    private TextView mPlayBackDirection;
    private GLSurfaceView mGlSurfaceView;
    private Button btn_img_play_pause;
    public boolean mSpherMotion;
    private Context mContext;
    public boolean popupShowFlag;

    public boolean mIsVideoPlaying;

    RelativeLayout llVolumeController;

    VerticalSeekBar volumeSeekBar;
    public boolean playIconFlag;
    private LinearLayout mRoundView;
    private LinearLayout mStretchedView;
    private LinearLayout m360View;
    private LinearLayout mPanoramaView;
    private LinearLayout mDualView;
    private LinearLayout mllMotion;
    private boolean headSetPlugged;
    private boolean BTheadSetPlugged;
    AudioManager am;
    Handler h;
    Runnable r;
    public TextView mReset;
    private LinearLayout mSwitchMode;
    private ImageView mBtnList;
    private TextView mTvList;
    private ImageView mButtonMotion;
    private TextView mTVMotion;
    public boolean motion_flag;
    private boolean motion_view_flag;

    private boolean mFirstTime;
    private Bitmap capturedBmp;
    private Bitmap bm1;
    private Bitmap bm2;

    private ImageView capturedFrameImageView;
    FrameCapture mFrameCapture;
    private SeekBar mSeekbar;
    private RelativeLayout mSwitchViewLayout;
    private GLVideoPreviewRenderer mVideoPreviewRenderer;
    private RelativeLayout middlePanel;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;
    private GLVectorEvent mUiVector;
    private List<HashMap<String, Object>> dataForMore;
    private boolean mPlaybackDirectionMenuPressed;
    private boolean wasPlaying;
    private int tab;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;

    /**
     * Height comes from the left bitmap only, and the right bitmap is drawn starting at the left
     * bitmap's width, so the two sit side by side on one row of an ARGB_8888 bitmap.
     */
    public Bitmap combineImages(Bitmap left, Bitmap right) {
        Bitmap cs = null;
        int width, height = 0;
        if (left.getWidth() > right.getWidth()) {
            width = left.getWidth() + right.getWidth();
            height = left.getHeight();
        } else {
            width = right.getWidth() + right.getWidth();
            height = left.getHeight();
        }

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(left, 0f, 0f, null);
        comboImage.drawBitmap(right, left.getWidth(), 0f, null);

        return cs;
    }

    private void onStretchedViewModeSelected() {


        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.ViewMode_Spread);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }
        mGlSurfaceView.requestRender();
        // Once mSpherMotion is true it stays true. While it is false, it takes the current
        // motion_flag.
        mSpherMotion = mSpherMotion ? true : motion_flag;
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_stretch);
        mTvList.setText(R.string.TS_STRETCHED_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB));


        // Motion is restored from motion_view_flag, which only the ll_motion toggle sets. Dual and
        // panorama force motion_flag off but leave motion_view_flag, so coming back here brings
        // back the user's last choice.
        if (mSpherMotion) {
            if (!motion_view_flag) {
                mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
                motion_flag = false;
            } else {
                mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);
                motion_flag = true;
            }
            if (mVideoPreviewRenderer != null) {
                mVideoPreviewRenderer.start();
            }
        }

        mllMotion.setEnabled(true);
        mButtonMotion.setImageAlpha(255);
        mTVMotion.setTextColor(Color.parseColor("#fffafafa"));
    }

    private void onDualViewModeSelected() {
        mPlayBackDirection.setVisibility(View.GONE);
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.SEG);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }

        // The reset button is hidden in dual and panorama views.
        if (mReset.getVisibility() == View.VISIBLE) {
            mReset.setVisibility(View.GONE);
        }

        mGlSurfaceView.requestRender();

        mSpherMotion = mSpherMotion ? true : motion_flag;
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_dual);
        mTvList.setText(R.string.TS_DUAL_VIEW_BUTTON_ABB2);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_DUAL_VIEW_BUTTON_ABB2));

        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        motion_flag = false;
        // The motion control is disabled and dimmed. Alpha 102 and the 0x66 text alpha are both
        // 102/255, about 40%.
        mllMotion.setEnabled(false);
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
    }

    private void onPanoramaViewModeSelected() {
        mPlayBackDirection.setVisibility(View.GONE);

        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.PANORAMA);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }


        if (mReset.getVisibility() == View.VISIBLE) {
            mReset.setVisibility(View.GONE);
        }


        mGlSurfaceView.requestRender();

        mSpherMotion = mSpherMotion ? true : motion_flag;

        mBtnList.setImageResource(R.drawable.gallery_ic_detail_panoramic);
        mTvList.setText(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB));
        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);

        // Panorama stops the renderer's motion, whereas dual only resets the flags.
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.stop();
        }

        motion_flag = false;
        mllMotion.setEnabled(false);
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
    }

    public void enableViewModeChange() {
        mSwitchMode.setEnabled(true);
        // Alpha 255 and text 0xff mark the switch as enabled. The disabled state below uses 102
        // and 0x66.
        mBtnList.setImageAlpha(255);
        mTvList.setTextColor(Color.parseColor("#fffafafa"));
    }

    public void disableViewModeChange() {
        mSwitchMode.setEnabled(false);
        mBtnList.setImageAlpha(102);
        mTvList.setTextColor(Color.parseColor("#66fafafa"));
    }

    @Override
    public void onClick(View v) {
        Trace.d("VideoPlayer360PreviewActivity", "Onclick view: " + v.getId());
        try {
            switch (v.getId()) {
                case R.id.img_play_pause:
                case R.id.btn_img_play_pause:
                    // This holds the playing state from before methodPlayPause toggles it.
                    playIconFlag = (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) ? true : false;
                    methodPlayPause();
                    if (mSwitchViewLayout.getVisibility()==View.VISIBLE)
                    {
                        mSwitchViewLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.ll_switch:
                    // All five entries are reset first, so only the current view mode keeps the
                    // dimmed highlight.
                    if (mIsPanelVisibile) {
                        mDualView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        mPanoramaView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        m360View.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        mRoundView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        mStretchedView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        if (mViewMode == ViewMode.SEG) {
                            mDualView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.PANORAMA) {
                            mPanoramaView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.SPHERE) {
                            m360View.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.ViewMode_LittlePlanet) {
                            mRoundView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.ViewMode_Spread) {
                            mStretchedView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        }

                        if (mSwitchViewLayout.getVisibility() == View.GONE) {
                            mSwitchViewLayout.setVisibility(View.VISIBLE);
                        } else {
                            mSwitchViewLayout.setVisibility(View.GONE);
                        }

                        if (llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            // Posting r with no delay replaces any pending delayed run of it on h.
                            h.removeCallbacks(r);
                            h.post(r);
                        }
                    }
                    // Each interaction restarts the 3000 ms RptUpdater timer while mIsTaped is
                    // set.
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                case R.id.tv_playback_direction:
                    // While this flag is set, further taps on the playback direction control do
                    // nothing.
                    if(mPlaybackDirectionMenuPressed == false) {
                        mPlaybackDirectionMenuPressed = true;
                        popupShowFlag = true;
                        // True if isMediaPlaying is false or the renderer is playing right now. It
                        // must be read before the pause below changes the renderer state.
                        mIsVideoPlaying = !isMediaPlaying || (mVideoPreviewRenderer != null
                                && mVideoPreviewRenderer.isPlaying());
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.pause();
                        }

                        // mFirstTime makes the halves get computed once per activity instance.
                        // Later taps reuse bm1 and bm2 even if the shared bitmap has changed
                        // since.
                        if (!mFirstTime) {
                            mFirstTime = true;
                            if (AppGalleryActivity.getInstance() != null) {
                                if (AppGalleryActivity.getInstance().bmp != null) {
                                    capturedBmp = AppGalleryActivity.getInstance().bmp;
                                }
                            }

                            // Split the captured frame into its left and right halves
                            if (capturedBmp != null) {
                                // For a 3840x1920 frame this gives two 1920x1920 halves. For an
                                // odd width such as 3841, both halves are 1920 wide and the last
                                // column is dropped.
                                bm1 = Bitmap.createBitmap(capturedBmp, 0, 0, capturedBmp.getWidth() / 2, capturedBmp.getHeight());
                                bm2 = Bitmap.createBitmap(capturedBmp, capturedBmp.getWidth() / 2, 0, capturedBmp.getWidth() / 2, capturedBmp.getHeight());
                            }

                        }

                        showPlaybackDirectionDialog();
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }
                        setPanelVisibility(false);
                    }
                    break;
                case R.id.reset_view_button:
                    switch (mViewMode) {
                        case SPHERE:
                            // Sphere resets to a scale of 1.4, and every other mode resets to 1.0.
                            mUiVector.fScale = 1.4f;
                            break;
                        case SEG:
                            mUiVector.fScale = 1.0f;
                            break;
                        case PANORAMA:
                        case BYPASS:
                            mUiVector.fScale = 1.0f;
                            break;
                        case ViewMode_Spread:
                            mUiVector.fScale = 1.0f;
                            break;
                        case ViewMode_LittlePlanet:
                            mUiVector.fScale = 1.0f;
                            break;
                        default:
                            mUiVector.fScale = 1.0f;
                            break;
                    }

                    forceFinished(true);
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.resetViewEvent();
                    }
                    mReset.setVisibility(View.GONE);
                    if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                        mSwitchViewLayout.setVisibility(View.GONE);
                    }
                    if (llVolumeController.getVisibility()==View.VISIBLE)
                    {
                        h.removeCallbacks(r);
                        h.post(r);
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                case R.id.btn_capture_left:
                case R.id.btn_capture_right:
                    break;
                case R.id.btn_capture: {
                    // Message 5 is sent before the capture, and message 6 follows when the
                    // controllers come back 3 s later.
                    mGLVideoHandler.sendEmptyMessage(5);
                    setPanelVisibility(false);
                    // Playback state is recorded before the pause so the delayed runnable knows
                    // whether to resume.
                    if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying())
                        wasPlaying = true;
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.pause();
                    }
                    Bitmap bitmap = mFrameCapture.captureFrame(mSelectedFilePath, mSeekbar.getProgress());
                    capturedFrameImageView.setImageBitmap(bitmap);
                    setControllersVisibility(false);
                    Handler handler = new Handler();
                    // Restore the controllers and resume playback after the captured frame was shown
                    final Runnable r = new Runnable() {
                        public void run() {
                            setControllersVisibility(true);
                            if(wasPlaying) {
                                // Playback does not resume if the activity went into pause during
                                // the 3 s wait. wasPlaying is still cleared.
                                if(!mActivityOnPauseFlag && mVideoPreviewRenderer != null)
                                    mVideoPreviewRenderer.play();
                                wasPlaying= false;
                            }
                            mGLVideoHandler.sendEmptyMessage(6);
                        }
                    };

                    handler.removeCallbacks(r);
                    handler.postDelayed(r, 3000);
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.manager_custom_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText(R.string.SS_CAPTURED);
                    Toast toast = new Toast(getApplicationContext());
                    int ppi = mContext.getResources().getDisplayMetrics().densityDpi;
                    // The offset uses integer division: 480 dpi gives 3*64 = 192 px, while 240 dpi
                    // gives 1*64 = 64 px because 1.5 is truncated to 1.
                    toast.setGravity(Gravity.BOTTOM, 0, ppi / 160 * 64);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();

                    String finalPath = Environment.getExternalStorageDirectory() + "/";
                    String filePath;
                    Calendar cal = Calendar.getInstance();
                    // The name has one-second resolution, so two captures within the same second
                    // map to the same path.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
                    filePath = finalPath + "DCIM//Gear 360/360App_" + sdf.format(cal.getTime()) + ".jpg";
                    saveFrameThread(bitmap, filePath);
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                }
                case R.id.btn_more:
                    if (mIsPanelVisibile) {
                        // The menu list is rebuilt from scratch on each tap. The capture item
                        // reads enable when middlePanel is invisible and disable when it is
                        // visible. Delete and details are added only when tab is 1.
                        dataForMore.clear();
                        if (middlePanel.getVisibility() == View.INVISIBLE) {
                            addItemMore(getString(R.string.SS_TRIM));
                            if (tab == 1)
                                addItemMore(getString(R.string.TS_DELETE_BUTTON_ABB2));
                            addItemMore(getString(R.string.DREAM_SHARE_OPT));
                            addItemMore(getString(R.string.SS_ENABLE_FRAME_CAPTURE_OPT_ABB));
                            addItemMore(getString(R.string.SS_PLAY_SPEED));
                            if (tab == 1)
                                addItemMore(mContext.getString(R.string.SS_DETAILS_HEADER));
                        } else if (middlePanel.getVisibility() == View.VISIBLE) {
                            addItemMore(getString(R.string.SS_TRIM));
                            if (tab == 1)
                                addItemMore(getString(R.string.TS_DELETE_BUTTON_ABB2));
                            addItemMore(getString(R.string.DREAM_SHARE_OPT));
                            addItemMore(getString(R.string.SS_DISABLE_FRAME_CAPTURE_OPT_ABB));
                            addItemMore(getString(R.string.SS_PLAY_SPEED));
                            if (tab == 1)
                                addItemMore(mContext.getString(R.string.SS_DETAILS_HEADER));
                        }
                        float fpixels = mContext.getResources().getDisplayMetrics().density;
                        if (llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            llVolumeController.setVisibility(View.GONE);
                        }
                    }
                    if (mIsTaped) {
                        // The timer is removed here and not re-posted, so the panel stays up while
                        // the menu is open.
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    break;

                case R.id.btn_mute:
                    if (mIsPanelVisibile) {
                        // The first tap shows the volume controller and runs r after 3000 ms. A
                        // tap while it is already visible runs r right away.
                        if(llVolumeController.getVisibility()==View.GONE)
                        {
                            llVolumeController.setVisibility(View.VISIBLE);
                            h.removeCallbacks(r);
                            h.postDelayed(r,3000);
                        }
                        else if(llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            h.removeCallbacks(r);
                            h.post(r);
                        }
                        // The STREAM_MUSIC volume is read fresh on every tap, so the bar follows
                        // changes made outside this screen.
                        final int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        Trace.d("volume", "up called, volume labe; = " + currentVolume);

                        if (volumeSeekBar != null) {

                            // The bar is hovered only when the volume is at least 10 and a wired
                            // or Bluetooth headset is plugged in.
                            if (currentVolume >= 10) {
                                if (headSetPlugged || BTheadSetPlugged) {
                                    volumeSeekBar.setHovered(true);
                                } else
                                    volumeSeekBar.setHovered(false);
                            } else {
                                volumeSeekBar.setHovered(false);
                            }

                            volumeSeekBar.setProgressAndThumb(currentVolume);

                        }
                        setVolumeImage(currentVolume);
                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;

                case R.id.btn_rotate:
                    if (mIsPanelVisibile) {
                        int rotation = getResources().getConfiguration().orientation;

                        // Rotate toggles between portrait and landscape. Square and undefined only
                        // log, so the orientation is left unchanged.
                        if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Trace.d(Trace.Tag.COMMON, "Configuration.ORIENTATION_LANDSCAPE");
                        } else if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            Trace.d(Trace.Tag.COMMON, "Configuration.ORIENTATION_PORTRAIT");

                        } else if (rotation == Configuration.ORIENTATION_SQUARE) {
                            Trace.d(Trace.Tag.COMMON, "Configuration.ORIENTATION_SQUARE");
                        } else if (rotation == Configuration.ORIENTATION_UNDEFINED) {
                            Trace.d(Trace.Tag.COMMON, "Configuration.ORIENTATION_UNDEFINED");
                        }
                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                        }

                        if (llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            h.removeCallbacks(r);
                            h.post(r);
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                case R.id.ll_motion:
                    if (mIsPanelVisibile) {
                        if (motion_flag) {
                            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);

                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.stop();
                            }
                            // motion_view_flag mirrors motion_flag only through this toggle, which
                            // is what the stretched view reads to restore motion.
                            motion_flag = motion_view_flag = false;

                        } else {
                            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);

                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.start();
                            }
                            motion_view_flag = motion_flag = true;
                        }

                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                        }

                        if (llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            h.removeCallbacks(r);
                            h.post(r);
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                default:
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
            }
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Float division is used, so no truncation happens: 24 dp at 480 dpi gives 24 * 3.0 = 72
        // px, and at 240 dpi gives 36 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

}
