// Stand-in for the CyberLink UPnP library as modified for this app (not served; a small working replacement over sockets/HTTP).
package org.cybergarage.upnp;

public class Argument {
    public static final String IN = "in";
    public static final String OUT = "out";

    private final String mName;
    private final String mDirection;
    private String mValue = "";

    public Argument(String name, String direction) {
        mName = name;
        mDirection = direction;
    }

    public String getName() {
        return mName;
    }

    public boolean isInDirection() {
        return IN.equalsIgnoreCase(mDirection);
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value == null ? "" : value;
    }
}
