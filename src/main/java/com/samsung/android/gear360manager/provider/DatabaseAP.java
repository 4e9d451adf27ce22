package com.samsung.android.gear360manager.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * One row of the APList table: a camera access point the app manages, with a use count.
 */
public class DatabaseAP {
    public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/APList");

    public static final String KEY_ID = "_id";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_COUNT = "count";

    public static final String[] PROJECTION = {KEY_ID, KEY_SSID, KEY_COUNT};

    public static final HashMap<String, String> PROJECTION_MAP = new HashMap<>();

    static {
        PROJECTION_MAP.put(KEY_ID, KEY_ID);
        PROJECTION_MAP.put(KEY_SSID, KEY_SSID);
        PROJECTION_MAP.put(KEY_COUNT, KEY_COUNT);
    }

    private long mId = -1;
    private String mSSID;
    private int mCount;

    public DatabaseAP(String ssid, int count) {
        mSSID = ssid;
        mCount = count;
    }

    /**
     * Reads the row the cursor is positioned on.
     */
    public DatabaseAP(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ID));
        mSSID = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SSID));
        mCount = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNT));
    }

    public long getID() {
        return mId;
    }

    public String getSSID() {
        return mSSID;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * _id is left out so an insert gets a new row id.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(KEY_SSID, mSSID);
        values.put(KEY_COUNT, mCount);
        return values;
    }

    @Override
    public String toString() {
        return "AP [_id = " + mId + ", ssid = " + mSSID + ", count = " + mCount + "]";
    }
}
