package com.sec.lvb.internal;

/**
 * Error raised by the service managers; the task handlers turn it into an ERROR notification and
 * put getErrorCode() into the bundle when it is not -1.
 */
public class LVBCustomException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int mErrorCode;

    public LVBCustomException(String description) {
        super(description);
        // -1 marks an exception created without an error code.
        mErrorCode = -1;
    }

    public LVBCustomException(int code, String description) {
        super(description);
        mErrorCode = code;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
