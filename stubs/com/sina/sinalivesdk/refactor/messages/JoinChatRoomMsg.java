// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.JoinChatRoomRequest;

public class JoinChatRoomMsg extends PostMessage {
    public JoinChatRoomMsg(WBIMLiveClient client, JoinChatRoomRequest request) {
        super(client, "join_chat_room", request);
    }
}
