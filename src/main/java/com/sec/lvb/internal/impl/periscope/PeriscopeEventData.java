/*
 * Holds one Periscope broadcast's data: a display name and stream key here, plus a broadcast id,
 * ingestion URL and watch URL from the base class. It keeps this as the single last session in a
 * private preference file. saveItselfToPreference clears the file and writes the five values by
 * position. getEventDataFromPreference reads them back in the same order, and
 * clearLastEventDataFromPreference empties the file.
 */
package com.sec.lvb.internal.impl.periscope;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.lvb.internal.impl.EventDataBase;

public class PeriscopeEventData extends EventDataBase {

   private String mDisplayName;
   private String mStreamKey;

   public PeriscopeEventData () {
      mDisplayName = null;
      mStreamKey = null;
   }

   /**
    * The order must match the arrays in setEventDataFromArr and saveItselfToPreference; the
    * display name at index 0 doubles as the marker that a session exists.
    */
   private static final String[] preferenceKeys = {
         "KEY_PERISCOPE_DISPLAY_NAME",
         "KEY_PERISCOPE_STREAM_KEY",
         "KEY_PERISCOPE_BROADCASTID",
         "KEY_PERISCOPE_INGESTION_ADDRESS",
         "KEY_PERISCOPE_WATCH_URL"};

   /**
    * The array needs at least five elements in preferenceKeys order, or an
    * ArrayIndexOutOfBoundsException is thrown.
    */
   public void setEventDataFromArr (String[] array) {
      mDisplayName = array[0];
      mStreamKey = array[1];
      mBroadcastId = array[2];
      mIngestionUrl = array[3];
      mWatchUrl = array[4];
   }

   public void setDisplayName (String display_name) {
      mDisplayName = display_name;
   }

   public String getDisplayName () {
      return mDisplayName;
   }

   public void setStreamKey (String key) {
      mStreamKey = key;
   }

   public String getStreamKey () {
      return mStreamKey;
   }

   public void saveItselfToPreference (Context context) {
      SharedPreferences.Editor sharedPreferenceEditor = context.getSharedPreferences(
            "PERISCOPE_RESERVED_PREFERENCE",
            Context.MODE_PRIVATE).edit();

      String[] array = {mDisplayName,
                        mStreamKey,
                        mBroadcastId,
                        mIngestionUrl,
                        mWatchUrl};

      // Clearing first means no key from an earlier session survives, and a null value leaves its
      // key absent.
      sharedPreferenceEditor.clear();

      for (int i=0; i<preferenceKeys.length; i++) {
         sharedPreferenceEditor.putString(preferenceKeys[i], array[i]);
      }
      sharedPreferenceEditor.apply();
   }

   public static PeriscopeEventData getEventDataFromPreference (Context context) {
      String[] array = new String[preferenceKeys.length];

      SharedPreferences sharedPreferences = context.getSharedPreferences("PERISCOPE_RESERVED_PREFERENCE", Context.MODE_PRIVATE);
      // An absent or empty display name means no stored session, so null is returned; other
      // missing fields come back as "".
      if (sharedPreferences.getString(preferenceKeys[0], "").length() == 0) {
         //No previous session data is set
         return null;
      }

      for (int i=0; i<preferenceKeys.length; i++) {
         array[i] = sharedPreferences.getString(preferenceKeys[i], "");
      }

      PeriscopeEventData lastEventData = new PeriscopeEventData();
      lastEventData.setEventDataFromArr(array);
      return lastEventData;
   }

   public static void clearLastEventDataFromPreference (Context context) {
      SharedPreferences.Editor sharedPreferenceEditor = context.getSharedPreferences(
            "PERISCOPE_RESERVED_PREFERENCE",
            Context.MODE_PRIVATE).edit();
      sharedPreferenceEditor.clear();
      sharedPreferenceEditor.apply();
   }
}
