package com.sec.lvb.internal.impl.twitch;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.lvb.internal.impl.EventDataBase;

/**
 *
 * <p> This class manages the preference to hold the event data in the device
 * memory
 * </p>
 */
public class TwitchEventData extends EventDataBase {

  // Array to define the keys to store and
  // read the values from the shared preference
  // @formatter:off
  private static final String[] preferenceKeys =
    new String[]{
      "KEY_TWITCH_DISPLAY_NAME",
      "KEY_TWITCH_STREAM_KEY",
      "KEY_TWITCH_BROADCASTID",
      "KEY_TWITCH_INGESTION_ADDRESS",
      "KEY_TWITCH_WATCH_URL"};
  // @formatter:on
  private String mDisplayName = null;
  private String mStreamKey = null;

  public TwitchEventData() {
  }

  /**
   * This method sets Twitch event data
   *
   * @param values array of event detail values
   */
  public void setEventDataFromArr(String[] values) {

    // Needs at least five values, in the same order as preferenceKeys.
    mDisplayName = values[0];
    mStreamKey = values[1];
    mBroadcastId = values[2];
    mIngestionUrl = values[3];
    mWatchUrl = values[4];
  }

  public void setDisplayName(String mDisplayName) {
    this.mDisplayName = mDisplayName;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public void setStreamKey(String mStreamKey) {
    this.mStreamKey = mStreamKey;
  }

  public String getStreamKey() {
    return mStreamKey;
  }

  /**
   * This method saves event data details to storage
   *
   * @param applicationContext Application context
   */
  public void saveItselfToPreference(Context applicationContext) {
    // This file name must match the one in getEventDataFromPreference and
    // clearLastEventDataFromPreference.
    String contextName = "TWITCH_RESERVED_PREFERENCE";

    SharedPreferences preference =
      applicationContext.getSharedPreferences(contextName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preference.edit();

    // The order must match preferenceKeys index by index. A null value leaves that key unset.
    String[] values = new String[]{
      mDisplayName,
      mStreamKey,
      mBroadcastId,
      mIngestionUrl,
      mWatchUrl};
    // Clearing first makes each save replace the whole stored set, with no leftover keys.
    editor.clear();
    for (int index = 0; index < preferenceKeys.length; index++) {
      editor.putString(preferenceKeys[index], values[index]);
    }
    editor.apply();
  }

  /**
   * This method retrieves the event data stored in the storage
   *
   * @param applicationContext Application context
   */
  public static TwitchEventData getEventDataFromPreference(
    Context applicationContext) {
    String contextName = "TWITCH_RESERVED_PREFERENCE";
    String[] values = new String[preferenceKeys.length];
    SharedPreferences preference =
      applicationContext.getSharedPreferences(contextName, Context.MODE_PRIVATE);

    // A missing or empty display name is taken to mean no saved event, so null is returned even if
    // other keys exist.
    if (preference.getString(preferenceKeys[0], "").length() == 0) {
      return null;
    }

    for (int index = 0; index < preferenceKeys.length; index++) {
      // Keys missing here are read as "" rather than null.
      values[index] = preference.getString(preferenceKeys[index], "");
    }

    TwitchEventData eventData = new TwitchEventData();
    eventData.setEventDataFromArr(values);
    return eventData;
  }

  /**
   * This method clears the data saved in storage
   *
   * @param applicationContext Application context
   */
  public static void clearLastEventDataFromPreference(Context applicationContext) {
    String contextName = "TWITCH_RESERVED_PREFERENCE";
    SharedPreferences preference =
      applicationContext.getSharedPreferences(contextName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preference.edit();
    editor.clear();
    editor.apply();
  }
}
