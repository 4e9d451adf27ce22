/*
 * Keeps one Weibo sign-in for live broadcasting and the OAuth2 token that goes with it.
 * Construction restores a saved token; if the token is still good, a worker thread asks the
 * users/show endpoint for the screen name and registers "<name>@weibo.com" through setAccount.
 * chooseAccount starts single sign-on on the UI thread. The hosting activity passes its result to
 * onActivityResult, which lets SsoHandler call AuthListener; that listener then saves the new
 * token and registers the account in the same way. The token lives in the static volatile
 * mAccessToken, and resetAccount clears both that field and the stored copy. Nested classes are
 * plain holders for API reply fields and error-code strings.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.weibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.LVBAccountBase;
import com.samsung.android.gear360manager.util.Trace;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboAccount extends LVBAccountBase {
    /**
     * The constructor assigns this to the inherited mCurrentAccountPreferenceKey before
     * loadAccounts and init run.
     */
    public static final String WEIBO_CURRENT_ACCOUNT_KEY = "WEIBO_CURRENT_ACCOUNT";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * A comma-separated list of permissions, requested together with APP_KEY and REDIRECT_URL
     * through the AuthInfo built in init.
     */
    public static final String SCOPE =
            // SINA authorities for LVB broadcast operation below
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    // APP key below
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * Created lazily by getInstance and cleared by resetInstance.
     */
    private static WeiboAccount mInstance = null;
    private final Trace.Tag TAG = Trace.Tag.LVB;
    private final String DEFAULT_NAME = "default name";
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    /**
     * The id passed to setAccount when a signed-in account is registered. It starts at 20013 and
     * chooseAccount replaces it with its own id.
     */
    private int mCurrentKey = 20013;
    /**
     * This field is static and volatile because worker threads in init and AuthListener write it
     * while other threads read it. resetInstance leaves it untouched, so a rebuilt instance still
     * sees the last token.
     */
    private static volatile Oauth2AccessToken mAccessToken = null;

    /**
     * Synchronized so that concurrent first calls build only one instance. The arguments are used
     * only when an instance is created: the first call, or the first call after resetInstance.
     */
    public static synchronized WeiboAccount getInstance(Context appContext, String chosenAccountName) {
        if (null == mInstance) {
            mInstance = new WeiboAccount(appContext, chosenAccountName);
        }
        return mInstance;
    }

    /**
     * The next getInstance builds a fresh object, which runs loadAccounts and init again. The
     * static token is not cleared here.
     */
    public static synchronized void resetInstance() {
        Trace.d("WeiboAccount resetInstance enter");
        mInstance = null;
    }

    private WeiboAccount(Context appContext, String chosenAccountName) {
        super(appContext, chosenAccountName);
        mCurrentAccountPreferenceKey = WEIBO_CURRENT_ACCOUNT_KEY;

        loadAccounts();

        init();
    }

    @Override
    public void resetAccount() {
        super.resetAccount();
        Trace.d("AccessTokenKeeper.clear called");
        mChosenAccountName = null;
        // Removes the persisted copy as well, so getAccessToken cannot reload the old token after
        // the reset.
        AccessTokenKeeper.clear(mAppContext);
        mAccessToken = null;
    }

    private void init() {
        // add SSO authorization step
        WbSdk.install(mAppContext,
                new AuthInfo(mAppContext, APP_KEY, REDIRECT_URL, SCOPE));
        mAccessToken = AccessTokenKeeper.readAccessToken(mAppContext);
        // If token is invalid or expired
        Trace.d(TAG, "init, AccessTokenKeeper.readAccessToken => token present: " + (mAccessToken != null));
        // A restored token is accepted only if it is non-null, session-valid, has a non-empty
        // token string and expires after now. A token whose expiry equals the current time falls
        // to the else branch.
        if (null != mAccessToken && mAccessToken.isSessionValid() &&
                !(mAccessToken.getToken().equals("")) &&
                mAccessToken.getExpiresTime() > System.currentTimeMillis()) {
            // requestScreenName makes a blocking HTTP call, so it runs here and setAccount is
            // called later from this worker thread, not during construction.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String screenName = requestScreenName(mAccessToken);
                    if (screenName == null) {
                        screenName = mAccessToken.getUid();
                    }
                    screenName += "@weibo.com";
                    setAccount(mCurrentKey, screenName, true);
                }
            }).start();
        } else {
            // A stale or incomplete token is removed from storage and memory, so the next sign-in
            // starts from nothing.
            Trace.d(TAG, "last token expired, will login later");
            AccessTokenKeeper.clear(mAppContext);
            mChosenAccountName = null;
            mAccessToken = null;
        }
        // use Sso to get authorization code
        mSsoHandler = new SsoHandler((Activity)mAppContext);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting activity must forward its onActivityResult here; otherwise SsoHandler never
        // finishes and AuthListener is never called.
        Trace.d(TAG, " onActivityResult " + requestCode + " " + resultCode);
        // SSO authorization callback
        if (null != mSsoHandler) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public String getAccountName() {
        if (mChosenAccountName == null) {
            // try one more time to source account name
            Trace.d(TAG, "getAccountName mChosenAccountName is NUll loadAccounts");
            loadAccounts();
            mChosenAccountName = null;
        }
        Trace.d(TAG, "getAccountName called and return => " + mChosenAccountName);

        return mChosenAccountName;
    }

    public void chooseAccount(int id, boolean newlyCreated, Activity activity) throws ActivityNotFoundException {
        // runOnUiThread below uses mAppCurrentActivity, so it must be non-null by then.
        super.chooseAccount(activity);
        // Stored before authorizing so that AuthListener registers the new account under this id.
        mCurrentKey = id;

        // trigger auth process on the UI thread
        mAppCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Trace.d(TAG, "call weibo login");
                //use sso to get authorization code
                mSsoHandler.authorize(new AuthListener());
            }
        });
    }

    /**
     * Reloads from storage only when the in-memory token is null, and drops a reloaded token that
     * is session-invalid or already expired. A token already held in memory is returned without
     * re-checking its expiry. Unlike init, this path does not clear the stored copy when the token
     * is rejected.
     */
    public Oauth2AccessToken getAccessToken() {
        Trace.d(TAG, "getAccessToken dcclog");
        if (null == mAccessToken) {
            Trace.d(TAG, "mAccessToken is null  readAccessToken will called");
            mAccessToken = AccessTokenKeeper.readAccessToken(mAppCurrentActivity);
            Trace.d(TAG, "getAccessToken from AccessTokenKeeper return => token present: " + (mAccessToken != null));
            if (mAccessToken != null) {
                if (!mAccessToken.isSessionValid()
                    || mAccessToken.getExpiresTime() <= System.currentTimeMillis()) {
                    mAccessToken = null;
                }
            }

        }
        return mAccessToken;
    }

    class AuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // A worker thread is used because requestScreenName performs a blocking network
            // request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                mAccessToken = token;
                  Trace.d(TAG, "WeiboAuthListener  login onComplete  tonken present ==> " + (mAccessToken != null));
                // save Access token
                if (mAccessToken != null && !(mAccessToken.getToken()).equals("")
                        && mAccessToken.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(mAppCurrentActivity, mAccessToken);
                    // get user show for screen name
                    String screenName = requestScreenName(mAccessToken);
                    if (screenName == null) {
                        screenName = mAccessToken.getUid();
                    }
                    screenName += "@weibo.com";

                    setAccount(mCurrentKey, screenName, true);
                }
                }
            }).start();

        }

        @Override
        public void cancel() {
            Trace.d(TAG, "weibo login cancel");
            // Cancellation and failure both end in sendCancelResponse.
            sendCancelResponse();
        }

        @Override
        public void onFailure(WbConnectErrorMessage e) {
            Trace.e(TAG, "weibo login failed: errorCode=>" + e.getErrorCode()
                    + " errorMessge=>" + e.getErrorMessage());

            sendCancelResponse();
        }

        private void sendCancelResponse() {

        }
    }

    /**
     * The parameter shadows the static field, so only the token passed in is used. The result is
     * screen_name when the reply parses. It is the uid when there is no reply, when id or
     * screen_name is missing, or when error details cannot be read. It is null only when both
     * error_code and error are present.
     */
    private String requestScreenName(Oauth2AccessToken mAccessToken) {
        Trace.d(TAG, "requestScreenName in");
        // get user show for screen name
        String weiboUid = null;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("access_token", mAccessToken.getToken());
        paramsMap.put("uid", mAccessToken.getUid());

        String uid = mAccessToken.getUid();
        // falls back to the uid when the screen name cannot be read
        String screenName = uid;
        // A null reply skips parsing and leaves the uid as the result.
        String strResult = HttpUtils.httpGetData(WeiboEventData.userShowUrl, paramsMap,
                "utf-8");
        Trace.d(TAG, "get weibo user show and response => " + strResult);
        if (strResult != null) {
            JSONObject jsonReply = null;
            boolean parseFailed = false;
            try {
                jsonReply = new JSONObject(strResult);

                weiboUid = jsonReply.getString("id");
                Trace.d(TAG, "getUserShow: uid => " + weiboUid);

                screenName = jsonReply.getString("screen_name");
                Trace.d(TAG, "getUserShow: screenName => " + screenName);
            } catch (JSONException e) {
                Trace.d(TAG, "Something wrong when parse jsonobj...");
                Trace.e(e);
                parseFailed = true;
            }
            // For example, a reply without "id" but with "error_code" and "error" ends as null,
            // which makes callers fall back to the uid themselves.
            if (parseFailed) {
                try {
                    String errorcode = (jsonReply != null) ? jsonReply.getString("error_code")
                        : null;
                    String errorMsg = jsonReply.getString("error");
                    Trace.d(TAG, "getUserShow failed errorcode =>" + errorcode + " err.msg =>" + errorMsg);
                    screenName = null;
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        }

        return screenName;
    }

    public static int getWeiboErrorType(int errorcode) {
        return 40000;
    }

    /**
     * Every user field is kept as a String, including counts and flags.
     */
    public static class UserInfo {
        public String remark;
        public String uid;
        public String name;
        public String location;
        public String description;
        public String url;
        public String profileImageUrl;
        public String domain;
        public String gender;
        public String followersCount;
        public String friendsCount;
        public String statusesCount;
        public String favouritesCount;
        public String createdTime;
        public String verified;
        public String verifiedReason;
        public String allowAllActMsg;
        public String geoEnabled;
        public String onlineStatus;
        public String biFollowersCount;
        public String province;
        public String city;
        public String avatarLarge;
        public String following;
        public String allowAllComment;
        public String screenName;
        public String followMe;
    }

    /**
     * Fields are package-private, unlike the other holders, so only code in this package can read
     * them.
     */
    public static class Comment {
        String createTime;
        String commentId;
        String text;
        String source;
        UserInfo user;
        String mid;
        CommentStatus status;

    }

    /**
     * Error codes are kept as Strings, while getWeiboErrorType works with ints.
     */
    public class ErrorCode {
        public static final String WEIBO_AUTHORITY_NOT_ALLOW_ERROR = "20013";
        public static final String WEIBO_POST_PARAM_LOSS_ERROR = "20003";
        public static final String WEIBO_LIVE_CREATE_ERROR = "20001";
        public static final String WEIBO_GET_PATAM_LOSS_ERROR = "20004";
        public static final String WEIBO_SYSTEM_ERROR = "10001";
        public static final String WEIBO_UPDATE_ERROR = "20002";
        public static final String WEIBO_LIVE_DELETE_ERROR = "20005";
        public static final String WEIBO_LIVE_UPDATE_ERROR = "20006";
        public static final String WEIBO_SEND_MESSAGE_ERROR = "20007";
        public static final String WEIBO_RSYNC_MESSAGE_ERROR = "20008";
        public static final String WEIBO_LIVE_ID_UNEXIST_ERROR = "20009";
        public static final String WEIBO_CONTENT_OVERFLOW_ERROR = "20010";
        public static final String WEIBO_MSG_CONTENT_OVERFLOW_ERROR = "20011";
        public static final String WEIBO_MSG_CONTENT_TYPE_ERROR = "20012";

        /**
         * User has no authority
         */
        public static final String WEIBO_USER_NOT_ALLOW_ERROR = "20014";
    }

    public static class PicShow {
        public String picId;
        public String bmiddlePicUrl;
        public String originalPicUrl;
        public String thumbnailPicUrl;
    }

    /**
     * A status with its author in user; Comment refers to one of these.
     */
    public static class CommentStatus {
        public String sid;
        public String createTime;
        public String text;
        public String source;
        public String favorited;
        public String truncated;
        public String geo;
        public String mid;
        public String inReplyToStatusId;
        public String inReplyToUserId;
        public String inReplyToScreenName;
        public String repostsCount;
        public String commentsCount;
        public String[] annotations;
        public UserInfo user;

    }

    /**
     * A live broadcast's fields as Strings, including view counts and the watch URL.
     */
    public static class LiveShow {
        public String uid;
        public String broadcastId;
        public String createTime;
        public String status;
        public String title;
        public String totalViews;
        public String totalStars;
        public String watchUrl;
        public String imageUrl;
        public String liveViews;
        public String summary;
    }

}
