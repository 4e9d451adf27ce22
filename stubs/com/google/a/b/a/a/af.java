// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveChatMessageAuthorDetails; values are filled from the server's answer. */
public class af {
    private String channelId;
    private String channelUrl;
    private String displayName;
    private String profileImageUrl;
    private Boolean isChatOwner;
    private Boolean isChatModerator;

    public String a() {
        return channelId;
    }

    public String d() {
        return channelUrl;
    }

    public String e() {
        return displayName;
    }

    public String j() {
        return profileImageUrl;
    }

    public Boolean h() {
        return isChatOwner;
    }

    public Boolean f() {
        return isChatModerator;
    }
}
