package com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Holds the EV spike image views, looks them up in the activity or a given
 * view, and routes the spike selected and pressed states to the
 * orientation-specific setters.
 */
public class EVController {

    private Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * Held as an Activity rather than a plain Context because initializeGUI() calls findViewById
     * on it. The controller keeps this reference for its whole lifetime.
     */
    private Activity mContext = null;
    /**
     * Starts at ROTATION_0 and is refreshed only inside the two spike setters. It reflects the
     * display rotation at the last setter call, not necessarily the current one.
     */
    private int mRotation = Surface.ROTATION_0;

    /**
     * There is one field per spike. Each stays null until one of the initializeGUI methods runs,
     * and it can still be null afterwards if the layout lacks that id.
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
     * The activity is stored without any check. A null here surfaces later as a
     * NullPointerException in initializeGUI() or in the spike setters.
     */
    public EVController(Activity context) {
        mContext = context;
    }

    /**
     * Looks up all 61 spike views in the activity's current content view, so it must run after a
     * layout holding them has been set. An absent id leaves its field null. A view under one of
     * these ids that is not an ImageView throws ClassCastException at the cast. Calling it again
     * replaces every earlier reference.
     */
    public void initializeGUI() {
        Trace.d(TAG, "$U$ EVController initializeGUI()");

        // Spikes are numbered 01 to 61. Every tenth position starting at 01 (01, 11, 21, 31, 41,
        // 51, 61) uses the L name and the rest use S, which gives 7 L views and 54 S views. Both
        // initializeGUI variants must look up the same ids.
        rvf_ev_spike_L01 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_L01);
        rvf_ev_spike_S02 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S02);
        rvf_ev_spike_S03 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S03);
        rvf_ev_spike_S04 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S04);
        rvf_ev_spike_S05 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S05);
        rvf_ev_spike_S06 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S06);
        rvf_ev_spike_S07 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S07);
        rvf_ev_spike_S08 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S08);
        rvf_ev_spike_S09 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S09);
        rvf_ev_spike_S10 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S10);
        rvf_ev_spike_L11 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_L11);
        rvf_ev_spike_S12 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S12);
        rvf_ev_spike_S13 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S13);
        rvf_ev_spike_S14 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S14);
        rvf_ev_spike_S15 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S15);
        rvf_ev_spike_S16 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S16);
        rvf_ev_spike_S17 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S17);
        rvf_ev_spike_S18 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S18);
        rvf_ev_spike_S19 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S19);
        rvf_ev_spike_S20 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S20);
        rvf_ev_spike_L21 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_L21);
        rvf_ev_spike_S22 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S22);
        rvf_ev_spike_S23 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S23);
        rvf_ev_spike_S24 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S24);
        rvf_ev_spike_S25 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S25);
        rvf_ev_spike_S26 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S26);
        rvf_ev_spike_S27 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S27);
        rvf_ev_spike_S28 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S28);
        rvf_ev_spike_S29 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S29);
        rvf_ev_spike_S30 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S30);
        rvf_ev_spike_L31 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_L31);
        rvf_ev_spike_S32 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S32);
        rvf_ev_spike_S33 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S33);
        rvf_ev_spike_S34 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S34);
        rvf_ev_spike_S35 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S35);
        rvf_ev_spike_S36 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S36);
        rvf_ev_spike_S37 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S37);
        rvf_ev_spike_S38 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S38);
        rvf_ev_spike_S39 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S39);
        rvf_ev_spike_S40 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S40);
        rvf_ev_spike_L41 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_L41);
        rvf_ev_spike_S42 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S42);
        rvf_ev_spike_S43 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S43);
        rvf_ev_spike_S44 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S44);
        rvf_ev_spike_S45 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S45);
        rvf_ev_spike_S46 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S46);
        rvf_ev_spike_S47 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S47);
        rvf_ev_spike_S48 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S48);
        rvf_ev_spike_S49 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S49);
        rvf_ev_spike_S50 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S50);
        rvf_ev_spike_L51 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_L51);
        rvf_ev_spike_S52 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S52);
        rvf_ev_spike_S53 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S53);
        rvf_ev_spike_S54 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S54);
        rvf_ev_spike_S55 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S55);
        rvf_ev_spike_S56 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S56);
        rvf_ev_spike_S57 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S57);
        rvf_ev_spike_S58 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S58);
        rvf_ev_spike_S59 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S59);
        rvf_ev_spike_S60 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_S60);
        rvf_ev_spike_L61 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_L61);

    }

    /**
     * Does the same lookup as initializeGUI() but searches only the subtree of view, so spikes
     * outside the activity's content view can be found. view must not be null. Absent ids leave
     * null fields, as in the activity variant.
     */
    public void initializeGUI(View view) {
        Trace.d(TAG, "$U$ EVController initializeGUI(View)");

        rvf_ev_spike_L01 = (ImageView) view.findViewById(R.id.rvf_ev_spike_L01);
        rvf_ev_spike_S02 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S02);
        rvf_ev_spike_S03 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S03);
        rvf_ev_spike_S04 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S04);
        rvf_ev_spike_S05 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S05);
        rvf_ev_spike_S06 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S06);
        rvf_ev_spike_S07 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S07);
        rvf_ev_spike_S08 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S08);
        rvf_ev_spike_S09 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S09);
        rvf_ev_spike_S10 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S10);
        rvf_ev_spike_L11 = (ImageView) view.findViewById(R.id.rvf_ev_spike_L11);
        rvf_ev_spike_S12 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S12);
        rvf_ev_spike_S13 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S13);
        rvf_ev_spike_S14 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S14);
        rvf_ev_spike_S15 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S15);
        rvf_ev_spike_S16 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S16);
        rvf_ev_spike_S17 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S17);
        rvf_ev_spike_S18 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S18);
        rvf_ev_spike_S19 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S19);
        rvf_ev_spike_S20 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S20);
        rvf_ev_spike_L21 = (ImageView) view.findViewById(R.id.rvf_ev_spike_L21);
        rvf_ev_spike_S22 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S22);
        rvf_ev_spike_S23 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S23);
        rvf_ev_spike_S24 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S24);
        rvf_ev_spike_S25 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S25);
        rvf_ev_spike_S26 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S26);
        rvf_ev_spike_S27 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S27);
        rvf_ev_spike_S28 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S28);
        rvf_ev_spike_S29 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S29);
        rvf_ev_spike_S30 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S30);
        rvf_ev_spike_L31 = (ImageView) view.findViewById(R.id.rvf_ev_spike_L31);
        rvf_ev_spike_S32 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S32);
        rvf_ev_spike_S33 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S33);
        rvf_ev_spike_S34 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S34);
        rvf_ev_spike_S35 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S35);
        rvf_ev_spike_S36 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S36);
        rvf_ev_spike_S37 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S37);
        rvf_ev_spike_S38 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S38);
        rvf_ev_spike_S39 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S39);
        rvf_ev_spike_S40 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S40);
        rvf_ev_spike_L41 = (ImageView) view.findViewById(R.id.rvf_ev_spike_L41);
        rvf_ev_spike_S42 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S42);
        rvf_ev_spike_S43 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S43);
        rvf_ev_spike_S44 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S44);
        rvf_ev_spike_S45 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S45);
        rvf_ev_spike_S46 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S46);
        rvf_ev_spike_S47 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S47);
        rvf_ev_spike_S48 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S48);
        rvf_ev_spike_S49 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S49);
        rvf_ev_spike_S50 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S50);
        rvf_ev_spike_L51 = (ImageView) view.findViewById(R.id.rvf_ev_spike_L51);
        rvf_ev_spike_S52 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S52);
        rvf_ev_spike_S53 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S53);
        rvf_ev_spike_S54 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S54);
        rvf_ev_spike_S55 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S55);
        rvf_ev_spike_S56 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S56);
        rvf_ev_spike_S57 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S57);
        rvf_ev_spike_S58 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S58);
        rvf_ev_spike_S59 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S59);
        rvf_ev_spike_S60 = (ImageView) view.findViewById(R.id.rvf_ev_spike_S60);
        rvf_ev_spike_L61 = (ImageView) view.findViewById(R.id.rvf_ev_spike_L61);

    }

    /**
     * evValue is passed on without being parsed or checked. A null value is logged as "null" by
     * string concatenation and handed to the orientation setter unchanged. mContext must be
     * non-null, since the window service is looked up through it.
     */
    public void setEvSpikeSelected(String evValue){
        Trace.d(TAG, "$U$ EVController setEvSpikeSelected() " + "evValue: " + evValue);
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // The rotation is read from the display on every call instead of reusing mRotation,
        // because the screen can turn between calls. The new value is stored even when none of the
        // cases below matches.
        mRotation = windowManager.getDefaultDisplay().getRotation();
        // ROTATION_0 and ROTATION_180 share the portrait setter, ROTATION_90 goes to the landscape
        // setter and ROTATION_270 to the reverse landscape setter. Any other value matches no
        // case, so no spike state changes.
        switch(mRotation){
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                setEVSpikeSelectedPort(evValue);
                break;
            case Surface.ROTATION_90:
                setEVSpikeSelectedLand(evValue);
                break;
            case Surface.ROTATION_270:
                setEVSpikeSelectedRevLand(evValue);
                break;
        }
    }

    /**
     * Has the same preconditions as setEvSpikeSelected. The rotation is fetched fresh here too and
     * cached in mRotation before dispatch, so whichever setter ran last determines the stored
     * value.
     */
    public void setEvSpikePressed(String evValue){
        Trace.d(TAG, "$U$ EVController setEvSpikePressed() " + "evValue: " + evValue);
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mRotation = windowManager.getDefaultDisplay().getRotation();
        // The mapping here must stay the same as in setEvSpikeSelected. If it differs, the pressed
        // and selected states are drawn for different layouts in the same orientation.
        switch(mRotation){
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                setEVSpikePressedPort(evValue);
                break;
            case Surface.ROTATION_90:
                setEVSpikePressedLand(evValue);
                break;
            case Surface.ROTATION_270:
                setEVSpikePressedRevLand(evValue);
                break;
        }
    }
}
