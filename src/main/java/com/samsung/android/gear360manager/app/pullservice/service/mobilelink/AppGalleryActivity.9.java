package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationListener;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import com.google.android.gms.common.api.GoogleApiClient;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.BTNotificationManager;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Trace.Tag;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener,
		LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

		  private static Tag TAG = Trace.Tag.ML;
		  private PowerManager.WakeLock mWakeLock;
		  private boolean mIsBackground = false;
		  private BroadcastReceiver mDownloadBroadCastReceiver, notiBroadcastReceiver, mBroadcastReceiver, mNetworkReceiver;
		  private Notification noti, notiCopyCompleted;
		  private NotificationManager mNotificationManager;
		  public boolean isCompressingVideo = false;
		  private String mNotiClickedFilePath = "";
		  private boolean mOnNewIntent;
		  private RelativeLayout ll_connect;

		    public boolean isBackground() {
		      return mIsBackground;
		    }

		    private void setBackground(boolean isVisible) {
		      mIsBackground = isVisible;
		    }

		    private void registerDownloadBroadcastReceiver() {
		      IntentFilter filter = new IntentFilter();
		      filter.addAction("samsung.startDownload.forMediaPlayer");
		      LocalBroadcastManager.getInstance(this).registerReceiver(mDownloadBroadCastReceiver, filter);

		      super.onResume();
		    }

		    private void registerBroadcastReceiver() {
		      IntentFilter filter = new IntentFilter();
		      // On Samsung Wi-Fi Direct the connection change comes through the P2P action;
		      // otherwise it comes through the Wi-Fi network state action.
		      if (CMUtil.isSamsungWifiDirect(this)) {
		        Trace.d(TAG, "registerBroadcastReceiver, WIFI_P2P_CONNECTION_CHANGED_ACTION");
		        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		      } else {
		        Trace.d(TAG, "registerBroadcastReceiver, NETWORK_STATE_CHANGED_ACTION");
		        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		      }

		      filter.addAction("ml_file_receive_phone_tab_update_gellery");
		      filter.addAction(Intent.ACTION_SCREEN_OFF);
		      filter.addAction(Intent.ACTION_SCREEN_ON);
		      filter.addAction(Intent.ACTION_USER_PRESENT);
		      registerReceiver(mBroadcastReceiver, filter);
		    }

		    private void registerNotiBroadcastReceiver() {
		      IntentFilter nfilter = new IntentFilter();
		      nfilter.addAction("mobilelink_noti_cleared");
		      nfilter.addAction("mobilelink_noti_clicked");
		      nfilter.addAction("mobilelink_noti_progress_clicked");
		      nfilter.addAction("firmware.notification.Broadcast");
			  // Only senders holding the MSG_NOTIFY_SEND permission can reach
			  // notiBroadcastReceiver.
			  registerReceiver(notiBroadcastReceiver, nfilter, "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);
		    }

		    private void unregisterBroadcastReceiver() {
				// All five unregisters share one try, so an exception from one of them, such as a
				// receiver that was never registered, skips those after it.
				try {
					unregisterReceiver(mBroadcastReceiver);
					LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownloadBroadCastReceiver);
					unregisterReceiver(mNetworkReceiver);
					unregisterReceiver(notiBroadcastReceiver);
					unregisterReceiverSDCardBroadcastReceiver();
				} catch (Exception e) {
					Trace.e(e);
				}
		    }

		    private int progressbarPercent = 0;

		    private void processProgressbar(int progress) {
		      progressbarPercent = progress;
		    }

		    private int successedCount;
		    private int notifySuccessedCount;
		    private int failedCount;

		    /**
		     * notifySuccessedCount starts at -1 after notifyProgressbar and never passes
		     * mTotalRequestedFiles, so with 3 requested files the calls give 0, 1, 2, 3 and then
		     * stay at 3. Success or failure is judged only by whether the file exists on disk.
		     */
		    private void notifyCount(String filepath) {
		      mNotiClickedFilePath = filepath;
		      if (notifySuccessedCount < mTotalRequestedFiles) {
		        notifySuccessedCount++;
		      }
		      Trace.d(TAG, "Notification File receiving count notifySuccessedCount :  " + notifySuccessedCount + " isCompressingVideo = " + isCompressingVideo);

		      File f = new File(filepath);
		      if (f.exists() == false) {
		        failedCount++;
		      } else {
		        successedCount++;
		      }
		    }

		    private int mTotalRequestedFiles = 0;
		    private String totalNumber;
		    private Thread notiThread;

		    private void notifyProgressbar() {
		      // Starting at -1 lets the first notifyCount call land on 0.
		      notifySuccessedCount = -1;
		      progressbarPercent = 0;
		      mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		      isNotificationProgressRunning = true;

		      Intent notificationIntent = new Intent(this, AppGalleryActivity.class);
		      // CLEAR_TOP with SINGLE_TOP returns a tap to an existing instance through
		      // onNewIntent instead of stacking a new one.
		      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		      // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates the
		      // same pending intent.
		      PendingIntent pending = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		      RemoteViews mContentview = getContentViewForNotiProgress();
		      mContentview.setImageViewResource(R.id.push_status_icon, R.drawable.stat_sys_download_anim0);
		      mContentview.setProgressBar(R.id.push_status_progress, 100, 0, false);

		      Calendar cal = Calendar.getInstance();
		      String currnetTime = DateUtils.formatDateTime(mContext, cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
		      mContentview.setTextViewText(R.id.tvDownloadStartTime, currnetTime);
		      noti.contentView = mContentview;
		      noti.contentIntent = pending;

		      // totalNumber is a field, so when there is no controller or no action 4, the value
		      // from the previous transfer is parsed again.
		      if (deviceController != null && deviceController.getAction(4) != null) {
		        totalNumber = deviceController.getAction(4).getArgumentValue("TotalNumber");
		      }

		      // An empty, missing or non-numeric TotalNumber gives 0 requested files.
		      if (totalNumber != null && !totalNumber.isEmpty()) {
		        try {
		          mTotalRequestedFiles = Integer.parseInt(totalNumber);
		        } catch (Exception e) {
		          mTotalRequestedFiles = 0;
		        }

		      } else {
		        mTotalRequestedFiles = 0;
		      }

		      failedCount = 0;
		      successedCount = 0;

		      notiThread = new Thread(new NotiThread()); // Create Notification update Thread
		      notiThread.start();

		      // The progress notification is posted only while the activity is in the background
		      // and was not opened from the image viewer. The update thread starts regardless.
		      if (isBackground() && !fromImageViewer) {
		        mNotificationManager.notify(5556, noti);
		      }

		    }

		    private boolean isNotificationProgressRunning = false;
		    private boolean mIsAppGoBackToHome;
		    private boolean mIsPreviewCalledNoti;

		    private void notifyProgressbarReset() {

		      Trace.d(TAG, "notifyProgressbarReset in");

		      boolean isOngoingProgressKilled = false; // Check which Notification was running whether On going or Completion
		      // Only a live update thread counts as a running transfer. It is interrupted and
		      // dropped, so a second reset finds none and posts no completed notification.
		      if (notiThread != null && notiThread.isAlive()) {
		        notiThread.interrupt();
		        notiThread = null;
		        isOngoingProgressKilled = true;
		        Trace.d(TAG, "notiThread.interrupt()");
		      }

		      Trace.d(TAG, "File receive Notificaton isCompressingVideo = " + isCompressingVideo);
		      // Nothing is reset on the phone tab. While a video is compressing, only the flag is
		      // cleared and notification 5556 stays up.
		      if (selectedTab != Tab.TAB_PHONE) {
		        if (isCompressingVideo) {
		          isCompressingVideo = false;

		        } else {

		          isNotificationProgressRunning = false;
		          Trace.d(Tag.ML, "Cancel notification with id = 5556");
		          mNotificationManager.cancel(5556);

		          String receivedFile = null;

		          Trace.d(TAG, "Notification File receiving count notifySuccessedCount :  " + notifySuccessedCount);
		          // The "and N more" form is used only when more than one file was requested and
		          // the capped count is positive. Otherwise only the file name is shown.
		          if (mTotalRequestedFiles > 1 && notifySuccessedCount > 0) {
		            receivedFile = String.format(getResources().getString(R.string.SS_PS_AND_PD_MORE_M_NUMBER), getRcvFileName(), notifySuccessedCount);
		          } else {
		            receivedFile = getRcvFileName();
		          }

		          // If previous notification state was running, then only set completed Previous State..
		          if (receivedFile != null && !receivedFile.isEmpty() && !mIsAppGoBackToHome && isOngoingProgressKilled) {

		            PendingIntent pendingContentIntent;

		            pendingContentIntent = notifyProgressbarDestroyHandler(mNotiClickedFilePath, true);

		            Intent deleteIntent = new Intent("mobilelink_noti_cleared");
		            PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		            Trace.d(TAG, "Notification File Receiving name = " + getRcvFileName());

		            RemoteViews contentView = getContentViewForNotiCompleted();
		            contentView.setImageViewResource(R.id.push_status_icon, R.drawable.stat_sys_download_anim0);
		            contentView.setProgressBar(R.id.push_status_progress, 100, 0, false);
		            notiCopyCompleted.contentView = contentView;
		            notiCopyCompleted.contentView.setTextViewText(R.id.push_file_names, receivedFile);

		            Calendar cal = Calendar.getInstance();
		            String currnetTime = DateUtils.formatDateTime(mContext, cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
		            notiCopyCompleted.contentView.setTextViewText(R.id.tvDownloadStartTime, currnetTime);
		            Trace.d(TAG, "notifyProgressbarReset mCountBuilder not  null");

		            // A pressed cancel counts as one more failed file before the status text is
		            // chosen.
		            if (isCancelButtonPressed) {
		              failedCount++;
		            }

		            // With 5 requested, 3 saved and 2 failed this picks the partial-failure text.
		            // With 0 saved and any failure it picks the all-failed text. Everything else,
		            // including no counts at all, reads as saved.
		            if (mTotalRequestedFiles != successedCount && (mTotalRequestedFiles > 1 && successedCount > 0) && failedCount > 0) {
		              notiCopyCompleted.contentView.setTextViewText(R.id.push_received_status,
		                  getResources().getString(R.string.TS_FAILED_TO_RECEIVE_SOME_FILES_TMBODY));
		              Trace.d(TAG, "notifyProgressbarReset TS_FAILED_TO_RECEIVE_SOME_FILES_TMBODY");
		            } else if (successedCount == 0 && failedCount > 0) {
		              notiCopyCompleted.contentView.setTextViewText(R.id.push_received_status, getResources().getString(R.string.TS_RECEIVING_FAILED_MBODY));
		              Trace.d(TAG, "notifyProgressbarReset TS_RECEIVING_FAILED_MBODY");
		            } else {
		              notiCopyCompleted.contentView.setTextViewText(R.id.push_received_status, getResources().getString(R.string.DREAM_FILE_SAVED_SBODY));
		              Trace.d(TAG, "notifyProgressbarReset SS_FILE_RECEIVED_M_NOUN_ABB");
		            }
		            notiCopyCompleted.contentIntent = pendingContentIntent;
		            notiCopyCompleted.deleteIntent = pendingDeleteIntent;

		            if (!mIsPreviewCalledNoti) {
		              // Skipped when mIsPreviewCalledNoti is set. The progress notification was
		              // still cancelled above.
		              mNotificationManager.notify(5555, notiCopyCompleted);
		            }
		          }
		        }
		      }
		    }


		    public void addItemCollection(Item item) {
		      Trace.d("mgk", "Entered addItemCollection in MobileLink. Item ProtocolInfo: " + item.getProtocolInfo());
		      Trace.d("mgk", "Entered addItemCollection in MobileLink. Item thumbnail : " + item.getThumbUrl());
		      Trace.d("mgk", "Entered addItemCollection in MobileLink. Item screennail : " + item.getScreenUrl());
		      itemCollection.add(item);

		    }


		    private void changeConnectionStatus() {
				Trace.d(TAG, "changeConnectionStatus begin");

				GalleryFragment.State state = GalleryFragment.State.NORMAL;
				if (mGallery != null) {
					state = mGallery.getState();
				}

				Trace.d(TAG, "mgk==> changeConnectionStatus, Changing connection status." + state);

				if (ll_connect != null) {

					BluetoothDevice btDevice = null;
					// An exception here is treated the same as no connected device.
					try {
						btDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
					} catch (Exception e) {
						Trace.d(TAG, "changeConnectionStatus getBTSAPConnectedDeviceInfo ex : " + e.getMessage());
					}
					Trace.d(TAG, "mgk==> changeConnectionStatus, device " + btDevice);


					// Every branch hides ll_connect and the divider. The help view is shown only
					// when no accessory is connected, no SAP device is found and neither gallery
					// is in the image viewer.
					if (BTService.getInstance() != null && BTService.getInstance().isAccessoryConnected()) {
						ll_connect.setVisibility(RelativeLayout.GONE);

						if (selectedTab == Tab.TAB_PHONE) {
							if (state == GalleryFragment.State.IMAGE_VIEWER) {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							} else {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							}
						} else {
							if (mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							} else {
								// mOnNewIntent is consumed the first time the status is refreshed
								// on the camera tab outside the image viewer.
								if (mOnNewIntent) {
									findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
									mOnNewIntent = false;
								} else {
									findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
								}
							}
						}

						dialog_help_connect_step.setVisibility(View.GONE);

					} else if (btDevice == null) {
						if (state == GalleryFragment.State.IMAGE_VIEWER || mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
							ll_connect.setVisibility(RelativeLayout.GONE);
							findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							dialog_help_connect_step.setVisibility(View.GONE);
						} else {
							ll_connect.setVisibility(RelativeLayout.GONE);
							findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							dialog_help_connect_step.setVisibility(View.VISIBLE);
						}
					} else {
						ll_connect.setVisibility(RelativeLayout.GONE);

						if (selectedTab == Tab.TAB_PHONE) {
							if (state == GalleryFragment.State.IMAGE_VIEWER) {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							} else {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							}
						} else {
							if (mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							} else {
								if (mOnNewIntent) {
									findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
									mOnNewIntent = false;
								} else {
									findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
								}
							}
						}

						dialog_help_connect_step.setVisibility(View.GONE);
					}
				}
				Trace.d(TAG, "changeConnectionStatus end");
			}

		    private View dialog_help_connect_step;

		    private void dismissDeleteDialog() {
		      if (mGallery != null) {
		        mGallery.dismissDeleteDialog();
		      }
		      if (mGear360Gallery != null) {
		        mGear360Gallery.dismissDeleteDialog();
		      }
		    }

		    @Override
		    public void gear360FilesDBDeleted() {
		      Trace.d(TAG, "===>>mmm gear360FilesDBDeleted");
		      if (mProgressDialog != null) {
		        Trace.d(TAG, "==>> 360 Camera files delete complete ");
		        mProgressDialog.dismiss();
		      }
		    }

		    public void disableSaveFlag() {
		      // Clears both save flags and the counter together, so a later save starts from zero.
		      isSaveGalleryItems = false;
		      isSaveGalleryImageVideoBoth = false;
		      savingItemCounter = 0;
		    }

		    private boolean isSaveGalleryItems = false;
		    private boolean isSaveGalleryImageVideoBoth = false;
		    private int savingItemCounter = 0;
		    private boolean fromImageViewer = false;

		    public void doAction(int request, String params) {
		      Trace.d(TAG, "==> A : DoAction : id : " + request + "  : param : " + params);

		      if (deviceController != null) {
		        deviceController.doAction(request, params);
		      }

		      // The flag is cleared even when there is no deviceController.
		      isMLShutterRequiredActionCalled = false;

		    }

		    @SuppressLint("SimpleDateFormat")
		    private void itemDBInsert() {
		      Trace.d(TAG, "start testDBInsert() item count : " + itemCollection.size());

		      // All camera media rows are deleted before itemCollection is written back, so
		      // afterwards the table matches the list. An empty list leaves the table empty.
		      DatabaseManager.deleteForCameraMedia(this, null);

		      int size = itemCollection.size();
		      Item item;

		      if (size > 0) {
		        item = itemCollection.get(0);
		        String lastShotURL = item.getTitle();
		        Trace.d(TAG, "first item : " + lastShotURL);
		        // The first item's title becomes the last-shot URL.
		        setLastShotURL(lastShotURL);

		      }
		      for (int i = 0; i < size; i++) {

		        item = itemCollection.get(i);

		        // The type comes from the resource extension: MP4 gives 3, JPG gives 1, anything
		        // else gives 0.
		        int type = 0;
		        if (PUtils.getExtention(item.getRes()).equalsIgnoreCase("MP4")) {
		          type = 3;
		        } else if (PUtils.getExtention(item.getRes()).equalsIgnoreCase("JPG")) {
		          type = 1;
		        }

		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		        // Each item has its own try. A date not in yyyy-MM-dd form, or a failed insert,
		        // drops only that item.
		        try {

		          long startDate = df.parse(item.getDate()).getTime();
		          Trace.d(TAG, "itemDBInsert() item.getDate(): " + item.getDate() + " Time: " + startDate);
		          String screenUrl = item.getScreenRes();

		          // The screen-size resource falls back to the thumbnail resource.
		          if (TextUtils.isEmpty(screenUrl)) {
		            screenUrl = item.getThumbRes();
		          }

		          String mediaSize = item.getSize();

		          // An empty size is stored as "0" rather than skipping the item.
		          if (TextUtils.isEmpty(mediaSize)) {
		            mediaSize = "0";
		            Trace.d(TAG, "Media size is null or empty. => Set media size is 0");
		          }

		          DatabaseMedia media =
		              new DatabaseMedia(this, item.getTitle(), item.getRes(), item.getThumbRes(), screenUrl, type, mediaSize, startDate, 0, null, item.getId(),
		                  null, item.getDirectory());

		          Trace.d(TAG, "mgk==> Inserting: Media Title: " + media.getTitle() +
		              "  Media Type: " + media.getMediaType() + "   Media Object Id: " + media.getObjectId() +
		              "   Media dir: " + media.getDirectory());
		          DatabaseManager.putForCameraMedia(this, media);
		        } catch (Exception e) {
		        	Trace.e(e);
		        }

		      }

		    }

			public boolean isCancelButtonPressed = false;


		private void dismissDialogPerform(int id) {
			try {
				// Activity.dismissDialog throws IllegalArgumentException when no dialog with that
				// id was shown. That is logged and ignored here.
				dismissDialog(id);
			} catch (Exception e) {
				Trace.d(TAG, "Dialog Dismiss not Performed Properly : " + id);
				Trace.d(TAG, "Dialog Error : " + e.getMessage());
				Trace.e(e);
			}
		}

		private DeviceController deviceController;
		public Context mContext;
		private List<Item> itemCollection;
		private GoogleApiClient mGoogleApiClient;
		private FileChangeObserver mFileChangeObserver;
		private OrientationEventListener mOrientationListener;

		/**
		 * A weak reference, so this static does not keep a destroyed activity alive. It is cleared
		 * first in onDestroy.
		 */
		private static WeakReference<AppGalleryActivity> sInstance = null;

		private DatabaseMedia media;


		// Runs the long-press back action after a short delay while the selected tab shows its normal view.
		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Trace.d("TERABYTE", "CALLED");
						// Tab and gallery state are read when the runnable runs, 100 ms later, not
						// when the key was pressed.
						if ((selectedTab == Tab.TAB_PHONE && mGallery.getState() == GalleryFragment.State.NORMAL)
								|| (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery.getState() == GalleryFragment.State.NORMAL)) {
							Trace.d(TAG, "selectedTab: " + selectedTab);
							backKeyLongPressAction();
						}
					}
				}, 100);
				// The back long press is consumed at once, whether or not the delayed action then
				// runs.
				return true;
			}
			return super.onKeyLongPress(keyCode, event);
		}

		@Override
		protected void onDestroy() {
			Trace.d(TAG, "onDestroy()");
			sInstance = null;

			if (mGoogleApiClient != null) {
				Trace.d(TAG, "disconnect mGoogleApiClient");
				mGoogleApiClient.disconnect();
			}

			SAPInstallerActivity.isGalleryAlive = false;
			new UpdateGearActivity().forceFullClosedDownload();
			unregisterBroadcastReceiver();

			if (mFileChangeObserver != null) {
				getContentResolver().unregisterContentObserver(mFileChangeObserver);
				mFileChangeObserver = null;
			}

			Trace.d(TAG, "==> A : Gear Lock Screen Notification will Shown Again when BT connect again ...");
			// mNotificationManager is assigned only in notifyProgressbar, so the reset, which may
			// cancel through it, runs only after a progress notification was started.
			if (mNotificationManager != null) {
				notifyProgressbarReset();
			}

			if (BTNotificationManager.getInstance() != null) {
				BTNotificationManager.getInstance().cancelNoti(101);
			}

			notiThread = null;
			BTService.BT_AUTO_CONNECTION = false;

			// Nulling after release keeps a second pass from releasing the lock again.
			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}

			if (mOrientationListener != null) {
				mOrientationListener.disable();
			}

			if (ImageLoader.getInstance() != null) {
				ImageLoader.getInstance().setDatabaseMediaMetaDataLoaderListener(null);
			}

			isCallTrimFunction = false;
			isCallVideoEditor = false;
			dismissImageLoaderDialog();
			super.onDestroy();
			System.gc();
			Trace.d(TAG, "onDestroy() finish");
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// keyDown gets the first chance; the framework handler runs only when it returns
			// false.
			return keyDown(keyCode, event) || super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean dispatchGenericMotionEvent(MotionEvent event) {
			// Same order as key events: the generic motion handler first, super only when it
			// declines.
			return genericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
		}

		// Consumes the long-press back key when the activity was opened from "RVF".
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			String nextPage = getIntent().getStringExtra("FROM");
			if (nextPage != null) {
				if (nextPage.equals("RVF")) {
					if (event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

						return true;

					}
				}
			}

			return super.dispatchKeyEvent(event);
		}

	}
