/*
 * Wraps one SharedPreferences file behind a lazily created singleton. It offers fixed-key getters
 * and setters for the viewfinder, and per-service getters and setters for live broadcasting that
 * pick their key through serviceKey. Every write made here goes through apply, so later reads see
 * the value at once while the disk write happens in the background. A service type outside 1 to 4
 * maps to no key, so its reads return the default and its writes do nothing.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.gear360manager.util.Trace;

/**
 * Stored settings of the remote viewfinder and of live broadcasting, kept in the app's
 * "configuration" preferences. Live broadcast values that differ per service take the service
 * type (1 YouTube, 2 Samsung VR, 3 Facebook, 4 Weibo); other types read the default and are not
 * stored.
 */
public class SRVFConfigurationManager {
    private static final Trace.Tag TAG = Trace.Tag.RVF;
    private static final String PREFERENCES_NAME = "configuration";

    private static final String KEY_LOCATION_SWITCH = "pref_rvf_location_switch";
    private static final String KEY_TYPEFACE_HASH = "pref_rvf_typeface_hash";
    private static final String KEY_VIEW_TYPE = "pref_rvf_view_type";
    private static final String KEY_LVB_VIEW_TYPE = "pref_lvb_view_type";
    private static final String KEY_LAST_SAVE_FILE_NAME = "pref_rvf_last_save_file_name";
    private static final String KEY_HELP_INTRO = "pref_rvf_help_intro";
    private static final String KEY_RESIZE_PHOTO_SAVE = "pref_rvf_resize_photo_save";
    private static final String KEY_LOGO_BOTTOM = "pref_rvf_logo_bottom";

    private static final String DEFAULT_VIEW_TYPE = "Round";
    private static final String DEFAULT_TITLE = "360 Live Broadcasting";
    private static final String DEFAULT_PRIVACY = "private";
    private static final String DEFAULT_DUAL_RESOLUTION = "1920x960";
    /**
     * A Samsung VR resolution equal to this is not remembered as the value to return to after 4K.
     */
    private static final String RESOLUTION_4K = "4096x2048";
    private static final String DEFAULT_CDN = "1080p";
    private static final String NO_FILE = "no_file";

    private static SRVFConfigurationManager sInstance;
    private final SharedPreferences mPreferences;

    /**
     * Synchronized so concurrent first callers create a single instance; contexts passed on later
     * calls are ignored.
     */
    public static synchronized SRVFConfigurationManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the preferences are kept, taken from the application context, so the static
            // instance holds no caller's context.
            sInstance = new SRVFConfigurationManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private SRVFConfigurationManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives callers the raw editor for keys not wrapped here; nothing is saved until they apply or
     * commit it.
     */
    public SharedPreferences.Editor edit() {
        return mPreferences.edit();
    }

    /**
     * Reads any key of the same file with the caller's default, including keys that have no typed
     * getter here.
     */
    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk asynchronously, so a failed
     * disk write is not reported to the caller.
     */
    private void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Maps a live service type to one of the four keys passed in. Example: type 3 picks the
     * Facebook key, and type 0 or 5 gives null.
     */
    private static String serviceKey(int serviceType, String youtube, String vr, String facebook, String weibo) {
        switch (serviceType) {
            case 1:
                return youtube;
            case 2:
                return vr;
            case 3:
                return facebook;
            case 4:
                return weibo;
            default:
                Trace.d(TAG, "no stored value for live service type " + serviceType);
                return null;
        }
    }

    /**
     * A null key stands for an unknown service, so the default comes back whatever is stored.
     */
    private String getServiceString(String key, String defValue) {
        return (key == null) ? defValue : mPreferences.getString(key, defValue);
    }

    /**
     * Writes for an unknown service are dropped, so a later read for that type still returns the
     * default.
     */
    private void putServiceString(String key, String value) {
        if (key != null) {
            putString(key, value);
        }
    }

    // Viewfinder settings

    public boolean getLocationSwitchValue() {
        return mPreferences.getBoolean(KEY_LOCATION_SWITCH, false);
    }

    public void setLocationSwitchValue(boolean value) {
        putBoolean(KEY_LOCATION_SWITCH, value);
    }

    /** 0 until a typeface hash has been recorded. */
    public int getTypeFaceHash() {
        return mPreferences.getInt(KEY_TYPEFACE_HASH, 0);
    }

    public void setTypeFaceHash(int hash) {
        mPreferences.edit().putInt(KEY_TYPEFACE_HASH, hash).apply();
    }

    public String getViewTypeValue() {
        return mPreferences.getString(KEY_VIEW_TYPE, DEFAULT_VIEW_TYPE);
    }

    public void setViewTypeValue(String value) {
        putString(KEY_VIEW_TYPE, value);
    }

    /** "no_file" when no file is recorded. */
    public String getLastSaveFileName() {
        return mPreferences.getString(KEY_LAST_SAVE_FILE_NAME, NO_FILE);
    }

    public void setLastSaveFileName(String fileName) {
        putString(KEY_LAST_SAVE_FILE_NAME, fileName);
    }

    /** True once the viewfinder help has been shown. */
    public boolean getRVFHelpIntro() {
        return mPreferences.getBoolean(KEY_HELP_INTRO, false);
    }

    public void setRVFHelpIntro(boolean shown) {
        putBoolean(KEY_HELP_INTRO, shown);
    }

    public boolean getResizePhotoSaveValue() {
        // Defaults to true, unlike the other viewfinder switches here, which default to false.
        return mPreferences.getBoolean(KEY_RESIZE_PHOTO_SAVE, true);
    }

    public void setResizePhotoSaveValue(boolean value) {
        putBoolean(KEY_RESIZE_PHOTO_SAVE, value);
    }

    public boolean getLogoBottomValue() {
        return mPreferences.getBoolean(KEY_LOGO_BOTTOM, false);
    }

    public void resetLogoBottomValue() {
        // Removing the key rather than writing false makes getLogoBottomValue fall back to its
        // default, false.
        mPreferences.edit().remove(KEY_LOGO_BOTTOM).apply();
    }

    /** The live broadcast's automatic angle correction switch. */
    public void setAutoOrientationCorrectionValue(boolean value) {
        // Stored under a shared key that has no getter here; readers use getBoolean with the same
        // key.
        putBoolean(SharedPrefId.KEY_FOR_AUTO_CORRECT_ANGLE, value);
    }

    // Live broadcast settings

    public String getLVBViewTypeValue() {
        return mPreferences.getString(KEY_LVB_VIEW_TYPE, DEFAULT_VIEW_TYPE);
    }

    public void setLVBViewTypeValue(String value) {
        putString(KEY_LVB_VIEW_TYPE, value);
    }

    public boolean isGoogleSignGuideEnabled() {
        // Both guide flags default to true, so the guide shows and the channel name is requested
        // until they are set false.
        return mPreferences.getBoolean(SharedPrefId.KEY_GOOGLE_SIGN_GUIDE_ENABLED, true);
    }

    public void setGoogleSignGuideEnabled(boolean enabled) {
        putBoolean(SharedPrefId.KEY_GOOGLE_SIGN_GUIDE_ENABLED, enabled);
    }

    public boolean isNeedRequestChannelName() {
        return mPreferences.getBoolean(SharedPrefId.KEY_NEED_REQUEST_CHANNEL_NAME, true);
    }

    public void setNeedRequestChannelName(boolean need) {
        putBoolean(SharedPrefId.KEY_NEED_REQUEST_CHANNEL_NAME, need);
    }

    /** "360 Live Broadcasting" until a title is stored for the service. */
    public String getLVBBroadcastTitle(int serviceType) {
        // Example: after setLVBBroadcastTitle("Trip", 1), a read for type 1 returns "Trip", while
        // type 2 returns the default until its own key is set.
        return getServiceString(serviceKey(serviceType, SharedPrefId.KEY_FOR_YOUTUBE_TITLE_MSG,
                SharedPrefId.KEY_FOR_SAMSUNG_VR_TITLE_MSG, SharedPrefId.KEY_FOR_FACEBOOK_TITLE_MSG,
                SharedPrefId.KEY_FOR_WEIBO_TITLE_MSG), DEFAULT_TITLE);
    }

    public void setLVBBroadcastTitle(String title, int serviceType) {
        putServiceString(serviceKey(serviceType, SharedPrefId.KEY_FOR_YOUTUBE_TITLE_MSG,
                SharedPrefId.KEY_FOR_SAMSUNG_VR_TITLE_MSG, SharedPrefId.KEY_FOR_FACEBOOK_TITLE_MSG,
                SharedPrefId.KEY_FOR_WEIBO_TITLE_MSG), title);
    }

    /** "private", "public" or "unlisted"; "private" until chosen. */
    public String getLVBPrivacyState(int serviceType) {
        return getServiceString(serviceKey(serviceType, SharedPrefId.KEY_FOR_YOUTUBE_ACCESS_TYPE,
                SharedPrefId.KEY_FOR_SAMSUNG_VR_ACCESS_TYPE, SharedPrefId.KEY_FOR_FACEBOOK_ACCESS_TYPE,
                SharedPrefId.KEY_FOR_WEIBO_ACCESS_TYPE), DEFAULT_PRIVACY);
    }

    public void setLVBPrivacyState(String state, int serviceType) {
        putServiceString(serviceKey(serviceType, SharedPrefId.KEY_FOR_YOUTUBE_ACCESS_TYPE,
                SharedPrefId.KEY_FOR_SAMSUNG_VR_ACCESS_TYPE, SharedPrefId.KEY_FOR_FACEBOOK_ACCESS_TYPE,
                SharedPrefId.KEY_FOR_WEIBO_ACCESS_TYPE), state);
    }

    /** Facebook's custom audience setting, kept apart from its access type. */
    public String getLVBFBPrivacyState() {
        // A single value not keyed by service, "private" until stored.
        return mPreferences.getString(SharedPrefId.KEY_FOR_FACEBOOK_CUSTOM_ACCESS_TYPE, DEFAULT_PRIVACY);
    }

    public void setLVBFBPrivacyState(String state) {
        putString(SharedPrefId.KEY_FOR_FACEBOOK_CUSTOM_ACCESS_TYPE, state);
    }

    /** "WIDTHxHEIGHT" of the dual lens stream. */
    public String getLVBBroadcastDualResolution(int serviceType) {
        // Each service starts at "1920x960" until its own key is written.
        return getServiceString(serviceKey(serviceType, SharedPrefId.KEY_FOR_YOUTUBE_SERVICE_DUAL_RESOLUTION,
                SharedPrefId.KEY_FOR_SAMSUNG_VR_SERVICE_DUAL_RESOLUTION, SharedPrefId.KEY_FOR_FACEBOOK_SERVICE_DUAL_RESOLUTION,
                SharedPrefId.KEY_FOR_WEIBO_SERVICE_DUAL_RESOLUTION), DEFAULT_DUAL_RESOLUTION);
    }

    /**
     * A Samsung VR resolution other than 4K is also kept as the one to return to after 4K.
     */
    public void setLVBBroadcastDualResolution(String resolution, int serviceType) {
        putServiceString(serviceKey(serviceType, SharedPrefId.KEY_FOR_YOUTUBE_SERVICE_DUAL_RESOLUTION,
                SharedPrefId.KEY_FOR_SAMSUNG_VR_SERVICE_DUAL_RESOLUTION, SharedPrefId.KEY_FOR_FACEBOOK_SERVICE_DUAL_RESOLUTION,
                SharedPrefId.KEY_FOR_WEIBO_SERVICE_DUAL_RESOLUTION), resolution);
        // Example: setting "2560x1280" for type 2 stores it under both keys. Setting "4096x2048"
        // next changes only the service key, so getLVBResolutionBefore4K still returns
        // "2560x1280". Other service types never touch the before-4K key.
        if (serviceType == 2 && resolution != null && !RESOLUTION_4K.equals(resolution)) {
            putString(SharedPrefId.KEY_FOR_SAMSUNG_VR_RESOLUTION_BEFORE_4K, resolution);
        }
    }

    public String getLVBResolutionBefore4K() {
        // Falls back to "1920x960" until a Samsung VR resolution other than 4K has been set.
        return mPreferences.getString(SharedPrefId.KEY_FOR_SAMSUNG_VR_RESOLUTION_BEFORE_4K, DEFAULT_DUAL_RESOLUTION);
    }

    /** One of the CDN formats ("2160p" ... "480p"); "1080p" until chosen. */
    public String getLVBBroadcastDualCDN(int serviceType) {
        return getServiceString(serviceKey(serviceType, SharedPrefId.KEY_FOR_YOUTUBE_DUAL_CDN_DEFAULT,
                SharedPrefId.KEY_FOR_SAMSUNG_VR_DUAL_CDN_DEFAULT, SharedPrefId.KEY_FOR_FACEBOOK_DUAL_CDN_DEFAULT,
                SharedPrefId.KEY_FOR_WEIBO_DUAL_CDN_DEFAULT), DEFAULT_CDN);
    }

    public void setLVBBroadcastDualCDN(String cdn, int serviceType) {
        // For a known service, a null cdn reaches putString, which Android treats as removing the
        // key, so the next read returns "1080p".
        putServiceString(serviceKey(serviceType, SharedPrefId.KEY_FOR_YOUTUBE_DUAL_CDN_DEFAULT,
                SharedPrefId.KEY_FOR_SAMSUNG_VR_DUAL_CDN_DEFAULT, SharedPrefId.KEY_FOR_FACEBOOK_DUAL_CDN_DEFAULT,
                SharedPrefId.KEY_FOR_WEIBO_DUAL_CDN_DEFAULT), cdn);
    }
}
