// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveStreamSnippet. */
public class az {
    private String title;

    public az a(String title) {
        this.title = title;
        return this;
    }
}
