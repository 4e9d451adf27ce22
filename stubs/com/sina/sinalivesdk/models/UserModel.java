// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.models;

import java.io.Serializable;

public class UserModel implements Serializable {
    private long uid;
    private String nickname;
    private String avatar;
    private int followers_count;
    private int level;
    private int role;
    private long join_time;
    private long shutted_until;
    private int is_fllowed;
    private int is_vip;
    private int big_v;
    private String access_token;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getJoin_time() {
        return join_time;
    }

    public void setJoin_time(long join_time) {
        this.join_time = join_time;
    }

    public long getShutted_until() {
        return shutted_until;
    }

    public void setShutted_until(long shutted_until) {
        this.shutted_until = shutted_until;
    }

    public int getIs_fllowed() {
        return is_fllowed;
    }

    public void setIs_fllowed(int is_fllowed) {
        this.is_fllowed = is_fllowed;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getBig_v() {
        return big_v;
    }

    public void setBig_v(int big_v) {
        this.big_v = big_v;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
