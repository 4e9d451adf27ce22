package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.FileManager;
import com.samsung.android.gear360manager.app.pullservice.util.ImageDownloadManager;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.util.Locale;

public final class LiveShutter extends PullService implements View.OnClickListener,
		SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener,
		CommandRequestListener, RVFCustomDialogProperty,
		AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener,
		ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener,
		View.OnSystemUiVisibilityChangeListener {

	private static Context mAppContext;
	private static Trace.Tag TAG = Trace.Tag.RVF;
	private static boolean mIsAnyUIMovmentHappens = false;
	public static boolean isRVFOn = false;
	private static int mRVFGlobalState = 0;

	private SRVFConfigurationManager mConfigurationManager;
	private ImproveLocationAccuracyDialog mImproveLocationAccuracyDialog;
	private TimerTaskRun mTimeTask;
	private RelativeLayout no_preview_lay;
	private TextView no_preview_text;
	private LinearLayout rvf_main_mode_layout;
	private GridView rvf_mode_grid;
	private LinearLayout rvf_mode_grid_info_text_btn_lay;
	private RelativeLayout rvf_reset_button_layout;
	private MyGLSurfaceView rvf_surface;
	private AppOrientationEventManager mAppOrientationEventManager;
	private boolean isRotateLandToLand;
	private LiveShutterView mLiveShutterView;
	private boolean isRecInactive;
	private int mTypeLayout;
	private InitCodecTask mInitCodecTask;
	private boolean isRVFMoveToOtherActivity;
	private int mRotation;
	private ImageDownloadManager mImageDownloadManager;
	private boolean mChangingToRVF;
	private int mDialModePosition;
	private int mModePosition;
	private int mShotState;
	private java.util.Timer mTimer;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Trace.d(TAG, "==> A : OnConfigChange is called .. Though No need to call ... : " + newConfig.orientation);

		if(rvf_surface != null) {
			rvf_surface.makeBlankSurface();
		}

		// This is a static flag, so the reset-layout state is shared by every instance.
		if(rvf_reset_button_layout.getVisibility() == View.VISIBLE)
		{
			mIsAnyUIMovmentHappens = true;
		}

		loadLayoutForOrientation();

		orientationChanged();
		configureOrientationChange();

		// makeBlankSurface was already called above, so in shot state 5 the preview stays blank.
		// Time lapse shows nothing more, and inactive video recording shows the battery-saving
		// hint. Only the other states restore the normal surface.
		if (isTimelapseMode() && mShotState == 5) {
			//do nothing for time lapse.
		} else if (!isTimelapseMode() && mShotState == 5 && isRecInactive) {
			no_preview_text.setText(getString(R.string.DREAM_RECORDING_VIDEOS_WITH_THE_SCREEN_TURNED_OFF_SAVES_BATTERY_POWER_JUST_TAP_THE_SCREEN_TO_SEE_THE_PREVIEW_AGAIN));
			no_preview_lay.setVisibility(View.VISIBLE);
		} else {
			if(rvf_surface != null)
				rvf_surface.makeNormalSurface();
		}

		// The layout was just reloaded, so the button shapes have to be applied again.
		if(rvf_main_mode_layout.getVisibility() == View.VISIBLE)
		{
			AddShowButtonShape.getInstance().addToLinearLayout(rvf_mode_grid_info_text_btn_lay,getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_edit),getApplicationContext().getDrawable(R.drawable.ripple_effect_oval_with_sbs));
		}
	}



	@Override
	public void onPhoneOrientationChanged(int orientation) {
		if (orientation == -1) {
			Trace.d(TAG, "==> A : Orientation unknown ...");
			return;
		} else {
			Trace.d(TAG, "==> A : Custom Phone Orientation changed ... : " + orientation);
		}

		if (!mAppOrientationEventManager.isAvailableSContextOrienatationEventListener()) {

			// Without the SContext listener the raw angle is snapped: 46..134 becomes 90 and
			// 226..314 becomes 270. Exactly 45, 135, 225 or 315, and anything near 0 or 180, falls
			// to the default branch and is ignored.
			if (orientation > 45 && orientation < 135) {
				orientation = 90;
			} else if (orientation > 225 && orientation < 315) {
				orientation = 270;
			}
		}

		switch (orientation) {
		case 90:
			// Both landscape cases request the opposite landscape and then rerun
			// onConfigurationChanged with the current resources configuration, so the layout is
			// rebuilt right away. isRotateLandToLand records that this rebuild came from a
			// landscape-to-landscape turn.
			if (mRotation == Surface.ROTATION_90 || mTypeLayout == Configuration.ORIENTATION_PORTRAIT) {

					isRotateLandToLand = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					onConfigurationChanged(getResources().getConfiguration());

			}
			break;

		case 270:
			if (mRotation == Surface.ROTATION_270 || mTypeLayout == Configuration.ORIENTATION_LANDSCAPE) {
					isRotateLandToLand = true;

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					onConfigurationChanged(getResources().getConfiguration());
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		Trace.d(TAG, "==> Recent Key Pressed :" + hasFocus);
	}

	/**
	 * Copies the current device values into the shared config and widget singletons. It does
	 * nothing if the controller or either singleton is missing.
	 */
	private void setSettingsData() {
		if (mDeviceController == null) {
			Trace.d(TAG, "==> A : DeviceController is NULL ... Dear Developer !! Where are you !! :O :O");
			return;
		}
		if (ReceivedConfigInfo.getInstance() == null) {
			Trace.d(TAG, "==> A : ReceivedConfigInfo.getInstance() is NULL ... Dear Developer !! Where are you !! :O :O");
			return;
		}
		if (ReceivedWidgetInfo.getInstance() == null) {
			Trace.d(TAG, "==> A : ReceivedWidgetInfo.getInstance() is NULL ... Dear Developer !! Where are you !! :O :O");
			return;
		}
		Trace.d(TAG, "==> A : Settings Data Stored...");

		if (isCaptureMode()) {
			if(mDeviceController.getDefaultDualResolutionIndex() != null && mDeviceController.getDualResolutionMenuItems().size() > 0)
			{
				// The default index must be a numeric string within the menu list, because this
				// parsing is outside the try block below. The stored value looks like
				// "3840x1920_2:1", built from width, height and ratio.
				int index = Integer.parseInt(mDeviceController.getDefaultDualResolutionIndex());
				DSCResolution defaultDualResolutionItem = (DSCResolution) mDeviceController.getDualResolutionMenuItems().get(index);
				String defaultDualResolutionValue = defaultDualResolutionItem.getWidth() +"x"+
						defaultDualResolutionItem.getHeight()+"_"+defaultDualResolutionItem.getRatio();

				if (ReceivedConfigInfo.getInstance().getConfMovieSizeDual() != null) {
					ReceivedConfigInfo.getInstance().getConfMovieSizeDual().setDefaultValue(defaultDualResolutionValue);
				}
			}
			if(mDeviceController.getDefaultResolutionIndex() != null && mDeviceController.getResolutionMenuItems().size() > 0)
			{
				int index = Integer.parseInt(mDeviceController.getDefaultResolutionIndex());
				DSCResolution defaultSingleResolutionItem = (DSCResolution) mDeviceController.getResolutionMenuItems().get(index);
				String defaultSingleResolutionValue = defaultSingleResolutionItem.getWidth() +"x"+
						defaultSingleResolutionItem.getHeight()+"_"+defaultSingleResolutionItem.getRatio();
				if (ReceivedConfigInfo.getInstance().getConfMovieSizeSingle() != null) {
					ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().setDefaultValue(defaultSingleResolutionValue);
				}
			}

		} else {
			// In movie mode the ratio suffix is fixed: "_2:1" for dual and "_16:9" for single.
			if (ReceivedConfigInfo.getInstance().getConfMovieSizeDual() != null) {
				ReceivedConfigInfo.getInstance().getConfMovieSizeDual().setDefaultValue(mDeviceController.getDualMovieResolutionValue()+"_2:1");
			}
			if (ReceivedConfigInfo.getInstance().getConfMovieSizeSingle() != null) {
				ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().setDefaultValue(mDeviceController.getMovieResolutionValue()+"_16:9");
			}

		}
		if (ReceivedConfigInfo.getInstance().getConfTimer() != null) {
			ReceivedConfigInfo.getInstance().getConfTimer().setDefaultValue(mDeviceController.getTimerValue());
		}
		if (ReceivedConfigInfo.getInstance().getConfIsoLimit() != null) {
			ReceivedConfigInfo.getInstance().getConfIsoLimit().setDefaultValue(mDeviceController.getISOValue());
		}
		if (ReceivedConfigInfo.getInstance().getConfSharpness() != null) {
			ReceivedConfigInfo.getInstance().getConfSharpness().setDefaultValue(mDeviceController.getSharpnessValue());
		}
		if (ReceivedConfigInfo.getInstance().getConfWindCut() != null) {
			ReceivedConfigInfo.getInstance().getConfWindCut().setDefaultValue(mDeviceController.getWindCutValue());
		}
		if (GlobeHomeActivity.getInstance() != null) {
			// 1 stands for location on and 2 for location off.
			if (mConfigurationManager.getLocationSwitchValue()) {
				GlobeHomeActivity.getInstance().mLocationSwitchValueSet = 1;
			} else {
				GlobeHomeActivity.getInstance().mLocationSwitchValueSet = 2;
			}
		}
		ReceivedConfigInfo.getInstance().setConfAutoPowerOff(mDeviceController.getAutoPowerOffValue());
		ReceivedConfigInfo.getInstance().setConfBeep(mDeviceController.getBeepValue());
		ReceivedConfigInfo.getInstance().setConfLedIndicator(mDeviceController.getLEDValue());
		ReceivedConfigInfo.getInstance().setConfVideoOut(mDeviceController.getVideoOutValue());
		// A non-numeric battery level ends this try block early, so the charging state below is
		// also left unset.
		try {
			if (isGlobeModel()) {
				ReceivedWidgetInfo.getInstance().setBatteryInfo(Integer.parseInt(mDeviceController.getBatteryLevel()));
			}
			else if(isGear360Model())
			{

				// Gear 360 reports its level in steps: 0, 33, 66 or 100 become battery info 0..3.
				// Any other value leaves the stored battery info unchanged.
				if (Integer.parseInt(mDeviceController.getBatteryLevel()) == 0) {
					ReceivedWidgetInfo.getInstance().setBatteryInfo(0);
				} else if (Integer.parseInt(mDeviceController.getBatteryLevel()) == 33) {
					ReceivedWidgetInfo.getInstance().setBatteryInfo(1);
				} else if (Integer.parseInt(mDeviceController.getBatteryLevel()) == 66) {
					ReceivedWidgetInfo.getInstance().setBatteryInfo(2);
				} else if (Integer.parseInt(mDeviceController.getBatteryLevel()) == 100) {
					ReceivedWidgetInfo.getInstance().setBatteryInfo(3);
				}

			}
			Trace.d(TAG, "==> A : Charging Status : " + mDeviceController.getChargingStatus());
			ReceivedWidgetInfo.getInstance().setBatteryState(mDeviceController.getChargingStatus());
		} catch (Exception e) {
			Trace.d(TAG, "==> A : Error Occured when Save data.. May be Number format problem : Ex : "+ e.getMessage());
		}
	}

	/**
	 * With false, every grid item loses focus, but key listeners set earlier stay attached. With
	 * true, each item gets an Enter handler bound to its own index.
	 */
	private void setFocusItemMode(final boolean focusable) {

		for (int i = 0; i < rvf_mode_grid.getChildCount(); i++) {
			rvf_mode_grid.getChildAt(i).setFocusable(focusable);
			if(!focusable) continue;

			final int position = i;

			rvf_mode_grid.getChildAt(i).setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
						// While the VR launcher has VRItem 1, Enter always selects the first mode,
						// whatever item has focus.
						if(SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
							mModePosition = 0;
						} else {
							mModePosition = position;
						}

						int dialModeMenuItemsSize = mDeviceController.getDialModeMenuItems().size();
						// An index outside the dial mode list is treated as a lost connection.
						if (dialModeMenuItemsSize >= 0 && mModePosition < dialModeMenuItemsSize)
						{

							// Choosing the mode that is already active only closes the options and
							// sends no command. mDialModePosition -1 means no change is pending.
							if (mDeviceController.getDialModeValue().equals(mDeviceController.getDialModeMenuItems().get(mModePosition))) {
								mDialModePosition = -1;
								hideModeOption();
							} else {
								doAction(21, (String) mDeviceController.getDialModeMenuItems().get(mModePosition));

								mDialModePosition = mModePosition;

								GsimManager.getInst().process(GsimFeatureId.Feature_Recording_Mode_Change, mAppContext);

							}
						} else {
							Trace.d(TAG, "dialModeMenuItemsSize: " + dialModeMenuItemsSize + " mModePosition: " + mModePosition + " upnpController.isConnected(): " + upnpController.isConnected());

							setCustomToastAndShowWithMessageID(getString(R.string.DREAM_DISCONNECTED_FROM_GEAR_360_TPOP),23);
							mDialModePosition = -1;
							hideModeOption();
						}

						// After any Enter, focus is removed from all items, so one key press makes
						// at most one selection.
						setFocusItemMode(false);
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		Trace.d(Trace.Tag.RVF, "start onDestroy()");
		if (mInitCodecTask != null) {
			// Only a running task is cancelled, with interruption. A pending or finished task is
			// left as it is.
			if(mInitCodecTask.getStatus() == AsyncTask.Status.RUNNING) {
				mInitCodecTask.cancel(true);
			}
		}
		// The controller handlers stay in place when the activity is moving to another screen.
		if (!isRVFMoveToOtherActivity) {
			removeHandlerOfController();
		}
		// Device values are saved into the singletons here, while mDeviceController is still in
		// place, before the codec and handlers are torn down.
		setSettingsData();

		if(mImageDownloadManager != null)
			mImageDownloadManager.removeCommandRequestListener(this);

		mRVFGlobalState = 1;
		callAwakeFromDestroy();

		if (mConfigurationManager != null) {
			mConfigurationManager.setTypeFaceHash(0);
		}

		codec_stop();


		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mImproveLocationAccuracyDialog != null) {
			mImproveLocationAccuracyDialog.setImproveAccuracyListener(null);
			if (mImproveLocationAccuracyDialog.isShowing()) {
				mImproveLocationAccuracyDialog.dismiss();
			}
		}
		if (!mChangingToRVF && upnpController != null && upnpController.isConnected()) {

			mChangingToRVF = false;
			try {
				// This blocks the main thread for 500 ms whenever the camera is still connected
				// and the screen is not switching back to RVF.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Trace.e(e);
			}

		}
		if (mAppOrientationEventManager != null) {
			mAppOrientationEventManager.setSContextListener(null);
			mAppOrientationEventManager = null;
		}

		System.gc();
		unregisterBroadcastReceiver();
		FileManager.deleteThumbnailDirectory();
		removeTimer();
		if(mTimeTask != null)
		{
			mTimeTask.cancel();
			mTimeTask = null;
		}
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		removeAllDialog();
		holderremove();
		sendBroadcast(new Intent("action_disconnect"));
		SamsungVRChooserActivityDestroy.getInstance().removeActivity();
		// Cleared before the superclass teardown, so other code sees RVF as off from this point
		// on.
		isRVFOn = false;
		super.onDestroy();
		// After the superclass teardown, a forced close waits 3 s on this thread.
		if(CMUtil.isForceClose((ActivityManager)getSystemService(ACTIVITY_SERVICE))) {
			SystemClock.sleep(3000);
		}
		mLiveShutterView = null;
	}

	private boolean isNotEnoughMemoryForloopingVideo() {
		Trace.d(TAG, "==> A : isNotEnoughMemoryForloopingVideo : Disable list Size : " + mDeviceController.getRecordingTimeValueDisableItems().size());
		// This is also true when both lists are empty, since 0 equals 0.
		return mDeviceController.getRecordingTimeValueDisableItems().size() == mDeviceController.getRecordingTimeValueItems().size();
	}

	private String getConfModeValueString(String str) {
		// Round-trips the value through int, so "007" becomes "7". A non-numeric string throws
		// NumberFormatException. The default locale can change the digits that are printed.
		int confcountInScenario = Integer.parseInt(str);
		return String.format(Locale.getDefault(), "%d", confcountInScenario);
	}
}
