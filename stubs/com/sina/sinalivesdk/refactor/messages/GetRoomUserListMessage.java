// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.FetchRoomUserListRequest;

public class GetRoomUserListMessage extends PostMessage {
    public GetRoomUserListMessage(WBIMLiveClient client, FetchRoomUserListRequest request) {
        super(client, "room_user_list", request);
    }
}
