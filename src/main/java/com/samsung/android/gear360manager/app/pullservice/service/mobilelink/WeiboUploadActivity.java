/*
 * Lets the user post one or more image files, given in the intent, to Weibo with a status text.
 * onCreate checks the stored access token and starts SSO authorization when it has expired,
 * decodes thumbnails on a background thread, and hides the send button when the first file is over
 * 10 MB. A send click shows a progress dialog, runs a timed fake progress, and starts one thread
 * per file that calls AccessRemote.panoramaOpenInit. Background threads report back through
 * messages to MyUploadHandler, which updates the dialog and the thumbnail, shows toasts and
 * finishes the activity. Cancel and onStop both set the AccessRemote stop flag.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.DailogBackPressCallback;
import com.samsung.android.gear360manager.util.Trace;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeiboUploadActivity extends Activity{
	public static final String WEIBO_CURRENT_ACCOUNT_KEY = "WEIBO_CURRENT_ACCOUNT";
	public EditText text_info;

	private ImageView imgThumbnail;
	/**
	 * Set on each send click from the trimmed text box, or a default header string when that is
	 * empty, and read by every upload thread.
	 */
	private String statusText = "";

	private String mediaPath = null;

	/**
	 * Access token string passed to each upload. It is filled in onCreate when no auth is needed,
	 * or on a send click from mAccessToken after SSO succeeded; while it is null no upload thread
	 * starts.
	 */
	private String token = null;

	/**
	 * Runs the uploads. Its stop flag is set by onStop and by the cancel message, and is read on
	 * success to decide whether to show the toast.
	 */
	private AccessRemote mAccessRemote = null;

	Activity context;

	/**
	 * May be null when the intent lacks the extra; then no thumbnail, size check or upload
	 * happens.
	 */
	private ArrayList<String> filePathList;

	private TextView btn_send, btn_cancel;

	/**
	 * Created anew by prepareUpload on each send click. The handler's progress, failure, success
	 * and cancel cases use it.
	 */
	private CustomProgressDialog progressDialog;

	private static final int MSG_PROGRESS_UPDATE = 0x110;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration paired with regOnDestroyState in onDestroy.
		ActivityStack.getInstance().regOnCreateState(this);

		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mAccessRemote = new AccessRemote();

		Intent intent = getIntent();
		filePathList = intent.getStringArrayListExtra("file_path_list");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.create_user_dialog);

		text_info = (EditText) findViewById(R.id.text_info);
		imgThumbnail = (ImageView) findViewById(R.id.img_thumbnail);

		Window window = this.getWindow();
		getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);

		btn_send = (TextView) findViewById(R.id.btn_send);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_send.setOnClickListener(mClickListener);
		btn_cancel.setOnClickListener(mClickListener);

		// Default send-enabled state, which the size check below may override.
		btn_send.setVisibility(View.VISIBLE);
		text_info.setEnabled(true);

		// Must be set before handleAuth, which installs the SDK with it and casts it to Activity
		// for SsoHandler.
		this.mContext = this;
		// Auth starts here when the stored token has expired; with none stored, the SDK reads an
		// empty token whose expiry time is 0, so auth starts too.
		if(isNeedAuth()){
			handleAuth();
		}else {
			// When auth starts instead, token stays null here and is taken from mAccessToken on
			// the first send click.
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
			Trace.d(TAG, "handleAuth   ----" + (accessToken != null));
			if (accessToken != null) {
				token = accessToken.getToken();
			}
		}

		getThumbnails(filePathList);

		if (filePathList != null) {
			Trace.d(TAG, "filePathList size=" + filePathList.size());

			try {
				// Only the first file is measured. For example, a 12 MB file is 12582912 bytes,
				// which exceeds 10485760, so sending is hidden and the text box shows the limit
				// message filled with "10" and "M".
				getFilesize(filePathList.get(0));
			} catch (IOException e) {
				Trace.e("onCreate getFileSize exception", e);
			}
			if (filesize > maxFileSize) {
				btn_send.setVisibility(View.GONE);
				text_info.setEnabled(false);
				text_info.setText(String.format(getResources().getString(R.string.DREAM_CANT_UPLOAD_MORE_THAN_P1SS_P2SS_OF_IMAGES_TPOP_CHN), "10", "M"));
			}
		} else {
			Trace.d(TAG, "filePathList == null");
		}
	}

	/**
	 * Written only by getFilesize. It is 0 for a missing file or a caught exception, so such files
	 * pass the size check.
	 */
	private long filesize = 0;
	/**
	 * Takes the size from available() on a freshly opened stream. An IOException from close is the
	 * only error passed to the caller.
	 */
	private void getFilesize(String filePath) throws IOException {
		FileInputStream fis= null;
		try {
			File f= new File(filePath);
			if (f.exists()) {
				fis = new FileInputStream(f);
				filesize = fis.available();
			} else {
				filesize = 0;
			}
		} catch (Exception e) {
			filesize = 0;
			Trace.e("getFileSize exception", e);
		}finally {
			if (fis != null)
				fis.close();
		}
	}

	/**
	 * One thread decodes every path in order and posts one thumbnail message per file. Each lands
	 * on the same ImageView, so the last one shown is the last file's.
	 */
	private void getThumbnails(final ArrayList<String> filePathList) {
		Runnable upload = new Runnable() {
			public void run() {
				if (filePathList != null) {
					for (String filePath : filePathList) {
						Bitmap bm = getImageThumbnail(filePath, 600, 600);
						Message m = new Message();
						m.what = UPLOAD_FILE_THUMBNAIL;
						m.obj = bm;
						mUploadHandler.sendMessage(m);
					}
				}
			}
		};
		new Thread(upload).start();
	}

	/**
	 * Two-pass decode. Bounds first, then a sample size equal to the smaller of the two ratios.
	 * For example, 4000x3000 against 600x600 gives 6 and 5, so 5 is used, which the decoder rounds
	 * down to a power of two (4). ThumbnailUtils then scales and crops to 600x600 and recycles the
	 * intermediate bitmap.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(imagePath, options);
		// Calculate inSampleSize
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// An image smaller than the target gives a ratio of 0, so it is decoded at full size.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		Bitmap imageBitmap = null;
		imageBitmap = BitmapFactory.decodeFile(imagePath, options);

		bitmap = ThumbnailUtils.extractThumbnail(imageBitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * True only when an active network exists and reports connected; isAvailable is only logged.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		boolean isNetworkAvailable = false;
		if (networkInfo != null) {
			Trace.d(TAG, "Network con=" + networkInfo.isConnected() + ", Network av=" + networkInfo.isAvailable());
			isNetworkAvailable = (networkInfo != null && networkInfo.isConnected());
			return isNetworkAvailable;
		} else {
			Trace.d(TAG, "Network con is null!");
			return isNetworkAvailable;
		}
	}

	/**
	 * Created during field initialization, so it binds to the looper of the thread building the
	 * activity, and handleMessage runs there.
	 */
	private Handler mUploadHandler = new MyUploadHandler(this);

	/**
	 * Holds the activity weakly so that queued messages do not keep it reachable by themselves.
	 * Once it is cleared, the message is logged and dropped.
	 */
	private class MyUploadHandler extends Handler {
		private final WeakReference<WeiboUploadActivity> mWeiboUploadActivity;
		MyUploadHandler(WeiboUploadActivity activity) {
			mWeiboUploadActivity = new WeakReference<WeiboUploadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WeiboUploadActivity activity = mWeiboUploadActivity.get();

			if (activity != null) {
				switch (msg.what) {
					case UPLOAD_FILE_NAME:
						break;

					case UPLOAD_FILE_FAILED:
						activity.progressDialog.dismiss();
						Toast.makeText(activity, R.string.DREAM_SOMETHING_WENT_WRONG_WITH_THE_UPLOAD_TRY_AGAIN_TPOP_CHN, Toast.LENGTH_SHORT).show();
						break;

					case UPLOAD_FILE_START:
						break;

					case UPLOAD_FILE_UPLOADING:
						// arg1 holds the percent posted by dummyChangeProgress: 0, 10, ..., 90.
						int uploadProgress = msg.arg1;
						activity.progressDialog.setProgress(uploadProgress);
						break;

					case UPLOAD_FILE_UPLOADING_ENDING:
						// The bar is set to full, but the dialog stays open until a success or
						// failure message dismisses it.
						activity.progressDialog.setProgress(100);
						activity.progressDialog.setTitle(R.string.DREAM_UPLOADING_ING_CHN);
						Trace.d(TAG, "UPLOAD_FILE_UPLOADING_ENDING....");
						break;

					case UPLOAD_FILE_SUCC:
						activity.progressDialog.dismiss();
						// A stop flag set by cancel or onStop suppresses the success toast; the
						// activity finishes either way.
						if (!mAccessRemote.isStop()) {
							Toast.makeText(activity, R.string.DREAM_NEW_WEIBO_UPLOADED_TPOP_CHN, Toast.LENGTH_SHORT).show();
						}
						activity.finish();
						break;

					case UPLOAD_FILE_CANCEL:
						// The stop flag is set before the dialog closes, and the one-second sleep
						// runs on the handler's thread before finishing.
						activity.mAccessRemote.setStop(true);
						activity.progressDialog.dismiss();
						SystemClock.sleep(1000);
						activity.finish();
						break;

					case UPLOAD_FILE_THUMBNAIL:
						Bitmap bitmap1= (Bitmap) msg.obj;
						activity.imgThumbnail.setImageBitmap(bitmap1);
						break;

					default:
						break;
				}
			} else {
				Trace.d("mWeiboUpload is null");
			}
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_send:
				if (!isNetworkAvailable()) {
					Toast.makeText(WeiboUploadActivity.this, R.string.DREAM_CHECK_YOUR_NETWORK_CONNECTION_AND_TRY_AGAIN, Toast.LENGTH_SHORT).show();
					return;
				}

				statusText = text_info.getText().toString().trim();
				if (statusText.isEmpty()) {
					statusText = getResources().getString(R.string.DREAM_NEW_WEIBO_HEADER_CHN);
				}

				// If authorization has not succeeded, both tokens are null: the dialog still
				// appears, but no upload thread starts.
				if (token == null && mAccessToken != null){
					token = mAccessToken.getToken();
				}

				// The dialog is shown before any upload thread starts.
				prepareUpload();

				Trace.d(TAG, "accessJson: token=" + (token != null));
				if (token != null && filePathList != null) {
					for (final String filePath : filePathList) {
						Trace.d(TAG, "filePath:" + filePath);
						// For a path without "/", lastIndexOf gives -1, so the whole path is used
						// as the name.
						final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
						Runnable upload = new Runnable() {
							public void run() {
								// Each file gets its own concurrent thread, all sharing token,
								// statusText and the handler. A false return posts
								// UPLOAD_FILE_FAILED, which dismisses the dialog and shows the
								// retry toast.
								if (!mAccessRemote.panoramaOpenInit(token, fileName, filePath, statusText, mUploadHandler)) {
									Trace.e(TAG, "upload error");
									Message m = new Message();
									m.what = UPLOAD_FILE_FAILED;
									mUploadHandler.sendMessage(m);
								}
							}
						};
						new Thread(upload).start();
					}
				}

				break;
			case R.id.btn_cancel:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both the back-press callback and the cancel listener route to uploadCancel, so either one
	 * ends in the handler's cancel case.
	 */
	private void prepareUpload() {
		DailogBackPressCallback listener = new DailogBackPressCallback() {
			public void callback(Boolean mode) {
				Trace.d(TAG, "Cancel2...");
				uploadCancel();
			}
		};

		progressDialog = new CustomProgressDialog(this, listener);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.DREAM_UPLOADING_ING_CHN);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				Trace.d(TAG,"Uploading cancel...");
				uploadCancel();
			}
		});
		progressDialog.show();
		dummyChangeProgress();
	}

	/**
	 * Timed progress not tied to transferred bytes: ten steps of 10% each, 800 ms apart (about 8
	 * s). The loop exits with i equal to 100, which sends the ending message.
	 */
	private void dummyChangeProgress() {
		Runnable runnable = new Runnable() {
			public void run() {
				Message m = new Message();
				int i;
				for(i=0;i<100;i=i+10)
				{
					progressDialog.setProgress(i);
					SystemClock.sleep(800);
					// A sent Message cannot be sent again, so each step takes a new one from the
					// pool.
					m = mUploadHandler.obtainMessage();
					m.what = UPLOAD_FILE_UPLOADING;
					m.arg1 = i;
					mUploadHandler.sendMessage(m);
				}
				if (i >= 100) {
					m = new Message();
					m.what = UPLOAD_FILE_UPLOADING_ENDING;
					mUploadHandler.sendMessage(m);
				}

			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Pressing OK finishes the activity.
	 */
	private void showNormalDialog(String title, String msg){
		final AlertDialog.Builder normalDialog =
			new AlertDialog.Builder(this);
		normalDialog.setTitle(title);
		normalDialog.setMessage(msg);
		normalDialog.setPositiveButton(" OK ",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
		});

		normalDialog.show();
	};

	@Override
	protected void onStop() {
		// Leaving the foreground sets the stop flag, which also suppresses the success toast.
		mAccessRemote.setStop(true);
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Trace.d(TAG, " onActivityResult " + requestCode + " " + resultCode);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;

	/**
	 * True when the token read back has expired, which includes the empty token the SDK reads when
	 * none was stored.
	 */
	public boolean isNeedAuth(){
		boolean bTokenExpired = false;

		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
		long current = System.currentTimeMillis();

		// Compares wall-clock milliseconds against the token's expiry time in milliseconds.
		if(accessToken != null && current > accessToken.getExpiresTime())
			bTokenExpired = true;

		return bTokenExpired;
	}

	/**
	 * Installs the SDK with the app key, redirect URL and scope, then starts authorization. The
	 * result comes back through onActivityResult and authorizeCallBack to the listener.
	 */
	public void handleAuth() {
		Trace.d(TAG, "handleAuth   ---  startAuth-");
		//Set up weibo auth info.
		WbSdk.install(mContext, new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE));
		mSsoHandler = new SsoHandler((Activity) mContext);
		Trace.d(TAG, "handleAuth   ---  authorizeWeb-");

		mSsoHandler.authorize(new SelfWbAuthListener());

	}

	public final static String APP_KEY = "YOUR_WEIBO_APP_KEY";

	public final static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/**
	 * Comma-separated list of permissions requested during authorization.
	 */
	public final static String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	private class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			WeiboUploadActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAccessToken = token;
					if (mAccessToken.isSessionValid()) {

						AccessTokenKeeper.writeAccessToken(WeiboUploadActivity.this, mAccessToken);
					}

				}
			});
		}
		@Override
		public void cancel() {
			finish();
		}
		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
		}
	}

	/**
	 * Scans every installed package for "com.sina.weibo", compared in lowercase.
	 */
	public boolean isWeiboInstalled(Context context) {
		PackageManager packageManager = context.getApplicationContext().getPackageManager();
		if (null == packageManager) {
			return false;
		}
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if ("com.sina.weibo".equals(info.packageName.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Posts the cancel message from a new thread; the handler processes it on its own looper
	 * thread.
	 */
	private void uploadCancel() {
		Runnable upload = new Runnable() {
			public void run() {
				Message m = new Message();
				m.what = UPLOAD_FILE_CANCEL;
				mUploadHandler.sendMessage(m);
			}
		};
		new Thread(upload).start();
	}

	public Context mContext;

	private static Trace.Tag TAG = Trace.Tag.ML;

	/**
	 * Handler message codes. UPLOAD_FILE_NAME and UPLOAD_FILE_START are accepted but do nothing.
	 */
	private static final int UPLOAD_FILE_NAME			= 0x1000;
	private static final int UPLOAD_FILE_START			= 0x1001;
	private static final int UPLOAD_FILE_UPLOADING		= 0x1002;
	private static final int UPLOAD_FILE_SUCC			= 0x1003;
	private static final int UPLOAD_FILE_FAILED			= 0x1004;

	private static final int UPLOAD_FILE_CANCEL			= 0x2002;
	private static final int UPLOAD_FILE_UPLOADING_ENDING= 0x2001;

	private static final int UPLOAD_FILE_THUMBNAIL		= 0x2000;

	/**
	 * 10 MiB, that is 10485760 bytes, compared against filesize in onCreate.
	 */
	private static final long maxFileSize = 10 * 1024 * 1024;

	@Override
	protected void onDestroy() {
		Trace.d();
		ActivityStack.getInstance().regOnDestroyState(this);
		super.onDestroy();
		// Stops the Bluetooth service after the activity's own teardown.
		Util.stopBTService();
	}
}
