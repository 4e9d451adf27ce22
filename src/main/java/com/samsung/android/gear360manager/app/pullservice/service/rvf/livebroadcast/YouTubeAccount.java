/*
 * Remembers, per account name, whether the user agreed, and persists that map as one JSON string
 * in private shared preferences. A single instance loads the map once on construction, answers
 * isAgreed from memory, and writes the whole map back on every saveAccountAgreeInfo. reset drops
 * the instance so the next getInstance reloads from storage.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.gear360manager.util.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class YouTubeAccount {
    /**
     * Holds the activity from the first getInstance call; later calls ignore their argument until
     * reset clears this.
     */
    private static YouTubeAccount instance = null;
    private final Activity mCameraContext;
    private Map<String, Boolean> mAccountMap = null;

    public static YouTubeAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new YouTubeAccount(activity);
        }

        return instance;
    }

    private YouTubeAccount(Activity activity) {
        mCameraContext = activity;
        // loadAccountMap always returns a map, empty when nothing is stored or parsing fails.
        mAccountMap = loadAccountMap();

        if (mAccountMap.size() == 0) {
            mAccountMap = new HashMap<>();
        }
    }

    public boolean isAgreed(String name) {
        // Unknown names, and an empty map, answer false.
        if (mAccountMap != null && !mAccountMap.isEmpty() && null != mAccountMap.get(name)) {
            return mAccountMap.get(name);
        }
        return false;
    }

    private Map<String, Boolean> loadAccountMap() {
        Map<String, Boolean> outMap = new HashMap<>();
        SharedPreferences pref = mCameraContext.getSharedPreferences("accountmap", Context.MODE_PRIVATE);
        if (pref != null) {
            try {
                // Defaults to an empty JSON object, so a first run yields an empty map.
                String jsonStr = pref.getString("account_map", new JSONObject().toString());
                JSONObject json = new JSONObject(jsonStr);

                Iterator<String> keyIter = json.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    // Each value is cast to Boolean; a non-boolean value throws, the catch logs
                    // it, and only the keys read before it are kept.
                    outMap.put(key, (Boolean) json.get(key));
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        }
        return outMap;
    }

    public void reset() {
        // Only clears the shared reference; this object's map stays as it is, and the next
        // getInstance builds a new instance from stored data.
        instance = null;
    }

    public void saveAccountAgreeInfo(String name, boolean isAgree) {
        // The map is updated in memory first and then written out whole, so a repeated name
        // overwrites the earlier answer.
        mAccountMap.put(name, isAgree);
        saveAccountMap(mAccountMap);
    }

    private void saveAccountMap(Map<String, Boolean> map) {
        SharedPreferences pref = mCameraContext.getSharedPreferences("accountmap", Context.MODE_PRIVATE);
        if (pref != null) {
            String mapStr = new JSONObject(map).toString();
            SharedPreferences.Editor editor = pref.edit();
            // Both the remove and the new string go through the same editor, so after the last
            // apply the key holds the new JSON text.
            editor.remove("account_map").apply();
            editor.putString("account_map", mapStr);
            editor.apply();
        }
    }
}
