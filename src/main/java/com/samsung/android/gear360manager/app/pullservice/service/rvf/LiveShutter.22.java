package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.config.GlobalVar;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.util.Locale;

import org.cybergarage.upnp.Device;

public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty,
		AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener,
		ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener,
		View.OnSystemUiVisibilityChangeListener
{


	private static Trace.Tag TAG = Trace.Tag.RVF;

	private static boolean mIsAnyUIMovmentHappens = false;
	private static GLVectorEvent mUiVector = new GLVectorEvent();
	private static boolean isLocationSwitchChangeCall = false;

	public static boolean mImageDownloadProcess = false;
	public static boolean isSurfaceReady = false;
	private static boolean mCodecInitialized = false;
	public static boolean mConnectResponse = false;
	public static boolean mTTTSHeaderResponce = false;

	private static long mConnectionTimeout = 0;
	private static long mConnectionTTTSTimeout = 0;

	private RelativeLayout rvf_setting_layout;
	private ImageButton rvf_indicator_storage_button;
	private LinearLayout rvf_view_type_lay;
	private MyGLSurfaceView rvf_surface;

	private Switch rvf_setting_location_tag_switch;
	private SRVFConfigurationManager mConfigurationManager;

	private ProgressDialog mNoMessageProgressDialog;
	private boolean isSwitchLensCalled;

	private int mShotState;
	private int mSelectMode;

	private boolean isRVFMoveToOtherActivity;
	private boolean mChangingToRVF;
	private boolean bCloseByFinishSafe;

	private VideoDecoderThread mVideoDecoder;
	private LiveShutterView mLiveShutterView;
	private float mCurrentScale;
	private Handler mHandleTimer;

	/**
	 * Runs the disconnect off the UI thread, then closes the app on the UI thread. finishSafe() is
	 * called only when the close came from the gallery result path.
	 */
	private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {

		@Override
		protected Void doInBackground(Device... params) {
			Trace.d(TAG, "start UnsubscribeTask.doInBackground()");
			if (upnpController != null) {
				upnpController.disconnect();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Trace.d(TAG, "start UnsubscribeTask.onPostExecute() bCloseByFinishSafe: " + bCloseByFinishSafe);
			appClose(false);
			if (bCloseByFinishSafe && CMService.getInstance() != null) {
				CMService.getInstance().finishSafe();
			}
			super.onPostExecute(result);
		}
	}




	/**
	 * Full only with an external card that reports "-1" available shots. The comparison is on
	 * exact strings; a null controller gives false.
	 */
	private boolean isDCFFull() {
		boolean isDCFFull = false;

		if (mDeviceController != null
				&& mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
			if (mDeviceController.getAvailShots().equals("-1")) {
				isDCFFull = true;
			}
		}

		Trace.d(TAG, "end isDCFFull() isDCFFull : " + isDCFFull);
		return isDCFFull;
	}

	/**
	 * Recording mode always counts as available. Otherwise an external card is required and any
	 * value but "0" passes, "-1" included.
	 */
	private boolean isAvailShot() {

		boolean isAvailShot = false;

		if (isRecordingMode()) {
			isAvailShot = true;
			return isAvailShot;
		}

		if (mDeviceController != null
				&& mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
			if (!mDeviceController.getAvailShots().equals("0")) {
				isAvailShot = true;
			}
		}

		Trace.d(TAG, "end isAvailShot() isAvailShot : " + isAvailShot);
		return isAvailShot;
	}

	/**
	 * Capture mode always counts as available. Otherwise the remaining record time must not be
	 * "0"; a null controller gives false.
	 */
	private boolean isAvailMovieRecording() {

		boolean isAvailMovieRecording = false;

		if (isCaptureMode()) {
			isAvailMovieRecording = true;
			return isAvailMovieRecording;
		}

		if (mDeviceController != null) {
			if (!mDeviceController.getRemainRecTimeValue().equals("0")) {
				isAvailMovieRecording = true;
			}
		}

		Trace.d(TAG, "end isAvailMovieRecording() isAvailMovieRecording : " + isAvailMovieRecording);
		return isAvailMovieRecording;
	}

	private void showMemoryFullDialog() {

		Trace.d(TAG, "start showMemoryFullDialog()");

		mLiveShutterView.showDialogSafe(2007);
		setIndicatorImageResource(rvf_indicator_storage_button);
	}



	private void setViewType() {
			setViewTypeWhenLensChange();

			if(rvf_surface != null)
			{
				resetUIEventDegree();
			}
	}

	/**
	 * Dual lens shows the view-type bar only while the settings panel is hidden; single lens
	 * forces mSelectMode to 4 and hides the bar. In dual lens with settings open, nothing changes.
	 */
	private void setViewTypeWhenLensChange() {
		if (isDualLensMode() && rvf_setting_layout.getVisibility() == View.GONE) {
			rvf_view_type_lay.setVisibility(View.VISIBLE);
			rvf_view_type_lay.setEnabled(true);
			updateViewMode();
		} else {
			if (isSingleLensMode()) {
				mSelectMode = 4;
				rvf_view_type_lay.setVisibility(View.GONE);
				rvf_view_type_lay.setEnabled(false);
			}
		}

		Trace.d(TAG, "==> mSelectMode: " + mSelectMode);
	}

	/**
	 * Picks the stream size and calibration for rvf_surface. Dual lens is always "2:1". In
	 * single-lens recording, the ratio comes from the menu item matching the current movie
	 * resolution; if none matches, mRatio stays "" and the default (dual stream) size is used.
	 */
	private void setRVFStreamingResolution() {

		String mRatio = "";

		if( isDualLensMode() ) {
			mRatio = "2:1";
		} else {
			if (isRecordingMode()) {
				for (int i = 0; i < mDeviceController.getMovieResolutionMenuItems().size(); i++) {
					if (mDeviceController.getMovieResolutionValue()
							.equals(((DSCMovieResolution) mDeviceController.getMovieResolutionMenuItems().get(i)).getResolution())) {
						mRatio = ((DSCMovieResolution) mDeviceController.getMovieResolutionMenuItems().get(i)).getRatio();
						break;
					}

				}
			} else {
				mRatio = mDeviceController.getRatioValue();
			}
		}
		Trace.d(TAG, "Streaming Ratio : " + mRatio);

		// Streaming resolution
		if (mShotState == 5 || isStreamingRecordMode()) {
			Trace.d(TAG, "==> A : App is in recording mode. Res will change according movie res..");

			String res = "";

			if( isDualLensMode() ) {
				res = Utils.getFullMovieResolutionStr(mDeviceController.getDualMovieResolutionValue());
			} else {
				res = Utils.getFullMovieResolutionStr(mDeviceController.getMovieResolutionValue());
			}
			Trace.d(TAG, "==> A : Width x Height : " + res);
			DSCResolution sRes = new DSCResolution();
			// The movie resolution string must be "WxH" with integer sides, e.g. "3840x1920" gives
			// width 3840 and height 1920; a non-numeric side makes parseInt throw.
			if (!res.isEmpty() && res.contains("x")) {
				String[] resArray = res.split("x");
				sRes.setWidth(Integer.parseInt(resArray[0]));
				sRes.setHeight(Integer.parseInt(resArray[1]));
			} else {
				switch (mRatio) {
					case "16:9":
						sRes.setWidth(mDeviceController.getCurrentStreamResolution16_9().getWidth());
						sRes.setHeight(mDeviceController.getCurrentStreamResolution16_9().getHeight());
						break;
					case "1:1":
						sRes.setWidth(mDeviceController.getCurrentStreamResolution1_1().getWidth());
						sRes.setHeight(mDeviceController.getCurrentStreamResolution1_1().getHeight());
						break;
					default:
						sRes.setWidth(mDeviceController.getCurrentDualStreamResolution().getWidth());
						sRes.setHeight(mDeviceController.getCurrentDualStreamResolution().getHeight());
						break;
				}
			}
			Trace.d(TAG, "==> A : Width x Height : ori : " + sRes.getWidth() + " : " + sRes.getHeight());
			rvf_surface.setCurrentResolution(sRes);

		} else {

			switch (mRatio) {
				case "16:9":
					Trace.d(TAG,
							"Width x Height : " + mDeviceController.getCurrentStreamResolution16_9().getWidth() + " x "
									+ mDeviceController.getCurrentStreamResolution16_9().getHeight());
					rvf_surface.setCurrentResolution(mDeviceController.getCurrentStreamResolution16_9());
					break;
				case "1:1":
					Trace.d(TAG,
							"Width x Height : " + mDeviceController.getCurrentStreamResolution1_1().getWidth() + " x "
									+ mDeviceController.getCurrentStreamResolution1_1().getHeight());
					rvf_surface.setCurrentResolution(mDeviceController.getCurrentStreamResolution1_1());
					break;
				default:
					Trace.d(TAG,
							"Width x Height : " + mDeviceController.getCurrentDualStreamResolution().getWidth()
									+ " x " + mDeviceController.getCurrentDualStreamResolution().getHeight());
					rvf_surface.setCurrentResolution(mDeviceController.getCurrentDualStreamResolution());
					break;
			}
		}
		// Calibration data

		if(!GlobalVar.isMmgEngine) {
			int[] mCalibrationArray = mDeviceController.getCalibrationData();

			for (int i : mCalibrationArray) {
			}
			rvf_surface.setRendererCalibrationData(mCalibrationArray);
		}
		else {
			// The globe array may be null; it is passed on to the surface unchanged.
			double[] mCalibrationArray_globe = mDeviceController.getCalibrationData_globe();

			if(mCalibrationArray_globe!= null) {
				for(int j=0; j<mCalibrationArray_globe.length; j++)
				{
					Trace.d(TAG, "mCalibrationArrayGlobe opax_data" + j + " = " + mCalibrationArray_globe[j]);
				}
			}
			rvf_surface.setRendererCalibrationDataGlobe(mCalibrationArray_globe);
		}
		if(isGlobeModel()) {
			rvf_surface.setOpaiData(mDeviceController.getOpaiData());
		}else if(isGear360Model()) {
			// Set LSC Data
			if(mDeviceController.getLSCData().size() > 0)
			{
				rvf_surface.setLSCData(mDeviceController.getLSCDataList());
			}
		}
	}

	/**
	 * Starts the live stream decoder once and blocks the calling thread until the camera answers
	 * or a stop arrives. The static mCodecInitialized doubles as the cancel signal: codec_stop()
	 * clears it, so every wait loop below rechecks it and returns false. A second call while
	 * already started returns false immediately.
	 */
	private boolean codec_start() {

		Trace.d(TAG, "start codec_start()  : mCodecInitialized : "+ mCodecInitialized);
		Trace.d(TAG, "Connection Timeout is : " + mConnectionTimeout);

		if (!mCodecInitialized) {
			mCodecInitialized = true;
			Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView Set setFastFrameAvail .... : isFastFrameAvail : False ");

			if(rvf_surface != null)
				rvf_surface.setFastFrameAvail(false);


			try {
				// Polls every 50 ms with no upper bound; it leaves only when mImageDownloadProcess
				// turns false or a stop clears mCodecInitialized.
				while (mImageDownloadProcess) {
					if (!mCodecInitialized) {
						Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
						return false;
					}
					Trace.d(TAG, "==> A : Image is Still Downloading .. Please wait 50 ms...");
					Thread.sleep(50);
				}
			} catch (Exception e) {
				Trace.d(TAG, "==> A : Error Occured : Ex  : " + e.getMessage());
			}

			if (!mCodecInitialized) {
				Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
				return false;
			}






			Trace.d(TAG, "Current Streaming Quality: " + mDeviceController.getCurrentStreamQuality());

			// Set streaming resolution and calibration data on the surface
			setRVFStreamingResolution();
			Trace.d(TAG, "mgk==> SurfaceCreation waiting...... ");



			// Wait for the surface before running the codec to avoid a null surface.
			while (!isSurfaceReady) {
				try {
					if (!mCodecInitialized) {
						Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
						return false;
					}
					Trace.d(TAG, "==> A : Surface is not ready yet .. Please wait 50 ms... isSurfaceReady : " + isSurfaceReady);
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					Trace.e(e1);
				}
			}

			if (!mCodecInitialized) {
				Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
				return false;
			}

			Trace.d(TAG, "mgk==> SurfaceCreation complete.");

			try {
				// An existing decoder thread is reused. It is started only from NEW or TERMINATED;
				// in any other state it is not started and the field is cleared.
				if(mVideoDecoder == null)
				{
					mVideoDecoder = new VideoDecoderThread();
				}
				mVideoDecoder.init(rvf_surface.getMySurface(), mDeviceController.getCurrentStreamUrl(), rvf_surface.getRenderer());

				if (mVideoDecoder.getState() == Thread.State.NEW || mVideoDecoder.getState() == Thread.State.TERMINATED) {
					mVideoDecoder.start();
					rvf_surface.setVrotDataListener(mVideoDecoder);
				}
				else {
					mVideoDecoder = null;
				}
			} catch (Exception e) {
				Trace.d(TAG, "==> A : Video Decoder Thread Error : Ex : + " + e.getMessage());
			}

			// A stop may have arrived while the decoder was being set up, so the decoder just
			// started is closed here.
			if (!mCodecInitialized) {
				Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
				if (null != mVideoDecoder) {
					Trace.d(TAG, "codec_start() is running, But codec stop is called in the middle... ");
					mVideoDecoder.close();
					mVideoDecoder = null;
				}
				return false;
			}



			try {
				// Each failed check adds 100 ms to the static mConnectionTimeout, which only
				// codec_stop() resets to 0. From 0, the count first exceeds 5000 on the 51st
				// failed check, about 5 s of sleeps, and the app is then closed and sent to the
				// gallery.
				do {
					Trace.d(TAG, "==> Connection is : " + mConnectResponse + " Timeout : " + mConnectionTimeout);

					// True is returned only on this path, once the camera has answered the connect
					// request.
					if (mConnectResponse) {
						setTimer(7);
						return true;
					} else {
						mConnectionTimeout = mConnectionTimeout + 100;
					}

					if (mConnectionTimeout > 5000) {
						appCloseAndGoToAppGalleryByNoNetworkService();
						mHandleTimer.removeMessages(7);
						return false;
					}
					Thread.sleep(100);
				} while (mCodecInitialized);

				Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
				if (null != mVideoDecoder) {
					Trace.d(TAG, "codec_start() is running, But codec stop is called in the middle... ");
					mVideoDecoder.close();
					mVideoDecoder = null;
				}
				return false;
			} catch (Exception e) {
				Trace.e(e);
				Trace.d(TAG, "==> Error Occure In Codec Start : " + e.getMessage());
				mHandleTimer.removeMessages(7);
			}
		}
		return false;
	}

	/**
	 * The connect flags and timeouts are reset on every call, even when no codec was running, so
	 * the next codec_start() counts from 0.
	 */
	private void codec_stop() {

		Trace.d(TAG, "mCodecInitialized : " + mCodecInitialized);

		if (mCodecInitialized) {
			mCodecInitialized = false;
			
			if (null != mVideoDecoder) {
				mVideoDecoder.close();
				mVideoDecoder = null;
			}
		}

		mConnectResponse = false;
		mTTTSHeaderResponce = false;
		mConnectionTimeout = 0;
		mConnectionTTTSTimeout = 0;

		Trace.d(TAG, "codec_stop() finished. ");
	}


	/**
	 * Clears view angles, zoom and zoom center (-1 for both axes) and asks the renderer to reset
	 * for the current mSelectMode. Does nothing when mUiVector is null.
	 */
	private void resetRVFSurfaceProperty() {

		if (mUiVector == null) {
			Trace.d(TAG, "==> A : mUiVector null");
		} else {
			Trace.d(TAG, "==> A : Inside resetRVFSurfaceProperty ...");

			switch (mSelectMode) {
				case 0:
					mUiVector.fScale = 1f;
					break;
				case 1:
					mUiVector.fScale = 1f;
					break;
				case 3:
					mUiVector.fScale = 1f;
					break;
				case 4:
					mUiVector.fScale = 1f;
					break;
				case 6:
					mUiVector.fScale = 1f;
					break;
				case 7:
					mUiVector.fScale = 1f;
					break;
			}

			mCurrentScale = -1;
			mUiVector.angleX = 0;
			Trace.d(TAG, "==> A : Inside App Realease Dream !!");
			mUiVector.angleY = 0;
			if (mCurrentScale > 0) {
				mUiVector.fScale = mCurrentScale;
			}
			mUiVector.is3DModel = false;
			mUiVector.fScaleCenterX = -1;
			mUiVector.fScaleCenterY = -1;
			mUiVector.isZoom = false;
			mIsAnyUIMovmentHappens = false;
			if(rvf_surface != null)
				rvf_surface.setRendererResetViewEvent(mSelectMode);
		}

	}



	private void showProgressDialog() {
		Trace.d(TAG, "==> A : ProgressDialog is now Shown..");
		// Showing a dialog for a finishing or destroyed activity can fail, so nothing is shown
		// then.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");

		mNoMessageProgressDialog = ProgressDialog.show(LiveShutter.this, null, null);
		mNoMessageProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
		mNoMessageProgressDialog.getWindow().setGravity(Gravity.CENTER);
	}

	private void hideProgressDialog() {
		// Cleared even when no dialog is showing.
		isSwitchLensCalled = false;

		Trace.d(TAG, "==> A : ProgressDialog is now Dismissed..");
		// dismiss() can throw once the window is gone; the error is only logged.
		try {
			if (null != mNoMessageProgressDialog && mNoMessageProgressDialog.isShowing()) {
					Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
					mNoMessageProgressDialog.dismiss();
			}
		} catch (Exception e) {
			Trace.d(TAG, "No Message Progress Dialog Cause Error : " + e.getMessage());
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					String requestCodes = data.getStringExtra("request_code");
					if (requestCodes != null && requestCodes.equals("goto_ml")) {
						// Switching to the gallery only happens with an external card. Timers 4
						// and 2 and the codec are stopped first so nothing touches the stream
						// after this activity finishes.
						if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
							mHandleTimer.removeMessages(4);
							mHandleTimer.removeMessages(2);
							codec_stop();

							Intent changeModeActivity = new Intent(LiveShutter.this, AppGalleryActivity.class);
							changeModeActivity.putExtra("requestServiceChange", "changeToML");
							changeModeActivity.putExtra("FROM", "RVF");
							mChangingToRVF = true;

							removeHandlerOfController();
							isRVFMoveToOtherActivity = true;

							startActivity(changeModeActivity);

							finish();
						}
					} else if (requestCodes != null && requestCodes.equals("goto_rvf")) {
						// Stay in the live view.
					} else {
						bCloseByFinishSafe = true;
						new UnsubscribeTask().execute(new Device[] { upnpController.getConnectedDevice()});
					}

				}
				break;
			case 1:
				Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode);

				if(isLocationEnabled(getApplicationContext())) {
					Trace.d(TAG, "start onActivityResult(), sendLocationToCamera");
					mConfigurationManager.setLocationSwitchValue(true);
					BTService.getInstance().sendLocationToCamera();
				}
				else {
					// Cleared before setChecked(false), which fires the switch's change listener
					// when the state changes.
					isLocationSwitchChangeCall = false;
					rvf_setting_location_tag_switch.setChecked(false);
				}
				break;
			case 382:
				Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode);
				// Location is enabled and sent to the camera only on RESULT_OK; any other result
				// turns the switch value off.
				if (resultCode == RESULT_OK) {
					mConfigurationManager.setLocationSwitchValue(true);
					BTService.getInstance().sendLocationToCamera();
				}
				else {
					mConfigurationManager.setLocationSwitchValue(false);
				}
				break;
		}
	}



}
