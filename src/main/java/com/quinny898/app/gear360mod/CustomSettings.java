/*
 * Builds a settings screen in code and offers static helpers that read its choices and steer the
 * user to the system WiFi or WiFi Direct settings. The fragment saves four keys ("wifi_direct",
 * "override_camera", "live_broadcast", "automatic_settings") to the default preferences file. The
 * helpers open that same file by package name plus "_preferences". The two settings openers share
 * static timestamps that allow each kind of toast at most once per 30 seconds per process.
 */
package com.quinny898.app.gear360mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

public class CustomSettings extends AppCompatActivity {

    /**
     * Epoch-millisecond times of the last WiFi and WiFi Direct prompts, shared by all callers in
     * the process. They start at 0, so the first call always passes checkTime.
     */
    private static long lastWiFiToast = 0;
    private static long lastWiFiDirectToast = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Mod Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFragmentManager().beginTransaction().add(android.R.id.content, new CustomPreferenceFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow enabled in onCreate, just finishes the
        // activity.
        this.finish();
        return true;
    }

    public void list() {
        isForceWifiDirect(this);
        isForceLiveBroadcast(this);
        String camera = "Gear 360";
        overrideCamera(this, camera);
    }

    /**
     * isConnected is only logged and does not change the outcome. The prompt runs only when
     * "automatic_settings" is on (true if never stored) and more than 30 seconds have passed since
     * the last WiFi prompt.
     */
    public static void openWiFiSettings(Context context, boolean isConnected) {
        Log.d("GEAR360", "isWiFiConnected " + isConnected);
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        boolean automatic_settings = preferences.getBoolean("automatic_settings", true);
        if (automatic_settings && checkTime(false)) {
            // The time is recorded before the toast and intent, so a second call within 30 seconds
            // does nothing even if opening settings fails.
            lastWiFiToast = Calendar.getInstance().getTimeInMillis();
            // Reads the global "mobile_data" setting, defaulting to 1 when absent, so an unknown
            // state still gets the extra hint about disabling mobile data.
            int mobileData = Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1);
            if (mobileData == 1) {
                Toast.makeText(context, "Connect manually to the Gear 360 WiFi option\n\nMake sure you disable your mobile data too", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Connect manually to the Gear 360 WiFi option", Toast.LENGTH_LONG).show();
            }
            try {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. Any failure
                // to start settings is swallowed after the toast has already shown.
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Picks the timestamp for the requested kind and needs a gap strictly over 30000 ms. Example:
     * last at 100000 and now 130000 gives 30000, which is false; now 130001 gives true.
     */
    private static boolean checkTime(boolean isWiFiDirect) {
        long millis = Calendar.getInstance().getTimeInMillis();
        long previousTime = (isWiFiDirect) ? lastWiFiDirectToast : lastWiFiToast;
        return millis - previousTime > 30000;
    }

    /**
     * Same flow as openWiFiSettings but with its own timestamp, so a WiFi prompt and a WiFi Direct
     * prompt can both appear within the same 30 seconds.
     */
    public static void openWiFiDirectSettings(Context context, boolean isConnected) {
        Log.d("GEAR360", "isWiFiDirectConnected " + isConnected);
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        boolean automatic_settings = preferences.getBoolean("automatic_settings", true);
        if (automatic_settings && checkTime(true)) {
            lastWiFiDirectToast = Calendar.getInstance().getTimeInMillis();
            Toast.makeText(context, "Connect manually to the Gear 360 WiFi direct option. Refer to the XDA thread for a how-to guide", Toast.LENGTH_LONG).show();
            try {
                context.startActivity(new Intent(Settings.ACTION_WIFI_IP_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Each listener returns true so the new value is saved, then tells the user to reconnect,
     * since the helpers read preferences only when they are called.
     */
    public static class CustomPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());

            SwitchPreference wifiDirect = new SwitchPreference(getActivity());
            wifiDirect.setTitle("WiFi Direct");
            wifiDirect.setSummary("Force use of WiFi direct (may be buggy)");
            wifiDirect.setKey("wifi_direct");
            wifiDirect.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showToast();
                    return true;
                }
            });
            root.addPreference(wifiDirect);


            ListPreference espol = new ListPreference(getActivity());
            espol.setTitle("Override Camera Recognition");
            espol.setSummary("Force the app to detect the camera as a certain model\n\n" +
                    "Many 2nd gen features including Live Broadcast do not work currently work on 1st Gen Gear 360s");
            String[] vals = {"Don't override", "Gear 360 1st Gen (SM-C200/GEAR360)", "Gear 360 2nd Gen (SM-R210/GLOBE)"};
            // These stored string ids are the values overrideCamera switches on; "0" leaves the
            // name untouched.
            String[] ids = {"0", "1", "2"};
            espol.setEntries(vals);
            espol.setEntryValues(ids);
            espol.setDefaultValue("0");
            espol.setKey("override_camera");
            espol.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showToast();
                    return true;
                }
            });
            root.addPreference(espol);


            SwitchPreference liveBroadcast = new SwitchPreference(getActivity());
            liveBroadcast.setTitle("Always show Live Broadcast");
            liveBroadcast.setSummary("Enable always showing the Live Broadcast option, even in countries where it is disabled\n\n" +
                    "Live Broadcast does not work currently work on 1st Gen Gear 360s");
            liveBroadcast.setKey("live_broadcast");
            liveBroadcast.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showToast();
                    return true;
                }
            });
            root.addPreference(liveBroadcast);

            SwitchPreference automaticSettings = new SwitchPreference(getActivity());
            automaticSettings.setTitle("Automatically open settings");
            automaticSettings.setSummary("Automatically open WiFi Direct or WiFi settings when connecting to the camera so you can manually connect");
            automaticSettings.setKey("automatic_settings");
            // This default matches the true default used by both settings openers, so the prompts
            // stay on until the user turns them off.
            automaticSettings.setDefaultValue(true);
            automaticSettings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    showToast();
                    return true;
                }
            });
            root.addPreference(automaticSettings);

            setPreferenceScreen(root);
        }

        private void showToast(){
            Toast.makeText(getActivity(),"Disconnect & reconnect to camera for this change to take effect", Toast.LENGTH_LONG).show();
        }
    }

    public void configureRVFSettingsGUI(){
    }

    public void runConfigureRVFSettingsGUI(){
        try{
            configureRVFSettingsGUI();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isForceWifiDirect(Context c){
        SharedPreferences preferences = c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Returns false when the switch has never been saved.
        return preferences.getBoolean("wifi_direct",false);
    }

    public static int isForceLiveBroadcast(Context c){
        SharedPreferences preferences = c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Gives a View visibility constant rather than a boolean: VISIBLE only when the key exists
        // and is true, otherwise GONE.
        return (preferences.contains("live_broadcast") && preferences.getBoolean("live_broadcast",false)) ? View.VISIBLE : View.GONE;
    }

    /**
     * Rewrites a camera name according to the override choice. Any value other than "1" or "2"
     * returns the text unchanged.
     */
    public static String overrideCamera(Context c, String cameraText){
        SharedPreferences preferences = c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        String override = preferences.getString("override_camera", "0");
        String title = cameraText;
        switch (override){
            case "1":
                // 1st gen: name without the trailing space
                if (title.endsWith(") ")) {
                    // replace changes every ") " in the text, not just the trailing one. Example:
                    // "A (b) c (d) " becomes "A (b)c (d)".
                    title = title.replace(") ", ")");
                }
                break;
            case "2":
                // 2nd gen: name with a trailing space
                if (title.endsWith(")")) {
                    // This also rewrites every ")" in the text. Example: "Cam (x)" becomes "Cam
                    // (x) ", while a name already ending in ") " is left as it is.
                    title = title.replace(")", ") ");
                }
                break;
        }
        return title;
    }
}
