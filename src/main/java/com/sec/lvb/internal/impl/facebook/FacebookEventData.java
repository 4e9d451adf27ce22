/*
 * Holds one Facebook live broadcast: the base event fields plus a projection type, saved to and
 * restored from a private preferences file. The order of preferenceKeys must match both the array
 * built in saveItselfToPreference and the indexes read in setEventDataFromArr, so all three change
 * together. getEventDataFromPreference rebuilds an instance only when a non-empty broadcast ID is
 * stored, and clearLastEventDataFromPreference empties the file.
 */
package com.sec.lvb.internal.impl.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.lvb.internal.impl.EventDataBase;

/**
 * Container holding all information about given event.
 *
 */
public class FacebookEventData extends EventDataBase{

    protected String mProjectionType = null;

    private static final String KEY_FB_BROADCAST_TITLE = "KEY_FB_BROADCAST_TITLE";
    private static final String KEY_FB_BROADCASTID = "KEY_FB_BROADCASTID";
    private static final String KEY_FB_PRIVACY_STATUS = "KEY_FB_PRIVACY_STATUS";
    private static final String KEY_FB_INGESTION_ADDRESS = "KEY_FB_INGESTION_ADDRESS";
    private static final String KEY_FB_WATCH_URL = "KEY_FB_WATCH_URL";
    private static final String KEY_FB_BROADCAST_DESCRIPTION = "KEY_FB_BROADCAST_DESCRIPTION";
    private static final String KEY_FB_PROJECTION_TYPE = "KEY_FB_PROJECTION_TYPE";

    private static final String FACEBOOK_RESERVED_PREFERENCE = "FACEBOOK_RESERVED_PREFERENCE";

    public FacebookEventData(){
        super();
    }

    /**
     * Set the values of fields in this class from String[]
     *
     *0: mBroadcastTitle 1: mBroadcastId 2: mPrivacyStatus 3: mIngestionUrl 4: mWatchUrl 5: mBroadcastDescription 6: mProjectionType
     *
     * @param info
     */
    public void setEventDataFromArr(String[] info) {
        // The array must hold at least seven entries or this throws
        // ArrayIndexOutOfBoundsException; extra entries are ignored.
        this.mBroadcastTitle = info[0];
        this.mBroadcastId = info[1];
        this.mPrivacyStatus = info[2];
        this.mIngestionUrl = info[3];
        this.mWatchUrl = info [4]; // path relative to the facebook domain
        this.mBroadcastDescription = info[5];
        this.mProjectionType = info[6];
    }

    @Override
    public String getWatchUrl(){
        // The stored watch value is a path, so the domain is prefixed on each call; a path
        // restored as an empty string gives just the domain.
        return "http://www.facebook.com" + this.mWatchUrl;

    }

    public String getProjectionType(){
        return mProjectionType;
    }

    public void setProjectionType(String projectionType){
        this.mProjectionType = projectionType;
    }

    /**
     * Index i here pairs with index i of dataStrArr and of setEventDataFromArr; index 1 is the
     * broadcast ID that getEventDataFromPreference tests.
     */
    private static final String[] preferenceKeys = new String[]{KEY_FB_BROADCAST_TITLE, KEY_FB_BROADCASTID, KEY_FB_PRIVACY_STATUS, KEY_FB_INGESTION_ADDRESS,
        KEY_FB_WATCH_URL,  KEY_FB_BROADCAST_DESCRIPTION, KEY_FB_PROJECTION_TYPE};

    public void saveItselfToPreference(Context context) {
        SharedPreferences reservedSP = context.getSharedPreferences(FACEBOOK_RESERVED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = reservedSP.edit();

        String[] dataStrArr = new String[]{mBroadcastTitle, mBroadcastId, mPrivacyStatus, mIngestionUrl, mWatchUrl,
                mBroadcastDescription, mProjectionType};

        //Clear first so it starts from fresh Data
        edit.clear();

        // Because of the clear, and because putString with null removes a key, a null field leaves
        // no value from a previous event and later reads back as an empty string.
        for (int i = 0; i < preferenceKeys.length; i++) {
            edit.putString(preferenceKeys[i], dataStrArr[i]);
        }
        edit.apply();
    }

    public static FacebookEventData getEventDataFromPreference(Context context) {
        String[] dataArr = new String[preferenceKeys.length];
        SharedPreferences reservedSP = context.getSharedPreferences(FACEBOOK_RESERVED_PREFERENCE, Context.MODE_PRIVATE);
        // if "BROADCAST ID" does not exist, return null.
        if(reservedSP.getString(preferenceKeys[1], "").length() == 0) {
            return null;
        }

        // Only the broadcast ID is checked, so an event saved with just an ID still comes back,
        // with every other field as an empty string.
        for (int i = 0; i < preferenceKeys.length; i++) {
            dataArr[i] = reservedSP.getString(preferenceKeys[i], "");
        }

        FacebookEventData eventData = new FacebookEventData();
        eventData.setEventDataFromArr(dataArr);
        return eventData;
    }

    public static void clearLastEventDataFromPreference(Context context) {
        // A null context does nothing instead of failing.
        if (context != null) {
            SharedPreferences reservedSP = context.getSharedPreferences(FACEBOOK_RESERVED_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = reservedSP.edit();
            edit.clear();
            edit.apply();
        }
    }
}
