// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveChatMessage; values are filled from the server's answer. */
public class ag {
    private String id;
    private ah snippet;
    private af authorDetails;
    private String json;

    public String d() {
        return id;
    }

    public ah e() {
        return snippet;
    }

    public af a() {
        return authorDetails;
    }

    public String g() {
        return json;
    }
}
