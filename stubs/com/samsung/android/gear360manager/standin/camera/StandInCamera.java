// Stand-in for the camera (a device; not rebuilt): its Bluetooth side through the accessory SDK stand-in, its Wi-Fi side (UPnP/HTTP, SSDP, mode port) on loopback.
package com.samsung.android.gear360manager.standin.camera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A camera on this machine. Its state (settings, files, battery, recording) is kept here; both
 * sides answer from it. Files are those of the media folder (.jpg, .mp4) plus what it shoots:
 * a shot copies the folder's first photo, a recording its first video. On the card each is named
 * as a camera names its files, in one folder: 100PHOTO/360_0001.JPG, 360_0002.MP4, ...
 * <p>
 * Use: {@code StandInCamera cam = StandInCamera.start(folder)}, then point the app at it with the
 * system properties gear360.camera.host=127.0.0.1 and org.cybergarage.ssdp.address=127.0.0.1
 * (the app searches on port 1900, which the camera takes when free: see getSsdpPort). Over
 * Bluetooth it is the accessory SDK's peer, named getBluetoothName(); the phone side still needs a
 * bonded device for BTMSAService. {@code cam.stop()} closes everything.
 */
public final class StandInCamera {
    static final String MODEL = "SM-R210";
    static final String DEVICE_NAME = "smr210";
    static final String VERSION = "R210_1.00";
    static final String SERIAL = "R210SI000001";
    static final String UNIQUE_NUMBER = "0000360000000001";
    static final String BT_NAME = "Globe(0001)";
    static final String SOFT_AP_SSID = "Globe(0001).OSC";
    static final String WIFI_DIRECT_SSID = "DIRECT-01-Globe(0001)";
    static final String SOFT_AP_PASSWORD = "00000001";
    static final long CARD_BYTES = 32L << 30;
    /** The card's one folder (DCIM/100PHOTO). */
    static final String FOLDER = "100PHOTO";
    /** Bytes a second of video takes on the card (30 Mbit/s). */
    static final long VIDEO_BYTES_PER_SECOND = 3750000L;

    /** One setting: its choices (with a ratio for sizes) and its current value. */
    static final class Setting {
        final String name;
        final String btName;
        final List<String> values;
        final String ratio;
        final String initial;
        String value;

        Setting(String name, String btName, String ratio, String initial, String... values) {
            this.name = name;
            this.btName = btName;
            this.ratio = ratio;
            this.values = Collections.unmodifiableList(Arrays.asList(values));
            this.initial = initial;
            this.value = initial;
        }
    }

    /** One file on the card. */
    static final class MediaItem {
        final int id;
        final String name;
        final File source;
        final long date;

        MediaItem(int id, String name, File source, long date) {
            this.id = id;
            this.name = name;
            this.source = source;
            this.date = date;
        }

        boolean isVideo() {
            return name.toLowerCase(Locale.ENGLISH).endsWith(".mp4");
        }

        /** The name without its extension, as the camera lists it. */
        String title() {
            return name.substring(0, name.lastIndexOf('.'));
        }
    }

    final Map<String, Setting> settings = new LinkedHashMap<>();
    final List<MediaItem> media = new ArrayList<>();
    private final File mFolder;
    private final List<String> mRequests = new ArrayList<>();
    private final Map<String, String> mLastArguments = new LinkedHashMap<>();
    final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "StandInCamera");
        t.setDaemon(true);
        return t;
    });

    private int mNextId = 1;
    private int mShotsTaken;
    private int mBattery = 100;
    private boolean mCharging;
    private String mMode = "mobilelink";
    private String mOperationState = "";
    private String mCaptureKind;
    private long mRecordStart;
    private long mPauseStart;
    private long mPausedMillis;
    private String mLastFileUrl = "";
    private int mUpdateId;
    private int mFileNumber;

    WifiSide wifi;
    BluetoothSide bluetooth;

    private StandInCamera(File folder) {
        mFolder = folder;
        // in the order the viewfinder numbers its modes: 0 video, 1 photo, 2 time lapse, 3 looping video, 4 landscape HDR
        add(new Setting("DialModeValue", "Mode", null, "Photo", "Video", "Photo", "Time Lapse", "Looping Video", "Landscape HDR"));
        add(new Setting("DualResolutionValue", "Photo Size(Dual)", "2:1", "5472x2736", "5472x2736", "3840x1920"));
        add(new Setting("ResolutionValue", "Photo Size(Single)", "16:9", "3072x1728", "3072x1728", "2304x1296"));
        add(new Setting("DualMovieResolutionValue", "Movie Size(Dual)", "2:1", "4096x2048(24fps)",
                "4096x2048(24fps)", "2560x1280(30fps)", "1920x960(30fps)"));
        add(new Setting("MovieResolutionValue", "Movie Size(Single)", "16:9", "1920x1080(60fps)",
                "1920x1080(60fps)", "1920x1080(30fps)", "1280x720(30fps)"));
        add(new Setting("SwitchLensValue", "Lens Mode", null, "Dual CAM", "Dual CAM", "Single CAM - F", "Single CAM - R"));
        add(new Setting("MainLensValue", null, null, "Front", "Front", "Rear"));
        add(new Setting("TimerValue", "Timer", null, "Off", "Off", "2sec", "5sec", "10sec"));
        add(new Setting("IntervalValue", null, null, "1sec", "1sec", "2sec", "5sec", "10sec", "30sec", "1min"));
        add(new Setting("RecordingTimeValue", "Looping Video Time", null, "5min", "5min", "10min", "30min", "60min", "Max"));
        add(new Setting("EVValue", null, null, "0.0", "-2.0", "-1.5", "-1.0", "-0.5", "0.0", "+0.5", "+1.0", "+1.5", "+2.0"));
        add(new Setting("ISOValue", "ISO Limit", null, "1600", "400", "800", "1600"));
        add(new Setting("WBValue", "White Balance", null, "Auto", "Auto", "Daylight", "Cloudy", "Incandescent", "Fluorescent", "Aqua"));
        add(new Setting("SharpnessValue", "Sharpness", null, "0", "-2", "-1", "0", "1", "2"));
        add(new Setting("HDRValue", null, null, "Off", "On", "Off"));
        add(new Setting("WindCutValue", "Wind Cut", null, "Off", "On", "Off"));
        add(new Setting("VoiceValue", null, null, "Off", "On", "Off"));
        add(new Setting("QuickRecordingValue", null, null, "Off", "On", "Off"));
        add(new Setting("BeepValue", "Beep", null, "Medium", "Off", "Low", "Medium", "High"));
        add(new Setting("LEDValue", "Led indicator", null, "On", "On", "Off"));
        add(new Setting("AutoPowerOffValue", "Auto Power Off", null, "5min", "Off", "1min", "3min", "5min", "10min", "30min"));
        add(new Setting("VideoOutValue", "Video Out", null, "NTSC", "NTSC", "PAL"));
        add(new Setting("ViewTypeValue", null, null, "Dual", "Dual", "Panoramic", "VR", "Round", "Stretched"));
        add(new Setting("StreamQuality", null, null, "High", "High", "Middle", "Low"));
        add(new Setting("StreamingRatio", null, null, "2:1", "2:1", "1:1", "16:9"));
        // live broadcast sizes, single lens and dual lens
        add(new Setting("BCResolutionValue", null, null, "1920x1080", "1920x1080", "1280x720"));
        add(new Setting("DualdualBCResolutionValue", null, null, "1920x960", "2560x1280", "1920x960", "1440x720"));
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String n = f.getName().toLowerCase(Locale.ENGLISH);
                if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".mp4"))) {
                    media.add(new MediaItem(mNextId++, nextName(n.endsWith(".mp4") ? "MP4" : "JPG"), f, f.lastModified()));
                }
            }
        }
    }

    private void add(Setting s) {
        settings.put(s.name, s);
    }

    /** Starts the HTTP server, SSDP responder and mode port on loopback and registers the Bluetooth peer. */
    public static StandInCamera start(File mediaFolder) throws IOException {
        if (mediaFolder == null || !mediaFolder.isDirectory()) {
            throw new IOException("not a folder: " + mediaFolder);
        }
        StandInCamera cam = new StandInCamera(mediaFolder);
        cam.wifi = new WifiSide(cam);
        cam.wifi.start();
        cam.bluetooth = new BluetoothSide(cam);
        cam.bluetooth.register();
        return cam;
    }

    public void stop() {
        bluetooth.unregister();
        wifi.stop();
        scheduler.shutdownNow();
    }

    // ---- identity and addresses ----

    public String getModelName() {
        return MODEL;
    }

    public String getBluetoothName() {
        return BT_NAME;
    }

    public String getSoftApSsid() {
        return SOFT_AP_SSID;
    }

    public String getSoftApPassword() {
        return SOFT_AP_PASSWORD;
    }

    public String getWifiDirectSsid() {
        return WIFI_DIRECT_SSID;
    }

    public String getHost() {
        return WifiSide.HOST;
    }

    public int getHttpPort() {
        return wifi.httpPort();
    }

    public String getDescriptionUrl() {
        return wifi.url("/description.xml");
    }

    /** The UDP port answering M-SEARCH (1900 unless taken). */
    public int getSsdpPort() {
        return wifi.ssdpPort();
    }

    /** The mode port (7788), -1 when it was taken. */
    public int getModePort() {
        return wifi.modePort();
    }

    // ---- state for tests ----

    public synchronized Map<String, String> getSettings() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Setting s : settings.values()) {
            m.put(s.name, s.value);
        }
        return m;
    }

    public synchronized String getSetting(String name) {
        Setting s = settings.get(name);
        return s == null ? null : s.value;
    }

    public synchronized List<String> getFileNames() {
        List<String> names = new ArrayList<>();
        for (MediaItem m : media) {
            names.add(m.name);
        }
        return names;
    }

    public synchronized int getShotsTaken() {
        return mShotsTaken;
    }

    public synchronized boolean isRecording() {
        return mCaptureKind != null;
    }

    public synchronized boolean isRecordingPaused() {
        return mCaptureKind != null && mPauseStart != 0;
    }

    public synchronized int getBattery() {
        return mBattery;
    }

    public synchronized void setBattery(int percent) {
        mBattery = Math.max(0, Math.min(100, percent));
    }

    public synchronized boolean isCharging() {
        return mCharging;
    }

    public synchronized void setCharging(boolean charging) {
        mCharging = charging;
    }

    /** What the camera is set to serve: mobilelink, rvf, autoshare, selectivepush, idle. */
    public synchronized String getMode() {
        return mMode;
    }

    /** Bytes of firmware fetched after the last fw-download-info, -1 when none (yet). */
    public long getFirmwareBytes() {
        return bluetooth.firmwareBytes();
    }

    public boolean isBluetoothConnected() {
        return bluetooth.isConnected();
    }

    /** Every request in order: "bt:&lt;msgId&gt;[:description]" and "upnp:&lt;action&gt;". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    /** The last value the phone sent for each action argument or Bluetooth field. */
    public synchronized Map<String, String> getLastArguments() {
        return new LinkedHashMap<>(mLastArguments);
    }

    // ---- used by both sides ----

    synchronized void logRequest(String request, Map<String, String> args) {
        mRequests.add(request);
        if (args != null) {
            mLastArguments.putAll(args);
        }
    }

    synchronized void setMode(String mode) {
        mMode = mode;
    }

    synchronized String getOperationState() {
        return mOperationState;
    }

    synchronized void setOperationState(String state) {
        mOperationState = state;
    }

    synchronized Setting setting(String name) {
        return settings.get(name);
    }

    /** Sets a setting when the value is one of its choices. */
    synchronized boolean set(String name, String value) {
        Setting s = settings.get(name);
        if (s == null || value == null || !s.values.contains(value)) {
            return false;
        }
        s.value = value;
        return true;
    }

    synchronized void resetSettings() {
        for (Setting s : settings.values()) {
            s.value = s.initial;
        }
    }

    synchronized List<MediaItem> mediaSnapshot() {
        return new ArrayList<>(media);
    }

    synchronized MediaItem find(String name) {
        for (MediaItem m : media) {
            if (m.name.equalsIgnoreCase(name)) {
                return m;
            }
        }
        return null;
    }

    synchronized MediaItem find(int id) {
        for (MediaItem m : media) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** Deletes the files with these names; returns how many went. */
    synchronized int delete(List<String> names) {
        int before = media.size();
        for (String n : names) {
            String name = n.substring(n.lastIndexOf('/') + 1);
            media.removeIf(m -> m.name.equalsIgnoreCase(name));
        }
        if (before != media.size()) {
            mUpdateId++;
        }
        return before - media.size();
    }

    synchronized void format() {
        media.clear();
        mLastFileUrl = "";
        mUpdateId++;
    }

    synchronized long usedBytes() {
        long used = 0;
        for (MediaItem m : media) {
            used += m.source.length();
        }
        return used;
    }

    synchronized long freeBytes() {
        return Math.max(0, CARD_BYTES - usedBytes());
    }

    private File firstSource(boolean video) {
        File[] files = mFolder.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File f : files) {
            String n = f.getName().toLowerCase(Locale.ENGLISH);
            if (f.isFile() && (video ? n.endsWith(".mp4") : n.endsWith(".jpg") || n.endsWith(".jpeg"))) {
                return f;
            }
        }
        return null;
    }

    /** The video the live view streams. */
    File streamSource() {
        return firstSource(true);
    }

    synchronized int availableShots() {
        File photo = firstSource(false);
        long size = photo == null || photo.length() == 0 ? 4L << 20 : photo.length();
        return (int) Math.min(Integer.MAX_VALUE, freeBytes() / size);
    }

    synchronized int remainingRecordSeconds() {
        return (int) Math.min(Integer.MAX_VALUE, freeBytes() / VIDEO_BYTES_PER_SECOND);
    }

    /** Changes whenever files are added or removed (ContentDirectory SystemUpdateID). */
    synchronized int updateId() {
        return mUpdateId;
    }

    synchronized String lastFileUrl() {
        return mLastFileUrl;
    }

    private String nextName(String ext) {
        String name;
        do {
            name = String.format(Locale.ENGLISH, "360_%04d.%s", ++mFileNumber, ext);
        } while (find(name) != null);
        return name;
    }

    private MediaItem newFile(File source, String ext) {
        MediaItem item = new MediaItem(mNextId++, nextName(ext), source, System.currentTimeMillis());
        media.add(item);
        mUpdateId++;
        mLastFileUrl = wifi.mediaUrl(item);
        return item;
    }

    /** Takes a photo: null when busy recording or there is no photo to take it from. */
    synchronized MediaItem shoot() {
        File source = firstSource(false);
        if (mCaptureKind != null || source == null || freeBytes() < source.length()) {
            return null;
        }
        mShotsTaken++;
        MediaItem item = newFile(source, "JPG");
        wifi.event("RVF_LAST_PHOTO_URL_VALUE", mLastFileUrl, "RVF_REMAIN_SHOT_COUNT_VALUE", String.valueOf(availableShots()),
                "RVF_FILE_COUNT_VALUE", String.valueOf(media.size()));
        return item;
    }

    /** Starts a recording (record, interval or looping); false when one runs or there is no video source. */
    synchronized boolean startCapture(String kind) {
        if (mCaptureKind != null || firstSource(true) == null) {
            return false;
        }
        mCaptureKind = kind;
        mRecordStart = System.currentTimeMillis();
        mPauseStart = 0;
        mPausedMillis = 0;
        scheduler.schedule(this::tick, 1, TimeUnit.SECONDS);
        return true;
    }

    private synchronized void tick() {
        if (mCaptureKind == null) {
            return;
        }
        if (mPauseStart == 0) {
            wifi.event("RVF_MOVIE_RECORD_TIME", String.valueOf(recordedSeconds()));
        }
        scheduler.schedule(this::tick, 1, TimeUnit.SECONDS);
    }

    synchronized int recordedSeconds() {
        if (mCaptureKind == null) {
            return 0;
        }
        long end = mPauseStart != 0 ? mPauseStart : System.currentTimeMillis();
        return (int) ((end - mRecordStart - mPausedMillis) / 1000);
    }

    synchronized boolean pause(boolean pause) {
        if (mCaptureKind == null || pause == (mPauseStart != 0)) {
            return false;
        }
        if (pause) {
            mPauseStart = System.currentTimeMillis();
        } else {
            mPausedMillis += System.currentTimeMillis() - mPauseStart;
            mPauseStart = 0;
        }
        return true;
    }

    /** Ends the recording and stores its file; null when none runs. */
    synchronized MediaItem stopCapture() {
        if (mCaptureKind == null) {
            return null;
        }
        mCaptureKind = null;
        File source = firstSource(true);
        return source == null ? null : newFile(source, "MP4");
    }

    synchronized String streamingMode() {
        if (mCaptureKind == null) {
            return "Idle";
        }
        return mPauseStart != 0 ? "Recording Pause" : "Recording";
    }
}
