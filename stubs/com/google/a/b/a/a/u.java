// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** IngestionInfo; values are filled from the server's answer. */
public class u {
    private String ingestionAddress;
    private String streamName;

    public String a() {
        return ingestionAddress;
    }

    public String d() {
        return streamName;
    }
}
