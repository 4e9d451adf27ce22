// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp.ssdp;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** One SSDP datagram (NOTIFY, M-SEARCH or a search response); missing headers read as "". */
public class SSDPPacket {
    private final String mFirstLine;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final InetAddress mRemoteAddress;
    private final int mRemotePort;

    public SSDPPacket(byte[] data, int length, InetAddress remoteAddress, int remotePort) {
        String text = new String(data, 0, length, StandardCharsets.UTF_8);
        String[] lines = text.split("\r?\n");
        mFirstLine = lines.length > 0 ? lines[0].trim() : "";
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                mHeaders.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.US), lines[i].substring(colon + 1).trim());
            }
        }
        mRemoteAddress = remoteAddress;
        mRemotePort = remotePort;
    }

    public String getHeader(String name) {
        String v = mHeaders.get(name.toUpperCase(Locale.US));
        return v == null ? "" : v;
    }

    public String getNT() {
        return getHeader("NT");
    }

    public String getNTS() {
        return getHeader("NTS");
    }

    public String getST() {
        return getHeader("ST");
    }

    public String getUSN() {
        return getHeader("USN");
    }

    public String getLocation() {
        return getHeader("LOCATION");
    }

    /** The device's UDN: the USN up to "::". */
    public String getUDN() {
        String usn = getUSN();
        int sep = usn.indexOf("::");
        return sep < 0 ? usn : usn.substring(0, sep);
    }

    public boolean isNotify() {
        return mFirstLine.toUpperCase(Locale.US).startsWith("NOTIFY");
    }

    public boolean isSearchRequest() {
        return mFirstLine.toUpperCase(Locale.US).startsWith("M-SEARCH");
    }

    public boolean isAlive() {
        return "ssdp:alive".equalsIgnoreCase(getNTS());
    }

    public boolean isByeBye() {
        return "ssdp:byebye".equalsIgnoreCase(getNTS());
    }

    public InetAddress getRemoteAddress() {
        return mRemoteAddress;
    }

    public int getRemotePort() {
        return mRemotePort;
    }

    @Override
    public String toString() {
        return mFirstLine + " " + mHeaders;
    }
}
