/*
 * Shows hardware details reported over Bluetooth, grouped into fifteen expandable categories.
 * onCreate registers a broadcast receiver, builds one Items record per category, sends an execute
 * request and shows a progress dialog. Each hardware-info broadcast carries JSON whose values are
 * filed into the matching Items maps. The first good broadcast also inflates a name/value row per
 * key, shows every category and dismisses the dialog. After that, a category click toggles its
 * body, sends get or DONE, and on expanding schedules updateDisplayData through the handler. The
 * maps, key lists and isLayoutDataReady are shared by the receiver and the click path, and both
 * run on the main thread.
 */
package com.samsung.android.gear360manager.app.devmode;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HardwareInformationActivity extends Activity implements View.OnClickListener {
    /**
     * The receiver reads this JSON path: properties, then functions with count and items, then
     * items keyed "1" to count, each holding component and valueList. Both count constants hold
     * the same text because they name fields at different levels.
     */
    public static final String MESSAGE_PROPERTIES_LIST = "properties";
    public static final String MESSAGE_PROPERTIES_FUNCTIONS_LIST = "functions";
    public static final String MESSAGE_PROPERTIES_FUNCTIONS_COUNT = "count";
    public static final String MESSAGE_PROPERTIES_FUNCTIONS_ITEMS_LIST = "items";
    public static final String MESSAGE_PROPERTIES_FUNCTIONS_ITEMS_COUNT = "count";
    public static final String MESSAGE_PROPERTIES_FUNCTIONS_ITEMS_DESCRIPTION_LIST = "description";
    public static final String MESSAGE_PROPERTIES_FUNCTIONS_ITEMS_COMPONENT = "component";
    public static final String MESSAGE_PROPERTIES_FUNCTIONS_ITEMS_VALUES_LIST = "valueList";

    /**
     * Each item's component field is matched against these names ignoring case; an item that
     * matches none of them is skipped.
     */
    public static final String COMPONENT_AUDIO = "Audio";
    public static final String COMPONENT_BATTERY = "Battery";
    public static final String COMPONENT_BLUETOOTH = "Bluetooth";
    public static final String COMPONENT_FPGA = "Fpga";
    public static final String COMPONENT_BOARD_VERSION = "BoardVersion";
    public static final String COMPONENT_LCD = "Lcd";
    public static final String COMPONENT_THERMISTOR = "Thermistor";
    public static final String COMPONENT_SDCARD = "Sdcard";
    public static final String COMPONENT_SENSOR = "Sensor";
    public static final String COMPONENT_CAMERA = "Camera";
    public static final String COMPONENT_EMMC = "Emmc";
    public static final String COMPONENT_USB = "Usb";
    public static final String COMPONENT_WIFI = "Wifi";
    public static final String COMPONENT_OPTIC_AXIS = "OpticAxis";
    public static final String COMPONENT_ADJUST = "Adjust";

    /**
     * Created in onCreate right after the execute request. It is shown again on clicks made before
     * data arrives, and it is closed only by the first good broadcast or by its own cancel or back
     * handling.
     */
    CustomProgressDialog dlg = null;
    /**
     * Built during field initialisation on the main thread, so the messages it handles run on that
     * thread.
     */
    MyHardwareHandler handler = new MyHardwareHandler(this);

    /**
     * Stays false until the first broadcast has built the rows. It gates the one-time layout in
     * the receiver, and it decides whether a click toggles a category or asks for data again.
     */
    private boolean isLayoutDataReady;
    private ArrayList<Items> itemsArrayList;
    private LayoutInflater inflater;

    private BroadcastReceiver btMessageReceiver;
    private IntentFilter btMessageFilter;

    /**
     * Does no work beyond posting message 10 to the handler, so updateDisplayData runs on the main
     * thread after the click handler returns. component is sent as obj, but the handler never
     * reads it.
     */
    class UpdateThread extends Thread {

        private String component;

        void setId(String component) {
            this.component = component;
        }

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = 10;
            msg.obj = component;
            handler.sendMessage(msg);
        }
    }

    /**
     * Holds the activity weakly so that a queued message does not keep a destroyed activity alive;
     * in that case the message is only logged. Any what other than 10 is ignored.
     */
    private static class MyHardwareHandler extends Handler {
        private final WeakReference<HardwareInformationActivity> myHardwareInformationActivityWeakReference;
        MyHardwareHandler(HardwareInformationActivity activity) {
            this.myHardwareInformationActivityWeakReference = new WeakReference<HardwareInformationActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            HardwareInformationActivity mHardware = myHardwareInformationActivityWeakReference.get();
            if (mHardware != null) {
                switch(msg.what) {
                    case 10:
                        mHardware.updateDisplayData();
                        break;
                }
            } else {
                Trace.d("mHardware is null");
            }
        }
    }

    /**
     * Per-category state: the ids of the body layout and header button, the component name used
     * both for JSON matching and in requests, a key-to-value map, a key-to-row map, and the keys
     * in arrival order, which the HashMap does not keep.
     */
    private class Items {
        private int layoutId;
        private int buttonId;
        private String command;
        private Map<String, String> hwInfoMap;
        private Map<String, LinearLayout> hwInfoPosMap;
        private ArrayList<String> keys;

        Items(int layoutId, int buttonId, String command) {
            this.layoutId = layoutId;
            this.buttonId = buttonId;
            this.command = command;
            hwInfoMap = new HashMap<>();
            hwInfoPosMap = new HashMap<>();
            keys = new ArrayList<>();
        }

        Map<String,String> getItemsMap() {
            return hwInfoMap;
        }
        Map<String, LinearLayout> getItemsPosMap() {
            return hwInfoPosMap;
        }
        public ArrayList<String> getKeys() {
            return keys;
        }
        public String getCommand() {
            return command;
        }
        public int getButtonId() {
            return buttonId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public void addItem(String key, String value) {
            hwInfoMap.put(key, value);
        }

        /**
         * Keeps the first row registered for a key. If a key is listed twice, only its first row
         * is refreshed by updateDisplayData.
         */
        public void addLayout(String key, LinearLayout layout) {
            if (!hwInfoPosMap.containsKey(key))
                hwInfoPosMap.put(key, layout);
        }
    }

    /**
     * onDestroy unregisters the receiver registered here. Broadcasts reach it on the main thread
     * because no handler is given.
     */
    private void makeReceiverJSONMessageFromBT() {
        btMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.samsung.android.gear360manager.intent.hardware_info_broadcast_intent")) {
                    try {
                        Bundle bundle = intent.getExtras();
                        String jsonString = bundle.getString("hardware_info_broadcast_intent_JSON");
                        JSONObject object = new JSONObject(jsonString);
                        object = object.getJSONObject(HardwareInformationActivity.MESSAGE_PROPERTIES_LIST);
                        JSONObject functionsObject = object.getJSONObject(HardwareInformationActivity.MESSAGE_PROPERTIES_FUNCTIONS_LIST);

                        int functionsCount = functionsObject.getInt(HardwareInformationActivity.MESSAGE_PROPERTIES_FUNCTIONS_COUNT);
                        // Items are keyed by 1-based position written as a string, so a count of 3
                        // reads "1", "2" and "3". A missing key throws JSONException, and the rest
                        // of the broadcast is skipped.
                        for (int i = 1; i <= functionsCount; i++) {
                            Trace.d(CMConstants.TAG_NAME_BT, "Hardware info cnt"+i);
                            JSONObject itemsObject = functionsObject.getJSONObject(HardwareInformationActivity.MESSAGE_PROPERTIES_FUNCTIONS_ITEMS_LIST);

                            JSONObject objectInObject = itemsObject.getJSONObject(String.valueOf(i));
                            String componentInfo = objectInObject.getString(HardwareInformationActivity.MESSAGE_PROPERTIES_FUNCTIONS_ITEMS_COMPONENT);

                            Map<String, String> hwInfoElementMap = null;
                            ArrayList<String> hwArrlist = null;
                            // The loop has no break, so the last match would win. The fifteen
                            // commands differ even when case is ignored, so at most one can match.
                            Iterator<Items> iter = itemsArrayList.iterator();
                            while (iter.hasNext()) {
                                Items next = iter.next();
                                if (componentInfo.equalsIgnoreCase(next.getCommand())) {
                                    hwInfoElementMap = next.getItemsMap();
                                    hwArrlist = next.getKeys();
                                }
                            }

                            if (hwInfoElementMap == null) {
                                continue;
                            }
                            // Each value overwrites the map entry for its key, but the key is
                            // appended to the list on every broadcast. Only the list from the
                            // first broadcast is turned into rows.
                            JSONObject jsonvaluesObject = objectInObject.getJSONObject(HardwareInformationActivity.MESSAGE_PROPERTIES_FUNCTIONS_ITEMS_VALUES_LIST);
                            Iterator<String> k = jsonvaluesObject.keys();
                            while (k.hasNext()) {
                                String key = k.next();
                                hwInfoElementMap.put(key, jsonvaluesObject.getString(key));
                                hwArrlist.add(key);
                            }
                        }

                        // Runs on the first broadcast that parses without error, even when count
                        // is 0; in that case every category is shown with no rows and the dialog
                        // still closes. Later broadcasts only update the maps, and the rows change
                        // only when updateDisplayData runs.
                        if (!isLayoutDataReady) {
                            makeFristLayout();
                            isLayoutDataReady = true;
                            Iterator<Items> iter = itemsArrayList.iterator();
                            while (iter.hasNext()) {
                                Items next = iter.next();
                                LinearLayout layoutView = (LinearLayout) findViewById(next.getLayoutId());
                                layoutView.setVisibility(View.VISIBLE);
                            }
                            dlg.dismiss();
                        }
                    } catch (JSONException e) {
                        Trace.e(e);
                    }
                }
            }
        };

        btMessageFilter = new IntentFilter("com.samsung.android.gear360manager.intent.hardware_info_broadcast_intent");
        registerReceiver(btMessageReceiver, btMessageFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);

        setContentView(R.layout.activity_hardware_information);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /*
         * Register for broadcast receiver to receive messages from BT
         */
        makeReceiverJSONMessageFromBT();

        isLayoutDataReady = false;

        // The receiver registered above reads this list. Its broadcasts arrive on the main thread
        // only after onCreate returns, so the list is complete by then, and its order sets the
        // order in which categories are walked.
        itemsArrayList = new ArrayList<>();
        itemsArrayList.add(new Items(R.id.hw_info_audio_layout, R.id.hardware_info_layout_audio_btn, COMPONENT_AUDIO));
        itemsArrayList.add(new Items(R.id.hw_info_battery_layout, R.id.hardware_info_layout_battery_btn, COMPONENT_BATTERY));
        itemsArrayList.add(new Items(R.id.hw_info_bluetooth_layout, R.id.hardware_info_layout_bluetooth_btn, COMPONENT_BLUETOOTH));
        itemsArrayList.add(new Items(R.id.hw_info_fpga_layout, R.id.hardware_info_layout_fpga_btn, COMPONENT_FPGA));
        itemsArrayList.add(new Items(R.id.hw_info_boardversion_layout, R.id.hardware_info_layout_boardversion_btn, COMPONENT_BOARD_VERSION));
        itemsArrayList.add(new Items(R.id.hw_info_lcd_layout, R.id.hardware_info_layout_lcd_btn, COMPONENT_LCD));
        itemsArrayList.add(new Items(R.id.hw_info_thermistor_layout, R.id.hardware_info_layout_thermistor_btn, COMPONENT_THERMISTOR));
        itemsArrayList.add(new Items(R.id.hw_info_sdcard_layout, R.id.hardware_info_layout_sdcard_btn, COMPONENT_SDCARD));
        itemsArrayList.add(new Items(R.id.hw_info_sensor_layout, R.id.hardware_info_layout_sensor_btn, COMPONENT_SENSOR));
        itemsArrayList.add(new Items(R.id.hw_info_camera_layout, R.id.hardware_info_layout_camera_btn, COMPONENT_CAMERA));
        itemsArrayList.add(new Items(R.id.hw_info_emmc_layout, R.id.hardware_info_layout_emmc_btn, COMPONENT_EMMC));
        itemsArrayList.add(new Items(R.id.hw_info_usb_layout, R.id.hardware_info_layout_usb_btn, COMPONENT_USB));
        itemsArrayList.add(new Items(R.id.hw_info_wifi_layout, R.id.hardware_info_layout_wifi_btn, COMPONENT_WIFI));
        itemsArrayList.add(new Items(R.id.hw_info_opticaxis_layout, R.id.hardware_info_layout_opticaxis_btn, COMPONENT_OPTIC_AXIS));
        itemsArrayList.add(new Items(R.id.hw_info_adjust_layout, R.id.hardware_info_layout_adjust_btn, COMPONENT_ADJUST));

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }

        /*
         * Set full screen without notification bar
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout actionBarLayout = (LinearLayout) findViewById(R.id.hardware_info_actionbar_layout);
        actionBarLayout.setVisibility(View.VISIBLE);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.hardware_info_actionbar_back_image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every category header shares this activity's onClick, which tells the headers apart by
        // view id.
        Iterator<Items> iter = itemsArrayList.iterator();
        while(iter.hasNext()) {
            Items next = iter.next();
            View categoryButton = findViewById(next.getButtonId());
            categoryButton.setOnClickListener(this);
        }

        // Sent only if the Bluetooth link is up; otherwise nothing is requested and the dialog
        // below stays until it is cancelled or a later click sends again. The reply is handled
        // after onCreate returns, so dlg is already set when the receiver dismisses it.
        sendRequestExecData();
        
        dlg = new CustomProgressDialog(this);
        dlg.show();

    }


    /**
     * Inflates one hw_info_guide row per stored key under each category body, fills in its name
     * and value, and records the row so updateDisplayData can find it later. A second call would
     * add duplicate rows, which is why the receiver guards it with isLayoutDataReady.
     */
    public void makeFristLayout() {
        Iterator<Items> iter = itemsArrayList.iterator();
        while (iter.hasNext()) {
            Items next = iter.next();

            Map<String,String> hwInfoItemsElementMap = next.getItemsMap();
            Iterator<String> i = next.getKeys().iterator();
            LinearLayout layoutView = (LinearLayout)findViewById(next.getLayoutId());
            while (i.hasNext()) {
                View rootView = inflater.inflate(R.layout.hw_info_guide, null);
                TextView nameDisplayText = (TextView) rootView.findViewById(R.id.hw_info_guide_name);
                TextView valueDisplayText = (TextView) rootView.findViewById(R.id.hw_info_guide_value);
                String key = i.next();
                nameDisplayText.setText(key);
                valueDisplayText.setText(hwInfoItemsElementMap.get(key));
                next.addLayout(key, (LinearLayout) rootView);
                layoutView.addView(rootView);
            }
        }
        // Rows were added outside a normal layout pass, so the scroll view is asked to redraw and
        // re-measure.
        ScrollView scrollView = (ScrollView)findViewById(R.id.hardware_info_scrollbar);
        scrollView.invalidate();
        scrollView.requestLayout();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        /*
         * Need to check if the data for the target layout has arrived or not.
         * This check is need to one time. After all layout is formed for the
         * first click on any category, later visibility of layout is handled
         * by onClickedCategoryButtons
         *
         */
        if (!isLayoutDataReady) {
            // Data has not arrived yet, so ask again and show the same dialog object; nothing is
            // toggled.
            sendRequestExecData();
            dlg.show();
        } else {
            onClickedCategoryButtons(id);
        }
    }

    /**
     * id is a header button id, and that view must be a LinearLayout for the cast to work. The
     * request depends on the body's current state: a visible body gets DONE and is collapsed, and
     * a hidden one gets get and is expanded.
     */
    private void onClickedCategoryButtons(final int id) {

        LinearLayout categoryHeader = (LinearLayout)findViewById(id);
        LinearLayout categoryBody = null;
        Iterator<Items> iter = itemsArrayList.iterator();
        while (iter.hasNext()) {
            Items next =  iter.next();
            if (next.getButtonId() == id) {
                categoryBody = (LinearLayout) findViewById(next.getLayoutId());
                if (categoryBody.getVisibility() == View.VISIBLE)
                    sendRequestDoneData(next.getCommand());
                else
                    sendRequestGetData(next.getCommand());

                break;
            }
        }

        // An id that belongs to no category leaves categoryBody null, and nothing changes.
        if (categoryBody == null)
            return;
        final LinearLayout categoryBody0 = categoryBody;

        if (categoryBody0.getVisibility() == View.VISIBLE) {
            Trace.d(CMConstants.TAG_NAME_BT, "Hardware clicked invisible");
            // Every ImageView child of the header gets the closed expander icon; the else branch
            // sets the open icon the same way.
            int childViewCnt = categoryHeader.getChildCount();
            for (int i = 0; i < childViewCnt; i++) {
                View v = categoryHeader.getChildAt(i);
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(R.drawable.manager_expander_close_default);
                }
            }
            categoryBody0.setVisibility(View.GONE);
        } else {
            categoryBody0.setVisibility(View.VISIBLE);
            int childViewCnt = categoryHeader.getChildCount();
            for (int i = 0; i < childViewCnt; i++) {
                View v = categoryHeader.getChildAt(i);
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(R.drawable.manager_expander_open_default);
                }
            }

            // Only for the adjust category, scroll down by the body height read at this moment.
            // Posting delays the scroll until the current message has finished.
            if (id == R.id.hardware_info_layout_adjust_btn) {
                final int y = categoryBody0.getHeight();
                final ScrollView scrollView = (ScrollView)findViewById(R.id.hardware_info_scrollbar);

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, y);
                    }
                });
            }

            // Refreshes the rows of every category, not just the expanded one, through the handler
            // on the main thread.
            UpdateThread thread = new UpdateThread();
            thread.start();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();

        // Undoes the registration made in makeReceiverJSONMessageFromBT, then stops the Bluetooth
        // service when this screen closes.
        if (btMessageReceiver != null) {
            unregisterReceiver(btMessageReceiver);
        }
        com.samsung.android.gear360manager.app.btm.Util.stopBTService();

        dlg = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().regOnResumeState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStack.getInstance().regOnPauseState(this);
    }

    /**
     * All four senders issue a bigdata-req command with a different action. When
     * IS_BT_SAP_CONNECTED is false they do nothing, so the request is not sent.
     */
    private void sendRequestGetData(String item) {
        if (BTService.IS_BT_SAP_CONNECTED) {
            BTService.getInstance().sendCommandJson("bigdata-req", "get", item);
        }
    }

    private void sendRequestDoneData(String item) {
        if (BTService.IS_BT_SAP_CONNECTED) {
            BTService.getInstance().sendCommandJson("bigdata-req", "DONE", item);
        }
    }

    private void sendRequestExecData() {
        if (BTService.IS_BT_SAP_CONNECTED) {
            // execute carries an empty item instead of a category name.
            BTService.getInstance().sendCommandJson("bigdata-req", "execute", "");
        }
    }

    private void sendRequestDismissData(String item) {
        if (BTService.IS_BT_SAP_CONNECTED) {
            BTService.getInstance().sendCommandJson("bigdata-req", "dismiss", item);
        }
    }

    /**
     * Copies each stored value into its row. Keys with no registered row are skipped, such as keys
     * first seen after makeFristLayout ran. It touches views, so it must run on the main thread,
     * and the handler makes sure it does.
     */
    void updateDisplayData() {
        Iterator<Items> iter = itemsArrayList.iterator();
        while (iter.hasNext()) {
            Items next = iter.next();
            Map<String, String> h = next.getItemsMap();
            Map<String, LinearLayout> n = next.getItemsPosMap();
            Iterator<String> k = h.keySet().iterator();
            while (k.hasNext()) {
                String key = k.next();
                LinearLayout l  = n.get(key);
                if (l == null) {
                    continue;
                }
                TextView tv = (TextView) l.findViewById(R.id.hw_info_guide_value);
                tv.setText(h.get(key));
            }
        }
    }

    /**
     * Progress dialog shown while waiting for the first data. Its cancel button and the back key
     * close it without withdrawing the request already sent.
     */
    public class CustomProgressDialog extends CustomDialog {
        private TextView tvMessage;
        private String mMessage = null;
        private int showCancelAfterSec = 0;
        private DialogInterface.OnClickListener mOnClickListener;
        private Activity mActivity;

        public CustomProgressDialog(Context context) {
            super(context, R.style.Theme_Default_CustomDialog);
        }

        @Override
        protected void onStop() {
            super.onStop();
            Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onStop");
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onCreate");

            initContent();
            super.onCreate(savedInstanceState);
        }

        private void initContent() {
            Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, initContent");
            setTitle("Load Data");
            setView(R.layout.dialog_wait_bt);

            tvMessage = (TextView) mView.findViewById(R.id.tv_cm_wait_wifidirect_target_mac);
            tvMessage.setText("Loading Hardware Information");

            mOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    beforeFinish();
                    dismiss();
                }
            };

            // With showCancelAfterSec at 0, the two-argument button is added. The three-argument
            // form is chosen only from 2000 upward.
            if (showCancelAfterSec >= 2 * 1000) {
                setNeutralButton(R.string.TS_CANCEL_ACBUTTON3, mOnClickListener, showCancelAfterSec);
            } else {
                setNeutralButton(R.string.TS_CANCEL_ACBUTTON3, mOnClickListener);
            }
        }

        @Override
        public void onBackPressed() {
            // Back closes the dialog only when a neutral button exists. Otherwise super is not
            // called and the dialog stays.
            if (getNeutralButton() != null) {
                beforeFinish();
                dismiss();
                super.onBackPressed();
            }
        }

        private void beforeFinish() {
        }
    }
}
