// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp;

import org.cybergarage.xml.Node;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** A service of a device, with the actions of its SCPD and its event subscription (SID). */
public class Service {
    private final Device mDevice;
    private final Node mNode;
    private final List<Action> mActions = new ArrayList<>();
    private String mSID = "";
    private long mTimeoutSeconds;

    Service(Device device, Node serviceNode) {
        mDevice = device;
        mNode = serviceNode;
    }

    /** Reads the actions of an SCPD document. */
    void setSCPD(Node scpd) {
        mActions.clear();
        Node list = scpd.getNode("actionList");
        for (int i = 0; list != null && i < list.getNNodes(); i++) {
            if ("action".equals(list.getNode(i).getLocalName())) {
                mActions.add(new Action(this, list.getNode(i)));
            }
        }
    }

    public Device getDevice() {
        return mDevice;
    }

    public String getServiceType() {
        return mNode.getNodeValue("serviceType");
    }

    public String getServiceID() {
        return mNode.getNodeValue("serviceId");
    }

    public URL getSCPDURL() {
        return mDevice.resolve(mNode.getNodeValue("SCPDURL"));
    }

    public URL getControlURL() {
        return mDevice.resolve(mNode.getNodeValue("controlURL"));
    }

    public URL getEventSubURL() {
        return mDevice.resolve(mNode.getNodeValue("eventSubURL"));
    }

    public List<Action> getActionList() {
        return mActions;
    }

    /** The named action, or null when the service has none by that name. */
    public Action getAction(String name) {
        for (Action a : mActions) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public synchronized String getSID() {
        return mSID;
    }

    public synchronized boolean isSubscribed() {
        return !mSID.isEmpty();
    }

    public synchronized long getTimeout() {
        return mTimeoutSeconds;
    }

    synchronized void setSubscription(String sid, long timeoutSeconds) {
        mSID = sid == null ? "" : sid;
        mTimeoutSeconds = timeoutSeconds;
    }

    @Override
    public String toString() {
        return getServiceType();
    }
}
