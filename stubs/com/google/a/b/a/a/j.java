// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** ChannelListResponse; values are filled from the server's answer. */
public class j {
    private java.util.List<c> items = new java.util.ArrayList<>();

    public java.util.List<c> a() {
        return items;
    }
}
