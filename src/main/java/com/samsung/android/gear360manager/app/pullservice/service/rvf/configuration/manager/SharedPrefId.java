/*
 * String key constants grouped by purpose: capture and display switches, per-service settings,
 * statistics counters, guide flags, per-service contact lists and restart_item values. Every value
 * starts with pref_lvb_, and no two values in the class are equal, so entries written under
 * different fields cannot collide. The class has no state and no methods; callers just read the
 * fields. Each field is a compile-time constant, so Java copies its value into every class that
 * reads it, and changing a value means recompiling those readers too.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager;

public class SharedPrefId {
	
	public static final String KEY_FOR_AUTO_SAVE = "pref_lvb_auto_save";

    /**
     * The sns service keys exist for only two services. The dual-resolution, CDN-default and
     * access-type keys below follow one pattern per service, so adding a service in the same style
     * means adding one key of each kind.
     */
    public static final String KEY_FOR_SNS_SERVICE_FACEBOOK = "pref_lvb_sns_service_facebook";
    public static final String KEY_FOR_SNS_SERVICE_TWITTER = "pref_lvb_sns_service_twitter";

    /**
     * Per-service keys carry the service name inside the value, so the dual-resolution setting of
     * one service never overwrites another's. Only the facebook group has an extra custom access
     * type key, and only youtube has a channel key.
     */
    public static final String KEY_FOR_WEIBO_SERVICE_DUAL_RESOLUTION = "pref_lvb_weibo_service_dual_resolution";
    public static final String KEY_FOR_WEIBO_DUAL_CDN_DEFAULT = "pref_lvb_weibo_dual_cdn_default";
    public static final String KEY_FOR_WEIBO_ACCESS_TYPE = "pref_lvb_weibo_access_type";
    public static final String KEY_FOR_FACEBOOK_SERVICE_DUAL_RESOLUTION = "pref_lvb_facebook_service_dual_resolution";
    public static final String KEY_FOR_FACEBOOK_DUAL_CDN_DEFAULT = "pref_lvb_facebook_dual_cdn_default";
    public static final String KEY_FOR_FACEBOOK_ACCESS_TYPE = "pref_lvb_facebook_access_type";
    public static final String KEY_FOR_FACEBOOK_CUSTOM_ACCESS_TYPE = "pref_lvb_facebook_custom_access_type";
    public static final String KEY_FOR_YOUTUBE_ACCESS_TYPE = "pref_lvb_youtube_access_type";
    public static final String KEY_FOR_SAMSUNG_VR_ACCESS_TYPE = "pref_lvb_samsung_vr_access_type";
    public static final String KEY_FOR_YOUTUBE_CHANNEL = "pref_lvb_youtube_channel";

    /**
     * Title message keys, one for each of the same four services that also get contact-list keys
     * further down.
     */
    public static final String KEY_FOR_FACEBOOK_TITLE_MSG = "pref_lvb_facebook_title_msg";
    public static final String KEY_FOR_WEIBO_TITLE_MSG = "pref_lvb_weibo_title_msg";
    public static final String KEY_FOR_YOUTUBE_TITLE_MSG = "pref_lvb_youtube_title_msg";
    public static final String KEY_FOR_SAMSUNG_VR_TITLE_MSG = "pref_lvb_samsung_vr_title_msg";


    /**
     * Dual-resolution and CDN-default keys for the two remaining services, matching the weibo and
     * facebook pairs above.
     */
    public static final String KEY_FOR_YOUTUBE_SERVICE_DUAL_RESOLUTION = "pref_lvb_youtube_service_dual_resolution";
    public static final String KEY_FOR_SAMSUNG_VR_SERVICE_DUAL_RESOLUTION = "pref_lvb_samsung_vr_service_dual_resolution";
    public static final String KEY_FOR_YOUTUBE_DUAL_CDN_DEFAULT = "pref_lvb_youtube_dual_cdn_default";
    public static final String KEY_FOR_SAMSUNG_VR_DUAL_CDN_DEFAULT = "pref_lvb_samsung_vr_dual_cdn_default";


    /**
     * These single-stream defaults are each one shared key, not split per service like the dual
     * keys.
     */
    public static final String KEY_FOR_SAMSUNG_VR_RESOLUTION_BEFORE_4K = "pref_lvb_samsung_vr_resolution_before_4k";
    public static final String KEY_FOR_SINGLE_CDN_DEFAULT = "pref_lvb_single_cdn_default";
    public static final String KEY_FOR_SINGLE_RESOLUTION_DEFAULT = "pref_lvb_single_resolution_default";

    public static final String KEY_FOR_AUTO_DIM = "pref_lvb_auto_dim";
    public static final String KEY_FOR_AUTO_CORRECT_ANGLE = "pref_lvb_auto_correct_angle";

    /**
     * Statistics counters, one key per reaction kind. The viewer, like and dislike counts also
     * have separate restart_item keys further down, so the two sets are stored independently.
     */
    public static final String KEY_STATISTICS_ITEM_VIEWER_COUNT = "pref_lvb_statistics_item_viewer_count";
    public static final String KEY_STATISTICS_ITEM_LIKE_COUNT = "pref_lvb_statistics_item_like_count";
    public static final String KEY_STATISTICS_ITEM_LOVE_COUNT = "pref_lvb_statistics_item_love_count";
    public static final String KEY_STATISTICS_ITEM_WOW_COUNT = "pref_lvb_statistics_item_wow_count";
    public static final String KEY_STATISTICS_ITEM_HAHA_COUNT = "pref_lvb_statistics_item_haha_count";
    public static final String KEY_STATISTICS_ITEM_SAD_COUNT = "pref_lvb_statistics_item_sad_count";
    public static final String KEY_STATISTICS_ITEM_ANGRY_COUNT = "pref_lvb_statistics_item_angry_count";
    public static final String KEY_STATISTICS_ITEM_DISLIKE_COUNT = "pref_lvb_statistics_item_dislike_count";
    public static final String KEY_STATISTICS_ITEM_SCARED_COUNT = "pref_lvb_statistics_item_scared_count";
    public static final String KEY_STATISTICS_ITEM_SICK_COUNT = "pref_lvb_statistics_item_sick_count";
    public static final String KEY_STATISTICS_ITEM_THANKFUL_COUNT = "pref_lvb_statistics_item_thankful_count";

    /**
     * A constant fixes only the key, not the value type, so every reader and writer of one key has
     * to agree on the type stored under it.
     */
    public static final String KEY_SHARE_WARNING_ENABLED = "pref_lvb_share_warning_enabled";
    public static final String KEY_GOOGLE_SIGN_GUIDE_ENABLED = "pref_lvb_google_sign_guide_enabled";

    public static final String KEY_FOR_FACEBOOK_CONTACT_PERSON_LIST = "pref_lvb_facebook_contact_person_list";
    public static final String KEY_FOR_WEIBO_CONTACT_PERSON_LIST = "pref_lvb_weibo_contact_person_list";
    public static final String KEY_FOR_YOUTUBE_CONTACT_PERSON_LIST = "pref_lvb_youtube_contact_person_list";
    public static final String KEY_FOR_SAMSUNG_VR_CONTACT_PERSON_LIST = "pref_lvb_samsung_vr_contact_person_list";
    /**
     * Unlike the contact-list keys just above, this key is not tied to any one service.
     */
    public static final String KEY_NEED_REQUEST_CHANNEL_NAME = "pref_lvb_need_request_channel_name";

    /**
     * Keys sharing the restart_item segment hold connection URLs, state flags, recording details
     * and counters. They stay apart from the setting and statistics keys only because of that
     * segment.
     */
    public static final String KEY_RESTART_ITEM_RTMP_URL = "pref_lvb_restart_item_rtmp_url";
    public static final String KEY_RESTART_ITEM_LIVE_URL = "pref_lvb_restart_item_live_url";
    /**
     * The field name spells RECONECT while its value spells reconnect; code must use the field
     * name as written, and the value is the actual key.
     */
    public static final String KEY_RESTART_ITEM_RECONECT_URI = "pref_lvb_restart_item_reconnect_uri";
    public static final String KEY_RESTART_ITEM_LIVE_STATE = "pref_lvb_restart_item_live_state";
    public static final String KEY_RESTART_ITEM_NORMAL_RECORDING_STOP_STATE = "pref_lvb_restart_item_normal_recording_stop_state";

    /**
     * Recording details kept under restart_item keys next to the URLs and state flags above.
     */
    public static final String KEY_RESTART_ITEM_RECORDING_MODE = "pref_lvb_restart_item_recording_mode";
    public static final String KEY_RESTART_ITEM_RECORDING_VERTICAL_RECORDING = "pref_lvb_restart_item_recording_vertical_recording";
    public static final String KEY_RESTART_ITEM_RECORDING_TIME = "pref_lvb_restart_item_recording_time";
    public static final String KEY_RESTART_ITEM_VIDEO_FILE_NAME = "pref_lvb_restart_item_video_file_name";

    /**
     * These three counters reuse the reaction names of the statistics keys but add the
     * restart_item segment, so they never share an entry with those keys.
     */
    public static final String KEY_RESTART_ITEM_VIEWER_COUNT = "pref_lvb_restart_item_viewer_count";
    public static final String KEY_RESTART_ITEM_LIKE_COUNT = "pref_lvb_restart_item_like_count";
    public static final String KEY_RESTART_ITEM_DISLIKE_COUNT = "pref_lvb_restart_item_dislike_count";
}
