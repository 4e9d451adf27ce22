// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp.xml;

import org.cybergarage.upnp.control.ControlResponse;

/** Kept as the user data of an action's description node: the action's last control response. */
public class ActionData {
    private ControlResponse mControlResponse;

    public ControlResponse getControlResponse() {
        return mControlResponse;
    }

    public void setControlResponse(ControlResponse response) {
        mControlResponse = response;
    }
}
