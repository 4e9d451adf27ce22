package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.AnchorLiveListModel;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

/**
 * Built with a null callback, this parses an anchor live list from the body.
 */
class ChatRoomManager$14 extends ResponseHelper<AnchorLiveListModel> {
    protected ChatRoomManager$14() {
        super(null);
    }

    @Override
    public AnchorLiveListModel getRequestResult(String str) {
        return WBIMLiveJsonUtil.ChatRoomAction.praseLiveList(str);
    }
}
