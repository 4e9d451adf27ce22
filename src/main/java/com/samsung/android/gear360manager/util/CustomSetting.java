/*
 * Compile-time feature switches. All four are false, so code guarded by them never runs.
 */
package com.samsung.android.gear360manager.util;

public class CustomSetting {
	public static final boolean ENABLE_DEV_MODE						= false;
	public static final boolean UNPACK2017_BLOCK_FEATURE_LVB_FACEBOOK 	= false;
	public static final boolean UNPACK2017_BLOCK_FEATURE_LVB_FACEBOOK_2560 	= false;
	public static final boolean SKIP_TO_THUMBNAIL_VIEW = false;
}
