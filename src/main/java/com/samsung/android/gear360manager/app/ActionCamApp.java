package com.samsung.android.gear360manager.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gear360manager.app.apprating.AppRatingSettings;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.observer.ShowButtonBackgroundSettingObserver;
import com.samsung.android.gear360manager.util.Trace;
import com.quinny898.app.gear360mod.Hooks;

public class ActionCamApp extends Application {
	public static boolean isPopupSaveDialogOpen = false;
	public static boolean showMoveToKnoxOption = false;
	private static ActionCamApp ml_obj;
	public Context mContext;
	public static final boolean IS_CES_DEMO = false;
	public static boolean isDetailEditTextListenerOn = false;
	private ShowButtonBackgroundSettingObserver mShowButtonBackgroundSettingObserver;
	private static boolean showButtonShapeEnabled;
	public static float currentFontScale;
	
	public static boolean mMotionStartFlag = true;

	/** Handler that was installed before ours; crashes are passed on to it. **/
	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    /**
     * Returns null, not a new object, if called before onCreate has run; the stack trace is logged
     * so the early caller can be found, and callers must still handle null.
     */
    public static synchronized ActionCamApp getInstance() {
        
        if(ml_obj==null) {
            Exception e = new Exception();
            Trace.d(CMConstants.TAG_NAME,"ml_obj is null!");
            Trace.e(e);
        }
        return ml_obj;
    }
    
    public void initShowButtonShapeListener() {
    	mShowButtonBackgroundSettingObserver = new ShowButtonBackgroundSettingObserver(getContentResolver());
    	mShowButtonBackgroundSettingObserver.setOnContentChangeListener(new ShowButtonBackgroundSettingObserver.OnSettingValueChangeListener() {

			@Override
			public void onChange(boolean isShowButtonEnabled) {
				Trace.d(Trace.Tag.COMMON,"onChange called. isShowButtonEnabled: "+isShowButtonEnabled);
				// This is the only place the flag is written, so it stays false until the first
				// change notification arrives.
				showButtonShapeEnabled = isShowButtonEnabled;
			}

		});
    }

    public boolean isShowButtonShapeEnabled() {
    	return showButtonShapeEnabled;
    }
    
    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());
        // Native libraries load after the handler is installed, so a load failure also sets the
        // crash flag.
        super.onCreate();
        ml_obj = this;
        initShowButtonShapeListener();
        loadLibrary();
        Hooks.hook(this);

    }

    private void startMainService() {
   		Trace.d();
    	// startService returns null when no matching service is found; a failure is only logged,
    	// and CMService is still started.
    	if(startService(new Intent(getApplicationContext(),BTService.class))==null) {
    		Trace.e("Error. Failed to start BTService.");
    	}
    	if(startService(new Intent(getApplicationContext(),CMService.class))==null) {
    		Trace.e("Error. Failed to start CMService.");
    	}
    }
	
	private void loadLibrary()
	{
		Trace.d(Trace.Tag.COMMON,"mgk==> Loading arcsoft library");
		System.loadLibrary("arcsoft_actioncam_jni");
		Trace.d(Trace.Tag.COMMON,"Loading libmeta360_jni library");
		System.loadLibrary("meta360_jni");
		Trace.d(Trace.Tag.COMMON, "Loading Tone Diff. algo. library");
		System.loadLibrary("Sec_Diff_Calc");
	}
	
	private class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(final Thread thread, final Throwable exception) {
			// The flag is stored before delegating, since the previous handler may end the
			// process.
			AppRatingSettings.setAppCrashFlag(mContext, true);
			mUncaughtExceptionHandler.uncaughtException(thread, exception);
		}
	}

	}
