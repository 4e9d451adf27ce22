package com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol;

import android.widget.ImageView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Drives the exposure-value scale of the live view: 61 spike images cover -3.0 to +3.0 in steps of
 * 0.1, and one call marks exactly one of them as selected. Spike number n stands for EV (n - 31) /
 * 10. For example, S26 is -0.5, L31 is 0.0 and L61 is +3.0.
 */
public class EVController {
    private Trace.Tag TAG = Trace.Tag.RVF;

    /**
     * L spikes fall on every tenth index (01, 11, 21, 31, 41, 51, 61) and line up with the whole
     * values -3.0 through +3.0. S spikes are the tenths between them. Keep this numbering if
     * spikes are added or moved, because each case below relies on it.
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

    // Highlights the EV spike matching the given EV value in the reverse landscape view.
    public void setEVSpikeSelectedRevLand(String evValue) {
        // String concatenation tolerates null here, so a null evValue is still logged. The switch
        // below then throws NullPointerException for it.
        Trace.d(TAG, "$U$ EVController setEVSpikeSelectedRevLand() evValue: " + evValue);
        // This runs before the switch, so it takes effect on every call. That includes values that
        // match no case and leave no spike highlighted.
        resetViewRevLand();
        // Matching is exact and case-sensitive on the text. Positive values need a leading "+" and
        // exactly one decimal digit, zero must be "0.0", and negatives need "-". Inputs such as
        // "1.0", "+1", "-0.0", "+0.0" or "0" fall through to default. A value from a float also
        // fails unless it is formatted to this pattern first.
        switch (evValue) {
            //ev_value_-3.0
            case "-3.0":
                // Each case sets only the reverse-landscape focus background on one spike. The
                // other orientations are not touched here.
                rvf_ev_spike_L01.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.9
            case "-2.9":
                rvf_ev_spike_S02.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.8
            case "-2.8":
                rvf_ev_spike_S03.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.7
            case "-2.7":
                rvf_ev_spike_S04.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.6
            case "-2.6":
                rvf_ev_spike_S05.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.5
            case "-2.5":
                rvf_ev_spike_S06.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.4
            case "-2.4":
                rvf_ev_spike_S07.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.3
            case "-2.3":
                rvf_ev_spike_S08.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.2
            case "-2.2":
                rvf_ev_spike_S09.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.1
            case "-2.1":
                rvf_ev_spike_S10.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-2.0
            case "-2.0":
                // Index check for this case: (-2.0 + 3.0) * 10 + 1 = 11, giving the long spike
                // L11.
                rvf_ev_spike_L11.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.9
            case "-1.9":
                rvf_ev_spike_S12.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.8
            case "-1.8":
                rvf_ev_spike_S13.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.7
            case "-1.7":
                rvf_ev_spike_S14.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.6
            case "-1.6":
                rvf_ev_spike_S15.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.5
            case "-1.5":
                rvf_ev_spike_S16.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.4
            case "-1.4":
                rvf_ev_spike_S17.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.3
            case "-1.3":
                rvf_ev_spike_S18.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.2
            case "-1.2":
                rvf_ev_spike_S19.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.1
            case "-1.1":
                rvf_ev_spike_S20.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-1.0
            case "-1.0":
                rvf_ev_spike_L21.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.9
            case "-0.9":
                rvf_ev_spike_S22.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.8
            case "-0.8":
                rvf_ev_spike_S23.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.7
            case "-0.7":
                rvf_ev_spike_S24.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.6
            case "-0.6":
                rvf_ev_spike_S25.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.5
            case "-0.5":
                // Index check for this case: (-0.5 + 3.0) * 10 + 1 = 26, giving S26.
                rvf_ev_spike_S26.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.4
            case "-0.4":
                rvf_ev_spike_S27.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.3
            case "-0.3":
                rvf_ev_spike_S28.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.2
            case "-0.2":
                rvf_ev_spike_S29.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_-0.1
            case "-0.1":
                rvf_ev_spike_S30.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_0.0
            case "0.0":
                rvf_ev_spike_L31.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.1
            case "+0.1":
                rvf_ev_spike_S32.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.2
            case "+0.2":
                rvf_ev_spike_S33.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.3
            case "+0.3":
                rvf_ev_spike_S34.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.4
            case "+0.4":
                rvf_ev_spike_S35.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.5
            case "+0.5":
                rvf_ev_spike_S36.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.6
            case "+0.6":
                rvf_ev_spike_S37.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.7
            case "+0.7":
                rvf_ev_spike_S38.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.8
            case "+0.8":
                rvf_ev_spike_S39.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+0.9
            case "+0.9":
                rvf_ev_spike_S40.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.0
            case "+1.0":
                // Index check for this case: (+1.0 + 3.0) * 10 + 1 = 41, giving the long spike
                // L41.
                rvf_ev_spike_L41.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.1
            case "+1.1":
                rvf_ev_spike_S42.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.2
            case "+1.2":
                rvf_ev_spike_S43.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.3
            case "+1.3":
                rvf_ev_spike_S44.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.4
            case "+1.4":
                rvf_ev_spike_S45.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.5
            case "+1.5":
                rvf_ev_spike_S46.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.6
            case "+1.6":
                rvf_ev_spike_S47.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.7
            case "+1.7":
                rvf_ev_spike_S48.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.8
            case "+1.8":
                rvf_ev_spike_S49.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+1.9
            case "+1.9":
                rvf_ev_spike_S50.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.0
            case "+2.0":
                rvf_ev_spike_L51.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.1
            case "+2.1":
                rvf_ev_spike_S52.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.2
            case "+2.2":
                rvf_ev_spike_S53.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.3
            case "+2.3":
                rvf_ev_spike_S54.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.4
            case "+2.4":
                rvf_ev_spike_S55.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.5
            case "+2.5":
                rvf_ev_spike_S56.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.6
            case "+2.6":
                rvf_ev_spike_S57.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.7
            case "+2.7":
                rvf_ev_spike_S58.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.8
            case "+2.8":
                rvf_ev_spike_S59.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+2.9
            case "+2.9":
                rvf_ev_spike_S60.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            //ev_value_+3.0
            case "+3.0":
                rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            // Out-of-range or badly formatted values are ignored without error. After the reset
            // above, the scale is left with no spike selected.
            default:
                break;
        }
    }
}
