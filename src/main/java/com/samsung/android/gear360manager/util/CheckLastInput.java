/*
 * Tracks how many whole seconds have passed since the last recorded input, using one shared
 * instance. resetLastInputCheck stamps the current time. getSecAfterLastInputString reports the
 * elapsed seconds, or always "0" while mAlwaysLastInput is set.
 */
package com.samsung.android.gear360manager.util;

import java.util.Date;

public class CheckLastInput {
	private static CheckLastInput mObj;
	
	private boolean mAlwaysLastInput = false;
	/**
	 * Zero until resetLastInputCheck is first called, so the elapsed value before that is seconds
	 * since the epoch.
	 */
	private long mCheckTime = 0;
	
	private CheckLastInput() {
		
	}
	
	public static synchronized CheckLastInput getInstance() {
		if(mObj == null) {
			mObj = new CheckLastInput();
		}
		
		return mObj;
	}
	
	public String getSecAfterLastInputString() {
		return Long.toString(getSecAfterLastInput());
	}
	
	public void resetLastInputCheck() {
		setLastInputTime();
	}
	
	public void setAlwaysLastInput(boolean val) {
		// The log is written only when the flag actually changes.
		if(mAlwaysLastInput != val) {
			mAlwaysLastInput = val;
			Trace.d(Trace.Tag.CLI, "[SET] mAlwaysLastInput: " + mAlwaysLastInput);
		}
	}
	
	private void setLastInputTime() {
		Date date = new Date();
		mCheckTime = date.getTime();
		
		Trace.d(Trace.Tag.CLI, "mCheckTime: " + mCheckTime + ", " + date.toString());
	}
	
	private long getSecAfterLastInput() {
		long afterSec = 0;
		
		if(mAlwaysLastInput) {
			afterSec = 0;
		} else {
			Date date = new Date();
			long currTime = date.getTime();
			
			// Integer division truncates: a 2500 ms gap gives 2 seconds.
			afterSec = (currTime - mCheckTime) / 1000;
			Trace.d(Trace.Tag.CLI, "afterSec : " + afterSec + ", mCheckTime: " + mCheckTime + ", currTime: " + currTime + ", " + date.toString());
			
			// The returned value comes from a second clock read, so it can be one higher than the
			// logged afterSec.
			afterSec = ((new Date()).getTime() - mCheckTime) / 1000; 
		}
		return afterSec;
	}
}
