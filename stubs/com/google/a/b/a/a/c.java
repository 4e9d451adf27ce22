// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** Channel; values are filled from the server's answer. */
public class c {
    private d snippet;

    public d a() {
        return snippet;
    }
}
