// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveStreamStatus; values are filled from the server's answer. */
public class ba {
    private String streamStatus;

    public String a() {
        return streamStatus;
    }
}
