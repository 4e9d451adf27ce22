package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms;

/**
 * Exception class for Service error/status codes
 *
 */
public class LVBServiceException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int mErrorCode;

    /**
     * LVBServiceException
     *
     * @param description
     */
    public LVBServiceException(String description) {
        super(description);
        // -1 marks an exception created without an error code.
        mErrorCode = -1;
    }

    /**
     * LVBServiceException
     *
     * @param code
     * @param description
     */
    public LVBServiceException(int code, String description) {
        super(description);
        mErrorCode = code;
    }

    /**
     * getErrorCode
     *
     * @return int
     */
    public int getErrorCode() {
        return mErrorCode;
    }

}
