// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveChatMessageListResponse; values are filled from the server's answer. */
public class aj {
    private String nextPageToken;
    private bd pageInfo;
    private Long pollingIntervalMillis;
    private java.util.List<ag> items = new java.util.ArrayList<>();

    public String d() {
        return nextPageToken;
    }

    public bd e() {
        return pageInfo;
    }

    public Long f() {
        return pollingIntervalMillis;
    }

    public java.util.List<ag> a() {
        return items;
    }
}
