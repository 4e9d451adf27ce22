package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
import com.arcsoft.fisheye.panorama.ui.ArcSoftTouchEventListener;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveEventListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.Util;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Activity that runs the live broadcast screen. Timed and delayed work is sent as messages to
 * MyHandleTimer and dispatched on msg.what, so every MSG_ value below must stay distinct.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    private static Context Appcontext;
    private static long mConnectionTTTSTimeout = 0L;
    /**
     * Each failed connection poll adds this amount to mConnectionTTTSTimeout. The surface check
     * also gives up once its retry count passes this plus 50.
     */
    private final static int Const_MAX_WAIT_FOR_CONNECTION = 100;
    /**
     * Limit for mConnectionTTTSTimeout. At 100 per failed poll, the 300th miss reaches exactly
     * 30000, which is not above the limit. The 301st miss reaches 30100 and closes the screen.
     */
    private final static int Const_MAX_RESPONCE_TTTS_CONNECTION = 30000;
    private final static int Const_MAX_RESPONCE_DELAY_TIME = 100;
    /* Necessary Const Messages */
    private static final int MSG_RUN_EXIT = 5;
    private static final int MSG_LVB_MUXER_START = 6;
    private static final int MSG_LVB_TTTS_CONNECTION_START = 8;
    private static final int MSG_LVB_STREAM_START_TIMEOUT = 4;
    private static final int MSG_LVB_TIMER_START = 7;
    private static final int MSG_MODE_CHANGED_ROTATION_TIMER = 9;
    private static final int MSG_LVB_STREAM_STOP = 10;
    private static final int MSG_TOAST_DISMISS = 11;
    private static final int MSG_LVB_NETWORK_DISCONNECT_TIMEOUT = 17;
    private static final int MSG_LVB_CAMERA_OVERHEAT_CLOSE = 18;
    /**
     * Passed to doAction as an action code, not posted to the handler.
     */
    private static final int MS_START_LIVE_STREAM = 51;
    private static final int MSG_SURFACE_READY_CHECK = 19;
    private static final int MSG_LVB_SMS_SNS_DELAY_SEND = 21;
    private static final int MSG_HIDE_EV_QUICK_SETTINGS = 22;
    private static final int MSG_HIDE_WB_QUICK_SETTINGS = 23;
    private static final int MSG_UNASSOCIATE_LOCATION_NOTIFICATION = 12;


    private static final Trace.Tag TAG = Trace.Tag.LVB;

    private RelativeLayout error_lay;
    private LVBGLSurfaceView mLvbSurface;
    private SRVFConfigurationManager mConfigurationManager;
    private ArcSoftTouchEventListener mViewTouchEventListener;
    private MediaController mMediaController;
    private boolean isResumeBroadcast;
    /**
     * Static, so it is shared by every instance. The muxer-start poll keeps re-arming itself until
     * some code sets it to true.
     */
    private static boolean mIsCodecInit = false;
    private boolean isLensChanged;
    private boolean mIs4KLiveModeOn;
    private boolean mIsCalledFromBroadCastButton;
    private String maxSizeSavedVideo;
    private boolean mIsShowDialog4K;
    private boolean mLvbSmsSnsSendPending;
    private boolean mLvbLiveSharePendingDisable;
    private TextView lvb_share_link_prepare;
    private ArcSoftTouchEventListener.lTouchEventCallback mTouchCb;
    private Handler mHandleTimer;
    private int mLiveStreamStartCnt;
    private boolean mIsLiveSuccessFull;
    private LiveEventManager mLiveEventManager;
    private LiveEventListener mLiveEventListener;
    private boolean isStopProcessRunning;
    private ImageView lvb_live_share_btn;
    private boolean mIsLiveEventRestartRequired;
    private boolean mIsSurfaceReady;
    private boolean mIsGetInfoCalledOnce;
    private int mSurfaceReadyTryCount;
    private boolean isAllComponentLoaded;
    private boolean bConnect;
    private Toast mCustomToast;
    private boolean mCustomToastImageViewAvail;
    private boolean mLocationTagToastShowOnce;
    private boolean isAppReceiveNextActionInstructionFromCamera;
    private boolean mIsLVBPause;
    private boolean isSettedLiveStream;
    private boolean isRecordingModeOnForLVB;
    private boolean mIsLiveSharePrepare;
    private boolean mIsLVBStopFromUser;
    private boolean mIsStateMediaMuxerError;
    private String mLiveSharingURLMP4;

    /**
     * Static connection signal read by the MSG_LVB_TTTS_CONNECTION_START poll. While it stays
     * false, each poll adds to the timeout and re-arms.
     */
    public static boolean mTTTSHeaderResponce;


    /**
     * Static nested handler that holds the activity only through a WeakReference, so queued
     * messages do not keep it alive. Messages that arrive after it is collected are only logged.
     */
    private static class MyHandleTimer extends Handler {
        private final WeakReference<LiveBroadcast> myLiveBroadcastWeakReference;

        public MyHandleTimer(LiveBroadcast _LiveBroadcast) {
            myLiveBroadcastWeakReference = new WeakReference<LiveBroadcast>(_LiveBroadcast);
        }

        @Override
        public void handleMessage(Message msg) {


            LiveBroadcast mBroadcast = myLiveBroadcastWeakReference.get();
            if (mBroadcast != null) {
                Trace.d(TAG, "mHandleTimer msg.what : " + msg.what);
                switch (msg.what) {
                    case 1:
                        break;
                    case 2:
                    case 3: {
                        if (mBroadcast.isLVBCustomProgressShowing()) {
                            mBroadcast.hideLVBCustomProgress();
                        }
                        // Cleanup runs before the finishing check, so it still happens when the
                        // activity is going away. Only the dialog is skipped then.
                        mBroadcast.closedata();
                        if (mBroadcast.isDestroyed() || mBroadcast.isFinishing()) {
                            Trace.d(TAG, "LiveShatter Activity is finished or destroyed");
                            return;
                        }
                        mBroadcast.showDialog(2002);
                    }
                    break;
                    case MSG_RUN_EXIT: {
                        Trace.d(TAG, "Const.MsgId.RUN_EXIT");
                        // Compared upper-cased with a fixed locale, so the match does not depend
                        // on the device language. Only an "EXTERNAL" card status takes the
                        // appClose path.
                        if (mBroadcast.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
                            mBroadcast.appClose();
                        } else {
                            mBroadcast.stopCodec();
                            mBroadcast.onUnsubscribe();
                            mBroadcast.doCloseIntentTask(6);
                            mBroadcast.closeTaskAndFinish();
                        }
                    }
                    break;
                    case MSG_LVB_MUXER_START: {

                        // Polls until the codec flag is set. Each miss re-arms this same message
                        // and nothing here caps the number of retries.
                        if (mIsCodecInit) {
                            Trace.d(TAG, "==> A : LVB : Live Muxing will start now ...");
                            // A resume only restarts the existing muxer and clears the flag. A
                            // fresh start wires the bitrate listener and picks the 4K or normal
                            // muxer path.
                            if (mBroadcast.isResumeBroadcast) {
                                mBroadcast.isResumeBroadcast = false;
                                mBroadcast.mLvbSurface.resumeLvbMuxer();
                            } else {
                                Trace.e(Trace.Tag.LVB, "mIs4KLiveModeOn: " + mBroadcast.mIs4KLiveModeOn);
                                LVBMediaMuxer.getInstance().setOnSendBitrateListener(new LVBMediaMuxer.OnSendBitRateListener() {
                                    @Override
                                    public void sendBitrateToCamera(String video_bitrate) {
                                        Trace.d(Trace.Tag.LVB, "mIs4KLiveModeOn: " + mBroadcast.mIs4KLiveModeOn + "Bitrate:" + video_bitrate);
                                        // The listener is installed on both paths, but bitrates go
                                        // to the camera only in 4K mode. The flag is read when
                                        // each bitrate arrives, not when the listener is set.
                                        if (mBroadcast.mIs4KLiveModeOn) {
                                            mBroadcast.doAction(63, video_bitrate);
                                        }
                                    }
                                });
                                if (mBroadcast.mIs4KLiveModeOn) {
                                    // In 4K mode the TS muxer must get the LVB manager before it
                                    // starts. Its manager is then handed to the media controller
                                    // as its output.
                                    LVBMediaMuxer.getInstance().setLvbManager(mBroadcast.getLVBManager());
                                    LVBTsMuxerManager tsMuxerManager = mBroadcast.mLvbSurface.start4kTsMuxer();
                                    mBroadcast.mMediaController.setOutputMuxer(tsMuxerManager);
                                    mBroadcast.bConnect = true;
                                } else {
                                    mBroadcast.mLvbSurface.startEncoderMuxer(mBroadcast.isAutoSaveModeOn());
                                }
                            }
                            // Set on both the resume and the fresh-start paths, and only once the
                            // codec is ready.
                            mBroadcast.isRecordingModeOnForLVB = true;

                        } else {
                            Trace.d(TAG, "==> A : LVB : Stream is not start yet ...");
                            mBroadcast.setTimer(MSG_LVB_MUXER_START);
                        }

                    }
                    break;

                    case MSG_LVB_STREAM_START_TIMEOUT: {

                        // In test mode the inactivity timeout never closes the screen.
                        if (!CMUtil.isTestMode(Appcontext)) {
                            boolean isDialogShown = false;
                            if (mBroadcast.isAnyDialogShown() || mBroadcast.isAnyLVBDialogShown() || mBroadcast.isLVBCustomProgressShowing() || mBroadcast.isGoogleSignGuideShowing() || mBroadcast.isUrlSharePopupShowing()) {
                                isDialogShown = true;
                            }

                            // Any visible dialog, progress or popup, or GUI mode 1, keeps the
                            // screen open. The timeout is then just dropped until something arms
                            // it again.
                            if (isDialogShown || LVBGUIMode.getCurrentMode() == 1) {
                                Trace.d(TAG, "==> A : LVB should not close : Is dialog shown : " + isDialogShown + " : Current Live State : " + LVBGUIMode.getCurrentMode());
                            } else {
                                Trace.d(TAG, "==> A : DISPLAY_APP_CLOSE_MESSAGE : LVB is inactive for 3 min. So close now ...");
                                GsimManager.getInst().process(GsimFeatureId.Feature_TimeOut_LIVE_BROADCAST_STBY, Appcontext);
                                mBroadcast.appCloseSafe();
                            }
                        }

                    }
                    break;
                    case MSG_LVB_TIMER_START: {
                        if (mBroadcast.error_lay.getVisibility() == View.VISIBLE) {
                            mBroadcast.error_lay.setVisibility(View.GONE);
                        }
                    }
                    break;
                    case MSG_LVB_TTTS_CONNECTION_START: {
                        // A pending lens change resets the view orientation on the next poll,
                        // whether or not the connection has answered yet.
                        if (mBroadcast.isLensChanged) {
                            mBroadcast.isLensChanged = false;
                            if (mBroadcast.mLvbSurface != null) {
                                mBroadcast.mIsAnyUIMovmentHappens = false;
                                mBroadcast.setResetViewVisibility(View.GONE);
                                mBroadcast.resetUIEventDegree();
                            }
                        }
                        if (mTTTSHeaderResponce) {
                            Trace.d(TAG, "==> Get Connection Responce : " + mTTTSHeaderResponce);
                            // Removes any queued duplicate poll so the success branch runs once
                            // per answer.
                            mBroadcast.mHandleTimer.removeMessages(MSG_LVB_TTTS_CONNECTION_START);
                            // In mode 1 the inactivity timeout is cancelled. Otherwise it is armed
                            // now that the connection is up.
                            if (LVBGUIMode.getCurrentMode() == 1) {
                                mBroadcast.mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
                            } else {
                                mBroadcast.setTimer(MSG_LVB_STREAM_START_TIMEOUT);
                            }
                            mBroadcast.dismissStreamWaitDialog();
                            mBroadcast.hideProgressDialog();
                            mBroadcast.mLiveStreamStartCnt = mBroadcast.mLiveStreamStartCnt + 1;
                            Trace.d(TAG, "==> A : LVB start streaming cnt : " + mBroadcast.mLiveStreamStartCnt);
                            // The account check runs only on the first successful connection of
                            // this instance. Later reconnects only increase the count.
                            if (mBroadcast.mLiveStreamStartCnt == 1) {
                                Trace.d(TAG, "==> A : GetInfo call initially. Will check for account availabilityy ...");
                                mBroadcast.mLiveEventManager.checkAndSetAccount();

                            }

                            // The location toast is considered at most once per connection cycle.
                            // The flag is cleared even when the toast is not shown.
                            if (mBroadcast.mLocationTagToastShowOnce) {
                                mBroadcast.mLocationTagToastShowOnce = false;
                                if (!isLocationEnabled(mBroadcast.getApplicationContext()) && mBroadcast.mConfigurationManager.getLocationSwitchValue()) {
                                    Trace.d(TAG, "==> A : Location Toast Will shown now ... ");
                                    mBroadcast.mCustomToastImageViewAvail = true;


                                    mBroadcast.setCustomToastAndShow(mBroadcast.getString(R.string.TS_LOCATION_DISABLED_NTO_USE_LOCATION_TAGS_ENABLE_LOCATION_IN_QUICK_SETTINGS_PANEL_TPOP));

                                } else {
                                    Trace.d(TAG, "==> A : Location Toast Will not shown ... ");
                                }
                            }

                            // A reconnect while in mode 1 with a pending restart shows dialog 482
                            // so the paused broadcast can resume.
                            if (LVBGUIMode.getCurrentMode() == 1 && mBroadcast.mIsLiveEventRestartRequired) {
                                Trace.d(TAG, "==> A : LVB : Live was paused : will start resume process now ...");
                                GsimManager.getInst().process(GsimFeatureId.Feature_Broadcast_Pause_LIVE_BROADCAST_ON_AIR, mBroadcast.getApplicationContext());
                                mBroadcast.showLVBDialog(482);
                            }

                            mBroadcast.isAppReceiveNextActionInstructionFromCamera = true;
                            mBroadcast.mIsShowDialog4K = false;
                            // A broadcast requested before the connection was up starts here. The
                            // flag is cleared first so it starts only once.
                            if (mBroadcast.mIsCalledFromBroadCastButton) {
                                mBroadcast.mIsCalledFromBroadCastButton = false;
                                mBroadcast.startLVB();
                            }


                        } else {
                            // The counter is static, so it adds up across polls and instances and
                            // is not reset on success here.
                            mConnectionTTTSTimeout = mConnectionTTTSTimeout + Const_MAX_WAIT_FOR_CONNECTION;

                            Trace.d(TAG, "==> Streaming Fail .. Quit App : Timeout : " + mConnectionTTTSTimeout);
                            if (mConnectionTTTSTimeout > Const_MAX_RESPONCE_TTTS_CONNECTION) {
                                mBroadcast.onUnsubscribe();
                                mBroadcast.doCloseIntentTask(6);
                                mBroadcast.closeTaskAndFinish();
                            } else {
                                Trace.d(TAG, "==> Restart Streaming Waiting ... : Timeout : " + mConnectionTTTSTimeout);
                                mBroadcast.setTimer(MSG_LVB_TTTS_CONNECTION_START);
                            }
                        }
                    }
                    break;
                    case MSG_MODE_CHANGED_ROTATION_TIMER: {
                        // Re-arms itself until every component is loaded, with no retry limit.
                        if (mBroadcast.isAllComponentLoaded) {
                            Trace.d(TAG, "Screen Orientation 4: Call Finish : isAllComponentLoaded true");
                            mBroadcast.mHandleTimer.removeMessages(MSG_MODE_CHANGED_ROTATION_TIMER);
                        } else {
                            Trace.d(TAG, "Screen Orientation 3: Call again : isAllComponentLoaded false");
                            mBroadcast.setTimer(MSG_MODE_CHANGED_ROTATION_TIMER);
                        }
                    }
                    break;
                    case MSG_LVB_STREAM_STOP: {
                        mBroadcast.mIsLVBPause = false;
                        // Without a connection the stop action is not sent and the disconnect
                        // dialog is shown instead. The pause flag is cleared either way.
                        if (!mBroadcast.upnpController.isConnected()) {
                            mBroadcast.showNetworkDisconnectDialog();
                        } else {
                            mBroadcast.doAction(MS_START_LIVE_STREAM, "Awake_Stop_NA");
                        }
                    }
                    break;
                    case MSG_TOAST_DISMISS: {
                        if (mBroadcast.mCustomToast != null) {
                            mBroadcast.mCustomToast.cancel();
                            mBroadcast.mCustomToast = null;
                        }
                        mBroadcast.mCustomToastImageViewAvail = false;
                    }
                    break;
                    case MSG_UNASSOCIATE_LOCATION_NOTIFICATION: {
                        if (mBroadcast.mCustomToast != null) {
                            mBroadcast.mCustomToast.cancel();
                            mBroadcast.mCustomToast = null;
                        }
                        mBroadcast.mCustomToastImageViewAvail = false;
                    }
                    break;
                    // Waits for the recorded file to be scanned before showing the share popup. It
                    // keeps polling while the stop came from the user and stops polling otherwise.
                    case 13: {
                        // Show the share popup once the stopped broadcast's file is ready
                        if (mBroadcast.mIsLiveSharePrepare && mBroadcast.mIsLVBStopFromUser && !mBroadcast.isStopProcessRunning) {
                            mBroadcast.removeTimerMsg(13);
                            // After a muxer error the popup is skipped, but all three flags are
                            // still cleared so a later stop starts from a clean state.
                            if (!mBroadcast.mIsStateMediaMuxerError) {
                                mBroadcast.showUrlSharePopup();
                            }
                            mBroadcast.mIsStateMediaMuxerError = false;
                            mBroadcast.mIsLiveSharePrepare = false;
                            mBroadcast.mIsLVBStopFromUser = false;
                        } else {
                            Trace.d(TAG, "==> A : Popup share option is not set : mIsLiveSharePrepare : " + mBroadcast.mIsLiveSharePrepare + " isStopProcessRunning : " + mBroadcast.isStopProcessRunning + " mIsLVBStopFromUser : " + mBroadcast.mIsLVBStopFromUser);
                            if (mBroadcast.mIsLVBStopFromUser) {
                                mBroadcast.setTimer(13);
                            } else {
                                mBroadcast.removeTimerMsg(13);
                            }
                        }
                    }
                    break;
                    case 14: {
                        Trace.d(TAG, "==> A : Muxer : Try again for start Muxer ...");
                        if (mBroadcast.mLvbSurface != null) {
                            mBroadcast.mLvbSurface.startEncoderMuxer(mBroadcast.isAutoSaveModeOn());
                        }
                    }
                    break;
                    case 15: {
                        Trace.d(TAG, "==> A : Muxer Close. Do Other task...");
                        // The path must not be null here, or isEmpty throws. An empty path skips
                        // the scan and all follow-up work.
                        if (!mBroadcast.mLiveSharingURLMP4.isEmpty()) {
                            String mimeType = com.samsung.android.gear360manager.util.Utils.getMimeType(mBroadcast.mLiveSharingURLMP4);
                            Trace.d(TAG, "muxerStopped, mResultFile: " + mBroadcast.mLiveSharingURLMP4 + " Mime : " + mimeType);
                            // The scan gets the path converted from mnt to storage. The callback
                            // reads mLiveSharingURLMP4 again when the scan completes, so it sees
                            // whatever value the field holds at that moment.
                            MediaScannerConnection.scanFile(mBroadcast.getApplicationContext(), new String[]{SDCardUtils.changePathFromMntToStorage(mBroadcast.mLiveSharingURLMP4)}, new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Trace.e(TAG, "==> A : Muxer Created File Scan Completed : Path : " + path);
                                    mBroadcast.setLastRecordingDataBitmap(mBroadcast.mLiveSharingURLMP4);
                                    mBroadcast.mIsLiveSharePrepare = true;
                                    // Only a successful broadcast leads to the share popup, and
                                    // the success flag is consumed here. Otherwise the share state
                                    // is dropped and the file is deleted.
                                    if (mBroadcast.mIsLiveSuccessFull) {
                                        mBroadcast.setTimer(13);
                                        mBroadcast.mIsLiveSuccessFull = false;
                                    } else {
                                        mBroadcast.mIsLiveSharePrepare = false;
                                        Util.deleteFileOrDirectory(mBroadcast.mLiveSharingURLMP4);
                                    }
                                    // Paths containing "temp" are deleted. Any other path gets the
                                    // UUID written into it.
                                    if (!mBroadcast.mLiveSharingURLMP4.contains("temp")) {
                                        Trace.d(TAG, "==> A : Write UUID into saved Media");
                                        mBroadcast.writeUUIDintoMedia(mBroadcast.mLiveSharingURLMP4);
                                    } else {
                                        Util.deleteFileOrDirectory(mBroadcast.mLiveSharingURLMP4);
                                    }
                                }
                            });
                        }
                    }
                    break;
                    case 16: {
                        Trace.d(TAG, "==> A : Enable Click : Capture - Record - Stop Record...");
                        mBroadcast.isMultiCaptureRecordClick = false;
                    }
                    break;
                    case MSG_LVB_NETWORK_DISCONNECT_TIMEOUT: {
                        Trace.d(TAG, "==> A : RVF will Close, because of Network Disconnect ...");
                        mBroadcast.onCloseNetworkDisconnect();
                    }
                    break;
                    case MSG_LVB_CAMERA_OVERHEAT_CLOSE: {
                        Trace.d(TAG, "==> A : RVF is Going to be close for OverHeating : Request from HQ Hardware team...");
                        mBroadcast.appClose();
                    }
                    break;

                    case MSG_SURFACE_READY_CHECK: {
                        // Both the surface and the first GetInfo must be ready. Success also
                        // clears surfaceNeedToRefresh, which lets message 20 attach the touch
                        // handling.
                        if (mBroadcast.mIsSurfaceReady && mBroadcast.mIsGetInfoCalledOnce) {
                            mBroadcast.mSurfaceReadyTryCount = 0;
                            Trace.d(TAG, "mgk==> rvf_surface is ready.");
                            if (!mBroadcast.isSettedLiveStream) {
                                mBroadcast.GetLiveStream();
                            }
                            surfaceNeedToRefresh = false;
                        } else {
                            // The limit is 100 + 50 = 150. The count goes up to 151 across re-arms
                            // and the next check exits.
                            if (mBroadcast.mSurfaceReadyTryCount > Const_MAX_WAIT_FOR_CONNECTION + 50) {
                                Trace.d(TAG, "==> A : Surface is not ready within 15 Second.. Now Exit RVF .. mSurfaceReadyTryCount : " + mBroadcast.mSurfaceReadyTryCount);
                                mBroadcast.mSurfaceReadyTryCount = 0;
                                mBroadcast.appCloseSafe();
                            } else {
                                mBroadcast.mSurfaceReadyTryCount++;
                                Trace.d(TAG, "==> A : Surface is not Ready Yet.. Wait " + Const_MAX_RESPONCE_DELAY_TIME + " ms" + " : mSurfaceReadyTryCount : " + mBroadcast.mSurfaceReadyTryCount);
                                mBroadcast.setTimer(MSG_SURFACE_READY_CHECK);
                            }
                        }
                    }
                    break;
                    // Re-arms until MSG_SURFACE_READY_CHECK clears surfaceNeedToRefresh. After
                    // more than 150 re-arms the screen closes.
                    case 20: {
                        // Wait for the surface to refresh, then attach the touch handling
                        if (surfaceNeedToRefresh) {
                            if (surfaceNeedToRefreshTryCount > 150) {
                                Trace.d(TAG, "==> A : Surface is not ready within 15 Second.. Now Exit RVF .. surfaceNeedToRefreshTryCount : " + surfaceNeedToRefreshTryCount);
                                mBroadcast.mSurfaceReadyTryCount = 0;
                                mBroadcast.appCloseSafe();
                            } else {
                                surfaceNeedToRefreshTryCount++;
                                Trace.d(TAG, "==> A : Surface is not Ready Yet.. Wait 100 ms : surfaceNeedToRefreshTryCount : " + surfaceNeedToRefreshTryCount);
                                mBroadcast.setTimer(20);
                            }
                        } else {
                            Trace.d(TAG, "==> A : rvf_surface is ready.");
                            // A new touch listener is built on every pass that reaches this branch
                            // and replaces the previous one on the surface.
                            mBroadcast.mViewTouchEventListener = new ArcSoftTouchEventListener(mBroadcast, mBroadcast.mLvbSurface);
                            mBroadcast.mViewTouchEventListener.setEventListener(mBroadcast.mTouchCb);
                            mBroadcast.mLvbSurface.setOnTouchListener(mBroadcast.mViewTouchEventListener);
                            mBroadcast.mLvbSurface.setOnClickListener(mBroadcast);
                        }
                    }
                    break;
                    case MSG_LVB_SMS_SNS_DELAY_SEND: {
                        if (mBroadcast.lvb_share_link_prepare != null) {
                            mBroadcast.lvb_share_link_prepare.setVisibility(View.GONE);
                        }
                        // Both messages are sent before the share button is enabled again, so a
                        // second share cannot be started while they are pending.
                        mBroadcast.mLiveEventListener.sendSNSFacebookMsg();
                        mBroadcast.mLiveEventListener.sendSNSTwitterMsg();
                        mBroadcast.mLvbSmsSnsSendPending = false;
                        mBroadcast.mLvbLiveSharePendingDisable = false;
                        mBroadcast.lvb_live_share_btn.setEnabled(true);
                    }
                    break;
                    case MSG_HIDE_EV_QUICK_SETTINGS: {
                        mBroadcast.hideEVQuickSettings();
                    }
                    break;
                    case MSG_HIDE_WB_QUICK_SETTINGS: {
                        mBroadcast.hideWBQuickSettings();
                    }
                    break;
                    case 26: {
                        // Recording reached its size limit while the broadcast goes on
                        mBroadcast.makeToast(String.format(mBroadcast.getString(R.string.DREAM_CANT_RECORD_FOR_MORE_THAN_PS_RECORDING_SAVED_AND_BROADCAST_WILL_CONTINUE_TPOP), " " + mBroadcast.maxSizeSavedVideo), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    default: {
                        Trace.d(TAG, "==> A : Timer message called but not handelled ... : " + msg.what);
                    }
                    break;
                }
                // Runs after every handled case, including the default case for unknown codes.
                super.handleMessage(msg);
            } else {
                Trace.d(TAG, "mBroadcast is null");
            }
        }

    }

    /**
     * Static state shared with the handler. The retry count is increased only by message 20.
     */
    private static boolean surfaceNeedToRefresh = false;
    private static int surfaceNeedToRefreshTryCount = 0;
    private boolean isMultiCaptureRecordClick;
    private boolean mIsAnyUIMovmentHappens;

}
