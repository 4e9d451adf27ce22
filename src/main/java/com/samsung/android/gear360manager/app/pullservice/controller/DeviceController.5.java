package com.samsung.android.gear360manager.app.pullservice.controller;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCamera;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.Utils;
import com.samsung.android.gear360manager.util.Trace;
import java.util.Locale;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.xml.ActionData;
import org.cybergarage.xml.Node;

/**
 * Turns camera control responses into the menu lists and current values kept on the inherited
 * DSCCamera state, and sends log-dump requests to the camera.
 */
public class DeviceController extends DSCCamera  implements CommandRequestListener {
    private Trace.Tag TAG = Trace.Tag.CYBERGARAGE;



    private Action X_LogDumpOperationAct;


    /**
     * Walks body, then each response node, then its children, and reads only children named
     * SwitchLensResult. Each known setting child updates its own list or value; unknown names
     * match no case and are ignored. A value missing from the response leaves the earlier state as
     * it was.
     */
    private void switchLensDataUpdate(Node usrData) {
        // The node's user data must be an ActionData that holds the control response; the cast
        // fails on any other type.
        ActionData res = (ActionData) usrData.getUserData();
        Node content = res.getControlResponse().getBodyNode();

        for( int i = 0; i < content.getNNodes(); i++ ) {
            Node node = content.getNode( i );

            for( int j = 0 ; j < node.getNNodes(); j++ ) {
                Node subNode = node.getNode(j);

                if( subNode.getName().equals("SwitchLensResult")) {
                    for( int k = 0; k < subNode.getNNodes(); k++ ) {
                        Node subNode2 = subNode.getNode(k);


                        switch (subNode2.getName()) {
                            case "ResolutionValue":
                                for (int l = 0; l < subNode2.getNNodes(); l++) {
                                    Node subNode3 = subNode2.getNode(l);
                                    if (subNode3.getName().equals("Supports")) {
                                        if (subNode3.getNNodes() > 0) {
                                            // The list is cleared only when Supports has children.
                                            // An empty Supports node keeps the previous list
                                            // instead of emptying it.
                                            getResolutionMenuItems().clear();

                                            for (int i3 = 0; i3 < subNode3.getNNodes(); i3++) {
                                                Node subNode4 = subNode3.getNode(i3);
                                                if( subNode4.getName().equals( "S" )) {
                                                    DSCResolution item = new DSCResolution();
                                                    // Entries have the form "WxH", for example
                                                    // "1920x1080", giving w=1920 and h=1080. A part that
                                                    // is not an int throws NumberFormatException, and
                                                    // nothing in this method catches it.
                                                    String[] elements = subNode4.getValue().split("x");
                                                    int w = Integer.parseInt(elements[0]);
                                                    int h = Integer.parseInt(elements[1]);
                                                    item.setWidth(w);
                                                    item.setHeight(h);
                                                    getResolutionMenuItems().add(item);
                                                } else if( subNode4.getName().equals( "Ratio" )) {
                                                    ((DSCResolution) getResolutionMenuItems().get(getResolutionMenuItems().size()-1)).setRatio( subNode4.getValue() );
                                                }
                                            }
                                        }
                                    } else if (subNode3.getName().equals("Default")) {
                                        // A numeric Default is taken directly as an index. Any
                                        // other value is matched against the "WxH" text of each
                                        // item, and only this matching path also sets the ratio.
                                        if (Utils.isNumeric(subNode3.getValue())) {
                                            setDefaultResolutionIndex(subNode3.getValue());
                                        } else {
                                            // The match uses the list as it stands at this point,
                                            // so Default has to come after Supports to be matched
                                            // against the new entries. The loop does not stop at a
                                            // match, so with duplicate sizes the last one wins.
                                            for (int k4 = 0; k4 < getResolutionMenuItems().size(); k4++) {
                                                DSCResolution item = (DSCResolution) getResolutionMenuItems().get(k4);
                                                // Locale.ENGLISH keeps the digits ASCII so the text
                                                // can equal the camera's value, for example
                                                // "3840x1920" at position 2 gives index "2".
                                                final String tmp = String.format( Locale.ENGLISH, "%dx%d", item.getWidth(), item.getHeight());

                                                if (subNode3.getValue().equals(tmp)) {
                                                    setDefaultResolutionIndex(String.valueOf(k4));

                                                    setRatioValue(((DSCResolution) getResolutionMenuItems().get(k4)).getRatio());
                                                }
                                            }
                                        }
                                    }
                                }

                                break;
                            // Same rules as ResolutionValue, applied to the dual-resolution list,
                            // its default index and its ratio.
                            case "DualResolutionValue":
                                for (int l2 = 0; l2 < subNode2.getNNodes(); l2++) {
                                    Node subNode5 = subNode2.getNode(l2);

                                    if (subNode5.getName().equals("Supports")) {
                                        if (subNode5.getNNodes() > 0) {
                                            getDualResolutionMenuItems().clear();

                                            for (int l3 = 0; l3 < subNode5.getNNodes(); l3++) {
                                                Node subNode6 = subNode5.getNode(l3);
                                                if( subNode6.getName().equals( "S" )) {
                                                    DSCResolution item = new DSCResolution();
                                                    String[] elements = subNode6.getValue().split("x");
                                                    int w = Integer.parseInt(elements[0]);
                                                    int h = Integer.parseInt(elements[1]);
                                                    item.setWidth(w);
                                                    item.setHeight(h);
                                                    getDualResolutionMenuItems().add(item);
                                                }  else if( subNode6.getName().equals( "Ratio")) {
                                                    ((DSCResolution) getDualResolutionMenuItems().get(getDualResolutionMenuItems().size()-1)).setRatio( subNode6.getValue() );
                                                }
                                            }
                                        }
                                    } else if (subNode5.getName().equals("Default")) {
                                        if (Utils.isNumeric(subNode5.getValue())) {
                                            setDefaultDualResolutionIndex(subNode5.getValue());
                                        } else {
                                            for (int n = 0; n < getDualResolutionMenuItems().size(); n++) {
                                                DSCResolution item = (DSCResolution) getDualResolutionMenuItems().get(n);
                                                final String tmp = String.format(Locale.ENGLISH, "%dx%d", item.getWidth(), item.getHeight());

                                                if (subNode5.getValue().equals(tmp)) {
                                                    setDefaultDualResolutionIndex(String.valueOf(n));

                                                    setDualResolutionRatioValue(((DSCResolution) getDualResolutionMenuItems().get(n)).getRatio());
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            // Movie resolutions are kept as the raw strings sent by the camera and
                            // are not split into width and height.
                            case "MovieResolutionValue":
                                for (int l4 = 0; l4 < subNode2.getNNodes(); l4++) {
                                    Node subNode7 = subNode2.getNode(l4);
                                    if (subNode7.getName().equals("Supports")) {
                                        if (subNode7.getNNodes() > 0) {
                                            getMovieResolutionMenuItems().clear();

                                            for (int l5 = 0; l5 < subNode7.getNNodes(); l5++) {
                                                Node subNode8 = subNode7.getNode(l5);
                                                // Children with an empty value are skipped, so an
                                                // empty S adds no item and an empty Ratio changes
                                                // nothing.
                                                if( !subNode8.getValue().isEmpty() ) {
                                                    if( subNode8.getName().equals( "S" )) {
                                                        DSCMovieResolution item = new DSCMovieResolution();
                                                        item.setResolution( subNode8.getValue() );
                                                        getMovieResolutionMenuItems().add(item);
                                                    }  else if( subNode8.getName().equals( "Ratio")) {
                                                        ((DSCMovieResolution) getMovieResolutionMenuItems().get(getMovieResolutionMenuItems().size()-1)).setRatio( subNode8.getValue() );
                                                    }
                                                }
                                            }
                                        }
                                    } else if (subNode7.getName().equals("Default")) {
                                        // The default is stored as given, with no lookup against
                                        // the list and no check for empty or "NA".
                                        setMovieResolutionValue(subNode7.getValue());
                                    }
                                }
                                break;
                            case "DualMovieResolutionValue":
                                for (int i5 = 0; i5 < subNode2.getNNodes(); i5++) {
                                    Node subNode9 = subNode2.getNode(i5);

                                    if (subNode9.getName().equals("Supports")) {
                                        if (subNode9.getNNodes() > 0) {
                                            getDualMovieResolutionMenuItems().clear();

                                            for (int i6 = 0; i6 < subNode9.getNNodes(); i6++) {
                                                Node subNode10 = subNode9.getNode(i6);
                                                if( !subNode10.getValue().isEmpty() ) {
                                                    if( subNode10.getName().equals( "S" )) {
                                                        DSCMovieResolution item = new DSCMovieResolution();
                                                        item.setResolution( subNode10.getValue() );
                                                        getDualMovieResolutionMenuItems().add(item);
                                                    }   else if( subNode10.getName().equals( "Ratio")) {
                                                        ((DSCMovieResolution) getDualMovieResolutionMenuItems().get(getDualMovieResolutionMenuItems().size()-1)).setRatio( subNode10.getValue() );
                                                    }
                                                }
                                            }
                                        }
                                    } else if (subNode9.getName().equals("Default")) {
                                        // Stored as given, the same way as the single movie
                                        // default.
                                        setDualMovieResolutionValue(subNode9.getValue());
                                    }
                                }
                                break;
                            case "StreamingRatio":
                                for (int i7 = 0; i7 < subNode2.getNNodes(); i7++) {
                                    Node subNode11 = subNode2.getNode(i7);

                                    if (subNode11.getName().equals("Supports")) {
                                        if (subNode11.getNNodes() > 0) {
                                            getStreamingRatioValueItems().clear();

                                            for (int i8 = 0; i8 < subNode11.getNNodes(); i8++) {
                                                Node subNode12 = subNode11.getNode(i8);
                                                // Every child is added whatever its name.
                                                getStreamingRatioValueItems().add(subNode12.getValue());
                                            }
                                        }
                                    } else if (subNode11.getName().equals("Default")) {
                                        setStreamingRatioValue(subNode11.getValue());
                                    }
                                }
                                break;
                            case "StreamQuality":
                                // The list is cleared whenever StreamQuality has any child,
                                // including when there is no Quality child. In that case the list
                                // ends up empty.
                                if (subNode2.getNNodes() > 0) {
                                    getStreamQualityMenuItems().clear();

                                    for (int i9 = 0; i9 < subNode2.getNNodes(); i9++) {
                                        Node subNode13 = subNode2.getNode(i9);

                                        if (subNode13.getName().equals("Quality")) {

                                            for (int i10 = 0; i10 < subNode13.getNNodes(); i10++) {
                                                Node subNode14 = subNode13.getNode(i10);
                                                getStreamQualityMenuItems().add(subNode14.getValue());
                                            }
                                        } else if (subNode13.getName().equals("Default")) {
                                            setCurrentStreamQuality(subNode13.getValue());
                                        }
                                    }
                                }
                                break;
                            case "StreamingInfo":
                                /* StreamingInfo */
                                if (getDeviceName().equalsIgnoreCase("smr210")) {
                                    for (int i11 = 0; i11 < subNode2.getNNodes(); i11++) {
                                        Node subNode15 = subNode2.getNode(i11);

                                        if (subNode15.getName().equalsIgnoreCase("RESOLUTION")) {
                                            if (subNode15.getNNodes() > 0) {

                                                for (int i12 = 0; i12 < subNode15.getNNodes(); i12++) {
                                                    DSCResolution item = new DSCResolution();
                                                    Node subNode16 = subNode15.getNode(i12);
                                                    String[] elements = subNode16.getValue().split("x");
                                                    int w = Integer.parseInt(elements[0]);
                                                    int h = Integer.parseInt(elements[1]);
                                                    item.setWidth(w);
                                                    item.setHeight(h);

                                                    // Position sets the slot: 0 is dual, 1 is 1:1, 2 is
                                                    // 16:9. Entries after the third are parsed but not
                                                    // used. A malformed entry still throws.
                                                    if (i12 == 0) {
                                                        setDualHighResolution(item);
                                                    } else if (i12 == 1) {
                                                        setHighResolution1_1(item);
                                                    } else if (i12 == 2) {
                                                        setHighResolution16_9(item);
                                                    }
                                                }
                                            }
                                        } else if (subNode15.getName().equalsIgnoreCase("LBCResolution")) {
                                            if (subNode15.getNNodes() > 0) {
                                                for (int i13 = 0; i13 < subNode15.getNNodes(); i13++) {
                                                    DSCResolution item = new DSCResolution();
                                                    Node subNode17 = subNode15.getNode(i13);
                                                    String[] elements = subNode17.getValue().split("x");
                                                    int w = Integer.parseInt(elements[0]);
                                                    int h = Integer.parseInt(elements[1]);
                                                    item.setWidth(w);
                                                    item.setHeight(h);

                                                    // The same positional mapping as RESOLUTION, written
                                                    // to the LBC slots.
                                                    if (i13 == 0) {
                                                        setLBCDualHighResolution(item);
                                                    } else if (i13 == 1) {
                                                        setLBCHighResolution1_1(item);
                                                    } else if (i13 == 2) {
                                                        setLBCHighResolution16_9(item);
                                                    }
                                                }
                                            }
                                        } else if (subNode15.getName().equals("Default")) {
                                            DSCResolution item = new DSCResolution();
                                            String[] elements = subNode15.getValue().split("x");
                                            int w = Integer.parseInt(elements[0]);
                                            int h = Integer.parseInt(elements[1]);
                                            item.setWidth(w);
                                            item.setHeight(h);

                                            // The slot is chosen from the aspect ratio. Width
                                            // equal to twice the height, for example 3840x1920,
                                            // goes to dual. Equal sides, for example 1440x1440, go
                                            // to 1:1. Any other size goes to 16:9. Default only
                                            // ever writes the High slots.
                                            if (item.getWidth() == (item.getHeight() * 2)) {
                                                setDualHighResolution(item);
                                            } else if (item.getWidth() == item.getHeight()) {
                                                setHighResolution1_1(item);
                                            } else {
                                                setHighResolution16_9(item);
                                            }
                                        }
                                    }
                                } else {
                                    for (int i14 = 0; i14 < subNode2.getNNodes(); i14++) {
                                        Node subNode18 = subNode2.getNode(i14);

                                        // Any name other than High, Middle, Low or Default leaves
                                        // -1, which matches no case, so the node is skipped.
                                        int state = -1;
                                        switch (subNode18.getName()) {
                                            case "High":
                                                state = 0;
                                                break;

                                            case "Middle":
                                                state = 1;
                                                break;

                                            case "Low":
                                                state = 2;
                                                break;

                                            case "Default":
                                                state = 3;
                                                break;
                                        }

                                        switch (state) {
                                            case 0:
                                                if (subNode18.getNNodes() > 0) {
                                                    for (int i15 = 0; i15 < subNode18.getNNodes(); i15++) {
                                                        DSCResolution item = new DSCResolution();
                                                        Node subNode19 = subNode18.getNode(i15);
                                                        String[] elements = subNode19.getValue().split("x");
                                                        int w = Integer.parseInt(elements[0]);
                                                        int h = Integer.parseInt(elements[1]);
                                                        item.setWidth(w);
                                                        item.setHeight(h);

                                                        // The same positional mapping as on smr210: 0 is
                                                        // dual, 1 is 1:1, 2 is 16:9, and later entries are
                                                        // ignored.
                                                        if (i15 == 0) {
                                                            setDualHighResolution(item);
                                                        } else if (i15 == 1) {
                                                            setHighResolution1_1(item);
                                                        } else if (i15 == 2) {
                                                            setHighResolution16_9(item);
                                                        }
                                                    }
                                                }

                                                break;

                                            case 1:
                                                if (subNode18.getNNodes() > 0) {
                                                    for (int i15 = 0; i15 < subNode18.getNNodes(); i15++) {
                                                        DSCResolution item = new DSCResolution();
                                                        Node subNode19 = subNode18.getNode(i15);
                                                        String[] elements = subNode19.getValue().split("x");
                                                        int w = Integer.parseInt(elements[0]);
                                                        int h = Integer.parseInt(elements[1]);
                                                        item.setWidth(w);
                                                        item.setHeight(h);

                                                        if (i15 == 0) {
                                                            setDualMiddleResolution(item);
                                                        } else if (i15 == 1) {
                                                            setMiddleResolution1_1(item);
                                                        } else if (i15 == 2) {
                                                            setMiddleResolution16_9(item);
                                                        }
                                                    }
                                                }

                                                break;
                                            case 2:
                                                if (subNode18.getNNodes() > 0) {
                                                    for (int i15 = 0; i15 < subNode18.getNNodes(); i15++) {
                                                        DSCResolution item = new DSCResolution();
                                                        Node subNode20 = subNode18.getNode(i15);
                                                        String[] elements = subNode20.getValue().split("x");
                                                        int w = Integer.parseInt(elements[0]);
                                                        int h = Integer.parseInt(elements[1]);
                                                        item.setWidth(w);
                                                        item.setHeight(h);

                                                        if (i15 == 0) {
                                                            setDualLowResolution(item);
                                                        } else if (i15 == 1) {
                                                            setLowResolution1_1(item);
                                                        } else if (i15 == 2) {
                                                            setLowResolution16_9(item);
                                                        }
                                                    }
                                                }

                                                break;
                                            case 3:
                                                DSCResolution item = new DSCResolution();
                                                String[] elements = subNode18.getValue().split("x");
                                                int w = Integer.parseInt(elements[0]);
                                                int h = Integer.parseInt(elements[1]);
                                                item.setWidth(w);
                                                item.setHeight(h);

                                                // Sorted by aspect ratio in the same way as the
                                                // smr210 Default. The result always goes to a High
                                                // slot, never to Middle or Low.
                                                if (item.getWidth() == (item.getHeight() * 2)) {
                                                    setDualHighResolution(item);
                                                } else if (item.getWidth() == item.getHeight()) {
                                                    setHighResolution1_1(item);
                                                } else {
                                                    setHighResolution16_9(item);
                                                }
                                                break;
                                        }
                                    }
                                }

                                break;
                            case "AVAILSHOTS":
                                // An empty value or "NA" keeps the previous shot count.
                                if (!subNode2.getValue().equals("") && !subNode2.getValue().equals("NA")) {
                                    setAvailShots(subNode2.getValue());
                                }
                                break;
                            case "RemainRecTime":
                                // An empty value or "NA" keeps the previous remaining time.
                                if (!subNode2.getValue().equals("") && !subNode2.getValue().equals("NA")) {
                                    setRemainRecTimeValue( subNode2.getValue() );
                                }
                                break;

                            case "RecordingTimeValue":
                                for (int i11 = 0; i11 < subNode2.getNNodes(); i11++) {
                                    Node subNode15 = subNode2.getNode(i11);
                                    switch (subNode15.getName()) {
                                        case "Supports":
                                            if (subNode15.getNNodes() > 0) {
                                                // Cleared only when Supports has children, like the
                                                // other Supports lists.
                                                getRecordingTimeValueItems().clear();
                                                for (int i12 = 0; i12 < subNode15.getNNodes(); i12++) {
                                                    Node subNode16 = subNode15.getNode( i12 );
                                                    getRecordingTimeValueItems().add( subNode16.getValue() );
                                                }
                                            }
                                            break;

                                        case "Disable":
                                            // Unlike Supports, Disable is cleared unconditionally,
                                            // so an empty Disable node empties the disabled list.
                                            getRecordingTimeValueDisableItems().clear();
                                            for (int i12 = 0; i12 < subNode15.getNNodes(); i12++) {
                                                Node subNode16 = subNode15.getNode( i12 );
                                                getRecordingTimeValueDisableItems().add( subNode16.getValue() );
                                            }
                                            break;

                                        case "Default":
                                            // An empty value or "NA" leaves both the text value
                                            // and the value in seconds unchanged.
                                            if (!subNode15.getValue().equals("NA") && !subNode15.getValue().equals("")) {
                                                setRecordingTimeValue(subNode15.getValue());

                                                // The upper-cased copy is used only to test for the
                                                // unit. The number is taken from the original value
                                                // once the lowercase "min" is removed, for example
                                                // "5min" gives 5 * 60 = 300 seconds.
                                                final String checkValue = subNode15.getValue().toUpperCase(Locale.ENGLISH);
                                                if( checkValue.contains( "MIN" )) {
                                                    final String replacedString = subNode15.getValue().replaceAll( "min", "");
                                                    int mTime = Integer.parseInt( replacedString ) * 60;

                                                    Trace.d(TAG, "==> A : Set Looping Video Time : mTime : " + mTime);
                                                    setRecordingTimeValueSec( mTime );
                                                } else {
                                                    // A value without a minute unit is stored as -1
                                                    // seconds.
                                                    setRecordingTimeValueSec(-1);
                                                }
                                            }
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


    /**
     * Posts the log-dump action with _id as OperationValue and reports progress through events
     * 140, 500 and 141.
     */
    private void performLogDumpOperation( String _id ) {
        X_LogDumpOperationAct.setArgumentValue("OperationValue", _id );

        Boolean isLogUpload = true;
        // Event 140 is sent before the post, and postControlAction is awaited on this same call.
        sendEvent(140, isLogUpload);

        boolean result = X_LogDumpOperationAct.postControlAction();
        // The status is read after the post. Code 500 adds event 500, and the method still goes on
        // to send 141.
        if (X_LogDumpOperationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop."  );

            sendEvent(500, isLogUpload);
        }

        Trace.d( Trace.Tag.LOG_UPLOAD, "result: " + result );
        // Event 141 always follows, carrying the post result, whether the post succeeded or not.
        sendEvent(141, result );
    }

    /**
     * Rebuilds the view-type list in this fixed order. Clearing first keeps repeated calls from
     * adding duplicates.
     */
    private void setViewTypeValues() {
        getViewTypeValueItems().clear();
        getViewTypeValueItems().add("Dual");
        getViewTypeValueItems().add("Panoramic");
        getViewTypeValueItems().add("VR");
        getViewTypeValueItems().add("Round");
        getViewTypeValueItems().add("Stretched");
    }


}
