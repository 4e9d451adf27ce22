/*
 * Holds the display data for one media entry: content and storage type, checked, new and error
 * flags, location, duration, a bitmap id, many media metadata strings, and the DatabaseMedia
 * itself. The constructor formats the timestamp into a date string and a date-time string in the
 * default locale and reads the media type from the media object, so the media must not be null.
 * The year, month and day fields are filled only by parseDate, and isSameDate compares the packed
 * value it builds. If parseDate has not run on either item, both packed values are 0 and the items
 * compare as the same date.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.gear360manager.provider.DatabaseMedia;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class InternalItem {
    private long mDateLong;
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    private int mStorageType;
    private int mContentType;
    private long mDate;
    private long mUniqueKey;
    private String mDateString;
    private String mDateTimeString;
    private String mLocation;
    private String mDuration;
    private String mBitmapId;
    private boolean mIsNew;
    private boolean mChecked;
    private boolean mIsError;
    private String mediaTitle;
    private String mediaSize, mediaHeight, mediaWidth, mediaOrientation, mediaPath,
            mediaResolution, mediaCodec, mediaAudioChannel, longitude, lattitude, mediaCameraModel,
            mediaCameraMaker, mediaWhitebalance;
    private int mediaType;
    private DatabaseMedia mMedia;

    public InternalItem(int contentType, int storageType, boolean checked,
            String location, long date, String duration, String bitmapNail, String bitmap,
            boolean error,
            String mediaTitle, String mediaSize, String mediaHeight, String mediaWidth,
            String mediaOrientation, String mediaPath, String mediaResolution, String mediaCodec,
            String mediaAudioChannel, String lontitude, String lattitude, String mediaCamerMaker,
            String mediaCameraModel, String mediaWhiteBalance, DatabaseMedia media) {
        this.mIsNew = false;
        this.mStorageType = storageType;
        this.mContentType = contentType;
        this.mDate = date;
        // The long is taken as milliseconds since the epoch, as java.util.Date expects.
        Date myDate = new Date(mDate);
        // The first pattern gives a numeric year-month-day joined by hyphens. The second adds an
        // abbreviated month name and a 12-hour time with an AM/PM marker, both in the default
        // locale.
        this.mDateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(myDate);
        this.mDateTimeString = new SimpleDateFormat("yyyy-MMM-dd h:mm a", Locale.getDefault())
                .format(myDate);
        this.mLocation = location;
        // A null location is stored as an empty string, as setLocation does, so getLocation never
        // returns null.
        if (location == null) {
            this.mLocation = "";
        }
        this.mDuration = duration;
        this.mChecked = checked;
        this.mIsError = error;
        // The id is the two strings joined together; by Java string concatenation, a null part
        // becomes the text "null".
        this.mBitmapId = bitmapNail + bitmap;
        this.mediaTitle = mediaTitle;
        this.mediaSize = mediaSize;
        this.mediaHeight = mediaHeight;
        this.mediaWidth = mediaWidth;
        this.mediaOrientation = mediaOrientation;
        this.mediaPath = mediaPath;
        this.mediaResolution = mediaResolution;
        this.mediaCodec = mediaCodec;
        this.mediaAudioChannel = mediaAudioChannel;
        this.longitude = lontitude;
        this.lattitude = lattitude;
        this.mMedia = media;
        this.mediaCameraModel = mediaCameraModel;
        this.mediaCameraMaker = mediaCamerMaker;
        this.mediaWhitebalance = mediaWhiteBalance;
        this.mediaType = media.getMediaType();
    }

    public void setStorageType(int storageType) {
        this.mStorageType = storageType;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }

    public void setLocation(String location) {
        this.mLocation = location;
        if (location == null) {
            this.mLocation = "";
        }
    };

    public void setIsNew(boolean isNew) {
        this.mIsNew = isNew;
    }

    public void setIsError(boolean isError) {
        this.mIsError = isError;
    }

    public void setmDuration(String duration) {
        this.mDuration = duration;
    }

    /**
     * Month is zero-based, as Calendar returns it. The packed value puts the year in the low 16
     * bits, the month (0 to 11) in bits 16 to 19, and the day from bit 20 upward. It is computed
     * as an int and then widened to long.
     */
    public void parseDate(Calendar calendar) {
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mDateLong = (mDay << 20) | (mMonth << 16) | mYear;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    /**
     * Meaningful only after parseDate has run on both items.
     */
    public boolean isSameDate(InternalItem item) {
        return mDateLong == item.mDateLong;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isError() {
        return mIsError;
    }

    public boolean isItemNew() {
        return mIsNew;
    }

    public int getStorageType() {
        return mStorageType;
    }

    public int getContentType() {
        return mContentType;
    }

    public String getDuration() {
        return mDuration;
    }

    public long getDate() {
        return mDate;
    }

    public long getUniqueKey() {
        return mUniqueKey;
    }

    public String getDateString() {
        return mDateString;
    }

    public String getDateTimeString() {
        return mDateTimeString;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getBitmapId() {
        return mBitmapId;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public String getMediaHeight() {
        return mediaHeight;
    }

    public String getMediaWidth() {
        return mediaWidth;
    }

    public String getMediaOrientation() {
        return mediaOrientation;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaResolution() {
        return mediaResolution;
    }

    public String getMediaCodec() {
        return mediaCodec;
    }

    public String getMediaAudioChannel() {
        return mediaAudioChannel;
    }

    public String getMedialongitude() {
        return longitude;
    }

    public String getMediaLattitude() {
        return lattitude;
    }

    public String getMediaCameraModel() {
        return mediaCameraModel;
    }

    public String getMediaWhitebalance() {
        return mediaWhitebalance;
    }

    public int getMediaType() {
        return mediaType;
    }

    public DatabaseMedia getmMedia() {
        return mMedia;
    }

    public String getMediaCameraMaker() {
        return mediaCameraMaker;
    }

    public boolean isStabledVideo() {
        return mMedia.isStabledVideo();
    }
}
