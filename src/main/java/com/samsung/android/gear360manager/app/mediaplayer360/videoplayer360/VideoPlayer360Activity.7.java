package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Full-screen 360 video player; it also listens for taps, touches, player preparation and errors,
 * and Bluetooth headset events.
 */
public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    /**
     * These statics outlive any one activity instance, so onDestroy resets them for the next
     * launch to start clean.
     */
    public static MediaPlayer mMediaPlayer = null;
    public static boolean mIsLongPressProcessing = false;
    public static RecordAsynckTask mRecordAsynctask = null;
    private BluetoothHeadsetManager mBTHeadSetManager;

    public long mScreenRecordCount;
    public boolean mIsVideoPlaying;
    public boolean isPlayerAlive = false;
    public boolean motion_flag = false;
    private boolean motion_view_flag = false;
    public boolean isMediaPlayerPrepared = false;
    private boolean doubleBackToExitPressedOnce = false;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;
    Handler showPSPanelHandler;
    Runnable showPSPanelRunable;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;
    private VrVideoView mVrVideoWidgetView;
    private RelativeLayout mSwitchViewLayout;
    private LinearLayout mMoreMenu;
    private GLVideoRenderer mImageRenderer;
    private Context mContext;
    PhoneStateListener phoneStateListener;
    private Bitmap capturedBmp;
    private Bitmap bm1, bm2, bm3;
    MediaSession mediaSession;

    @Override
    protected void onDestroy() {
        Trace.d(Trace.Tag.GL, "onDestroy() Called");
        if (mBTHeadSetManager != null) {
            Trace.d(Trace.Tag.GL, "onDestroy() mBTHeadSetManager removeListener");
            mBTHeadSetManager.removeListener();
        }
        unregisterBroadcastReceiver();
        // Drop the pending panel runnable so it cannot fire after the activity is gone.
        showPSPanelHandler.removeCallbacks(showPSPanelRunable);
        if (capturedBmp != null) {
            capturedBmp.recycle();
        }
        if (bm1 != null) {
            bm1.recycle();
        }
        if (bm2 != null) {
            bm2.recycle();
        }
        if (bm3 != null) {
            bm3.recycle();
        }
        CheckLastInput.getInstance().setAlwaysLastInput(false);
        isPlayerAlive = false;
        if (mediaSession != null) {
            Trace.d("CallFromRemoteControl release");
            mediaSession.setActive(false);
            mediaSession.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only when the gallery's inside-app call flag is set is the stored typeface value reset
        // to 0.
        if (mContext != null && AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mIsInsideAppCall) {
            CMSharedPreferenceUtil.put(mContext, "video_player_typeface", 0);
        }
        mIsVideoPlaying = true;
        mIsTaped = false;
        mIsPanelVisibile = false;
        // Rendering is paused before the widget is shut down.
        if (mVrVideoWidgetView != null) {
            mVrVideoWidgetView.pauseRendering();
            mVrVideoWidgetView.shutdown();
        }
        if (mImageRenderer != null) {
            mImageRenderer.releaseRenderer();
        }
        // Clear the prepared flag and null the shared player after release, so later null checks
        // never reach a released player.
        if (mMediaPlayer != null) {
            isMediaPlayerPrepared = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRecordAsynctask != null) {
            mRecordAsynctask.requestExit();
        }
        mPlayerEntry = false;
        if (repeatUpdateHandler != null) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
        }
        // LISTEN_NONE stops all phone-state callbacks to this listener.
        TelephonyUtil.listen(mContext, phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mImageRenderer != null) {
            mImageRenderer.stopMotionSensor();
            mImageRenderer.destroyAcceleratormeter();
            mImageRenderer.stopRotationSenor();
        }
        // A preference failure is only logged, so teardown still reaches super.onDestroy.
        try {
            SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0); // 0 - for private mode
            SharedPreferences.Editor editor = settings.edit();
            // The count is stored as text, so a count of 3 is saved as "3" and readers must parse
            // it.
            editor.putString("mScreenRecordCount", "" + mScreenRecordCount);
            editor.apply();
        } catch (Exception e) {
            Trace.d("sharedPreferecnce", "Shared preference exception : " + e.toString());
        }

        // Static, so it would otherwise carry over into the next player instance.
        mIsLongPressProcessing = false;
        memoryClear();
        System.gc();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Trace.d(Trace.Tag.GL, "onBackpressed() Called");
        // Back closes one overlay per press: first the more menu, then the switch-view panel,
        // before any exit handling.
        if (mMoreMenu.getVisibility() == View.VISIBLE) {
            mMoreMenu.setVisibility(View.GONE);
            return;
        }
        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
            mSwitchViewLayout.clearFocus();
            return;
        }

        if (mIsTrackFinish) {
            mIsTrackFinish = false;
            super.onBackPressed();
            if (mImageRenderer != null) {
                mImageRenderer.destroyPlayer();
                mImageRenderer.stopMotionSensor();
                mImageRenderer.destroyAcceleratormeter();
                mImageRenderer.stopRotationSenor();
                motion_flag = false;
                motion_view_flag = false;
            }

            mIsTaped = false;
            mIsPanelVisibile = false;
            repeatUpdateHandler.removeCallbacks(RptUpdater);
            finish();

        }
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            if (mImageRenderer != null) {
                mImageRenderer.destroyPlayer();
                mImageRenderer.destroyAcceleratormeter();
                mImageRenderer.stopMotionSensor();
                motion_flag = false;
                motion_view_flag = false;
            }
            mIsTaped = false;
            mIsPanelVisibile = false;
            repeatUpdateHandler.removeCallbacks(RptUpdater);
            finish();
            // Passing 0 for both animations makes the exit transition instant.
            overridePendingTransition(0, 0);
            return;
        }

        // The first press only arms the flag and shows a hint; a second press within 2000 ms
        // exits.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.SS_PRESS_THE_BACK_KEY_AGAIN_TO_RETURN_TO_PREVIOUS_SCREEN,
                Toast.LENGTH_SHORT).show();
        // Reset the double-back flag after two seconds
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }
}
