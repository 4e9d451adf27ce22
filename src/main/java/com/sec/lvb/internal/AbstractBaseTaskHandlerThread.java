/*
 * Base for a named background thread whose looper runs a task Handler that subclasses build in
 * prepareHandler and callers fetch through getHandler.
 */
package com.sec.lvb.internal;

import android.os.Handler;
import android.os.HandlerThread;

abstract public class AbstractBaseTaskHandlerThread extends HandlerThread {
	// Task Handler to handle all the Live Tasks
	protected Handler mTaskHandler;

	public AbstractBaseTaskHandlerThread(String name) {
		super(name);
	}

	abstract public void prepareHandler(LVBManagerBase lvbManagerBase);

	public Handler getHandler() {
		return mTaskHandler;
	}
}
