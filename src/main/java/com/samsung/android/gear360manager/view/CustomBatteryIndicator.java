/*
 * Draws a battery gauge with a fill bar whose height follows the charge, a percentage label, and
 * at most one status overlay (charging, supply or unknown). setBatteryLevel scales a raw level
 * against the stored maximum into a percentage. checkLowBatteryStatus then combines that
 * percentage with the stored status to choose the fill color and the near-empty warning.
 * updateBatteryFillArea uses the same percentage for the bar height, the label and the spoken
 * description. Set the maximum before the level, because the percentage is only computed when a
 * level arrives.
 */
package com.samsung.android.gear360manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

public class CustomBatteryIndicator extends LinearLayout {
    public enum BatteryStatus {
        NONE, CHARGING, UNKNOWN, SUPPLY,
    }

    /**
     * Pixel height of the fill bar at 100%, read from a dimension resource in initView; every
     * later height is scaled down from it.
     */
    private int mBatteryFillAreaMaxHeight = 0;

    /**
     * NONE is the only status under which the low-battery color and warning can appear.
     */
    private BatteryStatus mBatteryStatus = BatteryStatus.NONE;
    private int mBatteryMaxLevel = 100;
    private int mBatteryPercentage = 100;

    private View mBatteryFillArea = null;

    public CustomBatteryIndicator(Context context) {
        super(context);
        initView();
    }

    public CustomBatteryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomBatteryIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CustomBatteryIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * All four constructors call this. It inflates the layout without attaching it, adds it as a
     * child, and caches the fill view and its full height for later resizing.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addView(inflater.inflate(R.layout.battery_indicator, this, false));
        mBatteryFillArea = this.findViewById(R.id.battery_fill_area);
        mBatteryFillAreaMaxHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.battery_indicator_battery_fill_area_height);
    }

    /**
     * Every overlay is hidden first so at most one is visible. The low-battery check runs for every
     * status so the normal fill color is restored outside NONE; the warning is only shown in NONE.
     */
    public void setBatteryStatus(BatteryStatus batteryStatus) {
        // Stored first because checkLowBatteryStatus below reads it to decide the low-battery
        // styling.
        mBatteryStatus = batteryStatus;

        ImageView charging = (ImageView) this.findViewById(R.id.battery_charging);
        if (charging != null) {
            charging.setVisibility(View.GONE);
        }
        ImageView supplying = (ImageView) this.findViewById(R.id.battery_supplying);
        if (supplying != null) {
            supplying.setVisibility(View.GONE);
        }
        TextView unknown = (TextView) this.findViewById(R.id.battery_unknown);
        if (unknown != null) {
            unknown.setVisibility(View.GONE);
        }
        TextView lowBattery = (TextView) this.findViewById(R.id.battery_low_battery);
        if (lowBattery != null) {
            lowBattery.setVisibility(View.GONE);
        }

        checkLowBatteryStatus();

        switch (batteryStatus) {
        case CHARGING:
            if (charging != null) {
                charging.setVisibility(View.VISIBLE);
            }
            break;
        case UNKNOWN:
            if (unknown != null) {
                unknown.setVisibility(View.VISIBLE);
            }
            break;
        case SUPPLY:
            if (supplying != null) {
                supplying.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * The percentage label is shown only when the maximum is 100, that is, when a raw level
     * already reads as a percent. A percentage already stored is not recomputed here.
     */
    public void setBatteryMaxLevel(int level) {
        mBatteryMaxLevel = level;

        TextView batteryText = (TextView) this.findViewById(R.id.battery_percentage_text);
        if (batteryText != null) {
            if (mBatteryMaxLevel == 100) {
                batteryText.setVisibility(View.VISIBLE);
            } else {
                batteryText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setBatteryLevel(int level) {
        // Integer scaling truncates: level 3 with maximum 4 gives 75, and level 1 with maximum 3
        // gives 33.
        mBatteryPercentage = (level * 100) / mBatteryMaxLevel;
        checkLowBatteryStatus();

        updateBatteryFillArea();
    }

    /**
     * Resets to the normal fill color and hides the warning. Then, only in NONE, it switches to
     * the low color at 15% or below and shows the warning text at 4% or below. For example, 10%
     * gives the low color only, and 3% gives both.
     */
    private void checkLowBatteryStatus() {

        TextView lowBattery = (TextView) this.findViewById(R.id.battery_low_battery);
        if (lowBattery != null) {
            lowBattery.setVisibility(View.GONE);
        }

        mBatteryFillArea.setBackgroundColor(
                OsDependentWrapper.getColorWrapper(getContext(), R.color.battery_indicator_battery_fill_area));

        if (mBatteryStatus == BatteryStatus.NONE) {
            if (mBatteryPercentage <= 15) {
                mBatteryFillArea.setBackgroundColor(
                        OsDependentWrapper.getColorWrapper(getContext(), R.color.battery_indicator_battery_fill_area_low_battery));
                if (mBatteryPercentage <= 4) {
                    if (lowBattery != null) {
                        lowBattery.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void updateBatteryFillArea() {
        ViewGroup.LayoutParams params = mBatteryFillArea.getLayoutParams();
        // Scales the full height by the percentage, so 60 px at 45% gives 27 px. The existing
        // params object is changed in place rather than reassigned.
        params.height = (mBatteryFillAreaMaxHeight * mBatteryPercentage) / 100;

        TextView batteryText = (TextView) this.findViewById(R.id.battery_percentage_text);
        if (batteryText != null) {
            batteryText.setText(getContext().getString(R.string.SS_PDP_M_PERCENT,
                    mBatteryPercentage));
        }

        // Gives the whole indicator a single spoken label that includes the current percentage,
        // for accessibility services.
        VoiceAssistantUtil.set(this.findViewById(R.id.battery_indicator_layout),
                getContext().getString(R.string.SS_BATTERY_STATUS_GA),
                getContext().getString(R.string.SS_PD_PERCENT_TTS, mBatteryPercentage));

        // force layout
        mBatteryFillArea.setVisibility(View.GONE);
        // Hiding and reshowing the fill view makes it request a new layout, so the height changed
        // above takes effect.
        mBatteryFillArea.setVisibility(View.VISIBLE);
    }
}
