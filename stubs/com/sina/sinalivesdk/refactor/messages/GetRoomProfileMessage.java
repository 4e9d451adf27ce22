// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.GetRoomProfileRequest;

public class GetRoomProfileMessage extends PostMessage {
    public GetRoomProfileMessage(WBIMLiveClient client, GetRoomProfileRequest request) {
        super(client, "room_profile", request);
    }
}
