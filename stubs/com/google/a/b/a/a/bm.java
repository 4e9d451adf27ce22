// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** VideoListResponse; values are filled from the server's answer. */
public class bm {
    private java.util.List<bh> items = new java.util.ArrayList<>();

    public java.util.List<bh> a() {
        return items;
    }
}
