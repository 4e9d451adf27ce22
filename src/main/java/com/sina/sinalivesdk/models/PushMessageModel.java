/*
 * Serializable envelope for a pushed event that combines an embedded MessageModel, a
 * RoomProfileModel, several UserModel references and counters, all settable field by field.
 * toJsonStr flattens part of this state into a JSON string: sender details from msg, a room_info
 * object, and top-level counters and message fields. It writes only a subset of the fields;
 * admin_info, biz_type, gift_info, needack, owner_info, praise_interval, praise_num, rawData,
 * shut_info and sys_msg_type never appear in its output.
 */
package com.sina.sinalivesdk.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageModel implements Serializable{

    /**
     * Fixed serialization identifier; keep it unchanged so earlier serialized pushes can still be
     * read.
     */
    private static final long serialVersionUID = 4012217431245280896L;

    private UserModel admin_info;

    private int biz_type;

    private long create_at;

    private int exit_or_enter_room;

    private GiftModel gift_info;

    private long inc_praises;

    private int live_status;

    private MessageModel msg;

    private int msg_type;

    private boolean needack;

    private UserModel owner_info;

    private int praise_interval;

    private int praise_num;

    private int praises_count;

    /**
     * Only stored and returned. toJsonStr does not use it, so its content is not reproduced in the
     * JSON output.
     */
    private String rawData;

    private RoomProfileModel room_info;

    private ShutInfoModel shut_info;

    private int sys_msg_type;

    public UserModel getAdmin_info() {
        return admin_info;
    }

    public int getBiz_type() {
        return biz_type;
    }

    public long getCreate_at() {
        return create_at;
    }

    public int getExit_or_enter_room() {
        return exit_or_enter_room;
    }

    public GiftModel getGift_info() {
        return gift_info;
    }

    public long getInc_praises() {
        return inc_praises;
    }

    public int getLive_status() {
        return live_status;
    }

    public MessageModel getMsg() {
        return msg;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public UserModel getOwner_info() {
        return owner_info;
    }

    public int getPraise_interval() {
        return praise_interval;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public int getPraises_count() {
        return praises_count;
    }

    public String getRawData() {
        return rawData;
    }

    public RoomProfileModel getRoom_info() {
        return room_info;
    }

    public ShutInfoModel getShut_info() {
        return shut_info;
    }

    public int getSys_msg_type() {
        return sys_msg_type;
    }

    public boolean isNeedack() {
        return needack;
    }

    public void setAdmin_info(UserModel admin_info) {
        this.admin_info = admin_info;
    }

    public void setBiz_type(int biz_type) {
        this.biz_type = biz_type;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setExit_or_enter_room(int exit_or_enter_room) {
        this.exit_or_enter_room = exit_or_enter_room;
    }

    public void setGift_info(GiftModel gift_info) {
        this.gift_info = gift_info;
    }

    public void setInc_praises(long inc_praises) {
        this.inc_praises = inc_praises;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setMsg(MessageModel msg) {
        this.msg = msg;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setNeedack(boolean needack) {
        this.needack = needack;
    }

    public void setOwner_info(UserModel owner_info) {
        this.owner_info = owner_info;
    }

    public void setPraise_interval(int praise_interval) {
        this.praise_interval = praise_interval;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setPraises_count(int praises_count) {
        this.praises_count = praises_count;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setRoom_info(RoomProfileModel room_info) {
        this.room_info = room_info;
    }

    public void setShut_info(ShutInfoModel shut_info) {
        this.shut_info = shut_info;
    }

    public void setSys_msg_type(int sys_msg_type) {
        this.sys_msg_type = sys_msg_type;
    }

    /**
     * Builds the JSON in three independent try blocks, each catching its own JSONException. A
     * failure in one section is printed and the other sections are still added, so the method
     * returns a string rather than throwing. With msg and room_info both null, the result holds
     * only msg_type, praises_count, inc_praises, live_status, exit_or_enter_room and create_at,
     * which are all 0 on a fresh instance.
     */
    public String toJsonStr() {
        JSONObject objectPushModel = new JSONObject();
        // sender_info is added only when msg is set. If msg has no sender, it is still added, as
        // an empty object.
        if (msg != null) {
            JSONObject objectSenderInfo = new JSONObject();
            try {
                if (msg.getSender() != null) {
                    // Any value that is null leaves its key out, because JSONObject.put with null
                    // removes the mapping rather than storing a JSON null.
                    objectSenderInfo.put("uid", msg.getSender().getUid());
                    objectSenderInfo.put("nickname", msg.getSender().getNickname());
                    objectSenderInfo.put("followers_count", msg.getSender().getFollowers_count());
                    objectSenderInfo.put("avatar", msg.getSender().getAvatar());
                    objectSenderInfo.put("level", msg.getSender().getLevel());
                    objectSenderInfo.put("role", msg.getSender().getRole());
                    objectSenderInfo.put("join_time", msg.getSender().getJoin_time());
                    objectSenderInfo.put("shutted_until", msg.getSender().getShutted_until());
                    objectSenderInfo.put("isfollwed", msg.getSender().getIs_fllowed());
                    objectSenderInfo.put("is_vip", msg.getSender().getIs_vip());
                    objectSenderInfo.put("big_v", msg.getSender().getBig_v());
                }
                objectPushModel.put("sender_info", objectSenderInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // room_info is added only when set. Its room_id comes from RoomProfileModel, separate from
        // the top-level room_id taken from msg below.
        if (room_info != null) {
            JSONObject objectRoomInfo = new JSONObject();
            try {
                objectRoomInfo.put("room_id", room_info.getRoom_id());
                objectRoomInfo.put("name", room_info.getName());
                objectRoomInfo.put("introduction", room_info.getIntroduction());
                objectRoomInfo.put("notification", room_info.getNotification());
                objectRoomInfo.put("pic_url", room_info.getPic_url());
                objectRoomInfo.put("type", room_info.getType());
                objectRoomInfo.put("status", room_info.getStatus());
                objectRoomInfo.put("update_time", room_info.getUpdate_time());
                objectRoomInfo.put("created_at", room_info.getCreated_at());

                // setting is written even when the room has no RoomSettingModel, as an empty
                // object, so readers can expect the key inside room_info. Only allow_comment is
                // copied from it.
                JSONObject objectRoomInfoSetting = new JSONObject();
                if (room_info.getSetting() != null) {
                    objectRoomInfoSetting.put("allow_comment", room_info.getSetting().getAllow_comment());
                }
                objectRoomInfo.put("setting", objectRoomInfoSetting);

                // This put comes after the nested setting object, so room_info is added together
                // with it. If any put above throws, room_info is left out entirely, while
                // sender_info and the top-level fields remain.
                objectPushModel.put("room_info", objectRoomInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // room_id and the message fields come from msg and are skipped when it is null.
            // msg_type and the counters below are written in every case.
            if (msg != null) {
                objectPushModel.put("room_id", msg.getRoomId());
            }
            objectPushModel.put("msg_type", msg_type);
            if (msg != null) {
                objectPushModel.put("mid", msg.getMid());
                objectPushModel.put("content", msg.getContent());
                objectPushModel.put("extension", msg.getMsg_extension());
                objectPushModel.put("msg_behavior", msg.getMsg_behavior());
            }
            objectPushModel.put("praises_count", praises_count);
            objectPushModel.put("inc_praises", inc_praises);
            objectPushModel.put("live_status", live_status);
            objectPushModel.put("exit_or_enter_room", exit_or_enter_room);
            objectPushModel.put("create_at", create_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return objectPushModel.toString();
    }
}
