/*
 * Serializable message record holding text content, optional styling, a gift, the sender, location
 * strings, timing and id fields, and extra string payloads, all read and written through plain
 * accessors with no validation. PushMessageModel embeds one as msg, and its toJsonStr reads the
 * room id, mid, content, msg_extension, msg_behavior and the sender's profile from it. Nothing
 * ties related fields together, so callers set each one explicitly.
 */
package com.sina.sinalivesdk.models;

import java.io.Serializable;

public class MessageModel implements Serializable {

    /**
     * 普通IM消息
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * 弹幕
     */
    public static final int TYPE_DANMU = 1;

    /**
     * Fixed serialization identifier; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 9987656L;

    private String content;

    private ContentCssModel content_css;

    private String extraData;

    /**
     * When non-null, gift and sender are written with the message by Java serialization, so their
     * classes must implement Serializable or writeObject throws NotSerializableException.
     */
    private GiftModel gift;

    private int id;

    /**
     * lat and lon are kept as Strings, not numbers, so any parsing is left to callers.
     */
    private String lat;

    private long localTime;

    private String lon;

    /**
     * mid is a long while id is an int; they are separate fields and setting one does not change
     * the other.
     */
    private long mid;

    private int mimeType;

    private int msg_behavior;

    private String msg_extension;

    private long offset;

    private boolean outgoing;

    /**
     * Set explicitly to 0, the same as Java's int default, so a new message starts with this
     * status at 0.
     */
    private int praise_status = 0; //点赞状态

    private String roomId;

    private UserModel sender;

    /**
     * sender_id is independent of sender: setSender does not update it, so code that sets one must
     * also set the other to keep them consistent.
     */
    private long sender_id;

    private int state;

    public String getContent() {
        return content;
    }

    public ContentCssModel getContent_css() {
        return content_css;
    }

    public String getExtraData() {
        return extraData;
    }

    public GiftModel getGift() {
        return gift;
    }

    public int getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public long getLocalTime() {
        return localTime;
    }

    public String getLon() {
        return lon;
    }

    public long getMid() {
        return mid;
    }

    public int getMimeType() {
        return mimeType;
    }

    public int getMsg_behavior() {
        return msg_behavior;
    }

    public String getMsg_extension() {
        return msg_extension;
    }

    public long getOffset() {
        return offset;
    }

    public int getPraise_status() {
        return praise_status;
    }

    public String getRoomId() {
        return roomId;
    }

    public UserModel getSender() {
        return sender;
    }

    public long getSender_id() {
        return sender_id;
    }

    public int getState() {
        return state;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_css(ContentCssModel content_css) {
        this.content_css = content_css;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setGift(GiftModel gift) {
        this.gift = gift;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public void setMsg_behavior(int msg_behavior) {
        this.msg_behavior = msg_behavior;
    }

    public void setMsg_extension(String msg_extension) {
        this.msg_extension = msg_extension;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public void setPraise_status(int praise_status) {
        this.praise_status = praise_status;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSender(UserModel sender) {
        this.sender = sender;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public void setState(int state) {
        this.state = state;
    }

}
