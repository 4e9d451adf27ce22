// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.ModifyRoomRequest;

public class ModifyRoomMessage extends PostMessage {
    public ModifyRoomMessage(WBIMLiveClient client, ModifyRoomRequest request) {
        super(client, "modify_room", request);
    }
}
