/*
 * Turns a response body into an AnchorLiveListModel through the JSON utility's live-list parser,
 * passing null to the base constructor where other helpers pass a callback.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.AnchorLiveListModel;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

class AnchorLiveListResponseHelper extends ResponseHelper<AnchorLiveListModel> {
    protected AnchorLiveListResponseHelper() {
        super(null);
    }

    @Override
    public AnchorLiveListModel getRequestResult(String body) {
        return WBIMLiveJsonUtil.ChatRoomAction.praseLiveList(body);
    }
}
