package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeListAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeListAdapterForGear360;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeListAdapterForVR;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.util.Locale;

/**
 * LiveShutter Application
 */
public final class LiveShutter extends PullService implements
		View.OnClickListener,
		SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener,
		SensorEventListener,
		CommandRequestListener,
		RVFCustomDialogProperty,
		AppOrientationEventManager.AppOrientationEventListener,
		LiveShutterView.OnRecordButtonAnimationListener,
		ImproveLocationAccuracyDialog.ImproveAccuracyListener,
		LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * A single static vector is reused for every sensor event and is shared by all instances, so
     * its fields carry over between events.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static float screenRotation = 0;
    private static boolean mCodecInitialized = false;

    /**
     * Records how the EV was last changed: by the slider or by a button.
     */
    enum EV_CHANGE_STATUS {EV_CHANGE_NONE, EV_CHANGE_SLIDE, EV_CHANGE_BUTTON}

    private LiveShutterView mLiveShutterView;
    private ViewGroup rvf_mode_list_vg;
    private LinearLayout rvf_mode_layout_list;
    private MyGLSurfaceView rvf_surface;
    private ImageButton rvf_preview_settings_ic_hdr_button;
    private RelativeLayout rvf_preview_settings_ic_ev_voice;
    private TextView rvf_preview_settings_ic_ev_button_txt;
    private SeekBar rvf_quick_settings_EV_seekbar;
    private VerticalSeekBar rvf_quick_settings_EV_seekbar_land;
    private TextView rvf_quick_setting_wb_option_text;
    private TextView rvf_setting_timer_value;
    private SeekBar rvf_setting_sharpness_layout_seekbar;

    private final float[] mRotationMatrixCurr;
    private final float[] mRotationMatrixPrev;
    private Handler mHandleTimer;
    private Handler mRVFStopProgressHandler;
    private Handler mRvfModeListHandler;
    private Runnable mRvfModeListTask;
    private boolean isAllComponentLoaded;
    private int mShotStateEx;
    private int mSelectMode;
    private int mSharpnessScale;
    private int mProModeProgress; // EV progress data for handling onTouch of seekbar
    private int mDialModePosition; // Image position in RVF mode list
    private int mModePosition; // Mode position in RVF mode list
    private boolean isRVFMoveToOtherActivity;
    private boolean isModeListLayoutVisible;
    private EV_CHANGE_STATUS mEvStatus;

    @Override
    public void closeService() {
        Trace.d(TAG, "start closeService()");
        // The local variable shadows the field, so the null check and the removal use the same
        // reference. Message 4 is removed before the timer task and the codec are stopped.
        Handler mHandleTimer = this.mHandleTimer;
        if (mHandleTimer != null) {
            mHandleTimer.removeMessages(4);
        }
        stopTimeTask();
        codec_stop();
        // beforefinish is skipped when there is no CMService instance.
        if (CMService.getInstance() != null) {
            CMService.getInstance().beforefinish(0);
        }

    }

    @Override
    public void closeServiceNetworkDisconnect() {
        Trace.d(TAG, "start closeServiceNetworkDisconnect()");

        //close service such as RVF
        closeService();

        Intent intent = getRootIntent();
        intent.putExtra("IsRVFRequestForAppgallery", "YES");
        Trace.d(TAG, "==> A : Network Disconnect and Go to app gallery...");

        removeHandlerOfController();

        // Set before startActivity and finish, so it is already true while this activity is
        // leaving.
        isRVFMoveToOtherActivity = true;
        startActivity(intent);
        finish();
    }

    @Override
    public void onAlive() {
        Trace.d(TAG, "start onAlive() Ignore this.... ");
    }

    private void evSetImageResource() {
        double evValue = Double.parseDouble(mDeviceController.getEVValue());
        // EV range -3.0..+3.0 mapped onto seekbar progress 0..60
        if (screenRotation == 0.0F) {
            rvf_quick_settings_EV_seekbar.setMax(60);
            // The cast truncates toward zero rather than rounding. An EV of -1.5 gives progress
            // 15, and +3.0 gives 60. A value that does not parse as a number throws.
            rvf_quick_settings_EV_seekbar.setProgress((int) ((evValue + 3.0) * 10.0));
        } else {
            rvf_quick_settings_EV_seekbar_land.setMax(60);
            rvf_quick_settings_EV_seekbar_land.setProgress((int) ((evValue + 3.0) * 10.0));
        }
    }

    public void evProgressChanged(int progress) {
        mProModeProgress = progress;

        // Inverse of the mapping in evSetImageResource: progress 45 gives +1.5, 30 gives 0.0 and 5
        // gives -2.5. Only positive values get an explicit plus sign.
        Double evOscillationValue = (double) mProModeProgress / 10 - 3;
        String evDisplayString = String.format(Locale.ENGLISH, "%.1f", evOscillationValue);
        if (evOscillationValue > 0) {
            evDisplayString = "+" + evDisplayString;
        }

        mLiveShutterView.setEvValueText(evOscillationValue);

        rvf_preview_settings_ic_ev_voice.setContentDescription(String
                .format(getString(R.string.ss_ev_button), rvf_preview_settings_ic_ev_button_txt.getText()));

        mLiveShutterView.setEvSpikePressed(evOscillationValue);
        mLiveShutterView.enableEvProgressButton(evDisplayString);
        // Mirrors the progress onto the landscape bar so both orientations show the same value.
        rvf_quick_settings_EV_seekbar_land.setProgress(mProModeProgress);

        mRVFStopProgressHandler.removeMessages(112);
    }

    public void evProgressTouchUp() {
        Double evOscillationValue = (double) mProModeProgress / 10 - 3;
        String evDisplayString;
        if (evOscillationValue > 0) {
            evDisplayString = String.format(Locale.ENGLISH, "+%.1f", evOscillationValue);
        } else if (evOscillationValue < 0) {
            evDisplayString = String.format(Locale.ENGLISH, "%.1f", evOscillationValue);
        } else {
            // Zero is written without a sign so it can match the device's "0.0".
            evDisplayString = "0.0";
        }

        // The string must match the device's EV text exactly, for example "+1.0", "-0.5" or "0.0".
        // Otherwise the value is resent even when it has not changed.
        if (!mDeviceController.getEVValue().equals(evDisplayString)) {
            doAction(16, evDisplayString);
        }

        // Marks the change as made with the slider before the quick settings are hidden.
        mEvStatus = LiveShutter.EV_CHANGE_STATUS.EV_CHANGE_SLIDE;
        hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
    }

    public void evProgressTouchDown() {
        mRVFStopProgressHandler.removeMessages(112);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false and are ignored. This is why
        // the setProgress below does not re-enter this handler.
        if (fromUser) {
            if (seekBar == rvf_quick_settings_EV_seekbar) {
                mProModeProgress = progress;
                //
                Double evOscillationValue = (double) mProModeProgress / 10 - 3;
                String evDisplayString = String.format(Locale.ENGLISH, "%.1f", evOscillationValue);
                if (evOscillationValue > 0) {
                    evDisplayString = "+" + evDisplayString;
                }

                mLiveShutterView.setEvValueText(evOscillationValue);
                mLiveShutterView.setEvSpikePressed(evOscillationValue);

                rvf_preview_settings_ic_ev_voice.setContentDescription(String
                        .format(getString(R.string.ss_ev_button), rvf_preview_settings_ic_ev_button_txt.getText()));

                mLiveShutterView.enableEvProgressButton(evDisplayString);
                seekBar.setProgress(mProModeProgress);

                mRVFStopProgressHandler.removeMessages(112);
                mEvStatus = LiveShutter.EV_CHANGE_STATUS.EV_CHANGE_SLIDE;
            }

            Trace.d(TAG, "==> Progress Changed !!! :D ;)  : " + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Message 112 is cleared for every seekbar. Messages 13 and 14 are cleared only for the EV
        // bar, once all components are loaded, the shot state is 3 and the codec is initialized.
        mRVFStopProgressHandler.removeMessages(112);
        if (seekBar == rvf_quick_settings_EV_seekbar && isAllComponentLoaded && mShotStateEx == 3
                && mCodecInitialized) {
            mHandleTimer.removeMessages(13);
            mHandleTimer.removeMessages(14);
        }
    }

    private void setTimerTitleOnValueChange() {

        String deviceTimerValue = mDeviceController.getTimerValue();
        // Matching ignores case. Any other timer value leaves the shown text unchanged.
        if (deviceTimerValue.equalsIgnoreCase("OFF")) {
            rvf_setting_timer_value.setText(R.string.WS_OFF_SBODY);
        } else if (deviceTimerValue.equalsIgnoreCase("2SEC")) {
            rvf_setting_timer_value.setText(String
                    .format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 2));
        } else if (deviceTimerValue.equalsIgnoreCase("5SEC")) {
            rvf_setting_timer_value.setText(String
                    .format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 5));
        } else if (deviceTimerValue.equalsIgnoreCase("10SEC")) {
            rvf_setting_timer_value.setText(String
                    .format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 10));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == rvf_quick_settings_EV_seekbar) {

            Double evOscillationValue = (double) mProModeProgress / 10 - 3;
            String evDisplayString = null;
            if (evOscillationValue > 0) {
                evDisplayString = String.format(Locale.ENGLISH, "+%.1f", evOscillationValue);
            } else if (evOscillationValue < 0) {
                evDisplayString = String.format(Locale.ENGLISH, "%.1f", evOscillationValue);
            } else {
                evDisplayString = "0.0";
            }

            if (!mDeviceController.getEVValue().equals(evDisplayString)) {
                doAction(16, evDisplayString);
            }

            hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
            resetTimerforRecording();
        } else if (seekBar == rvf_setting_sharpness_layout_seekbar) {
            int seekBarProgress = seekBar.getProgress();
            // Progress 0..4 maps to sharpness -2..2 (progress minus 2). Any other progress keeps
            // the previous scale, and that value is sent again.
            if (seekBarProgress == 0) {
                mSharpnessScale = -2;
            } else if (seekBarProgress == 1) {
                mSharpnessScale = -1;
            } else if (seekBarProgress == 2) {
                mSharpnessScale = 0;
            } else if (seekBarProgress == 3) {
                mSharpnessScale = 1;
            } else if (seekBarProgress == 4) {
                mSharpnessScale = 2;
            }

            // Unlike EV, the sharpness command is sent on every release, even when the value has
            // not changed.
            if (mSharpnessScale == -2) {
                rvf_setting_sharpness_layout_seekbar.setProgress(0);
                doAction(37, "-2");
            } else if (mSharpnessScale == -1) {
                rvf_setting_sharpness_layout_seekbar.setProgress(1);
                doAction(37, "-1");
            } else if (mSharpnessScale == 0) {
                rvf_setting_sharpness_layout_seekbar.setProgress(2);
                doAction(37, "0");
            } else if (mSharpnessScale == 1) {
                rvf_setting_sharpness_layout_seekbar.setProgress(3);
                doAction(37, "1");
            } else if (mSharpnessScale == 2) {
                rvf_setting_sharpness_layout_seekbar.setProgress(4);
                doAction(37, "2");
            }
            rvf_setting_sharpness_layout_seekbar.setContentDescription(getResources().getString(R.string.SS_SHARPNESS));
            Trace.d("ahihi", "" + rvf_setting_sharpness_layout_seekbar.getProgress());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {

            // A new array is allocated for each event. getAngleChange fills it with three angles
            // in radians.
            float[] differentMat = new float[3];

            // Angle change between the current and the previous rotation sample
            SensorManager.getRotationMatrixFromVector(mRotationMatrixCurr, event.values);
            SensorManager.getAngleChange(differentMat, mRotationMatrixCurr, mRotationMatrixPrev);
            // Copy only after getAngleChange has used the old matrix; doing it first would make
            // every delta zero. The previous matrix then holds this sample, so the next event
            // measures rotation since this one.
            System.arraycopy(mRotationMatrixCurr, 0, mRotationMatrixPrev, 0, mRotationMatrixPrev.length);

            switch (mSelectMode) {
                case 0:
                    // flat views: scale the angle change into a pixel offset
                    mUiVector.angleX = (float) (Math.toDegrees(differentMat[2]) * 5.55f);
                    mUiVector.angleY = (float) (Math.toDegrees(differentMat[1]) * 5.55f);
                    mUiVector.is3DModel = false;
                    break;
                case 1:
                case 2:
                    // The 3D views take unscaled degrees with the axes swapped compared to the
                    // flat views: X from index 1 and Y from index 2.
                    mUiVector.angleX = (float) Math.toDegrees(differentMat[1]);
                    mUiVector.angleY = (float) Math.toDegrees(differentMat[2]);
                    mUiVector.is3DModel = true;
                    break;
                case 6:
                case 7:
                    mUiVector.angleX = (float) Math.toDegrees(differentMat[1]);
                    mUiVector.angleY = (float) Math.toDegrees(differentMat[2]);
                    mUiVector.is3DModel = true;
                    break;
                case 3:
                case 4:
                    // flat views: scale the angle change into a pixel offset
                    mUiVector.angleX = (float) (Math.toDegrees(differentMat[2]) * 5.55f);
                    mUiVector.angleY = (float) (Math.toDegrees(differentMat[1]) * 5.55f);
                    mUiVector.is3DModel = false;
                    break;
                // Any other mode keeps the angles from the previous event. isZoom is still cleared
                // and the event is still sent below.
                default:
                    break;
            }

            mUiVector.isZoom = false;

            if (rvf_surface != null) {
                rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
            }

            Trace.d(TAG, "onSensorChanged angleX = " + mUiVector.angleX + "; angleY = " + mUiVector.angleY);
        }
    }

    private void updateRvfModeListOnTask() {
        Trace.d(TAG, "devuser updateRvfModeListOnTask() start");

        // The SamsungVR check comes first and wins over the model checks. If nothing matches, no
        // task is posted and the list stays as it is.
        if (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 1) // SamsungVR mode
        {
            updateRvfModeList(CustomModeListAdapterForVR.rvf_Mode_Text.length);
        }
        else if (isGlobeModel()) {
            updateRvfModeList(CustomModeListAdapter.rvf_Mode_Text.length);
        }
        else if (isGear360Model()) {
            updateRvfModeList(CustomModeListAdapterForGear360.rvf_Mode_Text.length);
        }
    }

    private void updateRvfModeList(int length) {
        // Stops only when the child count equals the length; until then one item is added every
        // 100 ms, so the items slide in one after another.
        if (rvf_mode_list_vg.getChildCount() == length) {
            mRvfModeListHandler.removeCallbacks(mRvfModeListTask);
        } else {
            addRvfModeListItem();
            mRvfModeListHandler.postDelayed(mRvfModeListTask, 100);
        }
    }


    private void deleteAllRvfModeListItems() {
        // Also resets the visibility flag, so later code sees the list as hidden.
        isModeListLayoutVisible = false;
        rvf_mode_list_vg.removeAllViews();
    }

    private void addRvfModeListItem() {
        // Items are appended in array order. The child count is the index into the adapter arrays,
        // so it must stay below their length.
        final int position = rvf_mode_list_vg.getChildCount();

        Trace.d(TAG, "devuser addRvfModeListItem() start, position = " + position);

        // Inflated with attachToRoot false so the parent's layout params apply, then added
        // explicitly at the same position.
        ViewGroup listView = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.rvf_mode_listed_item, rvf_mode_list_vg, false);

        TextView rvf_mode_list_name = (TextView) listView.findViewById(R.id.rvf_mode_list_name);
        TextView description = (TextView) listView.findViewById(R.id.rvf_mode_list_description);
        rvf_mode_list_name.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        setScaledFontTextSize(description, 20, 1);

        // SamsungVR mode
        if (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
            rvf_mode_list_name.setText(CustomModeListAdapterForVR.rvf_Mode_Text[position]);
            description.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            description.setText(CustomModeListAdapterForVR.rvf_Mode_Text_Desc[position]);

            ImageView iv = (ImageView) listView.findViewById(R.id.list_imageView1);
            iv.setImageResource(CustomModeListAdapterForVR.rvf_Mode_Image[position]);
            listView.findViewById(R.id.list_imageView1)
                    .setContentDescription(getResources()
                            .getString(CustomModeListAdapterForVR.rvf_Mode_Button_Desc[position]));
        }
        else if (isGlobeModel()) {
            rvf_mode_list_name.setText(CustomModeListAdapter.rvf_Mode_Text[position]);
            description.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            description.setText(CustomModeListAdapter.rvf_Mode_Text_Desc[position]);

            ImageView iv = (ImageView) listView.findViewById(R.id.list_imageView1);
            iv.setImageResource(CustomModeListAdapter.rvf_Mode_Image[position]);
            listView.findViewById(R.id.list_imageView1)
                    .setContentDescription(getResources()
                            .getString(CustomModeListAdapter.rvf_Mode_Button_Desc[position]));
        } else if (isGear360Model()) {
            rvf_mode_list_name.setText(CustomModeListAdapterForGear360.rvf_Mode_Text[position]);
            description.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            description.setText(CustomModeListAdapterForGear360.rvf_Mode_Text_Desc[position]);

            ImageView iv = (ImageView) listView.findViewById(R.id.list_imageView1);
            iv.setImageResource(CustomModeListAdapterForGear360.rvf_Mode_Image[position]);
            listView.findViewById(R.id.list_imageView1)
                    .setContentDescription(getResources()
                            .getString(CustomModeListAdapterForGear360.rvf_Mode_Button_Desc[position]));
        }

        listView.findViewById(R.id.list_imageView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvf_mode_layout_list.setVisibility(View.GONE);
                deleteAllRvfModeListItems();
                Trace.d(Trace.Tag.COMMON, "=== > A: addRvfModeListItem() clicked: " + position);

                if (SamsungVrLauncherActivity.getInstance() != null
                        && SamsungVrLauncherActivity.getInstance().VRItem == 1) // SamsungVR mode
                {
                    // In SamsungVR mode every item selects mode position 0, whichever item was
                    // tapped.
                    mModePosition = 0;
                } else {
                    mModePosition = position;
                }

                // Re-selecting the current dial mode sends no command. It clears mDialModePosition
                // to -1 and only hides the options.
                if (mDeviceController.getDialModeValue()
                        .equals(mDeviceController.getDialModeMenuItems().get(mModePosition))) {
                    mDialModePosition = -1;
                    hideModeOption();
                } else {
                    doAction(21, (String) mDeviceController.getDialModeMenuItems().get(mModePosition));
                    mDialModePosition = mModePosition;
                }
            }
        });
        rvf_mode_list_vg.addView(listView, position);
        view_show_animation(listView, R.anim.slide_up);
    }

    private void view_show_animation(View view, int resourceId) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), resourceId));
    }

    private void setWBTitleOnValueChange() {

        // Lowercasing with Locale.ENGLISH keeps the substring checks independent of the device
        // locale. Because the checks are substring matches, their order decides the label, and
        // "auto" is tested first.
        if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")) {
            rvf_quick_setting_wb_option_text.setText(R.string.SS_AUTO_M_ISO_ABB);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")) {

            String result =
                    getResources().getString(R.string.SS_DAYLIGHT_TBOPT) + " " + getResources().getString(
                            R.string.wb_daylight_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")) {

            String result =
                    getResources().getString(R.string.SS_CLOUDY_TBOPT) + " " + getResources().getString(
                            R.string.wb_cloudy_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten")
                || mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("incandescent")) {

            String result =
                    getResources().getString(R.string.SS_INCANDESCENT_TBOPT) + " " + getResources().getString(
                            R.string.wb_incandescent_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")) {

            String result =
                    getResources().getString(R.string.SS_FLUORESCENT_TBOPT) + " " + getResources().getString(
                            R.string.wb_fluorescent_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")) {

            String result = getResources().getString(R.string.SS_AQUA) + " " + getResources().getString(
                    R.string.wb_aqua_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        }
    }
}
