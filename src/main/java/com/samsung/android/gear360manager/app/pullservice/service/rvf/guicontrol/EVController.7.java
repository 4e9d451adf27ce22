package com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol;

import android.widget.ImageView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Highlights one of 61 exposure-value ticks by matching the EV as a string, from -3.0 to +3.0 in
 * 0.1 steps. Tick N stands for EV = (N - 31) / 10, so tick 1 is -3.0, tick 31 is 0.0 and tick 61
 * is +3.0.
 */
public class EVController {

    /**
     * This is an instance field, not a static one, so every controller carries its own copy of the
     * same tag.
     */
    private Trace.Tag TAG = Trace.Tag.RVF;

    /**
     * These limits hold the same strings as EV_VALUE_P3 and EV_VALUE_N3, so they match the end
     * cases of the switch. Only EV_VALUE_P3 and EV_VALUE_N3 appear as case labels. A case on
     * EV_VALUE_MAX or EV_VALUE_MIN added beside them would be a duplicate label and would not
     * compile.
     */
    private static final String EV_VALUE_MAX = "+3.0";
    private static final String EV_VALUE_MIN = "-3.0";

    /**
     * Zero has no sign. "+0.0", "-0.0", "0" or "0.00" match no case and leave no tick pressed by
     * the switch.
     */
    private static final String EV_VALUE_0 = "0.0";
    /**
     * Positive values carry a leading plus and exactly one decimal. "0.5" or "+0.50" match
     * nothing, so callers must format values the same way.
     */
    private static final String EV_VALUE_P0_1 = "+0.1";
    private static final String EV_VALUE_P0_2 = "+0.2";
    private static final String EV_VALUE_P0_3 = "+0.3";
    private static final String EV_VALUE_P0_4 = "+0.4";
    private static final String EV_VALUE_P0_5 = "+0.5";
    private static final String EV_VALUE_P0_6 = "+0.6";
    private static final String EV_VALUE_P0_7 = "+0.7";
    private static final String EV_VALUE_P0_8 = "+0.8";
    private static final String EV_VALUE_P0_9 = "+0.9";
    private static final String EV_VALUE_P1 = "+1.0";
    private static final String EV_VALUE_P1_1 = "+1.1";
    private static final String EV_VALUE_P1_2 = "+1.2";
    private static final String EV_VALUE_P1_3 = "+1.3";
    private static final String EV_VALUE_P1_4 = "+1.4";
    private static final String EV_VALUE_P1_5 = "+1.5";
    private static final String EV_VALUE_P1_6 = "+1.6";
    private static final String EV_VALUE_P1_7 = "+1.7";
    private static final String EV_VALUE_P1_8 = "+1.8";
    private static final String EV_VALUE_P1_9 = "+1.9";
    private static final String EV_VALUE_P2 = "+2.0";
    private static final String EV_VALUE_P2_1 = "+2.1";
    private static final String EV_VALUE_P2_2 = "+2.2";
    private static final String EV_VALUE_P2_3 = "+2.3";
    private static final String EV_VALUE_P2_4 = "+2.4";
    private static final String EV_VALUE_P2_5 = "+2.5";
    private static final String EV_VALUE_P2_6 = "+2.6";
    private static final String EV_VALUE_P2_7 = "+2.7";
    private static final String EV_VALUE_P2_8 = "+2.8";
    private static final String EV_VALUE_P2_9 = "+2.9";
    private static final String EV_VALUE_P3 = "+3.0";

    /**
     * Negative values follow the same one-decimal form with a leading minus.
     */
    private static final String EV_VALUE_N0_1 = "-0.1";
    private static final String EV_VALUE_N0_2 = "-0.2";
    private static final String EV_VALUE_N0_3 = "-0.3";
    private static final String EV_VALUE_N0_4 = "-0.4";
    private static final String EV_VALUE_N0_5 = "-0.5";
    private static final String EV_VALUE_N0_6 = "-0.6";
    private static final String EV_VALUE_N0_7 = "-0.7";
    private static final String EV_VALUE_N0_8 = "-0.8";
    private static final String EV_VALUE_N0_9 = "-0.9";
    private static final String EV_VALUE_N1 = "-1.0";
    private static final String EV_VALUE_N1_1 = "-1.1";
    private static final String EV_VALUE_N1_2 = "-1.2";
    private static final String EV_VALUE_N1_3 = "-1.3";
    private static final String EV_VALUE_N1_4 = "-1.4";
    private static final String EV_VALUE_N1_5 = "-1.5";
    private static final String EV_VALUE_N1_6 = "-1.6";
    private static final String EV_VALUE_N1_7 = "-1.7";
    private static final String EV_VALUE_N1_8 = "-1.8";
    private static final String EV_VALUE_N1_9 = "-1.9";
    private static final String EV_VALUE_N2 = "-2.0";
    private static final String EV_VALUE_N2_1 = "-2.1";
    private static final String EV_VALUE_N2_2 = "-2.2";
    private static final String EV_VALUE_N2_3 = "-2.3";
    private static final String EV_VALUE_N2_4 = "-2.4";
    private static final String EV_VALUE_N2_5 = "-2.5";
    private static final String EV_VALUE_N2_6 = "-2.6";
    private static final String EV_VALUE_N2_7 = "-2.7";
    private static final String EV_VALUE_N2_8 = "-2.8";
    private static final String EV_VALUE_N2_9 = "-2.9";
    private static final String EV_VALUE_N3 = "-3.0";

    /**
     * Every field starts null and must point to a view before setEVSpikePressedRevLand runs. A
     * matched case calls setBackgroundResource on its field and throws NullPointerException if
     * that field is still null. The L fields sit at whole EV values (01, 11, 21, 31, 41, 51, 61),
     * and the S fields sit at the tenths between them.
     */
    private ImageView rvf_ev_spike_L01 = null;
    private ImageView rvf_ev_spike_S02 = null;
    private ImageView rvf_ev_spike_S03 = null;
    private ImageView rvf_ev_spike_S04 = null;
    private ImageView rvf_ev_spike_S05 = null;
    private ImageView rvf_ev_spike_S06 = null;
    private ImageView rvf_ev_spike_S07 = null;
    private ImageView rvf_ev_spike_S08 = null;
    private ImageView rvf_ev_spike_S09 = null;
    private ImageView rvf_ev_spike_S10 = null;
    private ImageView rvf_ev_spike_L11 = null;
    private ImageView rvf_ev_spike_S12 = null;
    private ImageView rvf_ev_spike_S13 = null;
    private ImageView rvf_ev_spike_S14 = null;
    private ImageView rvf_ev_spike_S15 = null;
    private ImageView rvf_ev_spike_S16 = null;
    private ImageView rvf_ev_spike_S17 = null;
    private ImageView rvf_ev_spike_S18 = null;
    private ImageView rvf_ev_spike_S19 = null;
    private ImageView rvf_ev_spike_S20 = null;
    private ImageView rvf_ev_spike_L21 = null;
    private ImageView rvf_ev_spike_S22 = null;
    private ImageView rvf_ev_spike_S23 = null;
    private ImageView rvf_ev_spike_S24 = null;
    private ImageView rvf_ev_spike_S25 = null;
    private ImageView rvf_ev_spike_S26 = null;
    private ImageView rvf_ev_spike_S27 = null;
    private ImageView rvf_ev_spike_S28 = null;
    private ImageView rvf_ev_spike_S29 = null;
    private ImageView rvf_ev_spike_S30 = null;
    private ImageView rvf_ev_spike_L31 = null;
    private ImageView rvf_ev_spike_S32 = null;
    private ImageView rvf_ev_spike_S33 = null;
    private ImageView rvf_ev_spike_S34 = null;
    private ImageView rvf_ev_spike_S35 = null;
    private ImageView rvf_ev_spike_S36 = null;
    private ImageView rvf_ev_spike_S37 = null;
    private ImageView rvf_ev_spike_S38 = null;
    private ImageView rvf_ev_spike_S39 = null;
    private ImageView rvf_ev_spike_S40 = null;
    private ImageView rvf_ev_spike_L41 = null;
    private ImageView rvf_ev_spike_S42 = null;
    private ImageView rvf_ev_spike_S43 = null;
    private ImageView rvf_ev_spike_S44 = null;
    private ImageView rvf_ev_spike_S45 = null;
    private ImageView rvf_ev_spike_S46 = null;
    private ImageView rvf_ev_spike_S47 = null;
    private ImageView rvf_ev_spike_S48 = null;
    private ImageView rvf_ev_spike_S49 = null;
    private ImageView rvf_ev_spike_S50 = null;
    private ImageView rvf_ev_spike_L51 = null;
    private ImageView rvf_ev_spike_S52 = null;
    private ImageView rvf_ev_spike_S53 = null;
    private ImageView rvf_ev_spike_S54 = null;
    private ImageView rvf_ev_spike_S55 = null;
    private ImageView rvf_ev_spike_S56 = null;
    private ImageView rvf_ev_spike_S57 = null;
    private ImageView rvf_ev_spike_S58 = null;
    private ImageView rvf_ev_spike_S59 = null;
    private ImageView rvf_ev_spike_S60 = null;
    private ImageView rvf_ev_spike_L61 = null;

    /**
     * Returns the top of the range in the same string form the switch accepts, so callers can
     * compare it with String.equals.
     */
    public String getMaxLimitValue(){
        return EV_VALUE_MAX;
    }

    /**
     * Returns "-3.0", the bottom of the range, in the switch's string form.
     */
    public String getMinLimitValue(){
        return EV_VALUE_MIN;
    }

    /**
     * EV Spike GUI control for reverse landscape
     */

    public void setEVSpikePressedRevLand(String evValue) {
        // evValue is logged before any check, so a null value still logs, as "null".
        Trace.d(TAG, "$U$ EVController setEVSpikePressedRevLand() evValue: " + evValue);
        // This runs before the switch, so it runs even when evValue matches no case or is null.
        resetViewRevLand();

        // A switch on a String throws NullPointerException for null. Because the reset above has
        // already run, a null evValue throws only after the reset. Matching uses String.equals, so
        // exact format counts. Each accepted value maps to exactly one field by index = EV × 10 +
        // 31. For example, "-1.5" gives -15 + 31 = 16, which is S16.
        switch (evValue) {
            case EV_VALUE_N3:
                rvf_ev_spike_L01.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_9:
                rvf_ev_spike_S02.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_8:
                rvf_ev_spike_S03.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_7:
                rvf_ev_spike_S04.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_6:
                rvf_ev_spike_S05.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_5:
                rvf_ev_spike_S06.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_4:
                rvf_ev_spike_S07.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_3:
                rvf_ev_spike_S08.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_2:
                rvf_ev_spike_S09.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2_1:
                rvf_ev_spike_S10.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N2:
                rvf_ev_spike_L11.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_9:
                rvf_ev_spike_S12.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_8:
                rvf_ev_spike_S13.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_7:
                rvf_ev_spike_S14.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_6:
                rvf_ev_spike_S15.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_5:
                rvf_ev_spike_S16.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_4:
                rvf_ev_spike_S17.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_3:
                rvf_ev_spike_S18.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_2:
                rvf_ev_spike_S19.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1_1:
                rvf_ev_spike_S20.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N1:
                rvf_ev_spike_L21.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_9:
                rvf_ev_spike_S22.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_8:
                rvf_ev_spike_S23.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_7:
                rvf_ev_spike_S24.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_6:
                rvf_ev_spike_S25.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_5:
                rvf_ev_spike_S26.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_4:
                rvf_ev_spike_S27.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_3:
                rvf_ev_spike_S28.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_2:
                rvf_ev_spike_S29.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_N0_1:
                rvf_ev_spike_S30.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            // Centre tick: 0 × 10 + 31 = 31.
            case EV_VALUE_0:
                rvf_ev_spike_L31.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_1:
                rvf_ev_spike_S32.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_2:
                rvf_ev_spike_S33.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_3:
                rvf_ev_spike_S34.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_4:
                rvf_ev_spike_S35.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_5:
                rvf_ev_spike_S36.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_6:
                rvf_ev_spike_S37.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_7:
                rvf_ev_spike_S38.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_8:
                rvf_ev_spike_S39.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P0_9:
                rvf_ev_spike_S40.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1:
                rvf_ev_spike_L41.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_1:
                rvf_ev_spike_S42.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_2:
                rvf_ev_spike_S43.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_3:
                rvf_ev_spike_S44.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_4:
                rvf_ev_spike_S45.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_5:
                rvf_ev_spike_S46.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_6:
                rvf_ev_spike_S47.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_7:
                rvf_ev_spike_S48.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_8:
                rvf_ev_spike_S49.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P1_9:
                rvf_ev_spike_S50.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2:
                rvf_ev_spike_L51.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_1:
                rvf_ev_spike_S52.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_2:
                rvf_ev_spike_S53.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_3:
                rvf_ev_spike_S54.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_4:
                rvf_ev_spike_S55.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_5:
                rvf_ev_spike_S56.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_6:
                rvf_ev_spike_S57.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_7:
                rvf_ev_spike_S58.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_8:
                rvf_ev_spike_S59.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            case EV_VALUE_P2_9:
                rvf_ev_spike_S60.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            // Top tick: 3.0 × 10 + 31 = 61. This is the same string getMaxLimitValue returns.
            case EV_VALUE_P3:
                rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            // An unmatched value sets no background, so nothing beyond the reset is changed.
            default:
                break;
        }
    }

}
