package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

/**
 * One media file listed by the camera's content directory: its object id, title, date
 * (yyyy-MM-dd), folder, size in bytes and the URLs of the file, its screennail and thumbnail.
 */
public class Item {
    private String mId;
    private String mTitle;
    private String mDate;
    private String mDirectory;
    private String mSize;
    private String mProtocolInfo;
    private String mRes;
    private String mScreenRes;
    private String mThumbRes;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDirectory() {
        return mDirectory;
    }

    public void setDirectory(String directory) {
        mDirectory = directory;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    /** The protocolInfo of the file's own resource, e.g. "http-get:*:image/jpeg:*". */
    public String getProtocolInfo() {
        return mProtocolInfo;
    }

    public void setProtocolInfo(String protocolInfo) {
        mProtocolInfo = protocolInfo;
    }

    public String getRes() {
        return mRes;
    }

    public void setRes(String res) {
        mRes = res;
    }

    public String getScreenRes() {
        return mScreenRes;
    }

    public void setScreenRes(String screenRes) {
        mScreenRes = screenRes;
    }

    public String getThumbRes() {
        return mThumbRes;
    }

    public void setThumbRes(String thumbRes) {
        mThumbRes = thumbRes;
    }

    public String getScreenUrl() {
        return mScreenRes;
    }

    public String getThumbUrl() {
        return mThumbRes;
    }
}
