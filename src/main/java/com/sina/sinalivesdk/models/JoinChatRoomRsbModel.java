/*
 * Bundles a saved flag, an owner UserModel, a numeric room id and a member count behind plain
 * accessors, with no checks or defaults beyond Java's zero, false and null.
 */
package com.sina.sinalivesdk.models;

public class JoinChatRoomRsbModel {

    private boolean is_saved;

    private UserModel owner_info;

    /**
     * Stored as a long, whereas RoomProfileModel keeps room_id as a String, so matching the two
     * needs a conversion.
     */
    private long room_id;

    private int total_member_count;

    public UserModel getOwner_info() {
        return owner_info;
    }

    public long getRoom_id() {
        return room_id;
    }

    public int getTotal_member_count() {
        return total_member_count;
    }

    public boolean isIs_saved() {
        return is_saved;
    }

    public void setIs_saved(boolean is_saved) {
        this.is_saved = is_saved;
    }

    public void setOwner_info(UserModel owner_info) {
        this.owner_info = owner_info;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public void setTotal_member_count(int total_member_count) {
        this.total_member_count = total_member_count;
    }
}
