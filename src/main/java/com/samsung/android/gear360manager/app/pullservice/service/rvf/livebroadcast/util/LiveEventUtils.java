/*
 * Collects identifiers and fixed strings for live streaming services: numeric service ids, stream
 * quality labels, client ids, privacy levels and OAuth URLs. The authorization URL is the one
 * computed value: a static block copies the user client id into ACCOUNT_KEY before the URL field
 * is initialized. One public flag is mutable.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util;

public class LiveEventUtils {

	/**
	 * Service ids run from 0 to 4, and 0 means no service is selected.
	 */
	public static final int SERVICE_NONE = 0;
	public static final int SERVICE_YOUTUBE = 1;
	public static final int SERVICE_VR = 2;
	public static final int SERVICE_FACEBOOK = 3; 
	public static final int SERVICE_WEIBO = 4;

	/**
	 * Ordered from highest to lowest quality; the default 1080p sits at index 2.
	 */
	public static final String[] CDN_FORMAT = {"2160p","1440p","1080p","720p","480p"};
	public static final String CDN_DEFAULT = "1080p";
	
	public static final String YOUTUBE_CLIENT_ID_USER = "YOUR_YOUTUBE_CLIENT_ID_USER";
	public static final String YOUTUBE_CLIENT_ID_DEBUG = "YOUR_YOUTUBE_CLIENT_ID_DEBUG";
	public static final String APPLICATION_REDIRECT_URL_TITLE = "urn:ietf:wg:oauth:2.0:oob";
	
	/**
	 * Not final, so it is not a compile-time constant; the URL below copies whatever it holds when
	 * its initializer runs, and Java runs static initializers in textual order.
	 */
	private static String ACCOUNT_KEY = "";

	// must run before GOOGLE_OAUTH_FLOW_URL is built
	static {
			ACCOUNT_KEY = YOUTUBE_CLIENT_ID_USER;
	}

	public static final String SAMSUNG_VR_CLIENT_ID = "YOUR_SAMSUNG_VR_CLIENT_ID";
	public static final String SAMSUNG_VR_APP_SECRET = "YOUR_SAMSUNG_VR_APP_SECRET";
	public static final String SAMSUNG_VR_APP_ID = "YOUR_SAMSUNG_VR_APP_ID";
	/**
	 * Same three levels in the same order as PRIVACY_FACEBOOK, which differs only in letter case,
	 * so an index picked in one maps to the other.
	 */
	public static final String[] PRIVACY_SAMSUNG_VR = {"Public", "Unlisted", "Private" };
	
	public static final String SAMSUNG_VR_CLIENT_ID_PROD_SERVER = "YOUR_SAMSUNG_VR_CLIENT_ID_PROD_SERVER";

	//facebook
	public static final String FACEBOOK_CLIENT_ID = "YOUR_FACEBOOK_CLIENT_ID";
	public static final String YOUTUBE_LIVE_OPTION_SIGNUP_URL = "https://m.youtube.com/live_streaming_signup";
	public static final String GOOGLE_OAUTH_FLOW_URL = "https://accounts.google.com/o/oauth2/auth?client_id="+ACCOUNT_KEY+"&redirect_uri=urn:ietf:wg:oauth:2.0:oob&scope=https://www.googleapis.com/auth/youtube%20profile&response_type=code&access_type=offline";
	public static final String GOOGLE_OAUTH_FLOW_COMPLETE_URL = "https://accounts.google.com/o/oauth2/approval";
	public static final String YOUTUBE_LIVE_OPTION_SIGNUP_COMPLETE_URL = "https://m.youtube.com/";
	public static final String KEY_ACCOUNT_MAP = "accountmap";
	
	/**
	 * Public and mutable, so every caller shares it; it starts false when the class loads.
	 */
	public static boolean is4KLiveModeOn = false;

	public static final String PRIVACY_FACEBOOK_PAGES_LIST = "PAGES_LIST";
	public static final String PRIVACY_FACEBOOK_GROUPS_LIST = "GROUPS_LIST";
	//TWITTER
	public static final String TWITTER_API_KEY = "YOUR_TWITTER_API_KEY";    
	public static final String TWITTER_API_SECRET = "YOUR_TWITTER_API_SECRET";
	public static final String[] PRIVACY_FACEBOOK = { "public", "unlisted", "private" };
	public static final String PRIVACY_FACEBOOK_CUSTOM_FRIENDS_LIST = "CUSTOM_FRIENDS_LIST";

	public static final String WEIBO_CLIENT_ID_AND_APP_KEY = "YOUR_WEIBO_APP_KEY";

	
}
