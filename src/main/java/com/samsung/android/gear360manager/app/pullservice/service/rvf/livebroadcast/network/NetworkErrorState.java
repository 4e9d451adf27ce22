/*
 * Holds one process-wide network error record. obtainNetworkState lazily creates a single instance
 * starting at STATE_NO_SET_ERROR, and every caller then reads and overwrites the same state and
 * sub-state. Nothing in the class resets them, so a value set by one flow stays visible to the
 * next until it is set again.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.network;

public class NetworkErrorState {
    public static final int STATE_NO_SET_ERROR = 0;
    public static final int STATE_ERROR_CREATE_EVENT_NETWORK = 1;
    public static final int STATE_ERROR_START_EVENT_NETWORK = 2;
    public static final int STATE_ERROR_END_EVENT_NETWORK = 3;
    public static final int STATE_ERROR_MEDIA_RECORDER_NO_NETWORK = 4;
    public static final int STATE_ERROR_MEDIA_RECORDER_NETWORK_ERROR = 5;
    public static final int STATE_ERROR_NETWORK_DISCONNECTED = 6;
    public static final int STATE_ERROR_NETWORK_DISCONNECTED_WITH_YOUTUBE_NETWORK_ERROR = 7;
    public static final int DO_ACTION = 0;
    public static final int POSITIVE_BTN_ACTION = 1;
    public static final int NEGATIVE_BTN_ACTION = 2;
    private static NetworkErrorState mInstance = null;
    private int mState;
    private int mSubState;
    private Object mParam = null;

    private NetworkErrorState(int state, Object param) {
        mState = state;
        mParam = param;
        mSubState = 0;
    }

    public static NetworkErrorState obtainNetworkState() {
        if (mInstance == null)
            mInstance = new NetworkErrorState(NetworkErrorState.STATE_NO_SET_ERROR, null);

        return mInstance;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public int getSubState() {
        return mSubState;
    }

    public void setSubState(int substate) {
        mSubState = substate;
    }

    public Object getParam() {
        return mParam;
    }

    /**
     * Equality compares only mState. Two records with the same state but different sub-states or
     * params compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            NetworkErrorState eventState = (NetworkErrorState) obj;
            if (eventState.mState == mState) {
                ret = true;
            }
        }
        return ret;
    }
}
