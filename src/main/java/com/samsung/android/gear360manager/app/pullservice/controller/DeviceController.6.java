package com.samsung.android.gear360manager.app.pullservice.controller;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCamera;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMenuItem;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.Utils;
import com.samsung.android.gear360manager.util.Trace;
import java.util.Locale;
import org.cybergarage.upnp.xml.ActionData;
import org.cybergarage.xml.Node;

/**
 * Holds the camera state inherited from DSCCamera and fills it in from device control responses.
 */
public class DeviceController extends DSCCamera implements CommandRequestListener {

    private Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    /**
     * Copies the settings, option lists and stream URLs of a control response into the camera state.
     *
     * @param bootUpResponse node whose user data holds the action response
     */
    public void resetCameraInfo(Node bootUpResponse) {

        // Elements are applied in document order and nothing is reset beforehand, so settings
        // missing from the response keep their earlier values. Several branches read state set by
        // other elements (device name, stream quality, streaming mode), which makes element order
        // significant. A malformed number throws out of the method, leaving earlier elements
        // applied and later ones unread.
        Trace.d(TAG, "call resetCameraInfo");

        Node actionResponse = bootUpResponse;
        // The node's user data must be an ActionData that carries a control response. Anything
        // else fails here before any state changes.
        ActionData actionData = ((ActionData) actionResponse.getUserData());

        Node bodyNode = actionData.getControlResponse().getBodyNode();
        bodyNode.print();

        // Setting names are looked for only two levels below the body, in the children of its
        // children. The name of the level in between is never checked.
        for (int i = 0; i < bodyNode.getNNodes(); i++) {
            Node infoNode = bodyNode.getNode(i);

            for (int j = 0; j < infoNode.getNNodes(); j++) {
                Node settingsNode = infoNode.getNode(j);

                // Both result names are parsed by the same code. Names not listed here are
                // ignored.
                switch (settingsNode.getName()) {

                    case "GETINFORMATIONRESULT":
                    case "DevicesSettingsResult": {
                        // Most option elements below share one shape. A Supports child with
                        // children replaces the option list, and a Default child sets the current
                        // value. An empty Supports leaves the old list in place, a missing Default
                        // keeps the old value, and children with other names are skipped.
                        for (int k = 0; k < settingsNode.getNNodes(); k++) {
                            Node lowSettingsNode = settingsNode.getNode(k);
                            switch (lowSettingsNode.getName()) {
                                case "Version": {
                                    String version = lowSettingsNode.getValue();
                                    if (version.contains("_")) {
                                        // Because the string contains an underscore, split with a
                                        // limit of 3 always yields two or three parts, so index 1
                                        // exists. The first part becomes the prefix and the second
                                        // the version, and anything after a second underscore is
                                        // dropped. For example "AB_1.02_X" gives prefix "AB" and
                                        // version "1.02".
                                        setVersionPrefix(version.split("_", 3)[0]);
                                        setVersion(version.split("_", 3)[1]);
                                    } else {
                                        // Without an underscore the prefix is not touched and
                                        // keeps any earlier value.
                                        setVersion(version);
                                    }
                                    break;
                                }
                                case "FWVersion": {
                                    setFWVersion(lowSettingsNode.getValue());
                                    break;
                                }
                                case "DeviceName": {
                                    setDeviceName(lowSettingsNode.getValue());
                                    break;
                                }
                                case "FileCount": {
                                    setFileCount(lowSettingsNode.getValue());
                                    break;
                                }
                                case "OperationStatus": {
                                    setOperationStatus(lowSettingsNode.getValue());
                                    break;
                                }
                                case "CalData": {
                                    // CalData is cleared whenever the element is present, so a
                                    // CalData without children leaves the list empty.
                                    getCalData().clear();
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        getCalData().add(lowSettingsNode.getNode(index).getValue());
                                    }
                                    break;
                                }
                                case "OpaiData": {
                                    // This branch uses whatever device name is already stored,
                                    // which comes from a DeviceName element earlier in this
                                    // response or from a previous call. A DeviceName that appears
                                    // after OpaiData only takes effect on the next call. For
                                    // smr210 (in any case) the whole text value is kept; for other
                                    // names the LSC and UniqueNum children are read.
                                    if (!getDeviceName().equalsIgnoreCase("smr210")) {
                                        for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                            Node dataNode = lowSettingsNode.getNode(index);
                                            if (dataNode.getName().equals("LSC")) {
                                                // The LSC list is replaced only when the LSC element
                                                // has children. An empty one keeps the earlier data.
                                                if (dataNode.getNNodes() > 0) {
                                                    getLSCData().clear();
                                                    for (int arrIndex = 0; arrIndex < dataNode.getNNodes(); arrIndex++) {
                                                        getLSCData().add(dataNode.getNode(arrIndex).getValue());
                                                    }
                                                }
                                            } else if (dataNode.getName().equals("UniqueNum")) {
                                                setUniqueNum(dataNode.getValue());
                                            }
                                        }
                                    } else {
                                        // For this device the text of OpaiData is stored as a
                                        // whole, and its children are not examined.
                                        setOpaiData(lowSettingsNode.getValue());
                                    }
                                    break;
                                }
                                case "DialModeValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getDialModeMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getDialModeMenuItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setDialModeValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "ResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getResolutionMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    // A Ratio entry attaches to the most recently added
                                                    // S entry, so it must follow one. A Ratio that comes
                                                    // before any S makes the index -1 and the get call
                                                    // throws.
                                                    if (arrChildNode.getName().equals("S")) {
                                                        DSCResolution resolution = new DSCResolution();
                                                        // Each S value must be "<width>x<height>" with a
                                                        // lowercase x and integer parts, so "1920x1080"
                                                        // gives width 1920 and height 1080. A value without
                                                        // the x fails on value[1], and a non-numeric part
                                                        // throws NumberFormatException. Either exception
                                                        // leaves the method with the later settings unread.
                                                        String value[] = arrChildNode.getValue().split("x");
                                                        int width = Integer.parseInt(value[0]);
                                                        int height = Integer.parseInt(value[1]);
                                                        resolution.setWidth(width);
                                                        resolution.setHeight(height);
                                                        getResolutionMenuItems().add(resolution);
                                                    } else if (arrChildNode.getName().equals("Ratio")) {
                                                        ((DSCResolution) getResolutionMenuItems().get(getResolutionMenuItems().size() - 1)).setRatio(arrChildNode.getValue());
                                                    }
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            // A numeric Default is stored directly as the index. A
                                            // "WxH" Default is looked up in the list built from
                                            // Supports, so Supports must come before Default
                                            // inside this element, or the lookup searches the
                                            // previous list. Only the lookup branch also sets the
                                            // ratio. When nothing matches, both the index and the
                                            // ratio keep their old values.
                                            if (Utils.isNumeric(childNode.getValue())) {
                                                setDefaultResolutionIndex(childNode.getValue());
                                            } else {
                                                // The loop does not stop at the first match, so if
                                                // the list holds the same size twice, the last one
                                                // sets the index and the ratio.
                                                for (int arrIndex = 0; arrIndex < getResolutionMenuItems().size(); arrIndex++) {
                                                    DSCResolution resolution = (DSCResolution) getResolutionMenuItems().get(arrIndex);
                                                    // Locale.ENGLISH keeps the digits ASCII, so the
                                                    // rebuilt form (1920 and 1080 become "1920x1080")
                                                    // compares equal to the device string whatever the
                                                    // default locale is.
                                                    String resolutionStr = String.format(Locale.ENGLISH, "%dx%d", resolution.getWidth(), resolution.getHeight());
                                                    if (childNode.getValue().equals(resolutionStr)) {
                                                        // The index is stored as a decimal string, the same
                                                        // form the numeric branch passes on.
                                                        setDefaultResolutionIndex(String.valueOf(arrIndex));
                                                        setRatioValue(((DSCResolution) getResolutionMenuItems().get(arrIndex)).getRatio());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                case "BCResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")
                                                && childNode.getNNodes() > 0) {
                                            getLVBResolutionValueItems().clear();
                                            for (int s_index = 0; s_index < childNode.getNNodes(); s_index++) {
                                                Node linearNode = childNode.getNode(s_index);
                                                // Only non-empty S entries are kept. They are stored
                                                // as raw strings and not parsed into sizes, so no
                                                // format check happens here.
                                                if (!linearNode.getValue().isEmpty()
                                                        && linearNode.getName().equals("S")) {
                                                    getLVBResolutionValueItems().add(linearNode.getValue());
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // This element follows the same rules as BCResolutionValue but
                                // fills the dual list, which is cleared only when its Supports has
                                // children.
                                case "DualdualBCResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")
                                                && childNode.getNNodes() > 0) {
                                            getLVBDualResolutionValueItems().clear();
                                            for (int s_index = 0; s_index < childNode.getNNodes(); s_index++) {
                                                Node linearNode = childNode.getNode(s_index);
                                                if (!linearNode.getValue().isEmpty()
                                                        && linearNode.getName().equals("S")) {
                                                    getLVBDualResolutionValueItems().add(linearNode.getValue());
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                case "MovieResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getMovieResolutionMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    // Empty values are skipped, both for S and for
                                                    // Ratio. A Ratio attaches to the latest S entry, so
                                                    // one that comes before any S throws on index -1.
                                                    // Movie resolution strings are stored as given and
                                                    // are not parsed.
                                                    if (!arrChildNode.getValue().isEmpty()) {
                                                        if (arrChildNode.getName().equals("S")) {
                                                            DSCMovieResolution resolution = new DSCMovieResolution();
                                                            resolution.setResolution(arrChildNode.getValue());
                                                            getMovieResolutionMenuItems().add(resolution);
                                                        } else if (arrChildNode.getName().equals("Ratio")) {
                                                            ((DSCMovieResolution) getMovieResolutionMenuItems().get(getMovieResolutionMenuItems().size() - 1)).setRatio(arrChildNode.getValue());
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setMovieResolutionValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "AVAILSHOTS": {
                                    // An empty AVAILSHOTS keeps the previous count.
                                    if (!lowSettingsNode.getValue().equals("")) {
                                        setAvailShots(lowSettingsNode.getValue());
                                    }
                                    break;
                                }
                                case "RemainRecTime": {
                                    setRemainRecTimeValue(lowSettingsNode.getValue());
                                    break;
                                }
                                case "ChargingStatus": {
                                    setChargingStatus(lowSettingsNode.getValue());
                                    break;
                                }
                                // Both names write the same field, so whichever appears later
                                // wins. The value later chooses between the recording and the
                                // plain broadcast URL.
                                case "StreamingMode":
                                case "DeviceStatus": {
                                    setStreamingMode(lowSettingsNode.getValue());
                                    break;
                                }
                                case "EVValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getEVMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getEVMenuItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setEVValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "ISOValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getISOMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getISOMenuItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setISOValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "WBValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getWBMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getWBMenuItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setWBValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "VideoOutValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getVideoOutValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getVideoOutValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setVideoOutValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "VoiceValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getVoiceValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getVoiceValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setVoiceValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "TimerValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getTimerValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getTimerValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setTimerValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // ResetValue carries only an option list, with no Default to read.
                                case "ResetValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")
                                                && childNode.getNNodes() > 0) {
                                            getResetValueItems().clear();
                                            for (int s_index = 0; s_index < childNode.getNNodes(); s_index++) {
                                                Node linearNode = childNode.getNode(s_index);
                                                getResetValueItems().add(linearNode.getValue());
                                            }
                                        }
                                    }
                                    break;
                                }
                                case "MainLensValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getMainLensValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getMainLensValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            // The Default here sets the current main lens.
                                            setCurrentMainLens(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "CardStatusValue": {
                                    setCardStatusValue(lowSettingsNode.getValue());
                                    break;
                                }
                                case "StreamingRatio": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getStreamingRatioValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getStreamingRatioValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setStreamingRatioValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "StreamQuality": {
                                    // This list is cleared whenever the element is present, before
                                    // anything is read, so an empty StreamQuality empties it. The
                                    // Supports lists elsewhere instead keep their old contents
                                    // when empty. The options come from the children of a nested
                                    // Quality element.
                                    getStreamQualityMenuItems().clear();
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node qualityNode = lowSettingsNode.getNode(index);
                                        if (qualityNode.getName().equals("Quality")) {
                                            for (int arrIndex = 0; arrIndex < qualityNode.getNNodes(); arrIndex++) {
                                                Node arrChildNode = qualityNode.getNode(arrIndex);
                                                getStreamQualityMenuItems().add(arrChildNode.getValue());
                                            }
                                        } else if (qualityNode.getName().equals("Default")) {
                                            // The Default stored here decides which URL the
                                            // StreamUrl branch picks as current.
                                            setCurrentStreamQuality(qualityNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "StreamingInfo": {
                                    // This branch depends on the stored device name in the same
                                    // way as OpaiData. For smr210 the groups are RESOLUTION and
                                    // LBCResolution, matched regardless of case. Other devices
                                    // send High, Middle and Low groups.
                                    if (getDeviceName().equalsIgnoreCase("smr210")) {
                                        for (int arrIndex = 0; arrIndex < lowSettingsNode.getNNodes(); arrIndex++) {
                                            Node streamInfoNode = lowSettingsNode.getNode(arrIndex);
                                            if (streamInfoNode.getName().equalsIgnoreCase("RESOLUTION")) {
                                                if (streamInfoNode.getNNodes() > 0) {
                                                    for (int i_index = 0; i_index < streamInfoNode.getNNodes(); i_index++) {
                                                        Node resolutionChildNode = streamInfoNode.getNode(i_index);
                                                        DSCResolution resolution = new DSCResolution();
                                                        String value[] = resolutionChildNode.getValue().split("x");
                                                        resolution.setWidth(Integer.parseInt(value[0]));
                                                        resolution.setHeight(Integer.parseInt(value[1]));
                                                        // Position decides the slot: the first entry is
                                                        // dual, the second 1:1 and the third 16:9. Entries
                                                        // past the third are still split and parsed, so they
                                                        // can still throw, but their results are dropped.
                                                        if (i_index == 0)
                                                            setDualHighResolution(resolution);
                                                        else if (i_index == 1)
                                                            setHighResolution1_1(resolution);
                                                        else if (i_index == 2)
                                                            setHighResolution16_9(resolution);
                                                    }
                                                }
                                            } else if (streamInfoNode.getName().equalsIgnoreCase("LBCResolution")) {
                                                if (streamInfoNode.getNNodes() > 0) {
                                                    for (int i_index = 0; i_index < streamInfoNode.getNNodes(); i_index++) {
                                                        Node resolutionChildNode = streamInfoNode.getNode(i_index);
                                                        DSCResolution resolution = new DSCResolution();
                                                        String value[] = resolutionChildNode.getValue().split("x");
                                                        resolution.setWidth(Integer.parseInt(value[0]));
                                                        resolution.setHeight(Integer.parseInt(value[1]));
                                                        // The mapping is positional as for RESOLUTION (dual,
                                                        // then 1:1, then 16:9), but it fills the LBC slots.
                                                        if (i_index == 0)
                                                            setLBCDualHighResolution(resolution);
                                                        else if (i_index == 1)
                                                            setLBCHighResolution1_1(resolution);
                                                        else if (i_index == 2)
                                                            setLBCHighResolution16_9(resolution);
                                                    }
                                                }
                                            } else if (streamInfoNode.getName().equals("Default")) {
                                                DSCResolution resolution = new DSCResolution();
                                                String value[] = streamInfoNode.getValue().split("x");
                                                resolution.setWidth(Integer.parseInt(value[0]));
                                                resolution.setHeight(Integer.parseInt(value[1]));
                                                // The default stream resolution is sorted into a
                                                // slot by its shape alone. A width equal to twice
                                                // the height goes to the dual slot and equal sides
                                                // go to the 1:1 slot. Every other shape goes to the
                                                // 16:9 slot. For example 3840x1920 is dual,
                                                // 1440x1440 is 1:1, and both 1920x1080 and 1000x600
                                                // land in 16:9. It writes the same slots the
                                                // RESOLUTION list fills, so whichever of the two
                                                // comes later in the element wins.
                                                if (resolution.getWidth() == (resolution.getHeight() * 2))
                                                    setDualHighResolution(resolution);
                                                else if (resolution.getWidth() == (resolution.getHeight()))
                                                    setHighResolution1_1(resolution);
                                                else
                                                    setHighResolution16_9(resolution);
                                            }
                                        }
                                    } else {
                                        for (int arrIndex = 0; arrIndex < lowSettingsNode.getNNodes(); arrIndex++) {
                                            Node streamInfoNode = lowSettingsNode.getNode(arrIndex);
                                            switch (streamInfoNode.getName()) {
                                                case "High": {
                                                    if (streamInfoNode.getNNodes() > 0) {
                                                        for (int s_index = 0; s_index < streamInfoNode.getNNodes(); s_index++) {
                                                            Node resolutionChildNode = streamInfoNode.getNode(s_index);
                                                            DSCResolution resolution = new DSCResolution();
                                                            String value[] = resolutionChildNode.getValue().split("x");
                                                            resolution.setWidth(Integer.parseInt(value[0]));
                                                            resolution.setHeight(Integer.parseInt(value[1]));
                                                            // Position picks the slot here too: index 0 is dual,
                                                            // 1 is 1:1 and 2 is 16:9. The Middle and Low groups
                                                            // below fill their own slots in the same order.
                                                            if (s_index == 0)
                                                                setDualHighResolution(resolution);
                                                            else if (s_index == 1)
                                                                setHighResolution1_1(resolution);
                                                            else if (s_index == 2)
                                                                setHighResolution16_9(resolution);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case "Middle": {
                                                    if (streamInfoNode.getNNodes() > 0) {
                                                        for (int s_index = 0; s_index < streamInfoNode.getNNodes(); s_index++) {
                                                            Node resolutionChildNode = streamInfoNode.getNode(s_index);
                                                            DSCResolution resolution = new DSCResolution();
                                                            String value[] = resolutionChildNode.getValue().split("x");
                                                            resolution.setWidth(Integer.parseInt(value[0]));
                                                            resolution.setHeight(Integer.parseInt(value[1]));
                                                            if (s_index == 0)
                                                                setDualMiddleResolution(resolution);
                                                            else if (s_index == 1)
                                                                setMiddleResolution1_1(resolution);
                                                            else if (s_index == 2)
                                                                setMiddleResolution16_9(resolution);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case "Low": {
                                                    if (streamInfoNode.getNNodes() > 0) {
                                                        for (int s_index = 0; s_index < streamInfoNode.getNNodes(); s_index++) {
                                                            Node resolutionChildNode = streamInfoNode.getNode(s_index);
                                                            DSCResolution resolution = new DSCResolution();
                                                            String value[] = resolutionChildNode.getValue().split("x");
                                                            resolution.setWidth(Integer.parseInt(value[0]));
                                                            resolution.setHeight(Integer.parseInt(value[1]));
                                                            if (s_index == 0)
                                                                setDualLowResolution(resolution);
                                                            else if (s_index == 1)
                                                                setLowResolution1_1(resolution);
                                                            else if (s_index == 2)
                                                                setLowResolution16_9(resolution);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case "Default": {
                                                    DSCResolution resolution = new DSCResolution();
                                                    String value[] = streamInfoNode.getValue().split("x");
                                                    resolution.setWidth(Integer.parseInt(value[0]));
                                                    resolution.setHeight(Integer.parseInt(value[1]));
                                                    // Default fills only the High slots and never Middle
                                                    // or Low, using the same shape rule: width twice the
                                                    // height is dual, equal sides is 1:1, anything else
                                                    // is 16:9. If Default comes after the High group it
                                                    // overwrites one of that group's slots. If it comes
                                                    // before, the group overwrites it.
                                                    if (resolution.getWidth() == (resolution.getHeight() * 2))
                                                        setDualHighResolution(resolution);
                                                    else if (resolution.getWidth() == (resolution.getHeight()))
                                                        setHighResolution1_1(resolution);
                                                    else
                                                        setHighResolution16_9(resolution);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                case "GearVRStreamingInfo": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node gearVRInfoNode = lowSettingsNode.getNode(index);
                                        if (gearVRInfoNode.getName().equals("Supports") && gearVRInfoNode.getNNodes() > 0) {
                                            // Each Supports element fills one new resolution
                                            // object. A Width, Height or Ratio child that is
                                            // absent keeps whatever a new DSCResolution holds.
                                            // When several Supports elements appear, the last one
                                            // stored wins. Width and Height must be plain
                                            // integers, otherwise parseInt throws.
                                            DSCResolution resolution = new DSCResolution();
                                            for (int aIndex = 0; aIndex < gearVRInfoNode.getNNodes(); aIndex++) {
                                                Node streamInfoNode = gearVRInfoNode.getNode(aIndex);
                                                switch (streamInfoNode.getName()) {
                                                    case "Width": {
                                                        resolution.setWidth(Integer.parseInt(streamInfoNode.getValue()));
                                                        break;
                                                    }
                                                    case "Height": {
                                                        resolution.setHeight(Integer.parseInt(streamInfoNode.getValue()));
                                                        break;
                                                    }
                                                    case "Ratio": {
                                                        resolution.setRatio(streamInfoNode.getValue());
                                                        break;
                                                    }
                                                }
                                            }
                                            // The resolution is stored only after every child of
                                            // this Supports element has been read.
                                            setGearVRResolution(resolution);
                                        }
                                    }
                                    break;
                                }
                                case "BeepValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getBeepValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getBeepValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setBeepValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "LEDValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getLEDValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getLEDValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setLEDValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "AutoPowerOffValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getAutoPowerOffValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getAutoPowerOffValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setAutoPowerOffValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "HDRValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getHDRValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getHDRValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setHDRValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "WindCutValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getWindCutValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getWindCutValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setWindCutValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "SharpnessValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getSharpnessValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getSharpnessValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setSharpnessValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "SwitchLensValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getSwitchLensValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getSwitchLensValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setSwitchLensValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "IntervalValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getIntervalValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getIntervalValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setIntervalValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "RecordingTimeValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        switch (childNode.getName()) {
                                            case "Supports": {
                                                if (childNode.getNNodes() > 0) {
                                                    getRecordingTimeValueItems().clear();
                                                    for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                        Node arrChildNode = childNode.getNode(arrIndex);
                                                        getRecordingTimeValueItems().add(arrChildNode.getValue());
                                                    }
                                                }
                                                break;
                                            }
                                            case "Default": {
                                                // "NA" and an empty Default are ignored, so both the
                                                // text value and the seconds keep what an earlier
                                                // response set.
                                                if (!childNode.getValue().equals("NA") && !childNode.getValue().equals("")) {
                                                    setRecordingTimeValue(childNode.getValue());
                                                    // A Default with a minute suffix is also kept in
                                                    // seconds, so "10min" gives 10 * 60 = 600. Any other
                                                    // value stores -1 as the seconds.
                                                    if (childNode.getValue().toUpperCase(Locale.ENGLISH).contains("MIN")) {
                                                        int mTime = Integer.parseInt(childNode.getValue().replaceAll("min", "")) * 60;
                                                        Trace.d(TAG, "==> A : Set Looping Video Time : mTime : " + mTime);
                                                        setRecordingTimeValueSec(mTime);
                                                    } else {
                                                        setRecordingTimeValueSec(-1);
                                                    }
                                                }
                                                break;
                                            }
                                            case "Disable": {
                                                // Unlike Supports, the Disable list is cleared
                                                // whenever the element is present, so an empty
                                                // Disable element leaves it empty.
                                                getRecordingTimeValueDisableItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getRecordingTimeValueDisableItems().add(arrChildNode.getValue());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // These are the same rules as ResolutionValue, with a separate
                                // list, default index and ratio. A Ratio must follow an S, and a
                                // "WxH" Default needs Supports to come first.
                                case "DualResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getDualResolutionMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    if (arrChildNode.getName().equals("S")) {
                                                        DSCResolution resolution = new DSCResolution();
                                                        String value[] = arrChildNode.getValue().split("x");
                                                        resolution.setWidth(Integer.parseInt(value[0]));
                                                        resolution.setHeight(Integer.parseInt(value[1]));
                                                        getDualResolutionMenuItems().add(resolution);
                                                    } else if (arrChildNode.getName().equals("Ratio")) {
                                                        ((DSCResolution) getDualResolutionMenuItems().get(getDualResolutionMenuItems().size() - 1)).setRatio(arrChildNode.getValue());
                                                    }
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            if (Utils.isNumeric(childNode.getValue())) {
                                                setDefaultDualResolutionIndex(childNode.getValue());
                                            } else {
                                                for (int arrIndex = 0; arrIndex < getDualResolutionMenuItems().size(); arrIndex++) {
                                                    DSCResolution resolution = (DSCResolution) getDualResolutionMenuItems().get(arrIndex);
                                                    String resolutionStr = String.format(Locale.ENGLISH, "%dx%d", resolution.getWidth(), resolution.getHeight());
                                                    if (childNode.getValue().equals(resolutionStr)) {
                                                        setDefaultDualResolutionIndex(String.valueOf(arrIndex));
                                                        setDualResolutionRatioValue(((DSCResolution) getDualResolutionMenuItems().get(arrIndex)).getRatio());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // These are the same rules as MovieResolutionValue, filling the
                                // dual list. Empty entries are skipped, and a Ratio must follow an
                                // S.
                                case "DualMovieResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getDualMovieResolutionMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    if (!arrChildNode.getValue().isEmpty()) {
                                                        if (arrChildNode.getName().equals("S")) {
                                                            DSCMovieResolution resolution = new DSCMovieResolution();
                                                            resolution.setResolution(arrChildNode.getValue());
                                                            getDualMovieResolutionMenuItems().add(resolution);
                                                        } else if (arrChildNode.getName().equals("Ratio")) {
                                                            ((DSCMovieResolution) getDualMovieResolutionMenuItems().get(getDualMovieResolutionMenuItems().size() - 1)).setRatio(arrChildNode.getValue());
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setDualMovieResolutionValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "QuickRecordingValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getQuickRecordingValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getQuickRecordingValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setQuickRecordingValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "BatteryLevel": {
                                    setBatteryLevel(lowSettingsNode.getValue());
                                    break;
                                }
                                case "LastFileURL": {
                                    setFileURL(lowSettingsNode.getValue());
                                    break;
                                }
                                case "ViewTypeValue": {
                                    // Ignored
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    // RatioChangeStatus and StreamUrl are read at the same level as the result
                    // elements, not inside them.
                    case "RatioChangeStatus": {
                        setRatioChangeStatus(settingsNode.getValue());
                        break;
                    }
                    case "StreamUrl": {
                        // The URL list is rebuilt from every child of StreamUrl, keeping each
                        // child's element name and text, and the lookups below search by that
                        // name. An empty StreamUrl empties the list, and the lookups then leave
                        // the URLs unchanged.
                        getStreamUrlMenuItems().clear();
                        for (int index = 0; index < settingsNode.getNNodes(); index++) {
                            Node qualityNode = settingsNode.getNode(index);
                            DSCMenuItem urlItem = new DSCMenuItem();
                            urlItem.setName(qualityNode.getName());
                            urlItem.setValue(qualityNode.getValue());
                            getStreamUrlMenuItems().add(urlItem);
                        }

                        // The URL chosen here follows the quality stored from the StreamQuality
                        // Default, which must already be set, either earlier in this response or
                        // by a previous call. A quality other than High, Middle or Low leaves the
                        // current URL unchanged, and so does a missing item with the expected
                        // name.
                        switch (getCurrentStreamQuality()) {
                            case "High": {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = (DSCMenuItem) getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityHighUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                                break;
                            }
                            case "Middle": {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = (DSCMenuItem) getStreamUrlMenuItems().get(index);
                                    // The item name is matched exactly as written, so it must
                                    // equal the child element name the device sends.
                                    if (streamItem.getName().equals("QualityMiddelUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                                break;
                            }
                            case "Low": {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = (DSCMenuItem) getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityLowUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // This step runs after the quality pick and overrides it whenever a live
                        // broadcast was requested. The streaming mode set from StreamingMode or
                        // DeviceStatus decides between the recording URL and the plain broadcast
                        // URL, so that mode must be stored before this element is reached. If the
                        // wanted item is absent, the quality-based URL stays.
                        if (isLiveBroadCaseRequested()) {
                            if (getStreamingMode().equals("Recording")) {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = (DSCMenuItem) getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityBCRecUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                            } else {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = (DSCMenuItem) getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityBCHighUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                            }
                        }
                        // The Gear VR URL is picked regardless of quality and broadcast, and keeps
                        // its old value when no QualityGearVRUrl item exists.
                        for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                            DSCMenuItem streamItem = (DSCMenuItem) getStreamUrlMenuItems().get(index);
                            if (streamItem.getName().equals("QualityGearVRUrl")) {
                                setGearVRStreamUrl(streamItem.getValue());
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
}
