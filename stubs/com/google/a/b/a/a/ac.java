// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveBroadcastSnippet; values are filled from the server's answer. */
public class ac {
    private String title;
    private String description;
    private com.google.a.a.g.m scheduledStartTime;
    private String liveChatId;

    public String f() {
        return title;
    }

    public ac b(String title) {
        this.title = title;
        return this;
    }

    public String a() {
        return description;
    }

    public ac a(String description) {
        this.description = description;
        return this;
    }

    public com.google.a.a.g.m e() {
        return scheduledStartTime;
    }

    public ac a(com.google.a.a.g.m scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
        return this;
    }

    public String d() {
        return liveChatId;
    }
}
