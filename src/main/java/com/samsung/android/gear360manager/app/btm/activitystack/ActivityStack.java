package com.samsung.android.gear360manager.app.btm.activitystack;

import android.app.Activity;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own record of its live activities, in creation order. Each activity reports its
 * lifecycle here; an ID is the class name plus "@" and the instance's identity hash, so several
 * instances of one class are told apart and a class name is found with contains().
 */
public class ActivityStack {
    private static final int STATE_CREATED = 1;
    private static final int STATE_RESUMED = 2;
    private static final int STATE_PAUSED = 3;

    /** Set when the main gallery is brought back with a new intent instead of being closed. */
    public static boolean IS_BTMAIN_NOT_CLOSED = false;

    private static ActivityStack sInstance = null;

    private static class Entry {
        final WeakReference<Activity> activity;
        int state;

        Entry(Activity a) {
            activity = new WeakReference<Activity>(a);
            state = STATE_CREATED;
        }
    }

    private final LinkedHashMap<String, Entry> mStack = new LinkedHashMap<String, Entry>();
    private String mLastResumedId = null;

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStack();
        }
        return sInstance;
    }

    private static String idOf(Activity activity) {
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    public synchronized void regOnCreateState(Activity activity) {
        if (activity == null) {
            return;
        }
        String id = idOf(activity);
        mStack.remove(id);
        mStack.put(id, new Entry(activity));
        Trace.d(CMConstants.TAG_NAME, "ActivityStack, create " + id + ", size = " + mStack.size());
    }

    public synchronized void regOnResumeState(Activity activity) {
        Entry e = entryOf(activity);
        if (e != null) {
            e.state = STATE_RESUMED;
            mLastResumedId = idOf(activity);
        }
    }

    public synchronized void regOnPauseState(Activity activity) {
        Entry e = entryOf(activity);
        if (e != null) {
            e.state = STATE_PAUSED;
        }
    }

    public synchronized void regOnDestroyState(Activity activity) {
        if (activity == null) {
            return;
        }
        String id = idOf(activity);
        mStack.remove(id);
        if (id.equals(mLastResumedId)) {
            mLastResumedId = null;
        }
        Trace.d(CMConstants.TAG_NAME, "ActivityStack, destroy " + id + ", size = " + mStack.size());
    }

    private Entry entryOf(Activity activity) {
        if (activity == null) {
            return null;
        }
        Entry e = mStack.get(idOf(activity));
        if (e == null) {
            // An activity that did not report onCreate is recorded from its first callback on.
            regOnCreateState(activity);
            e = mStack.get(idOf(activity));
        }
        return e;
    }

    private void dropCollected() {
        Iterator<Map.Entry<String, Entry>> it = mStack.entrySet().iterator();
        while (it.hasNext()) {
            Activity a = it.next().getValue().activity.get();
            if (a == null || a.isDestroyed()) {
                it.remove();
            }
        }
    }

    /** IDs of the live activities, oldest first. */
    public synchronized String[] getAliveIDs() {
        dropCollected();
        return mStack.keySet().toArray(new String[0]);
    }

    /** The activity with this ID, or the newest live one whose class name equals or contains it. */
    public synchronized Activity getActivity(String id) {
        if (id == null) {
            return null;
        }
        dropCollected();
        Entry e = mStack.get(id);
        if (e != null) {
            return e.activity.get();
        }
        List<String> ids = new ArrayList<String>(mStack.keySet());
        for (int i = ids.size() - 1; i >= 0; i--) {
            String key = ids.get(i);
            if (key.startsWith(id + "@")) {
                return mStack.get(key).activity.get();
            }
        }
        return null;
    }

    /** Class name of the activity resumed last while it is alive, else of the newest live one; "" if none. */
    public synchronized String getTopActivityName() {
        dropCollected();
        String top = mLastResumedId != null && mStack.containsKey(mLastResumedId) ? mLastResumedId : null;
        if (top == null) {
            for (String key : mStack.keySet()) {
                top = key;
            }
        }
        return top == null ? "" : top.substring(0, top.lastIndexOf('@'));
    }
}
