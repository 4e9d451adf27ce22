package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.OrientationEventManager;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import java.util.ArrayList;
import java.util.Locale;

public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
        SensorEventListener, CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;
    private static Context mAppContext;
    private LinearLayout rvf_menu_popup_layout;
    private ListView rvf_list;
    private LinearLayout rvf_option;
    private TextView rvf_menuTitle;
    private ArrayList<Menu> mMainOptionMenuList;
    private MainOptionMenuListAdapter mMainOptionMenuListAdapter;
    private AdapterView.OnItemClickListener mMainOptionMenuItemClickListener;
    private LinearLayout rvf_popup_option_layout;
    private RelativeLayout rvf_reset_button_layout;
    private OrientationEventManager.ScreenOrientation sensorOrientaionConfig;
    private int mQuickSettingsleftPaddingValue;
    private ImageButton rvf_preview_settings_ic_timer_button;
    private ImageView rvf_preview_settings_ic_wb_button;
    /**
     * Static, so the last width chosen by showMainOptionMenu is shared by every instance until the
     * next call overwrites it.
     */
    private static int mPopupWidth = 1008;
    private LinearLayout rvf_popup_picker_layout;
    private LinearLayout rvf_popup_picker_layout1;
    /**
     * Static, like mPopupWidth. It is reset together with it in every width branch.
     */
    private static int mPickerThreshold = 28;
    private int mPickerPaddingLeftValue;
    private int mPickerPaddingTopValue;
    private int mQuickSettingsTopPaddingPort;
    private int mQuickSettingsTopPaddingLand;
    private int mQuickSettingsTopPaddingReverseLand;
    private int mListViewMarginForLargePopUp;
    private int mListViewHeight;
    private int mQuickSettingLayoutHeigh;
    private int mQickSettingLayoutLandHeigh;
    private LinearLayout rvf_indicator_layout;
    public static int mDeviceWidth = 0, mDeviceHeight = 0;
    private LiveShutterView mLiveShutterView;

    /**
     * Fills the option popup for groupId (1 timer, 2 resolution, 6 recording time, 7 interval, 8
     * white balance), sizes and positions it for the current orientation, then calls setTimer(1).
     */
    private void showMainOptionMenu(int groupId) {
        setCurrentMainOptionMenuId(groupId);

        rvf_menu_popup_layout.setVisibility(View.VISIBLE);
        rvf_option.setVisibility(View.VISIBLE);
        rvf_reset_button_layout.setVisibility(View.GONE);
        rvf_indicator_layout.setVisibility(View.GONE);
        mLiveShutterView.setModeTextVisibility(false);
        // Emptied before the switch so the list holds only the items of the requested group. An
        // unmatched groupId leaves it empty.
        mMainOptionMenuList.clear();

        setScaledFontTextSize(rvf_menuTitle, 20, 1);

        // The widths are paired so that either the portrait or the landscape pixel width matches.
        // mDeviceWidth starts at 0, and any unmatched width takes the default branch.
        switch(mDeviceWidth){
            case 720:
            case 1280:
                mPopupWidth = 504;
                mPickerThreshold = 18;
                break;
            case 1080:
            case 1920:
                mPopupWidth = 756;
                mPickerThreshold = 23;
                break;
            case 1440:
            case 2560:
                mPopupWidth = 1008;
                mPickerThreshold = 28;
                break;
            default:
                if(DeviceUtil.isGalaxyFold()){
                    if(mDeviceWidth < 1000) {
                        // On a narrow Fold, the popup is 70% of the width. For example, 900 gives
                        // 630.
                        mPopupWidth = (int) (mDeviceWidth * 0.7);
                        mPickerThreshold = 21;
                    }
                    else {
                        mPopupWidth = 1008;
                        mPickerThreshold = 28;
                    }
                }
                else {
                    mPopupWidth = 1008;
                    mPickerThreshold = 28;
                }
        }
        // The popup width is applied before the list is filled and measured.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rvf_option.getLayoutParams();
        param.width = mPopupWidth;
        rvf_option.setLayoutParams(param);

        switch (groupId) {
            case 1: /* Timer */
            {
                int[] loc = new int[2];
                rvf_preview_settings_ic_timer_button.getLocationOnScreen(loc);
                // In landscape, half the button width is subtracted from its screen x; otherwise
                // it is added. For example, x 500, width 100 and threshold 23 give 427 in
                // landscape and 527 otherwise.
                if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.LANDSCAPE)
                   mPickerPaddingLeftValue =  loc[0] - rvf_preview_settings_ic_timer_button.getWidth() / 2 - mPickerThreshold;
                else
                    mPickerPaddingLeftValue =  loc[0] + rvf_preview_settings_ic_timer_button.getWidth() / 2 - mPickerThreshold;
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                rvf_menuTitle.setText(getString(R.string.SS_TIMER_ABB));

                for (int i = 0; i < mDeviceController.getTimerValueItems().size(); i++) {
                    Menu subItem = new Menu(mDeviceController.getTimerValueItems().get(i));

                    subItem.setSelected(mDeviceController.getTimerValue().equals(mDeviceController.getTimerValueItems().get(i)));
                    mMainOptionMenuList.add(subItem);
                }
            }
            break;

            case 2: /* Resolution */
                // This group does not recompute the left padding, so it logs the value left by the
                // last timer or white-balance call.
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                if( isRecordingMode() )
                {
                    if( isDualLensMode() )
                    {
                        rvf_menuTitle.setText(getString(R.string.SS_VIDEO_SIZE_HDUAL_LENS_HEADER));
                        for (int i = 0; i < mDeviceController.getDualMovieResolutionMenuItems().size(); i++) {
                            String value = mDeviceController.getDualMovieResolutionMenuItems().get(i).getResolution();
                            // The item text is only the resolution part, while selection compares
                            // the full value string.
                            Menu subItem = new Menu(Utils.getMovieResolutionOnly(value));
                            subItem.setSelected(value.equals(mDeviceController.getDualMovieResolutionValue()));
                            subItem.setTitle(Utils.getMovieResolutionSizeName(getApplicationContext(), value));
                            mMainOptionMenuList.add(subItem);
                        }
                    }
                    else
                    {
                        rvf_menuTitle.setText(getString(R.string.SS_VIDEO_SIZE_HSINGLE_LENS_HEADER));
                        for (int i = 0; i < mDeviceController.getMovieResolutionMenuItems().size(); i++) {
                            String value = mDeviceController.getMovieResolutionMenuItems().get(i).getResolution();
                            Menu subItem = new Menu(Utils.getMovieResolutionOnly(value));
                            subItem.setTitle(Utils.getMovieResolutionSizeName(getApplicationContext(), value));
                            subItem.setSelected(value.equals(mDeviceController.getMovieResolutionValue()));
                            mMainOptionMenuList.add(subItem);
                        }
                    }
                }
                else
                {
                    if( isDualLensMode() )
                    {
                        rvf_menuTitle.setText(getString(R.string.SS_PICTURE_SIZE_HDUAL_LENS_HEADER));
                        for (int i = 0; i < mDeviceController.getDualResolutionMenuItems().size(); i++) {
                            DSCResolution tempResolution = mDeviceController.getDualResolutionMenuItems().get(i);

                            // Locale.ENGLISH keeps the digits ASCII whatever the device locale,
                            // for example "1920x1080".
                            String sResolution=String.format(Locale.ENGLISH, "%dx%d", tempResolution.getWidth(), tempResolution.getHeight());
                            Menu subItem = new Menu(sResolution);
                            subItem.setTitle(Utils.getPhotoResolutionSizeName(getApplicationContext(), tempResolution.getWidth(), tempResolution.getHeight(), mDeviceController.getSwitchLensValue()));

                            // Selection is by position, not by value. The index string is parsed
                            // on every pass, and a non-numeric string throws
                            // NumberFormatException.
                            subItem.setSelected(i == Integer.parseInt(mDeviceController.getDefaultDualResolutionIndex()));
                            mMainOptionMenuList.add(subItem);
                        }
                    }
                    else
                    {
                        // The single-lens photo list shows an empty title.
                        rvf_menuTitle.setText("");
                        for (int i = 0; i < mDeviceController.getResolutionMenuItems().size(); i++) {
                            DSCResolution tempResolution = mDeviceController.getResolutionMenuItems().get(i);

                            String sResolution=String.format(Locale.ENGLISH, "%dx%d", tempResolution.getWidth(), tempResolution.getHeight());
                            Menu subItem = new Menu(sResolution);
                            subItem.setTitle(Utils.getPhotoResolutionSizeName(getApplicationContext(), tempResolution.getWidth(), tempResolution.getHeight(), mDeviceController.getSwitchLensValue()));

                            subItem.setSelected(i == Integer.parseInt(mDeviceController.getDefaultResolutionIndex()));
                            mMainOptionMenuList.add(subItem);
                        }
                    }
                }
                break;

            case 6: /* Recording time */ {
                rvf_popup_picker_layout1.setVisibility(View.VISIBLE);
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                rvf_menuTitle.setText(getString(R.string.SS_RECORDING_TIME_HEADER));

                for (int i = 0; i < mDeviceController.getRecordingTimeValueItems().size(); i++) {
                    Menu subItem = new Menu(mDeviceController.getRecordingTimeValueItems().get(i));
                    subItem.setSelected(mDeviceController.getRecordingTimeValue().equals(mDeviceController.getRecordingTimeValueItems().get(i)));
                    // A value on the disable list stays in the menu but is not enabled. It can
                    // still be the selected item. The first match ends the inner scan.
                    for(int k = 0 ; k < mDeviceController.getRecordingTimeValueDisableItems().size(); k++)
                    {
                        if(mDeviceController.getRecordingTimeValueItems().get(i).equals(mDeviceController.getRecordingTimeValueDisableItems().get(k)))
                        {
                            subItem.setEnable(false);
                            break;
                        }
                    }
                    mMainOptionMenuList.add(subItem);
                }
                break;
            }

            case 7: /* Interval */
                rvf_popup_picker_layout.setVisibility(View.VISIBLE);
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                rvf_menuTitle.setText(getString(R.string.SS_INTERVAL_M_TIME_LAPSE_VIDEO_MODE_HEADER));

                for (int i = 0; i < mDeviceController.getIntervalValueItems().size(); i++) {
                    Menu subItem = new Menu(mDeviceController.getIntervalValueItems().get(i));
                    subItem.setSelected(mDeviceController.getIntervalValue().equals(mDeviceController.getIntervalValueItems().get(i)));
                    mMainOptionMenuList.add(subItem);
                }
                break;

            case 8: /* White balance */ {
                int[] loc = new int[2];
                rvf_preview_settings_ic_wb_button.getLocationOnScreen(loc);
                if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.LANDSCAPE)
                    mPickerPaddingLeftValue =  loc[0] - rvf_preview_settings_ic_wb_button.getWidth() / 2 - mPickerThreshold;
                else
                    mPickerPaddingLeftValue =  loc[0] + rvf_preview_settings_ic_wb_button.getWidth() / 2 - mPickerThreshold;
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                rvf_menuTitle.setText(getString(R.string.SS_WHITE_BALANCE));
                for (int i = 0; i < mDeviceController.getWBMenuItems().size(); i++) {
                    Menu subItem = new Menu(mDeviceController.getWBMenuItems().get(i));

                    subItem.setSelected(mDeviceController.getWBValue().equals(mDeviceController.getWBMenuItems().get(i)));
                    mMainOptionMenuList.add(subItem);
                }
            }
            break;
        }
        // A new adapter is built on every call over the same shared list.
        mMainOptionMenuListAdapter = new MainOptionMenuListAdapter(this, R.layout.rvf_row, mMainOptionMenuList);
        rvf_list.setAdapter(mMainOptionMenuListAdapter);
        rvf_list.setOnItemClickListener(mMainOptionMenuItemClickListener);
        rvf_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback calls setTimer(1), the same call made when the popup
                // finishes opening.
                setTimer(1);
            }
        });

        // Only white balance and interval scroll to the selected row. The other lists open at the
        // top, and only the first selected row counts.
        if( groupId == 8 || groupId == 7) // scroll to the selected item
        {
            for (int i = 0; i < mMainOptionMenuListAdapter.getCount(); i++) {
                if (mMainOptionMenuListAdapter.getItem(i).isSelected()) {
                    rvf_list.setSelection(i);
                    break;
                }
            }
        }

        // getDimension returns pixels as a float, and the cast drops the fraction.
        mPickerPaddingTopValue = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_preview_settings_imagebutton_hight_width);
        Trace.d(TAG,"==> A : Picker : PICKER_PADDING_TOP_VALUE : "+mPickerPaddingTopValue);
        int popupPickerBtnHeight=0;
        // For example, with a top value of 100 and a picker button height of 40, portrait is 100 +
        // 40 - 2 = 138 and landscape is 100 - 40 + 5 = 65.
        mQuickSettingsTopPaddingPort = mPickerPaddingTopValue + ((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_popup_picker_btn_layout_height))-2;
        mQuickSettingsTopPaddingLand = mPickerPaddingTopValue - ((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_popup_picker_btn_layout_height))+5;
        // Depends on mPopupWidth, so the width switch above must run first. For example, with top
        // 100, picker button height 40 and popup width 756, this gives 756 + 22 - 100 + 40 = 718.
        mQuickSettingsTopPaddingReverseLand = mPopupWidth + 22 - mPickerPaddingTopValue +((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_popup_picker_btn_layout_height));
        popupPickerBtnHeight = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_popup_picker_btn_layout_height);
        mQuickSettingLayoutHeigh = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_quick_setting_btn_layout_height);
        mQickSettingLayoutLandHeigh = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_quick_setting_btn_layout_land_height);

        // Swaps the two paddings without a temporary by adding and subtracting. For example, land
        // 65 and reverse 718 give land 783, then reverse 65, then land 718.
        if (isRTL()) {
            // swap the landscape and reverse landscape paddings
            mQuickSettingsTopPaddingLand += mQuickSettingsTopPaddingReverseLand;
            mQuickSettingsTopPaddingReverseLand = mQuickSettingsTopPaddingLand - mQuickSettingsTopPaddingReverseLand;
            mQuickSettingsTopPaddingLand -= mQuickSettingsTopPaddingReverseLand;
        }

        Trace.d(TAG,"==> A : Picker : mQuickSettingsTopPaddingPort : "+mQuickSettingsTopPaddingPort);
        Trace.d(TAG,"==> A : Picker : mQuickSettingsTopPaddingLand : "+mQuickSettingsTopPaddingLand);
        Trace.d(TAG,"==> A : Picker : mQuickSettingsTopPaddingReverseLand : "+mQuickSettingsTopPaddingReverseLand);
        View v = mMainOptionMenuListAdapter.getView(0, null, rvf_list);
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Total popup height is rows × row height, plus dividers between rows, plus the bottom
        // margin and the title height. For example, 5 rows of 100 with a divider of 2, a margin of
        // 10 and a title of 60 give 500 + 8 + 10 + 60 = 578. Row 0 is measured, so the group must
        // produce at least one item.
        mListViewHeight = ((mMainOptionMenuListAdapter.getCount()) * v.getMeasuredHeight())+((mMainOptionMenuListAdapter.getCount()-1) * (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_itemListView_divider))+(((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_menu_popup_margin_botom)))+((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_menuTitle_height));
        Trace.d(TAG,"==> A : Popup Total Height : "+mListViewHeight);
        // Half the leftover space, used to center the tall popups. For example, (1080 - 578) / 2 =
        // 251. The result is negative when the list is taller than the screen dimension used.
        if(sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.PORTRAIT)
        mListViewMarginForLargePopUp =  ((mDeviceWidth-mListViewHeight)/2);
        else
            mListViewMarginForLargePopUp =  ((mDeviceHeight-mListViewHeight)/2);
        Trace.d(TAG,"==> A : Popup Margin Will be "+mListViewMarginForLargePopUp);
        // Resolution uses a fixed 7dp. Other groups use a per-width value, and an unmatched width
        // keeps whatever value was set last.
        if( groupId == 2)
        {
            mQuickSettingsleftPaddingValue = DeviceUtil.dp2px(getApplicationContext(), 7.0F);
        }
        else
        {
            switch(mDeviceWidth){
                case 720:
                case 1280:
                    mQuickSettingsleftPaddingValue = 75;
                    break;
                case 1080:
                case 1920:
                    mQuickSettingsleftPaddingValue = 115;
                    break;
                case 1440:
                case 2560:
                    mQuickSettingsleftPaddingValue = 150;
                    break;
            }
        }

        Trace.d(TAG,"==> A : LEFT_PADDING_VALUE : "+mQuickSettingsleftPaddingValue);

        if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.PORTRAIT) {
            LinearLayout.LayoutParams paramsRvfOption = (LinearLayout.LayoutParams) rvf_popup_option_layout.getLayoutParams();
            paramsRvfOption.setMargins(0,mQuickSettingLayoutHeigh+popupPickerBtnHeight,0,0);
            paramsRvfOption.setMarginStart(mQuickSettingsleftPaddingValue);

            // Tablets and narrow Folds center the popup instead of relying only on the start
            // margin.
            if( DeviceUtil.isTablet(mAppContext) || ( DeviceUtil.isGalaxyFold() && mDeviceWidth < 1000) )
            {
                rvf_popup_option_layout.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            rvf_popup_option_layout.setLayoutParams(paramsRvfOption);
        } else if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.REVERSED_LANDSCAPE) {
            rvf_popup_option_layout.setGravity(Gravity.END);
            LinearLayout.LayoutParams paramsRvfOption = (LinearLayout.LayoutParams) rvf_popup_option_layout.getLayoutParams();
            // Only the recording-time, interval and white-balance popups are centered by the
            // computed margin. The others use a fixed offset.
            if (groupId == 8 || groupId == 7 || groupId == 6)
                paramsRvfOption.setMargins(0, mListViewMarginForLargePopUp,0,0);
            else
                paramsRvfOption.setMargins(0, calcListviewWidth(300),0,0);
            paramsRvfOption.setMarginEnd(mQickSettingLayoutLandHeigh);
            rvf_popup_option_layout.setLayoutParams(paramsRvfOption);
        } else {
            LinearLayout.LayoutParams paramsRvfOption = (LinearLayout.LayoutParams) rvf_popup_option_layout.getLayoutParams();
            // The landscape offset for resolution depends on mode: capture 750, time-lapse 600,
            // single-lens video 500, dual-lens video 300.
            if (groupId == 2) {
                if (isCaptureMode()) {
                    paramsRvfOption.setMargins(0, calcListviewWidth(750),0,0);
                } else {
                    if (isTimelapseMode())
                        paramsRvfOption.setMargins(0, calcListviewWidth(600), 0, 0);
                    else {
                        if (!isDualLensMode())
                            paramsRvfOption.setMargins(0, calcListviewWidth(500), 0, 0);
                        else
                            paramsRvfOption.setMargins(0, calcListviewWidth(300),0,0);
                    }
                }
                paramsRvfOption.setMarginStart(mQuickSettingsTopPaddingLand);
            } else if (groupId == 6)
            {
                paramsRvfOption.setMargins(0,mListViewMarginForLargePopUp,0,0);
                paramsRvfOption.setMarginStart(mQickSettingLayoutLandHeigh);
            } else if (groupId == 1) {
                paramsRvfOption.setMargins(0, calcListviewWidth(400),0,0);
                paramsRvfOption.setMarginStart(mQuickSettingsTopPaddingLand);
            } else if (groupId == 8) {
                paramsRvfOption.setMargins(0,mListViewMarginForLargePopUp,0,0);
                // White balance sits 8 px further from the start edge than the other groups using
                // this padding.
                paramsRvfOption.setMarginStart(mQuickSettingsTopPaddingLand+8);
            } else if (groupId == 7) {
                paramsRvfOption.setMargins(0,mListViewMarginForLargePopUp,0,0);
                paramsRvfOption.setMarginStart(mQickSettingLayoutLandHeigh);
            } else {
                paramsRvfOption.setMargins(0, calcListviewWidth(100),0,0);
                paramsRvfOption.setMarginStart(mQuickSettingsTopPaddingLand);
            }
            rvf_popup_option_layout.setLayoutParams(paramsRvfOption);
        }

        View view = mMainOptionMenuListAdapter.getView(0, null, rvf_list);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Same height formula as the popup total, but without the title height. It has to track
        // the item count of the adapter just set.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ((mMainOptionMenuListAdapter.getCount()) * view.getMeasuredHeight())+((mMainOptionMenuListAdapter.getCount()-1) * (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_itemListView_divider))+(((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_menu_popup_margin_botom)))) ;

        rvf_list.setLayoutParams(params);
        // In right-to-left layouts, the title text direction is forced to RTL.
        if (isRTL()) {
            rvf_menuTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        setTimer(1);
    }
}
