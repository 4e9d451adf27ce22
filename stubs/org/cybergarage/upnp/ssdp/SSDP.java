// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp.ssdp;

/**
 * Where SSDP goes: the standard multicast group unless the system property
 * "org.cybergarage.ssdp.address" or setSSDPAddress names another address (e.g. a loopback
 * stand-in); the port is set by the caller.
 */
public final class SSDP {
    public static final String ADDRESS_PROPERTY = "org.cybergarage.ssdp.address";
    public static final String DEFAULT_ADDRESS = "239.255.255.250";
    public static final int DEFAULT_PORT = 1900;

    private static volatile int sPort = DEFAULT_PORT;
    private static volatile String sAddress;

    private SSDP() {
    }

    public static void setSSDPPort(int port) {
        sPort = port;
    }

    public static int getSSDPPort() {
        return sPort;
    }

    public static void setSSDPAddress(String address) {
        sAddress = address;
    }

    public static String getSSDPAddress() {
        String address = sAddress;
        if (address == null) {
            address = System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
        }
        return address;
    }
}
