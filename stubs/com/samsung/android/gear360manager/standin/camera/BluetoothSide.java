// Stand-in for the camera (a device; not rebuilt): its Bluetooth side, the JSON messages of the accessory command channel, answered from the camera's state.
package com.samsung.android.gear360manager.standin.camera;

import com.samsung.android.sdk.accessory.SA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The accessory peer: reads what the phone sends on the command channel and answers in order through the link. */
final class BluetoothSide implements SA.Peer {
    static final int COMMAND_CHANNEL = 204;
    private static final int RCODE_GENERIC = 100;
    private static final int RCODE_RECORDING = 212;
    private static final long SHOT_MILLIS = 500;

    private final StandInCamera mCam;
    private volatile SA.Link mLink;
    private ScheduledFuture<?> mTimer;
    private long mFirmwareBytes = -1;

    BluetoothSide(StandInCamera cam) {
        mCam = cam;
    }

    void register() {
        SA.setPeer(StandInCamera.BT_NAME, StandInCamera.MODEL, this);
    }

    void unregister() {
        SA.setPeer(null, null, null);
        mLink = null;
    }

    boolean isConnected() {
        return mLink != null;
    }

    @Override
    public void onConnect(SA.Link link) {
        mLink = link;
    }

    @Override
    public void onClose() {
        mLink = null;
    }

    @Override
    public byte[] onReceive(int channelId, byte[] data) {
        if (channelId != COMMAND_CHANNEL) {
            return null;
        }
        try {
            handle(new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a camera message: " + e.getMessage(), e);
        }
        return null;
    }

    private void send(JSONObject json) {
        SA.Link link = mLink;
        if (link != null) {
            link.send(COMMAND_CHANNEL, json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject msg(String msgId) throws JSONException {
        return new JSONObject().put("msgId", msgId);
    }

    private void handle(JSONObject in) throws JSONException {
        String msgId = in.getString("msgId");
        String description = in.optString("description", "");
        Map<String, String> fields = new LinkedHashMap<>();
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            fields.put("bt." + k, String.valueOf(in.get(k)));
        }
        mCam.logRequest("bt:" + msgId + (description.isEmpty() ? "" : ":" + description), fields);
        switch (msgId) {
            case "info":
                if ("success".equals(in.optString("enum"))) {
                    // the phone took our info: now the settings, where to reach us on Wi-Fi, and the clock
                    send(configInfo());
                    send(msg("device-desc-url").put("url", mCam.getDescriptionUrl()));
                    send(msg("date-time-req"));
                } else {
                    send(cameraInfo());
                }
                break;
            case "widget-info-req":
                send(widget("widget-info-rsp"));
                break;
            case "cmd-req":
                command(in);
                break;
            case "shot-req":
                shot(description);
                break;
            case "fw-download-info":
                downloadFirmware(in.optString("url", ""));
                break;
            case "install-rjt":
                synchronized (this) {
                    mFirmwareBytes = -1;
                }
                break;
            default:
                // acknowledgements (config-info-rsp, cmd-rsp), the phone's clock and location
                // (date-time-rsp, widget-info-rsp), install-req: kept in the request log only
                break;
        }
    }

    private JSONObject cameraInfo() throws JSONException {
        return msg("info").put("modelName", StandInCamera.MODEL).put("modelVersion", StandInCamera.VERSION)
                .put("fwType", "0").put("channel", "6")
                .put("wifiDirectSsid", StandInCamera.WIFI_DIRECT_SSID).put("softApSsid", StandInCamera.SOFT_AP_SSID)
                .put("softApPassword", StandInCamera.SOFT_AP_PASSWORD).put("securityType", "WPA2")
                .put("serialNumber", StandInCamera.SERIAL).put("uniqueNumber", StandInCamera.UNIQUE_NUMBER);
    }

    /** The settings with a Bluetooth name, plus the Format and Reset commands. */
    private JSONObject configInfo() throws JSONException {
        JSONArray configs = new JSONArray();
        synchronized (mCam) {
            for (StandInCamera.Setting s : mCam.settings.values()) {
                if (s.btName == null || s.btName.startsWith("Photo Size")) {
                    continue;
                }
                // In a photo mode the size rows ("Movie Size(...)") carry the photo sizes.
                String mode = mCam.getSetting("DialModeValue");
                StandInCamera.Setting src = s.btName.startsWith("Movie Size") && ("Photo".equals(mode) || "Landscape HDR".equals(mode))
                        ? mCam.setting(s.name.replace("MovieResolution", "Resolution")) : s;
                JSONArray values = new JSONArray();
                for (String v : src.values) {
                    values.put(btValue(src, v));
                }
                configs.put(config(s.btName, values, btValue(src, src.value)));
            }
        }
        configs.put(config("Format", new JSONArray().put("Yes"), ""));
        configs.put(config("Reset", new JSONArray().put("All").put("Camera").put("Connection"), ""));
        return msg("config-info").put("version", "100").put("configs", configs);
    }

    private static JSONObject config(String name, JSONArray values, String def) throws JSONException {
        return new JSONObject().put("name", name).put("count", values.length()).put("values", values).put("default", def);
    }

    /** Sizes travel over Bluetooth with their ratio: "4096x2048(24fps)_2:1", "5472x2736_2:1". */
    private static String btValue(StandInCamera.Setting s, String v) {
        return s.ratio != null ? v + "_" + s.ratio : v;
    }

    private JSONObject widget(String msgId) throws JSONException {
        long mb = 1L << 20;
        synchronized (mCam) {
            boolean rec = mCam.isRecording();
            return msg(msgId).put("battery", mCam.getBattery()).put("batteryState", mCam.isCharging() ? "On" : "Off")
                    .put("totalMemory", StandInCamera.CARD_BYTES / mb).put("freeMemory", mCam.freeBytes() / mb)
                    .put("usedMemory", (mCam.usedBytes() + mb - 1) / mb)
                    .put("recordableTime", mCam.remainingRecordSeconds()).put("capturableCount", mCam.availableShots())
                    .put("recordState", String.valueOf(rec)).put("recordNotPauseState", String.valueOf(rec && !mCam.isRecordingPaused()))
                    .put("captureState", "false").put("recordedTime", mCam.recordedSeconds());
        }
    }

    private JSONObject commandResult(String description, int rcode) throws JSONException {
        JSONObject r = msg("cmd-rsp").put("enum", rcode < 0 ? "success" : "failure").put("description", description);
        return rcode < 0 ? r : r.put("rcode", rcode);
    }

    private void command(JSONObject in) throws JSONException {
        String what = in.optString("enum");
        String description = in.optString("description");
        JSONObject config = in.optJSONObject("config");
        if ("execute".equals(what) && config != null) {
            send(commandResult("config", configure(config.optString("name"), config.optString("value", ""))));
            return;
        }
        int rcode = -1;
        if ("execute".equals(what)) {
            String mode = "liveview".equals(description) || "broadcast".equals(description) ? "rvf" : description;
            if (mCam.isRecording() && "rvf".equals(mode)) {
                rcode = RCODE_RECORDING;
            } else if (mode.equals("rvf") || mode.equals("mobilelink") || mode.equals("autoshare") || mode.equals("selectivepush")) {
                mCam.setMode(mode);
            }
        } else if ("dismiss".equals(what)) {
            mCam.setMode("idle");
        } else {
            rcode = RCODE_GENERIC;
        }
        send(commandResult(description, rcode));
    }

    /** Applies a setting sent by name; -1 on success, else the r-code. */
    private int configure(String btName, String value) {
        String base = btName.contains("_") ? btName.substring(0, btName.indexOf('_')) : btName;
        if ("Format".equals(base)) {
            if (!"Yes".equals(value) || mCam.isRecording()) {
                return mCam.isRecording() ? RCODE_RECORDING : RCODE_GENERIC;
            }
            mCam.format();
            return -1;
        }
        if ("Reset".equals(base)) {
            if (!value.equals("All") && !value.equals("Camera") && !value.equals("Connection")) {
                return RCODE_GENERIC;
            }
            if (!value.equals("Connection")) {
                mCam.resetSettings();
            }
            if (!value.equals("Camera")) {
                // forgetting the connection drops the phone once it has the answer
                mCam.scheduler.schedule(this::dropLink, 200, TimeUnit.MILLISECONDS);
            }
            return -1;
        }
        synchronized (mCam) {
            for (StandInCamera.Setting s : mCam.settings.values()) {
                if (base.equalsIgnoreCase(s.btName)) {
                    String v = s.ratio != null && value.endsWith("_" + s.ratio)
                            ? value.substring(0, value.length() - s.ratio.length() - 1) : value;
                    return mCam.set(s.name, v) ? -1 : RCODE_GENERIC;
                }
            }
        }
        return RCODE_GENERIC;
    }

    private void dropLink() {
        SA.Link link = mLink;
        mLink = null;
        if (link != null) {
            link.close();
        }
    }

    private void shotResult(String description, int rcode) throws JSONException {
        JSONObject r = msg("shot-rst").put("enum", rcode < 0 ? "success" : "failure").put("description", description);
        send(rcode < 0 ? r : r.put("rcode", rcode));
    }

    private void shot(String description) throws JSONException {
        switch (description.toLowerCase(Locale.ENGLISH)) {
            case "capture": {
                if (mCam.isRecording()) {
                    shotResult(description, RCODE_RECORDING);
                    return;
                }
                String timer = mCam.getSetting("TimerValue").toLowerCase(Locale.ENGLISH);
                if (timer.endsWith("sec")) {
                    int seconds = Integer.parseInt(timer.substring(0, timer.length() - 3));
                    synchronized (this) {
                        mTimer = mCam.scheduler.schedule(this::timerEnd, seconds, TimeUnit.SECONDS);
                    }
                    shotResult("timer", -1);
                } else {
                    capture();
                }
                return;
            }
            case "timer stop": {
                boolean stopped;
                synchronized (this) {
                    stopped = mTimer != null && mTimer.cancel(false);
                    mTimer = null;
                }
                shotResult(description, stopped ? -1 : RCODE_GENERIC);
                return;
            }
            case "record":
                shotResult(description, mCam.startCapture("record") ? -1 : mCam.isRecording() ? RCODE_RECORDING : RCODE_GENERIC);
                break;
            case "record stop":
                shotResult("record end", mCam.stopCapture() != null ? -1 : RCODE_GENERIC);
                break;
            case "record pause":
                shotResult(description, mCam.pause(true) ? -1 : RCODE_GENERIC);
                break;
            case "record resume":
                shotResult(description, mCam.pause(false) ? -1 : RCODE_GENERIC);
                break;
            default:
                shotResult(description, RCODE_GENERIC);
                return;
        }
        send(widget("widget-info-update"));
    }

    private void timerEnd() {
        try {
            synchronized (this) {
                mTimer = null;
            }
            shotResult("timer end", -1);
            capture();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void capture() throws JSONException {
        if (mCam.shoot() == null) {
            shotResult("capture", RCODE_GENERIC);
            return;
        }
        shotResult("capture", -1);
        // as a camera, "capture end" once the shot is taken: the phone's shutter waits for it
        mCam.scheduler.schedule(this::captureEnd, SHOT_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void captureEnd() {
        try {
            shotResult("capture end", -1);
            send(widget("widget-info-update"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fetches the firmware from the phone's server, as the camera does, and reports the result. */
    private void downloadFirmware(final String url) {
        synchronized (this) {
            mFirmwareBytes = -1;
        }
        mCam.scheduler.execute(() -> {
            long count = -1;
            try {
                HttpURLConnection c = null;
                // the phone's server may still be starting when its address arrives: try for a few seconds
                for (int tries = 0; c == null; tries++) {
                    c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(10000);
                    try {
                        c.connect();
                    } catch (java.net.ConnectException e) {
                        if (tries >= 30) {
                            throw e;
                        }
                        c = null;
                        Thread.sleep(100);
                    }
                }
                if (c.getResponseCode() == 200) {
                    count = 0;
                    byte[] buf = new byte[16384];
                    try (InputStream is = c.getInputStream()) {
                        // Only the length is kept: the bytes are read into one reused buffer and
                        // dropped, and install-req is only logged. So, unlike the camera, which
                        // installs the firmware it fetched, nothing is ever installed.
                        for (int n; (n = is.read(buf)) > 0; ) {
                            count += n;
                        }
                    }
                }
                c.disconnect();
            } catch (Exception e) {
                count = -1;
            }
            synchronized (this) {
                mFirmwareBytes = count;
            }
            try {
                send(msg("fw-download-complete-info").put("enum", count > 0 ? "success" : "failure"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    synchronized long firmwareBytes() {
        return mFirmwareBytes;
    }
}
