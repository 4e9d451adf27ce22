package com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol;

import android.widget.ImageView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Drives the EV scale of the remote viewfinder, a row of 61 spike images with one shown in the
 * focus style for the current exposure value.
 */
public class EVController {

    private Trace.Tag TAG = Trace.Tag.RVF;

    /**
     * One field per EV step, numbered 01 to 61 from -3.0 upwards. L marks a whole-EV step (indices
     * 01, 11, 21 ... 61, each 10 apart), S marks a tenth step in between. Renumbering any field
     * shifts the index formula used by setEVSpikeSelectedPort.
     */
    private ImageView rvf_ev_spike_L01 = null, rvf_ev_spike_S02 = null, rvf_ev_spike_S03 = null, rvf_ev_spike_S04 = null, rvf_ev_spike_S05 = null;
    private ImageView rvf_ev_spike_S06 = null, rvf_ev_spike_S07 = null, rvf_ev_spike_S08 = null, rvf_ev_spike_S09 = null, rvf_ev_spike_S10 = null;
    private ImageView rvf_ev_spike_L11 = null, rvf_ev_spike_S12 = null, rvf_ev_spike_S13 = null, rvf_ev_spike_S14 = null, rvf_ev_spike_S15 = null;
    private ImageView rvf_ev_spike_S16 = null, rvf_ev_spike_S17 = null, rvf_ev_spike_S18 = null, rvf_ev_spike_S19 = null, rvf_ev_spike_S20 = null;
    private ImageView rvf_ev_spike_L21 = null, rvf_ev_spike_S22 = null, rvf_ev_spike_S23 = null, rvf_ev_spike_S24 = null, rvf_ev_spike_S25 = null;
    private ImageView rvf_ev_spike_S26 = null, rvf_ev_spike_S27 = null, rvf_ev_spike_S28 = null, rvf_ev_spike_S29 = null, rvf_ev_spike_S30 = null;
    private ImageView rvf_ev_spike_L31 = null, rvf_ev_spike_S32 = null, rvf_ev_spike_S33 = null, rvf_ev_spike_S34 = null, rvf_ev_spike_S35 = null;
    private ImageView rvf_ev_spike_S36 = null, rvf_ev_spike_S37 = null, rvf_ev_spike_S38 = null, rvf_ev_spike_S39 = null, rvf_ev_spike_S40 = null;
    private ImageView rvf_ev_spike_L41 = null, rvf_ev_spike_S42 = null, rvf_ev_spike_S43 = null, rvf_ev_spike_S44 = null, rvf_ev_spike_S45 = null;
    private ImageView rvf_ev_spike_S46 = null, rvf_ev_spike_S47 = null, rvf_ev_spike_S48 = null, rvf_ev_spike_S49 = null, rvf_ev_spike_S50 = null;
    private ImageView rvf_ev_spike_L51 = null, rvf_ev_spike_S52 = null, rvf_ev_spike_S53 = null, rvf_ev_spike_S54 = null, rvf_ev_spike_S55 = null;
    private ImageView rvf_ev_spike_S56 = null, rvf_ev_spike_S57 = null, rvf_ev_spike_S58 = null, rvf_ev_spike_S59 = null, rvf_ev_spike_S60 = null;
    /**
     * Last spike, for "+3.0". There is no field for a value beyond the ends of the range.
     */
    private ImageView rvf_ev_spike_L61 = null;

    /**
     * Highlights the one spike for evValue, from "-3.0" to "+3.0" in 0.1 steps (61 values). The
     * spike index is (EV + 3.0) * 10 + 1. For example, "+1.5" gives 4.5 * 10 + 1 = 46, which is
     * rvf_ev_spike_S46, and "-3.0" gives 1, which is rvf_ev_spike_L01.
     */
    public void setEVSpikeSelectedPort(String evValue){
        Trace.d(TAG, "$U$ EVController setEVSpikeSelectedPort() evValue: " + evValue);

        // Runs before the switch so that setting a new value starts from the reset state rather
        // than adding a second focus background to the previous one.
        resetViewPort();

        // The match is on exact text, not on numeric value. Positive steps need a leading plus
        // sign and zero is written "0.0" with no sign, always with one decimal digit. So "1.5",
        // "+1.50" or "-0.0" match no case and nothing is highlighted here. A null evValue makes
        // this String switch throw NullPointerException.
        switch (evValue){
            case "-3.0":
                rvf_ev_spike_L01.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.9":
                rvf_ev_spike_S02.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.8":
                rvf_ev_spike_S03.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.7":
                rvf_ev_spike_S04.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.6":
                rvf_ev_spike_S05.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.5":
                rvf_ev_spike_S06.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.4":
                rvf_ev_spike_S07.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.3":
                rvf_ev_spike_S08.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.2":
                rvf_ev_spike_S09.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.1":
                rvf_ev_spike_S10.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-2.0":
                rvf_ev_spike_L11.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.9":
                rvf_ev_spike_S12.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.8":
                rvf_ev_spike_S13.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.7":
                rvf_ev_spike_S14.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.6":
                rvf_ev_spike_S15.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.5":
                rvf_ev_spike_S16.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.4":
                rvf_ev_spike_S17.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.3":
                rvf_ev_spike_S18.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.2":
                rvf_ev_spike_S19.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.1":
                rvf_ev_spike_S20.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-1.0":
                rvf_ev_spike_L21.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.9":
                rvf_ev_spike_S22.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.8":
                rvf_ev_spike_S23.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.7":
                rvf_ev_spike_S24.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.6":
                rvf_ev_spike_S25.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.5":
                rvf_ev_spike_S26.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.4":
                rvf_ev_spike_S27.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.3":
                rvf_ev_spike_S28.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.2":
                rvf_ev_spike_S29.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "-0.1":
                rvf_ev_spike_S30.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            // Zero is the middle spike, index 31, with 30 steps on either side.
            case "0.0":
                rvf_ev_spike_L31.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            // Positive values carry an explicit "+". Without it they would not match any case.
            case "+0.1":
                rvf_ev_spike_S32.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+0.2":
                rvf_ev_spike_S33.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+0.3":
                rvf_ev_spike_S34.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+0.4":
                rvf_ev_spike_S35.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+0.5":
                rvf_ev_spike_S36.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+0.6":
                rvf_ev_spike_S37.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+0.7":
                rvf_ev_spike_S38.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+0.8":
                rvf_ev_spike_S39.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+0.9":
                rvf_ev_spike_S40.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.0":
                rvf_ev_spike_L41.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.1":
                rvf_ev_spike_S42.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.2":
                rvf_ev_spike_S43.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.3":
                rvf_ev_spike_S44.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.4":
                rvf_ev_spike_S45.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.5":
                rvf_ev_spike_S46.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.6":
                rvf_ev_spike_S47.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.7":
                rvf_ev_spike_S48.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.8":
                rvf_ev_spike_S49.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+1.9":
                rvf_ev_spike_S50.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.0":
                rvf_ev_spike_L51.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.1":
                rvf_ev_spike_S52.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.2":
                rvf_ev_spike_S53.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.3":
                rvf_ev_spike_S54.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.4":
                rvf_ev_spike_S55.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.5":
                rvf_ev_spike_S56.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.6":
                rvf_ev_spike_S57.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.7":
                rvf_ev_spike_S58.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.8":
                rvf_ev_spike_S59.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            case "+2.9":
                rvf_ev_spike_S60.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
            // Upper end of the scale. The switch has no default, so values outside -3.0 to +3.0
            // fall through with only the reset applied.
            case "+3.0":
                rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
        }

    }
}
