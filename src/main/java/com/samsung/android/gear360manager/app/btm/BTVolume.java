/*
 * Shows the options of the "Beep" entry from ReceivedConfigInfo.getConfBeep() as a single-choice
 * list and checks the current default. A tap on another row stores the new default, sends it
 * through BTService and redraws the check mark. The adapter is built in onCreate and again in each
 * onResume, so coming back to the screen re-reads the shared config. Two receivers, registered in
 * onResume and removed in onPause, act only while the screen is in front: a disconnect message
 * closes it, and a local record-start broadcast opens GlobeHomeActivity. The activity registers
 * with ActivityStack on create and unregisters on destroy, after which Util.stopBTService() runs.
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
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.util.ArrayList;

public class BTVolume extends Activity {
    private Trace.Tag TAG = Trace.Tag.COMMON;
    private ListView volume_setting_list;
    private VolumeListAdapter mVolumeListAdapter;
    LinearLayout volume_setting_listview_layout_back_btn;
    TextView listview_title;
    /**
     * Registered through LocalBroadcastManager for the ON_RECORD_START action, so only broadcasts
     * sent inside this app through that manager reach it. It opens GlobeHomeActivity without
     * finishing this activity.
     */
    private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d(TAG, "BTVolume INTENT_ON_RECORD_START received");
            Intent homeIntent = new Intent(BTVolume.this, GlobeHomeActivity.class);
            startActivity(homeIntent);
        }
    };
    /**
     * Registered on the context for the FROM_CM action. It finishes the activity only when the
     * extra under EXTRA_KEY_FROM_CM is exactly the BT_SAP_DISCONNECTED value. A null intent,
     * missing extras or a missing extra leave the screen open.
     */
    private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
        public void onReceive(Context ctx, Intent intent) {
            if (intent != null) {
                if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                    Bundle receivedBundle = intent.getExtras();
                    if (receivedBundle != null) {
                        String extraInfo = receivedBundle.getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                        Trace.d(TAG, "BTVolume, extraInfo = " + extraInfo);
                        if (extraInfo != null) {
                            if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
                                finish();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Backs the list with the raw option strings. defValue marks which row gets the checked icon,
     * and setDefValue replaces it after a tap, so notifyDataSetChanged can redraw the check mark
     * without building a new adapter.
     */
    private class VolumeListAdapter extends BaseAdapter {
        Context mContext;
        String defValue;
        ArrayList<String> values;

        private VolumeListAdapter(Context context, ArrayList<String> values, String defValue) {
            this.mContext = context;
            this.values = values;
            this.defValue = defValue;
        }

        public void setDefValue(String defValue) {
            this.defValue = defValue;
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
            // Every row reports id 0; the click listener works from the position, so ids are never
            // relied on.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            int contentDescrId = 0;
            // A row is inflated only when ListView offers no recycled view. A recycled row is
            // reused as is, so the check icon is always set again below.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.rvf_settings_row, viewGroup, false);
            }

            TextView mTxtView = (TextView) convertView.findViewById(R.id.rvf_menu_name_text);
            ImageView mImgView = (ImageView) convertView.findViewById(R.id.rvf_menu_select);
            // Exact, case-sensitive comparison without trimming: a default of "Mid" checks the
            // "Mid" row but not a "mid" row. The content description chosen here is passed to
            // VoiceAssistantUtil together with the label below.
            if (defValue.equals(values.get(i))) {
                mImgView.setImageResource(R.drawable.rvf_check_on);
                contentDescrId = R.string.SS_SELECTED_OPT_TTS;
            } else {
                mImgView.setImageResource(R.drawable.rvf_check_off);
                contentDescrId = R.string.SS_NOT_SELECTED_T_TTS;
            }
            // Option strings are matched after trimming and ignoring case, so " mid " and "MEDIUM"
            // both get the medium label. A value that matches none of the spellings in these four
            // checks gets no label set by this method.
            if (values.get(i).trim().equalsIgnoreCase("Midium") || values.get(i).trim().equalsIgnoreCase("Mid") || values.get(i).trim().equalsIgnoreCase("Medium")) {
                mTxtView.setText(R.string.SS_MEDIUM_M_VOLUME_SBODY);
                VoiceAssistantUtil.set(getApplicationContext(),mTxtView, R.string.SS_MEDIUM_M_VOLUME_SBODY,contentDescrId);
            }
           if (values.get(i).trim().equalsIgnoreCase("High")) {
                mTxtView.setText(R.string.SS_HIGH_M_VOLUME_SBODY);
                VoiceAssistantUtil.set(getApplicationContext(),mTxtView, R.string.SS_HIGH_M_VOLUME_SBODY,contentDescrId);
            }
           if (values.get(i).trim().equalsIgnoreCase("Low")) {
                mTxtView.setText(R.string.SS_LOW_M_VOLUME_SBODY);
                VoiceAssistantUtil.set(getApplicationContext(),mTxtView, R.string.SS_LOW_M_VOLUME_SBODY,contentDescrId);
            }
          if (values.get(i).trim().equalsIgnoreCase("Mute") || values.get(i).trim().equalsIgnoreCase("Off")) {
                mTxtView.setText(R.string.DREAM_MUTE_OPT_ABB);
                VoiceAssistantUtil.set(getApplicationContext(),mTxtView, R.string.DREAM_MUTE_OPT_ABB, contentDescrId);
            }

            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with regOnDestroyState in onDestroy.
        ActivityStack.getInstance().regOnCreateState(this);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this);
        // The display cutout mode field exists only from API level 28, hence the version check.
        // Short-edges mode lets the window extend into a cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.listview_layout);
        // Reads the option values and the default from the shared ReceivedConfigInfo singleton.
        // This adapter is replaced by a fresh one in onResume.
        mVolumeListAdapter = new VolumeListAdapter(getApplicationContext(),
                ReceivedConfigInfo.getInstance().getConfBeep().getValues(),
                ReceivedConfigInfo.getInstance().getConfBeep().getDefaultValue());
        volume_setting_list = (ListView) findViewById(R.id.setting_list);
        volume_setting_list.setAdapter(mVolumeListAdapter);
        listview_title = (TextView) findViewById(R.id.listview_title);

        listview_title.setText(R.string.SS_VOLUME_M_SOUND);
        listview_title.setAllCaps(true);
        volume_setting_listview_layout_back_btn = (LinearLayout) findViewById(R.id.listview_layout_back_btn);
        VoiceAssistantUtil.setButton(getApplicationContext(), volume_setting_listview_layout_back_btn, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        volume_setting_listview_layout_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        volume_setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {
                // The default is read from the shared config rather than from the adapter, so the
                // comparison uses the value last stored there. Tapping the row that is already the
                // default does nothing and sends no command.
                String defValue = ReceivedConfigInfo.getInstance().getConfBeep().getDefaultValue();
                String value = ReceivedConfigInfo.getInstance().getConfBeep().getValues().get(positon);
                if (!defValue.equals(value)) {
                    // Order: the shared config is updated first, then the "Beep" command is sent,
                    // then the adapter's check mark moves and GsimManager is given the
                    // volume-change feature id.
                    ReceivedConfigInfo.getInstance().getConfBeep().setDefaultValue(value);
                    BTService.getInstance().sendConfigCommandJson("Beep", value);
                    if(ReceivedConfigInfo.getInstance().getConfBeep() != null){
                    	mVolumeListAdapter.setDefValue(value);
                    	mVolumeListAdapter.notifyDataSetChanged();
                        GsimManager.getInst().process(GsimFeatureId.Feature_Volume_Change_Settings, getApplicationContext());
                    }else
                    	Trace.d(TAG,"ReceivedConfigInfo.getInstance().getConfBeep() is null ");
                }
            }
        });
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(((TextView) findViewById(R.id.listview_title)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a new touch (ACTION_DOWN, not moves or ups) resets CheckLastInput. The super result
        // is returned so the views still receive the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        // Matches the registrations in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two methods must stay paired.
        unregisterReceiver(mNetworkReciever);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from ActivityStack before the framework teardown.
        // Util.stopBTService() then runs on every destroy of this screen, including when a
        // disconnect message finished it.
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        Util.stopBTService();
    }

    @Override
    protected void onResume() {
        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
        // Registered here and removed in onPause, so both receivers act only while the screen is
        // in the foreground.
        registerReceiver(mNetworkReciever, intentToReceiveFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecStartReceiver,
                new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START"));
        super.onResume();
        // Closes the screen when BTService reports no connection while a service instance exists.
        // finish() does not return early, so the adapter below is still rebuilt.
        if (!BTService.IS_BT_SAP_CONNECTED) {
            if (BTService.getInstance() != null) {
                finish();
            }
        }
        // Rebuilding the adapter picks up option values or a default that changed in
        // ReceivedConfigInfo while the screen was paused.
        mVolumeListAdapter = new VolumeListAdapter(getApplicationContext(),
                ReceivedConfigInfo.getInstance().getConfBeep().getValues(),
                ReceivedConfigInfo.getInstance().getConfBeep().getDefaultValue());
        volume_setting_list.setAdapter(mVolumeListAdapter);
    }
}
