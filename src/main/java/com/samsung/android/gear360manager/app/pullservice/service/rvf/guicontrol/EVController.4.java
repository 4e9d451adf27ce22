package com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol;

import android.widget.ImageView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Highlights one of 61 spike views on the landscape exposure bar: each spike stands for one EV
 * step of 0.1 from -3.0 to +3.0.
 */
public class EVController {

	// Debugging
	private Trace.Tag 		TAG = Trace.Tag.RVF;


	/**
	 * Spike n stands for EV (n - 31) / 10, so L01 is -3.0, L31 is 0.0, S46 is +1.5 and L61 is
	 * +3.0. L marks whole steps (every tenth index, 1, 11, ... 61) and S marks the tenths between
	 * them. Each field starts null and must be bound to its view before setEVSpikeSelectedLand
	 * runs, or the matching case throws NullPointerException.
	 */
	private ImageView rvf_ev_spike_L01=null;
	private ImageView rvf_ev_spike_S02=null;
	private ImageView rvf_ev_spike_S03=null;
	private ImageView rvf_ev_spike_S04=null;
	private ImageView rvf_ev_spike_S05=null;
	private ImageView rvf_ev_spike_S06=null;
	private ImageView rvf_ev_spike_S07=null;
	private ImageView rvf_ev_spike_S08=null;
	private ImageView rvf_ev_spike_S09=null;
	private ImageView rvf_ev_spike_S10=null;
	private ImageView rvf_ev_spike_L11=null;
	private ImageView rvf_ev_spike_S12=null;
	private ImageView rvf_ev_spike_S13=null;
	private ImageView rvf_ev_spike_S14=null;
	private ImageView rvf_ev_spike_S15=null;
	private ImageView rvf_ev_spike_S16=null;
	private ImageView rvf_ev_spike_S17=null;
	private ImageView rvf_ev_spike_S18=null;
	private ImageView rvf_ev_spike_S19=null;
	private ImageView rvf_ev_spike_S20=null;
	private ImageView rvf_ev_spike_L21=null;
	private ImageView rvf_ev_spike_S22=null;
	private ImageView rvf_ev_spike_S23=null;
	private ImageView rvf_ev_spike_S24=null;
	private ImageView rvf_ev_spike_S25=null;
	private ImageView rvf_ev_spike_S26=null;
	private ImageView rvf_ev_spike_S27=null;
	private ImageView rvf_ev_spike_S28=null;
	private ImageView rvf_ev_spike_S29=null;
	private ImageView rvf_ev_spike_S30=null;
	private ImageView rvf_ev_spike_L31=null;
	private ImageView rvf_ev_spike_S32=null;
	private ImageView rvf_ev_spike_S33=null;
	private ImageView rvf_ev_spike_S34=null;
	private ImageView rvf_ev_spike_S35=null;
	private ImageView rvf_ev_spike_S36=null;
	private ImageView rvf_ev_spike_S37=null;
	private ImageView rvf_ev_spike_S38=null;
	private ImageView rvf_ev_spike_S39=null;
	private ImageView rvf_ev_spike_S40=null;
	private ImageView rvf_ev_spike_L41=null;
	private ImageView rvf_ev_spike_S42=null;
	private ImageView rvf_ev_spike_S43=null;
	private ImageView rvf_ev_spike_S44=null;
	private ImageView rvf_ev_spike_S45=null;
	private ImageView rvf_ev_spike_S46=null;
	private ImageView rvf_ev_spike_S47=null;
	private ImageView rvf_ev_spike_S48=null;
	private ImageView rvf_ev_spike_S49=null;
	private ImageView rvf_ev_spike_S50=null;
	private ImageView rvf_ev_spike_L51=null;
	private ImageView rvf_ev_spike_S52=null;
	private ImageView rvf_ev_spike_S53=null;
	private ImageView rvf_ev_spike_S54=null;
	private ImageView rvf_ev_spike_S55=null;
	private ImageView rvf_ev_spike_S56=null;
	private ImageView rvf_ev_spike_S57=null;
	private ImageView rvf_ev_spike_S58=null;
	private ImageView rvf_ev_spike_S59=null;
	private ImageView rvf_ev_spike_S60=null;
	private ImageView rvf_ev_spike_L61=null;



	/**
	 * Expects evValue formatted exactly as in the case labels: one decimal place, a '+' sign on
	 * positive values, no sign on zero. A value that matches no label, such as "1.0", "+1.05" or
	 * "-0.0", still goes through the reset below, then selects no spike.
	 */
	public void setEVSpikeSelectedLand(final String evValue) {
		Trace.d(TAG, "$U$ EVController setEVSpikeSelectedLand() evValue: "+evValue);
		// reset everything then select the set one
		resetViewLand();
		// Java's switch on String compares with equals, so the match is on the exact text, not the
		// numeric value. A null evValue logs as "null" above, passes through the reset, then
		// throws NullPointerException here.
		switch (evValue) {
			// Every case uses the same focus drawable. Only the target view changes, following the
			// index rule above; for example, "-2.5" maps to index 31 - 25 = 6, which is S06.
			case "-3.0":
				rvf_ev_spike_L01.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.9":
				rvf_ev_spike_S02.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.8":
				rvf_ev_spike_S03.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.7":
				rvf_ev_spike_S04.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.6":
				rvf_ev_spike_S05.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.5":
				rvf_ev_spike_S06.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.4":
				rvf_ev_spike_S07.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.3":
				rvf_ev_spike_S08.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.2":
				rvf_ev_spike_S09.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.1":
				rvf_ev_spike_S10.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-2.0":
				rvf_ev_spike_L11.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.9":
				rvf_ev_spike_S12.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.8":
				rvf_ev_spike_S13.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.7":
				rvf_ev_spike_S14.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.6":
				rvf_ev_spike_S15.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.5":
				rvf_ev_spike_S16.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.4":
				rvf_ev_spike_S17.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.3":
				rvf_ev_spike_S18.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.2":
				rvf_ev_spike_S19.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.1":
				rvf_ev_spike_S20.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-1.0":
				rvf_ev_spike_L21.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.9":
				rvf_ev_spike_S22.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.8":
				rvf_ev_spike_S23.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.7":
				rvf_ev_spike_S24.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.6":
				rvf_ev_spike_S25.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.5":
				rvf_ev_spike_S26.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.4":
				rvf_ev_spike_S27.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.3":
				rvf_ev_spike_S28.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.2":
				rvf_ev_spike_S29.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "-0.1":
				rvf_ev_spike_S30.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			// Zero is matched only as the unsigned "0.0"; neither "+0.0" nor "-0.0" selects L31.
			case "0.0":
				rvf_ev_spike_L31.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			// Positive labels carry an explicit '+'. Text from a plain Float.toString (for example
			// "0.1") would not match.
			case "+0.1":
				rvf_ev_spike_S32.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+0.2":
				rvf_ev_spike_S33.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+0.3":
				rvf_ev_spike_S34.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+0.4":
				rvf_ev_spike_S35.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+0.5":
				rvf_ev_spike_S36.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+0.6":
				rvf_ev_spike_S37.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+0.7":
				rvf_ev_spike_S38.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+0.8":
				rvf_ev_spike_S39.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+0.9":
				rvf_ev_spike_S40.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.0":
				rvf_ev_spike_L41.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.1":
				rvf_ev_spike_S42.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.2":
				rvf_ev_spike_S43.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.3":
				rvf_ev_spike_S44.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.4":
				rvf_ev_spike_S45.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.5":
				rvf_ev_spike_S46.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.6":
				rvf_ev_spike_S47.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.7":
				rvf_ev_spike_S48.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.8":
				rvf_ev_spike_S49.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+1.9":
				rvf_ev_spike_S50.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.0":
				rvf_ev_spike_L51.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.1":
				rvf_ev_spike_S52.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.2":
				rvf_ev_spike_S53.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.3":
				rvf_ev_spike_S54.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.4":
				rvf_ev_spike_S55.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.5":
				rvf_ev_spike_S56.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.6":
				rvf_ev_spike_S57.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.7":
				rvf_ev_spike_S58.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.8":
				rvf_ev_spike_S59.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+2.9":
				rvf_ev_spike_S60.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
			case "+3.0":
				rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
		}

	}
}
