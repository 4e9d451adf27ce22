package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.Trace;
import java.lang.ref.WeakReference;
import java.util.Calendar;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns
        , GalleryFragment.GalleryStateChangeCallback {

    private boolean isFirmwareUpdateChecking = false;

    public enum BackState {
        PHONE, GLOBE
    };

    private static boolean mBT_AUTO_CONNECT = true;
    private ScrollView sv;
    private CustomEditText editTitle;
    private boolean mEditTextClicked;
    private boolean mEditTextLongClicked;
    private static Trace.Tag TAG = Trace.Tag.ML;
    public Context mContext;
    public boolean isCompressingVideo = false;
    private int progressbarPercent = 0;
    private int notifySuccessedCount;
    /**
     * Static, so the value outlives a single activity instance. Message 300 sets it back to false.
     */
    private static boolean mIsRebuilding = false;
    private NotificationManager mNotificationManager;
    private Notification noti;
    private int mWaitCountForServiceCreated;
    private int mTotalRequestedFiles;
    private LinearLayout ll_bottom_panel;
    private RelativeLayout ll_top_panel;
    private boolean panelVisibility;
    private MyBTServiceCheckHandler mBTServiceCheckHandler;
    private Dialog detailsDialog;
    private boolean imgResChanged;
    private boolean fromImageViewer;
    /**
     * Static, so the value is shared by all instances. The tap listener reads it to ignore a tap
     * right after multi-select.
     */
    public static GalleryFragment.State previousState;

    private static class MyEditTextHandler extends Handler {

        private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

        MyEditTextHandler(AppGalleryActivity myActivity) {
            myAppGalleryActivityWeakReference = new WeakReference<AppGalleryActivity>(myActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();
            if (mGalleryActivity != null) {
                switch (msg.what) {
                    case 200: // restore the previous image viewer layout margin
                        if (AppGalleryActivity.selectedTab == Tab.TAB_PHONE) {
                            mGalleryActivity.mGallery.setImageViewerLayoutMarginPrevious();
                        } else if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                            mGalleryActivity.mGear360Gallery.setImageViewerLayoutMarginPrevious();
                        }
                        // The scroll view goes back to WRAP_CONTENT height, however it was sized
                        // before.
                        ViewGroup.LayoutParams params = mGalleryActivity.sv.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        mGalleryActivity.sv.setLayoutParams(params);
                        mGalleryActivity.imgResChanged = false;
                        if (mGalleryActivity.mEditTextClicked) {
                            mGalleryActivity.mEditTextClicked = false;
                            // The runnable keeps a strong reference to the activity for the 200 ms
                            // delay. The clicked flag is checked first, so only one flag is
                            // cleared per message.
                            mGalleryActivity.editTitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGalleryActivity.detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
                                }
                            }, 200);

                        } else if (mGalleryActivity.mEditTextLongClicked) {
                            mGalleryActivity.mEditTextLongClicked = false;
                            mGalleryActivity.editTitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGalleryActivity.detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
                                }
                            }, 200);
                        }
                        break;
                }
            } else {
                Trace.d(TAG, "mGalleryActivity is null");
            }
        }
    }

    /*
     * Runs the firmware update check when the delayed message arrives.
     */
    private static class MyHandlerFWUPDATE extends Handler {

        private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

        MyHandlerFWUPDATE(AppGalleryActivity myActivity) {
            myAppGalleryActivityWeakReference = new WeakReference<AppGalleryActivity>(myActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            final AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();
            if (mGalleryActivity != null) {
                switch (msg.what) {
                    case 251: // delayed firmware update check
                        // The checking flag is cleared before the body runs, so the body always
                        // starts with it false.
                        mGalleryActivity.isFirmwareUpdateChecking = false;
                        mGalleryActivity.FWupdatecheckingBody();
                        break;
                    default:
                        break;
                }
            } else {
                Trace.d(TAG, "mGalleryActivity is null");
            }
        }
    }
    private class NotiThread implements Runnable {

        @Override
        public void run() {
            // The condition alone rarely ends this loop, because progressbarPercent is set back to
            // 0 once it reaches 100. The loop only ends when another thread interrupts this one,
            // or when progressbarPercent is above 100 at the moment it is checked.
            while (progressbarPercent <= 100) {

                // The remote views are rebuilt on every pass with progress 0. The real progress
                // and texts are filled in below, before notify.
                RemoteViews contentView = getContentViewForNotiProgress();
                contentView.setImageViewResource(R.id.push_status_icon, R.drawable.stat_sys_download_anim0);
                contentView.setProgressBar(R.id.push_status_progress, 100, 0, false);

                Calendar calendar = Calendar.getInstance();
                DateUtils.formatDateTime(mContext, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
                contentView.setTextViewText(R.id.tvDownloadStartTime, getResources().getString(R.string.DREAM_NOW));
                noti.contentView = contentView;
                // An interrupt during sleep throws and clears the interrupted flag, so this catch
                // has to cancel notification 5556 and break by itself. The isInterrupted check
                // below only sees interrupts that arrive outside the sleep.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.d(TAG, "Thread interrupted with InterruptedException");
                    Trace.d(Trace.Tag.ML, "Cancel notification with id = 5556");
                    // This id must match the one passed to notify below, or the progress
                    // notification would stay visible.
                    mNotificationManager.cancel(5556);
                    Trace.d(TAG, "mNotificationManager.cancel(5556)");
                    Trace.e(e);
                    break;
                }

                if (!Thread.currentThread().isInterrupted()) {

                    String received = String.format(
                            getResources().getString(R.string.noti_count_progress),
                            notifySuccessedCount, mTotalRequestedFiles);

                    String ContentText = progressbarPercent + "%";
                    String b;
                    if (isCompressingVideo) {
                        b = getString(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        noti.contentView.setTextViewText(R.id.push_status_text, b);
                    } else if ((mTotalRequestedFiles <= 1) || (notifySuccessedCount < 0)) {
                        b = getRcvFileName();
                        noti.contentView.setTextViewText(R.id.push_status_text, b);
                    } else {
                        // The number shown is notifySuccessedCount + 1, unless that would equal
                        // mTotalRequestedFiles. With 5 files requested, a count of 2 shows 3, but
                        // a count of 4 shows 4, not 5.
                        if (mTotalRequestedFiles != notifySuccessedCount + 1)
                            b = String.format(
                                    getResources().getString(R.string.SS_PS_AND_PD_MORE_M_NUMBER),
                                    getRcvFileName(), notifySuccessedCount + 1);
                        else
                            b = String.format(
                                    getResources().getString(R.string.SS_PS_AND_PD_MORE_M_NUMBER),
                                    getRcvFileName(), notifySuccessedCount);
                        noti.contentView.setTextViewText(R.id.push_status_text, b);
                    }
                    noti.contentView.setTextViewText(R.id.push_status_percentage, ContentText);
                    noti.contentView.setProgressBar(R.id.push_status_progress, 100, progressbarPercent, false);

                    noti.contentView.setTextViewText(R.id.push_status_copy, received);

                    // At 100 the value wraps to 0 after it has been shown, which keeps the loop
                    // condition true.
                    if (progressbarPercent >= 100)
                        progressbarPercent = 0;

                    // While fromImageViewer is set, the views are still updated each pass but
                    // never posted.
                    if (fromImageViewer) {
                        // Do nothing
                    } else {
                        mNotificationManager.notify(5556, noti);
                    }

                } else {
                    Trace.d(TAG, "Thread interrupted");
                    Trace.d(Trace.Tag.ML, "Cancel notification with id = 5556");
                    mNotificationManager.cancel(5556);
                    Trace.d(TAG, "mNotificationManager.cancel(5556)");
                    break;
                }
            }
        }
    }
    /**
     * Checks whether the BT service has been created and handles the
     * Bluetooth connection timeout.
     */
    private static class MyBTServiceCheckHandler extends Handler {

        private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

        MyBTServiceCheckHandler(AppGalleryActivity myActivity) {
            myAppGalleryActivityWeakReference = new WeakReference<AppGalleryActivity>(myActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Each handler holds the activity weakly, so delayed messages do not keep it alive. If
            // it has been collected, the message is only logged.
            final AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();
            if (mGalleryActivity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 204: // BT service creation check
                        Trace.d(TAG, "AppGalleryActivity, BTService is created..., mBTServiceCheckHandler, BTService.IS_BT_SAP_CONNECTED = " + BTService.IS_BT_SAP_CONNECTED);

                        if (mGalleryActivity.appPreparing()) {
                            if (BTService.mBluetoothAdapter == null) {
                                Trace.d(TAG, "AppGalleryActivity, BTService is NOT created..., mBluetoothAdapter is null");
                            } else {
                                Trace.d(TAG, "AppGalleryActivity, BTService is NOT created..., mBluetoothAdapter.getState() = " + BTService.mBluetoothAdapter.getState());
                            }
                            mGalleryActivity.mWaitCountForServiceCreated++;
                            Trace.d(TAG, "AppGalleryActivity, BTService is NOT created..., mWaitCountForServiceCreated = " + mGalleryActivity.mWaitCountForServiceCreated);
                            // Polling repeats every 500 ms. The first check and 14 reposts give at
                            // most 15 checks, about 7 seconds of waiting. The counter is not reset
                            // here, so a later round starts from the old count.
                            if (mGalleryActivity.mWaitCountForServiceCreated <= 14) {
                                mGalleryActivity.mBTServiceCheckHandler.sendEmptyMessageDelayed(204, 500);
                            }
                        } else {
                            Trace.d(TAG, "AppGalleryActivity, BTService is created..., mBluetoothAdapter.getState() = " + BTService.mBluetoothAdapter.getState());
                            // Drops any pending poll so no further 204 check runs once the service
                            // is ready.
                            if (mGalleryActivity.mBTServiceCheckHandler.hasMessages(204)) {
                                mGalleryActivity.mBTServiceCheckHandler.removeMessages(204);
                            }
                            mGalleryActivity.dismissPrepareServiceDialog();

                            mGalleryActivity.checkModeServerPort();

                            mGalleryActivity.registerLocalBroadcastReceiver();

                            // mBT_AUTO_CONNECT is static and cleared here, so the background
                            // connection starts at most once across activity instances. The shown
                            // code never sets it back to true.
                            if (mBT_AUTO_CONNECT && !BTService.IS_BT_SAP_CONNECTED) {
                                mBT_AUTO_CONNECT = false;
                                mGalleryActivity.startBackgroundConnection();
                            }
                        }
                        break;

                    case 208: // MSG_BT_CONNECTION_TIME_OUT
                        // Removes any other queued timeout so a duplicate 208 cannot show the fail
                        // dialog a second time.
                        if (mGalleryActivity.mBTServiceCheckHandler.hasMessages(208)) {
                            mGalleryActivity.mBTServiceCheckHandler.removeMessages(208);
                            Trace.d(CMConstants.TAG_NAME_BT, "MSG_BT_CONNECTION_TIME_OUT, Remove MSG_BT_CONNECTION_TIME_OUT ");
                        }
                        // The scan stop and the auto-connection reset always happen, even when the
                        // fail dialog is already showing and the case breaks below.
                        BTService.getInstance().BTScanStop();

                        BTService.BT_AUTO_CONNECTION = false;

                        if (mGalleryActivity.mDialogList != null) {
                            // connection fail dialog
                            CustomDialog failDialog = (CustomDialog) mGalleryActivity.mDialogList.get(12);
                            // Index 12 is the same dialog that showDialog(12) opens below. If it
                            // is already visible, nothing more is done, so a second copy is never
                            // stacked.
                            if ((failDialog != null) && (failDialog.isShowing())) {
                                break;
                            }
                        }

                        try {
                            if (mGalleryActivity.mDialogList != null) {
                                // wait connection dialog
                                CustomDialog waitConnectionDismiss = (CustomDialog) mGalleryActivity.mDialogList.get(19);
                                if ((waitConnectionDismiss != null) && (waitConnectionDismiss.isShowing())) {
                                    waitConnectionDismiss.dismiss();
                                }

                            }
                            // Dismissing the wait dialog and showing the fail dialog are wrapped
                            // together. An exception from either is only logged, so the handler
                            // keeps running.
                            mGalleryActivity.showDialog(12);
                        } catch (Exception e) {
                            Trace.e(e);
                        }
                        break;
                    case 300: // MSG_BT_WAIT_ACTIVITY_REBUILD_COMPLETE
                        Trace.d(TAG, "AppGalleryActivity, MSG_BT_WAIT_ACTIVITY_REBUILD_COMPLETE, activityRebuild, @END@");
                        // Clears the static rebuild flag, so it stays true until this message
                        // arrives.
                        mIsRebuilding = false;
                        break;
                    default:
                        break;
                }
            } else {
                Trace.d(TAG, "mGalleryActivity is null");
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Trace.d(TAG, "singleTapConfirmed()");
            // A tap that comes right after multi-select is ignored, so leaving that mode does not
            // also toggle the panels.
            if (getInstance() == null) {
                return false;
            } else if (previousState == GalleryFragment.State.MULTI_SELECT) {
                // don't do anything if right before state was multi-select
                return false;
            }

            // IMAGE_VIEWER is kept when the gallery for the selected tab is null, or when the tab
            // is neither phone nor action cam.
            GalleryFragment.State state = GalleryFragment.State.IMAGE_VIEWER;

            if (selectedTab == Tab.TAB_PHONE) {
                if(mGallery != null) {
                    state = mGallery.getState();
                }
            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                if(mGear360Gallery != null){
                    state = mGear360Gallery.getState();
                }
            }
            // Panels hide only while no action icon is pressed. The details icon is checked only
            // on the show path below.
            if (panelVisibility && !deleteIconPressed && !saveIconPressed && !shareIconPressed && !trimIconPressed) {

                panelVisibility = false;
                ll_top_panel.setVisibility(View.GONE);
                ll_bottom_panel.setVisibility(View.GONE);

                if (selectedTab == Tab.TAB_PHONE) {
                    if(mGallery != null) {
                        mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                    }
                } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                    if(mGear360Gallery != null) {
                        mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                    }
                }

                // Top moves up 400 px and bottom moves down 400 px over 300 ms. fillAfter holds
                // the end position until onAnimationEnd clears it.
                TranslateAnimation slideTopPanel = new TranslateAnimation(0, 0, 0, -400);
                slideTopPanel.setDuration(300);
                slideTopPanel.setFillAfter(true);
                slideTopPanel.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Clearing the animation removes the held offset, so the next show
                        // animation starts from the layout position.
                        ll_top_panel.clearAnimation();
                    }
                });
                ll_top_panel.startAnimation(slideTopPanel);

                TranslateAnimation slideBottomPanel = new TranslateAnimation(0, 0, 0, 400);
                slideBottomPanel.setDuration(300);
                slideBottomPanel.setFillAfter(true);
                slideBottomPanel.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        ll_bottom_panel.clearAnimation();
                    }
                });
                ll_bottom_panel.startAnimation(slideBottomPanel);
            } else {
                // Panels show again only when details is not pressed, the state is IMAGE_VIEWER
                // and no action icon is pressed. Otherwise the tap leaves them unchanged.
                if (!detailsIconPressed) {
                    if (state == GalleryFragment.State.IMAGE_VIEWER) {
                        if (!deleteIconPressed && !saveIconPressed && !shareIconPressed && !trimIconPressed) {

                            panelVisibility = true;
                            ll_top_panel.setVisibility(View.VISIBLE);
                            ll_bottom_panel.setVisibility(View.VISIBLE);

                            if (selectedTab == Tab.TAB_PHONE) {
                                if(mGallery != null) {
                                    mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                }
                            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                                if(mGear360Gallery != null) {
                                    mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                }
                            }

                            // This is the reverse of the hide slide, from 400 px off screen back
                            // to the layout position, over the same 300 ms.
                            TranslateAnimation slideTopPanel = new TranslateAnimation(0, 0, -400, 0);
                            slideTopPanel.setDuration(300);
                            slideTopPanel.setFillAfter(true);
                            slideTopPanel.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    ll_top_panel.clearAnimation();
                                }
                            });
                            ll_top_panel.startAnimation(slideTopPanel);

                            TranslateAnimation slideBottomPanel = new TranslateAnimation(0, 0, 400, 0);
                            slideBottomPanel.setDuration(300);
                            slideBottomPanel.setFillAfter(true);
                            slideBottomPanel.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    ll_bottom_panel.clearAnimation();
                                }
                            });
                            ll_bottom_panel.startAnimation(slideBottomPanel);
                        }
                    }
                }
            }

            // The panel toggle has already been done, and the value from the base listener is
            // returned unchanged.
            return super.onSingleTapConfirmed(e);
        }

        // when double tapped, don't do anything
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true consumes the double tap, so nothing else reacts to it.
            return true;
        }
    }

}
