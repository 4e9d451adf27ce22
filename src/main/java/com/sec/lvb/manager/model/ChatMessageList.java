/*
 * Holds chat messages in insertion order, keeping duplicates as added.
 */
package com.sec.lvb.manager.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessageList {

    private List<ChatMessage> mChatMessageList = new ArrayList<>();

    public int getCount() {
        return mChatMessageList.size();
    }

    /**
     * Read-only view: callers cannot modify it, yet later additions still appear.
     */
    public List<ChatMessage> getChatMessageList() {
        return Collections.unmodifiableList(mChatMessageList);
    }

    public void addChatMessage(ChatMessage message) {
        mChatMessageList.add(message);
    }
}
