/*
 * Wraps android.util.Log so each message is prefixed with the calling line, class simple name and
 * method, taken from the current thread's stack trace at index CALL_DEPTH. Tags get the
 * "ACM_CYBERGARAGE_" prefix, with a Tag value appended by its enum name. d, v, dd, de and
 * bulkMedia log only while DEBUG_MODE is true, and e, w and i always log.
 */
package org.cybergarage.util;

import android.util.Log;

public class TraceCyber
{
	
	// 日志设置
	private static final boolean DEBUG_MODE = true;  // 是否打印调试日志
	private static final String TAG = "ACM_CYBERGARAGE_";
	private static final String TAG2 = "ACM_MEDIA";
	// 调用者在线程堆栈中的位置
	private static final int CALL_DEPTH = 5;
	
	public enum Tag
	{
		CYBERGARAGE, TEST
	}
	
	public static void e(Tag tag, String msg)
	{
		Log.e(TAG + tag, getLogMsg(msg));
	}
	public static void e(String tag, String msg)
	{
		Log.e(TAG + tag, getLogMsg(msg));
	}
	public static void e(String msg)
	{
		Log.e(TAG, getLogMsg(msg));
	}

	public static void e(String tag, String msg, Throwable throwable)
	{
		if (throwable != null)
		{
			// The throwable variants pass msg to Log directly, so they carry no caller prefix, and
			// printStackTrace also writes the trace to standard error.
			Log.e(TAG + tag, msg, throwable);
			throwable.printStackTrace();
		} else
			Log.e(TAG + tag, msg);
	}
	public static void e(Tag tag, String msg, Throwable throwable)
	{
		if (throwable != null)
		{
			Log.e(TAG + tag, msg, throwable);
			throwable.printStackTrace();
		} else
			Log.e(TAG + tag, msg);
	}

	public static void e(String msg, Throwable throwable)
	{
		if (throwable != null)
		{
			Log.e(TAG, msg, throwable);
			throwable.printStackTrace();
		} else
			Log.e(TAG, msg);
	}

	public static void e(Throwable throwable)
	{
		// A null throwable logs nothing.
		if (throwable != null)
		{
			Log.e(TAG, throwable.toString());
			throwable.printStackTrace();
		}
	}

	public static void w(Tag tag, String msg)
	{
		Log.w(TAG + tag, getLogMsg(msg));
	}
	public static void w(String tag, String msg)
	{
		Log.w(TAG + tag, getLogMsg(msg));
	}

	public static void w(String msg)
	{
		Log.w(TAG, getLogMsg(msg));
	}

	public static void i(Tag tag, String msg)
	{
		Log.i(TAG + tag, getLogMsg(msg));
	}
	public static void i(String tag, String msg)
	{
		Log.i(TAG + tag, getLogMsg(msg));
	}

	public static void i(String msg)
	{
		Log.i(TAG, getLogMsg(msg));
	}
	
	public static void d( Tag tag, String msg )
	{
		if(DEBUG_MODE)
			Log.d(TAG + tag, getLogMsg(msg));
	}

	private static String getLogMsg(String msg)
	{
		return "(" + getCallingLine() + ") " + "[" + getCallingClassName()  + "]"+  getCallingMethodName() + " " + msg;
	}
	
	private static String getSimpleLogMsg(String msg)
	{
		return "[" + getCallingClassName() + "] " + msg;
	}
	
	/**
	 * The fixed index assumes the chain caller → public log method → getLogMsg → this helper →
	 * getStackTrace. Adding or removing a layer anywhere in that chain shifts which frame is
	 * reported.
	 */
	private static String getCallingClassName()
	{
		// Keeps the text after the last dot, so "org.cybergarage.upnp.ControlPoint" becomes
		// "ControlPoint"; a nested class keeps its "$" part.
		return Thread.currentThread().getStackTrace()[CALL_DEPTH].getClassName().substring(
							Thread.currentThread().getStackTrace()[CALL_DEPTH].getClassName().lastIndexOf('.')+1);
	}
	
	private static String getCallingMethodName()
	{
		return Thread.currentThread().getStackTrace()[CALL_DEPTH].getMethodName();
	}

	private static int getCallingLine()
	{
		return Thread.currentThread().getStackTrace()[CALL_DEPTH].getLineNumber();
	}
	
	private static String getCallingFileName()
	{
		return Thread.currentThread().getStackTrace()[CALL_DEPTH].getFileName();
	}
	public static void d()
	{
		if(DEBUG_MODE)
			Log.d(TAG, getLogMsg("start"));
	}

	public static void d(String msg)
	{
		if(DEBUG_MODE)
			Log.d(TAG, getLogMsg(msg));
	}
	
	public static void d(String tag, String msg)
	{
		if(DEBUG_MODE)
			Log.d(TAG + tag, getLogMsg(msg));
	}

	/**
	 * The v methods log through Log.d, not Log.v.
	 */
	public static void v(Tag tag, String msg)
	{
		if(DEBUG_MODE)
			Log.d(TAG + tag, getLogMsg(msg));
	}
	
	public static void v(String tag, String msg)
	{
		if(DEBUG_MODE)
			Log.d(TAG + tag, getLogMsg(msg));
	}

	public static void v(String msg)
	{
		if(DEBUG_MODE)
			Log.d(TAG, getLogMsg(msg));
	}
	
	// 调用dd总是知道是上个函数调用的打印
	public static void dd()
	{
		// A null message is concatenated as the text "null" after the caller prefix, under the tag
		// "ACM_CYBERGARAGE_BT".
		if(DEBUG_MODE)
			Log.d(TAG + "BT", getLogMsg(null));
	}
	
	public static void dd(String msg)
	{
		if(DEBUG_MODE)
			Log.d(TAG + "BT", getLogMsg(msg));
	}
	
	public static void de(String msg)
	{
		if(DEBUG_MODE)
			Log.d(TAG + "BT", getLogMsg(msg));
	}
	
	public static void de()
	{
		if(DEBUG_MODE)
			Log.d(TAG + "BT", getLogMsg(null));
	}
	
	public static void bulkMedia(String msg)
	{
		// Uses the separate "ACM_MEDIA" tag, with no prefix added.
		if(DEBUG_MODE)
			Log.d(TAG2, getLogMsg(msg));
	}
	
}
