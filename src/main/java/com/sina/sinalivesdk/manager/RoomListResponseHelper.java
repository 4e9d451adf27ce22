/*
 * Parses a room-list response body into an ArrayList of RoomProfileModel through the JSON utility,
 * and passes null to the base constructor where the manager's helpers pass a callback.
 */
package com.sina.sinalivesdk.manager;

import com.sina.sinalivesdk.json.WBIMLiveJsonUtil;
import com.sina.sinalivesdk.models.RoomProfileModel;
import com.sina.sinalivesdk.refactor.post.ResponseHelper;

import java.util.ArrayList;

class RoomListResponseHelper extends ResponseHelper<ArrayList<RoomProfileModel>> {
    protected RoomListResponseHelper() {
        super(null);
    }

    @Override
    public ArrayList<RoomProfileModel> getRequestResult(String body) {
        return WBIMLiveJsonUtil.ChatRoomAction.parseRoomList(body);
    }
}
