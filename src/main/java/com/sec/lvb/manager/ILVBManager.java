/*
 * Declares the contract that each streaming-service manager implements, along with the int and
 * string constants that the managers and their callers exchange. LVBManagerFactory builds an
 * implementation from a SERVICE_* value and returns it as this type. Callers then register an
 * ILVBManagerListener through setListener and pass Integer-keyed maps for settings. Each constant
 * group has its own numeric range: services in the 10000s, operations in the 20000s, results in
 * the 30000s, errors in the 40000s, activity requests in the 50000s and parameters in the 60000s.
 * No int value therefore belongs to two groups.
 */
package com.sec.lvb.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.samsung.msca.samsungvr.sdk.UserLiveEvent;

import java.util.List;
import java.util.Map;

public interface ILVBManager {
	/**
	 * LVBManagerFactory logs this string on every getServiceManager call.
	 */
	static final String VERSION = "3.1.20";

	/**
	 * Every field in an interface is implicitly public, static and final, so the explicit
	 * modifiers used on some constants change nothing.
	 */
	static final int SUCCESS = 30000;
	static final int ERROR = 30001;
	static final int STREAM_ACTIVE = 30002;
	static final int ERROR_UNSUPPORTED_OPERATION = 30003;

	/**
	 * Error codes start at 40000 and continue from 40001 with no gaps up to 40014.
	 */
	static final int ERROR_UNKNOWN= 40000;

	static final int ERROR_LIVESTREAM_NOT_ENABLED = 40001;
	static final int ERROR_STREAM_INACTIVE = 40002;
	static final int ERROR_AUTHORIZATION = 40003;
	static final int ERROR_INVALID_SCHEDULE_START_TIME = 40004;
	static final int ERROR_INVALID_ACCOUNT = 40005;
	static final int ERROR_LIVE_BROADCAST_NOT_FOUND = 40006;
	static final int ERROR_LIVE_BROADCAST_INVALID = 40007;
	static final int ERROR_INVALID_VALUE = 40008;
	static final int ERROR_INSUFFIECIENT_PERMISSIONS = 40009;
	static final int ERROR_CONTENT_BLOCKED = 40010;
	static final int ERROR_ACCOUNT_BLOCKED = 40011;
	static final int ERROR_INSUFFICIENT_CREDITS = 40012;
	static final int ERROR_CHANNEL_DOES_NOT_EXIST = 40013;
	static final int ERROR_EXPIRED_DATA_ACCESS_TIME = 40014;


	/**
	 * Activity request codes. They are in the 50000 range, which keeps them apart from every other
	 * constant group here.
	 */
	static final int REQUEST_GOOGLE_PLAY_SERVICES = 50000;
	static final int REQUEST_GMS_ERROR_DIALOG = 50001;
	static final int REQUEST_ACCOUNT_PICKER = 50002;
	static final int REQUEST_AUTHORIZATION = 50003;
	static final int REQUEST_SAMSUNGVR_ACCOUNT_LOGIN = 50004;

	static final int REQUEST_FACEBOOK_ACCOUNT_LOGIN = 50050;
	static final int REQUEST_APP_AUTH_REQUEST = 50051;

	/**
	 * getServiceManager switches on these values; any other int makes it return null.
	 */
	static final int SERVICE_YOUTUBE = 10000;
	static final int SERVICE_TWITCH = 10001;
	static final int SERVICE_FACEBOOK = 10002;
	static final int SERVICE_SAMSUNGVR = 10003;
	static final int SERVICE_PERISCOPE = 10004;


	/**
	 * Operation codes in the 20000 range. The values 20012, 20017, 20019 and 20028 are unused, and
	 * STATUS_CREATE_EVENT (20000) is declared further down, out of numeric order.
	 */
	static final int STATUS_GET_EVENT = 20001;
	static final int STATUS_START_EVENT = 20002;
	static final int STATUS_END_EVENT = 20003;
	static final int STATUS_STATISTICS = 20004;
	static final int STATUS_GET_PRIVACY = 20005;
	static final int STATUS_SET_PRIVACY = 20006;
	static final int STATUS_SET_TITLE = 20007;
	static final int STATUS_DELETE_EVENT = 20008;
	static final int STATUS_SET_FORMAT = 20009;
    static final int STATUS_GET_LIFECYCLESTATUS = 20010;
	public static final int STATUS_GET_CHANNEL_NAME = 20011;
	static final int STATUS_SELECT_ACCOUNT = 20013;
	static final int STATUS_UPDATE_EVENT = 20014;
	static final int STATUS_GET_BROADCASTING_EVENT = 20015;
	static final int STATUS_LIVE_CHAT_FEED = 20016;
	static final int STATUS_SET_FRAME_RATE = 20018;

	static final int STATUS_FACEBOOK_INITIALIZATION = 20020;
	static final int STATUS_FACEBOOK_SNS_POSTING = 20021;

	static final int STATUS_TWITTER_INITIALIZATION = 20022;
	static final int STATUS_TWITTER_SNS_POSTING = 20023;

	static final int STATUS_SET_DESCRIPTION = 20024;
	static final int STATUS_SET_PROJECTION_TYPE = 20025;
	static final int STATUS_CREATE_EVENT=20000;

	static final int STATUS_GET_FACEBOOK_PAGES = 20026;
	static final int STATUS_GET_FACEBOOK_GROUPS = 20027;

	static final int STATUS_SET_LATENCY = 20029;


	/**
	 * String keys, unlike the int PARAM_* keys below.
	 */
	static final String KEY_ERROR_TYPE = "errortype";
	public static final String KEY_INGESTION_URL = "ingestionurl";

	/**
	 * PARAM_* values are ints, which fits the Integer-keyed preference maps taken by
	 * createBroadcastEvent, updateBroadcastEvent, getInfoAsync and the SNS posting methods.
	 */
	static final int PARAM_BROADCAST_TITLE = 60001;
	static final int PARAM_CDN_FORMAT = 60003;
	static final int PARAM_PRIVACY = 60004;
	static final int PARAM_CHANNEL_NAME = 60005;
	static final int PARAM_PROJECTION_TYPE = 60006;
	static final int PARAM_FRAME_RATE = 60007;
	static final int PARAM_BROADCAST_DESCRIPTION = 60008;
	static final int PARAM_VIDEO_STEREOSCOPY = 60009;


	/**
	 * Privacy values as plain strings, compared by content rather than by int code.
	 */
	public static final String PRIVACY_PRIVATE = "private";
	public static final String PRIVACY_PUBLIC = "public";
	public static final String PRIVACY_UNLISTED = "unlisted";

    static final String VIDEO_STEREOSCOPY_DEFAULT = "default";
    static final String VIDEO_STEREOSCOPY_MONOSCOPIC = "monoscopic";
    static final String VIDEO_STEREOSCOPY_TOP_BOTTOM_STEREOSCOPIC = "top-bottom-stereoscopy";
    static final String VIDEO_STEREOSCOPY_LEFT_RIGHT_STEREOSCOPIC = "left-right-sterescopy";
    static final String VIDEO_STEREOSCOPY_DUAL_FISHEYE = "dual-fisheye";
    static final String VIDEO_STEREOSCOPY_EXPERIMENTAL_STEREOSCOPIC = "experimental-stereoscopy";

	/**
	 * PARAM_SNS_MESSAGE (60010) is declared after PARAM_SNS_LINK (60011), so the declaration order
	 * is not the numeric order.
	 */
	static final int PARAM_SNS_LINK = 60011;
	static final int PARAM_SNS_MESSAGE = 60010;

	static final int PARAM_FACEBOOK_PAGES = 60012;
	static final int PARAM_FACEBOOK_GROUPS = 60013;

	static final int PARAM_BROADCAST_PROTOCOL = 60015;
    static final int PARAM_CAMERA_META = 60016;

    static final int PARAM_STREAM_QUALITY = 60017;

	static final int PARAM_LATENCY = 60018;

	/**
	 * Latency choices are strings; LATENCY_ULTRA_LOW uses camel case while the other two are all
	 * lower case.
	 */
	static final String LATENCY_NORMAL = "normal";
	static final String LATENCY_LOW = "low";
	static final String LATENCY_ULTRA_LOW = "ultraLow";

	static final String KEY_INTENT = "intent";

	static final String KEY_ACCOUNT_NAME = "accountName";
	static final String KEY_FACEBOOK_PAGES_LIST = "fbPageList";
	static final String KEY_FACEBOOK_GROUPS_LIST = "fbGroupList";
	public static final String KEY_CHANNEL_NAME = "channelname";
	public static final String KEY_VIEW_COUNT = "viewcount";
	public static final String KEY_LIKE_COUNT = "likecount";
	public static final String KEY_PRIVACY_STATUS = "privacystatus";
	public static final String KEY_LIVE_URL = "liveurl";

	/**
	 * Reaction-count keys, grouped with the other count keys such as KEY_VIEW_COUNT and
	 * KEY_LIKE_COUNT.
	 */
	public static final String KEY_ANGRY_COUNT = "angrycount";
	public static final String KEY_DISLIKE_COUNT = "dislikecount";
	public static final String KEY_HAHA_COUNT = "hahacount";
	public static final String KEY_LOVE_COUNT = "lovecount";
	public static final String KEY_SAD_COUNT = "sadcount";
	public static final String KEY_SCARED_COUNT = "scaredcount";
	public static final String KEY_SICK_COUNT = "sickcount";
	public static final String KEY_SUPERHEART_COUNT = "superheart";
	public static final String KEY_THANKFUL_COUNT = "thankfulcount";
	public static final String KEY_WOW_COUNT = "wowcount";



	void createBroadcastEvent(Map<Integer, Object> preference);

	/**
	 * This overload takes a single int flag and a channel id instead of a preference map.
	 */
	void updateBroadcastEvent(int FLAG, String ChannelID);

	void updateBroadcastEvent(Map<Integer, Object> preference);

	void startBroadcastEvent();

	void stopBroadcastEvent();

	void deleteBroadcastEvent();

	/**
	 * Takes an existing event id and a frame rate, so it works on an event that already exists
	 * rather than creating one.
	 */
	void resumeBroadcastEvent(String event_id, int fps);

	void receiveEventStatistics(boolean isSticker, int delay);

	void receiveLiveChatFeed(boolean isSticker, int delay);

	void setListener(ILVBManagerListener callback);

	/**
	 * The SNS posting methods take String values, unlike the Object-valued broadcast preference
	 * maps.
	 */
	void postSNSMessageToFacebook(Map<Integer, String> preference);

	void postSNSMessageToTwitter(Map<Integer, String> preference);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void getInfoAsync(int sns_id, Map<Integer, Object> preference);

	void reset();

	void release();

	List<String> getAccounts();

	String getSelectedAccount();

	void initializeTwitter(String key, String secret, String url, Activity context);

	void initializeFacebook(String accountName, Activity context);

	void setIsProdServer(boolean isProdServer);

	void setContext(Context context);

	String getTwitterSNSAccountName();

	String getFacebookSNSAccountName();

	/**
	 * Takes raw segment bytes and a callback typed by the VR SDK's
	 * UserLiveEvent.Result.UploadSegmentAsBytes. The uploader is an untyped Object, and
	 * cancelBroadcastDataToHttp accepts the same kind of object.
	 */
	void sendBroadcastDataToHttp(byte[] data, UserLiveEvent.Result.UploadSegmentAsBytes listener, Object uploader);

	void cancelBroadcastDataToHttp(Object uploader);

	void selectAccount(String accountName);

	/**
	 * Same as selectAccount(String) but also takes an Activity; the isServicePackage* checks below
	 * follow the same pattern of an overload with and without an Activity.
	 */
	void selectAccount(String accountName, Activity signUpActivity);

	boolean isServicePackageDisabled();

	boolean isServicePackageAvailable();

	boolean isLVBManagerRequestCode(int requestCode);

	boolean isServicePackageDisabled(Activity signUpActivity);

	boolean isServicePackageAvailable(Activity signUpActivity);
}
