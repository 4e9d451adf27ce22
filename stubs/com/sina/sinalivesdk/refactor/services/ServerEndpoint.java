// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.services;

public final class ServerEndpoint {
    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_SSL = 2;

    private final String mHost;
    private final int mPort;
    private final int mType;

    public ServerEndpoint(String host, int port, int type) {
        mHost = host;
        mPort = port;
        mType = type;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public boolean isSsl() {
        return mType == TYPE_SSL;
    }

    @Override
    public String toString() {
        return mHost + ":" + mPort + (isSsl() ? " (ssl)" : "");
    }
}
