/*
 * Handles uncaught exceptions by doing nothing: the constructor keeps none of its arguments, the
 * default handler among them, so an installed instance passes no throwable on.
 */
package com.samsung.android.gear360manager.app.btm.exceptionhandler;

import android.content.ContentResolver;
import android.content.Context;

public class SCMUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	public SCMUncaughtExceptionHandler(Context mContext,
			ContentResolver mContentResovler,
			Thread.UncaughtExceptionHandler defaultHandler) {
		super();
	}

	/**
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
	}
}
