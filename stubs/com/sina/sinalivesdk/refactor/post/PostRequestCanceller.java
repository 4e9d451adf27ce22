// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.post;

import com.sina.sinalivesdk.refactor.messages.PostMessage;

import java.util.HashSet;
import java.util.Set;

/** Requests sent and not yet answered; a cancelled one gets no answer. */
public final class PostRequestCanceller {
    private static final PostRequestCanceller INSTANCE = new PostRequestCanceller();
    private final Set<PostMessage> mPending = new HashSet<>();

    private PostRequestCanceller() {
    }

    public static PostRequestCanceller getInstance() {
        return INSTANCE;
    }

    public synchronized void add(PostMessage message) {
        mPending.add(message);
    }

    /** True if the message was still pending (not cancelled). */
    public synchronized boolean remove(PostMessage message) {
        return mPending.remove(message);
    }

    public synchronized void cancelAll() {
        mPending.clear();
    }
}
