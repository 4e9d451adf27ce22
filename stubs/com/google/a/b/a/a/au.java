// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveStream; values are filled from the server's answer. */
public class au {
    private String kind;
    private az snippet;
    private b cdn;
    private String id;
    private ba status;

    public au a(String kind) {
        this.kind = kind;
        return this;
    }

    public au a(az snippet) {
        this.snippet = snippet;
        return this;
    }

    public b a() {
        return cdn;
    }

    public au a(b cdn) {
        this.cdn = cdn;
        return this;
    }

    public String d() {
        return id;
    }

    public ba e() {
        return status;
    }
}
