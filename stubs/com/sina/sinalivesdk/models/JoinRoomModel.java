// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.models;

public class JoinRoomModel {
    private RoomProfileModel room_info;

    public RoomProfileModel getRoom_info() {
        return room_info;
    }

    public void setRoom_info(RoomProfileModel room_info) {
        this.room_info = room_info;
    }
}
