// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp;

/** Result of the last control call: the HTTP status, or the UPnP error code of a SOAP fault. */
public class UPnPStatus {
    public static final int OK = 200;
    public static final int NETWORK_ERROR = 500;

    private int mCode;
    private String mDescription;

    public UPnPStatus() {
        this(0, "");
    }

    public UPnPStatus(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    void set(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    @Override
    public String toString() {
        return mCode + " " + mDescription;
    }
}
