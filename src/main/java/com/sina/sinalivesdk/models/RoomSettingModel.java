/*
 * Serializable set of room options: int flags and limits plus four strings, each held in a plain
 * field with a getter and setter and no validation. A RoomProfileModel holds it as setting, and
 * PushMessageModel.toJsonStr reads only allow_comment from it, so the other values never reach
 * that JSON.
 */
package com.sina.sinalivesdk.models;

import java.io.Serializable;

public class RoomSettingModel implements Serializable {

    /**
     * Fixed serialization identifier; keep it unchanged so that serialized rooms carrying this
     * object still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The int options default to 0 on a new instance, and no setter limits their range, so any int
     * can be stored.
     */
    private int allow_comment;

    private int allow_interact;

    private int allow_praise;

    private int censor_policy;

    private int heartbeat_interval;

    private int max_onlines;

    private String pay_url;

    private String praise_url;

    private String share_link;

    private String share_text;

    public int getAllow_comment() {
        return allow_comment;
    }

    public int getAllow_interact() {
        return allow_interact;
    }

    public int getAllow_praise() {
        return allow_praise;
    }

    public int getCensor_policy() {
        return censor_policy;
    }

    public int getHeartbeat_interval() {
        return heartbeat_interval;
    }

    public int getMax_onlines() {
        return max_onlines;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getPraise_url() {
        return praise_url;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setAllow_comment(int allow_comment) {
        this.allow_comment = allow_comment;
    }

    public void setAllow_interact(int allow_interact) {
        this.allow_interact = allow_interact;
    }

    public void setAllow_praise(int allow_praise) {
        this.allow_praise = allow_praise;
    }

    public void setCensor_policy(int censor_policy) {
        this.censor_policy = censor_policy;
    }

    public void setHeartbeat_interval(int heartbeat_interval) {
        this.heartbeat_interval = heartbeat_interval;
    }

    public void setMax_onlines(int max_onlines) {
        this.max_onlines = max_onlines;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setPraise_url(String praise_url) {
        this.praise_url = praise_url;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

}
