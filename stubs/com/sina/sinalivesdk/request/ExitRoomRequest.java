// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.request;

public class ExitRoomRequest {
    private String room_id;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
