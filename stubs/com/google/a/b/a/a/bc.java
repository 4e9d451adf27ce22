// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** MonitorStreamInfo. */
public class bc {
    private Boolean enableMonitorStream;

    public bc a(Boolean enableMonitorStream) {
        this.enableMonitorStream = enableMonitorStream;
        return this;
    }
}
