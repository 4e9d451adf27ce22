// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.ExitRoomRequest;

public class ExitRoomMessage extends PostMessage {
    public ExitRoomMessage(WBIMLiveClient client, ExitRoomRequest request) {
        super(client, "exit_room", request);
    }
}
