/*
 * Serializable description of a room: text fields, a picture URL, type and status codes, several
 * long values, an owner UserModel, a CounterModel and a nested RoomSettingModel, all exposed
 * through plain accessors. PushMessageModel.toJsonStr copies room_id, name, introduction,
 * notification, pic_url, type, status, update_time, created_at and the setting's allow_comment
 * from it. It does not copy counters, end_time, owner_info, room_sys_id or start_time.
 */
package com.sina.sinalivesdk.models;

import java.io.Serializable;

public class RoomProfileModel implements Serializable {

    /**
     * Fixed serialization identifier; changing it makes previously serialized rooms unreadable by
     * ObjectInputStream.
     */
    private static final long serialVersionUID = 1L;

    /**
     * counters, owner_info and setting are written with the room by Java serialization when
     * non-null, so their classes must be serializable for writeObject to succeed; RoomSettingModel
     * is.
     */
    private CounterModel counters;

    private long created_at;

    private long end_time;

    private String introduction;

    private String name;

    private String notification;

    private UserModel owner_info;

    private String pic_url;

    /**
     * room_id is a String, while room_sys_id and JoinChatRoomRsbModel.room_id are longs; nothing
     * here converts or links them.
     */
    private String room_id;

    private long room_sys_id;

    /**
     * May be null; toJsonStr then writes an empty setting object rather than skipping the key.
     */
    private RoomSettingModel setting;

    private long start_time;

    private int status;

    private int type;

    private long update_time;

    public CounterModel getCounters() {
        return counters;
    }

    public long getCreated_at() {
        return created_at;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getNotification() {
        return notification;
    }

    public UserModel getOwner_info() {
        return owner_info;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    public long getRoom_sys_id() {
        return room_sys_id;
    }

    public RoomSettingModel getSetting() {
        return setting;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setCounters(CounterModel counters) {
        this.counters = counters;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setOwner_info(UserModel owner_info) {
        this.owner_info = owner_info;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setRoom_sys_id(long room_sys_id) {
        this.room_sys_id = room_sys_id;
    }

    public void setSetting(RoomSettingModel setting) {
        this.setting = setting;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
