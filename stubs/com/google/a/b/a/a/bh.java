// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** Video; values are filled from the server's answer. */
public class bh {
    private bi statistics;
    private bn liveStreamingDetails;

    public bi d() {
        return statistics;
    }

    public bn a() {
        return liveStreamingDetails;
    }
}
