/*
 * Pairs one batch of chat messages with the wait in milliseconds before the next poll, defaulting
 * to ten seconds and an empty list, so a fresh instance never holds null.
 */
package com.sec.lvb.internal.impl.youtube.model;

import com.sec.lvb.manager.model.ChatMessageList;

public class ChatMessageListResponse {

    public static final long POLLING_INTERVAL_MS = 10000;

    private long mPollingIntervalms = POLLING_INTERVAL_MS;

    private ChatMessageList mChatMessageList;

    public ChatMessageListResponse() {
        mChatMessageList = new ChatMessageList();
    }

    public long getPollingIntervalms() {
        return mPollingIntervalms;
    }

    /**
     * No range check, so zero or negative values are stored as given.
     */
    public void setPollingIntervalms(long pollingIntervalms) {
        this.mPollingIntervalms = pollingIntervalms;
    }

    public ChatMessageList getChatMessageList() {
        return mChatMessageList;
    }

    public void setChatMessageList(ChatMessageList chatMessageList) {
        this.mChatMessageList = chatMessageList;
    }
}
