// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** CdnSettings; values are filled from the server's answer. */
public class b {
    private String frameRate;
    private String resolution;
    private String ingestionType;
    private u ingestionInfo;

    public String a() {
        return frameRate;
    }

    public b a(String frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public String e() {
        return resolution;
    }

    public b c(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public b b(String ingestionType) {
        this.ingestionType = ingestionType;
        return this;
    }

    public u d() {
        return ingestionInfo;
    }
}
