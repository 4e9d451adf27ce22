// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device dev);

    void deviceRemoved(Device dev);
}
