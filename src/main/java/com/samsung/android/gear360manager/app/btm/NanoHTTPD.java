package com.samsung.android.gear360manager.app.btm;

/** The app's name for the served NanoHTTPD 2.1 server (fi.iki.elonen), which WebServer extends. */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {
    public NanoHTTPD(int port) {
        super(port);
    }

    public NanoHTTPD(String hostname, int port) {
        super(hostname, port);
    }
}
