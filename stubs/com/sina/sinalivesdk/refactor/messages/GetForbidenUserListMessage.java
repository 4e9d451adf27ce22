// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

import com.sina.sinalivesdk.WBIMLiveClient;
import com.sina.sinalivesdk.request.FetchRoomForbiddenListRequest;

public class GetForbidenUserListMessage extends PostMessage {
    public GetForbidenUserListMessage(WBIMLiveClient client, FetchRoomForbiddenListRequest request) {
        super(client, "forbidden_user_list", request);
    }
}
