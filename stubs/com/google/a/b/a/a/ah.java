// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveChatMessageSnippet; values are filled from the server's answer. */
public class ah {
    private Boolean hasDisplayContent;
    private String type;
    private com.google.a.a.g.m publishedAt;
    private String authorChannelId;
    private String liveChatId;
    private ai textMessageDetails;
    private String displayMessage;

    public Boolean e() {
        return hasDisplayContent;
    }

    public String k() {
        return type;
    }

    public com.google.a.a.g.m h() {
        return publishedAt;
    }

    public String a() {
        return authorChannelId;
    }

    public String f() {
        return liveChatId;
    }

    public ai j() {
        return textMessageDetails;
    }

    public String d() {
        return displayMessage;
    }
}
