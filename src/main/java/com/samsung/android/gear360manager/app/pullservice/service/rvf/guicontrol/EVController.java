/*
 * Drives an exposure (EV) scale of 61 image views, one for each tenth of a step from -3.0 to +3.0,
 * by giving at most one of them a highlight background. A caller first runs one of the two
 * initializeGUI methods to bind the views. It then passes an EV string to setEvSpikeSelected or
 * setEvSpikePressed, which read the current display rotation and hand the string to the portrait,
 * landscape or reverse-landscape setter. Each of those six setters first clears every spike
 * through resetSpikes and then matches the exact string to one spike, so the last setter call
 * decides which spike is lit.
 */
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

	// Debugging
    private Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * Activity used for the view lookup in initializeGUI() and for fetching the WindowManager on
     * every setEvSpikeSelected or setEvSpikePressed call. The constructor stores it and nothing
     * here replaces it, so it must be non-null before either of those methods is called.
     */
    private Activity mContext = null;
    /**
     * Last rotation read from the display. It starts at ROTATION_0 and is overwritten at the start
     * of each setEvSpikeSelected or setEvSpikePressed call, just before the switch that reads it,
     * so no value carries over from one call to the next.
     */
    private int mRotation = Surface.ROTATION_0;

    /**
     * Spike views, numbered 01 to 61 in value order: spike n stands for EV (n - 31) / 10, so S02
     * is -2.9 and S44 is +1.3. The L prefix falls on the whole steps 01, 11, 21, 31, 41, 51 and 61
     * (-3.0 through +3.0), and S on the rest. All stay null until an initializeGUI method runs,
     * and any spike whose id is missing from the searched layout stays null after it.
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
    /**
     * L11 is -2.0. Each L field sits ten spikes after the previous one, one for each whole EV
     * step.
     */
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
    /**
     * L31 is 0.0, the centre of the scale, with thirty spikes below it and thirty above.
     */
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
    /**
     * L61 is +3.0, the value that EV_VALUE_MAX also holds, and it is the last element in the array
     * that resetSpikes clears.
     */
    private ImageView rvf_ev_spike_L61 = null;

    /**
     * Only stores the activity. No views are looked up here, so the spike fields remain null until
     * initializeGUI() or initializeGUI(View) is called.
     */
    public EVController(Activity context) {
        mContext = context;
    }

    /**
     * Binds each spike field by searching the activity's window content with findViewById. Use it
     * when the spikes sit in the activity's own layout, and initializeGUI(View) when they live
     * under a separately inflated view. The setters assume one of the two has run: they call
     * setBackgroundResource on the matched field without a null check, so a setter called first
     * throws NullPointerException.
     */
    public void initializeGUI() {
        Trace.d(TAG, "$U$ EVController initializeGUI()");

        // findViewById returns null when the id is absent from the current content view, and the
        // ImageView cast throws ClassCastException if the id belongs to another view type. The
        // content view must therefore already be set and must declare all 61 ids as ImageViews.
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
        // Rebinding overwrites all 61 references. resetSpikes builds its array from these fields
        // on every call, so after the layout is recreated, calling this again is enough to make
        // both the setters and the reset act on the new views.
        rvf_ev_spike_L61 = (ImageView) mContext.findViewById(R.id.rvf_ev_spike_L61);

    }

    /**
     * Same binding as initializeGUI(), but the search covers only the subtree of the given view. A
     * null view throws NullPointerException on the first lookup, and ids outside that subtree
     * leave the matching field null. Whichever initializeGUI ran last decides which views the
     * setters touch.
     */
    public void initializeGUI(View view) {
        Trace.d(TAG, "$U$ EVController initializeGUI(View)");

        // Each lookup replaces the earlier reference even when it finds nothing, so a view that
        // lacks some ids sets to null any fields that an earlier call had bound.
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
        // After this, the setters and resetSpikes work on views under the given root. The activity
        // in mContext is still needed for the rotation query.
        rvf_ev_spike_L61 = (ImageView) view.findViewById(R.id.rvf_ev_spike_L61);

    }

    /**
     * Marks the spike for evValue with the focus style that matches the current screen rotation.
     * The rotation is read fresh on every call, so the caller does not track orientation.
     * ROTATION_0 and ROTATION_180 use the portrait drawables, ROTATION_90 the landscape ones and
     * ROTATION_270 the reverse-landscape ones. For example, at ROTATION_270 with "-0.5",
     * setEVSpikeSelectedRevLand clears all spikes and gives S26 (-5 + 31) the reverse-land focus
     * background.
     */
    public void setEvSpikeSelected(String evValue){
        Trace.d(TAG, "$U$ EVController setEvSpikeSelected() " + "evValue: " + evValue);
        // The window manager comes from the stored activity, so this works the same when the
        // spikes were bound through initializeGUI(View).
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // getRotation reports the display's rotation from its natural orientation as one of the
        // four Surface constants matched below.
        mRotation = windowManager.getDefaultDisplay().getRotation();
        // There is no default branch, so a rotation other than the four constants would leave the
        // spikes untouched, with no reset.
        switch(mRotation){
            case Surface.ROTATION_0:
            // ROTATION_180 falls through to the ROTATION_0 branch, so upside-down portrait uses
            // the same portrait drawables as upright.
            case Surface.ROTATION_180:
                // The portrait setter does its own reset, so this dispatcher neither clears spikes
                // nor checks evValue. Null or unmatched strings are handled however the chosen
                // setter handles them.
                setEVSpikeSelectedPort(evValue);
                break;
            case Surface.ROTATION_90:
                // Landscape at ROTATION_90 gets the _l focus drawables.
                setEVSpikeSelectedLand(evValue);
                break;
            case Surface.ROTATION_270:
                // ROTATION_270 has its own branch and drawable family, separate from ROTATION_90.
                setEVSpikeSelectedRevLand(evValue);
                break;
        }
    }

    /**
     * Pressed counterpart of setEvSpikeSelected: the same rotation read and branch table, but it
     * calls the Pressed setters, which use press drawables instead of focus drawables. Every
     * setter clears all spikes first, so a pressed call replaces any earlier selected highlight
     * and the reverse also holds: the two states never show at once. Example: at ROTATION_90 with
     * "+2.0", setEVSpikePressedLand lights L51 (20 + 31) with the landscape press background.
     */
    public void setEvSpikePressed(String evValue){
        Trace.d(TAG, "$U$ EVController setEvSpikePressed() " + "evValue: " + evValue);
        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // The rotation is queried again here instead of reusing mRotation, so a rotation since the
        // last selected call is honoured.
        mRotation = windowManager.getDefaultDisplay().getRotation();
        switch(mRotation){
            case Surface.ROTATION_0:
            // As in the selected path, ROTATION_180 shares the portrait branch.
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

    /**
     * Portrait focus setter; code that already knows the orientation can also call it directly. It
     * clears every spike, then compares evValue against 61 exact strings. Matching is by text, not
     * by number: positives need a leading plus and one decimal, and zero has no sign. So "+1.3"
     * lights S44, but "1.3", "1.30" or "+0.0" match nothing and leave all spikes cleared. A null
     * evValue throws NullPointerException at the switch, after the reset has already run.
     */
    public void setEVSpikeSelectedPort(String evValue){
        Trace.d(TAG, "$U$ EVController setEVSpikeSelectedPort() evValue: " + evValue);

        // Clearing first is what keeps a single spike lit. Without it, moving from "+0.5" to
        // "+0.6" would leave S36 highlighted next to S37.
        resetViewPort();

        // Cases run in ascending order from -3.0 to +3.0. The spike index for a value is its
        // tenths plus 31, so "-2.7" gives -27 + 31 = 4, spike S04.
        switch (evValue){
            case "-3.0":
                // -3.0 is the lowest value and the first spike, L01, and it is the same text that
                // getMinLimitValue returns.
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
            // Whole-step values land on the L spikes: -2.0 gives -20 + 31 = 11, which is L11.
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
                // -1.0 maps to L21, the whole step between the -1.x run and the -0.x run.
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
            // The centre value is the unsigned "0.0". Passing "+0.0" or "-0.0" finds no case here.
            case "0.0":
                rvf_ev_spike_L31.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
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
            // +1.0 gives 10 + 31 = 41, which is L41. From here on the string must keep its plus
            // sign to match.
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
            // +3.0 ends the scale at L61 and is the same string that getMaxLimitValue returns.
            // With no default branch, any other string falls out of the switch and leaves every
            // spike cleared.
            case "+3.0":
                rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus);
                break;
        }

    }

    /**
     * Resets the portrait spikes and highlights the one that matches the given EV value.
     */
    public void setEVSpikePressedPort(String evValue) {
        Trace.d(TAG, "$U$ EVController setEVSpikePressedPort() evValue: " + evValue);
        // Uses the same shared reset as the focus setter, so the press background replaces any
        // focus background that an earlier selected call left on another spike.
        resetViewPort();

        // Cases are listed from 0.0 outward, first down to -3.0 and then up to +3.0. A string
        // switch matches by value, so listing order has no effect, and each of the 61 strings
        // still maps to the spike at tenths + 31: "-1.5" gives -15 + 31 = 16, S16.
        switch(evValue) {
            // Applies the portrait press drawable rather than the focus drawable that
            // setEVSpikeSelectedPort uses. The two setters differ only in that resource id.
            case "0.0" :    rvf_ev_spike_L31.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.1" :   rvf_ev_spike_S30.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.2" :   rvf_ev_spike_S29.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.3" :   rvf_ev_spike_S28.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.4" :   rvf_ev_spike_S27.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.5" :   rvf_ev_spike_S26.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.6" :   rvf_ev_spike_S25.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.7" :   rvf_ev_spike_S24.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.8" :   rvf_ev_spike_S23.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-0.9" :   rvf_ev_spike_S22.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.0" :   rvf_ev_spike_L21.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.1" :   rvf_ev_spike_S20.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.2" :   rvf_ev_spike_S19.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.3" :   rvf_ev_spike_S18.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.4" :   rvf_ev_spike_S17.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.5" :   rvf_ev_spike_S16.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.6" :   rvf_ev_spike_S15.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.7" :   rvf_ev_spike_S14.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.8" :   rvf_ev_spike_S13.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-1.9" :   rvf_ev_spike_S12.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.0" :   rvf_ev_spike_L11.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.1" :   rvf_ev_spike_S10.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.2" :   rvf_ev_spike_S09.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.3" :   rvf_ev_spike_S08.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.4" :   rvf_ev_spike_S07.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.5" :   rvf_ev_spike_S06.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.6" :   rvf_ev_spike_S05.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.7" :   rvf_ev_spike_S04.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.8" :   rvf_ev_spike_S03.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "-2.9" :   rvf_ev_spike_S02.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            // The negative run ends at -3.0 on L01. The positive run that follows starts again
            // next to the centre.
            case "-3.0" :   rvf_ev_spike_L01.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            // +0.1 gives 1 + 31 = 32, which is S32, the first spike above the centre L31.
            case "+0.1" :   rvf_ev_spike_S32.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+0.2" :   rvf_ev_spike_S33.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+0.3" :   rvf_ev_spike_S34.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+0.4" :   rvf_ev_spike_S35.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+0.5" :   rvf_ev_spike_S36.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+0.6" :   rvf_ev_spike_S37.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+0.7" :   rvf_ev_spike_S38.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+0.8" :   rvf_ev_spike_S39.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+0.9" :   rvf_ev_spike_S40.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.0" :   rvf_ev_spike_L41.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.1" :   rvf_ev_spike_S42.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.2" :   rvf_ev_spike_S43.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.3" :   rvf_ev_spike_S44.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.4" :   rvf_ev_spike_S45.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.5" :   rvf_ev_spike_S46.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.6" :   rvf_ev_spike_S47.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.7" :   rvf_ev_spike_S48.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.8" :   rvf_ev_spike_S49.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+1.9" :   rvf_ev_spike_S50.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.0" :   rvf_ev_spike_L51.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.1" :   rvf_ev_spike_S52.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.2" :   rvf_ev_spike_S53.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.3" :   rvf_ev_spike_S54.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.4" :   rvf_ev_spike_S55.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.5" :   rvf_ev_spike_S56.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.6" :   rvf_ev_spike_S57.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.7" :   rvf_ev_spike_S58.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.8" :   rvf_ev_spike_S59.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            case "+2.9" :   rvf_ev_spike_S60.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
            // Like the portrait focus setter, this has no default branch, so an unmatched string
            // leaves the bar fully cleared after the reset.
            case "+3.0" :   rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_press); break;
        }
    }



	/**
	 * Landscape focus setter, chosen by setEvSpikeSelected at ROTATION_90. The value-to-spike
	 * mapping is the same as in portrait, and only the drawable differs: the _l focus variant. The
	 * final modifier only stops reassignment of the parameter inside the method; callers pass the
	 * string as usual.
	 */
	public void setEVSpikeSelectedLand(final String evValue) {
		Trace.d(TAG, "$U$ EVController setEVSpikeSelectedLand() evValue: "+evValue);
		// reset everything then select the set one
		resetViewLand();
		// As in portrait, a null evValue throws NullPointerException here after the spikes have
		// been cleared, and an unknown string matches nothing.
		switch (evValue) {
			case "-3.0":
				// The lowest value, -3.0, lights the first spike L01 with the landscape focus
				// background.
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
				// -2.0 maps to L11. All six setters share one mapping, so whole steps land on the
				// L spikes in every orientation.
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
			case "0.0":
				// Zero again lights L31. Landscape does not reverse the index order: each field
				// stands for the same value as in portrait.
				rvf_ev_spike_L31.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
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
				// +3.0 on L61 closes the landscape focus table.
				rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_l);
				break;
		}

	}
    // $U$ Exposure control --

    public void setEVSpikePressedLand(String evValue) {
        Trace.d(TAG, "$U$ EVController setEVSpikePressedLand() evValue: " + evValue);

        // Each call wipes the previous highlight, so presses on "+0.3" and then "+0.4" leave only
        // S35 lit, not S34 and S35 together.
        resetViewLand();
        // Cases run from +3.0 down to -3.0, the reverse of the landscape focus setter. Order does
        // not matter in a string switch, and the mapping is unchanged: "+2.9" gives 29 + 31 = 60,
        // S60.
        switch (evValue) {
            case "+3.0":
                // Applies the landscape press drawable, the _l variant of the portrait press
                // background.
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
            case "0.0":
                // 0.0 sits in the middle of this descending list and still lights L31.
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
            case "-3.0":
                // -3.0 is the last case here and lights L01. No default follows, so an unmatched
                // string leaves everything cleared.
                rvf_ev_spike_L01.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_l);
                break;
        }
    }

    // Highlights the EV spike matching the given EV value in the reverse landscape view.
    public void setEVSpikeSelectedRevLand(String evValue) {
        Trace.d(TAG, "$U$ EVController setEVSpikeSelectedRevLand() evValue: " + evValue);
        // The reverse-landscape reset is the same full clear used by the other orientations, so
        // changing orientation between calls still leaves at most one spike lit.
        resetViewRevLand();
        // Reverse-landscape focus table, reached from setEvSpikeSelected at ROTATION_270. The
        // mapping is again tenths plus 31, so "+0.7" gives 7 + 31 = 38, S38. Only the drawable
        // differs from portrait and landscape: the reverse_land focus variant.
        switch (evValue) {
            //ev_value_-3.0
            case "-3.0":
                // -3.0 lights L01 with the reverse-landscape focus background.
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
                // 0.0 lights the centre spike L31.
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
                // +3.0 lights L61, the top of the range.
                rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_focus_reverse_land);
                break;
            // The explicit default does nothing, so behaviour matches the setters that omit it: an
            // unmatched string leaves every spike cleared.
            default:
                break;
        }
    }

    /**
     * Upper bound of the scale, written as the exact text the setters match. A caller that passes
     * this back to a setter lights L61.
     */
    private static final String EV_VALUE_MAX = "+3.0";
    /**
     * Lower bound, matched by the -3.0 cases, which light L01.
     */
    private static final String EV_VALUE_MIN = "-3.0";

    /**
     * The 61 value constants below spell each step in the exact format the switch labels use:
     * unsigned zero, a plus sign on positives, a minus sign on negatives and one decimal digit.
     * setEVSpikePressedRevLand uses them as case labels, which Java allows because they are
     * compile-time constant strings.
     */
    private static final String EV_VALUE_0 = "0.0";
    /**
     * The positive constants run from +0.1 to +3.0 in tenths.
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
    /**
     * EV_VALUE_P3 has the same text as EV_VALUE_MAX, so either one matches the +3.0 case.
     */
    private static final String EV_VALUE_P3 = "+3.0";

    /**
     * The negative constants run from -0.1 to -3.0 in tenths.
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
    /**
     * EV_VALUE_N3 has the same text as EV_VALUE_MIN.
     */
    private static final String EV_VALUE_N3 = "-3.0";

    /**
     * Returns the fixed upper bound, "+3.0", in the same string format the setters accept, so a
     * caller can pass it straight to a setter without knowing the format.
     */
    public String getMaxLimitValue(){
        return EV_VALUE_MAX;
    }

    /**
     * Returns the fixed lower bound, "-3.0", in the same format. Passed to a setter, it lights
     * L01.
     */
    public String getMinLimitValue(){
        return EV_VALUE_MIN;
    }

    /**
     * EV Spike GUI control for reverse landscape
     */

    public void setEVSpikePressedRevLand(String evValue) {
        Trace.d(TAG, "$U$ EVController setEVSpikePressedRevLand() evValue: " + evValue);
        // Clears all spikes before matching, as the other five setters do.
        resetViewRevLand();

        // Reverse-landscape press table, reached from setEvSpikePressed at ROTATION_270. Unlike
        // the other setters, it matches against the named constants, but their text equals the
        // literal labels used elsewhere, so the mapping is identical: EV_VALUE_N1_5 ("-1.5")
        // lights -15 + 31 = 16, S16.
        switch (evValue) {
            // EV_VALUE_N3 is "-3.0", the lowest value, which lights L01.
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
            // EV_VALUE_N2 is "-2.0", a whole step, which lights L11.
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
            // EV_VALUE_0 is "0.0", the centre spike L31. A signed zero string matches no constant.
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
            // EV_VALUE_P1 is "+1.0", which gives 10 + 31 = 41, L41.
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
            // EV_VALUE_P3 is "+3.0", so the top of the range lights L61 just as the text of
            // EV_VALUE_MAX would.
            case EV_VALUE_P3:
                rvf_ev_spike_L61.setBackgroundResource(R.drawable.camera_control_bar_2_div_press_reverse_land);
                break;
            // Unmatched strings fall through to this empty default, leaving all spikes cleared by
            // the reset above.
            default:
                break;
        }
    }

    /**
     * Portrait reset. It delegates to resetSpikes, so it clears the same views as the landscape
     * and reverse-landscape resets.
     */
    private void resetViewPort() {
        resetSpikes();
    }

    /**
     * Landscape reset, also a direct call to resetSpikes. It removes any landscape focus or press
     * drawable, including one left from another orientation.
     */
    private void resetViewLand() {
        resetSpikes();
    }

    /**
     * Reverse-landscape reset, again resetSpikes, so a highlight drawn in portrait before a
     * rotation is cleared as well.
     */
    private void resetViewRevLand() {
        resetSpikes();
    }

    // All orientations share the same spike views: clear the focus or pressed background of each
    private void resetSpikes() {
        // The array is rebuilt from the fields on each call rather than cached, so it reflects the
        // views bound by the most recent initializeGUI call. Its entries run from -3.0 to +3.0,
        // but the loop does not depend on that order.
        ImageView[] spikes = {
                rvf_ev_spike_L01, rvf_ev_spike_S02, rvf_ev_spike_S03, rvf_ev_spike_S04, rvf_ev_spike_S05,
                rvf_ev_spike_S06, rvf_ev_spike_S07, rvf_ev_spike_S08, rvf_ev_spike_S09, rvf_ev_spike_S10,
                rvf_ev_spike_L11, rvf_ev_spike_S12, rvf_ev_spike_S13, rvf_ev_spike_S14, rvf_ev_spike_S15,
                rvf_ev_spike_S16, rvf_ev_spike_S17, rvf_ev_spike_S18, rvf_ev_spike_S19, rvf_ev_spike_S20,
                rvf_ev_spike_L21, rvf_ev_spike_S22, rvf_ev_spike_S23, rvf_ev_spike_S24, rvf_ev_spike_S25,
                rvf_ev_spike_S26, rvf_ev_spike_S27, rvf_ev_spike_S28, rvf_ev_spike_S29, rvf_ev_spike_S30,
                rvf_ev_spike_L31, rvf_ev_spike_S32, rvf_ev_spike_S33, rvf_ev_spike_S34, rvf_ev_spike_S35,
                rvf_ev_spike_S36, rvf_ev_spike_S37, rvf_ev_spike_S38, rvf_ev_spike_S39, rvf_ev_spike_S40,
                rvf_ev_spike_L41, rvf_ev_spike_S42, rvf_ev_spike_S43, rvf_ev_spike_S44, rvf_ev_spike_S45,
                rvf_ev_spike_S46, rvf_ev_spike_S47, rvf_ev_spike_S48, rvf_ev_spike_S49, rvf_ev_spike_S50,
                rvf_ev_spike_L51, rvf_ev_spike_S52, rvf_ev_spike_S53, rvf_ev_spike_S54, rvf_ev_spike_S55,
                rvf_ev_spike_S56, rvf_ev_spike_S57, rvf_ev_spike_S58, rvf_ev_spike_S59, rvf_ev_spike_S60,
                rvf_ev_spike_L61};
        // Visits all 61 entries, one per value, in the same ascending order as the setters'
        // tables.
        for (ImageView spike : spikes) {
            // Skips spikes that were never found, so a reset before initializeGUI, or with ids
            // missing from the layout, passes over them. The setters that follow dereference the
            // field they light directly, with no such check.
            if (spike != null) {
                // Resource id 0 removes the background, which returns a spike from focus or press
                // to unhighlighted. Any background the layout itself gave the spike is removed too
                // and is not restored.
                spike.setBackgroundResource(0);
            }
        }
    }
}
