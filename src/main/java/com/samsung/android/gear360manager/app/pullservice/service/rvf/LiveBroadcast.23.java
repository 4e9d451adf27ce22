package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.app.ProgressDialog;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.TimerTask;

public final class LiveBroadcast extends PullService implements
		View.OnClickListener,
		SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener,
		RVFCustomDialogProperty, LiveViewGLListener,
		AppOrientationEventManager.AppOrientationEventListener, LVBPublisher,
		View.OnSystemUiVisibilityChangeListener {

	private static final Trace.Tag TAG = Trace.Tag.LVB;

	
	private int lvbRunningTime = 0;
	
	private int nConnectCount;
	private boolean bConnect = false;
	private TimerTaskRun timetask;


	private LVBGLSurfaceView mLvbSurface;
	

	private MediaController mMediaController;

	private ProgressDialog customProgressBar;
	
	
	private ProgressDialog mNoMessageProgressDialog;	
	
	private static final class LVBState {
		private static final int FIRST_START = 0;
		private static final int LAST_STOP = 1;
		private static final int PAUSE_STREAM = 2;
		private static final int RESUME_STREAM = 3;
		private static final int GEAR_VR_MODE = 4;
	}
	
	private static class TimerMessageID {
		private static final int OSD_CLOSE = 1;
		private static final int ACTION_WAIT_TIME = 2;
		private static final int ACTION_WAIT_TIME_LONG = 3;
		private static final int DISPLAY_APP_CLOSE_MESSAGE = 4;
		private static final int APP_CLOSE = 5;
		private static final int LVB_START_TAG = 6;
		private static final int HIDE_LENS_ERROR_MESSAGE = 7;
		private static final int STREAMING_WAIT_TIME_EXIT = 8;
		private static final int INITIAL_GUI_LOAD = 9;
		private static final int CONTINUOUS_ON_PAUSE_ON_RESUME = 10;
		private static final int TOAST_LONG = 11;
		private static final int TOAST_SHORT = 12;
		private static final int SHOW_URL_POPUP_SHARE_DIALOG =13;
		private static final int WAIT_FOR_MUXER_STOP_TO_START_AGAIN = 14;
		
		private static final int MUXER_CLOSED_DO_OTHER_TASK = 15;
		
		private static final int CAPTURE_RECORD_MULTICLICK_STOP = 16;
		private static final int NETWORK_DISCONNECT_EXIT_DELAY = 17;
		private static final int OVERHEAT_COOLDOWN_RVF_EXIT = 18;
		private static final int SURFACE_ON_CHANGED_WAIT = 19;
		private static final int CONTENT_VIEW_SURFACE_LOAD_WAIT = 20;
		
		private static final int SHARE_LINK_PREPARE_WAIT = 21;
		

		private static final int HIDE_EV_POPUP = 22;
		private static final int HIDE_WB_POPUP = 23;
		private static final int HIDE_TOAST_MESSAGE = 25;
		private static final int SHOW_FULL_MEMORY_TOAST = 26;		
		
	}
	
	/**
	 * Each run adds one tick to lvbRunningTime. The value is a tick count, not a time unit.
	 */
	private class LVBRunningTime extends TimerTask {
		public void run() {
			lvbRunningTime++;
		}
	}
	
	private static class ActionState {
		public static final int NONE = 0;
		public static final int START = 1;
		public static final int END = 2;
	}
	
	public static class LVBCloseState {
		public static final int NONE = 0;
		public static final int NORMAL_CLOSE = 1;
		public static final int NETWORK_CLOSE = 2;
		public static final int VR_CLOSE = 3;
		public static final int CAMERA_UPDATE_CLOSE = 4;
		public static final int APK_UPDATE_CLOSE = 5;
		public static final int CLOSE_LVB_GO_ML = 6;
	}

	/**
	 * Watchdog run on each timer tick. It counts consecutive ticks without a connection and resets
	 * the count to 0 once connected.
	 */
	private class TimerTaskRun extends TimerTask {

		@Override
		public void run() {
			// bConnect is only ever set to true here, so once a connection is seen this check is
			// skipped on later ticks.
			if (!bConnect) {
				Trace.d(TAG, "mgk==> VideoDecoderThread.cnt : " + VideoDecoderThread.cnt);

				// Connection counts as made once a frame has been decoded, or immediately for
				// time-lapse recording. Locale.ENGLISH keeps the uppercase match from changing
				// with the device language.
				if (VideoDecoderThread.cnt > 0 || (mDeviceController.getStreamingMode().equals("Recording") &&
						mDeviceController.getDialModeValue().toUpperCase(Locale.ENGLISH).equals("TIME LAPSE"))) {
					bConnect = true;
				}
				if( mMediaController!=null && mMediaController.getDecoderOutIndex() > 0 ){
					bConnect = true;
				}
			}

			if (bConnect == false) {
				nConnectCount++;
			}

			else {
				nConnectCount = 0;
			}

			// give up after 180 ticks without a connection
			if (nConnectCount == 180 && bConnect == false) {
				Trace.e(TAG, "nConnectCount == CONNECT_TIME && !bConnect");
				if (timetask != null) {
					// The task cancels itself so it stops counting after giving up. The == test
					// means the close path runs at most once.
					timetask.cancel();
				}
				closedata();
				Trace.d(TAG,"MESSAGE : DISPLAY_CLOSEMSG");
				// 7 is the code the display thread handles as connection failed.
				postHandlerMSG(7);
				}

		}
	}

	/**
	 * Runs one UI message code off the caller's thread. Each code maps to one action, such as
	 * showing or hiding progress, closing, or starting the codec.
	 */
	private class XxxThread extends Thread {

		public int nnDisplayFlag;

		public XxxThread(int nnDisplayFlag) {
			this.nnDisplayFlag = nnDisplayFlag;
		}

		@Override
		public void run() {
			// known messages are handled once; unknown ones keep looping until the timeout
			boolean bContinue = false;
			long lStartTime = System.currentTimeMillis();
			Trace.e(TAG,"-=> nnDisplayFlag=" + String.valueOf(nnDisplayFlag));
			do {
				switch (nnDisplayFlag) {
				case 122: // layout change
					LayoutChange();

					break;

				case 53: // preparing broadcast
					// Both dialogs are closed before the new one is shown, so only one progress
					// dialog is visible. A failed dismiss is logged and ignored, so the new
					// progress still appears.
					try{
						if (customProgressBar!=null && customProgressBar.isShowing()) {
							Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
							customProgressBar.dismiss();
						}
						if (mNoMessageProgressDialog!=null&& mNoMessageProgressDialog.isShowing()) {
							
							Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
							mNoMessageProgressDialog.dismiss();
						}
					}catch(Exception e){
						Trace.d(TAG, "Custom Progress Dialog Cause Error : "+e.getMessage());
					}
					showLVBCustomProgress(getString(R.string.MSS_PREPARING_BROADCAST_ING), true);


					break;

				case 55: // starting broadcast
					try{
						if (customProgressBar!=null && customProgressBar.isShowing()) {
							Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
							customProgressBar.dismiss();
						}
						if (mNoMessageProgressDialog!=null&& mNoMessageProgressDialog.isShowing()) {
							
							Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
							mNoMessageProgressDialog.dismiss();
						}
					}catch(Exception e){
						Trace.d(TAG, "Custom Progress Dialog Cause Error : "+e.getMessage());
					}
					showLVBCustomProgress(getString(R.string.MSS_STARTING_BROADCAST_ING), true);
					break;
				case 56: // stopping broadcast
					try{
						if (customProgressBar!=null && customProgressBar.isShowing()) {
							Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
							customProgressBar.dismiss();
						}
						if (mNoMessageProgressDialog!=null&& mNoMessageProgressDialog.isShowing()) {
							
							Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
							mNoMessageProgressDialog.dismiss();
						}
					}catch(Exception e){
						Trace.d(TAG, "Custom Progress Dialog Cause Error : "+e.getMessage());
					}
					showLVBCustomProgress(getString(R.string.DREAM_STOPPING_LIVE_BROADCAST_ING_TPOP), true);
					break;
				case 57: // dismiss progress dialogs only
					try{
						if (customProgressBar!=null && customProgressBar.isShowing()) {
							Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
							customProgressBar.dismiss();
						}
						if (mNoMessageProgressDialog!=null&& mNoMessageProgressDialog.isShowing()) {
							
							Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
							mNoMessageProgressDialog.dismiss();
						}
					}catch(Exception e){
						Trace.d(TAG, "Custom Progress Dialog Cause Error : "+e.getMessage());
					}
					break;
				case 54: // progress done
					// Re-enabling the surface (144) is posted 300 ms later, so it lands after the
					// progress dialog has been hidden.
					postHandlerMSG(144, 300);
					if (isLVBCustomProgressShowing()) {
						hideLVBCustomProgress();
					}
					break;

				case 144: // re-enable the surface
					mLvbSurface.setEnabled(true);
					break;
				case 10: // network disconnected
					// Data is closed before the dialog is shown, so the stream has already stopped
					// while the user sees it.
					closedata();
					showNetworkDisconnectDialog();
					break;
				case 44: // close the app
					appClose();

					break;
				case 48: // start codec initialisation
					{
						// The thread pool executor lets codec setup run alongside other AsyncTasks
						// instead of queuing behind them on the serial default.
						new InitCodecTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					}

					break;
				case 7: // connection failed
					showDialogSafe(1003);
					
					break;

				default:
					Trace.d(TAG, "\tUNKNOWN MESSAGE (DROPPED?) = " + nnDisplayFlag);
					bContinue = true;
					break;
				}
				// With a 10 ms sleep per pass, an unknown flag is logged about 100 times before
				// the 1000 ms limit ends the thread.
				try {
					// The interrupt is swallowed, so interrupting this thread does not end the
					// loop early; only the timeout does.
					Thread.sleep(10);
				} catch (Throwable th) {
				}
				Thread.yield();

				if (System.currentTimeMillis() - lStartTime > 1000) {
					Trace.d(TAG, "\tTIMEOUT (HANDLING MESSAGE)");
					return;
				}
			} while (bContinue);
		}
	}
	
	
	/**
	 * Checks reachability in the background. The progress dialog is shown before the check and
	 * hidden before the result is handed to the account lookup.
	 */
	private class doInitFacebookTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showCheckInternetProgress();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return isInternetAvailable("facebook.com");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideCheckInternetProgress();
			getFacebookAcount(result);
			
		}
		
		
		
	}
	
	private class doInitTwitterTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showCheckInternetProgress();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return isInternetAvailable("twitter.com");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideCheckInternetProgress();
			getTwitterAcount(result);
		}
		
		
		
	}

	/**
	 * Holds the broadcast screen only weakly, so pending messages do not keep it alive after it
	 * closes.
	 */
	private static class MyHandleTimer extends Handler {
		private final WeakReference<LiveBroadcast> myLiveBroadcastWeakReference;

		MyHandleTimer(LiveBroadcast liveBroadcast) {
			myLiveBroadcastWeakReference = new WeakReference<LiveBroadcast>(liveBroadcast);
		}

	}

}
