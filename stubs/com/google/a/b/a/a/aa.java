// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveBroadcastContentDetails; values are filled from the server's answer. */
public class aa {
    private bc monitorStream;
    private String projection;
    private Boolean enableLowLatency;
    private String latencyPreference;
    private Boolean enableDvr;
    private String boundStreamId;

    public aa a(bc monitorStream) {
        this.monitorStream = monitorStream;
        return this;
    }

    public String f() {
        return projection;
    }

    public aa b(String projection) {
        this.projection = projection;
        return this;
    }

    public Boolean d() {
        return enableLowLatency;
    }

    public aa b(Boolean enableLowLatency) {
        this.enableLowLatency = enableLowLatency;
        return this;
    }

    public String e() {
        return latencyPreference;
    }

    public aa a(String latencyPreference) {
        this.latencyPreference = latencyPreference;
        return this;
    }

    public aa a(Boolean enableDvr) {
        this.enableDvr = enableDvr;
        return this;
    }

    public String a() {
        return boundStreamId;
    }
}
