package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.cybergarage.upnp.Device;

/**
 * The static fields are shared by every instance and by InitCodecTask, so a pause or display flag
 * set by one instance is seen by all.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;
    public static int mDeviceWidth = 0;
    private static int nDisplayFlag = 0;
    private static Handler mHandler = null;
    public static boolean mIsRVFPause = false;
    private LinearLayout rvf_mode_lay;
    private ImageButton rvf_camcorder_button;
    private ImageButton rvf_rec_stop_button;
    private TextView rvf_landscape_hdr_mode_guide;
    private RelativeLayout rvf_timer_lay;
    private TextView rvf_remain_time;
    private ImageView rvf_surface_mask;
    private Switch rvf_setting_location_tag_switch;
    private LiveShutterView mLiveShutterView;
    private MyGLSurfaceView rvf_surface;
    private String timeLapseRecTime;

    private int mSelectMode;
    private int mListViewHeight;
    private RVFCustomProgressDialog mCustomStreamProgressDialog;
    private boolean isAppReceiveNextActionInstructionFromCamera;
    private int mShotState;
    private boolean isLoactionCalled;
    private boolean isCodecStart;
    private boolean bCloseByFinishSafe;

    /**
     * Maps the camera's recording time value to seconds, e.g. "10min" gives 600. "MAX" shows a
     * text label, and any other value leaves the text unchanged.
     */
    private void setRecordingRemainTimeText() {
        String remaintime = mDeviceController.getRecordingTimeValue().toUpperCase(Locale.ENGLISH);

        switch (remaintime) {
            case "5MIN":
                setRecordingRemainTimeText(5 * 60);
                break;
            case "10MIN":
                setRecordingRemainTimeText(10 * 60);
                break;
            case "20MIN":
                setRecordingRemainTimeText(20 * 60);
                break;
            case "30MIN":
                setRecordingRemainTimeText(30 * 60);
                break;
            case "60MIN":
                setRecordingRemainTimeText(60 * 60);
                break;
            case "MAX":
                String text = "(" + getString(R.string.SS_MAXIMUM_M_RECORDING_TIME_OPT) + ")";
                rvf_remain_time.setText(text);
                break;
            default:
                break;
        }
    }

    private void setRecordingRemainTimeText(int remaintime) {
        String value = TimeFormatUtil.getTimeString(remaintime);
        String text = "(" + value + ")";
        rvf_remain_time.setText(text);
    }

    private void setRecordingRemainTimeText(String remaintime) {
        String value = TimeFormatUtil.getTimeString(remaintime);
        String text = "(" + value + ")";
        rvf_remain_time.setText(text);
    }

    private void setRvfSurfaceMaskVisibility() {
        setRvfSurfaceMaskVisibility(false);
    }

    /**
     * The mask shows only for VR view with the dual lens and a false flag; every other case hides
     * it.
     */
    private void setRvfSurfaceMaskVisibility(boolean isClource) {
        if (isViewVRMode() && isDualLensMode() && !isClource) {
            rvf_surface_mask.setVisibility(View.VISIBLE);
        } else {
            rvf_surface_mask.setVisibility(View.GONE);
        }
    }

    private void setRvfHdrLayoutVisibility() {
        setRvfHdrLayoutVisibility(isLandscapeHdrGuideAvailable());
    }

    private void setRvfHdrLayoutVisibility(int selectOption) {
        setRvfHdrLayoutVisibility(isLandscapeHdrGuideAvailable(selectOption));
    }

    private void setRvfHdrLayoutVisibility(boolean isShow) {
        Trace.d(TAG, "setRvfHdrLayoutVisibility show: " + isShow);
        if (isShow) {
            rvf_landscape_hdr_mode_guide.setVisibility(View.VISIBLE);
        } else {
            rvf_landscape_hdr_mode_guide.setVisibility(View.GONE);
        }
    }

    private boolean isGlobeConnected() {
        return ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext());
    }

    private boolean isGear360Connected() {
        return ConnectedCameraInfo.getInstance().isGear360Conntected(getApplicationContext());
    }

    private boolean isGlobeModel() {
        // Matched case-insensitively against the camera's reported device name.
        return mDeviceController.getDeviceName().equalsIgnoreCase("smr210");
    }

    private boolean isGear360Model() {
        return mDeviceController.getDeviceName().equalsIgnoreCase("smc200");
    }

    /**
     * In right-to-left layouts the position is mirrored, e.g. mDeviceWidth 1080, mListViewHeight
     * 200, width 100 gives 780.
     */
    private int calcListviewWidth(int width) {

        if (isRTL()) {
            return (mDeviceWidth - mListViewHeight) - width;
        }
        return width;
    }

    private boolean isLargeScaledFont() {
        // Strictly above 1.2; a scale of exactly 1.2 counts as normal size.
        return getApplicationContext().getResources().getConfiguration().fontScale > 1.2;
    }

    private void setScaledFontTextSize(TextView textView, int textSize) {
        setScaledFontTextSize(textView, textSize, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * The unit argument is used only for large font scales. Otherwise the size is always in sp at
     * 86 percent, truncated: 20 becomes 17.
     */
    private void setScaledFontTextSize(TextView textView, int textSize, int unit) {
        if (isLargeScaledFont()) {
            textView.setTextSize(unit, textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (textSize * 0.86f));
        }
    }

    private boolean isViewVRMode(SRVFConfigurationManager controller) {
        // Uppercased with the English locale so the match does not depend on the device language.
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR");
    }

    private boolean isViewPanoramicMode(SRVFConfigurationManager controller) {
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC");
    }

    private boolean isViewDualMode(SRVFConfigurationManager controller) {
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL");
    }

    private boolean isViewStretchedMode(SRVFConfigurationManager controller) {
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED");
    }

    private boolean isViewRoundMode(SRVFConfigurationManager controller) {
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND");
    }

    private boolean isViewVRMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR");
    }

    private boolean isViewPanoramicMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC");
    }

    private boolean isViewDualMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL");
    }

    private boolean isViewStretchedMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED");
    }

    private boolean isViewRoundMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND");
    }

    // Maps the view type to the select mode id: VR 1, panoramic 0, dual 3, round 7, stretched 6
    private void updateViewMode(SRVFConfigurationManager controller) {
        if (isViewVRMode(controller)) {
            mSelectMode = 1;
            return;
        }

        if (isViewPanoramicMode(controller)) {
            mSelectMode = 0;
            return;
        }

        if (isViewDualMode(controller)) {
            mSelectMode = 3;
            return;
        }

        if (isViewRoundMode(controller)) {
            mSelectMode = 7;
            return;
        }

        if(isViewStretchedMode(controller)) {
            mSelectMode = 6;
            return;
        }
    }

    /**
     * Same mapping as above, read from mDeviceController; an unknown view type also leaves
     * mSelectMode unchanged.
     */
    private void updateViewMode() {
        if (isViewVRMode()) {
            mSelectMode = 1;
            return;
        }

        if (isViewPanoramicMode()) {
            mSelectMode = 0;
            return;
        }

        if (isViewDualMode()) {
            mSelectMode = 3;
            return;
        }

        if (isViewRoundMode()) {
            mSelectMode = 7;
            return;
        }

        if(isViewStretchedMode()) {
            mSelectMode = 6;
            return;
        }
    }

    private boolean isDualLensMode() {
        return mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("DUAL CAM");
    }

    private boolean isSingleLensMode() {
        return isSingleFrontLensMode() || isSingleRearLensMode();
    }

    private boolean isSingleFrontLensMode() {
        return mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - F");
    }

    private boolean isSingleRearLensMode() {
        return mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - R");
    }

    private boolean isStreamingRecordingMode() {
        // Matched case-sensitively, unlike the pause check below.
        return (mDeviceController.getStreamingMode().equals("Recording"));
    }

    private boolean isStreamingRecordPauseMode() {
        return (mDeviceController.getStreamingMode().equalsIgnoreCase("Recording Pause"));
    }

    private boolean isStreamingRecordMode() {
        return isStreamingRecordingMode() || isStreamingRecordPauseMode();
    }

    /**
     * Resets the shot state for a new session; a recording or paused streaming mode falls back to
     * "LiveView", any other mode is left as is.
     */
    private void initStreamingMode() {
        timeLapseRecTime = "0";
        rvf_rec_stop_button.setEnabled(false);
        isAppReceiveNextActionInstructionFromCamera = false;
        mShotState = 0;
        if (isStreamingRecordMode()) {
            mDeviceController.setStreamingMode("LiveView");
        }
    }

    /**
     * A null mode is never a match; the no-argument variants below also return false while
     * mDeviceController is null.
     */
    private boolean isPhotoMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("PHOTO"));
    }

    private boolean isLandscapeHdrMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR"));
    }

    private boolean isVideoMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("VIDEO"));
    }

    private boolean isLoopingVideoMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("LOOPING VIDEO"));
    }

    private boolean isTimelapseMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("TIME LAPSE"));
    }

    private boolean isPhotoMode() {
        return mDeviceController != null && isPhotoMode(mDeviceController.getDialModeValue());
    }

    private boolean isLandscapeHdrMode() {
        return mDeviceController != null && isLandscapeHdrMode(mDeviceController.getDialModeValue());
    }

    private boolean isVideoMode() {
        return mDeviceController != null && isVideoMode(mDeviceController.getDialModeValue());
    }

    private boolean isLoopingVideoMode() {
        return mDeviceController != null && isLoopingVideoMode(mDeviceController.getDialModeValue());
    }

    private boolean isTimelapseMode() {
        return mDeviceController != null && isTimelapseMode(mDeviceController.getDialModeValue());
    }

    private boolean isCaptureMode() {
        return isPhotoMode() || isLandscapeHdrMode();
    }

    private boolean isRecordingMode() {
        return isVideoMode() || isLoopingVideoMode() || isTimelapseMode();
    }

    private boolean isSupportingWindCutMode() {
        return isVideoMode() || isLoopingVideoMode();
    }

    private boolean isSupportChangingMovieResolution() {
        return isVideoMode() || isTimelapseMode();
    }

    private boolean isLandscapeHdrGuideAvailable() {
        // Shown only in landscape HDR mode, with option menu 0 and the timer layout hidden.
        return (isLandscapeHdrMode() && ((getCurrentModeOptionMenuId() == 0)) && (rvf_timer_lay.getVisibility() == View.GONE));
    }

    /**
     * Same checks, but the option comes from the caller and only 4 passes.
     */
    private boolean isLandscapeHdrGuideAvailable(int selectOption) {
        return ((selectOption == 4) && (getCurrentModeOptionMenuId() == 0) && (rvf_timer_lay.getVisibility() == View.GONE));
    }

    @Override
    public void onAnimationRecord2StopEnd() {
        updateUiRecordStarted();
        rvf_mode_lay.setEnabled(true);
    }

    @Override
    public void onAnimationStop2RecordEnd() {
        updateUiRecordStopped();
    }

    @Override
    public void onAnimationRecord2StopStart() {
        // Preview settings, the camcorder button and the mode layout stay disabled until the
        // animation ends; the mode layout is re-enabled in onAnimationRecord2StopEnd.
        disablePreviewSettingFunction();
        rvf_camcorder_button.setEnabled(false);
        rvf_mode_lay.setEnabled(false);
    }

    @Override
    public void onAnimationStop2RecordStart() {
        // Not re-enabled in this class; initStreamingMode also leaves it disabled.
        rvf_rec_stop_button.setEnabled(false);
    }

    @Override
    public void onAgreeImproveAccuracyListener(boolean isChecked) {
        // With location off, the system location settings open with request code 1 and
        // isLoactionCalled is set. The navigation bar is made opaque first.
        if (!isLocationEnabled(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));

            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            isLoactionCalled = true;
        }
        // Both accuracy dialogs are dismissed whether or not location was already on.
        mLiveShutterView.dismissDialog(1100);
        mLiveShutterView.dismissDialog(1116);
        if (isChecked) {
            // Stored only when the box is checked; an unchecked box writes nothing.
            CMSharedPreferenceUtil.put(this, "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", true);
        }
    }

    @Override
    public void onDisagreeImproveAccuracyListener(boolean isChecked) {
        if (!isLocationEnabled(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));
            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            isLoactionCalled = true;
        }
        mLiveShutterView.dismissDialog(1100);
        mLiveShutterView.dismissDialog(1116);
        // Declining also turns location tagging off.
        rvf_setting_location_tag_switch.setChecked(false);
        if (isChecked) {
            CMSharedPreferenceUtil.put(this, "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", true);
        }
    }

    @Override
    public void onHideLocationAccuracyDialogListener() {
        if (!isLocationEnabled(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));
            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            isLoactionCalled = true;
        }
        // Only dialog 1100 is dismissed here, unlike the agree and disagree paths.
        mLiveShutterView.dismissDialog(1100);
    }

    /**
     * Detaches this screen from both controllers so their events no longer reach it; each is
     * checked for null first.
     */
    private void removeHandlerOfController() {
        if (upnpController != null) {
            upnpController.setEventHandler(null);
        }

        if (mDeviceController != null) {
            mDeviceController.setHandler(null);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Static so the task holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while the codec starts. Each callback does nothing once the activity
     * is gone.
     */
    private static class InitCodecTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<LiveShutter> myLiveShutterWeakReference;

        InitCodecTask(LiveShutter activity) {
            myLiveShutterWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            LiveShutter activity = myLiveShutterWeakReference.get();
            if (activity != null) {
                Trace.d(TAG, "start InitCodecTask.onPreExecute()");

                if (activity.mCustomStreamProgressDialog != null
                        && activity.mCustomStreamProgressDialog.isShowing()) {
                    activity.mCustomStreamProgressDialog.dismiss();
                    activity.mLiveShutterView.removeDialog(1010);
                }

                activity.mLiveShutterView.dismissDialog(1112);

                // Reset before the background start so a skipped or failed codec_start leaves it
                // false for onPostExecute.
                activity.isCodecStart = false;

                activity.mLiveShutterView.showDialogSafe(1016);

                if (activity.rvf_surface != null) {
                    Trace.d(TAG, "mgk==> Select mode: " + activity.mSelectMode);
                    activity.setRVFStreamingResolution();
                }

                // Passing true hides the mask whatever the view and lens modes are.
                activity.setRvfSurfaceMaskVisibility(true);
                activity.setViewType();

                activity.setButtonEnabled(false);
                super.onPreExecute();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LiveShutter activity = myLiveShutterWeakReference.get();
            if (activity != null) {
                Trace.d(TAG, "==> InitCodecTask : DoInBackground : mIsRVFPause : " + mIsRVFPause);
                try {
                    // codec_start is skipped when the task is cancelled or the view finder is
                    // paused, and isCodecStart then stays false.
                    if (!isCancelled() && !mIsRVFPause) {
                        activity.isCodecStart = activity.codec_start();
                    }
                } catch (NullPointerException e) {
                    Trace.d(TAG, "==> InitCodecTask : DoInBackground Exception" + e.toString());
                }
            }
            // Always null; the outcome reaches onPostExecute through isCodecStart, not through the
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LiveShutter activity = myLiveShutterWeakReference.get();
            if (activity != null) {
                // Stored in the shared static flag before being handed to the delayed task, posted
                // 300 ms later on the static handler.
                nDisplayFlag = 144;
                mHandler.postDelayed(new XxxThread(nDisplayFlag, activity), 300);

                if (activity.rvf_surface != null) {
                    activity.rvf_surface.makeNormalSurface();
                }

                activity.shutterbutton(true);

                if (activity.mCustomStreamProgressDialog != null
                        && activity.mCustomStreamProgressDialog.isShowing()) {
                    activity.mCustomStreamProgressDialog.dismiss();
                    activity.mLiveShutterView.removeDialog(1010);
                }

                // The wait dialog is dismissed here only when paused or when the codec did not
                // start.
                if (mIsRVFPause || (!activity.isCodecStart)) {
                    Trace.d(TAG, "==> A : Dismiss Dialog Waiting : mIsRVFPause : " + mIsRVFPause + "  isCodecStart : " + activity.isCodecStart);
                    activity.dismissStreamWaitDialog();
                }
                super.onPostExecute(result);
            }
        }

        /**
         * A cancelled task never reaches onPostExecute, so the dialog 1016 shown and the buttons
         * disabled in onPreExecute stay that way unless cleared elsewhere.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Inner class, so it reads upnpController and bCloseByFinishSafe from the enclosing activity.
     */
    private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {

        @Override
        protected Void doInBackground(Device... params) {
            Trace.d(TAG, "start UnsubscribeTask.doInBackground()");
            if (upnpController != null) {
                // Runs off the UI thread; onPostExecute closes the app only after this returns.
                upnpController.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Trace.d(TAG, "start UnsubscribeTask.onPostExecute() bCloseByFinishSafe: " + bCloseByFinishSafe);
            appClose(false);
            // finishSafe is called only for a close requested that way, and only while the service
            // instance exists.
            if (bCloseByFinishSafe) {
                if (CMService.getInstance() != null) {
                    CMService.getInstance().finishSafe();
                }
            }
            super.onPostExecute(result);
        }
    }
}
