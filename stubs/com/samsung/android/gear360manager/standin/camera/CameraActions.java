// Stand-in for the camera (a device; not rebuilt): the actions of its ContentDirectory service (SCPD and answers), computed from the camera's state.
package com.samsung.android.gear360manager.standin.camera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each action is "name|in arguments|out arguments". Out values are XML fragments: plain values
 * escaped, the result blocks (GETINFORMATIONRESULT, StreamUrl, ...) as nested elements.
 */
final class CameraActions {
    static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:ContentDirectory:1";

    static final String[] ACTIONS = {
            "Browse|ObjectID,BrowseFlag,Filter,StartingIndex,RequestedCount,SortCriteria|Result,NumberReturned,TotalMatches,UpdateID",
            "GetSearchCapabilities||SearchCaps",
            "GetSortCapabilities||SortCaps",
            "GetSystemUpdateID||Id",
            "SetOperationState|StateEvent|ChargingStatus,DeviceName",
            "GetDeviceConfiguration||TranferOption",
            "SetTotalCopyItems|TotalNumber|",
            "GetInfomation|GPSINFO|GETINFORMATIONRESULT,StreamUrl",
            "X_GetSettingInformation||DevicesSettingsResult,StreamUrl",
            "SetDialMode|DialModeValue|DevicesSettingsResult,StreamUrl",
            "X_DispatchIDLEMode|DialModeValue|",
            "SetResolution|RESOLUTION|AVAILSHOTS,RatioChangeStatus,ResolutionRatio",
            "X_SetDualResolution|RESOLUTION|AVAILSHOTS,RatioChangeStatus,ResolutionRatio",
            "SetMovieResolution|MovieResolutionValue|RemainRecTime,MovieResolutionRatio,RatioChangeStatus",
            "X_SetDualMovieResolution|MovieResolutionValue|RemainRecTime,MovieResolutionRatio,RatioChangeStatus",
            "SetStreamQuality|Quality|",
            "SetEV|EVValue|", "SetISO|ISOValue|", "SetWB|WBValue|",
            "X_SetBeep|BeepValue|", "X_SetLED|LEDValue|", "X_SetAutoPowerOff|AutoPowerOffValue|",
            "X_SetViewType|ViewTypeValue|", "X_SetHDR|HDRValue|", "X_SetWindCut|WindCutValue|",
            "X_SetSharpness|SharpnessValue|", "X_SetTimeLapse|IntervalValue|", "X_SetLoopingVideo|RecordTimeValue|",
            "X_SetVoice|VoiceValue|", "X_SetTimer|TimerValue|", "X_SetQuickRecording|QuickRecordingValue|",
            "X_SetMainLens|MainLensValue|",
            "X_SetSwitchLens|SwitchLensValue|RatioChangeStatus,SwitchLensResult",
            "X_SetVideoOut|VideoOutValue|RatioChangeStatus,VideoOutResult",
            "Shot|GPSINFO|AVAILSHOTS,AFSHOTRESULT,RemainRecTime,FileCount",
            "StartShot|DriveValue|", "StopShot|DriveValue|",
            "StartRecord|GPSINFO|RemainRecTime",
            "StopRecord||RemainRecTime,AVAILSHOTS,StopRecTime,FileURL,FileCount,RecordTimeResult",
            "X_RecordingOperation|OperationValue|StopRecTime",
            "X_IntervalShot|GPSINFO,OperationValue|RemainRecTime,AVAILSHOTS,FileCount,FileURL",
            "X_LoopingVideo|OperationValue|RemainRecTime,AVAILSHOTS",
            "X_TimerlOperation|OperationValue|",
            "X_GetStorage||TotalSpaceValue,AvaiableSpaceValue,UsedSpaceValue",
            "X_SetFormat|FormatValue|AVAILSHOTS,RemainRecTime,CardStatusValue,FileCount,RecordTimeResult",
            "X_SetReset|ResetValue|",
            "X_DeleteFile|DeleteOptionValue,DeleteFileNum,DeleteListValue|",
            "X_SetInitialView|FileURI,HeadingDegree|CurrentHeadingDegree",
            "X_ControllerStatus|StatusValue,StreamingOperationValue,ChangeStatusValue|ActionRequestStatus,FunctionOperationStatus,DialModeValue,ErrorCodeValue",
            "X_GetDeviceStatus|StateEvent|ErrorCodeValue",
            "X_SetBroadCastStatus|StatusValue,timeValue|",
            "X_SetBroadCastResolution|BCServiceValue,BCResolutionValue|",
            "X_SetDualBroadCastResolution|BCServiceValue,BCResolutionValue|",
            "X_SetBroadCastFps|BCFpsValue|", "X_SetStreamingBitrate|BitrateValue|",
            "StopStreaming|Quality|", "X_PauseStreaming|Quality|",
            "X_LogDumpOperation|OperationValue|",
    };

    /** Evented state variables (GENA). */
    static final String[] EVENTED = {"RVF_MOVIE_RECORD_TIME", "RVF_LAST_PHOTO_URL_VALUE", "RVF_REMAIN_SHOT_COUNT_VALUE",
            "RVF_FILE_COUNT_VALUE"};

    /** Setter actions whose argument is not named like the setting it sets. */
    private static final Map<String, String> SETS = new HashMap<>();

    static {
        SETS.put("SetStreamQuality", "StreamQuality");
        SETS.put("SetResolution", "ResolutionValue");
        SETS.put("X_SetDualResolution", "DualResolutionValue");
        SETS.put("X_SetDualMovieResolution", "DualMovieResolutionValue");
        SETS.put("X_SetTimeLapse", "IntervalValue");
        SETS.put("X_SetLoopingVideo", "RecordingTimeValue");
    }

    private static final String[] STREAMS = {"QualityHighUrl", "QualityMiddelUrl", "QualityLowUrl", "QualityRecUrl",
            "QualityBCRecUrl", "QualityBCHighUrl", "QualityGearVRUrl"};

    /** A refused action: UPnP error code and text. */
    static final class Fault extends Exception {
        final int code;

        Fault(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private final StandInCamera mCam;
    private final WifiSide mWifi;

    CameraActions(StandInCamera cam, WifiSide wifi) {
        mCam = cam;
        mWifi = wifi;
    }

    static String[] spec(String action) {
        for (String a : ACTIONS) {
            String[] p = a.split("\\|", -1);
            if (p[0].equals(action)) {
                return p;
            }
        }
        return null;
    }

    private static String[] list(String csv) {
        return csv.isEmpty() ? new String[0] : csv.split(",");
    }

    static String scpd() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?>\n<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        Set<String> vars = new LinkedHashSet<>();
        for (String a : ACTIONS) {
            String[] p = a.split("\\|", -1);
            x.append("<action><name>").append(p[0]).append("</name><argumentList>");
            for (int d = 1; d <= 2; d++) {
                for (String arg : list(p[d])) {
                    x.append("<argument><name>").append(arg).append("</name><direction>").append(d == 1 ? "in" : "out")
                            .append("</direction><relatedStateVariable>A_ARG_TYPE_").append(arg)
                            .append("</relatedStateVariable></argument>");
                    vars.add(arg);
                }
            }
            x.append("</argumentList></action>");
        }
        x.append("</actionList><serviceStateTable>");
        for (String v : vars) {
            // Every argument gets its own string-typed A_ARG_TYPE_ variable. The ContentDirectory
            // standard instead types StartingIndex, RequestedCount, NumberReturned and
            // TotalMatches as ui4, and ties Id to SystemUpdateID.
            x.append("<stateVariable sendEvents=\"no\"><name>A_ARG_TYPE_").append(v).append("</name><dataType>string</dataType></stateVariable>");
        }
        for (String v : EVENTED) {
            x.append("<stateVariable sendEvents=\"yes\"><name>").append(v).append("</name><dataType>string</dataType></stateVariable>");
        }
        return x.append("</serviceStateTable></scpd>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    /** Runs the action; returns its out arguments (name to XML fragment). */
    Map<String, String> call(String action, Map<String, String> in) throws Fault {
        String[] p = spec(action);
        if (p == null) {
            throw new Fault(401, "Invalid Action");
        }
        mCam.logRequest("upnp:" + action, in);
        String[] ins = list(p[1]);
        String key = SETS.containsKey(action) ? SETS.get(action) : ins.length == 1 ? ins[0] : null;
        if (key != null && mCam.setting(key) != null && !mCam.set(key, in.get(ins[0]))) {
            throw new Fault(402, "Invalid Args");
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (String o : list(p[2])) {
            out.put(o, "");
        }
        String op = in.containsKey("OperationValue") ? in.get("OperationValue").toLowerCase(Locale.ENGLISH) : "";
        switch (action) {
            case "Browse":
                browse(in, out);
                break;
            case "GetSortCapabilities":
                out.put("SortCaps", "dc:title,dc:date");
                break;
            case "GetSystemUpdateID":
                out.put("Id", String.valueOf(mCam.updateId()));
                break;
            case "SetOperationState":
                mCam.setOperationState(in.get("StateEvent"));
                if ("changeToML".equals(in.get("StateEvent"))) {
                    // the camera announces that its files may now be browsed
                    mCam.wifi.event("OperationState", "TransitionToML");
                }
                out.put("ChargingStatus", mCam.isCharging() ? "ON" : "OFF");
                out.put("DeviceName", StandInCamera.DEVICE_NAME);
                break;
            case "GetDeviceConfiguration":
                out.put("TranferOption", "1");
                break;
            case "GetInfomation":
                out.put("GETINFORMATIONRESULT", info());
                out.put("StreamUrl", streamUrls());
                break;
            case "X_GetSettingInformation":
            case "SetDialMode":
                out.put("DevicesSettingsResult", info());
                out.put("StreamUrl", streamUrls());
                break;
            case "SetResolution":
            case "X_SetDualResolution":
                out.put("AVAILSHOTS", String.valueOf(mCam.availableShots()));
                out.put("RatioChangeStatus", "0");
                out.put("ResolutionRatio", esc(mCam.setting(key).ratio));
                break;
            case "SetMovieResolution":
            case "X_SetDualMovieResolution":
                out.put("RemainRecTime", String.valueOf(mCam.remainingRecordSeconds()));
                out.put("MovieResolutionRatio", esc(mCam.setting(key).ratio));
                out.put("RatioChangeStatus", "0");
                break;
            case "X_SetSwitchLens":
                out.put("RatioChangeStatus", "0");
                out.put("SwitchLensResult", settingsXml("ResolutionValue", "DualResolutionValue", "MovieResolutionValue", "DualMovieResolutionValue"));
                break;
            case "X_SetVideoOut":
                out.put("RatioChangeStatus", "0");
                out.put("VideoOutResult", settingsXml("MovieResolutionValue", "DualMovieResolutionValue"));
                break;
            case "Shot":
            case "StartShot": {
                StandInCamera.MediaItem item = mCam.shoot();
                if (item == null) {
                    throw new Fault(701, mCam.isRecording() ? "Recording" : "No photo to take");
                }
                counts(out);
                out.put("AFSHOTRESULT", esc(mWifi.mediaUrl(item)));
                break;
            }
            case "StartRecord":
                start("record");
                counts(out);
                break;
            case "StopRecord":
                stop(out);
                break;
            case "X_RecordingOperation":
                if (!mCam.pause(op.contains("pause"))) {
                    throw new Fault(701, "Not recording");
                }
                out.put("StopRecTime", String.valueOf(mCam.recordedSeconds()));
                break;
            case "X_IntervalShot":
            case "X_LoopingVideo":
                if (op.equals("start")) {
                    start(action.equals("X_IntervalShot") ? "interval" : "looping");
                    counts(out);
                } else if (op.equals("stop")) {
                    stop(out);
                } else {
                    throw new Fault(402, "Invalid Args");
                }
                break;
            case "X_GetStorage": {
                long mb = 1L << 20;
                out.put("TotalSpaceValue", String.valueOf(StandInCamera.CARD_BYTES / mb));
                out.put("AvaiableSpaceValue", String.valueOf(mCam.freeBytes() / mb));
                out.put("UsedSpaceValue", String.valueOf((mCam.usedBytes() + mb - 1) / mb));
                break;
            }
            case "X_SetFormat":
                if (!"Yes".equalsIgnoreCase(in.get("FormatValue")) || mCam.isRecording()) {
                    throw new Fault(701, "Format refused");
                }
                mCam.format();
                counts(out);
                out.put("CardStatusValue", "External");
                out.put("RecordTimeResult", settingsXml("RecordingTimeValue"));
                break;
            case "X_SetReset": {
                String reset = String.valueOf(in.get("ResetValue"));
                if (!reset.equals("All") && !reset.equals("Camera") && !reset.equals("Connection")) {
                    throw new Fault(402, "Invalid Args");
                }
                if (!reset.equals("Connection")) {
                    mCam.resetSettings();
                }
                break;
            }
            case "X_DeleteFile": {
                List<String> names = new ArrayList<>();
                Matcher m = Pattern.compile("<URI>([^<]*)</URI>").matcher(String.valueOf(in.get("DeleteListValue")));
                while (m.find()) {
                    names.add(m.group(1));
                }
                if (mCam.isRecording() || mCam.delete(names) != names.size()) {
                    throw new Fault(701, "Not all files deleted");
                }
                // the camera tells that its file list changed (the app's spelling)
                mCam.wifi.event("OperationState", "UpldateML");
                break;
            }
            case "X_SetInitialView":
                out.put("CurrentHeadingDegree", esc(String.valueOf(in.get("HeadingDegree"))));
                break;
            case "X_ControllerStatus": {
                boolean busy = mCam.isRecording();
                String status = String.valueOf(in.get("StatusValue"));
                out.put("ActionRequestStatus", busy ? "NA" : esc(status.toUpperCase(Locale.ENGLISH)));
                out.put("FunctionOperationStatus", busy ? "Stop" : esc(status));
                out.put("DialModeValue", esc(mCam.getSetting("DialModeValue")));
                out.put("ErrorCodeValue", busy ? "212" : "100");
                break;
            }
            case "X_SetBroadCastResolution":
            case "X_SetDualBroadCastResolution":
                // both carry the size in BCResolutionValue; the camera keeps it as its single or dual broadcast size
                if (!mCam.set(action.equals("X_SetBroadCastResolution") ? "BCResolutionValue" : "DualdualBCResolutionValue",
                        in.get("BCResolutionValue"))) {
                    throw new Fault(402, "Invalid Args");
                }
                break;
            case "X_GetDeviceStatus":
                out.put("ErrorCodeValue", mCam.isRecording() ? "212" : "100");
                break;
            default:
                // setters (applied above) and commands that only need to be taken
                break;
        }
        return out;
    }

    private void start(String kind) throws Fault {
        if (!mCam.startCapture(kind)) {
            throw new Fault(701, mCam.isRecording() ? "Recording" : "No video to record");
        }
    }

    private void stop(Map<String, String> out) throws Fault {
        int seconds = mCam.recordedSeconds();
        StandInCamera.MediaItem item = mCam.stopCapture();
        if (item == null) {
            throw new Fault(701, "Not recording");
        }
        counts(out);
        out.put("StopRecTime", String.valueOf(seconds));
        out.put("FileURL", esc(mWifi.mediaUrl(item)));
        out.put("RecordTimeResult", settingsXml("RecordingTimeValue"));
    }

    private void counts(Map<String, String> out) {
        out.put("AVAILSHOTS", String.valueOf(mCam.availableShots()));
        out.put("RemainRecTime", String.valueOf(mCam.remainingRecordSeconds()));
        out.put("FileCount", String.valueOf(mCam.mediaSnapshot().size()));
    }

    /** Settings as the phone reads them: Supports (with a Ratio after each size) and Default. */
    String settingsXml(String... names) {
        StringBuilder x = new StringBuilder();
        synchronized (mCam) {
            for (StandInCamera.Setting s : mCam.settings.values()) {
                if (names.length > 0 && !Arrays.asList(names).contains(s.name)) {
                    continue;
                }
                boolean quality = s.name.equals("StreamQuality");
                x.append('<').append(s.name).append('>').append(quality ? "<Quality>" : "<Supports>");
                for (String v : s.values) {
                    x.append(el("S", v));
                    if (s.ratio != null) {
                        x.append(el("Ratio", s.ratio));
                    }
                }
                x.append(quality ? "</Quality>" : "</Supports>").append(el("Default", s.value));
                if (s.name.equals("RecordingTimeValue")) {
                    x.append("<Disable/>");
                }
                x.append("</").append(s.name).append('>');
            }
        }
        return x.toString();
    }

    private String info() {
        String stream = "<S>1920x960</S><S>1080x1080</S><S>1920x1080</S>";
        return el("Version", StandInCamera.VERSION) + el("FWVersion", StandInCamera.VERSION)
                + el("DeviceName", StandInCamera.DEVICE_NAME) + el("FileCount", mCam.mediaSnapshot().size())
                + el("OperationStatus", mCam.getOperationState()) + settingsXml()
                + "<ResetValue><Supports><S>All</S><S>Camera</S><S>Connection</S></Supports></ResetValue>"
                + el("AVAILSHOTS", mCam.availableShots()) + el("RemainRecTime", mCam.remainingRecordSeconds())
                + el("ChargingStatus", mCam.isCharging() ? "ON" : "OFF") + el("StreamingMode", mCam.streamingMode())
                + el("BatteryLevel", mCam.getBattery()) + el("LastFileURL", mCam.lastFileUrl())
                + el("CardStatusValue", "External")
                + "<StreamingInfo><RESOLUTION>" + stream + "</RESOLUTION><LBCResolution>" + stream + "</LBCResolution></StreamingInfo>"
                + "<GearVRStreamingInfo><Supports><Width>1920</Width><Height>960</Height><Ratio>2:1</Ratio></Supports></GearVRStreamingInfo>";
    }

    private String streamUrls() {
        StringBuilder x = new StringBuilder();
        for (String s : STREAMS) {
            x.append(el(s, mWifi.url("/stream/" + s + ".mp4")));
        }
        return x.toString();
    }

    private void browse(Map<String, String> in, Map<String, String> out) throws Fault {
        String id = String.valueOf(in.get("ObjectID"));
        int start = parse(in.get("StartingIndex"));
        int count = parse(in.get("RequestedCount"));
        List<StandInCamera.MediaItem> items = mCam.mediaSnapshot();
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        int total;
        int returned = 0;
        if ("BrowseMetadata".equals(in.get("BrowseFlag"))) {
            total = 1;
            if (id.equals("0")) {
                didl.append("<container id=\"0\" parentID=\"-1\" restricted=\"1\" childCount=\"1\">"
                        + "<dc:title>root</dc:title><upnp:class>object.container</upnp:class></container>");
            } else if (id.equals(StandInCamera.FOLDER)) {
                folder(didl, items.size());
            } else {
                StandInCamera.MediaItem item = mCam.find(parse(id));
                if (item == null) {
                    throw new Fault(701, "No such object");
                }
                item(didl, item);
            }
            returned = 1;
        } else if (id.equals("0")) {
            total = 1;
            if (start == 0) {
                folder(didl, items.size());
                returned = 1;
            }
        } else {
            if (!id.equals(StandInCamera.FOLDER)) {
                throw new Fault(710, "No such container");
            }
            total = items.size();
            // SortCriteria and Filter are never read here. Items come in mediaSnapshot order, with
            // all their properties. Under the ContentDirectory standard, a device that lists
            // dc:title and dc:date in GetSortCapabilities, as this one does, sorts by them when
            // asked.
            for (int i = start; i < total && (count <= 0 || returned < count); i++, returned++) {
                item(didl, items.get(i));
            }
        }
        didl.append("</DIDL-Lite>");
        out.put("Result", esc(didl.toString()));
        out.put("NumberReturned", String.valueOf(returned));
        out.put("TotalMatches", String.valueOf(total));
        out.put("UpdateID", String.valueOf(mCam.updateId()));
    }

    /** The card's folder; the app takes its title as its files' directory and the folder number from characters 1 to 3. */
    private static void folder(StringBuilder didl, int files) {
        didl.append("<container id=\"").append(StandInCamera.FOLDER).append("\" parentID=\"0\" restricted=\"1\" childCount=\"")
                .append(files).append("\">").append(el("dc:title", "/" + StandInCamera.FOLDER))
                .append("<upnp:class>object.container.storageFolder</upnp:class></container>");
    }

    private void item(StringBuilder didl, StandInCamera.MediaItem m) {
        String mime = m.isVideo() ? "video/mp4" : "image/jpeg";
        didl.append("<item id=\"").append(m.id).append("\" parentID=\"").append(StandInCamera.FOLDER).append("\" restricted=\"1\">")
                .append(el("dc:title", m.title()))
                .append(el("dc:date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date(m.date))))
                .append(el("upnp:class", m.isVideo() ? "object.item.videoItem" : "object.item.imageItem.photo"))
                .append("<res protocolInfo=\"http-get:*:").append(mime).append(m.isVideo() ? ":*" : ":DLNA.ORG_PN=JPEG_LRG")
                .append("\" size=\"").append(m.source.length()).append("\">").append(esc(mWifi.mediaUrl(m))).append("</res>")
                .append("<res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN\">")
                .append(esc(mWifi.url("/thumb/" + m.id + ".jpg"))).append("</res></item>");
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
