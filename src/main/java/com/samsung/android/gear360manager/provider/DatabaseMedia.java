/*
 * Holds one camera media record, an image or a video, and moves it between a row of the
 * CameraMedia content table and the in-memory object. The cursor constructor reads each column by
 * name, falling back to defaults when a column is absent. For images with no stored date it reads
 * the Exif date, and for local videos it asks VideoMetaUtil whether the file is stabilised.
 * getContentValues writes the table's columns back, minus _id, for insert or update. Identity in
 * equals and hashCode rests on the title alone, and the Context is transient, so a deserialized
 * copy cannot run the download check.
 */
package com.samsung.android.gear360manager.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.meta360.VideoMetaUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements GalleryColumns, the only declared supertype, which is where the unqualified
 * KEY_DATE_TAKEN column name comes from; Serializable lets instances be passed whole, but mContext
 * is not carried along.
 */
public class DatabaseMedia implements GalleryColumns, Serializable {
    private static final long serialVersionUID = -5235706954903973398L;

    /**
     * Same name as CREATE_TABLE creates and as the last path segment of CONTENT_URI; all three
     * must change together.
     */
    static final String TABLE_NAME = "CameraMedia";

    /**
     * Base Uri for the whole table; getUri appends a row id to it to address one record.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.gear360manager/CameraMedia");

    /**
     * Newest first, since larger date-taken values are later epoch milliseconds.
     */
    static final String DEFAULT_SORT_ORDER = KEY_DATE_TAKEN + " DESC";
    
    protected static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.samsung.android.gear360manager.cameramedia";
    
    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.samsung.android.gear360manager.cameramedia";

    /**
     * Creates 26 columns in the same order as PROJECTION; size, bitrate, duration and the
     * coordinates are stored as TEXT, matching the String fields, and _id is the INTEGER PRIMARY
     * KEY, so the database assigns it when getContentValues leaves it out.
     */
    static final String CREATE_TABLE = "CREATE TABLE CameraMedia (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, thumbnail_path TEXT, screen_path TEXT, media_type INTEGER, _size TEXT, "
            + KEY_DATE_TAKEN
            + " INTEGER, orientation INTEGER, download_path TEXT, object_id TEXT, resolution TEXT, is_corrupt INTEGER, is_dual_lense INTEGER, video_codec INTEGER, audio_codec INTEGER, audio_channel INTEGER, bitrate TEXT, duration TEXT, longitude TEXT, latitude TEXT, is_updated INTEGER, directory TEXT, camera_model TEXT, camera_maker TEXT, white_balance TEXT);";

    /**
     * Same columns as CREATE_TABLE in the same order; a column added to the table must be added
     * here and to PROJECTION_MAP as well.
     */
    static final String[] PROJECTION = {"_id", "title", "_data", "thumbnail_path", "screen_path", "media_type", "_size",
            KEY_DATE_TAKEN, "orientation", "download_path", "object_id", "resolution", "is_corrupt",
            "is_dual_lense", "video_codec", "audio_codec", "audio_channel", "bitrate", "duration", "longitude",
            "latitude", "is_updated", "directory", "camera_model", "camera_maker", "white_balance"};

    /**
     * Filled once by the static block below with an identity mapping; it is mutable and static, so
     * a change made anywhere affects every user.
     */
    static HashMap<String, String> PROJECTION_MAP = new HashMap<>();


    /**
     * List position set by callers through setPosition; it is never read from or written to the
     * database.
     */
    private int mPosition;

    /**
     * -1 means the object did not come from a table row, which makes getUri return null; only the
     * cursor constructor sets it.
     */
    private long mUriID = -1;
    private String mTitle = null;
    private String mOriginalPath = null;
    private String mThumbnailPath = null;
    private String mViewerPath = null;

    /* Media type: 1 = image, 3 = video */
    private int mMediaType = 0;
    /**
     * Kept as text; the cursor constructor turns a null or empty value into "0", but the
     * field-by-field constructor stores whatever it is given.
     */
    private String mMediaSize = null;
    private long mDateTaken = 0;
    /**
     * Day string in yyyy-MM-dd form using the default locale, built from mDateTaken by both
     * constructors; setDateTaken does not rebuild it.
     */
    private String mDateTakenString = null;
    private String mShotType = null;
    private String mOriginalImageURL = null;

    /** Define original photo shooting manufacturer */
    private String mCameraMaker = null;

    /** Define original photo shooting info */
    private String mCameraModel = null;

    /** Define original photo shooting info */
    private String mWhiteBalance = null;

    /** Define original photo whether spherical or not */
    private int mSefFileType = -1;

    /** Define original photo whether spherical or not */
    private String mVideoFileType = null;

    /**
     * Written and read as-is; no conversion to degrees or Exif codes happens here.
     */
    private int mOrientation = 0;
    
    private String mDownloadFilePath = null;
    
    private String mObjectId = null;

    private String mResolution = null;
    
    private String mDirectory = null;

    private int isCorrupt = 0;

    private int isDualLens = 0;

    /**
     * -1 is the default for both codec fields when no value is known, in both constructors.
     */
    private int mVideoCodec = -1;

    private int mAudioCodec = -1;

    /**
     * Defaults to 2 when the column is missing and in the field-by-field constructor.
     */
    private int mAudioChannel = 2;

    private String mVideoDuration = null;
    
    private String mBitrate = null;

    private String mLongitude = null;
    
    private String mLatitude = null;

    /* Update value from what is saved in the Database */

    private int updateValue = 0;

    /**
     * Mirrors updateValue: a nonzero is_updated makes it true, and setLoaded keeps the pair in
     * step as 1 or 0.
     */
    private boolean isLoaded = false;

    private boolean mIsSmallImage = false;

    /**
     * Width and height come from optional width and height columns that CREATE_TABLE does not
     * define; they are -1 when absent and are never written back by getContentValues.
     */
    private int mWidth;
    private int mHeight;

    
    /* Recording type of the video */
    private int mRecordingType;
    private boolean isStabledVideo;

    
    /**
     * Filled from an addr column that CREATE_TABLE does not define, so for rows of this table it
     * stays empty; it is not persisted.
     */
    private String mSymbolicAddress = "";
    /**
     * Transient, so it is null after deserialization and isDownloaded then returns false.
     */
    private transient Context mContext;
    /**
     * Compared against the sef_file_type column only to decide whether to write a log line.
     */
    private static final int SEF_FILE_TYPE_GEAR_360_IMAGE = 2640;

    static {
        // Each key maps to itself, so a projection passed through this map reaches the database
        // with unchanged column names.
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("title", "title");
        PROJECTION_MAP.put("_data", "_data");
        PROJECTION_MAP.put("thumbnail_path", "thumbnail_path");
        PROJECTION_MAP.put("screen_path", "screen_path");
        PROJECTION_MAP.put("media_type", "media_type");
        PROJECTION_MAP.put("_size", "_size");
        PROJECTION_MAP.put(KEY_DATE_TAKEN, KEY_DATE_TAKEN);
        PROJECTION_MAP.put("orientation", "orientation");
        PROJECTION_MAP.put("download_path", "download_path");
        PROJECTION_MAP.put("object_id", "object_id");
        PROJECTION_MAP.put("resolution", "resolution");
        PROJECTION_MAP.put("is_corrupt", "is_corrupt");
        PROJECTION_MAP.put("is_dual_lense", "is_dual_lense");
        PROJECTION_MAP.put("video_codec", "video_codec");
        PROJECTION_MAP.put("audio_codec", "audio_codec");
        PROJECTION_MAP.put("audio_channel", "audio_channel");
        PROJECTION_MAP.put("bitrate", "bitrate");
        PROJECTION_MAP.put("duration", "duration");
        PROJECTION_MAP.put("longitude", "longitude");
        PROJECTION_MAP.put("latitude", "latitude");
        PROJECTION_MAP.put("is_updated", "is_updated");
        PROJECTION_MAP.put("directory", "directory");
        PROJECTION_MAP.put("camera_model", "camera_model");
        PROJECTION_MAP.put("camera_maker", "camera_maker");
        PROJECTION_MAP.put("white_balance", "white_balance");
    }


    /**
     * Leaves every field at its declared default: mUriID -1, paths null, mContext null and width
     * and height 0.
     */
    public DatabaseMedia() {
        
    }
    
    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row first; context
     * must be non-null because getApplicationContext is called before the cursor is checked. The
     * _id, title, _data and date-taken columns are read without the -1 check used for the others,
     * so the cursor must contain them.
     */
    public DatabaseMedia(Context context, Cursor cursor) {
        Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] ==>func<== builder() start");
        mContext = context.getApplicationContext();
        // Log the caller of this constructor
        StackTraceElement[] ste = (new Exception()).getStackTrace();
        StackTraceElement callerLineInfo = ste[1];
        Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] DatabaseMedia, builder called from:  "
                + String.format(Locale.getDefault(), "[ %s : %d ]", callerLineInfo.getFileName(),
                callerLineInfo.getLineNumber()));

        // A null cursor still leaves mContext set, but every other field keeps its default.
        if (cursor != null) {
            mUriID = cursor.getLong(cursor.getColumnIndex("_id"));
            mTitle = cursor.getString(cursor.getColumnIndex("title"));
            mOriginalPath = cursor.getString(cursor.getColumnIndex("_data"));
            int index = -1;
            index = cursor.getColumnIndex("thumbnail_path");
            if (index != -1) {
                mThumbnailPath = cursor.getString(index);
            } else {
                // Without a thumbnail column the original file stands in for the thumbnail, and
                // screen_path below gets the same treatment.
                mThumbnailPath = mOriginalPath;
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm thumbnail_path not found");
            }
            index = cursor.getColumnIndex("screen_path");
            if (index != -1) {
                mViewerPath = cursor.getString(index);
            } else {
                mViewerPath = mOriginalPath;
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm screen_path not found");
            }
            index = cursor.getColumnIndex("media_type");
            if (index != -1) {
                mMediaType = cursor.getInt(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm media_type not found");
                // The type is guessed from the MIME type of the path: a result starting with
                // "image" gives 1, and anything else, including null, gives 3.
                String type = Utils.getMimeType(mOriginalPath);
                if (type != null && type.startsWith("image")) {
                    mMediaType = 1;
                } else {
                    mMediaType = 3;
                }
            }

            index = cursor.getColumnIndex("_size");
            if (index != -1) {
                mMediaSize = cursor.getString(index);
                // Covers both a SQL NULL and an empty string, so getMediaSize never returns null
                // for an object built from a cursor.
                if (TextUtils.isEmpty(mMediaSize)) {
                    mMediaSize = "0";
                    Trace.d("Media size is null or empty. => Set media size is 0");
                }
            } else {
                mMediaSize = "0";
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm _size not found");
            }

            // Read before the Exif fallback below, which only runs when this value is 0.
            mDateTaken = cursor.getLong(cursor.getColumnIndex(KEY_DATE_TAKEN));

            // Only images get the Exif fallback. A missing tag makes getAttribute return null and
            // is skipped; a parse or read failure is caught, so mDateTaken stays 0.
            if (mDateTaken == 0 && mMediaType == 1) {
                // if there is no date taken in DB, parse DateTime from the Exif of mOriginalPath
                try {
                    // ExifInterface opens the file at mOriginalPath; the DateTime tag uses colons
                    // in the date, hence the pattern, and it is parsed in the default time zone
                    // because the formatter sets none.
                    ExifInterface exif = new ExifInterface(mOriginalPath);
                    String exifDateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    if (exifDateTime != null) {
                        mDateTaken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(exifDateTime).getTime();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            
            // A date of 0 formats as the epoch day in UTC, or the day before it in zones west of
            // UTC, so an unknown date still produces a string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            mDateTakenString = sdf.format(new Date(mDateTaken));
            Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] builder() in DatabaseMedia.java, mDateTaken: " + mDateTaken + " mDateTakenString: " + mDateTakenString);

            index = cursor.getColumnIndex("orientation");
            if (index != -1) {
                mOrientation = cursor.getInt(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm orientation not found");
            }
            
            index = cursor.getColumnIndex("download_path");
            if (index != -1) {
                mDownloadFilePath = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm download_path not found");
                mDownloadFilePath = null;
            }
            
            index = cursor.getColumnIndex("object_id");
            if (index != -1) {
                mObjectId = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm object_id not found");
                mObjectId = null;
            }

            index = cursor.getColumnIndex("resolution");
            if (index != -1) {
                mResolution = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm resolution not found");
                mResolution = null;
            }
            
            index = cursor.getColumnIndex("is_corrupt");
            if (index != -1) {
                isCorrupt = cursor.getInt(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm is_corrupt not found");
                isCorrupt = 0;
            }

            index = cursor.getColumnIndex("is_dual_lense");
            if (index != -1) {
                isDualLens = cursor.getInt(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm is_dual_lense not found");
                isDualLens = 0;
            }

            index = cursor.getColumnIndex("video_codec");
            if (index != -1) {
                mVideoCodec = cursor.getInt(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm video_codec not found");
                mVideoCodec = -1;
            }

            index = cursor.getColumnIndex("audio_codec");
            if (index != -1) {
                mAudioCodec = cursor.getInt(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm audio_codec not found");
                mAudioCodec = -1;
            }

            index = cursor.getColumnIndex("audio_channel");
            if (index != -1) {
                mAudioChannel = cursor.getInt(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm audio_channel not found");
                mAudioChannel = 2;
            }

            index = cursor.getColumnIndex("bitrate");
            if (index != -1) {
                mBitrate = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm bitrate not found");
                mBitrate = null;
            }

            index = cursor.getColumnIndex("duration");
            if (index != -1) {
                mVideoDuration = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm duration not found");
                mVideoDuration = null;
            }

            index = cursor.getColumnIndex("longitude");
            if (index != -1) {
                mLongitude = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm longitude not found");
                mLongitude = null;
            }

            index = cursor.getColumnIndex("latitude");
            if (index != -1) {
                mLatitude = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm latitude not found");
                mLatitude = null;
            }

            // addr is not a column of CameraMedia; the lookup only succeeds for cursors that carry
            // it, such as joined or foreign queries.
            index = cursor.getColumnIndex("addr");
            if (index != -1) {
                mSymbolicAddress = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia]  Index " + index + "; i.e. DB Colm addr not found");
                mSymbolicAddress = "";
            }

            // When the column is missing, updateValue keeps its default of 0, so a later
            // getContentValues writes 0 for is_updated.
            index = cursor.getColumnIndex("is_updated");
            if (index != -1) {
                updateValue = cursor.getInt(index);
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Database update value: " + updateValue);
                if (updateValue != 0) {
                    isLoaded = true;
                } else {
                    isLoaded = false;
                }
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm is_updated not found");
                isLoaded = false;
            }

            index = cursor.getColumnIndex("directory");
            if (index != -1) {
                mDirectory = cursor.getString(index);
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm directory not found");
                mDirectory = null;
            }
            
            // Missing width and height columns give -1 here, unlike the no-argument constructor,
            // which leaves 0.
            index = cursor.getColumnIndex("width");
            if (index != -1) {
                mWidth = cursor.getInt(index);
            } else {
                mWidth = -1;
            }

            index = cursor.getColumnIndex("height");
            if (index != -1) {
                mHeight = cursor.getInt(index);
            } else {
                mHeight = -1;
            }

            // is_360_video, sef_file_type, spherical_mosaic and recordingtype are not CameraMedia
            // columns, so they are only found when the cursor has them.
            index = cursor.getColumnIndex("is_360_video");
            if (index != -1) {
                mVideoFileType = cursor.getString(index);
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] KEY_360 : " + cursor.getString(index));
            } else {
                mVideoFileType = null;
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm is_360_video not found");
            }

            index = cursor.getColumnIndex("sef_file_type");

            if (index != -1) {
                mSefFileType = cursor.getInt(index);
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] KEY_SEF_FILE_TYPE : " + cursor.getString(index));

                // The match only produces a log line; no field changes.
                if (cursor.getInt(index) == SEF_FILE_TYPE_GEAR_360_IMAGE) {
                    Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] 360 PHOTO !!!");
                }
            } else {
                mSefFileType = -1;
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] ERR :: Index " + index + "; i.e. DB Colm sef_file_type not found");
            }

            // spherical_mosaic is only logged; no field stores it.
            index = cursor.getColumnIndex("spherical_mosaic");
            if (index != -1) {

                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] sperical : " + cursor.getString(index));
            } else {
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm spherical_mosaic not found");
            }

            index = cursor.getColumnIndex("camera_model");
            if (index != -1) {
                mCameraModel = cursor.getString(index);
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] camera_model : " + cursor.getString(index));

            } else {
                mCameraModel = null;
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm camera_model not found");
            }

            index = cursor.getColumnIndex("camera_maker");
            if (index != -1) {
                mCameraMaker = cursor.getString(index);

                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] camera_maker : " + cursor.getString(index));

            } else {
                mCameraMaker = null;
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm camera_maker not found");
            }

            index = cursor.getColumnIndex("white_balance");
            if (index != -1) {

                mWhiteBalance = cursor.getString(index);

                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] white_balance : " + cursor.getString(index));

            } else {
                mWhiteBalance = null;
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm white_balance not found");
            }

            Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] path : " + getOriginalPath());


            // -1 marks an unknown recording type for getRecordingType callers.
            index = cursor.getColumnIndex("recordingtype");
            if (index != -1) {
                mRecordingType = cursor.getInt(index);
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] recording_type : " + mRecordingType);
            } else {
                mRecordingType = -1;
                Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] Index " + index + "; i.e. DB Colm recordingtype not found");
            }
            Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] media title : " + mTitle + ", directory : " + mDirectory);

            // MEDIA_TYPE_VIDEO is 3, the same value the MIME fallback above assigns to non-images.
            if(mMediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                if (mOriginalPath != null && !mOriginalPath.contains("http://")) {
                    isStabledVideo = VideoMetaUtil.isVdisVideo(mOriginalPath);
                }
            }
        }
        Log.d(Trace.Tag.ML.name(), "[DatabaseMedia] ==>func<== builder() end");
    }

    /**
     * Builds a record from explicit values with no row id, so getUri returns null; the codec,
     * audio and flag fields get the same defaults as a cursor with those columns missing, while
     * camera, bitrate, duration and location fields stay null.
     */
    public DatabaseMedia(Context context, String mediaTitle, String imagePath, String imageThumbPath,
            String imageViewerPath, int mediaType, String mediaSize, long dateTaken,
            int orientation, String downloadFilePath, String objectId, String mediaResolution,
            String directory) {
        mContext = context.getApplicationContext();
        mTitle = mediaTitle;
        mOriginalPath = imagePath;
        mThumbnailPath = imageThumbPath;
        mViewerPath = imageViewerPath;
        mMediaType = mediaType;
        mMediaSize = mediaSize;

        mDateTaken = dateTaken;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mDateTakenString = sdf.format(new Date(mDateTaken));
        mOrientation = orientation;
        mDownloadFilePath = downloadFilePath;
        mObjectId = objectId;
        mResolution = mediaResolution;
        isCorrupt = 0;
        isDualLens = 0;
        mVideoCodec = -1;
        mAudioCodec = -1;
        mAudioChannel = 2;
        updateValue = 0;
        mDirectory = directory;
    }

    /**
     * With an id of 42 this yields CONTENT_URI followed by /42; -1 means there is no row to
     * address.
     */
    public Uri getUri() {
        if (mUriID != -1) {
            return ContentUris.withAppendedId(CONTENT_URI, mUriID);
        }
        return null;
    }

    public long getID() {
        return mUriID;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Sets updateValue to 1 or 0 so that getContentValues persists the same state that isLoaded
     * reports.
     */
    public void setLoaded(boolean isLoaded) {
        if (isLoaded)
            updateValue = 1;
        else
            updateValue = 0;
        this.isLoaded = isLoaded;
    }

    public String getDirectory() {
        return mDirectory;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    public void setOriginalPath(String imagePath) {
        mOriginalPath = imagePath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public String getViewerPath() {
        return mViewerPath;
    }

    public String getBitrate() {
        return mBitrate;
    }

    public void setBitrate(String bitrate) {
        mBitrate = bitrate;
    }

    public long getDateTaken() {
        return mDateTaken;
    }
    
    /**
     * Only changes the timestamp; call setDateTakenString as well, or getDateTakenString keeps
     * showing the old day.
     */
    public void setDateTaken(long dateTaken) {
        this.mDateTaken = dateTaken;
    }
    public void setDateTakenString(String dateTakenString) {
        this.mDateTakenString = dateTakenString;
    }

    public String getDateTakenString() {
        return mDateTakenString;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public String getMediaSize() {
        return mMediaSize;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public String getShotType() {
        return mShotType;
    }

    public String getOriginalImageURL() {
        return mOriginalImageURL;
    }

    public void setCameraModel(String cameraModel) {
        mCameraModel = cameraModel;
    }

    public String getCameraModel() {
        return mCameraModel;
    }

    public void setWhiteBalance(String whiteBalance) {
        mWhiteBalance = whiteBalance;
    }

    public String getWhiteBalance() {
        return mWhiteBalance;
    }

    public int getSefFileType() {
        return mSefFileType;
    }

    public String getVideoFileType() {
        return mVideoFileType;
    }

    public int getRecordingType() {
        return mRecordingType;
    }

    public boolean isStabledVideo() {
        return isStabledVideo;
    }

    /**
     * Delegates to DownloadChecker with the application context; with no context, as after the
     * no-argument constructor or deserialization, it reports false without checking.
     */
    public boolean isDownloaded() {
        if (null != mContext) {
            DownloadChecker checker = new DownloadChecker();
            return checker.isDownloaded(this, mContext);
        } else {
            return false;
        }
    }

    public String getDownloadFilePath() {
        return mDownloadFilePath;
    }

    /**
     * True exactly when getDownloadFilePathForConvertedVideo found an existing file, since it
     * returns "" in every other case.
     */
    public boolean isDownloadedToPhoneForConvertedVideo() {
        String convertedPath = getDownloadFilePathForConvertedVideo();

        if (convertedPath.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Builds the path as the default trim storage folder, a slash, the base name of the original
     * path and "_share.mp4"; with base name clip the file looked for ends in /clip_share.mp4, and
     * "" is returned when the path is null or the file is absent.
     */
    public String getDownloadFilePathForConvertedVideo() {
        String path = mOriginalPath;
        if(path == null) {
            Trace.d(Trace.Tag.ML, "file did not exist");
            return "";
        }

        String baseName = PUtils.getBaseName(path);

        String convertedPath = PUtils.getDefaultTrimStorage() + "/" + baseName + "_share.mp4";

        Trace.d(Trace.Tag.ML, "converted path : " + convertedPath);

        if (new File(convertedPath).exists() == true) {
            return convertedPath;
        } else {
            return "";
        }

    }

    public void setDownloadFilePath(String downloadFilePath) {
        mDownloadFilePath = downloadFilePath;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    /**
     * Swaps the multiplication sign for a letter x, so "1920×1080" becomes "1920x1080"; the stored
     * value is unchanged, and getContentValues still writes the original form.
     */
    public String getResolution() {
        if((!TextUtils.isEmpty(mResolution)) && (mResolution.contains("×"))) {
            return mResolution.replace("×", "x");
        }
            return mResolution;
    }
    public void setIsCorrupt(int corruptStatus) {
        isCorrupt = corruptStatus;
    }

    public int getIsDualLens() {
        return isDualLens;
    }

    public void setIsDualLens(int isDualLense) {
        this.isDualLens = isDualLense;
    }

    public int getVideoCodec() {
        return mVideoCodec;
    }

    public void setVideoCodec(int videoCodec) {
        mVideoCodec = videoCodec;
    }

    public int getAudioCodec() {
        return mAudioCodec;
    }

    public void setAudioCodec(int audioCodec) {
        mAudioCodec = audioCodec;
    }

    public int getAudioChannel() {
        return mAudioChannel;
    }

    public void setAudioChannel(int audioChannel) {
        mAudioChannel = audioChannel;
    }

    public String getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        mVideoDuration = videoDuration;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getSymbolicAddress() {
        return mSymbolicAddress;
    }

    /**
     * Leaves out _id so the map can be used for an insert that gets a new row id; width, height,
     * addr, sef, recording type and the stabilisation flag are not written because the table has
     * no columns for them.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("title", mTitle);
        values.put("_data", mOriginalPath);
        values.put("thumbnail_path", mThumbnailPath);
        values.put("screen_path", mViewerPath);
        values.put("media_type", mMediaType);
        values.put("_size", mMediaSize);

        values.put(KEY_DATE_TAKEN, mDateTaken);
        values.put("orientation", mOrientation);
        values.put("download_path", mDownloadFilePath);
        values.put("object_id", mObjectId);
        values.put("resolution", mResolution);

        values.put("is_corrupt", isCorrupt);
        values.put("is_dual_lense", isDualLens);
        values.put("video_codec", mVideoCodec);
        values.put("audio_codec", mAudioCodec);
        values.put("audio_channel", mAudioChannel);

        values.put("bitrate", mBitrate);
        values.put("duration", mVideoDuration);
        values.put("longitude", mLongitude);
        values.put("latitude", mLatitude);
        // updateValue, not isLoaded, is what reaches the database; setLoaded keeps the two
        // consistent.
        values.put("is_updated", updateValue);
        values.put("directory", mDirectory);


        values.put("camera_model", mCameraModel);

        values.put("camera_maker", mCameraMaker);

        values.put("white_balance", mWhiteBalance);
        return values;
    }

    /**
     * Lists the fields, including width and height and the never-persisted shot type and image
     * URL, for logging.
     */
    @Override
    public String toString() {
        return "Media [title = " + mTitle + "  _data = " + mOriginalPath + "  thumbnail_path = " + mThumbnailPath + "  screen_path = "
                + mViewerPath + ", media_type = " + mMediaType + ", _size = " + mMediaSize + ", " + KEY_DATE_TAKEN + " = "
                + mDateTaken + ", datetaken_string = " + mDateTakenString + ", latitude = "+ mLatitude +", longitude = " + mLongitude + ", orientation = "
                + mOrientation + ", download_path = " + mDownloadFilePath + ", ShotType=" + mShotType + ", OriginalImageURL="
                + mOriginalImageURL + ", object_id = " + mObjectId + ", resolution = " + mResolution + " [w:" + mWidth
                + ", h:" + mHeight + "], is_corrupt = " + isCorrupt + ", is_dual_lense = " + isDualLens
                + ", video_codec = " + mVideoCodec + ", audio_codec = " + mAudioCodec + ", audio_channel = "
                + mAudioChannel + ", duration = " + mVideoDuration + ", is_updated = " + isLoaded + ", directory = " + mDirectory
                + ", camera_maker = " + mCameraMaker + ", camera_model = " + mCameraModel + ", white_balance = " + mWhiteBalance
                + " ]";
    }

    /**
     * Two records are equal when their titles match, whatever their paths or directories; a null
     * title makes the object unequal to everything, itself included.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof DatabaseMedia)) {
            return false;
        }

        final DatabaseMedia other = (DatabaseMedia) obj;

        return (getTitle() != null && getTitle().equals(other.getTitle()));
    }

    /**
     * Hashes only the title, plus 31, so equal titles give equal hashes as equals requires; a null
     * title hashes to 31.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result += (getTitle() == null) ? 0 : getTitle().hashCode();
        result += 31;

        return result;
    }

    /**
     * Position in a list, held only in memory.
     */
    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * Flag held only in memory; neither constructor sets it and getContentValues does not write
     * it.
     */
    public boolean isSmallImage() {
        return mIsSmallImage;
    }

    public void setSmallImage(boolean isSmallImage) {
        mIsSmallImage = isSmallImage;
    }

    public String getCameraMaker() {
        return mCameraMaker;
    }

    public void setCameraMaker(String cameraMaker) {
        this.mCameraMaker = cameraMaker;
    }

}
