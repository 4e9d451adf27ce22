/*
 * Keeps one Facebook sign-in for the app. It restores the saved token, profile name, pages and
 * groups from default shared preferences, drives LoginManager for login and extra permissions, and
 * fetches page and group lists through blocking Graph API calls. Login results reach
 * MyFacebookCallback, which saves the token and, when a login was started only to gain
 * permissions, re-posts the interrupted event to EventHandler; cancels and errors become listener
 * callbacks. Steps that post to the handler do nothing until initHandler has run. Pages and groups
 * live in two maps keyed by display strings, saved as JSON after each parse and matched against
 * the chosen account name.
 */
package com.sec.lvb.internal.impl.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sec.lvb.internal.Util;
import com.sec.lvb.internal.impl.LVBAccountBase;
import com.sec.lvb.manager.ILVBManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookAccount extends LVBAccountBase {
	private static String TAG = Util.getLogTag(FacebookAccount.class);

	/**
	 * Shared Preferences
	 **/
	private static final String FACEBOOK_CURRENT_ACCOUNT_KEY = "FACEBOOK_CURRENT_ACCOUNT";
	/**
	 * Preference key for the profile name, written by saveAccount and removed by deleteAccount.
	 */
	private static final String FACEBOOK_ACCOUNT_KEY = "FACEBOOK_ACCOUNT_NAME";
	/**
	 * Holds the whole page map serialized by Gson; FACEBOOK_GROUP_DETAILS_KEY does the same for
	 * groups.
	 */
	private static final String FACEBOOK_PAGE_DETAILS_KEY = "FACEBOOK_PAGE_DETAILS";
	private static final String FACEBOOK_GROUP_DETAILS_KEY = "FACEBOOK_GROUP_DETAILS";

	/**
	 * Error Codes
	 **/
	private static final int FACEBOOK_ERROR_CODE_ACCESSTOKEN_EXPIRED = 190;
	/**
	 * Together with the max below, this is the inclusive range that getFacebookErrorType maps to
	 * insufficient permissions.
	 */
	private static final int FACEBOOK_ERROR_CODE_PERMISSION_MIN = 200;
	private static final int FACEBOOK_ERROR_CODE_PERMISSION_MAX = 299;
	private static final int FACEBOOK_USER_POST_BLOCKED_DUE_TO_COPYRIGHT_INFRINGEMENT = 475;

	/**
	 * Prefix that turns a page name into its map key, so a page named News is stored under _News.
	 */
	private static final String FACEBOOK_PAGE_IDENTIFIER = "_";
	/**
	 * Separator between group id and name in group keys: id 42 named Club becomes 42-Club.
	 */
	private static final String FACEBOOK_GROUP_IDENTIFIER = "-";

	/**
	 * Permissions
	 **/
	private static final String[] PUBLISH_SCOPES = { "publish_video" };
	/**
	 * Pages need both of these publish scopes, plus the read scope below, before processGetPages
	 * fetches /me/accounts; any missing one starts a new login.
	 */
	private static final String[] PAGES_PUBLISH_SCOPES = { "manage_pages",
			"publish_pages" };
	private static final String[] PAGES_READ_SCOPES = { "pages_show_list" };
	/**
	 * Groups need this publish scope and the read scope below before /me/groups is fetched.
	 */
	private static final String[] GROUPS_PUBLISH_SCOPES = { "publish_to_groups" };
	private static final String[] GROUPS_READ_SCOPES = { "groups_access_member_info" };

	/**
	 * Events
	 * */
	private static final int EVENT_FACEBOOK_PROCESS_LOGIN = 100;
	/**
	 * Message codes for EventHandler: 100 completes account selection, 101 and 102 run the page
	 * and group fetches.
	 */
	private static final int EVENT_FACEBOOK_GET_PAGES = 101;
	private static final int EVENT_FACEBOOK_GET_GROUPS = 102;

	/**
	 * Single instance, created by getInstance and dropped by resetInstance.
	 */
	private static FacebookAccount mInstance;
	/**
	 * Status key passed to setAccount and sendCompleteMessage; chooseAccount replaces it with the
	 * caller's event.
	 */
	private int mCurrentKey = ILVBManager.STATUS_SELECT_ACCOUNT;
	/**
	 * Event to resume after a permission login. A fetch sets it when it must wait for permissions,
	 * and it goes back to the login event once resumed or canceled.
	 */
	private int mLastEventInProgress = EVENT_FACEBOOK_PROCESS_LOGIN;
	private Handler mEventHandler;
	private CallbackManager mCallbackManager;
	private AccessToken mAccessToken;
	/**
	 * Token captured by chooseAccount, restored by sendCancelResponse when a login for an already
	 * chosen account is canceled.
	 */
	private AccessToken mPrevAccessToken;
	private AccessTokenTracker mAccessTokenTracker;
	private ProfileTracker mFacebookProfileTracker;
	/**
	 * True while a login was started to gain permissions; tells onSuccess to re-post
	 * mLastEventInProgress.
	 */
	private boolean hasRequestedLoginForPermissions;
	/**
	 * True while data access is being reauthorized; on cancel the current token is kept and an
	 * expired-data-access error is sent instead of restoring the previous token.
	 */
	private boolean mIsDataExpireProcess = false;
	/**
	 * Pages keyed by FACEBOOK_PAGE_IDENTIFIER plus name. loadPages may replace this instance with
	 * whatever Gson decodes, which is why readers check it for null.
	 */
	private Map<String, FacebookPage> mPageMap = new HashMap<String, FacebookPage>();
	/**
	 * Groups keyed by id, FACEBOOK_GROUP_IDENTIFIER and name.
	 */
	private Map<String, FacebookGroup> mGroupMap = new HashMap<String, FacebookGroup>();

	/**
	 * Profile name of the logged-in user; unlike mChosenAccountName it never holds a page or group
	 * key.
	 */
	private String mAccountName;

	/**
	 * The preference key is set before anything loads so the base class reads the Facebook entry;
	 * init restores the token, then loadAccounts restores name, pages and groups.
	 */
	private FacebookAccount(Context appContext, String appName) {
		super(appContext, appName);
		mCurrentAccountPreferenceKey = FACEBOOK_CURRENT_ACCOUNT_KEY;
		init();
		loadAccounts();
	}

	/**
	 * Later calls return the existing instance and ignore their arguments until resetInstance
	 * clears it.
	 */
	public static synchronized FacebookAccount getInstance(Context appContext,
			String appName) {
		if (mInstance == null) {
			mInstance = new FacebookAccount(appContext, appName);
		}
		return mInstance;
	}

	@Override
	public void loadAccounts() {
		// Base state is restored first, then the profile name and both maps are read from default
		// preferences.
		super.loadAccounts();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mAppContext);
		mAccountName = sp.getString(FACEBOOK_ACCOUNT_KEY, null);
		Log.d(TAG, "Saved account " + mAccountName);
		loadPages();
		loadGroups();
	}

	@Override
	public void saveAccount() {
		// apply writes in the background; pages and groups are then written under their own keys.
		super.saveAccount();
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mAppContext).edit();
		editor.putString(FACEBOOK_ACCOUNT_KEY, mAccountName);
		editor.apply();
		savePages();
		saveGroups();
	}

	/**
	 * Here commit writes synchronously before the in-memory maps and their stored JSON are
	 * cleared.
	 */
	private void deleteAccount() {
		mAccountName = null;
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mAppContext).edit();
		editor.remove(FACEBOOK_ACCOUNT_KEY).commit();
		clearPages();
		clearGroups();
	}

	private void init() {
		// onActivityResult forwards results into this manager, which is what delivers login
		// results to MyFacebookCallback.
		mCallbackManager = CallbackManager.Factory.create();
		mAccessToken = FacebookAccessTokenUtil.getAccessTokenFromPreference(
				mAppContext);

		// Keeps mAccessToken and its saved copy in step with token changes reported by the SDK
		// while tracking.
		mAccessTokenTracker = new AccessTokenTracker() {

			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				Log.d(TAG, "AccessToken changed");
				mAccessToken = currentAccessToken;
				FacebookAccessTokenUtil.saveAccessToken(mAppContext,
						mAccessToken);
			}
		};
		// A new non-null profile becomes the account name and completes selection through
		// EventHandler.
		mFacebookProfileTracker = new ProfileTracker() {

			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
				updateProfile(oldProfile, currentProfile);
			}
		};
		// Registered once per instance, so a new instance after resetInstance registers its own
		// callback.
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new MyFacebookCallback());
	}

	/**
	 * Receives every LoginManager result, whether started by chooseAccount, a permission request
	 * or data reauthorization.
	 */
	class MyFacebookCallback implements FacebookCallback<LoginResult> {

		@Override
		public void onSuccess(LoginResult response) {
			Log.d(TAG, "Login Success");
			mAccessToken = response.getAccessToken();
			// A successful login also ends any data reauthorization in progress.
			mIsDataExpireProcess = false;
			FacebookAccessTokenUtil.saveAccessToken(mAppContext, mAccessToken);
			// Each tracker is started only if not already running, so repeated logins do not start
			// it twice.
			if (!mFacebookProfileTracker.isTracking()) {
				Log.d(TAG, "Profile Tracking started");
				mFacebookProfileTracker.startTracking();
			}
			if (!mAccessTokenTracker.isTracking()) {
				Log.d(TAG, "AccessToken Tracking started");
				mAccessTokenTracker.startTracking();
			}
			Log.d(TAG, "AccountName is " + mAccountName);
			// After a permission login the interrupted event is re-posted so it rechecks
			// permissions and continues. Example: processGetPages lacked pages_show_list and set
			// event 101; after login, 101 runs processGetPages again.
			if (hasRequestedLoginForPermissions) {
				hasRequestedLoginForPermissions = false;
				if (mEventHandler != null) {
					mEventHandler.sendEmptyMessage(mLastEventInProgress);
					mLastEventInProgress = EVENT_FACEBOOK_PROCESS_LOGIN;
				}
			}
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "Login cancel");
			sendCancelResponse();
		}

		@Override
		public void onError(FacebookException error) {
			Log.d(TAG, "Login exception " + error.toString());
			sendCancelResponse();
		}

		/**
		 * Picks how a canceled or failed login is reported: a waiting fetch gets an
		 * insufficient-permissions error on its own status; a login with no chosen account reports
		 * failure; otherwise the earlier account stays and success is reported.
		 */
		private void sendCancelResponse() {
			if ((mLastEventInProgress == EVENT_FACEBOOK_GET_PAGES)
					|| (mLastEventInProgress == EVENT_FACEBOOK_GET_GROUPS)) {
				int callback = ILVBManager.STATUS_GET_FACEBOOK_PAGES;
				if (mLastEventInProgress == EVENT_FACEBOOK_GET_GROUPS) {
					callback = ILVBManager.STATUS_GET_FACEBOOK_GROUPS;
				}
				Bundle extra = new Bundle();
				// Listeners read the cause from the errortype extra.
				extra.putInt("errortype", ILVBManager.ERROR_INSUFFIECIENT_PERMISSIONS);
				if (mListener != null)
					mListener.onReceiveEventStatus(callback, ILVBManager.ERROR, extra);
			} else if (mChosenAccountName == null) {
				sendCompleteMessage(mCurrentKey, false);
			} else {
				// Restore the previous token unless data access is being reauthorized
				if (!mIsDataExpireProcess) {
					// Puts back the token saved by chooseAccount so the earlier session stays in
					// use.
					mAccessToken = mPrevAccessToken;
				}
				FacebookAccessTokenUtil.saveAccessToken(mAppContext,
						mAccessToken);
				sendCompleteMessage(mCurrentKey, true);
				if (mIsDataExpireProcess) {
					// Case: data access was refused
					Bundle extra = new Bundle();
					extra.putInt("errortype", ILVBManager.ERROR_EXPIRED_DATA_ACCESS_TIME);
					if (mListener != null)
						mListener.onReceiveEventStatus(ILVBManager.STATUS_CREATE_EVENT, ILVBManager.ERROR, extra);
				}
			}
			// Every cancel path clears the login state so the next login starts fresh.
			hasRequestedLoginForPermissions = false;
			mIsDataExpireProcess = false;
			mLastEventInProgress = EVENT_FACEBOOK_PROCESS_LOGIN;
		}
	}

	/**
	 * The profile name becomes both stored and chosen account name, replacing any page or group
	 * chosen earlier.
	 */
	private void updateProfile(Profile oldProfile, Profile currentProfile) {
		if (currentProfile != null) {
			mAccountName = currentProfile.getName();
			mChosenAccountName = mAccountName;
			Log.v(TAG, "Current profile is " + mChosenAccountName);
			if (mEventHandler != null) {
				mEventHandler.sendEmptyMessage(EVENT_FACEBOOK_PROCESS_LOGIN);
			}
		} else {
			Log.v(TAG, "Current profile is NULL");
		}

	}

	/**
	 * The blocking Graph requests in processGetPages and processGetGroups run on this looper's
	 * thread.
	 */
	public void initHandler(Looper looper) {
		mEventHandler = new EventHandler(looper);
	}

	/**
	 * Runs queued login and fetch events one at a time on the given looper.
	 */
	class EventHandler extends Handler {

		EventHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "Received message " + msg.what);
			switch (msg.what) {
			case EVENT_FACEBOOK_PROCESS_LOGIN:
				// Completes selection with whatever mChosenAccountName holds, using the current
				// status key.
				setAccount(mCurrentKey, mChosenAccountName, true);
				break;
			case EVENT_FACEBOOK_GET_PAGES:
				processGetPages();
				break;
			case EVENT_FACEBOOK_GET_GROUPS:
				processGetGroups();
				break;
			default:
				Log.d(TAG, "Unsupported event");
			}
		}


		/**
		 * The read scope is checked first and the publish scopes only if read is granted; either
		 * request ends this run, and onSuccess re-posts the event later.
		 */
		private void processGetPages() {
			if (requestForReadPermissions(PAGES_READ_SCOPES)
					|| requestForPublishPermissions(PAGES_PUBLISH_SCOPES)) {
				mLastEventInProgress = EVENT_FACEBOOK_GET_PAGES;
				return;
			}
			// Old pages are dropped before fetching, so pages gone from the server disappear; a
			// failed fetch leaves the map empty or holding only the batches parsed before the
			// error.
			clearPages();
			getMyPageList(mAccessToken);
			// The cast holds because getPagesList builds an ArrayList.
			ArrayList<String> pagesList = (ArrayList<String>) getPagesList();
			if (pagesList != null && mListener != null) {
				Bundle extra = new Bundle();
				//Sending extra bundle pagesList in response 
				extra.putStringArrayList("fbPageList", pagesList);
				mListener.onReceiveEventStatus(ILVBManager.STATUS_GET_FACEBOOK_PAGES, ILVBManager.SUCCESS, extra);
			}
		}

		/**
		 * Same flow as processGetPages, using the group scopes, map and status.
		 */
		private void processGetGroups() {
			if (requestForReadPermissions(GROUPS_READ_SCOPES)
					|| requestForPublishPermissions(GROUPS_PUBLISH_SCOPES)) {
				mLastEventInProgress = EVENT_FACEBOOK_GET_GROUPS;
				return;
			}
			clearGroups();
			getMyGroupList(mAccessToken);
			ArrayList<String> groupsList = (ArrayList<String>) getGroupsList();
			if (groupsList != null && mListener != null) {
				Bundle extra = new Bundle();
				//Sending extra bundle groupsList in response
				extra.putStringArrayList("fbGroupList", groupsList);
				mListener.onReceiveEventStatus(ILVBManager.STATUS_GET_FACEBOOK_GROUPS, ILVBManager.SUCCESS, extra);
			}
		}
	}

	/**
	 * Queues a page fetch on the handler; does nothing before initHandler.
	 */
	void getMyPageListAsync(AccessToken token) {
		if (mEventHandler != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("accessToken", token);
			Message msg = mEventHandler.obtainMessage(EVENT_FACEBOOK_GET_PAGES);
			msg.setData(bundle);
			mEventHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs /me/accounts synchronously, following NEXT paging links until none remain or an error
	 * occurs. Each successful batch is parsed and saved as it arrives; the returned response is
	 * the last one, carrying the error if one ended the loop.
	 */
	GraphResponse getMyPageList(AccessToken token) {
		Log.d(TAG, " GetMyPageList " + token);
		GraphRequest request = new GraphRequest(token, "/me/accounts", null,
				HttpMethod.GET);
		GraphResponse response;
		while (true) {
			response = request.executeAndWait();
			// The response body carries page access tokens, so only the error is logged
			Log.d(TAG, "Pages request Response error is " + response.getError());
			if (response.getError() != null) {
				break;
			}
			parseFacebookPages(response);
			// Returns null when there is no next link, which ends the loop.
			request = response
					.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
			Log.d(TAG, " Next Page request " + request);
			if (request == null) {
				break;
			}
		}
		return response;
	}

	/**
	 * An entry lacking access_token, name or id throws JSONException and ends the batch: earlier
	 * entries stay in the map but savePages is skipped for this call.
	 */
	void parseFacebookPages(GraphResponse response) {
		JSONObject res = response.getJSONObject();
		if (res == null)
			return;
		try {
			JSONArray entries = res.getJSONArray("data");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject pageJson = entries.getJSONObject(i);
				String access_token = pageJson.getString("access_token");
				String pageName = pageJson.getString("name");
				long pageId = pageJson.getLong("id");
				FacebookPage page = new FacebookPage();
				page.setAccessToken(access_token);
				page.setId(pageId);
				page.setName(pageName);
				// Pages with the same name share a key, so the later one replaces the earlier.
				mPageMap.put(FACEBOOK_PAGE_IDENTIFIER + pageName, page);
			}
			savePages();
		} catch (JSONException e) {
			Log.e(TAG, "JSONException while parsing FacebookPages " + e);
		}
	}

	/**
	 * Serializes the whole map, overwriting the stored JSON.
	 */
	private void savePages() {
		Log.d(TAG, " SavePagesInfo ");
		if (mPageMap != null) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(mAppContext).edit();
			Gson gson = new Gson();
			String json = gson.toJson(mPageMap);
			editor.putString(FACEBOOK_PAGE_DETAILS_KEY, json);
			editor.apply();
		}
	}

	/**
	 * The map is replaced only when JSON was stored; otherwise the field keeps its current map.
	 */
	private void loadPages() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mAppContext);
		String json = sp.getString(FACEBOOK_PAGE_DETAILS_KEY, null);
		if (json != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, FacebookPage>>() {
			}.getType();
			mPageMap = gson.fromJson(json, type);
			if (mPageMap != null)
				Log.d(TAG, "Loaded Pages size " + mPageMap.size());
			else
				Log.d(TAG, "No pages");
		}
	}

	/**
	 * Writing null removes the key in SharedPreferences; the map is then emptied in place.
	 */
	private void clearPages() {
		Log.d(TAG, "Clear Pages");
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mAppContext).edit();
		editor.putString(FACEBOOK_PAGE_DETAILS_KEY, null).apply();
		if (mPageMap != null) {
			mPageMap.clear();
		}
	}

	/**
	 * Queues a group fetch on the handler; does nothing before initHandler.
	 */
	void getMyGroupListAsync(AccessToken token) {
		if (mEventHandler != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("accessToken", token);
			Message msg = mEventHandler
					.obtainMessage(EVENT_FACEBOOK_GET_GROUPS);
			msg.setData(bundle);
			mEventHandler.sendMessage(msg);
		}
	}

	/**
	 * Same paging loop as getMyPageList against /me/groups.
	 */
	GraphResponse getMyGroupList(AccessToken token) {
		Log.d(TAG, " GetMyGroupList " + token);
		GraphRequest request = new GraphRequest(token, "/me/groups", null,
				HttpMethod.GET);
		GraphResponse response;
		while (true) {
			response = request.executeAndWait();
			Log.d(TAG, "Group request Response is " + response);
			if (response.getError() != null) {
				break;
			}
			parseFacebookGroups(response);
			request = response
					.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
			Log.d(TAG, "Next group request is " + request);
			if (request == null) {
				break;
			}
		}
		return response;
	}

	void parseFacebookGroups(GraphResponse response) {
		JSONObject res = response.getJSONObject();
		if (res == null)
			return;
		try {
			JSONArray entries = res.getJSONArray("data");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject groupJson = entries.getJSONObject(i);
				String groupName = groupJson.getString("name");
				long groupId = groupJson.getLong("id");
				FacebookGroup group = new FacebookGroup();
				group.setName(groupName);
				group.setId(groupId);
				// The id keeps groups with equal names apart: ids 42 and 43 both named Club give
				// 42-Club and 43-Club.
				mGroupMap.put(groupId + FACEBOOK_GROUP_IDENTIFIER + groupName,
						group);
			}
			saveGroups();
		} catch (JSONException e) {
			Log.e(TAG, "JSONException while parsing FacebookGroups " + e);
		}
	}

	private void saveGroups() {
		Log.d(TAG, " SaveGroupsInfo ");
		if (mGroupMap != null) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(mAppContext).edit();
			Gson gson = new Gson();
			String json = gson.toJson(mGroupMap);
			editor.putString(FACEBOOK_GROUP_DETAILS_KEY, json);
			editor.apply();
		}
	}

	private void loadGroups() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mAppContext);
		String json = sp.getString(FACEBOOK_GROUP_DETAILS_KEY, null);
		if (json != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, FacebookGroup>>() {
			}.getType();
			mGroupMap = gson.fromJson(json, type);
			if (mGroupMap != null)
				Log.d(TAG, "Loaded Groups size " + mGroupMap.size());
			else
				Log.d(TAG, "No groups");
		}
	}

	private void clearGroups() {
		Log.d(TAG, "Clear Groups");
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mAppContext).edit();
		editor.putString(FACEBOOK_GROUP_DETAILS_KEY, null).apply();
		if (mGroupMap != null) {
			mGroupMap.clear();
		}
	}

	/**
	 * onSuccess starts the trackers again on the next successful login.
	 */
	public void stopTrackers() {
		if (mAccessTokenTracker != null) {
			Log.d(TAG, "Stopped Access token tracking");
			mAccessTokenTracker.stopTracking();
		}
		if (mFacebookProfileTracker != null) {
			Log.d(TAG, "Stopped profile tracking");
			mFacebookProfileTracker.stopTracking();
		}
	}

	/**
	 * Records the time only while data access is still valid; an expired or absent token leaves
	 * the saved value alone.
	 */
	public void updateDataAccessExpireTimeToLatest() {
		Log.d(TAG, "update Data Access Expire Time");
		if (mAccessToken != null && !mAccessToken.isDataAccessExpired()) {
			FacebookAccessTokenUtil.saveDataAccessExpireTimeWhenActive(mAppContext);		
		}
	}

	/**
	 * The next getInstance builds a new instance that restores state from preferences.
	 */
	public static synchronized void resetInstance() {
		mInstance = null;
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent in) {
		Log.d(TAG, " onActivityResult " + reqCode + " " + resCode);
		mCallbackManager.onActivityResult(reqCode, resCode, in);
	}

	/**
	 * When no account is chosen, preferences are reloaded before the chosen name is returned, so
	 * the result can still be null.
	 */
	@Override
	public String getAccountName() {
		if (mChosenAccountName == null) {
			loadAccounts();
		}
		return mChosenAccountName;
	}

	/**
	 * Holds only the profile name, never page or group keys; empty when no name is stored.
	 */
	@Override
	public List<String> getAccounts() {
		ArrayList<String> arr = new ArrayList<String>();
		if (mAccountName != null)
			arr.add(mAccountName);
		return arr;
	}

	/**
	 * Profile name first, then page keys, then group keys; order within each map follows HashMap
	 * iteration.
	 */
	List<String> getAllLinkedAccounts() {
		ArrayList<String> track = new ArrayList<String>();
		if (mAccountName != null)
			track.add(mAccountName);
		if (mPageMap != null)
			track.addAll(mPageMap.keySet());
		if (mGroupMap != null)
			track.addAll(mGroupMap.keySet());
		return track;
	}

	List<String> getGroupsList() {
		ArrayList<String> track = new ArrayList<String>();
		if (mGroupMap != null)
			track.addAll(mGroupMap.keySet());
		return track;
	}

	List<String> getPagesList() {
		ArrayList<String> track = new ArrayList<String>();
		if (mPageMap != null)
			track.addAll(mPageMap.keySet());
		return track;
	}

	/**
	 * Saves the current token for restore on cancel, then on the UI thread either reports success
	 * at once when publish_video is already granted or starts a web-only publish login.
	 */
	public void chooseAccount(int event, boolean needLogout,
			final Activity activity) {
		super.chooseAccount(activity);
		mCurrentKey = event;
		mPrevAccessToken = mAccessToken;
		final boolean shouldLogout = needLogout;
		mAppCurrentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				/** Use Login Behavior **/
				LoginManager.getInstance().setLoginBehavior(
						LoginBehavior.WEB_ONLY);

				// After a logout the permission flag stays false, so onSuccess does not re-post;
				// completion comes through the profile tracker instead.
				if (shouldLogout) {
					LoginManager.getInstance().logOut();
				}
				/** Skip login if publish permissions are already granted */
				if (!shouldLogout) {
					if (hasSufficientPermissions(PUBLISH_SCOPES)) {
						sendCompleteMessage(mCurrentKey, true);
						return;
					} else {
						hasRequestedLoginForPermissions = true;
					}
				}
				LoginManager.getInstance().setDefaultAudience(
						DefaultAudience.EVERYONE);
				LoginManager.getInstance().logInWithPublishPermissions(
						mAppCurrentActivity, Arrays.asList(PUBLISH_SCOPES));

			}
		});
	}

	/**
	 * Requires mChosenAccountName to be a page key, as isCurrentAccountPage checks; otherwise the
	 * lookup returns null and the call throws.
	 */
	public String getCurrentPageAccessToken() {
		return mPageMap.get(mChosenAccountName).getAccessToken();
	}

	public long getCurrentPageId() {
		return mPageMap.get(mChosenAccountName).getId();
	}

	/**
	 * Requires mChosenAccountName to be a group key, as isCurrentAccountGroup checks.
	 */
	public long getCurrentGroupId() {
		return mGroupMap.get(mChosenAccountName).getId();
	}

	@SneakyThrows
	public AccessToken getAccessToken() {
		this.mAccessToken = FacebookAccessTokenUtil
				.getAccessTokenFromPreference(mAppContext);
		// An expired token blocks the caller on the latch until either refresh callback fires; on
		// failure the expired token is returned.
		if (mAccessToken != null && this.mAccessToken.isExpired()) {
			final CountDownLatch timer = new CountDownLatch(1);
			Log.d(TAG, "Access Token has expired. Getting new one");
			AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {

				@Override
				public void OnTokenRefreshed(AccessToken accessToken) {
					Log.d(TAG, "Access Token has refreshed successfully");
					mAccessToken = accessToken;
					FacebookAccessTokenUtil.saveAccessToken(mAppContext,
							mAccessToken);
					timer.countDown();
				}

				@Override
				public void OnTokenRefreshFailed(FacebookException exception) {
					Log.d(TAG, "Access Token has refresh failed "
							+ exception.getMessage());
					timer.countDown();					
				}
			});
			timer.await();
		}
		return mAccessToken;
	}
	
	//For expired data access
	public void checkFBDataAccessExpiration() {
		// The flag is set before reauthorizing so MyFacebookCallback can tell this login apart:
		// success clears it, cancel reports ERROR_EXPIRED_DATA_ACCESS_TIME.
		if (mAccessToken != null && mAccessToken.isDataAccessExpired()) {
			Log.d(TAG, "data access was expired by FB policy");
			mIsDataExpireProcess = true;
			mAppCurrentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LoginManager.getInstance().reauthorizeDataAccess(
							mAppCurrentActivity);
				}
			});
		}
	}

	/**
	 * True only if the saved token holds every scope, stopping at the first missing one. Example:
	 * manage_pages and publish_pages with only manage_pages granted gives false. An empty array or
	 * no saved token also gives false.
	 */
	private boolean hasSufficientPermissions(String[] scopes) {
		boolean hasPermissions = false;
		AccessToken accessToken = FacebookAccessTokenUtil
				.getAccessTokenFromPreference(mAppContext);
		if (accessToken != null) {
			Set<String> permissions = accessToken.getPermissions();
			int scopesLength = scopes.length;
			for (int i = 0; i < scopesLength; i++) {
				if (permissions.contains(scopes[i])) {
					hasPermissions = true;
				} else {
					hasPermissions = false;
					break;
				}
			}
		}
		Log.d(TAG, "hasSufficientPermissions: " + hasPermissions);
		return hasPermissions;
	}

	/**
	 * Returns true when a login was launched, so the caller must stop and wait for
	 * MyFacebookCallback; false means the scopes are already granted. The flag is set inside the
	 * runnable on the UI thread.
	 */
	private boolean requestForReadPermissions(final String[] scopes) {
		if (!hasSufficientPermissions(scopes)) {
			mAppCurrentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hasRequestedLoginForPermissions = true;
					if (LoginManager.getInstance().getLoginBehavior() != LoginBehavior.WEB_ONLY) {
						LoginManager.getInstance().setLoginBehavior(
								LoginBehavior.WEB_ONLY);
					}
					LoginManager.getInstance().logInWithReadPermissions(
							mAppCurrentActivity, Arrays.asList(scopes));
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Same contract as requestForReadPermissions, but asks for publish permissions.
	 */
	private boolean requestForPublishPermissions(final String[] scopes) {
		if (!hasSufficientPermissions(scopes)) {
			mAppCurrentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hasRequestedLoginForPermissions = true;
					if (LoginManager.getInstance().getLoginBehavior() != LoginBehavior.WEB_ONLY) {
						LoginManager.getInstance().setLoginBehavior(
								LoginBehavior.WEB_ONLY);
					}
					LoginManager.getInstance().logInWithPublishPermissions(
							mAppCurrentActivity, Arrays.asList(scopes));
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Clears last event data, the saved token and the stored name, pages and groups; all of this
	 * is skipped without a context.
	 */
	@Override
	public void resetAccount() {
		super.resetAccount();
		if (mAppContext != null) {
			FacebookEventData.clearLastEventDataFromPreference(mAppContext);
			FacebookAccessTokenUtil.saveAccessToken(mAppContext, null);
			deleteAccount();
		}
	}

	/**
	 * ID must be a full map key such as _News, not a raw page id.
	 */
	public boolean isPage(String ID) {
		return (ID != null && mPageMap.containsKey(ID));
	}

	public boolean isGroup(String ID) {
		return (ID != null && mGroupMap.containsKey(ID));
	}

	public boolean isCurrentAccountPage() {
		return isPage(mChosenAccountName);
	}

	public boolean isCurrentAccountGroup() {
		return isGroup(mChosenAccountName);
	}

	/**
	 * Maps Graph error codes to LVB errors: 190 is authorization, 200 to 299 inclusive is
	 * insufficient permissions (250 falls here), 475 is a blocked account, anything else is
	 * unknown.
	 */
	public static int getFacebookErrorType(int errorCode) {
		int lvbErrorcode = ILVBManager.ERROR_UNKNOWN;
		if (errorCode == FACEBOOK_ERROR_CODE_ACCESSTOKEN_EXPIRED) {
			lvbErrorcode = ILVBManager.ERROR_AUTHORIZATION;
		} else if (errorCode >= FACEBOOK_ERROR_CODE_PERMISSION_MIN
				&& errorCode <= FACEBOOK_ERROR_CODE_PERMISSION_MAX) {
			lvbErrorcode = ILVBManager.ERROR_INSUFFIECIENT_PERMISSIONS;
		} else if (errorCode == FACEBOOK_USER_POST_BLOCKED_DUE_TO_COPYRIGHT_INFRINGEMENT) {
			lvbErrorcode = ILVBManager.ERROR_ACCOUNT_BLOCKED;
		} else {
			lvbErrorcode = ILVBManager.ERROR_UNKNOWN;
		}
		return lvbErrorcode;
	}
}
