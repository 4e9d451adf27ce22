/*
 * Wraps an AccessoryInfo and turns its type, serial and unique numbers, model name and network
 * codes into the JSON body that AccessoryClient posts. getInfo hands the same info object back, so
 * the client can store the token and registration state on it.
 */
package com.samsung.android.gear360manager.soagent;

import com.samsung.android.gear360manager.util.Trace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body describing one accessory for the registration server.
 */
public class AccessoryObject {
    private final AccessoryInfo mInfo;

    public AccessoryObject(AccessoryInfo info) {
        mInfo = info;
    }

    public AccessoryInfo getInfo() {
        return mInfo;
    }

    public JSONObject toJSON() {
        JSONObject body = new JSONObject();
        // A JSONException is only logged, so the returned body may lack the key that failed and
        // any keys after it.
        try {
            body.put("type", mInfo.getType());
            body.put("serialNumber", mInfo.getSerialNumber());
            body.put("uniqueNumber", mInfo.getUniqueNumber());
            body.put("modelName", mInfo.getModelName());
            body.put("mcc", mInfo.getMCC());
            body.put("mnc", mInfo.getMNC());
        } catch (JSONException e) {
            Trace.e(e);
        }
        return body;
    }
}
