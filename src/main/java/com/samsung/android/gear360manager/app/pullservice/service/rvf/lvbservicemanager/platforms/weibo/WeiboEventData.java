/*
 * Saves one Weibo broadcast's details in the private preference file "WEIBO_RESERVED_PREFERENCE"
 * and rebuilds them later. saveItselfToPreference clears the file and writes seven fields in a
 * fixed order. getEventDataFromPreference reads them back in that order and passes them to
 * setEventDataFromArr, which maps positions to fields. clearLastEventDataFromPreference wipes the
 * file. The class also holds endpoint URLs and publish-state codes.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.EventDataBase;

public class WeiboEventData extends EventDataBase {
    /**
     * Position is the contract: index i here matches values[i] in setEventDataFromArr and
     * saveItselfToPreference, and index 1 (the broadcast id) decides whether saved data exists.
     * Adding a key means updating all three together.
     */
    private static final String[] preferenceKeys = {
            "KEY_WB_BROADCAST_TITLE",
            "KEY_WB_BROADCASTID",
            "KEY_WB_PRIVACY_STATUS",
            "KEY_WB_INGESTION_ADDRESS",
            "KEY_WB_WATCH_URL",
            "KEY_WB_BROADCAST_DESCRIPTION",
            "KEY_WB_PROJECTION_TYPE"
    };

    public static final String liveCreateUrl = "https://api.weibo.com/2/proxy/live/create";
    public static final String liveUpdateUrl = " https://api.weibo.com/2/proxy/live/update";
    public static final String liveDeleteUrl = " https://api.weibo.com/2/proxy/live/delete ";
    public static final String liveShowUrl = " https://api.weibo.com/2/proxy/live/show";
    public static final String userShowUrl = "https://api.weibo.com/2/users/show.json";
    public static final String commentsShowUrl = "https://api.weibo.com/2/comments/show.json";
    public static final String pictureUploadUrl = "https://api.weibo.com/statuses/upload_pic.json";
    public static final String published_public = "0";
    public static final String published_onlyme = "1";
    public static final String published_not = "2";

    protected String mProjectionType;


    public static WeiboEventData getEventDataFromPreference(Context context) {
        String[] values = new String[preferenceKeys.length];
        SharedPreferences sp = context.getSharedPreferences(
                "WEIBO_RESERVED_PREFERENCE",
                Context.MODE_PRIVATE
        );
        // A missing or empty broadcast id returns null and ignores every other key.
        if (sp.getString(preferenceKeys[1], "").length() == 0) {
            return null;
        }

        for (int i = 0; i < preferenceKeys.length; ++i) {
            // Keys that are absent read as "".
            values[i] = sp.getString(preferenceKeys[i], "");
        }
        WeiboEventData ret = new WeiboEventData();
        ret.setEventDataFromArr(values);

        return ret;
    }

    public static void clearLastEventDataFromPreference(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "WEIBO_RESERVED_PREFERENCE",
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * values must hold at least seven entries, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setEventDataFromArr(String[] values) {
        mBroadcastTitle = values[0];
        mBroadcastId = values[1];
        mPrivacyStatus = values[2];
        mIngestionUrl = values[3];
        mWatchUrl = values[4];
        mBroadcastDescription = values[5];
        mProjectionType = values[6];
    }

    @Override
    public String getWatchUrl() {
        return mWatchUrl;
    }

    public String getProjectionType() {
        return mProjectionType;
    }

    public void setProjectionType(String mProjectionType) {
        this.mProjectionType = mProjectionType;
    }

    @Override
    public String getPrivacyStatus() {
        return mPrivacyStatus;
    }

    public void saveItselfToPreference(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "WEIBO_RESERVED_PREFERENCE",
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sp.edit();
        String[] values = {
                mBroadcastTitle,
                mBroadcastId,
                mPrivacyStatus,
                mIngestionUrl,
                mWatchUrl,
                mBroadcastDescription,
                mProjectionType
        };

        // Clearing first leaves no keys from an earlier save. A null field passed to putString
        // removes that key, so it reads back as "". A null broadcast id therefore makes
        // getEventDataFromPreference return null.
        editor.clear();
        for (int i = 0; i < preferenceKeys.length; ++i) {
            editor.putString(preferenceKeys[i], values[i]);
        }

        // apply writes to disk in the background, but readers of the same preferences in this
        // process see the new values at once.
        editor.apply();
    }
}
