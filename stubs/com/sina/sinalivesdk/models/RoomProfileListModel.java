// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.models;

import java.util.ArrayList;
import java.util.List;

public class RoomProfileListModel {
    private List<RoomProfileModel> rooms = new ArrayList<>();

    public List<RoomProfileModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomProfileModel> rooms) {
        this.rooms = rooms;
    }
}
