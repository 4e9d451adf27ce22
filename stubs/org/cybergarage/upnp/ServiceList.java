// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ServiceList extends ArrayList<Service> {
    public Service getService(int n) {
        return get(n);
    }
}
