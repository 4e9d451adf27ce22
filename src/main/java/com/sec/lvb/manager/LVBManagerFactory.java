/*
 * Maps a SERVICE_* code to the matching service manager singleton and returns it as ILVBManager.
 * Every overload funnels into the seven-argument method and fills unused arguments with null and
 * isProdServer with true. That method forwards each service only the arguments it uses: the
 * production flag goes to YouTube, the app key and security key to Samsung VR, the app name to
 * Periscope, and Facebook and Twitch get only context and account. An unknown code is logged and
 * yields null.
 */
package com.sec.lvb.manager;

import android.content.Context;
import android.util.Log;

import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.Util;
import com.sec.lvb.internal.impl.facebook.FacebookServiceManager;
import com.sec.lvb.internal.impl.periscope.PeriscopeServiceManager;
import com.sec.lvb.internal.impl.samsungvr.SamsungvrServiceManager;
import com.sec.lvb.internal.impl.twitch.TwitchServiceManager;
import com.sec.lvb.internal.impl.youtube.YoutubeServiceManager;

/**
 * Provides LVBManager instances for service accounts.
 */
public final class LVBManagerFactory {
	private static final String TAG = Util.getLogTag(LVBManagerFactory.class);

	private LVBManagerFactory() {
	}

	/**
	 * Production server is assumed (true); use the seven-argument overload to choose otherwise.
	 */
	public static ILVBManager getServiceManager(final int service, Context context, String serviceAccount, String serviceAppName, String serviceAppkey, String serviceSecurityKey) {
		return getServiceManager(service, context, serviceAccount, serviceAppName, serviceAppkey, serviceSecurityKey, true);
	}

	/**
	 * isProdServer reaches only the YouTube manager; all other services ignore it.
	 */
	public static ILVBManager getServiceManager(final int service, Context context, String serviceAccount, String serviceAppName, String serviceAppkey, String serviceSecurityKey, boolean isProdServer) {
		Log.d(TAG, "LVB Framework version " + ILVBManager.VERSION);

		// Stays null when the default branch is taken, and that null is returned to the caller.
		LVBManagerBase LVBManager = null;

		switch (service) {

			case ILVBManager.SERVICE_YOUTUBE: {
				LVBManager = YoutubeServiceManager.getInstance(context, serviceAccount,isProdServer);
				break;
			}

			case ILVBManager.SERVICE_SAMSUNGVR: {
				LVBManager = SamsungvrServiceManager.getInstance(context, serviceAccount, serviceAppkey, serviceSecurityKey);
				break;
			}
			case ILVBManager.SERVICE_PERISCOPE: {
				LVBManager = PeriscopeServiceManager.getInstance(context, serviceAccount, serviceAppName);
				break;
			}
			case ILVBManager.SERVICE_FACEBOOK: {
				LVBManager = FacebookServiceManager.getInstance(context, serviceAccount);
				break;
			}

			case ILVBManager.SERVICE_TWITCH:{
				LVBManager = TwitchServiceManager.getInstance(context, serviceAccount);
				break;
			}
			default:
				Log.d(TAG, "Service Not Supported");
				break;
		}

		return LVBManager;
	}

	/**
	 * Account-only form; enough for YouTube, Facebook and Twitch, which take no app name or keys.
	 */
	public static ILVBManager getServiceManager(final int service, Context context, String serviceAccount) {
		return getServiceManager(service, context, serviceAccount, null,null,null, true);
	}

	/**
	 * The service name goes in as serviceAccount, and the app name is null. This fits
	 * SERVICE_SAMSUNGVR, the only branch that reads the app key and secret.
	 */
	public static ILVBManager getServiceManager(final int service, Context context, String serviceName, String serviceAppKey, String serviceAppSecret) {
		return getServiceManager(service, context, serviceName, null, serviceAppKey, serviceAppSecret);
	}

	/**
	 * The keys are null and the app name is set, which fits SERVICE_PERISCOPE, the only branch
	 * that reads serviceAppName.
	 */
	public static ILVBManager getServiceManager(final int service, Context context, String serviceName, String serviceAppName) {
		return getServiceManager(service, context, serviceName, serviceAppName, null, null);
	}
}
