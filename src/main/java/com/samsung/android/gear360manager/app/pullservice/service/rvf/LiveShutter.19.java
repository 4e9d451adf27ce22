package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LiveShutter extends PullService implements
		View.OnClickListener, SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener,
		RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
		LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener,
		LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

	private static Trace.Tag TAG = Trace.Tag.RVF;

	public static boolean isRVFOn = false;

	private static Handler mHandler = null;

	private static int nDisplayFlag = 0;

	private static boolean bClosing = false;

	private MyGLSurfaceView rvf_surface;
	private LiveShutterView mLiveShutterView;
	private RVFCustomProgressDialog mCustomStreamProgressDialog;

	private float gDensity;
	private int gDeviceWidth;
	private int gDeviceHeight;
	private int gWidthDips;
	private int gHeightDips;
	private int mShotStateEx;

	private boolean isSettedLiveStream;

	public static int mDeviceWidth = 0;
	public static int mDeviceHeight = 0;

	private void CheckVersion() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		gDensity = metrics.density;
		gDeviceWidth = metrics.widthPixels;
		gDeviceHeight = metrics.heightPixels;
		// Rounds to the nearest dip. For example, 1080 px at density 3.0 gives 360, and 1079 px at
		// 2.0 gives 540 (539.5 + 0.5).
		gWidthDips = (int) (gDeviceWidth / gDensity + 0.5f);
		gHeightDips = (int) (gDeviceHeight / gDensity + 0.5f);
		Trace.d(TAG, "density:" + metrics.density + ",wdip:" + gWidthDips
				+ ",hdip:" + gHeightDips);

		// Screens below the minimum size in dips get a warning dialog
		if (Configuration.ORIENTATION_LANDSCAPE == getResources()
				.getConfiguration().orientation) {
			// Landscape needs at least 480 wide by 320 high in dips, and portrait swaps the
			// bounds. Dialog 1005 appears only when a side falls short.
			if (gWidthDips < 480 || gHeightDips < 320) {
				mLiveShutterView.showDialog(1005);
			}
		} else {
			if (gWidthDips < 320 || gHeightDips < 480) {
				mLiveShutterView.showDialog(1005);
			}
		}
	}

	private static String CreatFileName() {
		String str = "";
		// Locale.ENGLISH keeps digits and separators independent of the device locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH.mm.ss.ms", Locale.ENGLISH);

		Date currentTime = new Date();
		str = simpleDateFormat.format(currentTime);
		str = Utils.getDefaultStorage() + "/" + str + ".jpg";
		return str;
	}

	/**
	 * Returns false only when opening or closing szfile throws; a full store still returns true.
	 * Every failure path, including the caught NullPointerException, posts display flag 5 through
	 * mHandler.
	 */
	private boolean SaveImageVGA(String szfile) {
		Trace.d(TAG, "start SaveImageVGA");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(szfile);
			try {
				/* Check free storage size */
				if (!bClosing && CommonUtils.isMemoryFull()) {
					// Reached only while bClosing is false.
					final String msg = getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE);
					setCustomToastAndShow(msg, Toast.LENGTH_SHORT);

					// If storage become full, disable shutter button.
					setFunctionalButtonEnabled(false);
				}
			} catch (NullPointerException e) {
				Trace.e(e);
				nDisplayFlag = 5;
				mHandler.post(new XxxThread(nDisplayFlag, this));
			}
			fos.close();
		} catch (FileNotFoundException e) {
			Trace.e(e);
			Trace.d(TAG, "MESSAGE : DISPLAY_STORAGEMSG_1");
			nDisplayFlag = 5;
			mHandler.post(new XxxThread(nDisplayFlag, this));
			return false;
		} catch (IOException e) {
			Trace.e(e);
			Trace.d(TAG, "MESSAGE : DISPLAY_STORAGEMSG_2");
			nDisplayFlag = 5;
			mHandler.post(new XxxThread(nDisplayFlag, this));
			return false;
		}
		return true;
	}

	/**
	 * isSettedLiveStream is set on the calling thread before the worker starts, so it is already
	 * true when this returns.
	 */
	private void GetLiveStream() {

		Trace.d(TAG, "start GetLiveStream()");

		isSettedLiveStream = true;
		new Thread(new Runnable() {
			@Override
			public void run() {

				// In timelapse recording, wait and progress dialogs are cleared and the surface is
				// re-enabled instead of posting codec init.
				if ((isStreamingRecordMode() == true)
						&& (isTimelapseMode() == true)) {
					dismissStreamWaitDialog();
					mLiveShutterView.dismissDialog(1112);
					shutterbutton(true);

					// Kill Progress dialog if its on.
					if (mCustomStreamProgressDialog != null
							&& mCustomStreamProgressDialog.isShowing()) {
						mCustomStreamProgressDialog.dismiss();
						mLiveShutterView.removeDialog(1010);
					}

					rvf_surface.setEnabled(true);
				} else {
					Trace.d(TAG, "MESSAGE : RUN_CODEC_INIT");
					nDisplayFlag = 48;// RUN_CODEC_INIT
					mHandler.post(new XxxThread(nDisplayFlag, LiveShutter.this));

					// The exit timer is armed only outside recording mode and when mShotStateEx is
					// not 3.
					if (isStreamingRecordMode() == false &&
							mShotStateEx != 3) {
						Trace.d(TAG, "Streaming is not in Recording Mode : So Set LiveView Exit Timer");
						setTimer(4);
					}
				}
			}
		}).start();
	}

	/**
	 * Reports the static isRVFOn, shared by every instance, not this object's own state.
	 */
	@Override
	public boolean isActivityAlive() {
		Trace.d(TAG, "==> A : RVFCustom dialog called isActivityAlive : " + isRVFOn);
		return isRVFOn;
	}

	/**
	 * Returns the static mDeviceWidth, which is 0 until something assigns it; the height getter
	 * behaves the same.
	 */
	@Override
	public int getDeviceWidth() {
		Trace.d(TAG, "==> A : RVFCustom dialog called getDeviceWidth : " + mDeviceWidth);
		return mDeviceWidth;
	}

	@Override
	public int getDeviceHeight() {
		Trace.d(TAG, "==> A : RVFCustom dialog called getDeviceHeight : " + mDeviceHeight);
		return mDeviceHeight;
	}
}
