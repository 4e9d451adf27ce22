package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.InteractiveScrollView;
import com.samsung.android.libplatformwrapper.StatusBarManagerWrapper;

/**
 * Full-screen 360 video player. It handles clicks, touches, player prepare and error events, and
 * Bluetooth headset events, and reapplies its layout whenever the orientation changes.
 */
public class VideoPlayer360Activity extends BaseGalleryActivity
        implements
        View.OnClickListener,
        View.OnTouchListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        BluetoothHeadsetManager.OnBluetoothHeadSetListener
{

    /**
     * Static, so the player is shared by every instance of this activity and outlives any single
     * one.
     */
    public static MediaPlayer mMediaPlayer;

    CheckBox playSpeedCheckbox;

    private boolean isFakeOnCreateCalled;
    private boolean isPlaySpeedChecked = false;
    private boolean mPlaySpeedDialog;
    private CheckBox checkBoxFrameCap1;

    private boolean headSetPlugged;
    private boolean BTheadSetPlugged;
    public ViewMode mViewMode;

    private Activity mActivity;

    /**
     * Static flag. onWindowFocusChanged reacts to focus and status bar state only while it is
     * true.
     */
    public static boolean mPermissionOK = false;
    private boolean mAudioFocusHas;

    private View topPanel, bottomPanel;
    private RelativeLayout middlePanel;
    private RelativeLayout mSwitchViewLayout;
    public float mRightPointX;
    public float mTempRightPointX;
    public float tempRightHalf;
    private float mDeviceWidthForPinchZoom;
    private float mCurrentWidth;
    private float mAxisPoint;
    private ImageView mPlayPauseButton;

    private Context mContext;
    private Dialog dialog;
    private Dialog detailsDialog;
    public Dialog mPlaybackDirectionDialog;

    private HomeKeyPressDetector mHomeWatcher;
    private HomeKeyPressDetector.HomeKeyPressRecevier mRecevier;
    private HeadphoneInsertionReciever mHeadphonerInsertionReciever;

    private Boolean middlePanelVisible;
    private ScrollView mMoreMenuScroll;
    private Boolean mDetailsDialogShowing;

    private ImageView mPlayPause;
    private View mTxtCenterPanelCapture;
    private GLVideoRenderer mImageRenderer;

    private boolean wasPlaying;
    public boolean playIconFlag;
    public boolean mStatusFlag;
    public boolean popUpDissmissFlag;
    public boolean popupShowFlag;
    public boolean mIsVideoPlaying;
    public boolean mIsTaped;

    public boolean mEntry0orientation;
    public boolean mEntry90orientation;
    public boolean mEntry180orientation;
    public boolean mEntry270orientation;

    private int deviceHeight;
    private int deviceWidth;
    private float scale;
    private ImageView mLeftBitmap;
    private ImageView mRightBitmap;
    private Bitmap bm1;
    private Bitmap bm2;
    private TextView mPlaybackSpeedPopup;

    private LinearLayout ll_paly_speed_title;
    private LinearLayout ll_seekbar_bar;
    private RelativeLayout rl_play_speed_seekbar;

    private float preRate;
    private float previousTranslateValue;
    private float mSoron;
    private float tempPreviousScale;

    AudioManager am;
    VerticalSeekBar volumeSeekBar;

    Handler h;
    Runnable mVolumePanelRunnable;
    Handler popUpWindowHandler;
    Runnable popUpWindowRunnable;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;

    protected BroadcastReceiver mBluetoothHeadsetONOFFReciever;

    /**
     * Each call flips isPlaySpeedChecked, so two calls restore the original state. When it turns
     * on, the popup shows the current rate (a preRate of 1.5f reads "1.5x", 1.0f reads "1.0x") and
     * the usage event is logged. Turning it off logs nothing.
     */
    public void showHidePlaybackSpeedPopup() {
        isPlaySpeedChecked = !isPlaySpeedChecked;
        playSpeedCheckbox = (CheckBox) findViewById(R.id.checkBox_play_speed);
        if (isPlaySpeedChecked) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Playback_Speed_On_360_VIDEO_VIEWER, mContext);
            playSpeedCheckbox.setChecked(isPlaySpeedChecked);
            mPlaybackSpeedPopup.setVisibility(View.VISIBLE);
            mPlaybackSpeedPopup.setText(preRate + "x");

            checkBoxFrameCap1.setBackgroundResource(R.drawable.round_notice_checkbox_029);

        } else {
            playSpeedCheckbox.setChecked(false);
            mPlaybackSpeedPopup.setVisibility(View.GONE);
            checkBoxFrameCap1.setBackgroundResource(R.drawable.round_notice_checkbox_000);
        }
    }

    /**
     * Maps the display rotation to the orientation flags and pads the panels away from the display
     * cutout. Each case clears the other three mEntry flags and leaves its own flag as it was.
     */
    public void getScreenRotationOnPhone() {
        final WindowManager windowService = (WindowManager) getSystemService(WINDOW_SERVICE);
        final int windowRotation = windowService.getDefaultDisplay().getRotation();

        switch (windowRotation) {
            case Surface.ROTATION_0:
                mOrientationPortrait = true;
                mOrientationReverseLandscape = false;
                mEntry270orientation = false;
                mEntry90orientation = false;
                mEntry180orientation = false;

                // Padding is applied only when there is a cutout. With a size of 0, the panels
                // keep whatever padding they had before.
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, mDisplayCutoutSize, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                }
                break;
            case Surface.ROTATION_90:
                mOrientationPortrait = false;
                mOrientationReverseLandscape = false;
                mEntry270orientation = false;
                mEntry0orientation = false;
                mEntry180orientation = false;
                // At ROTATION_90 the top of the device, where the cutout sits, lies on the left
                // edge.
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                }
                break;
            case Surface.ROTATION_180:
                Trace.d("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                // No cutout padding is set for ROTATION_180, so the panels keep the padding from
                // the previous rotation.
                mOrientationPortrait = true;
                mOrientationReverseLandscape = false;
                mEntry270orientation = false;
                mEntry90orientation = false;
                mEntry0orientation = false;
                break;
            case Surface.ROTATION_270:
                Trace.d("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                mOrientationPortrait = false;
                mOrientationReverseLandscape = true;
                mEntry90orientation = false;
                mEntry0orientation = false;
                mEntry180orientation = false;
                // At ROTATION_270 the cutout lies on the right, so the bottom panel takes it as
                // right padding.
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, mDisplayCutoutSize, 0);
                }
                break;
            default:
                break;
        }

        // These run for every rotation value, including unknown ones, and receive the raw
        // rotation.
        adjustMiddlePanelWithCutout(mDisplayCutoutSize, windowRotation);
        adjustPlayBackSpeedPopupWithCutout(mDisplayCutoutSize, windowRotation);
        adjustSwitchPanelWithCutout(mDisplayCutoutSize, windowRotation);

    }

    /**
     * Positions the more menu for the current orientation. From Android P on, the portrait top
     * margin equals the cutout size, which may be 0, instead of the dimen. Any other orientation
     * leaves the params as they were, but they are still set again.
     */
    private void resizeMoreMenuLayout() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMoreMenuScroll
                .getLayoutParams();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.topMargin = this.getResources()
                    .getDimensionPixelSize(R.dimen.video_player_menu_layout_margin);
            layoutParams.setMarginEnd(this.getResources()
                    .getDimensionPixelSize(R.dimen.video_player_menu_layout_margin));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.setMarginEnd(this.getResources()
                    .getDimensionPixelSize(R.dimen.video_player_menu_layout_margin));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.topMargin = mDisplayCutoutSize;
            } else {
                layoutParams.topMargin = this.getResources().getDimensionPixelSize(
                        R.dimen.video_player_menu_layout_margin);
            }
        }
        mMoreMenuScroll.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.d(Trace.Tag.GL, "onConfigurationChanged() Called");

        // fakeOnCreate runs before any view or handler below is used, but only while its flag is
        // unset.
        if (!isFakeOnCreateCalled) {
            fakeOnCreate();
        }

        getScreenRotationOnPhone();
        final RelativeLayout ll_play = (RelativeLayout) findViewById(R.id.ll_play);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_play.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.video_player_ll_play_paddingBottom));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_play.setPadding(0, 0, 0, 0);
        }


        ViewGroup.LayoutParams params11 = rl_play_speed_seekbar.getLayoutParams();
        ViewGroup.LayoutParams params22 = ll_paly_speed_title.getLayoutParams();

        int padding_left = ((int) mContext.getResources().getDimension(R.dimen.video_player_playback_speed_panel_seek_bar_padding));
        int width = ((int) mContext.getResources().getDimension(R.dimen.video_player_playback_speed_panel_seek_bar_width));

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params11.width = width;
            params22.width = width;
            ll_seekbar_bar.setPadding(padding_left, 0, padding_left, 0);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params11.width = width;
            params22.width = width;
            ll_seekbar_bar.setPadding(padding_left, 0, padding_left, 0);
        }
        rl_play_speed_seekbar.setLayoutParams(params11);
        ll_paly_speed_title.setLayoutParams(params22);

        // Pan and zoom state depend on the old width, so they are reset along with the renderer
        // translations.
        previousTranslateValue = 0f;
        mSoron = 0f;
        tempPreviousScale = 0f;

        if (mImageRenderer != null) {
            mImageRenderer.setTranslateX(0.0f);
            mImageRenderer.setTranslateY(0.0f);
            mImageRenderer.setTranslatePanoramaX(0.0f);
        }

        // Everything is derived from the new width. For example, widthPixels 1080 gives an axis
        // point of 540, a right point of 1080 and tempRightHalf 540.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDeviceWidthForPinchZoom = mDeviceWidth = dm.widthPixels;
        mCurrentWidth = mDeviceWidth;
        mAxisPoint = mDeviceWidth / 2.0f;
        mRightPointX = mDeviceWidth;
        mTempRightPointX = mDeviceWidth;
        tempRightHalf = mDeviceWidth / 2.0f;

        DynamicFontSizeScaler.getInstance(mActivity).setDeviceHeightWidth(dm.heightPixels, dm.widthPixels);

        resizeMoreMenuLayout();

        if (volumeSeekBar != null) {
            if (!headSetPlugged && !BTheadSetPlugged) {
                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
            } else if (DeviceUtil.isGalaxyNote7()) {
                volumeSeekBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.volume_headset_progress_noteseven));

            } else {
                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
            }


        }

        // Must come after the full-width values above. It halves them for split view in landscape:
        // a width of 2220 gives a current width of 1110, tempRightHalf 555 and right points of
        // 1110.
        if (mViewMode == ViewMode.SEG && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCurrentWidth = mDeviceWidth / 2.0f;
            tempRightHalf = mDeviceWidth / 4.0f;
            mTempRightPointX = mDeviceWidth / 2.0f;
            mRightPointX = mDeviceWidth / 2.0f;
        }

        // Stretches the open details dialog to the full display size of the new orientation.
        if (mDetailsDialogShowing) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(detailsDialog.getWindow().getAttributes());
            lp.width = size.x;
            lp.height = size.y;
            detailsDialog.getWindow().setLayout(lp.width, lp.height);
        }


        // The playback direction dialog is resized the same way, and its two thumbnails are
        // rebuilt from bm1 and bm2 after the new display size is stored.
        if (mPlaybackDirectionDialog != null && mPlaybackDirectionDialog.isShowing()) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mPlaybackDirectionDialog.getWindow().getAttributes());
            lp.width = size.x;
            lp.height = size.y;
            mPlaybackDirectionDialog.getWindow().setLayout(lp.width, lp.height);

            // Converts dp to px with rounding. At density 3.0, 220 dp becomes (int)(660 + 0.5) =
            // 660 px. Width and height swap between landscape (220x124) and portrait (124x220).
            scale = mContext.getResources().getDisplayMetrics().density;
            Display dp = getWindowManager().getDefaultDisplay();
            Point p = new Point();
            dp.getSize(p);
            deviceWidth = p.x;
            deviceHeight = p.y;

            mLeftBitmap.setImageBitmap(cropResizeByOrientation(bm1));
            mRightBitmap.setImageBitmap(cropResizeByOrientation(bm2));

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams imgLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                imgLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                imgLayoutParams1.width = (int) (220 * scale + 0.5f);
                imgLayoutParams1.height = (int) (124 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(imgLayoutParams1);

                RelativeLayout.LayoutParams imgLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                imgLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                imgLayoutParams2.width = (int) (220 * scale + 0.5f);
                imgLayoutParams2.height = (int) (124 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(imgLayoutParams2);

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams imgLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                imgLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                imgLayoutParams1.width = (int) (124 * scale + 0.5f);
                imgLayoutParams1.height = (int) (220 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(imgLayoutParams1);

                RelativeLayout.LayoutParams imgLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                imgLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                imgLayoutParams2.width = (int) (124 * scale + 0.5f);
                imgLayoutParams2.height = (int) (220 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(imgLayoutParams2);

            }


        }


        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVolumeImage(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setVolumeImage(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        }


        // false is passed when playback was running or still is, and true otherwise. This matches
        // onWindowFocusChanged, where true goes with pausing on status bar expansion.
        if ((wasPlaying == true) || (isPlaying() == true)) {
            playIconFlag = false;
            methodPlayPause();
        } else {
            playIconFlag = true;
            methodPlayPause();
        }

        // The switch view panel is always closed by a rotation.
        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
            mSwitchViewLayout.clearFocus();
        }

        // Nothing here is cancelled when volumeSeekBar is null. A visible volume panel has its
        // pending runnable run at once instead of on its timer. The repeat updater is cancelled
        // only during a tap, while the popup timer is always cancelled.
        if (volumeSeekBar != null) {

            if (volumeSeekBar.getVisibility() == View.VISIBLE) {
                h.removeCallbacks(mVolumePanelRunnable);
                h.post(mVolumePanelRunnable);
            }

            if (mIsTaped) {
                repeatUpdateHandler.removeCallbacks(RptUpdater);
            }
            popUpWindowHandler.removeCallbacks(popUpWindowRunnable);
            mIsTaped = false;

        }

        if (dialog != null) {
            dialog.dismiss();
        }


        // Once set, mOnConfig stays true. Nothing here clears it.
        if (mOnConfig == false) {
            mOnConfig = true;
        }


        // The GUI spec is applied before the superclass handles the change.
        guiSpecOnConfigChange();
        super.onConfigurationChanged(newConfig);

    }

    /**
     * True when the details content is taller than the space left under the back button. For
     * example, a display height of 1920 and a button height of 150 leave 1920 - 150 - 104 = 1666,
     * so a scroll view 1700 tall can scroll.
     */
    private boolean canScroll() {
        InteractiveScrollView sv = (InteractiveScrollView) detailsDialog.findViewById(R.id.mDialog_scroll);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int diff = size.y - detailsDialog.findViewById(R.id.backButton).getHeight() - 104;
        if (diff < sv.getHeight()) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Resumes or pauses playback as the window gains or loses focus and as the status bar opens or
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Trace.d(Trace.Tag.GL, "onWindowFocusChanged() Called");
        super.onWindowFocusChanged(hasFocus);
        Trace.d("sabuj change ", "window focus changed :" + hasFocus);

        if (mPermissionOK) {
            // Focus change caused by the playback speed dialog is consumed once and ignored
            if (mPlaySpeedDialog) {
                mPlaySpeedDialog = false;
                return;
            } else {
                if (hasFocus) {
                    if (mMediaPlayer != null) {
                        // Resumes on focus gain only while audio focus is held.
                        if (mAudioFocusHas) {
                            playIconFlag = false;
                            methodPlayPause();
                        }
                    }

                    // Closing a popup restarts the renderer and the player together and brings
                    // back the middle panel if the popup hid it.
                    if (popupShowFlag && mIsVideoPlaying) {
                        popUpDissmissFlag = true;
                        if (mImageRenderer != null) {
                            mImageRenderer.play();
                        }
                        mMediaPlayer.start();
                        popupShowFlag = false;
                        if (middlePanelVisible) {
                            middlePanelVisible = false;
                            middlePanel.setVisibility(View.VISIBLE);
                            mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // An expanded status bar over running playback pauses it. mStatusFlag records that
                // this pause came from here, so only that pause is resumed once the bar is no
                // longer expanded.
                StatusBarManagerWrapper statusBarManager = StatusBarManagerWrapper.create(getApplicationContext());
                boolean isExpanded = statusBarManager.isPanelExpanded(getApplicationContext());
                Trace.d("utpal", "is status bar expanded : " + isExpanded);
                boolean playerStat;
                // An IllegalStateException from the player counts as not playing.
                try {
                    playerStat = isPlaying();
                } catch (IllegalStateException e) {
                    Trace.e(e);
                    playerStat = false;
                }

                if (isExpanded && playerStat) {
                    mStatusFlag = true;
                    playIconFlag = true;
                    methodPlayPause();
                } else {
                    if (mStatusFlag) {
                        mStatusFlag = false;
                        playIconFlag = false;
                        methodPlayPause();
                    }
                }


            }
        }


        // The button icon is refreshed even without mPermissionOK, but not after the early return
        // for the playback speed dialog.
        try {
            if (mPlayPauseButton != null) {
                if (isPlaying()) {
                    mPlayPauseButton.setImageResource(android.R.color.transparent);
                    mPlayPauseButton.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    mPlayPauseButton.setImageResource(android.R.color.transparent);
                    mPlayPauseButton.setBackgroundResource(R.drawable.video_player_play);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }

    }

    private BroadcastReceiver mStatusBarBroadcastReceiver;

    /**
     * Listens for the system UI status bar collapsed and expanded broadcasts.
     */
    private void registerBroadcastReceiverForStatusBar() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.systemui.statusbar.COLLAPSED");
        filter.addAction("com.samsung.systemui.statusbar.EXPANDED");
        registerReceiver(mStatusBarBroadcastReceiver, filter);
    }

    /**
     * Failures are only logged, so calling this without a prior registration does not throw.
     */
    private void unregisterBroadcastReceiverForStatusBar() {
        try {
            unregisterReceiver(mStatusBarBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Clearing the image to transparent lets the play or pause background show through. Any
     * exception, including one from isPlaying, is only logged.
     */
    public void playPauseResourceChange() {
        try {
            if (mPlayPause != null) {
                if (isPlaying()) {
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

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Registers only mBroadcastReceiver, but unregisterBroadcastReceiver removes four more
     * receivers.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Each receiver is removed in its own try block, so one failure does not stop the rest. The
     * home watcher and mRecevier are skipped when null.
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
            if (mHomeWatcher != null) {
                mHomeWatcher.unRegisterReceiver();
            }
        } catch (Exception e) {
            Trace.e(e);
        }

        try {
            if (mRecevier != null) {
                unregisterReceiver(mRecevier);
            }
        } catch (Exception e) {
            Trace.e(e);
        }

        try {
            unregisterReceiver(mBluetoothHeadsetONOFFReciever);
        } catch (Exception e) {
            Trace.e(e);
        }


    }

}
