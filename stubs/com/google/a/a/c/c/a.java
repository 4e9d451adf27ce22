// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.c.c;

import java.util.ArrayList;
import java.util.List;

/** GoogleJsonError: code, message and the error items of a failed call. */
public class a {
    private final int mCode;
    private final String mMessage;
    private final List<a_2> mErrors = new ArrayList<>();

    public a(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public List<a_2> a() {
        return mErrors;
    }

    @Override
    public String toString() {
        return "{code=" + mCode + ", message=" + mMessage + ", errors=" + mErrors + "}";
    }

    /** ErrorInfo: one error item; a() is its reason. */
    public static class a_2 {
        private final String mReason;

        public a_2(String reason) {
            mReason = reason;
        }

        public String a() {
            return mReason;
        }

        @Override
        public String toString() {
            return mReason;
        }
    }
}
