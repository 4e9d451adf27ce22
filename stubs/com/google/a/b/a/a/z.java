// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveBroadcast; values are filled from the server's answer. */
public class z {
    private String kind;
    private ac snippet;
    private ae status;
    private aa contentDetails;
    private String id;

    public z a(String kind) {
        this.kind = kind;
        return this;
    }

    public ac e() {
        return snippet;
    }

    public z a(ac snippet) {
        this.snippet = snippet;
        return this;
    }

    public ae f() {
        return status;
    }

    public z a(ae status) {
        this.status = status;
        return this;
    }

    public aa a() {
        return contentDetails;
    }

    public z a(aa contentDetails) {
        this.contentDetails = contentDetails;
        return this;
    }

    public String d() {
        return id;
    }
}
