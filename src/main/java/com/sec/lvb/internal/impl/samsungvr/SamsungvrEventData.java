/*
 * Saves one broadcast event's six string fields to a private SharedPreferences file and loads them
 * back. Fields match keys by position, so preferenceKeys, setEventDataFromArr and the save array
 * share one index order. Each save clears the file first, so only the latest event is kept.
 */
package com.sec.lvb.internal.impl.samsungvr;

import android.content.Context;
import android.content.SharedPreferences;

import com.sec.lvb.internal.impl.EventDataBase;

public class SamsungvrEventData extends EventDataBase {

	/**
	 * Index 1 holds the broadcast id that the load method checks to decide whether an event
	 * exists.
	 */
	private static final String[] preferenceKeys = {
		"KEY_SV_BROADCAST_TITLE",
		"KEY_SV_BROADCASTID",
		"KEY_SV_PRIVACY_STATUS",
		"KEY_SV_INGESTION_ADDRESS",
		"KEY_SV_WATCH_URL",
		"KEY_SV_BROADCAST_DESCRIPTION"
	};
	
	public SamsungvrEventData() {}

	/**
	 * Needs at least six entries, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setEventDataFromArr(String[] arr) {
		mBroadcastTitle = arr[0];
		mBroadcastId = arr[1];
		mPrivacyStatus = arr[2];
		mIngestionUrl = arr[3];
		mWatchUrl = arr[4];
		mBroadcastDescription = arr[5];
	}

	public void saveItselfToPreference(Context context) {
		SharedPreferences preference = context.getSharedPreferences("SAMSUNGVR_RESERVED_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();

		String[] arr = {
			mBroadcastTitle,
			mBroadcastId,
			mPrivacyStatus,
			mIngestionUrl,
			mWatchUrl,
			mBroadcastDescription
		};
		
		int i;
		int _size = preferenceKeys.length;
		
		// Clearing first drops keys left over from an earlier event.
		editor.clear();
		
		for (i=0; i<_size; i++)
		{
			editor.putString(preferenceKeys[i],  arr[i]);
		}
		
		editor.apply();
	}
	
	public static SamsungvrEventData getEventDataFromPreference(Context context)
	{
		String[] res = new String[preferenceKeys.length];
		SharedPreferences preference = context.getSharedPreferences("SAMSUNGVR_RESERVED_PREFERENCE", Context.MODE_PRIVATE);

		// No stored broadcast id means no saved event
		String temp = preference.getString(preferenceKeys[1], "");
		
		// An id stored as an empty string also counts as no event.
		if (temp.length() == 0)
			return null;
		
		int i;
		int _size = preferenceKeys.length;
		for (i=0; i<_size; i++)
		{
			// Missing keys are read as empty strings, not null.
			res[i] = preference.getString(preferenceKeys[i], "");
		}
		SamsungvrEventData eventData = new SamsungvrEventData();
		eventData.setEventDataFromArr(res);
		
		return eventData;
	}
	
	public static void clearLastEventDataFromPreference(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("SAMSUNGVR_RESERVED_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		editor.apply();
	}
}
