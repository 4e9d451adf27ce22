package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;
import com.arcsoft.fisheye.panorama.utils.ImageUtils;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.Util;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.util.HashMap;
import java.util.Map;

/**
 * Live broadcast screen: thumbnail and share intent for a recording, and optional posting to
 * Facebook and Twitter before the broadcast starts.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
		AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {
	private final static Trace.Tag TAG = Trace.Tag.LVB;

	private SRVFConfigurationManager mConfigurationManager;

	private boolean mIsPostSNSDialogAlreadyShownOnce = false;

	private boolean mIsLVBCallFromUser = false;
	private boolean lastRecordingDataBitmapRetried = false;
	private Bitmap mLiveSharingBitmap;

	private String mShareURL;
	private String mSNSMessage;
	private boolean mIsSharingUrl = false;
	private AlertDialog mSNSMessageDialog;
	private boolean mIsFacebookPostAllowed = false;
	private boolean mIsTwitterPostAllowed = false;
	private boolean mIsLvbSnsFacebookSwitchChangeCalled;
	private boolean mIsLvbSnsTwitterSwitchChangeCalled;

	private String mLiveSharingURLFLV;
	private String mVideoDurationStr;

	private int mLiveServiceType;

	private ProgressDialog checkInternetProgress;

	private LVBGLSurfaceView mLvbSurface;

	private ImageView lvb_broadcast_button;
	private Switch lvb_sns_settings_facebook_switch;
	private RelativeLayout lvb_sns_settings_facebook_layout;
	private Switch lvb_sns_settings_twitter_switch;
	private RelativeLayout lvb_sns_settings_twitter_layout;
	private EditText mCustomSNSEditText;

	private View.OnClickListener mSNSButtonClickListener;

	/**
	 * Takes the share thumbnail for the last recording. It tries FULL_SCREEN_KIND, then MINI_KIND,
	 * then one full retry, and finally decodes the file written by the surface's thumbnail thread.
	 */
	private void setLastRecordingDataBitmap(String url) {
		Trace.d(TAG, "==> A : Bitmap is saving : file URL : " + url);

		if (url != null && !url.isEmpty()) {
			mLiveSharingBitmap = ThumbnailUtils.createVideoThumbnail(url, Images.Thumbnails.FULL_SCREEN_KIND);
			if (mLiveSharingBitmap == null) {
				Trace.d(TAG, "==> B : Bitmap is null from FULL_SCREEN_KIND : Trying with MINI_KIND");
				mLiveSharingBitmap = ThumbnailUtils.createVideoThumbnail(url, Images.Thumbnails.MINI_KIND);
				if (mLiveSharingBitmap == null) {
					// The retry flag is set before recursing, so each call makes at most one
					// retry. The flag is cleared only when FULL_SCREEN_KIND succeeds, so after a
					// MINI_KIND success or the file fallback, a later failure skips straight to
					// the thumbnail file.
					if (!lastRecordingDataBitmapRetried) {
						Trace.d(TAG, "==> B : Bitmap is null from MINI_KIND : Trying again ");
						lastRecordingDataBitmapRetried = true;
						setLastRecordingDataBitmap(url);
					} else {
						if (mLvbSurface.mSaveThumbnailThread != null) {
							Trace.d(TAG,
									"==> A : Bitmap is saving: thread name = "
											+ mLvbSurface.mSaveThumbnailThread.getName());
							if (mLvbSurface.mSaveThumbnailThread.getName() != null) {
								// The surface's file is used only if its save thread is named
								// after the thumbnail path. Otherwise the bitmap stays null.
								if (mLvbSurface.mSaveThumbnailThread.getName().equals(
										mLvbSurface.getThumbnailPath())) {
									// Wait for the thumbnail thread to finish, then decode its file
									while (true) {
										// This spins without sleeping, so the caller is held until
										// the save thread ends. The file is decoded and deleted
										// only after that.
										if (mLvbSurface.mSaveThumbnailThread.isAlive()) {
											Trace.d(TAG,
													"==> A : Bitmap is saving: wait saveThumbnailThread finish");
										} else {
											Trace.d(TAG,
													"==> A : Bitmap is saving: thumbnail path = "
															+ mLvbSurface.getThumbnailPath());
											mLiveSharingBitmap = ImageUtils
													.decodeBitmapFile(mLvbSurface.getThumbnailPath());
											Trace.d(TAG,
													"==> A : Bitmap is saving: "
															+ (mLiveSharingBitmap == null ? "fail" : "success"));
											Util.deleteFileOrDirectory(mLvbSurface.getThumbnailPath());
											break;
										}
									}
								}
							}
						}
					}
				}
			} else {
				lastRecordingDataBitmapRetried = false;
				// The surface thumbnail file is deleted even when the video thumbnail worked, so
				// it never outlives this call.
				Util.deleteFileOrDirectory(mLvbSurface.getThumbnailPath());
			}
		} else {
			Trace.d(TAG, "==> A : URL is Empty. No thumbnail found ...");
			mLiveSharingBitmap = null;
		}
	}

	public String getLiveSharingURLFLV() {
		return mLiveSharingURLFLV;
	}

	public String getLastRecordingVideoDurationFormated() {
		return mVideoDurationStr;
	}

	public void onShareMenuSelect(String videoUrl, boolean isLiveBroadcast) {
		mIsSharingUrl = true;
		Trace.v(TAG, "ShareMenuSelected Url => " + videoUrl);

		mShareURL = videoUrl;

		// The shared text is "[header]\n" plus the invitation, then " -\n" and the URL.
		// isLiveBroadcast only changes the header.
		String subject = "[" + getString(R.string.MSS_NEW_BROADCAST) + "]\n";
		if (isLiveBroadcast) {
			subject = "[" + getString(R.string.DREAM_LIVE_BROADCAST_HEADER) + "]\n";
		}
		String msg = getString(R.string.MSS_YOU_ARE_INVITED_TO_MY_BROADCAST_ABB);

		String text = subject + msg;
		text = text + " -\n" + mShareURL;

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.putExtra("exit_on_sent", true);

		try {
			PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
					"sample_receive_action"), 0);

			Intent intent = Util.generateCustomChooserIntent(getApplicationContext(), sendIntent, pi,
					Util.createFilteredStringList());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);

		} catch (ActivityNotFoundException e) {
			Trace.e(TAG, "Error : " + e.getMessage());
			Trace.e(e);
		}
	}

	public void setPostSNSDialogAlreadyShownOnce(boolean value) {
		this.mIsPostSNSDialogAlreadyShownOnce = value;
	}

	private boolean isSnsFacebookActive() {
		// For service type 3, Facebook is reported inactive whatever the stored preference says.
		if (this.mLiveServiceType != 3) {
			return mConfigurationManager.getBoolean("pref_lvb_sns_service_facebook", false);
		} else {
			return false;
		}
	}

	private void setSnsFacebookActive(boolean value) {
		Trace.d(TAG, "==> A : LVB : setSnsFacebookActive : " + value);

		// The preference is written only when the value changes, so repeated calls do not queue
		// redundant apply() writes.
		if (mConfigurationManager.getBoolean("pref_lvb_sns_service_facebook", false) != value) {
			mConfigurationManager.edit().putBoolean("pref_lvb_sns_service_facebook", value)
					.apply();
		}
	}

	private boolean isSNSTwitterActive() {
		return mConfigurationManager.getBoolean("pref_lvb_sns_service_twitter", false);
	}

	private void setSNSTwitterActive(boolean value) {
		Trace.d(TAG, "==> A : LVB : setSNSTwitterActive : " + value);
		if (mConfigurationManager.getBoolean("pref_lvb_sns_service_twitter", false) != value) {
			mConfigurationManager.edit().putBoolean("pref_lvb_sns_service_twitter", value)
					.apply();
		}
	}

	private void setSNSFacebookAccount() {
		Trace.d(TAG, "==> A : LVB : setSNSFacebookAccount");

		if (getLVBManager() != null) {
			String fbAccountName = getLVBManager().getFacebookSNSAccountName();

			if (fbAccountName != null) {
				Trace.d(TAG, "==> A : LVB : Current Facebook SNS Account : " + fbAccountName);
				getLVBManager().initializeFacebook(fbAccountName, this);
				setSnsFacebookActive(true);

			} else {// There is no login account available in Facebook Service
				Trace.d(TAG, "==> A : LVB : Currently no Facebook account is logged in. Start Logging initialization");

				if (isInternetConnected(getApplicationContext())) {

					Trace.d(TAG, "Network connection is connected. Check network connection available.");
					new doInitFacebookTask().execute();

				} else {
					Trace.d(TAG, "Network connection is not connected.");
					doProcessNetworkState(6);

					// reset the facebook settings
					lvb_sns_settings_facebook_switch.setChecked(false);
					mIsLvbSnsFacebookSwitchChangeCalled = false;
					lvb_sns_settings_facebook_layout.setEnabled(true);
					lvb_sns_settings_facebook_switch.setEnabled(true);
				}
			}
		}
	}

	private String getSNSFacebookAccountName() {
		if (getLVBManager() != null) {
			return getLVBManager().getFacebookSNSAccountName();
		}
		return null;
	}

	private void setSNSTwitterAccount() {
		Trace.d(TAG, "==> A : LVB : setSNSTwitterAccount");

		if (getLVBManager() != null) {

			// Both controls are disabled before the account lookup. On this path they are
			// re-enabled only when the device is offline.
			lvb_sns_settings_twitter_layout.setEnabled(false);
			lvb_sns_settings_twitter_switch.setEnabled(false);

			String twAccountName = getLVBManager().getTwitterSNSAccountName();
			if (twAccountName != null) {
				Trace.d(TAG, "==> A : LVB : Current Twitter SNS Account : " + twAccountName);
				getLVBManager()
						.initializeTwitter(twAccountName, "TWITTER_CONSUMER_KEY_PLACEHOLDER",
								"TWITTER_CONSUMER_SECRET_PLACEHOLDER", this);
				setSNSTwitterActive(true);

			} else {// There is no login account available in Twitter Service
				Trace.d(TAG, "==> A : LVB : Currently no Twitter account is logged in. Start Logging initialization");
				if (isInternetConnected(getApplicationContext())) {

					Trace.d(TAG, "Network connection is connected. Check network connection available.");
					new doInitTwitterTask().execute();
				} else {
					Trace.d(TAG, "Network connection is not connected.");
					doProcessNetworkState(6);

					lvb_sns_settings_twitter_switch.setChecked(false);
					mIsLvbSnsTwitterSwitchChangeCalled = false;
					lvb_sns_settings_twitter_layout.setEnabled(true);
					lvb_sns_settings_twitter_switch.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Shows progress on the UI thread and probes facebook.com in the background. It then hides the
	 * progress and continues with getFacebookAcount using the result.
	 */
	private class doInitFacebookTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showCheckInternetProgress();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			return isInternetAvailable("facebook.com");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideCheckInternetProgress();
			getFacebookAcount(result);
		}
	}

	/**
	 * Same flow as doInitFacebookTask, but probes twitter.com and continues with getTwitterAcount.
	 */
	private class doInitTwitterTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showCheckInternetProgress();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			return isInternetAvailable("twitter.com");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideCheckInternetProgress();
			getTwitterAcount(result);
		}
	}

	private void showCheckInternetProgress() {
		// No dialog is shown for a finishing or destroyed activity, because showing one on a dead
		// window throws. A dialog that is already showing is reused, so repeated checks never
		// stack.
		if (!(isFinishing() || isDestroyed())) {
			if (checkInternetProgress != null && checkInternetProgress.isShowing()) {
				Trace.d(TAG, "checkInternetProgress Dialog is showing already ...");
			} else {
				Trace.d(TAG, "checkInternetProgress Dialog Creating and Showing ...");
				checkInternetProgress = ProgressDialog.show(this, null, null);
				checkInternetProgress.setContentView(R.layout.rvf_custom_progressbar);
				checkInternetProgress.getWindow().setGravity(Gravity.CENTER);
			}

		} else {
			Trace.d(TAG, "Activity is destroying");
		}
	}

	private void hideCheckInternetProgress() {
		// dismiss() can throw once the window is detached. Any error is only logged, so the
		// network result is still processed.
		try {
			if (checkInternetProgress != null && checkInternetProgress.isShowing()) {
				Trace.d(TAG, "checkInternetProgress Dialog Dismissed ...");
				checkInternetProgress.dismiss();
			}
		} catch (Exception e) {
			Trace.d(TAG, "checkInternetProgress Dialog Cause Error : " + e.getMessage());
		}
	}

	private void getTwitterAcount(boolean isNetworkAvailable) {
		if (isNetworkAvailable) {
			Trace.d(TAG, "Network connection is available.");
			getLVBManager()
					.initializeTwitter(null, "TWITTER_CONSUMER_KEY_PLACEHOLDER",
							"TWITTER_CONSUMER_SECRET_PLACEHOLDER", LiveBroadcast.this);
		} else {
			Trace.d(TAG, "Network connection is not available.");
			doProcessNetworkState(6);

			lvb_sns_settings_twitter_switch.setChecked(false);
			mIsLvbSnsTwitterSwitchChangeCalled = false;
			lvb_sns_settings_twitter_layout.setEnabled(true);
			lvb_sns_settings_twitter_switch.setEnabled(true);
		}
	}

	private void getFacebookAcount(boolean isNetworkAvailable) {
		if (isNetworkAvailable) {
			Trace.d(TAG, "Network connection is available.");
			// A null account name is passed here, unlike the logged-in path, which passes the
			// current account.
			getLVBManager().initializeFacebook(null, this);
		} else {
			Trace.d(TAG, "Network connection is not available.");
			doProcessNetworkState(6);

			lvb_sns_settings_facebook_switch.setChecked(false);
			mIsLvbSnsFacebookSwitchChangeCalled = false;
			lvb_sns_settings_facebook_layout.setEnabled(true);
			lvb_sns_settings_facebook_switch.setEnabled(true);
		}
	}

	private String getSNSTwitterAccountName() {
		if (getLVBManager() != null) {
			return getLVBManager().getTwitterSNSAccountName();
		}
		return null;
	}

	private void postUrlOnTwitter() {
		if (mIsTwitterPostAllowed) {
			Trace.v(TAG, "==> A : LVB : postUrlOnTwitter : " + mSNSMessage);

			if (getLVBManager() != null) {
				// Both posts build the same two-entry map of message and watch URL.
				Map<Integer, String> properties = new HashMap<Integer, String>();
				properties.put(60010, mSNSMessage);
				properties.put(60011, getLiveWatchURL());

				getLVBManager().postSNSMessageToTwitter(properties);
			}
		}
	}

	private void postUrlOnFacebook() {
		if (mIsFacebookPostAllowed) {
			Trace.d(TAG, "==> A : LVB : postUrlOnFacebook : " + mSNSMessage);

			if (getLVBManager() != null) {
				Map<Integer, String> properties = new HashMap<Integer, String>();
				properties.put(60010, mSNSMessage);
				properties.put(60011, getLiveWatchURL());
				getLVBManager().postSNSMessageToFacebook(properties);
			}
		}
	}

	private void showPostSNSMessageDialog() {

		// If the dialog is already up, only mIsLVBCallFromUser is set and no second dialog is
		// built.
		if (mSNSMessageDialog != null && mSNSMessageDialog.isShowing()) {
			Trace.d(TAG, "==> A : LVB : SNS visible.. return");
			mIsLVBCallFromUser = true;
			return;
		}
		mSNSMessageDialog = null;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_Default_LVBAlertDialog);

		LayoutInflater inflater = getLayoutInflater();
		View customView = inflater.inflate(R.layout.post_sns_message_dialog, null);

		mCustomSNSEditText = (EditText) customView.findViewById(R.id.customMsg);
		ImageView facebookImage = (ImageView) customView.findViewById(R.id.imgBtnFacebook);
		ImageView twitterImage = (ImageView) customView.findViewById(R.id.imgBtnTwitter);
		// The post flags are taken from the stored preferences each time the dialog is built.
		// postUrlOnFacebook and postUrlOnTwitter do nothing unless these flags are set.
		if (isSnsFacebookActive()) {
			mIsFacebookPostAllowed = true;
			facebookImage.setOnClickListener(mSNSButtonClickListener);
		} else {
			mIsFacebookPostAllowed = false;
			facebookImage.setVisibility(View.GONE);
		}

		if (isSNSTwitterActive()) {
			mIsTwitterPostAllowed = true;
			twitterImage.setOnClickListener(mSNSButtonClickListener);
		} else {
			mIsTwitterPostAllowed = false;
			twitterImage.setVisibility(View.GONE);
		}

		// img : false= non highlight, true = highlight
		toggleImage(facebookImage, mIsFacebookPostAllowed);
		toggleImage(twitterImage, mIsTwitterPostAllowed);

		alertDialogBuilder.setView(customView);
		alertDialogBuilder.setTitle(getString(R.string.DREAM_BROADCAST_ON_SOCIAL_NETWORKS_PHEADER));
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setPositiveButton(R.string.SS_DONE, null);
		mSNSMessageDialog = alertDialogBuilder.create();

		mSNSMessageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The positive button was given a null listener, and its click handling is
				// replaced here after show. Because of that, a tap with an empty message does not
				// dismiss the dialog.
				Button b = mSNSMessageDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setTextColor(getResources().getColor(R.color.primary));
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						mSNSMessage = mCustomSNSEditText.getText().toString();

						if ((mIsTwitterPostAllowed || mIsFacebookPostAllowed)) {
							// A message is required only when at least one platform is selected.
							// With none selected, an empty message still starts the broadcast.
							if (TextUtils.isEmpty(mSNSMessage)) {
								Toast toast = makeToast(getString(R.string.DREAM_ENTER_MESSAGE_NPBODY),
										Toast.LENGTH_LONG);
								toast.show();
								return;
							}
						}

						mSNSMessageDialog.dismiss();
						// The flag is true only while checkAndStartLive runs, then it is reset.
						mIsPostSNSDialogAlreadyShownOnce = true;
						checkAndStartLive();
						mIsPostSNSDialogAlreadyShownOnce = false;

						// Label sent with the SNS-post logging event: "Facebook+Twitter", "Twitter
						// Only", "Facebook Only" or "None".
						String platform = "";
						if (mIsTwitterPostAllowed && mIsFacebookPostAllowed) {
							platform = "Facebook+Twitter";
						} else if (mIsTwitterPostAllowed && !mIsFacebookPostAllowed) {
							platform = "Twitter Only";
						} else if (!mIsTwitterPostAllowed && mIsFacebookPostAllowed) {
							platform = "Facebook Only";
						} else {
							platform = "None";
						}

						// GSIM LOGGING START
						GsimManager.getInst().process(GsimFeatureId.Feature_Post_On_SNS, platform,
								getApplicationContext());
						// GSIM LOGGING END

					}
				});
			}
		});

		mSNSMessageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event == null) {
					return false;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					return false;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// The dialog is not cancelable, so back is handled here on key up. It
					// re-enables the broadcast button before dismissing, and it always returns
					// false.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mIsPostSNSDialogAlreadyShownOnce = false;
						lvb_broadcast_button.setEnabled(true);
						dialog.dismiss();
					}
				}
				return false;
			}
		});
		mSNSMessageDialog.show();
	}

	private void toggleImage(View v, boolean isSelected) {

		ImageView snsView = (ImageView) v;
		// Only the Facebook and Twitter button ids change the image. Any other view is ignored,
		// but it must still be an ImageView for the cast.
		switch (v.getId()) {
		case R.id.imgBtnFacebook:
			if (isSelected) {
				snsView.setImageResource(R.drawable.facebook_ic);
				Trace.v(TAG, "==> A : LVB : Facebook is ON");
			} else {
				snsView.setImageResource(R.drawable.facebook_ic_dim);
				Trace.v(TAG, "==> A : LVB : Facebook is OFF");
			}
			break;

		case R.id.imgBtnTwitter:
			if (isSelected) {
				snsView.setImageResource(R.drawable.twitter_ic);
				Trace.v(TAG, "==> A : LVB : Twitter is ON");
			} else {
				snsView.setImageResource(R.drawable.twitter_ic_dim);
				Trace.v(TAG, "==> A : LVB : Twitter is OFF");
			}
			break;

		default:
			break;
		}
	}

}
