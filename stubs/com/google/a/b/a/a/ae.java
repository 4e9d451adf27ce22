// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveBroadcastStatus; values are filled from the server's answer. */
public class ae {
    private String privacyStatus;
    private String lifeCycleStatus;

    public String d() {
        return privacyStatus;
    }

    public ae a(String privacyStatus) {
        this.privacyStatus = privacyStatus;
        return this;
    }

    public String a() {
        return lifeCycleStatus;
    }
}
