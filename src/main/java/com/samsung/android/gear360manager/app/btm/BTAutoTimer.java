/*
 * Shows the auto power off choices held in the ReceivedConfigInfo singleton as a checkable list
 * and sends the chosen value over Bluetooth through BTService. Whenever the list must show the
 * current default (in onCreate, onResume, after a tap, and on a config broadcast), a new
 * AutoTimerListAdapter is built from the shared values and default, with the localized "never"
 * text used when no default is set, and attached to the ListView. Two receivers are registered in
 * onResume and removed in onPause. They close the screen when the Bluetooth link is reported lost
 * and open GlobeHomeActivity when recording starts.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.devmode.Status;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.util.ArrayList;

public class BTAutoTimer extends Activity {
    private Trace.Tag TAG = Trace.Tag.COMMON;

    private ListView timer_setting_list;
    /**
     * Never updated in place: each refresh builds a new adapter instance and replaces this
     * reference and the list's adapter together.
     */
    private AutoTimerListAdapter mAutoTimerListAdapter;
    LinearLayout timer_setting_listview_layout_back_btn;
    TextView volume_control_desc;
    TextView listview_title;
    private View basicDescriptionDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with regOnDestroyState in onDestroy so ActivityStack tracks this screen for its
        // whole lifetime.
        ActivityStack.getInstance().regOnCreateState(this);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this);

        // The cutout mode constant exists only from API 28, so older platforms skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.listview_layout);

        // When no default is known, the localized "never" string becomes the adapter's defValue,
        // and getView checks only the row whose raw value equals that string.
        if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue() != null) {
            mAutoTimerListAdapter = new AutoTimerListAdapter(getApplicationContext(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue());
        } else {
            mAutoTimerListAdapter = new AutoTimerListAdapter(getApplicationContext(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues(), getString(R.string.DREAM_NEVER_OPT_ABB));
        }

        timer_setting_list = (ListView) findViewById(R.id.setting_list);
        timer_setting_list.setAdapter(mAutoTimerListAdapter);

        volume_control_desc = findViewById(R.id.volume_control_desc);
        // This screen reuses the generic list layout, so the description text and its divider are
        // hidden and only the title and list remain.
        volume_control_desc.setVisibility(View.GONE);

        listview_title = findViewById(R.id.listview_title);
        listview_title.setText(R.string.DREAM_AUTO_POWER_OFF_AFTER_TMBODY);
        basicDescriptionDivider = findViewById(R.id.basic_description_divider);
        basicDescriptionDivider.setVisibility(View.GONE);
        listview_title.setAllCaps(true);

        timer_setting_listview_layout_back_btn = findViewById(R.id.listview_layout_back_btn);
        VoiceAssistantUtil.setButton(getApplicationContext(), timer_setting_listview_layout_back_btn, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        timer_setting_listview_layout_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        timer_setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
                // The position indexes the same values list the adapter was built from, so
                // selected_value is the raw string of the tapped row, for example "5min".
                String def_value = ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue();
                String selected_value = ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues().get(position);

                // Tapping the row that is already the default does nothing, and a missing default
                // counts as a change.
                if (def_value == null || !def_value.equals(selected_value)) {
                    // The local default is updated before the adapter is rebuilt below so that the
                    // new row shows the check mark at once.
                    ReceivedConfigInfo.getInstance().getConfAutoPowerOff().setDefaultValue(selected_value);

                    // With the gallery open and the dev option set, the device is always sent 30 min.
                    if (AppGalleryActivity.getInstance() != null && Status.getStatus(Const.DevModeOption.OPTION_SET_AUTO_POWER_OFF_TIME_30MIN)) {
                        BTService.getInstance().sendConfigCommandJson("Auto Power Off", "30min");
                    } else {
                        BTService.getInstance().sendConfigCommandJson("Auto Power Off", ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues().get(position));
                    }
                    // The default was just set to selected_value, so this branch takes the first
                    // arm unless the selected value is itself null.
                    if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue() != null) {
                        mAutoTimerListAdapter = new AutoTimerListAdapter(getApplicationContext(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue());
                    } else {
                        mAutoTimerListAdapter = new AutoTimerListAdapter(getApplicationContext(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues(), getString(R.string.DREAM_NEVER_OPT_ABB));
                    }
                    timer_setting_list.setAdapter(mAutoTimerListAdapter);

                    Trace.d(Trace.Tag.COMMON, "changed def value= " + ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue());
                    // Records that the auto turn-off setting was changed, using the application
                    // context because the activity may finish soon after.
                    GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Turnoff_After_Change_Settings, getApplicationContext());
                }
            }
        });
        // Applied last, after the title text and caps setting are in place.
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(listview_title);
    }

    /**
     * Registered through LocalBroadcastManager in onResume, so it fires only while this screen is
     * in the foreground and only for in-app broadcasts.
     */
    private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Trace.d(TAG, "BTAutoTimer INTENT_ON_RECORD_START received");
            Intent intent1 = new Intent(BTAutoTimer.this, GlobeHomeActivity.class);
            startActivity(intent1);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();

        // Action 0 is ACTION_DOWN, so the last-input check is reset once at the start of each
        // gesture rather than on every move event.
        if (action == 0) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }

        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onPause() {
        // Both receivers are removed here because onResume registers them again. Removing them in
        // onDestroy instead would register them twice after a pause and resume.
        unregisterReceiver(mNetworkReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        // Runs on every destroy, after the activity's own teardown has finished.
        Util.stopBTService();
    }

    @Override
    protected void onResume(){
        Trace.d(Trace.Tag.COMMON, "def value= " + ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
        registerReceiver(mNetworkReciever, filter);
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRecStartReceiver, new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START"));
        super.onResume();

        // finish() does not return early, so the adapter is still rebuilt below even when the
        // screen is closing.
        if (BTService.IS_BT_SAP_CONNECTED==false && BTService.getInstance() != null){
            finish();
        }

        // The config may have changed while the screen was paused, so the list is rebuilt from the
        // singleton on every resume.
        if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue() != null){
            mAutoTimerListAdapter = new AutoTimerListAdapter(getApplicationContext(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue());
        } else {
            mAutoTimerListAdapter = new AutoTimerListAdapter(getApplicationContext(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues(), getString(R.string.DREAM_NEVER_OPT_ABB));
        }
        timer_setting_list.setAdapter(mAutoTimerListAdapter);
    }

    /**
     * Handles only FROM_CM intents that carry extras. A BT_SAP_DISCONNECTED extra closes the
     * screen, and any other extra value refreshes the list from the current config.
     */
    private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent != null) {
                if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                    if (intent.getExtras() != null) {
                        String extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                        Trace.d(TAG, "BTAutoTimer, extraInfo = " + extraInfo);

                        if (extraInfo != null && extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
                            finish();
                        } else{
                            if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue() != null){
                                mAutoTimerListAdapter = new AutoTimerListAdapter(getApplicationContext(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue());
                            } else {
                                mAutoTimerListAdapter = new AutoTimerListAdapter(getApplicationContext(), ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getValues(), getString(R.string.DREAM_NEVER_OPT_ABB));
                            }
                        }

                        // This also runs on the disconnect branch, where it reattaches the
                        // existing adapter to a finishing screen.
                        timer_setting_list.setAdapter(mAutoTimerListAdapter);
                    }
                }
            }
        }
    };

    /**
     * Each row shows the display label of one raw value and a check image that is on only for the
     * row matching defValue.
     */
    private class AutoTimerListAdapter extends BaseAdapter {

        Context mContext;
        ArrayList<String> values;
        String defValue;

        AutoTimerListAdapter(Context context, ArrayList<String> values, String defaultvalue) {
            mContext = context;
            this.values = values;
            defValue = defaultvalue;
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int i) {
            return values.get(i);
        }


        @Override
        public long getItemId(int i) {
            // Every row reports id 0, which is safe here only because the click handler uses the
            // position, not the id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            TextView text;
            ImageView image;

            // Inflates a row only when there is no recycled view to reuse. The text and image are
            // then looked up again for each bind.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.rvf_settings_row, null);
            }

            text = view.findViewById(R.id.rvf_menu_name_text);
            image = view.findViewById(R.id.rvf_menu_select);
            // Maps the raw "none" to "Off" so that it matches the "Off" entry. The field itself is
            // changed, so later rows see "Off" too. For example, defValue "none" with values
            // ["Off","1min"] leaves row 0 checked.
            if (defValue.equals("none")) {
                defValue = "Off";
            }
            String option = convertToOptionName(values.get(i));

            text.setText(option);
            // The comparison uses the raw value and not the label, so the check mark is
            // independent of language.
            if (defValue.equals(values.get(i))) {
                image.setImageResource(R.drawable.rvf_check_on);
            } else {
                image.setImageResource(R.drawable.rvf_check_off);
            }

            return view;

        }

        /**
         * Turns raw config strings into localized labels. For example, "3min" becomes
         * SS_PD_MINUTES formatted with 3, and "Off" becomes the "never" text. Any other value is
         * shown as it is and logged as a warning. A null value would throw, because switch on a
         * String dereferences it.
         */
        private String convertToOptionName(String value) {
            String option = null;
            switch (value) {
                case "1min":
                    option = getString(R.string.SS_1_MINUTE);
                    break;
                case "3min":
                    option = getString(R.string.SS_PD_MINUTES, 3);
                    break;
                case "5min":
                    option = getString(R.string.SS_PD_MINUTES, 5);
                    break;
                case "10min":
                    option = getString(R.string.SS_PD_MINUTES, 10);
                    break;
                case "15min":
                    option = getString(R.string.SS_PD_MINUTES, 15);
                    break;
                case "20min":
                    option = getString(R.string.SS_PD_MINUTES, 20);
                    break;
                case "30min":
                    option = getString(R.string.SS_PD_MINUTES, 30);
                    break;
                case "Off":
                    option = getString(R.string.DREAM_NEVER_OPT_ABB);
                    break;
                default:
                    option = value;
                    Trace.w(TAG, "invalid value: " + value);
                    break;
            }
            return option;
        }
    }
}
