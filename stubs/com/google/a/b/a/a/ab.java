// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveBroadcastListResponse; values are filled from the server's answer. */
public class ab {
    private java.util.List<z> items = new java.util.ArrayList<>();

    public java.util.List<z> a() {
        return items;
    }
}
