package com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol;

import android.widget.ImageView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Highlights one of 61 exposure spikes in the landscape view, for an EV value from -3.0 to +3.0 in
 * 0.1 steps. Each field's number follows the value as tenths + 31: -3.0 gives 1 (L01), 0.0 gives
 * 31 (L31) and +2.9 gives 60 (S60). The L fields fall on whole EV values (01, 11, ... 61), and the
 * S fields are the nine tenth steps between them.
 */
public class EVController {
    private Trace.Tag TAG = Trace.Tag.RVF;

    // $U$ Exposure control ++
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
    // $U$ Exposure control --

    public void setEVSpikePressedLand(String evValue) {
        Trace.d(TAG, "$U$ EVController setEVSpikePressedLand() evValue: " + evValue);

        // This runs before the switch, so it happens even when evValue matches no case.
        resetViewLand();
        // Values match only as exact strings, so they need one decimal place and a leading sign.
        // "+1.0" selects L41, but "1.0", "+1" and "1.00" match no case. With no default branch, an
        // unmatched value leaves no spike given the pressed background. A null evValue throws
        // NullPointerException here, after resetViewLand has already run.
        switch (evValue) {
            case "+3.0":
                // Every case applies the same drawable; only the target view differs. Adding a
                // step needs a new field and a new case, and it changes the tenths + 31 rule for
                // the fields after it.
                rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.9":
                rvf_ev_spike_S60.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.8":
                rvf_ev_spike_S59.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.7":
                rvf_ev_spike_S58.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.6":
                rvf_ev_spike_S57.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.5":
                rvf_ev_spike_S56.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.4":
                rvf_ev_spike_S55.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.3":
                rvf_ev_spike_S54.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.2":
                rvf_ev_spike_S53.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.1":
                rvf_ev_spike_S52.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+2.0":
                rvf_ev_spike_L51.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.9":
                rvf_ev_spike_S50.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.8":
                rvf_ev_spike_S49.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.7":
                rvf_ev_spike_S48.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.6":
                rvf_ev_spike_S47.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.5":
                rvf_ev_spike_S46.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.4":
                rvf_ev_spike_S45.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.3":
                rvf_ev_spike_S44.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.2":
                rvf_ev_spike_S43.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.1":
                rvf_ev_spike_S42.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+1.0":
                rvf_ev_spike_L41.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.9":
                rvf_ev_spike_S40.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.8":
                rvf_ev_spike_S39.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.7":
                rvf_ev_spike_S38.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.6":
                rvf_ev_spike_S37.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.5":
                rvf_ev_spike_S36.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.4":
                rvf_ev_spike_S35.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.3":
                rvf_ev_spike_S34.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.2":
                rvf_ev_spike_S33.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "+0.1":
                rvf_ev_spike_S32.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            // Zero is the only value written without a sign. "+0.0" and "-0.0" match nothing. L31
            // is the centre of the 61 spikes, with 30 on each side.
            case "0.0":
                rvf_ev_spike_L31.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.1":
                rvf_ev_spike_S30.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.2":
                rvf_ev_spike_S29.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.3":
                rvf_ev_spike_S28.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.4":
                rvf_ev_spike_S27.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.5":
                rvf_ev_spike_S26.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.6":
                rvf_ev_spike_S25.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.7":
                rvf_ev_spike_S24.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.8":
                rvf_ev_spike_S23.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-0.9":
                rvf_ev_spike_S22.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.0":
                rvf_ev_spike_L21.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.1":
                rvf_ev_spike_S20.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.2":
                rvf_ev_spike_S19.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.3":
                rvf_ev_spike_S18.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.4":
                rvf_ev_spike_S17.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.5":
                rvf_ev_spike_S16.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.6":
                rvf_ev_spike_S15.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.7":
                rvf_ev_spike_S14.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.8":
                rvf_ev_spike_S13.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-1.9":
                rvf_ev_spike_S12.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.0":
                rvf_ev_spike_L11.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.1":
                rvf_ev_spike_S10.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.2":
                rvf_ev_spike_S09.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.3":
                rvf_ev_spike_S08.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.4":
                rvf_ev_spike_S07.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.5":
                rvf_ev_spike_S06.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.6":
                rvf_ev_spike_S05.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.7":
                rvf_ev_spike_S04.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.8":
                rvf_ev_spike_S03.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            case "-2.9":
                rvf_ev_spike_S02.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
            // This is the lower end of the range. Values below -3.0 or above +3.0 match no case.
            case "-3.0":
                rvf_ev_spike_L01.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
        }
    }
}
