package com.samsung.android.gear360manager.apk.update.util;

/**
 * Fields of one update-server reply. The version code and name are kept for the whole process,
 * because the downloaded package is checked against the last reply after the download.
 */
public class StubData {
    private static String sVersionCode = "";
    private static String sVersionName = "";

    private String mAppId;
    private String mResultCode;
    private String mResultMsg;
    private String mContentSize;
    private String mDownloadURI;
    private String mDeltaDownloadURI;
    private String mDeltaContentSize;
    private String mSignature;
    private String mSignatureDownloadURL;
    private String mProductId;
    private String mProductName;

    public static String getVersionCode() {
        return sVersionCode;
    }

    public static void setVersionCode(String versionCode) {
        sVersionCode = versionCode == null ? "" : versionCode;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static void setVersionName(String versionName) {
        sVersionName = versionName == null ? "" : versionName;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }

    public void setContentSize(String contentSize) {
        mContentSize = contentSize;
    }

    public String getDownloadURI() {
        return mDownloadURI;
    }

    public void setDownloadURI(String downloadURI) {
        mDownloadURI = downloadURI;
    }

    public void setDeltaDownloadURI(String deltaDownloadURI) {
        mDeltaDownloadURI = deltaDownloadURI;
    }

    public void setDeltaContentSize(String deltaContentSize) {
        mDeltaContentSize = deltaContentSize;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public void setgSignatureDownloadURL(String signatureDownloadURL) {
        mSignatureDownloadURL = signatureDownloadURL;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    @Override
    public String toString() {
        return "StubData [appId=" + mAppId + ", resultCode=" + mResultCode + ", resultMsg=" + mResultMsg
                + ", versionCode=" + sVersionCode + ", versionName=" + sVersionName + ", contentSize=" + mContentSize
                + ", downloadURI=" + mDownloadURI + ", deltaDownloadURI=" + mDeltaDownloadURI
                + ", deltaContentSize=" + mDeltaContentSize + ", signatureDownloadURL=" + mSignatureDownloadURL
                + ", productId=" + mProductId + ", productName=" + mProductName + "]";
    }
}
