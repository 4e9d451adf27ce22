package com.samsung.android.gear360manager.app.logupload;

/**
 * Request data for one log upload: the log server hands out a pre-signed address for the file
 * (POST, JSON body), then the file is PUT to that address. The server address is taken from the
 * "logupload.uri" system property, by default a log server on this device's loopback.
 */
public class LogUploadInfo {
    private static final String DEFAULT_URI = "https://localhost/v1/logs/upload-url";
    private static final String SERVICE_ID = "com.samsung.android.gear360manager";
    private static final String LOG_TYPE = "DumpState";

    private final String mLogFilePath;
    private final String mLogFileName;
    private final String mCloudDirKey;
    private final String mExtraInfo;
    private String mUploadUri = "";

    /**
     * logFilePath must end with "/": the file is read from logFilePath + logFileName.
     * cloudDirKey selects the server-side folder and is sent as the service key.
     */
    public LogUploadInfo(String logFilePath, String logFileName, String cloudDirKey, String extraInfo) {
        mLogFilePath = logFilePath;
        mLogFileName = logFileName;
        mCloudDirKey = cloudDirKey == null ? "" : cloudDirKey;
        mExtraInfo = extraInfo == null ? "" : extraInfo;
    }

    public String getUri() {
        return System.getProperty("logupload.uri", DEFAULT_URI);
    }

    public String getMethodPOST() {
        return "POST";
    }

    public String getMethodPUT() {
        return "PUT";
    }

    public String getServiceKeyCode() {
        return "x-service-key";
    }

    public String getServiceKey() {
        return mCloudDirKey;
    }

    public String getContentsTypeCode() {
        return "Content-Type";
    }

    public String getContentsType() {
        return "application/json";
    }

    public String getServiceIdCode() {
        return "serviceId";
    }

    public String getServiceId() {
        return SERVICE_ID;
    }

    public String getLogFileNameCode() {
        return "fileName";
    }

    public String getLogFileName() {
        return mLogFileName;
    }

    public String getLogTypeCode() {
        return "logType";
    }

    public String getLogType() {
        return LOG_TYPE;
    }

    public String getExtraInfoCode() {
        return "extraInfo";
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public String getLogFilePath() {
        return mLogFilePath;
    }

    public String getUploadUri() {
        return mUploadUri;
    }

    public void setUploadUri(String uploadUri) {
        mUploadUri = uploadUri;
    }
}
