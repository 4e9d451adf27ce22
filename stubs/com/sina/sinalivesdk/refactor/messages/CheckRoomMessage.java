// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.CheckRoomRequest;

public class CheckRoomMessage extends PostMessage {
    public CheckRoomMessage(WBIMLiveClient client, CheckRoomRequest request) {
        super(client, "check_room", request);
    }
}
