package com.sec.lvb.manager;

import android.os.Bundle;

import com.sec.lvb.manager.model.ChatMessageList;

/**
 * Receives the results of ILVBManager requests: the STATUS_* task, its SUCCESS/ERROR/... result
 * code and the data bundle (KEY_* entries, KEY_ERROR_TYPE on errors).
 */
public interface ILVBManagerListener {
    void onReceiveEventStatus(int status, int result, Bundle data);

    void onReceiveChatMessages(ChatMessageList chatMessages);
}
