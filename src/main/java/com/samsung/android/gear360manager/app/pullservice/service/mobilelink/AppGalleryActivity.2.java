package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.app.pullservice.Const;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.libplatformwrapper.DisplayManagerWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener,
		LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {
	/**
	 * Static, so every instance and every recreation in the process shares it. Only ROTATION_90
	 * and ROTATION_270 change the landscape layout and cutout inset; other values leave them
	 * alone.
	 */
	private static int currentDeviceRotation = 0;
	private static Trace.Tag TAG = Trace.Tag.ML;
	private static String rcvFileName = "";
	/**
	 * Held weakly so this static field does not keep a finished activity alive.
	 */
	private static WeakReference<AppGalleryActivity> sInstance = null;

	int mRequestPermissionCode;
	AllowPermissionDialog mAllowPermissionDialog;
	public int mItemCountBeforeCallTrim;
	private RelativeLayout ll_top_panel;
	private LinearLayout ll_bottom_panel;
	private LocationManager locationManager;
	private Activity mActivity;
	private PathFileObserver mPathFileObserver;
	private UPNPController upnpController;
	private boolean isImageShareIntentCall = false;
	private ArrayList<Uri> mShareList;
	private Intent mShareIntent;
	private String mediaPathForWeibo;
	private GoogleMap googleMap;
	private AMap aMap;
	public Context mContext;
	private MyBTServiceCheckHandler mBTServiceCheckHandler;

	// Watches a folder and marks the gallery content as changed on any event
	private class PathFileObserver extends FileObserver {
		static final int mask = 4034;

		public PathFileObserver(String root) {
			super(root, mask);
			Trace.d(TAG, "PathFileObserver initialize");
			if (!root.endsWith(File.separator)) {
				String s = root + File.separator;
			}
		}

		@Override
		public void onEvent(int event, String path) {
			Trace.d(TAG, "PathFileObserver onEvent event: " + event + " path: " + path);
			// FileObserver delivers events on its own thread. This only raises the flag and does
			// no UI work.
			mFileChanged = true;
		}

		public void close() {
			super.finalize();
		}
	}

	private static String getRcvFileName() {
		return rcvFileName;
	}

	public void setRcvFileName(String rcvFileName) {
		AppGalleryActivity.rcvFileName = rcvFileName;
	}

	public Activity getAppGalleryActivity() {
		return mActivity;
	}

	/**
	 * Portrait without the keyboard covering: the bottom panel sits above the navigation bar and
	 * the top panel is padded below the cutout. Landscape: the navigation bar side follows the
	 * rotation. For example, with ROTATION_90 on a phone, nav bar 126 and cutout 80, the bottom
	 * panel gets right margin 126 and the top panel gets left padding 80 and right padding 126.
	 */
	public void resizePanels() {
		int resize = DeviceUtil.getNavigationBarHeight(getApplicationContext());
		int heightDisplayCutout = getDisplayCutoutHeight();
		Trace.d("resizePanels() reize: " + resize + " heightDisplayCutout: " + heightDisplayCutout);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceUtil.isMobileKeyBoardCovered(this)) {
			RelativeLayout.LayoutParams paramsForBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsForBottom.bottomMargin = resize;
			paramsForBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll_bottom_panel.setLayoutParams(paramsForBottom);
			ll_bottom_panel.setPadding(0,0,0,0);
			ll_top_panel.setPadding(0, heightDisplayCutout, 0,0);
		} else {
			// landscape layout
			RelativeLayout.LayoutParams paramsForBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams paramsForCenter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams paramsForleft = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsForBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// At ROTATION_0 or ROTATION_180 in landscape, neither panel's padding is touched, so
			// both keep whatever an earlier call set.
			if (currentDeviceRotation == Surface.ROTATION_90) {
				paramsForBottom.setMargins(0, 0, resize, 0);
				if(DeviceUtil.isTablet(mContext)) {
					ll_top_panel.setPadding(heightDisplayCutout, 0, 0, 0);
				}
				else {
					ll_top_panel.setPadding(heightDisplayCutout, 0, resize, 0);
				}
				ll_bottom_panel.setPadding(heightDisplayCutout, 0, 0, 0);
			} else if (currentDeviceRotation == Surface.ROTATION_270) {
				paramsForBottom.setMargins(resize, 0, 0, 0);
				if(DeviceUtil.isTablet(mContext)) {
					ll_top_panel.setPadding(0, 0, 0, 0);
				}
				else {
					ll_top_panel.setPadding(resize, 0, 0, 0);
				}
				ll_bottom_panel.setPadding(0, 0, heightDisplayCutout, 0);
			}

			// setMargins replaces all four margins, so on tablets this overrides the side margin
			// set above and leaves only a bottom margin.
			if (isTablet(mContext)) {
				paramsForBottom.setMargins(0, 0, 0, resize);
			}
			ll_bottom_panel.setLayoutParams(paramsForBottom);
		}
	}
	/**
	 * Returns 0 below API 28, while the decor view has no root insets yet, when there is no
	 * cutout, and in landscape at rotations other than 90 or 270. In landscape the value is an
	 * inset width, not a height.
	 */
	private int getDisplayCutoutHeight() {
		int cutoutHeight = 0;
		if (Build.VERSION.SDK_INT >= 28) {
			WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
			if (windowInsets != null) {
				DisplayCutout cutout = windowInsets.getDisplayCutout();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && cutout != null) {
					cutoutHeight = cutout.getSafeInsetTop();
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && cutout != null) {
					if (currentDeviceRotation == Surface.ROTATION_90) {
						cutoutHeight = cutout.getSafeInsetLeft();
					} else if (currentDeviceRotation == Surface.ROTATION_270) {
						cutoutHeight = cutout.getSafeInsetRight();
					}
				}
			}
		}
		return cutoutHeight;
	}
	/**
	 * Returns null both before any instance is registered and after the referenced activity has
	 * been collected, so callers must check the result.
	 */
	public static synchronized AppGalleryActivity getInstance() {
		AppGalleryActivity instance = null;
		if (sInstance == null) {
			Trace.d(CMConstants.TAG_NAME, "sInstance is null!");
		} else {
			instance = sInstance.get();
		}
		return instance;
	}

	/**
	 * Any exception is logged and swallowed, so clearing a map that is not available does not stop
	 * the activity.
	 */
	private void clearMap() {
		Trace.d(TAG, "$U$ clearMap() value of Const.Config.COUNTRY_CODE_CHINA : "
				+ Const.Config.COUNTRY_CODE_CHINA);
		try {
			if (Const.Config.COUNTRY_CODE_CHINA) {
				aMap.clear();
			} else {
				googleMap.clear();
			}
		} catch (Exception e) {
			Trace.e(e);
			Trace.d(Trace.Tag.COMMON, "Google map not Support");
		}
	}

	/**
	 * Both map branches turn off the location layer and every gesture and control, so the map only
	 * shows a fixed view. Which map is used depends only on COUNTRY_CODE_CHINA.
	 */
	private void setMap() {
		Trace.d(TAG, "$U$ setMap() value of Const.Config.COUNTRY_CODE_CHINA : "
				+ Const.Config.COUNTRY_CODE_CHINA);
		if (Const.Config.COUNTRY_CODE_CHINA) {
			if (locationManager != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int check = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
					// The location layer is only switched off once permission is granted.
					// Otherwise the system request is used when a rationale should be shown, and
					// the custom dialog in all other cases, both with the same request code.
					if (check == PackageManager.PERMISSION_GRANTED) {
						aMap.setMyLocationEnabled(false);
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 31420);
						} else {
							mRequestPermissionCode = 31420;
							ArrayList<String> listRequestPermission = new ArrayList<>();
							listRequestPermission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
							mAllowPermissionDialog = new AllowPermissionDialog(this, "Set map", listRequestPermission, this);
							mAllowPermissionDialog.show();
						}
					}
				} else {
					aMap.setMyLocationEnabled(false);
				}
			}

			// These settings apply whatever the permission outcome, including when locationManager
			// is null.
			aMap.getUiSettings().setAllGesturesEnabled(false);
			aMap.getUiSettings().setCompassEnabled(false);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setScrollGesturesEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setZoomGesturesEnabled(false);
		} else {
			googleMap.setBuildingsEnabled(false);
			if (locationManager != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int check = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
					if (check == PackageManager.PERMISSION_GRANTED) {
						googleMap.setMyLocationEnabled(false);
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 31420);
						} else {
							mRequestPermissionCode = 31420;
							ArrayList<String> listRequestPermission = new ArrayList<>();
							listRequestPermission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
							mAllowPermissionDialog = new AllowPermissionDialog(this, "Set map", listRequestPermission, this);
							mAllowPermissionDialog.show();
						}
					}
				} else {
					googleMap.setMyLocationEnabled(false);
				}
			}
			googleMap.setIndoorEnabled(false);
			googleMap.getUiSettings().setAllGesturesEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
			googleMap.getUiSettings().setMapToolbarEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			googleMap.getUiSettings().setTiltGesturesEnabled(false);
			googleMap.getUiSettings().setScrollGesturesEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setZoomGesturesEnabled(false);
		}
	}

	public void setHandler(Handler playButtonEnableHandler) {
		this.playButtonEnableHandler = playButtonEnableHandler;
	}

	private Handler playButtonEnableHandler;

	/**
	 * trimIconPressed is reset both when the launch succeeds and when it fails, so the trim icon
	 * can be used again either way.
	 */
	private void callTrim(String mPath) {
		Trace.d(TAG, "AppGalleryActivity call callTrim method");
		isCallTrimFunction = true;
		isCallVideoEditor = false;
		Uri uri = Uri.fromFile(new File(mPath));
		Trace.d(TAG, "AppGalleryActivity call callTrim method uri = " + uri);
		Intent intent = new Intent(this, TrimActivity.class);
		intent.putExtra("uri", uri);
		intent.putExtra("VIDEO_OUTPUT_PATH", "/storage/emulated/0/DCIM/Gear 360/");
		try {
			startActivityForResult(intent, 1);
			trimIconPressed = false;
		} catch (Exception e) {
			trimIconPressed = false;
			Trace.e(e);
		}
	}

	/**
	 * The observer is created once and reused. Any later event in the editor folder sets
	 * mFileChanged. The pager count is recorded after the editor is launched.
	 */
	private void callEdit(String mPath) {
		Trace.d(TAG, "AppGalleryActivity call callEdit method");
		isCallTrimFunction = true;
		isCallVideoEditor = true;
		String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Video Editor";
		if (mPathFileObserver == null) {
			mPathFileObserver = new PathFileObserver(path);
		}
		mPathFileObserver.startWatching();
		Uri uri = Utils.fileSharingUsingContentProvider(this, mPath);
		ExternalAppUtil.start360VideoEditor(this, uri);
		updateCountItemBeforeTrim();
	}

	/**
	 * Requires mGallery, its pager and the pager adapter to be non-null.
	 */
	public void updateCountItemBeforeTrim() {
		mItemCountBeforeCallTrim = mGallery.getPager().getAdapter().getCount();
		Trace.d(TAG,"updateCountItemBeforeTrim: "+mItemCountBeforeCallTrim);
	}

	/**
	 * An empty list does nothing. mShareList is read when the runnable runs, not when it is
	 * posted, and is cleared at the end.
	 */
	private void shareToInternet(final boolean isSoftApMode) {
		Trace.d(TAG, "shareToInternet()");
		Trace.d(TAG, "AppGalleryActivity, shareToInternet, mShareList.size: " + mShareList.size());
		if (!mShareList.isEmpty()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// When Wi-Fi Direct is not connected, this pauses 250 ms before building
						// the intent. The pause runs on the UI thread.
						if (!CMService.IS_WIFI_DIRECT_CONNECTED) {
							Thread.sleep(250);
						}
					} catch (InterruptedException e) {
						Trace.d(TAG, "==> Sleep Failed");
						Trace.e(e);
					}
					if (mShareList.size() > 1) {

						mShareIntent = new Intent();
						mShareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

						ArrayList<Uri> copiedList = new ArrayList<Uri>();
						boolean isContainsImage = false;
						boolean isContainsVideo = false;
						for (Uri url : mShareList) {
							if (url != null && (url.toString().endsWith(".jpg") || url.toString().endsWith(".jpeg"))) {
								isContainsImage = true;
							} else if (url != null && url.toString().endsWith(".mp4")) {
								isContainsVideo = true;
							}
							if (url != null) {
								String path = url.getPath();
								Uri x = Utils.fileSharingUsingContentProvider(AppGalleryActivity.this, path);
								copiedList.add(x);
							}
						}
						if (isContainsImage && isContainsVideo) {
							mShareIntent.setType("*/*");
						} else if (isContainsImage) {
							mShareIntent.setType("image/*");
						} else if (isContainsVideo) {
							mShareIntent.setType("video/*");
						}
						mShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, copiedList);
						Trace.d(TAG, "==> Sharing multiple files");
					} else {
						// mediaPathForWeibo is set only on this single-item path. After a
						// multi-item share it keeps its old value, but the size check below stops
						// that old value from being used.
						String path = mShareList.get(0).getPath();
						mediaPathForWeibo = path;
						Uri x = Utils.fileSharingUsingContentProvider(AppGalleryActivity.this, path);
						mShareIntent = new Intent(Intent.ACTION_SEND);

						if (mShareList.get(0) != null && (mShareList.get(0).toString().endsWith(".jpg") || mShareList.get(0).toString().endsWith(".jpeg") ||
								mShareList.get(0).toString().endsWith(".png"))) {
							mShareIntent.setType("image/*");
						} else if (mShareList.get(0) != null && mShareList.get(0).toString().endsWith(".mp4")) {
							mShareIntent.setType("video/*");
						}

						mShareIntent.putExtra(Intent.EXTRA_STREAM, x);

						if (mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
							// Support screen sharing
							if (DisplayManagerWrapper.isScreenSharingSupported(mContext)) {
								mShareIntent.putExtra("more_actions_screen_sharing", 1);
							}
						}
						Trace.d(TAG, "==> Sharing Single file");
					}

					Trace.d(TAG, "==> shareToInternet , isSoftApMode : " + isSoftApMode);
					if (isSoftApMode) {
						// Set only in soft-AP mode and never cleared here.
						isImageShareIntentCall = true;
					}
					Trace.d(TAG, "shareToInternet() sharing.....");
					if (CMService.getInstance() != null && CMService.getInstance().isWifiDirectConnected()) {
						Trace.d(TAG, "shareToInternet() sharing..... CMService.getInstance().isWifiDirectConnected()");
						String[] myPackage = {"com.samsung.android.app.FileShareClient",
								"com.samsung.android.app.FileShareClient.DeviceSelectActivity",
								"com.android.mms", "com.verizon.messaging.vzmsgs",
								"com.samsung.android.messaging", "com.samsung.android.allshare.service.fileshare"};
						// A single .jpg goes through startUpload. Every other case goes through
						// the generic chooser. The Wi-Fi Direct branch passes a longer package
						// list.
						if (mShareList.size() == 1 && (mediaPathForWeibo != null && mediaPathForWeibo.endsWith(".jpg"))) {
							startUpload(myPackage);
						} else {
							startActivity(generateCustomChooserIntent(mShareIntent, myPackage));
						}
					} else {
						String[] myPackage = {"com.android.mms", "com.verizon.messaging.vzmsgs", "com.samsung.android.messaging"};
						if (mShareList.size() == 1 && (mediaPathForWeibo != null && mediaPathForWeibo.endsWith(".jpg"))) {
							startUpload(myPackage);
						} else {
							startActivity(generateCustomChooserIntent(mShareIntent, myPackage));
						}
					}

					// Drag is re-enabled on whichever gallery matches the selected tab.
					mShareList.clear();
					if (selectedTab == Tab.TAB_ACTIONCAM) {
						mGear360Gallery.disableDragNextWhenTabOnView(false);
					} else {
						mGallery.disableDragNextWhenTabOnView(false);
					}

				}
			});
			Trace.d(TAG, "shareToInternet() end");
		}
	}

	private void startUpload(String[] myPackage) {
		Trace.d(TAG, "StartUpload mediaPathForWeibo=" + mediaPathForWeibo);
		if (mediaPathForWeibo != null) {
			startActivity(generateCustomChooserIntentForWeibo(mShareIntent, myPackage, mediaPathForWeibo));
		}
	}

	/**
	 * Without a saved device address, this only starts the BT service.
	 */
	private void connectionStart() {
		Trace.d(CMConstants.TAG_VR, "==> A : ConnectionStart ...");
		startBTService();
		Trace.d(CMConstants.TAG_VR, "Is BT already connected = " + CMSharedPreferenceUtil.getBool(mContext, "BT_ALREADY_CONNECTED", false));
		String lDev = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
		if (!(lDev.isEmpty())) { // Connect only if last connected device address is available
			if (!CMSharedPreferenceUtil.getBool(mContext, "BT_ALREADY_CONNECTED", false)) { // connect bt only if earlier connection did not exist
				// Start the BT connection
				if (mBTServiceCheckHandler.hasMessages(208)) {
					mBTServiceCheckHandler.removeMessages(208);
				}
				mBTServiceCheckHandler.sendEmptyMessageDelayed(208, 20 * 1000);
				Trace.d(CMConstants.TAG_NAME_BT, "Last connected device exists, but no bt connection,Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT");
				// With no adapter, the timeout is still scheduled but no connection is attempted
				// and no dialog is shown.
				if (BTService.mBluetoothAdapter != null) {
					// getRemoteDevice throws IllegalArgumentException if the stored address is not
					// a valid Bluetooth MAC.
					BluetoothDevice dev = BTService.mBluetoothAdapter.getRemoteDevice(lDev);
					BTService.getInstance().BTMConnectionStart(dev);
					CustomDialog wait = mDialogList.get(50);
					// The wait dialog is only shown if it is not already showing.
					if (wait != null && wait.isShowing()) {
						Trace.d(TAG, "AppGalleryActivity, wait.isShowing() >> return");
					} else {
						showDialog(50);
					}
				}
			} else { // BT is already connected
				// Outside retail mode, an existing BT connection leads only to logging.
				if (RetailManager.getRetailMode()) {
					Trace.d(Trace.Tag.RETAIL, "RVF Start and already connected bt : connectionStart()");
					RootActivityFinder.getInstance().setIsRootActivityHome(true);
					normalRuntimefunctionality();
				}
				Trace.d(CMConstants.TAG_NAME_BT, "Last connected device exists and BT already connected");
			}
		}
	}

	private void closeToVR() {
		Trace.d(CMConstants.TAG_VR, "==> IR : AppgalleryActivity, CloseToVR");
		// finish() only schedules teardown, so the steps below still run in this call.
		finish();
		SamsungVrLauncherActivity.getInstance().VRItem = 0;
		SamsungVrLauncherActivity.getInstance().finishActivity();

		// Unsubscribes only while UPnP is connected.
		if (upnpController != null) {
			if (upnpController.isConnected()) {
				Trace.d(CMConstants.TAG_NAME_BT, "==> IR : onUnsubscribe() Upnp before closing to VR");
				onUnsubscribe();
			}
		}
		if (GlobeHomeActivity.getInstance() != null) {
			GlobeHomeActivity.getInstance().finish();
		}
	}

}
