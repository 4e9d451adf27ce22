/*
 * Wraps android.util.Log so each public method prefixes the tag with ACM_ and, in the overloads
 * without a Throwable, puts the caller's line, simple class name and method before the message by
 * reading the current thread's stack. Each public entry point checks DEBUG_MODE, then either
 * passes the message to getLogMsg, which asks frame for one stack element per field, or, in the
 * Throwable overloads, logs the text unchanged with the exception. The fixed depth of 5 works only
 * because each public method calls getLogMsg directly, so adding another wrapper layer would shift
 * every reported location.
 */
package com.samsung.android.gear360manager.util;

public class Trace {
    /**
     * A compile-time constant checked by every public method; setting it to false silences all
     * output, and javac may then drop the guarded bodies.
     */
    private static final boolean DEBUG_MODE = true;	// for developer

    /**
     * Each constant's name is appended to ACM_ to form the Log tag, so Tag.BT logs as ACM_BT and
     * Tag.Meta as ACM_Meta.
     */
    public enum Tag {
        COMMON,
        COMMON_PHONE,
        COMMON_GEAR,
        FW_UPG,
        CM,
        AS,
        SP,
        ML,
        RVF,
        RVF_VIEW,
        FFMPEG,
        CYBERGARAGE,
        ENCODE,
        BT,
        BT_COMMAND_FLOW,
        GL,
        SAP,
        IMGLODER,
        MEDIA_VIEWER,
        IMAGE_360_VIEWER,
        VIDEO_360_VIEWER,
        CLI,
        GSIM,
        SO,
        STITCH_SEC,
        LVB,
        Meta,
        VR,
        SGI,
        HYBRID_VR,
        LOG_UPLOAD,
        HOME,
        RETAIL,
        SETTING,
        RATING,
        MEDIA,
        TEST,
        VDIS
    };

    private static final String TAG = "ACM_";
    private static final String TAG2 = "ACM_MEDIA";

    // Stack index of the caller of the public logging methods
    private static final int CALL_DEPTH = 5;

    public static void e(Tag tag, String str) {
        if (DEBUG_MODE) {
            // 5 matches CALL_DEPTH; on ART, frame reads index 6, the code that called e, since
            // indexes 0 to 5 hold VMStack, Thread.getStackTrace, frame, the getCalling helper,
            // getLogMsg and this method.
            int depth = 5;
            android.util.Log.e(TAG + tag, getLogMsg(str, depth));
        }
    }

	public static void e(String tag, String str){
		if(DEBUG_MODE){
			int depth = 5;
			android.util.Log.e(TAG+tag, getLogMsg(str, depth));
		}
	}
	
    public static void e(String str) {
        if (DEBUG_MODE) {
            int depth = CALL_DEPTH;
            android.util.Log.e(TAG, getLogMsg(str, depth));
        }
    }
	
	public static void e(String tag, String str, Throwable tr){
		if(DEBUG_MODE) {
            if (tr != null) {
                android.util.Log.e(TAG + tag, str, tr);
                // Besides Log.e, this writes the trace to standard error; this path skips
                // getLogMsg, so no caller location is added.
                tr.printStackTrace();
            } else {
                android.util.Log.e(TAG + tag, str);
            }
        }
	}

    public static void e(Tag tag, String str, Throwable tr) {
        if (DEBUG_MODE) {
            if (tr != null) {
                android.util.Log.e(TAG + tag, str, tr);
                tr.printStackTrace();
            } else {
                android.util.Log.e(TAG + tag, str);
            }
        }
    }

	public static void e(String str, Throwable tr){
		if(DEBUG_MODE){
			if(tr!=null){
				android.util.Log.e(TAG, str, tr);
				tr.printStackTrace();
			}else{
				android.util.Log.e(TAG, str);
			}
		}
	}
	
	/**
	 * A null throwable logs nothing; otherwise only its toString text goes to Log.e and the full
	 * trace goes to standard error.
	 */
	public static void e(Throwable tr){
		if(DEBUG_MODE){
			if(tr != null){
				android.util.Log.e(TAG, tr.toString());
				tr.printStackTrace();
			}
		}
	}

    public static void w(Tag tag, String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.w(TAG + tag, getLogMsg(str, depth));
        }
    }

    public static void w(String tag, String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.w(TAG + tag, getLogMsg(str, depth));
        }
    }

    public static void w(String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.w(TAG, getLogMsg(str, depth));
        }
    }

    public static void i(Tag tag, String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.i(TAG + tag, getLogMsg(str, depth));
        }
    }

    public static void i(String tag, String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.i(TAG + tag, getLogMsg(str, depth));
        }
    }

    public static void i(String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.i(TAG, getLogMsg(str, depth));
        }
    }

    public static void d(Tag tag, String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.d(TAG + tag, getLogMsg(str, depth));
        }
    }

    private static String getLogMsg(String msg, int depth) {
        return "(" + getCallingLine(depth) + ") [" + getCallingClassName(depth) + "]" + getCallingMethodName(depth) + " " + msg;
    }

    private static String getSimpleLogMsg(String msg, int depth) {
        // Produces only "[Foo] msg", without the line or method.
        return "[" + getCallingClassName(depth) + "] " + msg;
    }

    private static String getCallingClassName(int depth) {
        // When the name has no dot, lastIndexOf gives -1 and the full name is kept; a nested class
        // keeps its Outer$Inner form.
        return frame(depth).getClassName().substring(frame(depth).getClassName().lastIndexOf('.') + 1);
    }

    private static String getCallingMethodName(int depth) {
        return frame(depth).getMethodName();
    }

    private static int getCallingLine(int depth) {
        return frame(depth).getLineNumber();
    }

    private static String getCallingFileName(int depth) {
        return frame(depth).getFileName();
    }

    /** The frame at depth as counted from the getCalling helper, or the outermost one when the stack is shorter (a JVM stack lacks ART's VMStack frame). */
    private static StackTraceElement frame(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // The clamp returns the last element instead of throwing ArrayIndexOutOfBoundsException
        // when the stack has fewer than depth+2 frames.
        return stack[Math.min(depth + 1, stack.length - 1)];
    }

    public static void d() {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.d(TAG, getLogMsg("start", depth));
        }
    }

    public static void d(String msg) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.d(TAG, getLogMsg(msg, depth));
        }
    }

	public static void d(String tag, String str) {
		if (DEBUG_MODE) {
			int depth = 5;
			android.util.Log.d(TAG + tag, getLogMsg(str, depth));
		}
	}

    public static void v(Tag tag, String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            // Despite the v name, these overloads log at debug level through Log.d.
            android.util.Log.d(TAG + tag, getLogMsg(str, depth));
        }
    }

    public static void v(String tag, String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.d(TAG + tag, getLogMsg(str, depth));
        }
    }

    public static void v(String str) {
        if (DEBUG_MODE) {
            int depth = 5;
            android.util.Log.d(TAG, getLogMsg(str, depth));
        }
    }

    public static void dd() {
        if (DEBUG_MODE) {
            // dd and de write under ACM_BT at debug level; the no-argument forms log the caller
            // location followed by null.
            android.util.Log.d(TAG+"BT", getLogMsg(null, CALL_DEPTH));
        }
    }

	public static void dd(String msg){
        if(DEBUG_MODE) {
            android.util.Log.d(TAG+"BT", getLogMsg(msg, CALL_DEPTH));
        }
	}

    public static void de(String msg) {
        if (DEBUG_MODE) {
            android.util.Log.d(TAG + "BT", getLogMsg(msg, CALL_DEPTH));
        }
    }

	public static void de() {
        if (DEBUG_MODE) {
            android.util.Log.d(TAG + "BT", getLogMsg(null, CALL_DEPTH));
        }
    }

    public static void bulkMedia(String msg) {
        if (DEBUG_MODE) {
            // Uses the separate ACM_MEDIA tag rather than the ACM_ prefix plus a tag name.
            android.util.Log.d(TAG2, getLogMsg(msg, CALL_DEPTH));
        }
    }
}
