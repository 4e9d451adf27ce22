package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Screen built on PullService that handles its own clicks, preview surface callbacks, seek bar,
 * sensor, orientation, command and dialog events, and fills its option lists through the two
 * adapters below.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
    SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty,
    AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener,
    ImproveLocationAccuracyDialog.ImproveAccuracyListener,
    LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

    private ArrayList<String> mRVFSettingsList;

    /**
     * Passed as the root when rows are inflated.
     */
    private final ViewGroup aNullViewGroup;

    private ArrayList<Menu> mMainOptionMenuList;

    private boolean mIsTimerClicked;

    private static class MyTimerHandler extends Handler {
        /**
         * The handler holds the screen only weakly, so a queued message does not keep it from
         * being collected.
         */
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;

        MyTimerHandler(final LiveShutter liveShutter) {
            myLiveShutterWeakReference = new WeakReference<>(liveShutter);
        }
    }

    private static class CameraAction {
        private static final int NONE = 0;
        private static final int SHUTTER = 1;
        private static final int RECORD = 2;
        private static final int MODE = 3;
        private static final int SETTING = 4;
    }

    /**
     * The values are not consecutive, so compare states by name, not by order.
     */
    private static class ShotState {
        private static final int NONE = 0;
        private static final int SHOT = 3;
        private static final int MOVIE = 5;
    }

    private static class ShotStateEx {
        private static final int NONE = 0;
        private static final int START_SHOT = 1;
        private static final int STOP_SHOT = 2;
        private static final int MOVIE_RECORDING = 3;
    }

    private class MainOptionMenuListAdapter extends ArrayAdapter<Menu> {

        public MainOptionMenuListAdapter(final Context context, final int resource, final List<Menu> objects) {
            super(context, resource, objects);
        }

        @Override
        public boolean isEnabled(final int position) {
            boolean enabled = true;

            // looping time menu: disabled entries are not selectable
            if (getCurrentMainOptionMenuId() == 6) {
                final Menu menu = this.getItem(position);

                if (null != menu) {
                    if (!menu.isEnable()) {
                        enabled = false;
                    }
                } else {
                    enabled = false;
                }
            }
            return enabled;
        }

        @NonNull
        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {

            View rowView;

            // Rows are recycled. A reused convertView still carries the previous row's images and
            // texts, so each branch sets the check image for both states.
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.rvf_row, aNullViewGroup);
            } else {
                rowView = convertView;
            }

            final Menu item = getItem(position);
            final TextView menuTxtTextView = rowView.findViewById(R.id.rvf_menu_text);
            final TextView nameTxtTextView = rowView.findViewById(R.id.rvf_menu_name_text);
            final ImageView selectImageView = rowView.findViewById(R.id.rvf_menu_select);
            final ImageView iconImageView = rowView.findViewById(R.id.rvf_menu_icon);

            setScaledFontTextSize(nameTxtTextView, 18);

            String selectedStr = "Not Selected";

            // Menu ids: 1 timer, 2 resolution, 6 looping time, 7 interval time, 8 white balance.
            // Any other id returns the row unchanged.
            switch (getCurrentMainOptionMenuId()) {
                case 2: // resolution
                    // The size text is shown only in capture mode. In recording mode just the
                    // title appears.
                    if (isCaptureMode()) {
                        menuTxtTextView.setText(item.getName());
                    } else {
                        menuTxtTextView.setVisibility(View.GONE);
                    }

                    nameTxtTextView.setText(item.getTitle());

                    if (item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                        // The spoken description is the resolution label, the item name, the
                        // button word and the selection state joined together.
                        rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item.getName() + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_SELECTED_OPT_TTS));
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                        rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item.getName() + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_NOT_SELECTED_T_TTS));
                    }
                    selectImageView.setVisibility(View.VISIBLE);

                    iconImageView.setVisibility(View.GONE);
                    ImageView resolution_divider = (ImageView) rowView.findViewById(R.id.rvf_menu_divider);
                    resolution_divider.setVisibility(View.GONE);
                    // A divider closes each size group. It shows on the last "Large" row whose
                    // next row is not "Large", and likewise for "Medium". The early return skips
                    // the "Medium" test, which a "Large" row cannot need.
                    if (item.getTitle().contains("Large")) {
                        // The size check keeps position + 1 inside mMainOptionMenuList, so the
                        // last row never gets a divider.
                        if (mMainOptionMenuList.size() > position + 1) {
                            if (!mMainOptionMenuList.get(position + 1).getTitle().contains("Large")) {
                                resolution_divider.setVisibility(View.VISIBLE);
                                return rowView;
                            }
                        }
                    }
                    if (item.getTitle().contains("Medium")) {
                        if (mMainOptionMenuList.size() > position + 1) {
                            if (!mMainOptionMenuList.get(position + 1).getTitle().contains("Medium")) {
                                resolution_divider.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 6: // looping time
                    menuTxtTextView.setVisibility(View.GONE);

                    if (item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                        selectedStr = "Selected";
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }

                    selectImageView.setVisibility(View.VISIBLE);

                    // Names are upper-cased with Locale.ENGLISH so the match does not depend on
                    // the device language. A name not listed here leaves the text and icon the row
                    // already had.
                    switch (item.getName().toUpperCase(Locale.ENGLISH)) {
                        case "5MIN":
                            nameTxtTextView.setText(getString(R.string.SS_5_MINUTES));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_looping_5min);
                            iconImageView.setContentDescription(selectedStr);
                            break;
                        case "30MIN":
                            nameTxtTextView.setText(getString(R.string.SS_30_MINUTES));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_looping_30min);
                            iconImageView.setContentDescription(selectedStr);
                            break;
                        case "60MIN":
                            nameTxtTextView.setText(getString(R.string.SS_60_MINUTES));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_looping_60min);
                            iconImageView.setContentDescription(selectedStr);
                            break;
                        case "MAX":
                            nameTxtTextView.setText(getString(R.string.SS_MAXIMUM_M_RECORDING_TIME_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_looping_max);
                            iconImageView.setContentDescription(selectedStr);
                            break;
                    }

                    // Disabled looping rows keep showing their selected state through the dimmed
                    // check images. The icon is greyed with a MULTIPLY filter instead of being
                    // hidden.
                    if (!item.isEnable()) {
                        menuTxtTextView.setTextColor(Color.parseColor("#48252525"));
                        nameTxtTextView.setTextColor(Color.parseColor("#48252525"));
                        if (item.isSelected()) {
                            selectImageView.setImageResource(R.drawable.rvf_check_on_dim);
                        } else {
                            selectImageView.setImageResource(R.drawable.rvf_check_off_dim);
                        }
                        iconImageView.setColorFilter(Color.parseColor("#48737373"), PorterDuff.Mode.MULTIPLY);
                    }
                    iconImageView.setVisibility(View.VISIBLE);
                    break;
                case 7: // interval time
                    menuTxtTextView.setVisibility(View.GONE);

                    if (item != null && item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                        selectedStr = "selected";
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }
                    selectImageView.setVisibility(View.VISIBLE);

                    switch (item.getName().toUpperCase(Locale.ENGLISH)) {
                        case "0.5SEC":
                            nameTxtTextView.setText(getString(R.string.SS_05_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_0_5secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_05_SECONDS_OPT) + selectedStr);
                            break;
                        case "1SEC":
                            nameTxtTextView.setText(getString(R.string.SS_1_SECOND_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_1secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_1_SECOND_OPT) + selectedStr);
                            break;
                        case "2SEC":
                            nameTxtTextView.setText(getString(R.string.SS_2_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_2secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_2_SECONDS_OPT) + selectedStr);
                            break;
                        case "5SEC":
                            nameTxtTextView.setText(getString(R.string.SS_5_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_5secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_5_SECONDS_OPT) + selectedStr);
                            break;
                        case "10SEC":
                            nameTxtTextView.setText(getString(R.string.SS_10_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_10secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_10_SECONDS_OPT) + selectedStr);
                            break;
                        case "30SEC":
                            nameTxtTextView.setText(getString(R.string.SS_30_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_30secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_30_SECONDS_OPT) + selectedStr);
                            break;
                        case "60SEC":
                            nameTxtTextView.setText(getString(R.string.SS_60_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_60secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_60_SECONDS_OPT) + selectedStr);
                            break;
                    }

                    iconImageView.setVisibility(View.VISIBLE);
                    break;
                case 1: // timer
                    menuTxtTextView.setVisibility(View.GONE);
                    if (item != null && item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }
                    selectImageView.setVisibility(View.VISIBLE);

                    // The timer icons also follow position order: off, 2, 5 and 10 seconds.
                    if (position == 0) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_timer_off);
                        nameTxtTextView.setText(getString(R.string.WS_OFF_SBODY));
                    } else if (position == 1) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_timer_2sec);
                        nameTxtTextView.setText(getString(R.string.SS_2_SECONDS_OPT));
                    } else if (position == 2) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_timer_5sec);
                        nameTxtTextView.setText(getString(R.string.SS_5_SECONDS_OPT));
                    } else if (position == 3) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_timer_10sec);
                        nameTxtTextView.setText(getString(R.string.SS_10_SECONDS_OPT));
                    }
                    break;
                case 8: // white balance
                    if (item != null && item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }
                    selectImageView.setVisibility(View.VISIBLE);
                    menuTxtTextView.setVisibility(View.GONE);

                    String name = item.getName();
                    // The voice label defaults to auto, so a name that matches no branch is read
                    // as auto.
                    int stringId = R.string.SS_AUTO;

                    // Names are matched by lower-cased substring and the first hit wins. Both
                    // "incandescent" and "tungsten" map to the incandescent entry.
                    if (name.toLowerCase(Locale.ENGLISH).contains("auto")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_auto);
                        nameTxtTextView.setText(getString(R.string.SS_AUTO));
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("daylight")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_daylight);
                        // The visible text adds the colour temperature in brackets. The voice
                        // label set below uses only the plain name through stringId.
                        nameTxtTextView.setText(getString(R.string.SS_DAYLIGHT) + " (" + getString(R.string.wb_daylight_temperature) + ")");
                        stringId = R.string.SS_DAYLIGHT;
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("cloudy")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_cloudy);
                        nameTxtTextView.setText(getString(R.string.SS_CLOUDY) + " ("+ getString(R.string.wb_cloudy_temperature) + ")");
                        stringId = R.string.SS_CLOUDY;
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("incandescent") || name.toLowerCase(Locale.ENGLISH).contains("tungsten")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_incandescent);
                        nameTxtTextView.setText(getString(R.string.SS_INCANDESCENT) + " (" + getString(R.string.wb_incandescent_temperature) + ")");
                        stringId = R.string.SS_INCANDESCENT;
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("fluorescent")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_fluorescent);
                        nameTxtTextView.setText(getString(R.string.SS_FLUORESCENT) + " ("+ getString(R.string.wb_fluorescent_temperature) + ")");
                        stringId = R.string.SS_FLUORESCENT;
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("aqua")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_aqua);
                        nameTxtTextView.setText(getString(R.string.SS_AQUA) + " ("+ getString(R.string.wb_aqua_temperature) + ")");
                        stringId = R.string.SS_AQUA;
                    }


                    int voiceSelStringId = R.string.SS_NOT_SELECTED_T_TTS;
                    if (item != null && item.isSelected()) {
                        voiceSelStringId = R.string.SS_SELECTED_OPT_TTS;
                    }
                    // The row is read out as the white balance name followed by its selected or
                    // not-selected state.
                    VoiceAssistantUtil.set(getApplicationContext(), rowView, stringId, voiceSelStringId);


                    break;
                default:
                    break;
            }

            return rowView;
        }
    }

    private class RVFSettingsListAdapter extends ArrayAdapter<String> {

        public RVFSettingsListAdapter(final Context context, final int resource, final List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public boolean isEnabled(int position) {
            // On a device RetailManager supports, a row is selectable only if that size is allowed
            // for the current dial mode. On any other device every row is selectable.
            if (RetailManager.getSupportDevice()) {
                if (RetailManager.isSupportedSize(mDeviceController.getDialModeValue().toUpperCase(Locale.getDefault()), position)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        @NonNull
        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            View rowView;

            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.rvf_settings_layout_row, aNullViewGroup);
            } else {
                rowView = convertView;
            }

            final String item = getItem(position);

            if (null != item) {
                final TextView nameTxtTextView = rowView.findViewById(R.id.rvf_menu_name_text);

                final ImageView selectImageView = rowView.findViewById(R.id.rvf_menu_select);

                final ImageView divider = rowView.findViewById(R.id.rvf_menu_divider);

                setScaledFontTextSize(nameTxtTextView, 20);

                nameTxtTextView.setText(item);

                // mIsTimerClicked chooses which list this adapter shows: timer values when set,
                // resolution sizes otherwise.
                if (!mIsTimerClicked) {

                    if (isRecordingMode()) {
                        // In recording mode the checked row is the one named after the current
                        // dual movie resolution.
                        if (item.equalsIgnoreCase(Utils.getMovieResolutionSizeName(getApplicationContext(), mDeviceController.getDualMovieResolutionValue()))) {
                            selectImageView.setImageResource(R.drawable.rvf_check_on);
                            rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_SELECTED_OPT_TTS));
                        } else {
                            selectImageView.setImageResource(R.drawable.rvf_check_off);
                            rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_NOT_SELECTED_T_TTS));
                        }
                    } else {
                        // The default photo resolution is stored as an index string.
                        // Integer.parseInt throws NumberFormatException on non-numeric text, and
                        // get() throws if the index lies outside getDualResolutionMenuItems().
                        int checkedPosition = Integer.parseInt(mDeviceController.getDefaultDualResolutionIndex());

                        DSCResolution defaultDSCResolution = mDeviceController.getDualResolutionMenuItems().get(checkedPosition);

                        // The row is checked when its text equals the name built from the default
                        // resolution's width and height with "Dual CAM". The match ignores case,
                        // so the list text must come from the same formatter.
                        if (item.equalsIgnoreCase(Utils.getPhotoResolutionSizeName(getApplicationContext(), defaultDSCResolution.getWidth(), defaultDSCResolution.getHeight(), "Dual CAM"))) {
                            selectImageView.setImageResource(R.drawable.rvf_check_on);
                            rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_SELECTED_OPT_TTS));
                        } else {
                            selectImageView.setImageResource(R.drawable.rvf_check_off);
                            rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_NOT_SELECTED_T_TTS));
                        }
                    }
                    // Sizes not allowed for the dial mode are also greyed, matching isEnabled
                    // above.
                    if (RetailManager.getSupportDevice() && !RetailManager.isSupportedSize(mDeviceController.getDialModeValue().toUpperCase(Locale.getDefault()), position)) {
                        nameTxtTextView.setTextColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.color_previous_next_button_text_dim));
                    }
                } else {
                    // The check compares the raw item text with the timer value before the label
                    // is replaced below. A change to the displayed labels leaves the match
                    // untouched, but the item strings must keep matching getTimerValue().
                    if (item.equalsIgnoreCase(mDeviceController.getTimerValue())) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }

                    // Timer labels come from the row position, not the item: 0 is off, then 2, 5
                    // and 10 seconds. A row past position 3 keeps the item text set above.
                    if (position == 0) {
                        nameTxtTextView.setText(getString(R.string.WS_OFF_SBODY));
                    } else if (position == 1) {
                        nameTxtTextView.setText(String.format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 2));
                    } else if (position == 2) {
                        nameTxtTextView.setText(String.format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 5));
                    } else if (position == 3) {
                        nameTxtTextView.setText(String.format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 10));
                    }
                }

                // Every row except the last gets a divider. With 4 entries, positions 0 to 2 show
                // one and position 3 does not.
                if (mRVFSettingsList.size() > position + 1) {
                    divider.setVisibility(View.VISIBLE);
                }

            }

            return rowView;
        }
    }

}
