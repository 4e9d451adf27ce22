/*
 * Persists a Facebook AccessToken in a private SharedPreferences file and rebuilds it from there.
 * saveAccessToken writes each token field, storing the three permission sets as JSON arrays
 * through Gson. updatePermissions and saveDataAccessExpireTimeWhenActive patch parts of an already
 * stored token and write nothing when no token string is stored. getAccessTokenFromPreference
 * reads the same keys back, parses the JSON arrays into sets, and returns null when the token
 * string is missing or empty. All methods share the file and key constants below, so a key renamed
 * in one place must be renamed everywhere.
 */
package com.sec.lvb.internal.impl.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.gson.Gson;
import com.sec.lvb.internal.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * This Utility class is to save the Facebook AccessToken to the SharedPreferences
 * and to restore it from there.
 *
 */
public final class FacebookAccessTokenUtil {

	/**
	 * Name of the preferences file that every method opens with MODE_PRIVATE, separate from the
	 * default preferences used for the chosen account name.
	 */
	private static final String KEY_FB_ACCESSTOKEN_RESERVED = "KEY_FB_ACCESSTOKEN_RESERVED";
	
	private FacebookAccessTokenUtil(){
		//Empty constructor for a private Util Class
	}
	
	private static String TAG = Util.getLogTag(FacebookAccessTokenUtil.class);
	
	private static final String KEY_FB_SOURCE = "KEY_FB_SRC";
	private static final String KEY_FB_APP_ID = "KEY_FB_APPID";
	private static final String KEY_FB_TOKEN = "KEY_FB_TOKEN";
	private static final String KEY_FB_USER_ID = "KEY_FB_USERID";
	private static final String KEY_FB_EXPIRATION_TIME = "KEY_FB_EXP_TIME";
	private static final String KEY_FB_LAST_REFRESH_TIME = "KEY_FB_LST_REFRESH_TIME";
	private static final String KEY_FB_DATA_ACCESS_EXPIRE_TIME = "KEY_FB_DA_EXP_TIME";
	
	/**
	 * These three keys hold JSON arrays of strings rather than Android string sets, so they are
	 * read back with Gson and not with getStringSet.
	 */
	private static final String KEY_FB_PERMISSIONS = "KEY_FB_PERM";
	private static final String KEY_FB_DECLINED_PERMISSIONS = "KEY_FB_DECLINED_PERM";
	private static final String KEY_FB_EXPIRED_PERMISSIONS = "KEY_FB_EXPIRED_PERM";
	
	/**
	 * Save AccessToken data in SharedPreferences. when accessToken is null, it will clear the data
	 * @param context
	 * @param accessToken
	 */
	public static void saveAccessToken(Context context, AccessToken accessToken) {
		SharedPreferences reservedSP = context.getSharedPreferences(
				KEY_FB_ACCESSTOKEN_RESERVED, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = reservedSP.edit();
		// Clearing the whole file makes a later getAccessTokenFromPreference find no token and
		// return null.
		if (accessToken == null) {
			Log.d(TAG, "AccessToken is null. Clearing the info");
			edit.clear();
			edit.apply();
		} else {
			final String token = accessToken.getToken();
			final String applicationId = accessToken.getApplicationId();
			final String userId = accessToken.getUserId();
			// getTime gives epoch milliseconds, stored as longs and turned back into Date objects
			// on reading.
			final long expireDate = accessToken.getExpires().getTime();
			final long lastRefresh = accessToken.getLastRefresh().getTime();
			final long dataAccessExpirationTime = accessToken.getDataAccessExpirationTime().getTime();
			final String source = accessToken.getSource().toString();
			final Set<String> permissions = accessToken.getPermissions();
			final Set<String> declinedPermissions = accessToken.getDeclinedPermissions();
			final Set<String> expiredPermissions = accessToken.getExpiredPermissions();

			// The file is not cleared on this path and the helpers skip null sets, so a null
			// permission set keeps whatever value was stored before.
			edit = getGrantedPermissions(permissions, edit);
			edit = getDeclinedPermissions(declinedPermissions, edit);
			edit = getExpiredPermissions(expiredPermissions, edit);
			edit.putString(KEY_FB_TOKEN, token);
			edit.putString(KEY_FB_APP_ID, applicationId);
			edit.putString(KEY_FB_USER_ID, userId);
			edit.putString(KEY_FB_SOURCE, source);
			edit.putLong(KEY_FB_EXPIRATION_TIME, expireDate);
			edit.putLong(KEY_FB_LAST_REFRESH_TIME, lastRefresh);
			edit.putLong(KEY_FB_DATA_ACCESS_EXPIRE_TIME, dataAccessExpirationTime);
			edit.apply();
		}
	}
	
	/**
	 * Save DataExpirationTime as 90 days from the current time when it is active.
	 * @param context
	 */
	public static void saveDataAccessExpireTimeWhenActive(Context context) {
		SharedPreferences reservedSP = context.getSharedPreferences(
				KEY_FB_ACCESSTOKEN_RESERVED, Context.MODE_PRIVATE);
		String token = reservedSP.getString(KEY_FB_TOKEN, null);
		// The check is against the token string already stored, so this only extends an expiry for
		// a token saved earlier.
		if (token != null) { // if the token is currently null, skip
			SharedPreferences.Editor edit = reservedSP.edit();
			
			// The leading 60L makes the whole product a long: 60*1000*60*24*90 = 7,776,000,000 ms,
			// which is beyond the int maximum of about 2.1 billion and would overflow as an int
			// product.
			long futureSuchCurrentTime = System.currentTimeMillis() + (60L * 1000 * 60 * 24 * 90);
			edit.putLong(KEY_FB_DATA_ACCESS_EXPIRE_TIME, futureSuchCurrentTime);
			edit.apply();
		} else {
			Log.e(TAG, "Invalid accessToken. Cannot update the permissions");
		}
		Log.d(TAG, "AccessToken saved");
	}

	/**
	 * Retrieves previously stored AccessToken information.
	 * 
	 * @param context
	 * @return full information of accessToken. If there is no information to
	 *         retrieve, return null
	 */
	public static AccessToken getAccessTokenFromPreference(Context context) {
		SharedPreferences reservedSP = context.getSharedPreferences(KEY_FB_ACCESSTOKEN_RESERVED, Context.MODE_PRIVATE);
		
		String token = reservedSP.getString(KEY_FB_TOKEN, null);
		String applicationId = reservedSP.getString(KEY_FB_APP_ID, null);
		String userId = reservedSP.getString(KEY_FB_USER_ID, null);
		// Missing time keys default to the current time, so a token stored without an expiry reads
		// back as expiring at the moment of reading.
		long expireDate = reservedSP.getLong(KEY_FB_EXPIRATION_TIME, System.currentTimeMillis());
		long lastRefresh = reservedSP.getLong(KEY_FB_LAST_REFRESH_TIME, System.currentTimeMillis());
		long dataAccessExpirationTime = reservedSP.getLong(KEY_FB_DATA_ACCESS_EXPIRE_TIME, System.currentTimeMillis());
		Date expireDateDate = new Date(expireDate);
		Date lastRefreshDate = new Date(lastRefresh);
		Date dataAccessExpirationTimeDate = new Date(dataAccessExpirationTime);
		
		Set<String> permissions = null;
		String str_permission = reservedSP.getString(KEY_FB_PERMISSIONS, null);
		Set<String> declinedPermissions = null;
		String str_declinedPermission = reservedSP.getString(KEY_FB_DECLINED_PERMISSIONS, null);
		Set<String> expiredPermissions = null;
		String str_expiredPermission = reservedSP.getString(KEY_FB_EXPIRED_PERMISSIONS, null);
		
		Gson gson = new Gson();
		// Gson returns null for a null input string, so a permission key that was never written
		// gives a null array and its set stays null.
		String[] permissionsArr = gson.fromJson(str_permission, String[].class);
		String[] declinedPermissionsArr = gson.fromJson(str_declinedPermission, String[].class);
		String[] expiredPermissionsArr = gson.fromJson(str_expiredPermission, String[].class);

		// An empty array also leaves the set null, matching the helpers, which store null for an
		// empty set.
		if (permissionsArr != null && permissionsArr.length > 0) {
			List<String> permissionList = Arrays.asList(permissionsArr);
			permissions = new HashSet<String>(permissionList);
		}
		if (declinedPermissionsArr != null && declinedPermissionsArr.length > 0) {
			List<String> declinedPermissionList = Arrays
					.asList(declinedPermissionsArr);
			declinedPermissions = new HashSet<String>(declinedPermissionList);
		}

		if (expiredPermissionsArr != null && expiredPermissionsArr.length > 0) {
			List<String> expiredPermissionList = Arrays
					.asList(expiredPermissionsArr);
			expiredPermissions = new HashSet<String>(expiredPermissionList);
		}
		
		printPermissions("Granted", permissions);
		printPermissions("Declined", declinedPermissions);
		printPermissions("Expired", expiredPermissions);
		
		// The source is set to WEB_VIEW here whatever was saved under KEY_FB_SOURCE, because that
		// key is not read in this method.
		AccessTokenSource source = AccessTokenSource.WEB_VIEW;
		
		// The token is checked only after all keys have been read and parsed, and a missing or
		// empty token yields null instead of a token object.
		if (token == null || token.length() == 0) {
			return null;
		} else {
			return new AccessToken(token, applicationId, userId, permissions, declinedPermissions, expiredPermissions, source, expireDateDate, lastRefreshDate, dataAccessExpirationTimeDate);
		}
	}

	/**
	 * 
	 * Method to update the permissions that are currently stored in
	 * SharedPreferences
	 * 
	 * @param context
	 * @param permissions
	 * @param declinedPermissions
	 * @param expiredPermissions
	 */
	public static void updatePermissions(Context context,
			Set<String> permissions, Set<String> declinedPermissions,
			Set<String> expiredPermissions) {
		SharedPreferences reservedSP = context.getSharedPreferences(
				KEY_FB_ACCESSTOKEN_RESERVED, Context.MODE_PRIVATE);
		String token = reservedSP.getString(KEY_FB_TOKEN, null);
		// Only the three permission keys are rewritten; the token, the ids and the times stay as
		// stored.
		if (token != null) { // if the token is currently null, skip
			SharedPreferences.Editor edit = reservedSP.edit();
			edit = getGrantedPermissions(permissions, edit);
			edit = getDeclinedPermissions(declinedPermissions, edit);
			edit = getExpiredPermissions(expiredPermissions, edit);
			edit.apply();
		} else {
			Log.e(TAG, "Invalid accessToken. Cannot update the permissions");
		}
	}
	
	/**
	 * Helper Method
	 * @param permissions
	 * @param edit
	 * @return the given editor
	 */
	private static SharedPreferences.Editor getGrantedPermissions(Set<String> permissions, SharedPreferences.Editor edit){
		// The three helpers share one pattern. A null set leaves the editor untouched. An empty
		// set calls putString with null, which SharedPreferences treats as removing the key. Any
		// other set is stored as a JSON array in the set's iteration order, for example {"a","b"}
		// as ["a","b"]. The same editor is returned so calls can be chained.
		String str_permission = null;
		if (permissions != null){
			if (!permissions.isEmpty()) {
				List<String> permissionList = new ArrayList<String>(permissions);
				Gson gson = new Gson();
				str_permission = gson.toJson(permissionList);
			}
			edit.putString(KEY_FB_PERMISSIONS, str_permission);
		}
		return edit;
	}
	
	/**
	 * Helper Method
	 * @param declinedPermissions
	 * @param edit
	 * @return the given editor
	 */
	private static SharedPreferences.Editor getDeclinedPermissions(Set<String> declinedPermissions, SharedPreferences.Editor edit){
		String str_decPermission = null;
		if (declinedPermissions != null){
			if (!declinedPermissions.isEmpty()) {
				List<String> declinedPermissionList = new ArrayList<String>(declinedPermissions);
				Gson gson = new Gson();
				str_decPermission = gson.toJson(declinedPermissionList);
			}
			edit.putString(KEY_FB_DECLINED_PERMISSIONS, str_decPermission);
		}
		return edit;
	}
	
	/**
	 * Helper Method
	 * @param expiredPermissions
	 * @param edit
	 * @return the given editor
	 */
	private static SharedPreferences.Editor getExpiredPermissions(Set<String> expiredPermissions, SharedPreferences.Editor edit){
		String str_expPermission = null;
		if (expiredPermissions != null){
			if (!expiredPermissions.isEmpty()) {
				List<String> expPermissionList = new ArrayList<String>(expiredPermissions);
				Gson gson = new Gson();
				str_expPermission = gson.toJson(expPermissionList);
			}
			edit.putString(KEY_FB_EXPIRED_PERMISSIONS, str_expPermission);
		}
		return edit;
	}
	
	/**
	 * This method is for debugging purpose
	 */
	private static void printPermissions(String key, Set<String> permissions){
		// Joins the elements with a trailing separator at verbose level, for example "Granted
		// permissions=a, b, ", and logs null for a null or empty set.
		if (permissions != null && !permissions.isEmpty()){
			Iterator<String> iter = permissions.iterator();
			StringBuilder sb = new StringBuilder();
			while(iter.hasNext()){
				sb.append(iter.next() + ", ");
			}
			Log.v(TAG, key + " permissions=" + sb);
		} else {
			Log.v(TAG, key + " permissions=" + null);
		}
	}

}
