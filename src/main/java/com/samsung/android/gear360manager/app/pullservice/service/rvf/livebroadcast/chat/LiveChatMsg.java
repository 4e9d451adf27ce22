/*
 * Holds one chat message: sender id, message text and a profile image URL, all null until set. The
 * adapter reads only the id and text, and addChatMsgList copies only those two.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat;

public class LiveChatMsg {
    
    private String mUserId = null;
    private String mChatMsg = null;
    private String mProfileImagUrl = null;
    
    public String getMessage() {
        return mChatMsg;
    }
    
    public String getUserId() {
        return mUserId;
    }
    
    public void setUserId(String userId) {
        mUserId = userId;
    }
    
    public void setChatMsg(String msg) {
        mChatMsg = msg;
    }
    
    public void setProfileImgUrl(String url) {
        mProfileImagUrl = url;
    }
    
    public String getProfileImgUrl() {
        return mProfileImagUrl;
    }
}
