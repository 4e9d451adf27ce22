/*
 * Tells the current GlobeHomeActivity, when one exists, that Wi-Fi has disconnected. Each start
 * intent is queued and handled by onHandleIntent on IntentService's worker thread, so
 * wifiDisconnected() runs off the main thread. The other lifecycle overrides only add trace
 * logging around the default behaviour.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.samsung.android.gear360manager.util.Trace;

public class WifiDisconnectService extends IntentService {
    public WifiDisconnectService() {
        super("WifiDisconnectService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Trace.d("WifiDisconnectService onHandleIntent");
        // If no home activity instance is registered, the event is dropped silently.
        if (GlobeHomeActivity.getInstance() != null) {
            GlobeHomeActivity.getInstance().wifiDisconnected();
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Trace.d("WifiDisconnectService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Trace.d("WifiDisconnectService onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
