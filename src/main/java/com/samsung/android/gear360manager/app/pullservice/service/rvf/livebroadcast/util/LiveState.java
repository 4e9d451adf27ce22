/*
 * Wraps a mutable live event state code with a fixed parameter, and compares and hashes instances
 * by state alone.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util;

public class LiveState {

	/**
	 * Codes 0 to 6 follow an event from creation to ending, but setState accepts any int and
	 * enforces no order.
	 */
	public static final int STATE_NO_CREATED = 0;
	public static final int STATE_CREATING_EVENT = 1;
	public static final int STATE_CREATED_AND_WAIT_START_EVENT = 2;
	public static final int STATE_STARTING_EVENT = 3;
	public static final int STATE_START_ACTIVED_EVENT = 4;
	public static final int STATE_START_SUCESSED_EVENT = 5;
	public static final int STATE_ENDING_EVENT = 6;

	private int mState;
	private Object mParam = null;
	
	public LiveState(int state, Object param) {
		mState = state;
		mParam = param;
	}
	
	public void setState(int state) {
		mState = state;
	}
	
	public int getState() {
		return mState;
	}
	
	public Object getParam() {
		return mParam;
	}

    /**
     * Ignores mParam, so two states with different params are equal; hashCode returns mState to
     * stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass() && ((LiveState) o).mState == mState;
    }

    @Override
    public int hashCode() {
        return mState;
    }
}
