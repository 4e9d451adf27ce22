// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveStreamListResponse; values are filled from the server's answer. */
public class ay {
    private java.util.List<au> items = new java.util.ArrayList<>();

    public java.util.List<au> a() {
        return items;
    }
}
