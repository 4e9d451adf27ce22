// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.CreateRoomRequest;

public class CreateChatRoomMessage extends PostMessage {
    public CreateChatRoomMessage(WBIMLiveClient client, CreateRoomRequest request) {
        super(client, "create_room", request);
    }
}
