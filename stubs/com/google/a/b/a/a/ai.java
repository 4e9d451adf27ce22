// Stand-in for the YouTube Data API model classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.b.a.a;

/** LiveChatTextMessageDetails; values are filled from the server's answer. */
public class ai {
    private String messageText;

    public String a() {
        return messageText;
    }
}
