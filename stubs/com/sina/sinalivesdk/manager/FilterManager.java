// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.manager;

import java.util.HashSet;
import java.util.Set;

/** Ids of push messages already delivered in the current room, so repeats are dropped. */
public final class FilterManager {
    private static final FilterManager INSTANCE = new FilterManager();
    private final Set<Long> mSeen = new HashSet<>();

    private FilterManager() {
    }

    public static FilterManager instance() {
        return INSTANCE;
    }

    /** True the first time a message id is seen. */
    public synchronized boolean accept(long mid) {
        return mSeen.add(mid);
    }

    public synchronized void clear() {
        mSeen.clear();
    }
}
