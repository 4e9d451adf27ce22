/*
 * Singleton that holds, per camera setting, one ReceivedConfig with a name, a count, a list of
 * allowed values and a default value; each setting is null until set. The four-argument setters
 * build a fresh ReceivedConfig on every call, discarding any earlier entry, and copy the values
 * array into a new ArrayList. The one-argument overloads change only the default value, first
 * creating an entry with empty name, zero count and null values if none exists. Call order
 * therefore matters: a default set before the full setter is lost, one set after it survives.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.Arrays;

public class ReceivedConfigInfo {
	
	/**
	 * Non-static inner class, so every instance is tied to an enclosing ReceivedConfigInfo; count
	 * is stored as given and nothing checks it against the size of values.
	 */
	public class ReceivedConfig {
		private String name;
		private int count;
		/**
		 * Left null by the constructor, so getValues returns null for an entry made only through a
		 * one-argument setter.
		 */
		private ArrayList<String> values;
		private String defaultValue;

		public ReceivedConfig() {

			name = "";
			count = 0;
			defaultValue = "";
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		/**
		 * Returns the stored list itself, so changes made by the caller show up in this entry.
		 */
		public ArrayList<String> getValues() {
			return values;
		}

		public void setValues(ArrayList<String> values) {
			this.values = values;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public void setDefaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
		}
	}

	private ReceivedConfig confAutoPowerOff;
	private ReceivedConfig confBeep;
	private ReceivedConfig confFormat;
	private ReceivedConfig confISO;
	private ReceivedConfig confIsoLimit;
	private ReceivedConfig confLedIndicator;
	private ReceivedConfig confLensMode;
	private ReceivedConfig confLoopingVideoTime;
	private ReceivedConfig confMode;
	private ReceivedConfig confMovieSize;
	private ReceivedConfig confMovieSizeDual;
	private ReceivedConfig confMovieSizeSingle;
	private ReceivedConfig confReset;
	private ReceivedConfig confSharpness;
	private ReceivedConfig confTimer;
	private ReceivedConfig confVideoOut;
	private ReceivedConfig confWhiteBalance;
	private ReceivedConfig confWindCut;

	// Constructor.
	private ReceivedConfigInfo() {

	}

	private static ReceivedConfigInfo instance_ReveivedConfigInfo = null;;

	/**
	 * Synchronized so concurrent first calls create just one instance; the trace line is logged
	 * only on that creating call.
	 */
	public synchronized static ReceivedConfigInfo getInstance() {
		if (instance_ReveivedConfigInfo == null ) {
			Trace.d(CMConstants.TAG_NAME_BT,"ReceivedConfigInfo is null" );
			instance_ReveivedConfigInfo = new ReceivedConfigInfo();
		}
		return instance_ReveivedConfigInfo;
	}

	public ReceivedConfig getConfBeep() {
		return confBeep;
	}

	/**
	 * Example: setConfBeep("Beep", 2, {"on","off"}, "on") gives name Beep, count 2, values [on,
	 * off] and default on; a null values array makes Arrays.asList throw NullPointerException
	 * after confBeep has already been replaced.
	 */
	public void setConfBeep(String name, int count, String[] values, String defaultValue) {
		confBeep = new ReceivedConfig();
		confBeep.setCount(count);
		confBeep.setName(name);
		confBeep.setDefaultValue(defaultValue);
		// Copying into a new ArrayList detaches the entry from the caller's array and yields a
		// list that can grow, unlike the fixed-size view Arrays.asList returns.
		confBeep.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

	/**
	 * Continuing the example, setConfBeep("off") keeps name, count and values and changes only the
	 * default to off; called first, it makes a bare entry that a later four-argument call
	 * replaces.
	 */
	public void setConfBeep(String defaultValue) {
		if (confBeep == null) {
			Trace.d(CMConstants.TAG_NAME_BT,"Creating ReceivedConfig> confBeep" );
			confBeep = new ReceivedConfig();
		}
		confBeep.setDefaultValue(defaultValue);
	}

	public ReceivedConfig getConfLedIndicator() {
		return confLedIndicator;
	}

	/**
	 * Same build as setConfBeep: a new entry replaces any earlier one, including a default set
	 * through the one-argument overload.
	 */
	public void setConfLedIndicator(String name, int count, String[] values, String defaultValue) {
		confLedIndicator = new ReceivedConfig();
		confLedIndicator.setCount(count);
		confLedIndicator.setName(name);
		confLedIndicator.setDefaultValue(defaultValue);
		confLedIndicator.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

	/**
	 * Creates the entry lazily if it is absent, otherwise only overwrites its default.
	 */
	public void setConfLedIndicator(String defaultValue) {
		if (confLedIndicator == null) {
			Trace.d(CMConstants.TAG_NAME_BT,"Creating ReceivedConfig> confLedIndicator" );
			confLedIndicator = new ReceivedConfig();
		}
		confLedIndicator.setDefaultValue(defaultValue);
	}

	public ReceivedConfig getConfAutoPowerOff() {
		return confAutoPowerOff;
	}

	/**
	 * Replaces the whole auto power off entry; count is taken as passed even if it differs from
	 * values.length.
	 */
	public void setConfAutoPowerOff(String name, int count, String[] values, String defaultValue) {
		confAutoPowerOff = new ReceivedConfig();
		confAutoPowerOff.setCount(count);
		confAutoPowerOff.setName(name);
		confAutoPowerOff.setDefaultValue(defaultValue);
		confAutoPowerOff.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

	/**
	 * Updating only the default keeps the allowed values of an earlier full set, so a default
	 * outside that list is not rejected here.
	 */
	public void setConfAutoPowerOff(String defaultValue) {
		if (confAutoPowerOff == null) {
			Trace.d(CMConstants.TAG_NAME_BT,"Creating ReceivedConfig> confAutoPowerOff" );
			confAutoPowerOff = new ReceivedConfig();
		}
		confAutoPowerOff.setDefaultValue(defaultValue);
	}

	public ReceivedConfig getConfVideoOut() {
		return confVideoOut;
	}

	public void setConfVideoOut(String name, int count, String[] values, String defaultValue) {
		confVideoOut = new ReceivedConfig();
		confVideoOut.setCount(count);
		confVideoOut.setName(name);
		confVideoOut.setDefaultValue(defaultValue);
		confVideoOut.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

	public void setConfVideoOut(String defaultValue) {
		if (confVideoOut == null) {
			Trace.d(CMConstants.TAG_NAME_BT,"Creating ReceivedConfig> confVideoOut" );
			confVideoOut = new ReceivedConfig();
		}
		confVideoOut.setDefaultValue(defaultValue);
	}

	public ReceivedConfig getConfFormat() {
		return confFormat;
	}

	/**
	 * Fresh entry each time; the values array is copied, so later edits to it do not reach this
	 * entry.
	 */
	public void setConfFormat(String name, int count, String[] values, String defaultValue) {
		confFormat = new ReceivedConfig();
		confFormat.setCount(count);
		confFormat.setName(name);
		confFormat.setDefaultValue(defaultValue);
		confFormat.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

	public void setConfFormat(String defaultValue) {
		if (confFormat == null) {
			Trace.d(CMConstants.TAG_NAME_BT,"Creating ReceivedConfig> confFormat" );
			confFormat = new ReceivedConfig();
		}
		confFormat.setDefaultValue(defaultValue);
	}
	
	/**
	 * Null until setConfReset is called; a new default for reset comes only from another full
	 * call.
	 */
	public ReceivedConfig getConfReset() {
		return confReset;
	}

	public void setConfReset(String name, int count, String[] values, String defaultValue) {
		confReset = new ReceivedConfig();
		confReset.setCount(count);
		confReset.setName(name);
		confReset.setDefaultValue(defaultValue);
		confReset.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfMode() {
		return confMode;
	}

	/**
	 * Builds a new mode entry with the copied value list, dropping any default set earlier through
	 * the one-argument overload.
	 */
	public void setConfMode(String name, int count, String[] values, String defaultValue) {
		confMode = new ReceivedConfig();
		confMode.setCount(count);
		confMode.setName(name);
		confMode.setDefaultValue(defaultValue);
		confMode.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

	/**
	 * Keeps any existing mode entry and replaces just its default.
	 */
	public void setConfMode(String defaultValue) {
		if (confMode == null) {
			Trace.d(CMConstants.TAG_NAME_BT,"Creating ReceivedConfig> confMode" );
			confMode = new ReceivedConfig();
		}
		confMode.setDefaultValue(defaultValue);
	}
	
	public ReceivedConfig getConfLoopingVideoTime() {
		return confLoopingVideoTime;
	}
	
	public void setConfLoopingVideoTime(String name, int count, String[] values, String defaultValue) {
		confLoopingVideoTime = new ReceivedConfig();
		confLoopingVideoTime.setCount(count);
		confLoopingVideoTime.setName(name);
		confLoopingVideoTime.setDefaultValue(defaultValue);
		confLoopingVideoTime.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

	public void setConfLoopingVideoTime(String defaultValue) {
		if (confLoopingVideoTime == null) {
			Trace.d(CMConstants.TAG_NAME_BT,"Creating ReceivedConfig : confLoopingVideoTime" );
			confLoopingVideoTime = new ReceivedConfig();
		}
		confLoopingVideoTime.setDefaultValue(defaultValue);
	}
	
	public ReceivedConfig getConfTimer() {
		return confTimer;
	}
	
	/**
	 * New timer entry per call; nothing checks that the default appears among the values.
	 */
	public void setConfTimer(String name, int count, String[] values, String defaultValue) {
		confTimer = new ReceivedConfig();
		confTimer.setCount(count);
		confTimer.setName(name);
		confTimer.setDefaultValue(defaultValue);
		confTimer.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

	/**
	 * Default-only update; name, count and values stay as the last full set left them, or empty
	 * and null if there was none.
	 */
	public void setConfTimer(String defaultValue) {
		if (confTimer == null) {
			Trace.d(CMConstants.TAG_NAME_BT,"Creating ReceivedConfig> confTimer" );
			confTimer = new ReceivedConfig();
		}
		confTimer.setDefaultValue(defaultValue);
	}
	
	/**
	 * Stores the white balance entry the same way as the others; a null values array throws after
	 * the field has been replaced.
	 */
	public void setConfWhiteBalance(String name, int count, String[] values, String defaultValue) {
		confWhiteBalance = new ReceivedConfig();
		confWhiteBalance.setCount(count);
		confWhiteBalance.setName(name);
		confWhiteBalance.setDefaultValue(defaultValue);
		confWhiteBalance.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfISO() {
		return confISO;
	}
	
	public void setConfISO(String name, int count, String[] values, String defaultValue) {
		confISO = new ReceivedConfig();
		confISO.setCount(count);
		confISO.setName(name);
		confISO.setDefaultValue(defaultValue);
		confISO.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfMovieSize() {
		return confMovieSize;
	}
	
	/**
	 * Movie size is kept in three separate entries, this one and the Dual and Single variants,
	 * each set independently.
	 */
	public void setConfMovieSize(String name, int count, String[] values, String defaultValue) {
		confMovieSize = new ReceivedConfig();
		confMovieSize.setCount(count);
		confMovieSize.setName(name);
		confMovieSize.setDefaultValue(defaultValue);
		confMovieSize.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfMovieSizeDual() {
		return confMovieSizeDual;
	}
	
	/**
	 * Sets the Dual entry only; confMovieSize and confMovieSizeSingle are left unchanged.
	 */
	public void setConfMovieSizeDual(String name, int count, String[] values, String defaultValue) {
		confMovieSizeDual = new ReceivedConfig();
		confMovieSizeDual.setCount(count);
		confMovieSizeDual.setName(name);
		confMovieSizeDual.setDefaultValue(defaultValue);
		confMovieSizeDual.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfMovieSizeSingle() {
		return confMovieSizeSingle;
	}
	
	public void setConfMovieSizeSingle(String name, int count, String[] values, String defaultValue) {
		confMovieSizeSingle = new ReceivedConfig();
		confMovieSizeSingle.setCount(count);
		confMovieSizeSingle.setName(name);
		confMovieSizeSingle.setDefaultValue(defaultValue);
		confMovieSizeSingle.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfLensMode() {
		return confLensMode;
	}
	
	public void setConfLensMode(String name, int count, String[] values, String defaultValue) {
		confLensMode = new ReceivedConfig();
		confLensMode.setCount(count);
		confLensMode.setName(name);
		confLensMode.setDefaultValue(defaultValue);
		confLensMode.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfIsoLimit() {
		return confIsoLimit;
	}
	
	/**
	 * Replaces the ISO limit entry, independent of confISO.
	 */
	public void setConfIsoLimit(String name, int count, String[] values, String defaultValue) {
		confIsoLimit = new ReceivedConfig();
		confIsoLimit.setCount(count);
		confIsoLimit.setName(name);
		confIsoLimit.setDefaultValue(defaultValue);
		confIsoLimit.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfSharpness() {
		return confSharpness;
	}
	
	/**
	 * Replaces the sharpness entry; count and values are stored without cross-checking.
	 */
	public void setConfSharpness(String name, int count, String[] values, String defaultValue) {
		confSharpness = new ReceivedConfig();
		confSharpness.setCount(count);
		confSharpness.setName(name);
		confSharpness.setDefaultValue(defaultValue);
		confSharpness.setValues(new ArrayList<String>(Arrays.asList(values)));
	}
	
	public ReceivedConfig getConfWindCut() {
		return confWindCut;
	}
	
	/**
	 * Replaces the wind cut entry in the same way as the other full setters.
	 */
	public void setConfWindCut(String name, int count, String[] values, String defaultValue) {
		confWindCut = new ReceivedConfig();
		confWindCut.setCount(count);
		confWindCut.setName(name);
		confWindCut.setDefaultValue(defaultValue);
		confWindCut.setValues(new ArrayList<String>(Arrays.asList(values)));
	}

}
