/*
 * Settings screen for the connected camera with two actions: formatting its SD card, or opening a
 * separate reset screen. Confirming the format dialog shows a progress spinner and sends the
 * format command by one of two routes. If a UPnP controller is connected it goes through
 * GlobeHomeActivity.doAction; otherwise it goes to BTService as a JSON config command. Receivers
 * registered in onResume and removed in onPause listen for messages from CM, which hide the
 * spinner and then either close the screen or show a completion toast. A resume while
 * BTService.IS_BT_SAP_CONNECTED is false closes the screen.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;

public class BTSettingsFormatResetActivity extends Activity {
	private static final Trace.Tag TAG = Trace.Tag.BT;
	/**
	 * Set in onCreate and returned by getInstance. Because the reference is weak, it does not keep
	 * a finished instance from being garbage collected.
	 */
	private static WeakReference<BTSettingsFormatResetActivity> mBTSettingsFormatResetActivity;
	/**
	 * Set true in registerLocalBroadcastReceiver and false in onPause, so the two receivers are
	 * registered once per resume and unregistered only when registered.
	 */
	private boolean mIsLocalBroadcastReceiverRegistered = false;
	/**
	 * Static, so the toast shown last is cancelled by the next drawFormatToastMessage call, even
	 * one made from a later instance.
	 */
	private static Toast mCurrentToast = null;
	private CustomDialog mCustomDialog;

	/**
	 * Local broadcast: once recording starts on the camera, this screen hands over to
	 * GlobeHomeActivity.
	 */
	private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Trace.d(TAG, "BTSettingsFormatResetActivity INTENT_ON_RECORD_START received");
			Intent intent2 = new Intent(BTSettingsFormatResetActivity.this,GlobeHomeActivity.class);
			startActivity(intent2);
		}
	};

	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// On a locale change the activity finishes and relaunches with its original intent
				// in a new task, so its views are inflated again under the new locale.
				if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
					Intent intent2 = getIntent();
					finish();
					intent2.addCategory("android.intent.category.HOME");
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent2);
				} else if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
					String mString = null;
					if (intent.getExtras() != null)
						mString = intent.getExtras().getString(
								"com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
					// Any non-null CM message hides the spinner first; only the SAP-disconnected
					// and format-completed values have further effects.
					if (mString != null) {
						hideProgressDialog();
						if (mString.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
							finish();
						} else if (mString.equals("FORMAT_RESET_COMPLETED")) {
							Trace.d(TAG,"==> rrr (Toast through BT) ... format completed.");
							drawFormatToastMessage(R.string.SS_FORMAT_COMPLETED);
							hideProgressDialog();
						}
					}
				}
			}
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Trace.d(TAG,"=======>onClick()...");
			int mViewID = v.getId();
			switch(mViewID){
			// The SD format row only opens a confirmation dialog; nothing is sent to the camera
			// until its positive button is pressed.
			case R.id.rvf_setting_format_reset_camera_sd_format_layout:
				drawFormatCustomDialog();
				break;
			case R.id.rvf_setting_format_reset_reset_camera_setting_layout:
				Intent mIntent = new Intent(BTSettingsFormatResetActivity.this, BTSettingsFormatResetResetGearActivity.class);
				startActivity(mIntent);
				break;
			}
		}
	};

	private ProgressDialog mProgressDialog = null;
	public synchronized static WeakReference<BTSettingsFormatResetActivity> getInstance() {
		return mBTSettingsFormatResetActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStack.getInstance().regOnCreateState(this);
		mBTSettingsFormatResetActivity = new WeakReference<BTSettingsFormatResetActivity>(this);

		if (getActionBar() != null) {
			getActionBar().hide();
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		StatusBarUtil.showStatusBar(getWindow(), this);

		// On Android P and above, lets the window draw into the display cutout along the short
		// edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		setContentView(R.layout.rvf_setting_format_reset);

		final LinearLayout mBackButtonLayout = (LinearLayout) findViewById(R.id.rvf_setting_format_reset_actionbar_back_image);
		mBackButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final View mSDFormatLayout = findViewById(R.id.rvf_setting_format_reset_camera_sd_format_layout);
		mSDFormatLayout.setOnClickListener(mClickListener);

		final View mResetLayout = findViewById(R.id.rvf_setting_format_reset_reset_camera_setting_layout);
		mResetLayout.setOnClickListener(mClickListener);

		// A reported total memory of 0 or less hides the SD format row, while 1 or more keeps it.
		// If ReceivedWidgetInfo has no instance, the row stays visible.
		if(ReceivedWidgetInfo.getInstance()!=null) {
			int totalMemory = ReceivedWidgetInfo.getInstance().getTotalMemoryInfo();
			Trace.d(TAG, "==>totalMemory = " + totalMemory);
			if (totalMemory <= 0) {
				mSDFormatLayout.setVisibility(View.GONE);
			}
		}

		final TextView mActionBarTextView = (TextView) findViewById(R.id.rvf_setting_format_reset_actionbar_textview);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(mActionBarTextView);
	}

	/**
	 * Registers two receivers: a global one for locale, CM and download-notification actions, and
	 * a local one for record start. The flag stops a repeated onResume from registering them
	 * twice.
	 */
	private void registerLocalBroadcastReceiver() {
		if (!mIsLocalBroadcastReceiverRegistered) {
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("android.intent.action.LOCALE_CHANGED");
			mIntentFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
			mIntentFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
			registerReceiver(mNetworkReciever, mIntentFilter);

			LocalBroadcastManager.getInstance(this).registerReceiver(mRecStartReceiver, new IntentFilter(
					"com.samsung.android.gear360manager.intent.ON_RECORD_START"));

			mIsLocalBroadcastReceiverRegistered = true;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().regOnDestroyState(this);

		super.onDestroy();

		Util.stopBTService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.getInstance().regOnResumeState(this);
		registerLocalBroadcastReceiver();

		// The receivers were just registered, so an immediate finish here still relies on onPause
		// to unregister them.
		if (BTService.IS_BT_SAP_CONNECTED == false) {
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack.getInstance().regOnPauseState(this);

		// Unregistering only when the flag is set avoids the IllegalArgumentException that
		// Context.unregisterReceiver throws for a receiver that is not registered.
		if (mIsLocalBroadcastReceiverRegistered) {
			unregisterReceiver(mNetworkReciever);

			LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);
			mIsLocalBroadcastReceiverRegistered = false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch-down resets the CheckLastInput tracker before normal dispatch continues.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			CheckLastInput.getInstance().resetLastInputCheck();
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Does nothing once the activity is finishing or destroyed, since there is no live window to
	 * attach a dialog to. Any earlier spinner is dismissed first, so mProgressDialog holds at most
	 * one.
	 */
	public void showProgressDialog() {
		Trace.d(TAG, "==> A : showProgressDialog()...");
		if (isFinishing() || isDestroyed()) {
			Trace.d(TAG, "==> A : BTSettingsFormatResetActivity is finishing : So No Progress will shown...");
			return;
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = ProgressDialog.show(this, null, null);
		// The content view is replaced after show, so the custom progress layout is drawn instead
		// of the default one.
		mProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
	}

	/**
	 * Exceptions from dismiss, for example when the window is already gone, are logged and not
	 * rethrown.
	 */
	public void hideProgressDialog() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

		} catch (Exception e) {
			Trace.d(TAG, "==> A : Hide Progressbar Error Occoured : Ex : " + e.getMessage());
		}
	}

	private void drawFormatCustomDialog() {
		Trace.d(TAG, "==> drawFormatCustomDialog() ");
		// A new CustomDialog is built on each tap and stored in mCustomDialog, so
		// dismissCustomDialogPerform closes the latest one.
		mCustomDialog = new CustomDialog(this);
		mCustomDialog.setTitle(R.string.DREAM_FORMAT_SD_CARD_Q_PHEADER);
		mCustomDialog.setMessage(R.string.DREAM_THIS_WILL_ERASE_ALL_OF_THE_DATA_ON_THE_CARD);

		// The dialog is not cancelable, so outside touches are ignored; the key listener below
		// handles Back itself.
		mCustomDialog.setCancelable(false);
		mCustomDialog.setPositiveButton(R.string.SS_FORMAT_MVERB, mPositiveButtonClickListener);
		mCustomDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, mNegativeButtonClickListener);
		mCustomDialog.show();
		mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The search key is consumed, Back dismisses the dialog explicitly, and all other
				// keys fall through to default handling.
				if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
					return true; // <== To Disable
				}

				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					Trace.d(TAG, "==> Back Key Press !! :p " );
					dismissCustomDialogPerform();
					return true;
				}

				return false;
			}
		});
	}

	private DialogInterface.OnClickListener mPositiveButtonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Records use of the format feature through GsimManager before the command is sent.
			GsimManager.getInst().process(GsimFeatureId.Feature_Format_Gear_360_SD_Card_SETTINGS, getApplicationContext());
			Trace.d(TAG, "==> Format Press");
			showProgressDialog();

			UPNPController mUPNPController = UPNPController.getInstance();
			// The UPnP route needs three things: a GlobeHomeActivity instance, a controller, and a
			// live connection. If any is missing, the command goes over Bluetooth and a
			// formatting-in-progress toast is shown.
			if (GlobeHomeActivity.getInstance() != null && mUPNPController != null && mUPNPController.isConnected()) {
				Trace.d(TAG, "==> Format ( UPNP doAction )Press");
				GlobeHomeActivity.getInstance().doAction(32, "");
			} else {
				Trace.d(TAG, "==> Format ( BTService ) Press");
				BTService mBTService = BTService.getInstance();
				mBTService.sendConfigCommandJson("Format", "Yes");
				drawFormatToastMessage(R.string.SS_FORMATTING_SD_CARD_ING);
			}
			// The dialog closes on both routes. The spinner stays until a CM message reaches
			// mNetworkReciever.
			dismissCustomDialogPerform();
		}
	};

	private DialogInterface.OnClickListener mNegativeButtonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Trace.d(TAG, "==> Format cancel Press");
			dismissCustomDialogPerform();
		}
	};

	private void drawFormatToastMessage(int stringID) {

		// The previous toast is cancelled so a new message replaces it at once instead of queueing
		// behind it.
		if (mCurrentToast != null) {
			mCurrentToast.cancel();
			mCurrentToast = null;
		}

		mCurrentToast = Toast.makeText(getApplicationContext(), stringID,
				Toast.LENGTH_SHORT);
		mCurrentToast.show();
	}

	private void dismissCustomDialogPerform(){
		try {
			// dismiss may throw if the activity window is gone; the exception is logged with its
			// stack trace and not rethrown.
			if (mCustomDialog != null) mCustomDialog.dismiss();
		} catch (Exception e) {
			Trace.d(TAG, " Format Dialog Error : " + e.getMessage());
			Trace.e(e);
		}
	}
}
