package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.gearvr.HybridVrDisplayInfo;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.engine.VdisParam;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.SphericalMetaDataTool;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import com.samsung.android.meta360.VideoMetaUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Plays a 360 video through GLVideoRenderer and the shared static MediaPlayer. It also reacts to
 * wired and Bluetooth headset changes and to phone call state while it is resumed.
 */
public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    private GLVideoRenderer mImageRenderer;
    /**
     * Static, so every instance shares one player. Wherever it is released, isMediaPlayerPrepared
     * is cleared and the field is set to null, so other code only needs a null check.
     */
    public static MediaPlayer mMediaPlayer;
    public ViewMode mViewMode;
    private Context mContext;
    private Dialog PlaySpeedDialog;

    public boolean isMediaPlayerPrepared;
    private boolean isOnPausePlaying;
    private boolean isFakeOnCreateCalled;
    private boolean isNeedReleaseMedia;
    public boolean mIsShareViaVideoPlaying;
    private boolean mViewFront;
    private boolean mInitialViewFront;
    private boolean dualLense;
    private boolean mActivityOnPauseFlag;
    private boolean mGearVRFlag;
    public boolean playIconFlag;
    public boolean popUpDissmissFlag;
    public boolean popupShowFlag;
    public boolean sharePopupFlag;

    public boolean mIsPanelVisibile;
    /**
     * Compared in onActivityResult after request code 5 and before 1. A value of 5 would never
     * reach the permission branch, and a value of 1 would hide the editor branch.
     */
    public int mPermisssionRequestCode;
    public boolean mIsTaped;
    public boolean isStartPermissionActivityVideoPlayer;

    public static boolean mPermissionOK = false;

    private ImageView rotateButton;

    private HeadphoneInsertionReciever mHeadphonerInsertionReciever;

    private ContentObserver contentObserver;
    Handler mMdnieManageHandler;
    private MdnieManagerWrapper mMdnieManagerWrapper;
    Runnable mMdnieManagerRunDelay;

    private RelativeLayout mFrameCapturePreviewLayout, mSwitchViewLayout,middlePanel;
    private View topPanel,bottomPanel;
    RelativeLayout llVolumeController;
    private LinearLayout mMoreMenu;
    private boolean doubleBackToExitPressedOnce;

    private View mTxtCenterPanelCapture;
    private Trace.Tag TAG;

    protected BroadcastReceiver mBluetoothHeadsetONOFFReciever;


    /**
     * The two states are exclusive: either the middle controls or the frame-capture preview is
     * shown. INVISIBLE keeps a view's layout space, while GONE removes it.
     */
    private void setControllersVisibility(Boolean makeVisible) {
        if (makeVisible) {
            middlePanel.setVisibility(View.VISIBLE);
            mFrameCapturePreviewLayout.setVisibility(View.GONE);
            mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
        } else {
            mFrameCapturePreviewLayout.setVisibility(View.VISIBLE);
            middlePanel.setVisibility(View.INVISIBLE);
            mTxtCenterPanelCapture.setVisibility(View.GONE);
        }
    }

    PhoneStateListener phoneStateListener;

    Handler h;
    Runnable mVolumePanelRunnable;

    /**
     * The mIsPanelVisibile guard makes a repeated show or hide a no-op, but the ll_play alpha
     * animation runs on every call. A null argument throws on unboxing.
     */
    private void setPanelVisibility(Boolean visivility) {
        startAlphaAnimation(findViewById(R.id.ll_play), visivility, 300L);
        if (visivility && !mIsPanelVisibile) {
            mIsPanelVisibile = true;
            // With a duration of 0 and fill-after, the panels jump straight to their end offsets.
            // On show, the top panel comes from -350 px and the bottom panel from 600 px back to
            // 0.
            TranslateAnimation animUp = new TranslateAnimation(0.0f, 0.0f, -350.0f, 0.0f);
            animUp.setDuration(0L);
            animUp.setFillAfter(true);
            animUp.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    VideoPlayer360Activity.this.topPanel.clearAnimation();
                    if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.topPanel.startAnimation(animUp);
            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
            }
            TranslateAnimation animDonw = new TranslateAnimation(0.0f, 0.0f, 600.0f, 0.0f);
            animDonw.setDuration(0L);
            animDonw.setFillAfter(true);
            animDonw.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    VideoPlayer360Activity.this.bottomPanel.clearAnimation();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.bottomPanel.startAnimation(animDonw);
            this.bottomPanel.setVisibility(View.VISIBLE);
            this.topPanel.setVisibility(View.VISIBLE);
            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
            }
        } else if (mIsPanelVisibile) {
            mIsPanelVisibile = false;
            TranslateAnimation animUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -350.0f);
            animUp.setDuration(0L);
            animUp.setFillAfter(true);
            animUp.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    VideoPlayer360Activity.this.topPanel.clearAnimation();
                    if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
                    }

                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.topPanel.startAnimation(animUp);
            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
            }
            TranslateAnimation animDonw = new TranslateAnimation(0.0f, 0.0f, 0.0f, 600.0f);
            animDonw.setDuration(0L);
            animDonw.setFillAfter(true);
            animDonw.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    VideoPlayer360Activity.this.bottomPanel.clearAnimation();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.bottomPanel.startAnimation(animDonw);
            this.bottomPanel.setVisibility(View.GONE);
            this.topPanel.setVisibility(View.GONE);

            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
            }

            // Hiding the panels also closes the more menu and the view-switch layout. Any pending
            // volume-panel task is removed and then run at once, so it runs exactly once more.
            if (this.mMoreMenu.getVisibility() == View.VISIBLE) {
                this.mMoreMenu.setVisibility(View.GONE);
            }
            if (this.mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                this.mSwitchViewLayout.setVisibility(View.GONE);
                this.mSwitchViewLayout.clearFocus();
            }
            if (this.llVolumeController.getVisibility() == View.VISIBLE) {
                h.removeCallbacks(mVolumePanelRunnable);
                h.post(mVolumePanelRunnable);
            }
        }
    }


    private void saveFrameThread(Bitmap bmp, String sBaseName, String path) {
        SaveFrame mSaveFrame = new SaveFrame();
        mSaveFrame.execute(bmp, sBaseName, path);
    }

    /**
     * The player is released before the file is handed to the external editor. Request code 1
     * makes onActivityResult rebuild and restart it when the editor returns.
     */
    public void callVideoEditor() {
        Trace.d(TAG, "==> Call Video Editor. Release mediaplayer ");
        isCallTrimFunction = true;
        isCallVideoEditor = true;
        if (mMediaPlayer != null) {
            isMediaPlayerPrepared = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        Uri videoPath = Utils.fileSharingUsingContentProvider(this, mSelectedFilePath);
        final Intent videoEditor = new Intent();
        ArrayList<Uri> paths_Uri = new ArrayList<Uri>();
        videoEditor.setType("*/*");
        videoEditor.setAction("android.intent.action.EDIT");
        videoEditor.setClassName("com.sec.android.app.vepreload",
                "com.sec.android.app.vepreload.activity.SimpleVideoEditActivity");


        paths_Uri.add(videoPath);
        videoEditor.putParcelableArrayListExtra("android.intent.extra.STREAM", paths_Uri);

        try {
            startActivityForResult(videoEditor, 1);
        } catch (ActivityNotFoundException exception) {
            Trace.e(TAG, "startVideoEditorMakerForDetailView() Activity Not Found !!!");
            initMediaPlayer();
            mMediaPlayer.start();
        }
    }

    /**
     * isNeedReleaseMedia is set before startActivity so that the onPause following finish()
     * releases the renderer and the player. If the start throws, the flag is reset so that onPause
     * keeps them.
     */
    public void callTrim(String path) {
        Uri uri = Uri.fromFile(new File(path));
        Trace.d(Trace.Tag.GL, "callTrim() uri = " + uri);
        Intent trim360Inten = new Intent(VideoPlayer360Activity.this, TrimActivity.class);
        trim360Inten.putExtra("uri", uri);
        trim360Inten.putExtra("from_media_player", true);
        // The trim output path is fixed.
        trim360Inten.putExtra("VIDEO_OUTPUT_PATH", "/storage/emulated/0/DCIM/Gear 360/");
        try {
            isNeedReleaseMedia = true;
            startActivity(trim360Inten);
            isCallTrimFunction = true;
            isCallVideoEditor = false;
            finish();
        } catch (Exception e) {
            isNeedReleaseMedia = false;
            Trace.e(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Trace.d(Trace.Tag.GL, "requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        // Returning from share restarts playback only if it was running when sharing began.
        if (requestCode == 5) {
            popUpDissmissFlag = true;
            popupShowFlag = false;
            sharePopupFlag = false;
            if (mIsShareViaVideoPlaying) {
                if (this.mImageRenderer != null) {
                    this.mImageRenderer.play();
                }
                if (VideoPlayer360Activity.mMediaPlayer != null) {
                    VideoPlayer360Activity.mMediaPlayer.start();
                }
            }

        } else if (requestCode == mPermisssionRequestCode) {
            Trace.d("Result permission request: " + resultCode);
            isStartPermissionActivityVideoPlayer = false;
            // fakeOnCreate runs at most once, guarded by isFakeOnCreateCalled. Result codes other
            // than OK and CANCELED leave the activity as it is.
            if (resultCode == RESULT_OK) {
                if (!isFakeOnCreateCalled) {
                    fakeOnCreate();
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == 1) {
            Trace.d(TAG, "==> : Result edit: prepare mediaplayer");
            initMediaPlayer();
            VideoPlayer360Activity.mMediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        Trace.d(Trace.Tag.GL, "onStop() Called");
        // This pairs with registerBroadcastReceiver in onResume, which runs only when
        // mPermissionOK is set.
        unregisterBroadcastReceiver();
        super.onStop();
    }

    @Override
    protected void onResume() {
        Trace.d(Trace.Tag.GL, "onResume() Called");
        registerBroadcastReceiverForStatusBar();

        // finish() does not return, so the rest of onResume still runs for a deleted file.
        if (mSelectedFilePath != null && !new File(mSelectedFilePath).exists()) {
            finish();
        }
        CheckLastInput.getInstance().setAlwaysLastInput(true);
        if (VideoPlayer360Activity.mPermissionOK) {
            // Delayed by 1200 ms. onPause switches the display back to the UI content mode.
            mMdnieManageHandler.postDelayed(mMdnieManagerRunDelay, 1200L);
            mActivityOnPauseFlag = false;
            Trace.d("track", "OnResume:got back from trim");
            TelephonyUtil.listen(mContext, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            // The view switch is offered only for dual-lens video.
            if (!dualLense)
                findViewById(R.id.ll_switch).setVisibility(View.GONE);
            else
                findViewById(R.id.ll_switch).setVisibility(View.VISIBLE);

            // The rotate button is shown only while auto-rotate is off, and the observer keeps it
            // in step. onPause unregisters the observer.
            getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, contentObserver);
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION
                    , 0) == 1) {
                rotateButton.setVisibility(View.GONE);
            } else {
                rotateButton.setVisibility(View.VISIBLE);
            }

            // This is a one-shot. The flag is cleared before methodPlayPause so a later resume
            // does not repeat it.
            if (mGearVRFlag)
            {
                mGearVRFlag = false;
                playIconFlag = false;
                methodPlayPause();

            }

            // Wired headset plugs, Bluetooth ACL connects and disconnects, and adapter state
            // changes all go to one receiver.
            IntentFilter mIfilter = new IntentFilter();
            mIfilter.addAction(Intent.ACTION_HEADSET_PLUG);
            mIfilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            mIfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            mIfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mHeadphonerInsertionReciever, mIfilter);

            mIsTaped = false;
            registerReceiver(mBluetoothHeadsetONOFFReciever,
                    new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));

            registerBroadcastReceiver();

        }
        applyShowButtonShape();

        super.onResume();
    }

    /**
     * Each view gets two drawables: a plain one and one for the show-button-shapes setting. The
     * play speed dialog buttons are included only once that dialog exists.
     */
    private void applyShowButtonShape() {
        AddShowButtonShape.getInstance().addToImageView((ImageView) findViewById(R.id.btn_more),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_white),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_white_with_sbs));
        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_motion),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));
        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_switch),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));

        if (null != PlaySpeedDialog) {
            AddShowButtonShape.getInstance().addToTextView((TextView) PlaySpeedDialog.findViewById(R.id.btn_done),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_black),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
            AddShowButtonShape.getInstance().addToTextView((TextView) PlaySpeedDialog.findViewById(R.id.btn_cancel),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_black),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        }
    }

    @Override
    protected void onPause() {
        Trace.d(Trace.Tag.GL, "onPause() Called");
        // super.onPause runs first. Everything below records state for the hybrid VR view, and may
        // rewrite metadata, before playback is paused.
        super.onPause();

        HybridVrDisplayInfo.setFileType(1);
        HybridVrDisplayInfo.setViewType(2);
        HybridVrDisplayInfo.setFilePath(mSelectedFilePath);
        // The position is skipped while the permission activity is showing. getCurrentPosition can
        // throw IllegalStateException in some player states, and then the seek is reset instead.
        if (VideoPlayer360Activity.mMediaPlayer != null && !isStartPermissionActivityVideoPlayer) {

            try {
                HybridVrDisplayInfo.setCurrentSeek(VideoPlayer360Activity.mMediaPlayer.getCurrentPosition());
            } catch (IllegalStateException e) {
                HybridVrDisplayInfo.initCurrentSeek();
                Trace.e(e);
            }

        } else {
            HybridVrDisplayInfo.initCurrentSeek();
        }
        // File metadata is rewritten only on the way out: either after the track finished or after
        // a double back press. It also requires a dual-lens file whose front/back view differs
        // from the one it opened with.
        if ((mIsTrackFinish || doubleBackToExitPressedOnce) && dualLense && mInitialViewFront != mViewFront) {
            Trace.d(Trace.Tag.GL, "==> : Playback direction changed, uuid change on exit mIsTrackFinish: " + mIsTrackFinish + " doubleBackToExitPressedOnce: " + doubleBackToExitPressedOnce);
            String projectionType = mContext.getString(R.string.projection_type);
            String stitchingSoftware = mContext.getString(R.string.stitching_software) + " " + CMInfo.getInstance().GetVersionInfo();
            VdisParam vdis = VideoMetaUtil.getVdisInfo(mSelectedFilePath);
            /*
            First int holds the vdis version, second one the flag;
            without vdis meta data they default to 1 and 0.
            */
            int[] vdisArray = new int[40];
            if (null != vdis) {
                vdisArray[0] = vdis.getVersion();
                vdisArray[1] = vdis.getFlag();
                Trace.d("vdis meta version:" +vdisArray[0] + "flag:"+vdisArray[1] );
            } else {
                vdisArray[0] = 0x01;
                vdisArray[1] = 0x00;
                Trace.d("vdis meta default version:" +vdisArray[0] + "flag:"+vdisArray[1] );
            }

            // 40 ints * 32 bits / 8 = 160 bytes. asIntBuffer writes big-endian by default and
            // leaves buf at position 0, so all 160 bytes are passed on.
            ByteBuffer buf = ByteBuffer.allocate(vdisArray.length * Integer.SIZE / Byte.SIZE);
            buf.asIntBuffer().put(vdisArray);

            // The two calls differ only in the value 180 versus 0, chosen by the current view
            // direction.
            if (mViewFront) {
                try {
                    String modelName = SphericalMetaDataTool.getModelName(mSelectedFilePath);
                    SphericalMetaDataTool.writeUserMetadata(mSelectedFilePath, true, true, stitchingSoftware, projectionType, null, 180, -1L, modelName, buf);
                } catch (IOException e) {
                    Trace.e(e);
                }
            } else {
                try {
                    String modelName = SphericalMetaDataTool.getModelName(mSelectedFilePath);
                    SphericalMetaDataTool.writeUserMetadata(mSelectedFilePath, true, true, stitchingSoftware, projectionType, null, 0, -1L, modelName, buf);
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
        }
        CheckLastInput.getInstance().setAlwaysLastInput(false);

        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        } else {
            Trace.d(TAG, "==> : mMdnieManager : " + mMdnieManagerWrapper);
        }
        getContentResolver().unregisterContentObserver(contentObserver);
        mActivityOnPauseFlag = true;
        Trace.d("track", "go to trim");

        // isOnPausePlaying records whether playback was running when the activity paused.
        if (mPermissionOK) {
            if (isPlaying()) {
                isOnPausePlaying = true;
                playIconFlag = true;
                methodPlayPause();
            } else {
                isOnPausePlaying = false;
            }
        }
        unregisterBroadcastReceiverForStatusBar();
        // Set only by callTrim. The renderer and player are released here because this activity
        // finishes after starting trim.
        if (isNeedReleaseMedia) {
            mImageRenderer.releaseRenderer();
            if (mMediaPlayer != null) {
                isMediaPlayerPrepared = false;
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

}
