// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.interfaces;

import com.sina.sinalivesdk.models.PushMessageModel;

public interface WBIMLiveListener {
    /** Returns true when the message was consumed. */
    boolean onNewMessage(int msgType, PushMessageModel msgContent, String requestId);
}
