/*
 * Passes every event and chat message from the library straight to the app's listener, and for one
 * host package also measures broadcast times. When the context's package name matches
 * mGear360ManagerPackageName, a successful start event records the live time and a later
 * successful end event calls postLog. postLog turns the live time and the start, stop and duration
 * values set by callers into two numbers, chosen by service type, and insertLog sends them as a
 * broadcast intent only when a platform feature flag, read by reflection, is enabled.
 * mLiveStatusTimeMS is cleared after each post, so one start pairs with one end.
 */
package com.sec.lvb.internal;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.manager.ILVBManagerListener;
import com.sec.lvb.manager.model.ChatMessageList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
* This class is for collecting statistics information of a particular service.
* This collects the information like video streaming time and livestart time from application
* and process in it in proper format and forwards to app listener.
*
* @hide
*/
public class LVBManagerBigData implements ILVBManagerListener{

    private static final String TAG                             = Util.getLogTag(LVBManagerBigData.class);
    private static final String INTENT_SET_PACKAGE_NAME         = "com.samsung.android.providers.context";
    private static final String INTENT_SET_ACTION_NAME          = "com.samsung.android.providers.context.log.action.USE_MULTI_APP_FEATURE_SURVEY";
    private static final String SEC_FLOATING_FEATURE_SURVEY     = "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE";
    private static final long FACEBOOK_MAX_DURATION             = 4 * 60 * 60; //4 hours
    /**
     * Length of the parallel feature, extra and value arrays.
     */
    private static final int DATA_SIZE_TWO                      = 2;

    private Context mContext;
    private int mServiceType;
    private ILVBManagerListener mAppListener;
    /**
     * Zero means no successful start has been seen since the last post; postLog runs only when
     * this is non-zero.
     */
    private long mLiveStatusTimeMS;
    private long mStartBroadCastEventTimeMS;
    private long mStopBroadCastEventTimeMS;
    private String mContentDuration;

    private String mAppID                   =   "Gear360Manager";
    private String mGear360ManagerPackageName =   "com.samsung.android.gear360manager";;
    /**
     * mFeatures, mExtras and mValues are parallel arrays read by the same index in insertLog;
     * mExtras and mValues are overwritten on each post.
     */
    private String mFeatures[]              =   {"TIME1","TIME2"};
    private String mExtras[]                =   new String[DATA_SIZE_TWO];
    private long mValues[]                  =   new long[DATA_SIZE_TWO];
    private boolean mIsGear360ManagerPackageName;

    LVBManagerBigData(Context context,int mServiceType){
        mContext = context;
        this.mServiceType = mServiceType;
        // Evaluated once in the constructor; a later setContext does not change it.
        mIsGear360ManagerPackageName = mGear360ManagerPackageName.equalsIgnoreCase(mContext.getPackageName());
        Log.i(TAG,"ContextPackageName " + mContext.getPackageName() +
                " mIsGear360ManagerPackageName " + mIsGear360ManagerPackageName);
    }

    public void setListener(ILVBManagerListener listener){
        mAppListener = listener;
    }

    public void setContext( Context context){
        mContext = context;
    }

    /* Starting broadcast event time is set */
    public void setStartBroadCastEventTimeMS(long startBroadCastEventTimeMS){
        Log.i(TAG,"StartBroadCastEventTimeMS" + startBroadCastEventTimeMS);
        mStartBroadCastEventTimeMS = startBroadCastEventTimeMS;
    }

    /* Stopping broadcast event time is set */
    public void setStopBroadCastEventTimeMS(long stopBroadCastEventTimeMS){
        Log.i(TAG,"StopBroadCastEventTimeMS"+stopBroadCastEventTimeMS);
        mStopBroadCastEventTimeMS = stopBroadCastEventTimeMS;
    }

    /* Content duration is set */
    public void setContentDuration(String contentDuration){
        // A null duration is ignored and the previous value is kept.
        if(contentDuration != null) {
            Log.i(TAG,"Duration" + contentDuration);
            mContentDuration = contentDuration;
        }
    }

    @Override
    public void onReceiveEventStatus(int event, int errorType, Bundle info) {
        Log.i(TAG,"category " + event + " err " + errorType);
        // The app always gets the event first, whatever the package.
        if(mAppListener != null) {
            Log.d(TAG, "Notifying event to Application");
            mAppListener.onReceiveEventStatus(event, errorType, info);
        }

        if(mIsGear360ManagerPackageName) {
            /*  Check if livestatus time needs to collected*/
            if(event == ILVBManager.STATUS_START_EVENT && errorType == ILVBManager.SUCCESS)
                mLiveStatusTimeMS = System.currentTimeMillis();

            //After receiving live status success and if stop broadcast event success, post the log to the context service
            if(mLiveStatusTimeMS != 0 && event == ILVBManager.STATUS_END_EVENT && errorType ==
                    ILVBManager.SUCCESS)
                postLog();
        }
    }

    private void postLog(){
        Log.i(TAG,"before Switch"+ mServiceType);
        switch(mServiceType){
            case ILVBManager.SERVICE_FACEBOOK:
                mExtras[0] = "FACEBOOK_PRETIME";
                mExtras[1] = "FACEBOOK_BROADTIME";
                // Pre-broadcast time is live time minus start time, e.g. start 1000 and live 4000
                // give 3000 ms.
                mValues[0] = mLiveStatusTimeMS - mStartBroadCastEventTimeMS;
                // The duration string is parsed as seconds and subtracted from the maximum, then
                // scaled to ms, e.g. "14100" gives (14400 - 14100) * 1000 = 300000; a non-numeric
                // string makes Long.parseLong throw NumberFormatException.
                mValues[1] = (FACEBOOK_MAX_DURATION - Long.parseLong(mContentDuration))*1000;
                break;

            case ILVBManager.SERVICE_YOUTUBE:
                mExtras[0] = "YOUTUBE_PRETIME";
                mExtras[1] = "YOUTUBE_BROADTIME";
                mValues[0] = mLiveStatusTimeMS - mStartBroadCastEventTimeMS;
                // Broadcast time is stop time minus start time in ms.
                mValues[1] = mStopBroadCastEventTimeMS - mStartBroadCastEventTimeMS;
                break;

            case ILVBManager.SERVICE_SAMSUNGVR:
                mExtras[0] = "SAMVR_PRETIME";
                mExtras[1] = "SAMVR_BROADTIME";
                mValues[0] = mLiveStatusTimeMS - mStartBroadCastEventTimeMS;
                mValues[1] = mStopBroadCastEventTimeMS - mStartBroadCastEventTimeMS;
                break;

            // Other services leave both arrays holding whatever the previous post stored, or their
            // initial nulls and zeros.
            default:
                Log.d(TAG,"Unhandled service");
        }

        Log.i(TAG,"mExtras[0] " + mExtras[0] +"mExtras[1] "+ mExtras[1]
                +"mValues[0] " + mValues[0] +"mValues[1] "+ mValues[1]);

        // Post log for all service types except 10001 and 10004
        if(mServiceType != ILVBManager.SERVICE_PERISCOPE
                && mServiceType != ILVBManager.SERVICE_TWITCH)
            insertLog(mAppID, mFeatures, mExtras, mValues);

        /* can initialize mLiveStatusTimeMS as 0 after insertlog*/
        mLiveStatusTimeMS = 0;
    }

    @Override
    public void onReceiveChatMessages(ChatMessageList data) {
        // Chat messages are only forwarded; they play no part in timing.
        if(mAppListener != null) {
            mAppListener.onReceiveChatMessages(data);
        } else {
            Log.d(TAG, "No app listener for chat");
        }
    }

    void insertLog(String appID, String feature[], String extra[], long val[]) {
        // The feature flag is read again on every call.
        if(getSemFloatingFeature()) {
            /* Insert the data */
            Log.i(TAG, "Length" + feature.length);
            // One ContentValues per feature; extra and val must be at least as long as feature or
            // the loop throws ArrayIndexOutOfBoundsException.
            ContentValues[] values = new ContentValues[feature.length];
            for (int i = 0; i < feature.length; i++) {
                values[i] = new ContentValues();
                values[i].put("app_id", appID); //package name
                values[i].put("feature", feature[i]); // feature name
                values[i].put("extra", extra[i]); // extra description
                values[i].put("value", val[i]); // value to save
            }

            Intent intent = new Intent();
            intent.setAction(INTENT_SET_ACTION_NAME);
            intent.putExtra("data", values);
            // Setting the package limits delivery of the broadcast to that one package.
            intent.setPackage(INTENT_SET_PACKAGE_NAME);
            Log.i(TAG, "mContext" + mContext);
            // With a null context the values are built but never sent.
            if (mContext != null)
                mContext.sendBroadcast(intent);
        }
    }

    /**
     * Looks up the platform feature class and reads the survey key through getInstance and
     * getBoolean; any of the four caught reflection failures leaves the result false, so devices
     * without that class never log.
     */
    public static boolean getSemFloatingFeature() {
        boolean isFeatureEnabled = false;
        try {
            Class semFloatingFeatureClass = Class.forName("com.samsung.android.feature.SemFloatingFeature");

            Method getInstanceMethod = semFloatingFeatureClass.getMethod("getInstance");

            Object semFloatingFeatureObj = getInstanceMethod.invoke(null);

            Method getBooleanMethod = semFloatingFeatureClass.getMethod("getBoolean",String.class);

            isFeatureEnabled = (boolean) getBooleanMethod.invoke(semFloatingFeatureObj,SEC_FLOATING_FEATURE_SURVEY);

        } catch (NoSuchMethodException e) {
            Log.e(TAG," NoSuchMethodException " + e);
        }catch (IllegalAccessException e) {
            Log.e(TAG," IllegalAccessException " + e);
        }catch (InvocationTargetException e) {
            Log.e(TAG," InvocationTargetException " + e);
        }catch (ClassNotFoundException e) {
            Log.e(TAG," ClassNotFoundException " + e);
        }
        return isFeatureEnabled;
    }


}
