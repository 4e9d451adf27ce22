/*
 * Holds the integer codes and column-name strings shared by code that stores or reads gallery
 * media rows. Because it extends BaseColumns, implementers also inherit that interface's _ID and
 * _COUNT names, which KEY_ID and KEY_COUNT repeat with the same string values. The MEDIA_TYPE and
 * MEDIA_AUTHOR values are plain codes to compare against stored integers.
 */
package com.samsung.android.gear360manager.provider;

import android.os.Build;
import android.provider.BaseColumns;

public interface GalleryColumns extends BaseColumns {

	/**
	 * No code is defined between 1 and 3 here, so a stored 2 matches none of these media type
	 * constants.
	 */
	public static final int MEDIA_TYPE_NONE = 0;

	public static final int MEDIA_TYPE_IMAGE = 1;

	public static final int MEDIA_TYPE_VIDEO = 3;

	public static final int MEDIA_AUTHOR_360_CAMERA = 7;

	public static final int SEF_FILE_TYPE_JPEG_360_2D_NOTSTITCHED = 2656;

	public static final int SEF_FILE_TYPE_JPEG_360_HDR_STITCHED = 2688;

	public static final int SEF_FILE_TYPE_JPEG_360_HDR_NOTSTITCHED = 2704;

	public static final int SEF_FILE_TYPE_JPEG_180_2D = 2832;

	public static final int SEF_FILE_TYPE_JPEG_180_HDR = 2672;

	public static final String KEY_ID = "_id";

	public static final String KEY_TITLE = "title";

	/**
	 * The constant's name and the stored string differ: the original file path lives in the
	 * "_data" column.
	 */
	public static final String KEY_ORIGINAL_PATH = "_data";

	public static final String KEY_COUNT = "_count";

	public static final String KEY_ADDRESS = "addr";

	public static final String KEY_LATITUDE = "latitude";

	public static final String KEY_LONGITUDE = "longitude";

	public static final String KEY_DATE_TAKEN = "datetaken";

	public static final String KEY_MEDIA_TYPE = "media_type";

	public static final String KEY_HEIGHT = "height";

	public static final String KEY_WIDTH = "width";

	public static final String KEY_VIDEO_DURATION = "duration";

	public static final String KEY_VIDEO_BITRATE = "bitrate";

	public static final String KEY_MEDIA_SIZE = "_size";

	public static final String KEY_CAMERA_MAKER = "camera_maker";

	public static final String KEY_CAMERA_MODEL = "camera_model";

	public static final String KEY_OBJECT_ID = "object_id";

	public static final String KEY_DOWNLOAD_FILE_PATH = "download_path";

	public static final String KEY_THUMBNAIL_PATH = "thumbnail_path";

	/**
	 * Likewise the viewer path is stored under "screen_path", not under a name built from the
	 * constant.
	 */
	public static final String KEY_VIEWER_PATH = "screen_path";

	public static final String KEY_CAMERA_DIRECTORY = "directory";

	public static final String KEY_SPHERICAL = "spherical_mosaic";

	public static final String KEY_ORIENTATION = "orientation";

	public static final String KEY_VIDEO_CODEC = "video_codec";

	public static final String KEY_AUDIO_CHANNEL = "audio_channel";

	public static final String KEY_AUDIO_CODEC = "audio_codec";

	public static final String KEY_UPDATED = "is_updated";

	/**
	 * Queries and inserts must use the stored string exactly as given here, which differs in form
	 * from the constant's name.
	 */
	public static final String KEY_IS_DUAL_LENS = "is_dual_lense";

	public static final String KEY_IS_CORRUPT = "is_corrupt";

	/**
	 * Despite the constant's short name, the stored column is "is_360_video".
	 */
	public static final String KEY_360 = "is_360_video";

	public static final String KEY_SEF_FILE_TYPE = "sef_file_type";

	public static final String KEY_WHITE_BALANCE = "white_balance";

	public static final String KEY_RESOLUTION = "resolution";

	public static final String KEY_RECORDING_TYPE = "recordingtype";

	/**
	 * Like KEY_DATE_TAKEN, this column keeps the same name on every API level.
	 */
	public static final String KEY_DATE_TAKEN_STRING = "datetaken_string";
}
