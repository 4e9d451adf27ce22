// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp;

import org.cybergarage.xml.Node;

import java.net.MalformedURLException;
import java.net.URL;

/** A device from its description document: type, name, UDN, services and embedded devices. */
public class Device {
    private final Node mNode;
    private final URL mLocation;
    private final URL mBaseURL;
    private final String mUserAgent;
    private final ServiceList mServices = new ServiceList();
    private final DeviceList mDevices = new DeviceList();

    Device(Node deviceNode, URL location, URL baseURL, String userAgent) {
        mNode = deviceNode;
        mLocation = location;
        mBaseURL = baseURL;
        mUserAgent = userAgent;
        Node devices = deviceNode.getNode("deviceList");
        for (int i = 0; devices != null && i < devices.getNNodes(); i++) {
            if ("device".equals(devices.getNode(i).getLocalName())) {
                mDevices.add(new Device(devices.getNode(i), location, baseURL, userAgent));
            }
        }
    }

    void addService(Service service) {
        mServices.add(service);
    }

    public Node getDeviceNode() {
        return mNode;
    }

    public String getDeviceType() {
        return mNode.getNodeValue("deviceType");
    }

    public String getFriendlyName() {
        return mNode.getNodeValue("friendlyName");
    }

    public String getUDN() {
        return mNode.getNodeValue("UDN");
    }

    public String getLocation() {
        return mLocation.toString();
    }

    public ServiceList getServiceList() {
        return mServices;
    }

    public DeviceList getDeviceList() {
        return mDevices;
    }

    /** This device or an embedded one with the given UDN. */
    public boolean hasUDN(String udn) {
        if (getUDN().equalsIgnoreCase(udn)) {
            return true;
        }
        for (Device d : mDevices) {
            if (d.hasUDN(udn)) {
                return true;
            }
        }
        return false;
    }

    String getUserAgent() {
        return mUserAgent;
    }

    URL resolve(String relative) {
        if (relative == null || relative.trim().isEmpty()) {
            return null;
        }
        try {
            return new URL(mBaseURL, relative.trim());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getFriendlyName() + " (" + getDeviceType() + ", " + getUDN() + ")";
    }
}
