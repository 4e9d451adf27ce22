// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.JoinRoomRequest;

public class JoinRoomMessage extends PostMessage {
    public JoinRoomMessage(WBIMLiveClient client, JoinRoomRequest request) {
        super(client, "join_room", request);
    }
}
