/*
 * Previews a video, lets the user pick a time range on a thumbnail timeline, and exports that
 * range to a new MP4 through the shared resize service in VPTrimApp.gResize. onCreate first checks
 * the source in callTrim and checkForSupport. It then builds the player, the controls and the
 * timeline in that order, because each step uses views the one before it inflated or set up.
 * Playback state is split between mIsPaused, the trim bar manager's thumb and seek positions, and
 * a self-reposting runnable that moves the seek bar while the video plays. An export runs save(),
 * then startResizeService, then the ResAdapter callbacks, then MSG_SHOW_TOAST, which copies
 * metadata from the source into the new file.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimActivity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.mediaplayer360.AppLifeCycleHandler;
import com.samsung.android.gear360manager.app.mediaplayer360.DialogUtils;
import com.samsung.android.gear360manager.app.mediaplayer360.ResolutionData;
import com.samsung.android.gear360manager.app.mediaplayer360.Utils;
import com.samsung.android.gear360manager.app.mediaplayer360.VPTrimApp;
import com.samsung.android.gear360manager.app.mediaplayer360.trimExternal.ShareviaObj;
import com.samsung.android.gear360manager.app.mediaplayer360.trimResize.Resize;
import com.samsung.android.gear360manager.app.mediaplayer360.trimVideoPreview.PreviewTimelineView;
import com.samsung.android.gear360manager.app.mediaplayer360.trimVideoPreview.VideoFilePreview;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity;
import com.samsung.android.gear360manager.engine.VdisParam;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.SphericalMetaDataTool;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.meta360.VideoMetaUtil;
import com.samsung.android.meta360.XmpUtil;
import com.samsung.android.transcode.core.PriEncodeVideo;
import com.samsung.android.transcode.util.PriCodecsHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.NumberFormat;

/**
 * Implements OnTouchListener so the preview surface can pass raw touches to a GestureDetector,
 * where single and double taps toggle playback.
 */
public class TrimActivity extends BaseGalleryActivity implements View.OnTouchListener {

    /**
     * Extra key that finish() uses to hand the inherited selected file path back to the player
     * screen when this screen was opened from it.
     */
    private static final String KEY_MEDIA_PATH = "KEY_MEDIA_PATH";
    private static final String TAG = "TrimActivity";
    /**
     * Message codes handled by MyTrimHandler: MSG_SHOW_TOAST runs the post-export work and
     * MSG_FINISH_ACTIVITY closes the screen; cancel() posts the latter with a 500 ms delay.
     */
    private static final int MSG_SHOW_TOAST = 255;
    private static final int MSG_FINISH_ACTIVITY = 254;
    /**
     * Destination folder read from the VIDEO_OUTPUT_PATH extra in callTrim. It is static, so the
     * most recently created screen sets it. save() concatenates it directly with the chosen name,
     * so it has to end with a path separator for the file to land inside that folder.
     */
    public static String OUTPUT_PATH;

    /**
     * Weak so a destroyed screen can still be collected; onDestroy also sets it to null, after
     * which getInstance returns null.
     */
    private static WeakReference<TrimActivity> _instance;
    /**
     * Set from the from_media_player extra in onCreate; finish() reads it to decide whether to
     * relaunch the player screen.
     */
    private boolean isCallFromMediaPlayer;

    /**
     * Returns null both before any instance was created and after onDestroy or collection cleared
     * the reference, so every caller has to check the result.
     */
    public static TrimActivity getInstance() {
        if (_instance == null) {
            Trace.d(TAG, "_instance is null");
            return null;
        }
        return _instance.get();
    }

    private TextView mLeftText = null;
    private TextView mRightText = null;
    private View trimBarView = null;
    private ImageView mPlayPause;
    private TextView mExport;
    private ImageView mDragHolder;
    private ImageView mYellowBox;
    private ImageView mPlayBtnX = null;
    private ImageView mBack;

    /**
     * Pixel width of the trim bar track. getTimeFromPos and dragSelectWindow use it, and
     * setTimeline computes it as the screen width minus twice the ring margin.
     */
    private int mTimelineWidth;
    private PreviewTimelineView.TrimBarManager mTrimBarMgr = null;
    private VideoFilePreview mPreview = null;
    private ImageView mPreview1 = null;
    private PreviewTimelineView mPreviewTimeline;
    private AlertDialog mProgress;
    private ResolutionData mResolution;
    private ResolutionData mResolutionForResize;
    private ShareviaObj resizeElem = null;
    private MediaExtractor mVideoExtractor;
    private String mVideoPath = null;
    /**
     * True whenever the preview is not playing. onPreviewPause, the adapter's onStopped and save()
     * update it, and myRunnable stops reposting itself as soon as it reads true.
     */
    private boolean mIsPaused = true;
    private int mTotalDuration = 0;
    /**
     * Selection window state used by the drag listener: the window's duration in ms, its start
     * time and its pixel width, with -1 meaning not set.
     */
    private long mSelectBarDuration = -1;
    private long mYellowBoxStartTime = -1;
    private long mSelectBarWidth = -1;
    /**
     * Output size limit for the export element. callTrim sets it to Integer.MAX_VALUE, so the int
     * cast in createResizeElement keeps the value unchanged.
     */
    private long mOutputSize = -1;
    /**
     * Last position myRunnable saw while playback continued. It is reset to -1 when playback
     * completes, fails, the preview is rebuilt or the selection window is dragged.
     */
    private long mLastPlayedPos = -1;
    private boolean spookyBehaviorOfTrim = false;
    /**
     * Records that playback was running when a call started ringing, so the idle state resumes
     * playback only in that case.
     */
    private boolean playFlagCall = false;
    /**
     * Result of PriEncodeVideo.askRewritable for the current source and target sizes, handed to
     * startResizeService. save() asks again when the user picks another size.
     */
    private boolean isRewriteMode = false;
    /**
     * Becomes true once the trim bar is touched (onTouchDown). While it is true, Back and the back
     * button ask for confirmation instead of closing; the post-export toast handler sets it back
     * to false.
     */
    private boolean isExportDialog = false;
    protected ActionBar mActionBar = null;
    /**
     * Thumb and seek positions restored from saved state. All three stay -1 on a fresh start, so
     * the seek bar restore in onCreate is skipped because seekPosTrim equals startPosTrim.
     */
    private int startPosTrim = -1;
    private int endPosTrim = -1;
    private int seekPosTrim = -1;
    /**
     * Stored inverted as mediaPlayerPlaying in onSaveInstanceState.
     */
    private boolean orientationPlayPaused = true;

    /**
     * Source bitrate as the retriever returns it, plus its parsed value. bitRateVal stays 0 when
     * the key is missing or not a number, and it is passed to the trim and back-press dialogs.
     */
    private String tmpBitrate = null;
    private int bitRateVal = 0;

    private Uri mVideoUri;
    private String inputFilePath = null;
    /**
     * Last seen orientation; onConfigurationChanged only acts when the new orientation differs
     * from it, and onCreate and onNewIntent refresh it.
     */
    private int mCurrentOrientation = 0;
    /**
     * Action and MIME type for the MMS filter built in registerforReceivers.
     */
    private static final String MMS_RECEIVED = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    private static final String MIME_TYPE = "application/vnd.wap.mms-message";

    /**
     * Once the player is prepared, waits 300 ms and then seeks to the left thumb, so the first
     * frame shown is the start of the selection. The runnable checks mPreview again because it
     * runs later.
     */
    private MediaPlayer.OnPreparedListener mPreviewPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mPreview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPreview != null) {
                        mPreview.seekTo(mTrimBarMgr.getLeftThumbPosition());
                    }
                }
            }, 300);
        }
    };
    /**
     * Static, so it is shared across screens and keeps growing for the life of the process;
     * onMediaScanningCompleted uses it to give each export a later date taken.
     */
    static int exportCount = 1;
    /**
     * An incoming SMS cancels any export in progress through the shared resize object; other
     * actions and null intents are ignored.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent == null) || ((intent.getAction())==null)){
                return;
            }
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") == true) {
                if (VPTrimApp.gResize != null && VPTrimApp.gResize.isResizeRunning()) {
                    VPTrimApp.gResize.onResizeProgressCancelled();
                }
            }
        }
    };
    /**
     * Does for MMS pushes matching MMS_RECEIVED what smsReceiver does for SMS: a running export is
     * cancelled.
     */
    private BroadcastReceiver mmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent == null) || (intent.getAction())==null){
                return;
            }
            if (intent.getAction().equals(MMS_RECEIVED) == true) {
                if (VPTrimApp.gResize != null && VPTrimApp.gResize.isResizeRunning()) {
                    VPTrimApp.gResize.onResizeProgressCancelled();
                }
            }
        }
    };
    /**
     * Stops the preview when storage is unmounted, ejected or removed, or the media scanner
     * starts. It does nothing when the preview is absent or not playing.
     */
    private BroadcastReceiver mGlobalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (mPreview == null || !mPreview.isPlaying()) {
                return;
            }

            final String action = intent.getAction();
            if ((action != null)
                    && (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_EJECT)
                    || action.equals(Intent.ACTION_MEDIA_REMOVED) || action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED))) {
                mPreview.stop();
            }

        }
    };

    /**
     * Call state is ignored while an export runs. Ringing remembers whether playback was active,
     * pauses, shows the play button and a toast. Idle resumes from the seek bar position only if
     * the ringing state interrupted active playback.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (VPTrimApp.gResize != null && VPTrimApp.gResize.isResizeRunning()) {
                return;
            }
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (!mIsPaused) {
                    playFlagCall = true;
                }
                onPreviewPause(false, false);
                mPlayPause.setVisibility(View.VISIBLE);
                Toast.makeText(TrimActivity.this, R.string.SS_UNABLE_TO_PLAY_DURING_CALL, Toast.LENGTH_SHORT).show();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (playFlagCall) {
                    mIsPaused = false;
                    mPlayPause.setVisibility(View.GONE);
                    if (mPreview != null) {
                        mPreview.resume(mTrimBarMgr.getSeekBarPosition());
                    }
                    playFlagCall = false;
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                AppLifeCycleHandler.isApplicationInForeground();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Static and holding the screen weakly, so queued messages, including the delayed
     * MSG_FINISH_ACTIVITY, do not keep a finished screen alive; a message that arrives after
     * collection is dropped.
     */
    private static class MyTrimHandler extends Handler {
        private final WeakReference<TrimActivity> myTrimActivity;

        MyTrimHandler(TrimActivity trimActivity) {
            myTrimActivity = new WeakReference<TrimActivity>(trimActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TrimActivity activity = myTrimActivity.get();
            if (activity == null) {
                Trace.d(Trace.Tag.ML, "mTrim is null");
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    // The counters are inherited statics that onCreate resets to 0;
                    // mTrimCountPlayer only grows while the inherited btnTrimEvent is set.
                    if (btnTrimEvent) {
                        mTrimCountPlayer++;
                    }
                    mTrimCount++;
                    Trace.d("cannotplay", "At showToast mTrimCount:" + mTrimCount);
                    // The output name comes from resizeElem, which save() filled before starting
                    // the export.
                    String outputFilePath = activity.resizeElem.getResizeOutputFilename();
                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.DREAM_VIDEO_SAVED_IN_PS_TPOP, outputFilePath), Toast.LENGTH_LONG).show();
                    activity.isExportDialog = false;
                    // Only a paused preview is re-seeked, so its still frame matches the seek bar;
                    // a playing preview is left as it is.
                    if (activity.mPreview != null) {
                        if (activity.mIsPaused)
                            activity.mPreview.seekTo(activity.mTrimBarMgr.getSeekBarPosition());
                    }
                    String outputFile = activity.resizeElem.getResizeOutputFilename();
                    Trace.d("outputFile", "file name:" + outputFile);
                    Trace.d(Trace.Tag.ML, "TrimActivity, MSG_SHOW_TOAST, inputFilePath: " + activity.inputFilePath);
                    // Reads the XYZ value and creation time from the source after
                    // SDCardUtils.changePathFromStorageToMnt converts the path. On IOException
                    // they stay null and 0, and the metadata below is still written with those
                    // values.
                    String xyzval = null;
                    try {
                        xyzval = SphericalMetaDataTool.getXYZValue(SDCardUtils.changePathFromStorageToMnt(activity.inputFilePath));
                    } catch (IOException e) {
                        Trace.e("handleMessage IOexception when getXYZvalue", e);
                    }
                    Trace.d(Trace.Tag.ML, "TrimActivity, MSG_SHOW_TOAST, xyzValue: " + xyzval);
                    long creationTime = 0;
                    try {
                        creationTime = SphericalMetaDataTool.getCreationTime(SDCardUtils.changePathFromStorageToMnt(activity.inputFilePath));
                    } catch (IOException e) {
                        Trace.e("handleMessage IOexception when get creation time", e);
                    }
                    XmpUtil.meta_to_free(outputFile);

                    String modellName;
                    Trace.d("vdis meta meta write");
                    // lensVal is 2 only for sources exactly twice as wide as tall (set in
                    // callTrim). Those sources get the user metadata block with stitching
                    // software, projection type and the 40-int info block; all others get the m360
                    // metadata. Failures in either branch are only logged.
                    if (activity.lensVal != 2) {

                        try {
                            modellName = SphericalMetaDataTool.getModelName(activity.inputFilePath);
                            SphericalMetaDataTool.writem360Metadata(outputFile, 0, xyzval, creationTime, modellName);
                        } catch (Exception e) {
                            Trace.d("meta", "Metadata write operation failed!");
                            Trace.e(e);
                        }
                    } else {

                        String projectionType = activity.getResources().getString(R.string.projection_type);
                        // The stitching software string is the resource text followed by a space
                        // and the CMInfo version text.
                        String stitchingSoftware = activity.getResources().getString(R.string.stitching_software) + " " + CMInfo.getInstance().GetVersionInfo();
                        try {
                            modellName = SphericalMetaDataTool.getModelName(activity.inputFilePath);
                            // Only the first two of the 40 ints are filled: the source's VdisParam
                            // version and flag, or 1 and 0 when VideoMetaUtil finds no such info.
                            int[] metaDataInfo = new int[40];
                            VdisParam vdisInfo = VideoMetaUtil.getVdisInfo(activity.inputFilePath);
                            if (vdisInfo != null) {
                                metaDataInfo[0] = vdisInfo.getVersion();
                                metaDataInfo[1] = vdisInfo.getFlag();
                                Trace.d("vdis meta version:" + metaDataInfo[0] + "flag:" + metaDataInfo[1]);
                            } else {
                                metaDataInfo[0] = 1;
                                metaDataInfo[1] = 0;
                                Trace.d("vdis meta default version:" + metaDataInfo[0] + "flag:" + metaDataInfo[1]);
                            }
                            // 40 × 4 = 160 bytes. The IntBuffer is a view over the same bytes, in
                            // the ByteBuffer's default big-endian order, and writing through it
                            // leaves the ByteBuffer's own position at 0, so the whole block is
                            // passed on.
                            ByteBuffer byteBuffer = ByteBuffer.allocate(metaDataInfo.length * 4);
                            IntBuffer intBuffer = byteBuffer.asIntBuffer();
                            intBuffer.put(metaDataInfo);
                            SphericalMetaDataTool.writeUserMetadata(outputFile, true, true, stitchingSoftware, projectionType, xyzval, 180, creationTime, modellName, byteBuffer);

                        } catch (Exception e) {
                            Trace.d("meta", "Metadata write operation failed!");
                            Trace.e(e);
                        }
                    }

                    break;
                case MSG_FINISH_ACTIVITY:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Public so code outside this class can post the two message codes to this screen.
     */
    public final TrimActivity.MyTrimHandler handler = new TrimActivity.MyTrimHandler(this);

    /**
     * Export callbacks. Cancel and complete both rebuild the preview at the left thumb and wait
     * 500 ms on the calling thread before hiding the still frame. Complete then posts
     * MSG_SHOW_TOAST and removes DIALOG_RESIZE_PROGRESS. Failure closes the screen.
     */
    private class ResAdapter extends Resize.Adapter {
        @Override
        public void onResizeCancelled() {
            // Rebuilds the preview at the start of the selection. The sleep blocks whichever
            // thread delivers this callback for 500 ms before the still frame is hidden.
            resetMediaPreview();
            mPreview.seekTo(mTrimBarMgr.getLeftThumbPosition());
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Trace.e(e);
            }
            mPreview1.setVisibility(View.GONE);
        }

        @Override
        public void onResizeFailed() {
            finish();
        }

        @Override
        public void onResizeCompleted() {
            resetMediaPreview();
            mPreview.seekTo(mTrimBarMgr.getLeftThumbPosition());
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Trace.e(e);
            }
            mPreview1.setVisibility(View.GONE);
            // The toast handler reads resizeElem's output name and writes metadata into that file,
            // so it is posted only from the completed path, never from cancel or failure.
            handler.sendEmptyMessage(MSG_SHOW_TOAST);
            Trace.d("Trim", "Removing dialog. ");
            removeDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
        }

        @Override
        public void onMediaScanningCompleted(Uri uri) {
            // exportCount is incremented before use. With the initial value 1, the first export
            // stores mediaDateTaken + 2 × 500 = +1000 ms and the second +1500 ms, so each exported
            // file sorts after the source and after earlier exports.
            exportCount++;
            long tempMediaDateTaken = mediaDateTaken + (exportCount * 500L);
            ContentValues updateValues = new ContentValues();
            updateValues.put(GalleryColumns.KEY_DATE_TAKEN, tempMediaDateTaken);
            int rowsUpdated = getApplicationContext().getContentResolver().update(uri, updateValues, null, null);
            Trace.d("onScanCompleted() rowsUpdated : " + rowsUpdated + " mediaDateTaken: " + mediaDateTaken + " , New mediaDateTaken: " + tempMediaDateTaken);
            // Returns the scanned URI as RESULT_OK data and then closes; finish() may relaunch the
            // player screen first.
            Intent intent = new Intent();
            intent.setData(uri);
            TrimActivity.this.setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public AlertDialog getProgressDialog() {
            // Lets the resize service drive the dialog created for DIALOG_RESIZE_PROGRESS. The
            // value is null until onCreateDialog built that dialog while an export was running.
            return mProgress;
        }
    }

    /**
     * Maps a track x position to ms. The multiplication is done in long because xpos is long; with
     * total 60 000 ms, width 1000 px and x 250, the result is 60 000 × 250 / 1000 = 15 000 ms. A
     * zero mTimelineWidth would throw.
     */
    private long getTimeFromPos(long xpos) {
        return (mTotalDuration * xpos / mTimelineWidth);
    }

    /**
     * Clamps x, the window centre, so the window stays on the track. With width 1000 and window
     * 200, x = 50 becomes 100 and x = 950 becomes 900.
     */
    private void dragSelectWindow(long x) {
        if (x < mSelectBarWidth / 2) {
            x = mSelectBarWidth / 2;
        } else if (x > (mTimelineWidth - mSelectBarWidth / 2)) {
            x = (mTimelineWidth - mSelectBarWidth / 2);
        }

        // The yellow box's left edge is the bar margin plus the centre minus half the window. The
        // drag holder is placed on the box's right edge, centred on it, so it must be positioned
        // after the box.
        mYellowBox.setX(getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left) + x
                - (mSelectBarWidth / 2));
        mDragHolder.setX(mYellowBox.getX()
                + (mYellowBox.getWidth() - (mDragHolder.getWidth() / 2f)));

        // The manager receives the window's left edge in track pixels, not the centre.
        mTrimBarMgr.setSelectBarPosition(x - mSelectBarWidth / 2);
    }

    /**
     * Any touch first pauses playback. The raw screen x minus the bar margin gives the track
     * position. On down the view is only marked pressed; on move and up the window is dragged. The
     * start time is then derived and clamped to [0, total − window duration]; for example, total
     * 60 000 ms and window 10 000 ms cap it at 50 000 ms. Finally the preview seeks to the start
     * and both labels show start and end.
     */
    private View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mLastPlayedPos = -1;
            if (mPreview != null && mPreview.isPlaying()) {
                onPreviewPause(false, false);
            }
            int positionInPixels = (int) event.getRawX() - getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    dragSelectWindow(positionInPixels);
                    break;

                case MotionEvent.ACTION_UP:
                    dragSelectWindow(positionInPixels);
                    v.setPressed(false);
                    break;
            }
            mYellowBoxStartTime = getTimeFromPos(positionInPixels - mSelectBarWidth / 2);
            if (mYellowBoxStartTime < 0) {
                mYellowBoxStartTime = 0;
            }
            if (mYellowBoxStartTime > mTotalDuration - mSelectBarDuration) {
                mYellowBoxStartTime = mTotalDuration - mSelectBarDuration;
            }
            if (mPreview != null) {
                mPreview.seekTo(mYellowBoxStartTime);
            }
            mLeftText.setText(getTimeInText(mYellowBoxStartTime));
            Trace.d(
            "dfsdf", "robin completed on touch:"+ getTimeInText(mYellowBoxStartTime));


            mRightText.setText(getTimeInText(mYellowBoxStartTime + mSelectBarDuration));

            // Accessibility text built from both labels; every path that changes a label rebuilds
            // it so screen readers get the current range.
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
            return true;
        }
    };

    /**
     * Receives trim bar events from PreviewTimelineView. Each handler keeps the preview frame on
     * the dragged position and refreshes the labels and the accessibility description, so mPreview
     * must not be null while the bar is in use.
     */
    private class BarEventHandler implements PreviewTimelineView.EventCallback {

        @Override
        public void onLeftThumbDown(PreviewTimelineView source, long thumbPos) {

            // The left label resets to 0 and the right label shows the thumb position. Pausing
            // after the seek keeps the frame still while the thumb is dragged.
            mPreview.seekTo(thumbPos);

            mLeftText.setText(getTimeInText(0));
            mRightText.setText(getTimeInText(thumbPos));
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
            mPreview.pause();
        }

        @Override
        public void onLeftThumbUp(PreviewTimelineView source, long thumbPos) {
            mPreview.seekTo(thumbPos);

            mLeftText.setText(getTimeInText(0));
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
        }

        @Override
        public void onLeftThumbMove(PreviewTimelineView source, long thumbPos, int offset) {
            mPreview.seekTo(thumbPos);
            // The left label shows the seek position relative to the left thumb, corrected by
            // offset. For example, seek 8000, left 5000 and offset 1000 show 00:00:02.
            mLeftText.setText(getTimeInText(mTrimBarMgr.getSeekBarPosition() - mTrimBarMgr.getLeftThumbPosition() - offset));
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
        }

        @Override
        public void onRightThumbDown(PreviewTimelineView source, long thumbPos) {
            mRightText.setText(getTimeInText(thumbPos));
            mLeftText.setText(getTimeInText(thumbPos));
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
            // Seeks back to the start of the selection rather than to the right thumb, then
            // pauses.
            mPreview.seekTo(mTrimBarMgr.getLeftThumbPosition());
            mPreview.pause();
        }

        @Override
        public void onRightThumbMove(PreviewTimelineView source, long thumbPos, long duration) {
            mPreview.seekTo(thumbPos);
            // The right label shows the duration value passed with the event rather than the
            // thumb's absolute time.
            mRightText.setText(getTimeInText(duration));
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
        }

        /**
         * Any touch on the bar marks the screen as edited and pauses playback. The still frame is
         * hidden and the play button shown only once thumbnail loading has reached state 2.
         */
        @Override
        public void onTouchDown() {
            isExportDialog = true;

            if (PreviewTimelineView.finishThumbnailLoading == 2) {
                mPreview1.setVisibility(View.GONE);
                mPlayPause.setVisibility(View.VISIBLE);
            }
            spookyBehaviorOfTrim = true;
            onPreviewPause(false, false);
        }

    }

    private boolean stopFetching = false;
    private Drawable frameDrawable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d("para", "robin oncreate");
        // Export counters start at 0 for this screen; MSG_SHOW_TOAST increments them after each
        // successful export.
        BaseGalleryActivity.mTrimCount = 0;
        BaseGalleryActivity.mTrimCountPlayer = 0;
        super.onCreate(savedInstanceState);
        isExportDialog = false;
        // Sets jump-cut rotation on the window attributes before any content is inflated.
        stopRotationAnimation();
        mCurrentOrientation = getResources().getConfiguration().orientation;
        _instance = new WeakReference<TrimActivity>(this);
        // Restores the positions saved by onSaveInstanceState; a fresh start keeps all three at
        // -1.
        if (savedInstanceState != null) {
            startPosTrim = savedInstanceState.getInt("startPos");
            endPosTrim = savedInstanceState.getInt("endPos");
            seekPosTrim = savedInstanceState.getInt("seekPos");
        }
        // Thumbnail loading state kept in a static: 0 while loading, 1 when a rotation interrupted
        // loading, 2 when done. It is set to 0 before fetchThumbnails starts.
        PreviewTimelineView.finishThumbnailLoading = 0;

        final Intent intent = getIntent();
        isCallFromMediaPlayer = intent.getBooleanExtra("from_media_player", false);
        try {
            // callTrim may call finish() and return early, yet creation carries on: the views are
            // still built and the receivers registered, and onDestroy unregisters them later.
            callTrim(intent);
        } catch (IOException e1) {
            Trace.e(e1);
        }
        // The order matters: setVideoView inflates the layout, prepareUI finds the controls in it,
        // and setTimeline changes the layout of mLeftText and mRightText, which prepareUI
        // assigned.
        setVideoView();
        prepareUI();
        setTimeline(false);
        registerforReceivers();
        // Only a restored state has a seek position that differs from the left thumb; in that case
        // the seek bar and left label are put back.
        if (seekPosTrim != startPosTrim) {
            mTrimBarMgr.setSeekBarPosition(seekPosTrim);
            mTrimBarMgr.showSeekbar(true);
            mLeftText.setText(getTimeInText(seekPosTrim));
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
            Trace.d(
                    "sfsdf", "robin completed on create:"+ getTimeInText(seekPosTrim));


        }
        if (mPreview != null) {
            mPreview.onOrientationChanged();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Positions are saved in ms, and onCreate reads them back under the same keys.
        outState.putInt("startPos", mTrimBarMgr.getLeftThumbPosition());
        outState.putInt("endPos", mTrimBarMgr.getRightThumbPosition());
        outState.putInt("seekPos", mTrimBarMgr.getSeekBarPosition());
        Trace.d("aaa", "robin saving " + mTrimBarMgr.getRightThumbPosition() + " " + mTrimBarMgr.getSeekBarPosition());
        outState.putBoolean("mediaPlayerPlaying", !orientationPlayPaused);
    }

    private static final String URI = "uri";

    private void callTrim(final Intent intent) throws IOException {
        // The export size limit starts at Integer.MAX_VALUE, and createResizeElement passes it on
        // as the maximum size.
        mOutputSize = Integer.MAX_VALUE;
        OUTPUT_PATH = intent.getStringExtra("VIDEO_OUTPUT_PATH");
        checkForSupport(intent);
        if (isFinishing()) {
            // checkForSupport refused the file (unreadable, under 2 s or too large); nothing to read
            return;
        }
        try {
            // The export target starts with the source size, and save() overwrites it when another
            // size is chosen. Any exception here, including one from a null mResolution, is only
            // logged.
            mResolutionForResize = new ResolutionData();
            mResolutionForResize.width = mResolution.width;
            mResolutionForResize.height = mResolution.height;
            setResolutionDataForResize();
        } catch (Exception e) {
            Trace.e(e);
        }
        // The URI is read again here, after checkForSupport already read it, because inputFilePath
        // is resolved from it separately.
        mVideoUri = (Uri) intent.getParcelableExtra(URI);

        this.inputFilePath = getVEEditFilePath(mVideoUri);
        Trace.d(Trace.Tag.MEDIA_VIEWER, "TrimActivity, callTrim, inputFilePath = " + inputFilePath + ", mVideoUri = " + mVideoUri);
        if (this.inputFilePath == null) {
            Trace.d(Trace.Tag.MEDIA_VIEWER, "TrimActivity, callTrim, inputFilePath = null need finish activity");
            Toast.makeText(this,
                    getResources().getString(R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Selects the video track so its format can be read. The extractor is kept in a field
        // until onDestroy releases it.
        mVideoExtractor = PriCodecsHelper.createExtractor(inputFilePath); //MediaExtractor
        int indexOfVideo = PriCodecsHelper.getAndSelectVideoTrackIndex(mVideoExtractor);
        MediaFormat formatVal = mVideoExtractor.getTrackFormat(indexOfVideo);
        int frameRate = 0;
        // KEY_FRAME_RATE is optional in a MediaFormat and getInteger throws when it is absent, so
        // sourceFrameRate then stays 0.
        try {
            frameRate = formatVal.getInteger(MediaFormat.KEY_FRAME_RATE);
            Trace.d("frameRate", "input frameRate:" + frameRate);
            sourceFrameRate = frameRate;
        } catch (Exception e) {
            Trace.d("frameRate", "Not found");
        }
        // The retriever is released in finally, so it is freed even when the bitrate key is
        // missing or does not parse.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputFilePath);
            tmpBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            bitRateVal = Integer.parseInt(tmpBitrate);
            Trace.d("bitRateVal", "input bitrate: " + bitRateVal);
        } catch (Exception e) {
            Trace.d("bitrate", "Not found: " + e.getMessage());
            Trace.e(e);
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }
        // lensVal is 2 when the width is exactly twice the height (3840 × 1920 gives 2) and 1
        // otherwise (1920 × 1080 gives 1). It picks the metadata kind after export and is passed
        // to the save dialogs.
        if (mResolution.height * 2 != mResolution.width) {
            lensVal = 1;
        } else if (mResolution.height * 2 == mResolution.width) {
            lensVal = 2;
        } else {
            lensVal = -1;
        }

        Trace.d("vidwid", "width:" + mResolutionForResize.width + "height:" + mResolutionForResize.height);

        // Both sizes are equal at this point, because mResolutionForResize was just copied from
        // mResolution.
        isRewriteMode = PriEncodeVideo.askRewritable(mVideoPath, mResolution.width, mResolution.height, mResolutionForResize.width,
                mResolutionForResize.height);
        Trace.d("Rewrite Mode: " + isRewriteMode);
    }

    /**
     * Sets mVideoPath, mTotalDuration and mResolution, which the rest of the screen relies on. It
     * shows a toast and finishes when the URI maps to no path, the format is unsupported, the
     * video is shorter than 2000 ms, or the size exceeds 4096 × 2048; oversized input gets a
     * resolution toast first. Exceptions are only logged and leave the decision as it stood.
     */
    private void checkForSupport(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            boolean checkVideoIsSupportedVODecoder = true;
            try {
                mVideoUri = (Uri) intent.getParcelableExtra(URI);
                String filePath = getVEEditFilePath(mVideoUri);
                if (filePath == null) {
                    checkVideoIsSupportedVODecoder = false;
                } else {
                    mVideoPath = filePath;
                    // The duration is narrowed to an int number of ms; it is the range the trim
                    // bar and all time maths use.
                    mTotalDuration = (int) Utils.getVideoDurationByPath(mVideoPath);
                    mResolution = Utils.getVideoResolutionFromURI(mVideoPath);
                }
                if (!Utils.isSupportedFormat(mVideoPath)) {
                    checkVideoIsSupportedVODecoder = false;
                }
                if (mTotalDuration < 2000) {
                    checkVideoIsSupportedVODecoder = false;
                }
                if (mResolution != null) {
                    if (mResolution.width > 4096 || mResolution.height > 2048) {
                        Toast.makeText(this, getResources().getString(R.string.SS_UNSUPPORTED_RESOLUTION), Toast.LENGTH_SHORT).show();
                        checkVideoIsSupportedVODecoder = false;
                    }
                }
            } catch (Exception e) {
                Trace.e(e);
            }
            if (!checkVideoIsSupportedVODecoder) {
                Toast.makeText(this,
                        getResources().getString(R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Hides the action bar, finds the controls and attaches the click listeners. The drag window
     * stays hidden with its touch listeners cleared, so the range is picked only with the trim bar
     * thumbs.
     */
    private void prepareUI() {
        mActionBar = getActionBar();
        mActionBar.hide();

        mPlayPause = (ImageView) findViewById(R.id.btnPreview);
        VoiceAssistantUtil.set(getApplicationContext(), mPlayPause, R.string.TS_PLAY_SK);
        mYellowBox = (ImageView) findViewById(R.id.yellow_box);
        mDragHolder = (ImageView) findViewById(R.id.drag_holder);
        mLeftText = (TextView) findViewById(R.id.leftTime);
        mRightText = (TextView) findViewById(R.id.rightTime);
        trimBarView = findViewById(R.id.trimBarView);
        mExport = (TextView) findViewById(R.id.btn_export);
        TextUtil.applyUpToLargeTextLevel(getApplicationContext(), mExport);
        mBack = (ImageView) findViewById(R.id.btn_back_trim);
        findViewById(R.id.btn_export).setFocusable(true);
        TextUtil.applyUpToLargeTextLevel(getApplicationContext(), mExport);
        findViewById(R.id.btn_back_trim).setFocusable(true);

        mPlayPause.setOnClickListener(mClickListener);
        mExport.setOnClickListener(mClickListenerExport);
        mBack.setOnClickListener(mClickListenerBack);
        mYellowBox.setVisibility(View.GONE);
        mDragHolder.setVisibility(View.GONE);
        mDragHolder.setOnTouchListener(null);
        mYellowBox.setOnTouchListener(null);

        mLeftText.setText(getTimeInText(0));
        trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                mLeftText.getText(), mRightText.getText()));
        Trace.d( "robin completed prepareUI:"+getTimeInText(0));

    }

    /**
     * The storage filter needs the file data scheme, because an IntentFilter without a scheme does
     * not match these media broadcasts, which carry a file URI. Call state listening is registered
     * here, again in onResume, and switched off in onDestroy.
     */
    private void registerforReceivers() {

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        iFilter.addDataScheme("file");
        registerReceiver(mGlobalBroadcastReceiver, iFilter);

        IntentFilter filterSms = new IntentFilter();
        filterSms.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filterSms);
        IntentFilter filterMms = new IntentFilter(MMS_RECEIVED);
        try {
            filterMms.addDataType(MIME_TYPE);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Trace.e(e);
        }
        TelephonyUtil.listen(getApplicationContext(), phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerReceiver(mmsReceiver, filterMms);
    }

    /**
     * Puts fixed codec type codes on the export target; createResizeElement copies them into the
     * export element.
     */
    private void setResolutionDataForResize() {
        mResolutionForResize.videoCodecType = 4;
        mResolutionForResize.audioCodecType = 2;
        Trace.d(
                "setResolutionDataForResize: " +
                        mResolutionForResize.videoCodecType + " " +
                        mResolutionForResize.audioCodecType);

    }

    /**
     * Builds the export description for the whole file: start 0, end at the retriever's duration,
     * size limit mOutputSize, target size and codecs from mResolutionForResize, and the next free
     * name under OUTPUT_PATH. save() later replaces start, end and name with the selection. The
     * retriever is released before the element is built.
     */
    private ShareviaObj createResizeElement(String uri) {
        MediaMetadataRetriever retriever = Utils.getRetrieverForSource(uri);
        int videoDuration = Utils.getVideoDuration(retriever, uri);
        boolean is360Video = Utils.isUHDVideo(retriever);
        Utils.releaseRetriever(retriever);

        ShareviaObj elem = new ShareviaObj();
        elem.setOutputFileSize(mOutputSize);
        elem.setResizeWidth(mResolutionForResize.width);
        elem.setResizeHeight(mResolutionForResize.height);
        elem.setResizeInputFilename(uri);
        elem.setResizeOutputFilename(Utils.getNextAvailableName(uri, OUTPUT_PATH));
        elem.setResizeStartTime(0);
        elem.setResizeEndTime(videoDuration);
        elem.setResizemaxSize((int) mOutputSize);
        elem.setResizeVideoCodec(mResolutionForResize.videoCodecType);
        elem.setResizeAudioCodec(mResolutionForResize.audioCodecType);
        elem.setFlagForUHDVideo(is360Video);
        return elem;
    }

    @SuppressLint("NewApi")
    private void stopRotationAnimation() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        window.setAttributes(lp);
    }

    /**
     * Inflates the layout and wires the preview: touches go to the gesture detector, and prepare
     * and playback events go to mPreviewPreparedListener and mPreviewListener. createMediaPlayer
     * runs before prepareVideo so a player exists when the data URI is set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setVideoView() {
        Trace.d("AAA", "robin set video view");
        setContentView(R.layout.activity_trim);
        mPreview = (VideoFilePreview) findViewById(R.id.previewframe);
        if (mPreview != null) {
            mPreview.setOnTouchListener(this);
        }
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
        mPreview1 = (ImageView) findViewById(R.id.previewframe1);
        mPreview1.setVisibility(View.GONE);
        if (mPreview != null) {
            mPreview.setOnPreparedListener(mPreviewPreparedListener);
            mPreview.setAdapter(mPreviewListener);
            mPreview.createMediaPlayer();
        }
        prepareVideo();

        if (mPreview != null) {
            mPreview.seekTo(seekPosTrim);
        }
        // While an export runs, the preview is told not to play after orientation handling;
        // otherwise orientationChangePlay(true) is passed.
        if (mPreview != null && VPTrimApp.gResize.isResizeRunning()) {

            mPreview.orientationChangePlay(false);
        } else if (mPreview != null) {
            mPreview.orientationChangePlay(true);
        }
        if (mPreview != null) {
            mPreview.orientationChanged(seekPosTrim);
            mPreview.seekTo(0);
        }

    }

    /**
     * Sizes the trim bar and the two labels from dimension resources, sets up the manager over the
     * whole video with the seek at 0, shows the full range in the labels, puts the preview on the
     * left thumb, and starts thumbnail loading.
     */
    private void setTimeline(boolean isResize) {
        mPreviewTimeline = (PreviewTimelineView) findViewById(R.id.trimBarView);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTimelineWidth = getResources().getDisplayMetrics().widthPixels
                    - getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left_photoring) * 2; 
        } else {
            mTimelineWidth = getResources().getDisplayMetrics().heightPixels
                    - getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left_photoring) * 2; 
        }

        mTimelineWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left_photoring) * 2; 
        mPreviewTimeline.setBackgroundResource(R.color.video_editor_transparent);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mPreviewTimeline.getLayoutParams();
        lp1.height = getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_height_photoring);
        lp1.leftMargin = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_photoring);
        lp1.rightMargin = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_photoring);
        mPreviewTimeline.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mLeftText.getLayoutParams();
        lp2.bottomMargin = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_trim_text_margin_bottom_photoring);
        lp2.leftMargin = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left_photoring);
        mLeftText.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mRightText.getLayoutParams();
        lp3.bottomMargin = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_trim_text_margin_bottom_photoring);
        lp3.rightMargin = getResources()
                .getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_right_photoring);
        mRightText.setLayoutParams(lp3);

        // The arguments follow the order used in onConfigurationChanged: left thumb, right thumb
        // and seek position, then 0 and the total duration.
        mTrimBarMgr = mPreviewTimeline
                .init(0, mTotalDuration, 0, 0, mTotalDuration, new BarEventHandler());

        mLeftText.setText(getTimeInText(0));
        Trace.d("robin completed settimeline:" +mTotalDuration); 
        mRightText.setText(getTimeInText(mTotalDuration));
        trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                mLeftText.getText(), mRightText.getText()));
        if (mPreview != null) {
            mPreview.seekTo(mTrimBarMgr.getLeftThumbPosition());
        }

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The timeline gets the current screen height; onConfigurationChanged passes it again
        // after each rotation.
        mPreviewTimeline.setScreenHeight(screenHeight);
        Trace.d("aaa", "robin fetch3");
        fetchThumbnails();

    }

    /**
     * Refreshes the trim bar and overlays a still frame, then rebuilds the player in one of three
     * ways depending on whether this is the first resume and whether an export is running. Headset
     * and call listening are registered at the end each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Trace.d("seq", "TrimActivity->onResume");
        mPreviewTimeline.adjustRightThumb();
        // If a dialog text field exists, the soft keyboard is shown for it after 100 ms.
        if (DialogUtils.etext != null) {
            DialogUtils.etext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(DialogUtils.etext, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }

        // Grabs the frame at the seek bar position as a still; getFrameAtTime takes microseconds,
        // so the ms value is multiplied by 1000. The still covers the preview until a tap,
        // playback start or export end hides it.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mVideoPath);
        Bitmap image = retriever.getFrameAtTime(mTrimBarMgr.getSeekBarPosition() * 1000L);
        try { retriever.release(); } catch (java.io.IOException ignored) { }
        mPreview1.setImageBitmap(image);
        // Applies only to landscape-shaped sources that are not exactly 2:1: the still is
        // stretched in landscape and fitted with borders in portrait.
        if (mResolution.height < mResolution.width && mResolution.height * 2 != mResolution.width) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPreview1.setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mPreview1.setScaleType(ImageView.ScaleType.FIT_CENTER);

            }

        }
        mPreview1.setVisibility(View.VISIBLE);

        if (mPreview != null) {
            mPreview.setAdapter(mPreviewListener);
        }

        // Tells myRunnable to take its next position from the seek bar once instead of from the
        // player, then clear the flag.
        PreviewTimelineView.onResumeAnomaly = true;

        mLeftText.setText(getTimeInText(mTrimBarMgr.getSeekBarPosition() - mTrimBarMgr.getLeftThumbPosition()));
        Trace.d("lefttime", "Time ->"+ "seek:" + mTrimBarMgr.getSeekBarPosition() + " " + "left:" + mTrimBarMgr.getLeftThumbPosition());

        mRightText.setText(getTimeInText(mTrimBarMgr.getRightThumbPosition()));
        trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                mLeftText.getText(), mRightText.getText()));

        Trace.d("aas", "robin on resume creating");


        // First resume: builds resizeElem for the file and prepares the player. During an export:
        // the preview is reset and kept idle. Otherwise: the player is rebuilt at the saved seek
        // position and playback resumes only if playOnResume is set.
        if (resizeElem == null) {
            Trace.d("aas", "robin on resume creating 0");
            resizeElem = createResizeElement(mVideoPath);
            prepareVideo();
        } else if (VPTrimApp.gResize != null && VPTrimApp.gResize.isResizeRunning()) {
            Trace.d("aas", "robin on resume creating 1");
            if (mPreview != null) {
                mPreview.playOnResume = false;
                mPreview.reset();
            }

        } else {
            Trace.d("aas", "robin on resume creating " + mTrimBarMgr.getSeekBarPosition());
            if (mPreview != null) {
                mPreview.createMediaPlayer();
                mPreview.orientationChangePlay(false);
                mPreview.orientationChanged(mTrimBarMgr.getSeekBarPosition());
            }

            mLeftText.setText(getTimeInText(mTrimBarMgr.getSeekBarPosition() - mTrimBarMgr.getLeftThumbPosition()));
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
            prepareVideo();
            // Blocks the main thread for 500 ms between preparing the player and seeking it.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Trace.e(e);
            }
            if (mPreview != null) {
                mPreview.seekTo(mTrimBarMgr.getSeekBarPosition());
            }

            if (mPreview != null && mPreview.playOnResume) {
                mIsPaused = false;
                mPlayPause.setVisibility(View.GONE);
                // Resuming here only starts seek bar updates and hides the play button; playback
                // itself is left to the preview's own resume handling.
                startSeekbarUpdate();
            }


        }
        if (mPreview != null) {
            mPreview.registerForHeadSetUnplugged();
        }
        TelephonyUtil.listen(getApplicationContext(), phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Outside an export, playback pauses and seek bar updates stop. The preview is always stopped,
     * detached from mPreviewListener so its callbacks no longer reach this screen, reset and
     * unregistered from headset events; onResume re-attaches the adapter.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mPreview != null) {
            Trace.d("gms:", " mIsPaused:" + mIsPaused + " mPreview.playOnResume" + mPreview.playOnResume);
            mPreview.playOnResume = !mIsPaused;
            mPreview.playOnResume = false;
        }
        if (VPTrimApp.gResize != null && !VPTrimApp.gResize.isResizeRunning()) {
            onPreviewPause(false, false);
            removeCallbacks();
        }
        if (mPreview != null) {
            Trace.d("AAA", "robin on pause ");
            mPreview.stop();
            mPreview.setAdapter(null);
            mPlayPause.setVisibility(View.VISIBLE);
            mPreview.reset();
            mPreview.unRegisterForHeadSetUnplugged();
        }


    }

    private int lensVal;
    private int sourceFrameRate;

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Selection length in whole seconds, rounded up: (right − left + 999) / 1000, so 1001 ms
        // gives 2 and 3000 ms gives 3.
        long duration = (mTrimBarMgr.getRightThumbPosition() - mTrimBarMgr.getLeftThumbPosition() + 999) / 1000;

        switch (id) {

            case DialogUtils.DIALOG_PROJECT_SAVE: { // trim dialog

                Trace.d("outputsize", "bitrate:" + tmpBitrate + " duration:" + duration);
                Dialog trimDialog = DialogUtils.createTrimDialog(this, mVideoPath, false, bitRateVal,
                        duration, lensVal,sourceFrameRate );
                trimDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return trimDialog;
            }
            case DialogUtils.DIALOG_RESIZE_PROGRESS: {
                // mProgress is replaced only while an export runs; otherwise the earlier dialog is
                // returned, which can be null.
                if (VPTrimApp.gResize.isResizeRunning()) {
                    mProgress = DialogUtils.createResizeProgressDialog(this, VPTrimApp.gResize);
                }
                return mProgress;
            }
            case DialogUtils.DIALOG_BACK_PRESSED: {
                Dialog backPressDialog = DialogUtils.createBackPressedDialog(this, mVideoPath, true, bitRateVal,
                        duration, lensVal, sourceFrameRate);
                backPressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return backPressDialog;
            }
            default:
                return null;
        }
    }

    /**
     * Back always pauses, and asks for confirmation with DIALOG_BACK_PRESSED only after the trim
     * bar has been touched. Escape always asks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onPreviewPause(false, false);
                if (isExportDialog)
                    showDialog(DialogUtils.DIALOG_BACK_PRESSED);
                else {
                    finish();
                }
                return true;
            case KeyEvent.KEYCODE_ESCAPE:
                showDialog(DialogUtils.DIALOG_BACK_PRESSED);
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets the canceled result and lets MyTrimHandler finish the screen after 500 ms instead of at
     * once.
     */
    private void cancel() {
        setResult(RESULT_CANCELED);
        handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
    }

    /**
     * Formats ms as hh:mm:ss with two-digit fields and a trailing space, using the default
     * locale's digits. For example, 3 725 000 ms gives 3725 s, seconds 05, then 62 min giving
     * minutes 02 and hours 01, so the text is "01:02:05 ".
     */
    public static String getTimeInText(long time) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumIntegerDigits(2);
        StringBuilder sb = new StringBuilder();
        time /= 1000;
        sb.append(formatter.format(time % 60));   // second
        time /= 60;
        sb.insert(0, formatter.format(time % 60) + ":");    // minute
        sb.insert(0, formatter.format(time / 60) + ":");    // hour

        sb.append(" ");    //postfix
        return sb.toString();
    }



    /**
     * Toggles playback. Starting happens only once the preview's surface has changed; until then
     * the tap only hides the still frame.
     */
    private ImageView.OnClickListener mClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPreview.isPlaying()) {
                onPreviewPause(false, false);
            } else {
                Trace.d("testresume");
                mPreview1.setVisibility(View.GONE);
                if (mPreview.surfaceChanged) {
                    onPreviewPause(true, false);
                }
            }
        }
    };
    /**
     * Always pauses first. When the window duration equals the total duration, nothing further
     * happens; otherwise it confirms with DIALOG_BACK_PRESSED after an edit, or closes directly.
     */
    private ImageView.OnClickListener mClickListenerBack = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPreviewPause(false, false);

            if (mTotalDuration == mSelectBarDuration) {
                return;
            } else {
                if (isExportDialog)
                    showDialog(DialogUtils.DIALOG_BACK_PRESSED);
                else
                    finish();
            }
        }
    };
    private ImageView.OnClickListener mClickListenerExport = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback is paused and the play button shown before the save dialog opens, so the
            // screen is idle while the name and size are chosen.
            onPreviewPause(false, false);
            if (mPlayPause != null && mPlayPause.getVisibility() == View.GONE) {
                mPlayPause.setVisibility(View.VISIBLE);
            }
            // DIALOG_PROJECT_SAVE leads to save().
            showDialog(DialogUtils.DIALOG_PROJECT_SAVE);
        }
    };

    /**
     * Refreshes the labels for the paused state. It is skipped while finishing or when the app is
     * in the background. resetPos chooses the drag window start time instead of the player
     * position for the left label.
     */
    private void initPausedScreen(boolean resetPos) {
        if (isFinishing()) {
            return;
        }
        if (!AppLifeCycleHandler.isApplicationInForeground()) {
            return;
        }
        try {
            Trace.d("cannotplay", "try--------initPausedScreen----");
            if (resetPos) {
                mLeftText.setText(getTimeInText(mYellowBoxStartTime));
            } else
                mLeftText.setText(getTimeInText(mPreview.getCurrentPosition()));
        } catch (Exception e) {
            Trace.d("cannotplay", "catch--------initPausedScreen----");
            mPreview.reset();
            prepareVideo();
            mLeftText.setText(getTimeInText(mYellowBoxStartTime));
        }
        mRightText.setText(getTimeInText(mTrimBarMgr.getRightThumbPosition()));
        trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                mLeftText.getText(), mRightText.getText()));
    }


    /**
     * With play true, starts playback from the seek bar position and marks the screen as playing
     * only if playback really started. With play false, pauses only when playing. In either case a
     * paused screen then refreshes its labels through initPausedScreen.
     */
    private void onPreviewPause(boolean play, boolean resetPos) {
        if (mPreview != null) {
            Trace.d( "gms1", "alrighty then preview:"+mPreview);

            if (play) {

                Trace.d( "gms1", "alrighty then preview: (in if )"+mPreview);
                Trace.d("AAA", "onpreviewPause " + mTrimBarMgr.getSeekBarPosition());
                boolean isPlayStarted = mPreview.play(mTrimBarMgr.getSeekBarPosition(), false);
                Trace.d("cannotplay", "isPlayStarted:" + isPlayStarted);
                if (isPlayStarted) {
                    mIsPaused = false;
                    mPlayPause.setVisibility(View.GONE);
                }
            } else {
                if (!mIsPaused) {
                    mPreview.pause();
                    mIsPaused = true;
                }
            }
            if (mIsPaused) {

                initPausedScreen(resetPos);
                Trace.d("cannotplay", "cal initPausedScreen():");
            }
            Trace.d("cannotplay", "at onpreviewPause -> mTrimCount:" + mTrimCount + " mIsPaused:" + mIsPaused);

        }
    }

    /**
     * Playback events from the preview: playing shows the seek bar and starts updates, stopping
     * marks the screen paused, completion rewinds to the selection start, errors show the
     * unsupported dialog, and losing audio focus pauses.
     */
    private VideoFilePreview.Adapter mPreviewListener = new VideoFilePreview.Adapter() {
        @Override
        public void onPlayed() {
            mTrimBarMgr.showSeekbar(true);
            startSeekbarUpdate();
            Trace.d( "AAA", "robin played");
        }

        @Override
        public void onStopped() {
            mIsPaused = true;
            Trace.d("AAA", "robin stopped");
        }

        // Pauses, rewinds the player and the seek bar to the left thumb, shows the play button and
        // sets the left label to 0. myRunnable also calls this when playback reaches the right
        // thumb.
        @Override
        public void onCompleted() {
            mLastPlayedPos = -1;
            onPreviewPause(false, false);
            mPreview.seekTo(mTrimBarMgr.getLeftThumbPosition());
            mPlayPause.setVisibility(View.VISIBLE);

            mTrimBarMgr.setSeekBarPosition(mTrimBarMgr.getLeftThumbPosition());

            mLeftText.setText(getTimeInText(0));
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
            Trace.d( "AAA", "robin completed "+ getTimeInText(mTrimBarMgr.getLeftThumbPosition()));

        }

        @Override
        public void onError() {
            if (isFinishing()) {
                return;
            }

            // A finishing screen ignores errors; otherwise the dialog's OK button closes the
            // screen.
            mLastPlayedPos = -1;
            showUnsupportedFormatDialog();

        }

        @Override
        public void onAudioFocusLost() {
            // resetPos true puts the drag window start time in the left label instead of the
            // player position.
            onPreviewPause(false, true);
            Trace.d("AAA", "robin audio");

        }


    };


    /**
     * Resets the player, sets the data URI again, clears mLastPlayedPos and refreshes the labels
     * as paused with the drag window start time.
     */
    private void resetMediaPreview() {
        mPreview.reset();
        prepareVideo();
        mLastPlayedPos = -1;
        onPreviewPause(false, true);
    }


    /**
     * Starts the export of the selection. The frame at 0 is shown as a still while the preview is
     * stopped, reset and disabled for 500 ms. resizeElem gets the thumb range, the name
     * OUTPUT_PATH + outputfilename + ".mp4" and the chosen bitrate. isResize 0 keeps the target
     * size; any other value applies newWidth and newHeight and asks the rewrite question again. If
     * the service refuses to start, the preview is rebuilt at the current seek position.
     */
    public void save(String outputfilename, int isResize, int newWidth, int newHeight, int selectedBitrate) {


        GsimManager.getInst().process(GsimFeatureId.Feature_Export_After_Trim_DETAIL_VIEW, getApplicationContext());
        Trace.d("seq", "TrimActivity->save");


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mVideoPath);
        // getFrameAtTime takes microseconds, so 0 is the first frame.
        Bitmap bmp = retriever.getFrameAtTime(0);
        try { retriever.release(); } catch (java.io.IOException ignored) { }
        frameDrawable = new BitmapDrawable(getResources(), bmp);
        mPreview1.setImageBitmap(bmp);
        mPreview1.setVisibility(View.VISIBLE);
        mPreview.stop();
        mPreview.reset();
        mPreview.setEnabled(false);
        Trace.d("TrimActivity", "mPreview.setEnabled(false)");
        // The Handler is created on the calling thread's looper, which is the main thread when
        // save() is called from UI code, and the preview is re-enabled after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPreview.setEnabled(true);
                Trace.d("TrimActivity", "mPreview.setEnabled(true)");
            }
        }, 500);
        resizeElem.setResizeStartTime(mTrimBarMgr.getLeftThumbPosition());
        resizeElem.setResizeEndTime(mTrimBarMgr.getRightThumbPosition());
        resizeElem.setResizeOutputFilename(OUTPUT_PATH + outputfilename + ".mp4");
        resizeElem.setOutputBitRate(selectedBitrate);
        // The save dialog is removed rather than dismissed, so the next onCreateDialog rebuilds it
        // with the current selection length.
        removeDialog(DialogUtils.DIALOG_PROJECT_SAVE);
        try {
            if (isResize == 0) {
                Trace.d("AAA", "robin >> isRewriteMode:" + isRewriteMode);
                if (!VPTrimApp.gResize.startResizeService(TrimActivity.this, resizeElem, new ResAdapter(), isRewriteMode)) {
                    int currentSeek = mTrimBarMgr.getSeekBarPosition();
                    resetMediaPreview();
                    mPreview.seekTo(currentSeek);
                }
            } else {
                Trace.d("isRewriteMode", "isRewriteMode:" + isRewriteMode);
                mResolutionForResize.width = newWidth;
                mResolutionForResize.height = newHeight;
                resizeElem.setResizeWidth(mResolutionForResize.width);
                resizeElem.setResizeHeight(mResolutionForResize.height);
                isRewriteMode = PriEncodeVideo.askRewritable(resizeElem.getResizeInputFilename(), mResolution.width,
                        mResolution.height, mResolutionForResize.width, mResolutionForResize.height);
                if (!VPTrimApp.gResize.startResizeService(TrimActivity.this, resizeElem, new ResAdapter(), isRewriteMode)) {
                    int currentSeek = mTrimBarMgr.getSeekBarPosition();
                    resetMediaPreview();
                    mPreview.seekTo(currentSeek);
                }
            }
            // After starting the export, the screen counts as paused when the seek bar is at or
            // past the left thumb, and the seek bar then stays visible.
            mIsPaused = (mTrimBarMgr.getSeekBarPosition() >= mTrimBarMgr.getLeftThumbPosition());
            if (mIsPaused) {
                mTrimBarMgr.showSeekbar(true);
            }
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Starts another export from the fixed file path used below. mResolutionForResize becomes the
     * source resolution, so the rewrite check compares two equal sizes.
     */
    void trimAfterResize() {
        Trace.d("AAA", "trimafterresize");
        resizeElem.setResizeInputFilename("/storage/emulated/0/DCIM/Gear 360/pri.mp4");
        resizeElem.setResizeWidth(mResolutionForResize.width);
        resizeElem.setResizeHeight(mResolutionForResize.height);
        mResolution = mResolutionForResize;
        isRewriteMode = PriEncodeVideo.askRewritable("/storage/emulated/0/DCIM/Gear 360/pri.mp4", mResolution.width,
                mResolution.height, mResolutionForResize.width, mResolutionForResize.height);
        Trace.d("AAA", "robin + " + isRewriteMode);
        try {
            VPTrimApp.gResize.startResizeService(TrimActivity.this, resizeElem, new ResAdapter(), isRewriteMode);
        } catch (IOException e) {
            Trace.e(e);
        }

    }

    /**
     * Shows a modal alert whose only button closes the screen; it does nothing while the screen is
     * finishing.
     */
    private void showUnsupportedFormatDialog() {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.SS_CANNOT_PLAY_VIDEO_HEADER_ABB));
        builder.setMessage(getResources().getString(R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP));

        builder.setNeutralButton(getResources().getString(R.string.TS_OK_BUTTON_ABB5),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrimActivity.this.finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        Trace.d("cannotplay", "At showUnsupportedFormatDialog-> mTrimCount:" + mTrimCount);
    }

    /**
     * Moves the seek bar while playing and reposts itself on the preview. The interval is the
     * smaller of duration / 20 and 100 ms: 1000 ms gives 50 ms and 60 000 ms gives 100 ms. It
     * stops once mIsPaused is true.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            int periodicInterval;
            if ((mTotalDuration / 20) < 100) {
                periodicInterval = mTotalDuration / 20;
            } else {
                periodicInterval = 100;
            }
            if (mIsPaused) {

                return;
            }
            long currentPos = mPreview.getCurrentPosition();
            Trace.d("cannotplay", "currPos:" + currentPos);
            // Time left until the right thumb, capped at the interval. With right 9000, position
            // 8950 and interval 100, it waits 50 ms. At zero or below, playback counts as
            // complete.
            long sleep_time = mTrimBarMgr.getRightThumbPosition() - currentPos;   // calc sleep time.
            sleep_time = (sleep_time < periodicInterval) ? sleep_time : periodicInterval;
            if (sleep_time > 0) {
                mLastPlayedPos = currentPos;
                mPreview.postDelayed(myRunnable, sleep_time);
            } else {
                mPreviewListener.onCompleted();
            }
            // Positions before the left thumb are shown at the left thumb, so the left label never
            // goes negative.
            if (currentPos < mTrimBarMgr.getLeftThumbPosition()) {
                currentPos = mTrimBarMgr.getLeftThumbPosition();
            }
            // One-time override set in onResume: the first update after resuming keeps the seek
            // bar position instead of the player's.
            if (PreviewTimelineView.onResumeAnomaly) {
                Trace.d("current position", "seekbarposcur anomaly check" + currentPos + "  " + mTrimBarMgr.getSeekBarPosition());
                currentPos = mTrimBarMgr.getSeekBarPosition();
                PreviewTimelineView.onResumeAnomaly = false;
            }
            Trace.d("cannotplay", "Inside myrunnable currPos:" + currentPos);

            mTrimBarMgr.setSeekBarPosition(currentPos);
            long tempDuration = currentPos - mTrimBarMgr.getLeftThumbPosition();
            mLeftText.setText(getTimeInText(tempDuration));
            Trace.d(
            "sdfdf", "robin completed runnable1:"+ getTimeInText(currentPos));

            // Reaching the right thumb rewinds both the player and the seek bar to the selection
            // start and sets the left label to 0.
            if (currentPos >= mTrimBarMgr.getRightThumbPosition()) {
                mPreview.seekTo(mTrimBarMgr.getLeftThumbPosition());
                mTrimBarMgr.setSeekBarPosition(mTrimBarMgr.getLeftThumbPosition());
                mLeftText.setText(getTimeInText(0));
                Trace.d(
                        "sdfdf", "robin completed runnable2:"+ getTimeInText(mTrimBarMgr.getLeftThumbPosition()));
            }
            trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                    mLeftText.getText(), mRightText.getText()));
            Trace.d("sdfdf", "robin completed currPos:" + currentPos +  " right thumbPos:" + mTrimBarMgr.getRightThumbPosition());
            Trace.d(
                    "AAA", "robin :::: "+getTimeInText(currentPos));
        }
    };

    /**
     * The first update runs on the preview's message queue; myRunnable reposts itself from there.
     */
    private void startSeekbarUpdate() {
        mPreview.post(myRunnable);
    }

    /**
     * Removes any pending update so myRunnable stops; onPause calls it outside an export.
     */
    public void removeCallbacks() {
        if (mPreview != null && myRunnable != null) {
            mPreview.removeCallbacks(myRunnable);
        }
    }

    /**
     * Sets the data URI only when the preview exists and is not playing, so a playing preview is
     * never restarted by this call.
     */
    private void prepareVideo() {
        if (mPreview != null && !mPreview.isPlaying()) {
            mPreview.setVisibility(View.VISIBLE);
            mPreview.setDataUri(mVideoUri);
        }
    }

    private String getVEEditFilePath(Uri fileUri) {
        String filePath = null;

        if (fileUri != null && fileUri.toString().length() > 0) {
            final String action = fileUri.toString();
            Cursor c = null;
            if (action.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())
                    || action.startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString())) {
                c = Utils.getVideoFileInfoByUri(fileUri, this);
                if ((c != null) && (c.getCount() > 0)) {
                    c.moveToFirst();
                    filePath = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
                if (c != null) {
                    c.close();
                    c = null;
                }

            } else if (action.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                    || action.startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString())) {
                filePath = Utils.getImageFilePathByUri(fileUri, this);
            } else if (action.startsWith("file://")) {
                filePath = fileUri.getPath();
            } else {
                filePath = action;
            }

        }
        return filePath;
    }

    /**
     * A null intent closes the screen; otherwise only the orientation is refreshed and the new
     * intent's extras are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCurrentOrientation = getResources().getConfiguration().orientation;

        if (intent == null) {
            finish();
        }
    }

    /**
     * Clears the static instance, unregisters the three receivers (an IllegalArgumentException
     * from one not registered is only logged), stops a running export and its dialog, releases the
     * preview and extractor, and stops call state listening.
     */
    @Override
    protected void onDestroy() {
        _instance = null;
        mLastPlayedPos = -1;

        if (mGlobalBroadcastReceiver != null) {
            try {
                unregisterReceiver(mGlobalBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                Trace.e(e);
            }
        }

        if (smsReceiver != null) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException e) {
                Trace.e(e);
            }
        }
        if (mmsReceiver != null) {
            try {
                unregisterReceiver(mmsReceiver);
            } catch (IllegalArgumentException e) {
                Trace.e(e);
            }
        }
        // Stopping the export here means that leaving the screen ends an export still in progress.
        if (VPTrimApp.gResize.isResizeRunning()) {
            VPTrimApp.gResize.stopResize();

            if ((mProgress != null) && mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
        if (mPreview != null) {

            mPreview.unRegisterForHeadSetUnplugged();
            mPreview.release();
        }

        if (mVideoExtractor != null) {
            mVideoExtractor.release();
        }

        TelephonyUtil.listen(getApplicationContext(), phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Loads timeline thumbnails one frame per message on the timeline's queue, so the UI thread
     * stays responsive between frames. The first pass fills the current orientation's thumbnail
     * count and the second pass buffers frames for the other orientation. At the end the retriever
     * is released and the shared state is set to 2.
     */
    private void fetchThumbnails() {
        mPreviewTimeline.clearBitmapList();
        mPreviewTimeline.post(new Runnable() {
            private int mPos = 0;
            private int mPosOrientationChange = 0;
            private MediaMetadataRetriever mRetriever = null;
            int countOrientationchange = 0;

            @Override
            public void run() {
                Trace.d("lag", " value:"+PreviewTimelineView.finishThumbnailLoading);
                // Waits in 100 ms steps until the bar has measured its thumbnail slots, starting
                // the position counters over each time.
                if (mTrimBarMgr.isThumbViewReady() == false) {  //thumb dimensions are calculated first
                    mPos = 0;    
                    mPosOrientationChange = 0;
                    mPreviewTimeline.postDelayed(this, 100);
                    return;
                }
                // loading was interrupted by an orientation change: start over
                if (PreviewTimelineView.finishThumbnailLoading == 1) {
                    mPreviewTimeline.clearBitmapList();
                   
                    mPos = 0;
                    mPosOrientationChange = 0;
                    PreviewTimelineView.finishThumbnailLoading = 0;
                }
                // A new retriever is opened at the start of each pass from position 0, and any
                // earlier one is released first.
                if (mPos == 0) {
                    if (mRetriever != null) {
                        Utils.releaseRetriever(mRetriever);
                    }
                    mRetriever = Utils.getRetrieverForSource(mVideoPath);
                }
           
                int count = mTrimBarMgr.getThumbnailCount();

                // The other orientation's count is whichever of the portrait and landscape counts
                // the current one is not.
                if (count == mPreviewTimeline.getThumbCountPortrait()) {
                    countOrientationchange = mPreviewTimeline.getThumbCountLandScape();
                } else {

                    countOrientationchange = mPreviewTimeline.getThumbCountPortrait();
                }

                // Frames are spaced evenly at interval = duration / (count − 1), and each is taken
                // half an interval in; with 10 000 ms and 5 slots, the interval is 2500 and the
                // first frames fall at 1250, 3750 and 6250 ms. A frame that comes back null leaves
                // its slot empty.
                int interval = mTotalDuration / (count - 1);
                int intervalOrientationChange = mTotalDuration / (countOrientationchange - 1);

                if (mPos < count) {
                    Bitmap bmp = Utils.getVideoFrame(mRetriever, mPos * interval + interval / 2);
                    if (bmp != null) {
                        mTrimBarMgr.setThumbAt(mPos, bmp);
                    }
                    mPos++;
                    mPreviewTimeline.post(this);
                } else if (mPosOrientationChange < countOrientationchange) { // thumbnails for the other orientation
                    Bitmap bmp = Utils.getVideoFrame(mRetriever, mPosOrientationChange
                            * intervalOrientationChange + intervalOrientationChange / 2);
                    if (bmp != null) {
                        mTrimBarMgr.setThumbOrientationChange(bmp);
                    }
                    mPosOrientationChange++;
                    mPreviewTimeline.post(this);

                } else {
                    Utils.releaseRetriever(mRetriever);
                    PreviewTimelineView.finishThumbnailLoading = 2;
                }

            }

        });
    }

    /**
     * Rebuilds the trim bar for the new orientation while keeping the thumb and seek positions,
     * and updates the labels and the preview's orientation handling. Unfinished thumbnail loading
     * is marked as interrupted so fetchThumbnails starts over.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.e("Tag","***********onConfigurationChanged: newConfig: " + newConfig.orientation);
        if(PreviewTimelineView.finishThumbnailLoading!=2){
            PreviewTimelineView.finishThumbnailLoading =1;
        }
        if (mCurrentOrientation != newConfig.orientation) {
            mCurrentOrientation = newConfig.orientation;
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if (mResolution.height < mResolution.width && mResolution.height * 2 != mResolution.width) {

                        mPreview1.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    }
                    // Playback is resumed after rotation only if it was running before; during an
                    // export orientationChangePlay(false) keeps it stopped.
                    mPreview.playOnResume = !mIsPaused;
                    stopFetching = true;
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    mPreviewTimeline.setScreenHeight(screenHeight);
                    mPreviewTimeline.init(mTrimBarMgr.getLeftThumbPosition(), mTrimBarMgr.getRightThumbPosition(),
                            mTrimBarMgr.getSeekBarPosition(), 0, mTotalDuration, new BarEventHandler());
                    mPreviewTimeline.onOrientationChanged();
                    // After rotation the labels show relative times: the seek position minus the
                    // left thumb, and the selection length.
                    mLeftText.setText(getTimeInText(mTrimBarMgr.getSeekBarPosition() - mTrimBarMgr.getLeftThumbPosition()));
                    mRightText.setText(getTimeInText(mTrimBarMgr.getRightThumbPosition() - mTrimBarMgr.getLeftThumbPosition()));
                    trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                            mLeftText.getText(), mRightText.getText()));
                    mPreview.orientationChanged(mTrimBarMgr.getSeekBarPosition());

                    if (VPTrimApp.gResize.isResizeRunning()) {

                        mPreview.orientationChangePlay(false);

                    } else if (mPreview.isPlaying()) {
                        mPreview.orientationChangePlay(true);
                    }
                    mPreview.onOrientationChanged();
                    // In portrait the seek bar is shown only when it sits away from the left
                    // thumb; landscape instead checks the timeline's mSeekVisible field.
                    if (mTrimBarMgr.getLeftThumbPosition() != mTrimBarMgr.getSeekBarPosition()) {
                        mTrimBarMgr.showSeekbar(true);
                    }
                    Trace.d("aaa", "robin fetch2");
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (mResolution.height < mResolution.width && mResolution.height * 2 != mResolution.width) {

                        mPreview1.setScaleType(ImageView.ScaleType.FIT_XY);

                    }
                    mPreview.playOnResume = !mIsPaused;
                    stopFetching = true;
                    mPreviewTimeline.init(mTrimBarMgr.getLeftThumbPosition(), mTrimBarMgr.getRightThumbPosition(),
                            mTrimBarMgr.getSeekBarPosition(), 0, mTotalDuration, new BarEventHandler());
                    mPreviewTimeline.onOrientationChanged();

                    mLeftText.setText(getTimeInText(mTrimBarMgr.getSeekBarPosition() - mTrimBarMgr.getLeftThumbPosition()));
                    mRightText.setText(getTimeInText(mTrimBarMgr.getRightThumbPosition() - mTrimBarMgr.getLeftThumbPosition()));
                    trimBarView.setContentDescription(String.format(getResources().getString(R.string.ss_video_time_trim),
                            mLeftText.getText(), mRightText.getText()));
                    mPreview.orientationChanged(mTrimBarMgr.getSeekBarPosition());
                    int screenHeight1 = getResources().getDisplayMetrics().heightPixels;
                    mPreviewTimeline.setScreenHeight(screenHeight1);

                    if (VPTrimApp.gResize.isResizeRunning()) {

                        mPreview.orientationChangePlay(false);

                    } else if (mPreview.isPlaying()) {
                        mPreview.orientationChangePlay(true);
                    }
                    mPreview.onOrientationChanged();
                    if (mPreviewTimeline.mSeekVisible)
                        mTrimBarMgr.showSeekbar(true);
                    Trace.d("aaa", "robin fetch1");
            
                    break;
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private GestureDetector gestureDetector;
    /**
     * Every touch on the preview goes to the gesture detector and is consumed, so taps never fall
     * through to views underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        Trace.e("touch event","show touch");
        return true;
    }

    /**
     * Single and double taps behave the same: a playing preview is paused with the play button
     * shown. A stopped preview hides the still frame and the play button only once thumbnails are
     * loaded, and starts playback only once the surface has changed.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mPreview.isPlaying()) {
                mPlayPause.setVisibility(View.VISIBLE);
                onPreviewPause(false, false);
            } else {
                Trace.d("testresume");
                if(PreviewTimelineView.finishThumbnailLoading==2){
                    mPreview1.setVisibility(View.GONE);
                    mPlayPause.setVisibility(View.GONE);

                }

                if (mPreview.surfaceChanged) {
                    onPreviewPause(true, false);
                }
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returns true on down so the detector goes on to report the tap and double-tap events
            // that follow.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Trace.e("touch event","=>>show touch");
            if (mPreview.isPlaying()) {
                mPlayPause.setVisibility(View.VISIBLE);
                onPreviewPause(false, false);
            } else {
                Trace.d("testresume");
                if(PreviewTimelineView.finishThumbnailLoading==2){
                    mPreview1.setVisibility(View.GONE);
                    mPlayPause.setVisibility(View.GONE);

                }

                if (mPreview.surfaceChanged) {
                    onPreviewPause(true, false);
                }
            }
            return true;
        }
    }

    /**
     * When this screen was opened from the player, the player screen is brought back with
     * CLEAR_TOP and SINGLE_TOP and handed the inherited selected path before closing. Every close
     * path goes through here, including the one after a successful export.
     */
    @Override
    public void finish() {
        if (isCallFromMediaPlayer) {
            mIsInsideAppCall = true;
            Intent intent = new Intent(this, VideoPlayer360Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(KEY_MEDIA_PATH, mSelectedFilePath);
            this.startActivity(intent);
        }
        super.finish();
    }

}
