/*
 * Manages one shared VR-service account for the live broadcast layer. It loads saved accounts from
 * the default shared preferences, drives login through the VR UI library, and stores the signed-in
 * user back. Login steps run as messages on the handler built by initHandler, so initHandler must
 * be called before chooseAccount or onActivityResult. chooseAccount posts a process-login message,
 * the handler initializes the SDK when needed, and then the UI callbacks or an activity result
 * either set the account or report failure through sendCompleteMessage. SDK initialization blocks
 * the calling thread on a latch until an init callback fires, and mVariablesLock guards the init
 * flag and the latch.
 */
package com.sec.lvb.internal.impl.samsungvr;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.msca.samsungvr.sdk.User;
import com.samsung.msca.samsungvr.sdk.VR;
import com.samsung.msca.samsungvr.ui.UILib;
import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.Util;
import com.sec.lvb.internal.impl.LVBAccountBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Kept as a process-wide singleton through getInstance; resetInstance destroys the UI library and
 * clears the instance, so the next getInstance builds a fresh object.
 */
public final class SamsungvrAccount extends LVBAccountBase {
    private static String TAG = Util.getLogTag(SamsungvrAccount.class);

	/**
	 * Keys in the default shared preferences: the current account's email, and a JSON map of every
	 * saved account keyed by email.
	 */
	public static final String SAMSUNGVR_CURRENT_ACCOUNT_KEY = "SAMSUNGVR_CURRENT_ACCOUNT";
	public static final String SAMSUNGVR_ACCOUNT_DETAILS_KEY = "SAMSUNGVR_ACCOUNT_DETAILS";

	/**
	 * Extras read from the login activity's result Intent.
	 */
	private static final String INTENT_DATA_USERID = "com.samsung.android.video360.AUTH_ID";
	private static final String INTENT_DATA_TOKEN = "com.samsung.android.video360.AUTH_TOKEN";

	/**
	 * Bundle keys and message codes that carry login data from the activity result to the
	 * EventHandler.
	 */
	private static final String EVENT_DATA_SAMSUNGVR_LOGIN_USERID = "MSG_USERID";
	private static final String EVENT_DATA_SAMSUNGVR_LOGIN_TOKEN = "MSG_TOKEN";
	private static final int EVENT_SAMSUNGVR_PROCESS_LOGIN = 100;
	private static final int EVENT_SAMSUNGVR_LOGIN_RESULT = 101;

	/**
	 * Only results with this request code are handled in onActivityResult.
	 */
	private static final int REQUEST_SAMSUNGVR_ACCOUNT_LOGIN = 50004;

	private static final String SAMSUNG_VR_PROD_SERVER_URL = "https://samsungvr.com/api";
	private final String SAMSUNG_VR_STAGE_SERVER_URL = "https://s111t222a333g444e.milkvr.com/api";
    
    /**
     * Defaults to false, so initialization targets the stage URL unless setIsProdServer(true) was
     * called first.
     */
    private boolean isProdServer;
	/**
	 * Latest user from the login callback or getUser; saveAccount writes nothing while it is null.
	 */
	private User mUser;
	private static SamsungvrAccount mInstance = null;

	private String mAppId;
	private String mAppSecret;

	private SamsungvrUserAccount mCurrentUserAccount;
    /**
     * Keyed by email; filled from preferences in loadAccounts or extended in saveAccount.
     */
    private Map<String, SamsungvrUserAccount> mUserAccountsMap;
    
    private boolean mIsSDKInitialized;
    /**
     * Recreated for each init attempt and counted down once by either init callback.
     */
    private CountDownLatch mCountdownLatch;
    private final Object mVariablesLock = new Object();
    
    private Handler mEventHandler;
    
    

    /**
     * Runs on the looper given to initHandler, so login steps are queued and handled one at a time
     * there.
     */
    class EventHandler extends Handler {
    	
        EventHandler( Looper looper ) {
            super( looper );
        }

        @Override
        public void handleMessage( Message msg ){		
			
        	Log.d( TAG, "Received message " + msg.what );

			Bundle loginData = msg.getData();

			switch ( msg.what ) {
			case EVENT_SAMSUNGVR_LOGIN_RESULT:
				processLoginResult( loginData );
				break;
			case EVENT_SAMSUNGVR_PROCESS_LOGIN:
				processLogin();
				break;
			
			default:
				Log.d( TAG, "Event not supported " + msg.what );
			}
        }
        
        
        /**
         * Builds a fresh account holding only the id and token from the bundle, then getUser(true)
         * fetches the full user by that token. Success passes the email to setAccount with true;
         * any failure completes the login as false.
         */
        private void processLoginResult( Bundle loginData ) {
			mCurrentUserAccount = new SamsungvrUserAccount();
			mCurrentUserAccount.setUserId( loginData.getString( EVENT_DATA_SAMSUNGVR_LOGIN_USERID ) );
			mCurrentUserAccount.setSessionToken( loginData.getString( EVENT_DATA_SAMSUNGVR_LOGIN_TOKEN ) );
			try {
				// getUser() may rethrow these checked exceptions without declaring them
				if ( false ) {
					throw ( InterruptedException ) null;
				}
				if ( false ) {
					throw ( LVBCustomException ) null;
				}
				
				getUser( true );
				
			} catch ( InterruptedException e ) {
				Log.e( TAG, " InterruptedException while getting user details " + e );
				// Restores the interrupt status that catching InterruptedException cleared, so
				// later code on this thread can still see it.
				Thread.currentThread().interrupt();
			} catch ( LVBCustomException e ) {
				Log.e( TAG, " LVBCustomException while getting user details " + e );
			}
			
			if ( mUser != null ) {
				setAccount( mUser.getEmail(), true );
			} else {
				Log.d( TAG, "Failed to get user details" );
				sendCompleteMessage( false );
			}

		}

		/**
		 * Initializes the SDK on first use, which blocks this handler thread until the init
		 * callback arrives. It logs out before logging in so the login UI starts from a signed-out
		 * state. Any exception, including ones rethrown from initializeSDK, completes the login as
		 * failed.
		 */
		private void processLogin() {
        	
        	try {
	        	if ( !mIsSDKInitialized ) {
					initializeSDK();
					if ( !mIsSDKInitialized ) {
	        			sendCompleteMessage( false );
	        			return;
	        		}
	        	}
        		
	        	UILib.logout();
        		UILib.login();
        		
        	} catch ( Exception e ) {
        		Log.e( TAG, "Initialization Failed " + e );
        		sendCompleteMessage( false );
        	}
		}
    }
    
    /**
     * Both init callbacks count the latch down, so initializeSDK's await returns on success or on
     * failure. The flag is written before the countdown, so the waiting thread reads the result of
     * this attempt.
     */
    private final UILib.Callback mLoginUICallback = new UILib.Callback() {

		@Override
		public void onLibInitSuccess( Object fromFunction ) {
			
			Log.d( TAG, "samung vr sdk init success" );
			
			synchronized ( mVariablesLock ) {
				mIsSDKInitialized = true;
			}
			
			mCountdownLatch.countDown();
			
		}

		@Override
		public void onLibInitFailed( Object fromFunction ) {
			Log.d( TAG, "samung vr sdk init failed " );
			
			synchronized ( mVariablesLock ) {
				mIsSDKInitialized = false;
			}
			
			mCountdownLatch.countDown();
			
		}

		@Override
		public void onLoggedIn(User user, Object fromFunction) {
			
			Log.d( TAG, "LoginUICallback on Success " );
			
			// Stored before setAccount so later calls such as saveAccount can build the account
			// record from this user.
			mUser = user;
			
			if ( mUser != null ) {
				setAccount( mUser.getEmail(), true );
			} else {
				Log.d( TAG, "Failed to get user details" );
				sendCompleteMessage( false );
			}
			
		}

		@Override
		public void onFailure(Object fromFunction) {
			
			Log.d( TAG, "LoginUICallback onFailure " );
			sendCompleteMessage( false );
			
		}
    	
    	
    };

    /**
     * Sets the preference key used for the current account, then loads saved accounts at once, so
     * a chosen account exists right after construction when one was saved.
     */
    private SamsungvrAccount( Context context, String clientId, String appId, String appSecret ) {
        super( context, clientId );

        mAppId = appId;
        mAppSecret = appSecret;
        
        mCurrentAccountPreferenceKey = SAMSUNGVR_CURRENT_ACCOUNT_KEY;
        
        init();
    }

    
    /**
     * Once an instance exists, the arguments of later calls are ignored; setAppId and setAppSecret
     * change the credentials instead.
     */
    public static synchronized SamsungvrAccount getInstance( Context context, String clientId, String appId, String appSecret ) {
        if ( null == mInstance ) {
            mInstance = new SamsungvrAccount( context, clientId, appId, appSecret );
        }
        return mInstance;
    }
    
    private void init() {
        loadAccounts();
    }

    void initHandler( Looper looper ) {
        mEventHandler = new EventHandler( looper );
    }

    static synchronized void resetInstance() {
        UILib.destroy();
        mInstance = null;
    }

    synchronized void setAppId( String appId ) {
        mAppId = appId;
    }
    
    synchronized void setAppSecret( String appSecret ) {
        mAppSecret = appSecret;
    }
    

    @Override
    public String getAccountName() {
    	// Clears the choice when nothing is saved or when the chosen name is no longer a saved
    	// key. For example, with saved keys a and b and chosen c, the account is reset and key a
    	// (first in iteration) is then chosen.
    	if ( !deviceHasSamsungvrAccount() || !compareSamsungvrAccount() ) {
    		resetAccount();
    	}
    	
    	// default account is the first one in the map       
        if ( mChosenAccountName == null && deviceHasSamsungvrAccount() ) {
            Iterator<String> iterator = mUserAccountsMap.keySet().iterator();  
            mCurrentUserAccount = mUserAccountsMap.get( iterator.next() );
        	setAccount(mCurrentUserAccount.getEmail(), false );
    	}
    	
    	return mChosenAccountName;
    }
  
    @Override
    public List<String> getAccounts() { 
        // Returns a new list, so callers cannot change the map through it; the list is empty when
        // nothing was loaded.
        List<String> keys = new ArrayList<String>();
        if ( mUserAccountsMap != null )
        	keys.addAll( mUserAccountsMap.keySet() );
        return keys;
    }
    
    private boolean deviceHasSamsungvrAccount() {
    	Log.d( TAG, "deviceHasSamsungvrAccount" );
        return ( mUserAccountsMap != null && !mUserAccountsMap.isEmpty() );
    }

    private boolean compareSamsungvrAccount() {
     	Log.d( TAG, "compareSamsungvrAccount " );

     	if ( mUserAccountsMap != null && mChosenAccountName != null )
    		return mUserAccountsMap.containsKey( mChosenAccountName );
    	else
    		return false;
    }
    
    @Override
    public void loadAccounts() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( mAppContext );

        String currentAccount = prefs.getString( SAMSUNGVR_CURRENT_ACCOUNT_KEY, null );
        String accountDetails = prefs.getString( SAMSUNGVR_ACCOUNT_DETAILS_KEY, null );
        // With no saved JSON, the map and the current account keep their previous values.
        if ( accountDetails != null ) {
        	Type type = new TypeToken<Map<String,SamsungvrUserAccount>>() {}.getType();
        	mUserAccountsMap = new Gson().fromJson( accountDetails, type);
        	
        	
        	if ( mUserAccountsMap != null ) {
        		
        	    // Uses the account named by the saved current key, otherwise the first entry in
        	    // the map's iteration order.
        	    if ( currentAccount != null ) {
                    mCurrentUserAccount = mUserAccountsMap.get( currentAccount );
        	    
        	    } else {
        	        Iterator<String> iterator = mUserAccountsMap.keySet().iterator();  
        	        mCurrentUserAccount = mUserAccountsMap.get( iterator.next() );
        	    }
        	    
                mChosenAccountName = mCurrentUserAccount.getEmail();
        	}
            
            Log.d( TAG, "Loaded account " );
        } else {
        	Log.d( TAG, "No Saved accounts found" );
        }
    }

    @Override
    public void saveAccount() {
    	Log.d( TAG, " SaveAccount " );
    	if ( mUser != null ) {
			SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences( mAppContext ).edit();
			
			if ( mUserAccountsMap == null ) {
				mUserAccountsMap = new HashMap<String, SamsungvrUserAccount>();
			}
			
			mCurrentUserAccount = new SamsungvrUserAccount();
			mCurrentUserAccount.setUserId( mUser.getUserId() );
			mCurrentUserAccount.setName( mUser.getName() );
			mCurrentUserAccount.setEmail( mUser.getEmail() );
			mCurrentUserAccount.setProfilePicUrl( mUser.getProfilePicLightUrl() );
			mCurrentUserAccount.setSessionToken( mUser.getSessionToken() );
			
			mUserAccountsMap.put( mCurrentUserAccount.getEmail(), mCurrentUserAccount );
			
			String accountDetails = new Gson().toJson( mUserAccountsMap );
			
			prefsEditor.putString( SAMSUNGVR_CURRENT_ACCOUNT_KEY, mChosenAccountName );
			prefsEditor.putString( SAMSUNGVR_ACCOUNT_DETAILS_KEY, accountDetails );

			prefsEditor.apply();
    	}
    }
	
	@Override
	public void chooseAccount( Activity activity ) {
		// The base class handles the activity first; the login itself then runs on the handler,
		// which initHandler must already have created.
		super.chooseAccount( activity );
		mEventHandler.sendEmptyMessage( EVENT_SAMSUNGVR_PROCESS_LOGIN );
	}
	
	/**
	 * Handles the result of the Samsung VR account login activity.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		Log.d( TAG, " onActivityResult " + requestCode + " " + resultCode );
		switch ( requestCode ) {
		case REQUEST_SAMSUNGVR_ACCOUNT_LOGIN:
			processAccountLoginResult( resultCode, data );
			break;
		default:
			// Code not handled
			Log.d( TAG, "Unhandled requestCode " + requestCode );
			break;
		}
	}

	/**
	 * Repackages the extras into a Bundle and posts them, so getUser's blocking work runs on the
	 * handler's looper instead of the caller's thread.
	 */
	private void processAccountLoginResult( int resultCode, Intent data ) {

		// Other result codes, or OK without extras, complete the login as failed.
		if ( resultCode == Activity.RESULT_OK
				&& data != null && data.getExtras() != null ) {

			Log.d( TAG, "processAccountLoginResult REQUEST_SAMSUNGVR_ACCOUNT_LOGIN" );
			String token = data.getStringExtra( INTENT_DATA_TOKEN );
			String userId = data.getStringExtra( INTENT_DATA_USERID );

			Bundle loginData = new Bundle();
			loginData.putString( EVENT_DATA_SAMSUNGVR_LOGIN_TOKEN, token );
			loginData.putString( EVENT_DATA_SAMSUNGVR_LOGIN_USERID, userId );

			Message message = mEventHandler.obtainMessage( EVENT_SAMSUNGVR_LOGIN_RESULT );
			message.setData( loginData );
			mEventHandler.sendMessage( message );

		} else {
			sendCompleteMessage( false );
		}
	}
	
	/**
	 * Refreshes when update is true, when the cached user has zero upload credits, or when an
	 * account is chosen but no user is cached. For example, a cached user with 0 credits and
	 * update false gets update set to true and is fetched again. Returns null if SDK
	 * initialization fails.
	 */
	User getUser( boolean update ) {
		
		Log.d( TAG, "Get User force " + update );
		
		if ( mUser != null ) {
			if ( mUser.getUploadCredits() == 0 ) {
				Log.d(TAG, "No credits !!!");
				update = true;
			}
		}
		
		if ( update || ( mChosenAccountName != null && mUser == null ) ) {
			
			if ( !mIsSDKInitialized ) {
				initializeSDK();
				if ( !mIsSDKInitialized ) {
					mUser = null;
					return mUser;
				}
			}
			
			// Needs mCurrentUserAccount to be set. The session-token lookup comes first, and the
			// SDK's user cache by id is the fallback.
			mUser = SamsungvrApi.getUserBySessionToken( mCurrentUserAccount.getSessionToken() );
			if (mUser == null) {
				Log.d(TAG, "Getting from SDK cache");
				mUser = VR.getUserById( mCurrentUserAccount.getUserId() );
			}
			
			if ( mUser != null ) {
				Log.d( TAG, "Got User " + mUser.getName() );
			}
		}
		return mUser;
	}
	
	/**
	 * Uses the current activity, else the app context cast to Activity, to post UILib.init onto
	 * the UI thread. It then waits on the latch, so it must run off the UI thread. A failed cast
	 * or an interrupt is caught and rethrown unchecked.
	 */
	private void initializeSDK() {
		try {
			Log.d( TAG, "initializeSDK" );

			synchronized ( mVariablesLock ) {
				// Created under the lock before init is posted, so a callback can never count down
				// an older latch.
				mCountdownLatch = new CountDownLatch( 1 );
			}

			Activity act;
			if ( mAppCurrentActivity == null ) {
				act = ( Activity ) mAppContext;
			} else {
				act = mAppCurrentActivity;
			}

			if ( act == null ) {
				Log.e( TAG, "Invalid activity " );
				sendCompleteMessage( false );
				return;
			}
			
			act.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					// Only the server URL differs between the two branches; the credentials and
					// the callback are the same.
					if ( isProdServer ) {
						Log.d( TAG, "Live on PROD SERVER" );
						UILib.init( mAppContext, SAMSUNG_VR_PROD_SERVER_URL,
								mClientId, mAppId, mAppSecret,
								mLoginUICallback, null );
					} else {
						Log.d( TAG, "Live on STAGE SERVER" );
						UILib.init( mAppContext, SAMSUNG_VR_STAGE_SERVER_URL,
								mClientId, mAppId, mAppSecret,
								mLoginUICallback, null );
					}
				}
			});

			// Block until the UI library reports the init result through the callback
			mCountdownLatch.await();

		} catch ( Throwable t ) {
			// Lets InterruptedException and other checked throwables leave unwrapped;
			// processLoginResult and processLogin catch them.
			throw sneakyThrow( t );
		}
	}
	
	/**
	 * Takes effect only at the next SDK initialization, since the flag is read inside
	 * initializeSDK.
	 */
	public void setIsProdServer(boolean isProdServer) {
		this.isProdServer = isProdServer;
	}

	// Rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		throw ( T ) thrown;
	}
	
}
