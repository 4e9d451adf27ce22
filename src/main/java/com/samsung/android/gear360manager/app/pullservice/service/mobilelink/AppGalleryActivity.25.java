package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.cybergarage.upnp.Device;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
		GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns,
		GalleryFragment.GalleryStateChangeCallback {
	private static Trace.Tag TAG = Trace.Tag.ML;
	private int mItemCollectionCount;
	private static boolean isInitializing = true;

	public Context mContext;
	private Activity mActivity;
	public boolean mIsGearDBDeleteToSwitch;

	private double mLatitude;
	private double mLongitude;

	private DeviceController deviceController;
	private DatabaseMedia media;
	private Double latitude, longitude;

	public boolean isDoBrowseIsRunning;
	private boolean devStat;
	private UPNPController upnpController;
	private List<Item> itemCollection;
	private Handler handler;

	private boolean mIsRVFLastActivity;

	/**
	 * Looks up the address for a file's stored coordinates and writes it to the "addr" column of
	 * mUri.
	 */
	public class SaveSymblicAddress implements Runnable {
		String mFilePath;
		Uri mUri;
		String address;

		public SaveSymblicAddress(String filePath, Uri uri) {
			mFilePath = filePath;
			mUri = uri;
		}

		@Override
		public void run() {
			// Parse errors and lookup failures are caught and logged, and no row is updated.
			try {
				File file = new File(mFilePath);
				String fileName = file.getName();
				fileName = FilenameUtils.removeExtension(fileName);
				// The media row is matched by file name without its extension.
				DatabaseMedia media = DatabaseManager.getForCameraMedia(mContext, mUri, fileName);
				Trace.d(TAG, "Media : " + media);
				// An address is written only when both coordinates are present.
				if (media != null && media.getLatitude() != null && media.getLongitude() != null) {
					double Latitude = Double.parseDouble(media.getLatitude());
					double Longitude = Double.parseDouble(media.getLongitude());
					address = getAdress(Latitude, Longitude);
					ContentValues mUpdateValues = new ContentValues();
					mUpdateValues.put("addr", address);
					int rowsUpdated = mContext.getContentResolver().update(mUri, mUpdateValues, null, null);
					Trace.d(TAG, "rowsUpdated : " + rowsUpdated);
				}
			} catch (Exception e) {
				Trace.e(e);
			}
		}

		public String getAdress(double Latitude, double Longitude) {
			Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
			String str_unknown = null;
			String str;
			str = "";
			String str_adrs = null;

			try {
				// Geocoder.getFromLocation blocks, so run() should not run on the main thread.
				List<Address> addresses = geocoder.getFromLocation(Latitude, Longitude, 1);

				// Join all address lines of the first result
				for (int i = 0; ; i++) {
					String add_1st = addresses.get(0).getAddressLine(i);
					if (add_1st == null) {
						break;
					}
					if (i != 0)
						str += ", " + add_1st;
					else
						str += add_1st;
				}

				Address address = addresses.get(0);
				String Address = address.getLocality();
				String Area = address.getAdminArea();
				String Country = address.getCountryName();
				String Zip = address.getPostalCode();
				String Locality = address.getLocality();
				String SubLocality = address.getSubLocality();

				// Pipe-separated: country|state|city|locality|sublocality|postal code|unknown|unknown|unknown
				str_adrs = Country + "|" + Area + "|" + Address + "|" + Locality + "|" + SubLocality + "|" + Zip + "|" + str_unknown + "|" + str_unknown + "|" + str_unknown;

				Trace.d(TAG, "jdoe mSymbolicAddress : [" + str_adrs + "]");
			} catch (Exception e) {
				Trace.e(e);
				Trace.e("ImagePlayer360Activity", "getAdress(): exception: " + e.toString());
			}

			Trace.d("ImagePlayer360Activity", "getAdress(): result: " + str);

			// Only the pipe-separated value is returned. The joined address lines in str are only
			// logged.
			return str_adrs;
		}

		public void sendMessage(int what, String msg) {
			Message message = handler.obtainMessage(what, msg);
			message.sendToTarget();
		}
	}

	private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {
		private String prefixAgent = "SEC_RVF_ML_";

		@Override
		protected Void doInBackground(Device... params) {

			if(upnpController!=null){
				Trace.d(TAG, "start UnsubscribeTask.doInBackground()" + " isConnected : " + upnpController.isConnected());
			}

			Trace.d(TAG, "start UnsubscribeTask.doInBackground()" + " params : " + (((params[0] != null) ? params[0] : "null")));
			// A null device skips both branches, but onPostExecute still calls onClose.
			if (params[0] != null) {
				// Disconnects only with a connected controller. Otherwise it drops any pending
				// message 200.
				if (prefixAgent.equals("SEC_RVF_") || upnpController == null || !upnpController.isConnected()) {
					Trace.d(TAG, "not unsubscribing........... ");
					 handler.removeMessages(200);
				}else{
					Trace.d(TAG, "unsubscribing.............. ");
					upnpController.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Trace.d(TAG, "start UnsubscribeTask.onPostExecute()");
			// onClose runs on the UI thread after the background step finishes.
			onClose();
			super.onPostExecute(result);
		}
	}

	private static class MyDeviceControlHandler extends Handler {
		private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;


		MyDeviceControlHandler(AppGalleryActivity activity) {
			myAppGalleryActivityWeakReference = new WeakReference<>(activity);
		}

	}



	/**
	 * Static task holding a weak reference, so a running browse does not keep the activity alive.
	 * Each callback re-fetches the activity and does nothing if it is gone.
	 */
	private static class DoBrowse extends AsyncTask<Void, Void, Boolean> {
		private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

		DoBrowse(AppGalleryActivity activity) {
			myAppGalleryActivityWeakReference = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {

			AppGalleryActivity cBrowseActivity = myAppGalleryActivityWeakReference.get();

			if (cBrowseActivity != null) {
				Trace.d(TAG, "==> A : DoBrowse onPreExecute...");
				cBrowseActivity.isDoBrowseIsRunning = true;
				cBrowseActivity.setAllSelectCheckboxuncheck();
				try {
					cBrowseActivity.mGear360Gallery.setEmptyView(8);
				} catch (Exception ex) {
					Trace.d(TAG, "===>>> mmm : " + ex.getMessage());
				}
				CustomDialog waitDialog = (CustomDialog) cBrowseActivity.mDialogList.get(45);
				if (waitDialog != null && waitDialog.isShowing()) {
					Trace.d(TAG, "==> A : Loading dialog is showing .. Do Nothing...");
				} else {
					Trace.d(TAG, "==> A : Loading Dialog isn't Showing.. It Must need to show For Browse ML Data, And User can't do anyting in that moment ...");
					// The wait dialog is not shown when mIsRVFLastActivity is set.
					if (!cBrowseActivity.mIsRVFLastActivity)
						cBrowseActivity.showDialog(45);
				}
				// Static, so this flag is shared by every instance. It stays true until
				// onPostExecute sets it false.
				isInitializing = true;
				// The list is emptied before doInBackground refills and counts it.
				cBrowseActivity.itemCollection.clear();
				super.onPreExecute();
			} else {
				Trace.d(TAG, "mActivity is null");
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			AppGalleryActivity cBrowseActivity = myAppGalleryActivityWeakReference.get();

			Boolean isSuccess;

			if (cBrowseActivity != null) {
				Trace.d(TAG, "==> A : DoBrowse doInBackground...");
				if (cBrowseActivity.deviceController.getAction(2) != null) {
					new BrowseManager(cBrowseActivity.deviceController.getAction(2)).doBrowse();
				}
				cBrowseActivity.itemDBInsert();

				// Written on the worker thread and read in onPostExecute.
				cBrowseActivity.mItemCollectionCount = cBrowseActivity.itemCollection.size();

				isSuccess = true;

			} else {
				Trace.d(TAG, "mActivity is null");
				isSuccess = false;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			AppGalleryActivity cBrowseActivity = myAppGalleryActivityWeakReference.get();

			if (cBrowseActivity != null) {
				Trace.d(TAG, "==> A : DoBrowse onPostExecute...");
				try {
					cBrowseActivity.mIsGearDBDeleteToSwitch = false;
					DatabaseManager.setDatabaseItemLoaded(true);
					isInitializing = false;

					if (!isCancelled())
						cBrowseActivity.invalidateOptionsMenu();

					boolean isQueried = false;
					if (!isCancelled()) {
						isQueried = true;
						if (cBrowseActivity.mIsRVFLastActivity) {
							cBrowseActivity.mGear360Gallery.setIsItemClicked(true);
							cBrowseActivity.mGear360Gallery.setItemClickedPosition(0);
						}
						cBrowseActivity.mGear360Gallery.setQuery(cBrowseActivity.getMLQuery());
					}

					// A count of 0 shows the empty view (View.VISIBLE). A count of 1000 or more
					// keeps it and shows a toast naming the limit of 1000. Any other count is
					// reset to 0 and the empty view is hidden (View.GONE).
					if (cBrowseActivity.mItemCollectionCount == 0) {
						cBrowseActivity.mGear360Gallery.setEmptyView(0);

					} else if (cBrowseActivity.mItemCollectionCount >= 1000) {
						String toastMessage = String.format(cBrowseActivity.getResources().getString(R.string.TS_MAXIMUM_NUMBER_OF_DISPLAYED_ITEMS_HPD_EXCEEDED_TPOP), 1000);
						Toast.makeText(cBrowseActivity, toastMessage, Toast.LENGTH_SHORT).show();
					} else {
						cBrowseActivity.mItemCollectionCount = 0;
						cBrowseActivity.mGear360Gallery.setEmptyView(8);
					}

					if (cBrowseActivity.devStat) {
						cBrowseActivity.devStat = false;
					}

					// The wait dialog and dialog 7 are dismissed here only when the task reports
					// it was cancelled.
					if (!isQueried) {
						try {
							CustomDialog waitDialog = (CustomDialog) cBrowseActivity.mDialogList.get(45);
							if (waitDialog != null && waitDialog.isShowing()) {
								try {
									Trace.d(TAG, "==> Dismiss connect Dialog...");
									waitDialog.dismiss();
									if (cBrowseActivity.mIsRVFLastActivity)
										cBrowseActivity.onDismissDialog(1);
								} catch (Exception ex) {
									Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
								}
							}
						} catch (IllegalArgumentException e) {
							Trace.e(e);
						}
						try {
							cBrowseActivity.dismissDialog(7);
						} catch (IllegalArgumentException e) {
							Trace.e(e);
						}
					}
				} catch (Exception e) {
					Trace.e(e);
				}
				// Cleared outside the try, so the flag resets even if a step above throws.
				cBrowseActivity.isDoBrowseIsRunning = false;
				super.onPostExecute(result);
			} else {
				Trace.d(TAG, "mActivity is null");
			}
		}

		@Override
		protected void onCancelled() {

			AppGalleryActivity cBrowseActivity = myAppGalleryActivityWeakReference.get();

			if (cBrowseActivity != null) {
				Trace.d(TAG, "==> A : DoBrowse onCancelled...");
				try {
					// Checked for null here, unlike in onPostExecute.
					if (cBrowseActivity.mDialogList != null) {
						CustomDialog waitDialog = (CustomDialog) cBrowseActivity.mDialogList.get(45);
						if (waitDialog != null && waitDialog.isShowing()) {
							try {
								Trace.d(TAG, "==> Dismiss connect Dialog...");
								waitDialog.dismiss();
								if (cBrowseActivity.mIsRVFLastActivity)
									cBrowseActivity.onDismissDialog(1);
							} catch (Exception ex) {
								Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
							}
						}
					}
				} catch (Exception e) {
					Trace.e(e);
				}
				cBrowseActivity.isDoBrowseIsRunning = false;
				super.onCancelled();
			} else {
				Trace.d(TAG, "mActivity is null");
			}
		}
	}

}
