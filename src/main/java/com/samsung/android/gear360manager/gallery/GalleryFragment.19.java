package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import com.arcsoft.fisheye.panorama.engine.ConverterNoStitch;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.sdk.sgi.vi.SGView;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.commons.io.FilenameUtils;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener,
SelectionModeListener, SelectionChangeListener {

	/**
	 * Shared by all fragment instances. volatile makes a reassignment visible across threads.
	 */
	private static volatile ImageLoader mImageLoaderThumbnail;
	public SGView mSGView;
	private QueryHandler mAsyncQueryHandler;
	private Trace.Tag TAG = Trace.Tag.COMMON;
	private InternalContentObserver mContentObserver;
	private GalleryAdapter mAdapter;
	private Cursor mGroupCursor;
	public boolean isVDISProcessing = false;
	public ListViewControl mListViewDecor;
	private boolean mIsQuerying;

	public enum State {
		NORMAL,
		MULTI_SELECT,
		IMAGE_VIEWER,
		IMAGE_VIEWER_SELECT
	}

	public static int flag;

	private Cursor mCursor = null;

	private State mState;

	private boolean mIsGearTab;

	private GalleryPager mGalleryPager;

	private DoVDISAsyncTask mVDISAsyncTask;
	private CustomSaveProgressDialog mProgressDialog;
	public String mStabiliseFilePath;
	private MyProgressHandler mProgressHandler;

	private DBQueryAsyncTask mDBQueryAsyncTask;

	private OnQueryCompletedListener onQueryCompletedListener;

	/**
	 * Holds the fragment weakly so a pending query does not keep it alive. A cleared reference
	 * just logs and drops the result.
	 */
	private static class QueryHandler extends AsyncQueryHandler {
		private final WeakReference<GalleryFragment> myGalleryFragmentWeakReference;

		public QueryHandler(GalleryFragment reference, ContentResolver cr) {
			super(cr);
			myGalleryFragmentWeakReference = new WeakReference<>(reference);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			GalleryFragment reference = myGalleryFragmentWeakReference.get();
			if (reference != null) {
				Trace.d(reference.TAG, "onQueryComplete() - " + token);
				// mIsQuerying is cleared on every early return so the flag does not stay set after
				// a failed query.
				if (reference.mAsyncQueryHandler == null) {
					reference.mIsQuerying = false;
					Trace.e("Error. mAsyncQueryHandler is null. ");
					return;
				}
				if (cursor == null) {
					reference.mIsQuerying = false;
					Trace.e("Error. cursor is null. ");
					return;
				}
				Trace.d(reference.TAG, "===>>mgk Cursor count: " + cursor.getCount());
				// Only token 0 is handled. Results for any other token are ignored.
				if (token == 0) {
					if (reference.mSGView != null) {
						reference.mCursor = cursor;
						// The first result builds the adapter, and later results only swap its
						// cursor. Checkable mode is applied only at creation, when the state is
						// MULTI_SELECT.
						if (reference.mAdapter == null) {
							reference.mAdapter = new GalleryAdapter(reference, cursor,
									mImageLoaderThumbnail, reference.getActivity().getActionBar());
							reference.mAdapter.setTAG(reference.TAG);
							if (reference.mState == State.MULTI_SELECT) {
								reference.mAdapter.setCheckable(true);
							}
						}
						else {
							reference.mAdapter.changeCursor(cursor);
							Trace.d(reference.TAG, "Refresh Gallery");
							reference.mAdapter.notifyDataSetChanged(true);
						}
						if (reference.mIsGearTab) {
							reference.setListViewContent(cursor);
						}
						else {
							// If a DB query task is still running, the method returns here. The
							// observer registration, margin change, menu refresh and completion
							// callback below are skipped for this result.
							if (reference.mDBQueryAsyncTask != null
								&& reference.mDBQueryAsyncTask.getStatus() == AsyncTask.Status.RUNNING
								&& !reference.mDBQueryAsyncTask.isCancelled()) {
								return;
							}
							reference.mDBQueryAsyncTask = new DBQueryAsyncTask(cursor, reference);
							reference.mDBQueryAsyncTask.execute();
						}
						// queryAfter Save
						if (AppGalleryActivity.getInstance() != null
								&& AppGalleryActivity.getInstance().msetQueryAfterSave) {
							AppGalleryActivity.getInstance().msetQueryAfterSave = false;
							reference.refreshImageViewer();
						}
					}
					else {
						Trace.d(reference.TAG, "SGView is null");
					}

					if (reference.mAdapter != null) {
						Trace.d(reference.TAG, "Refresh Gallery");
						reference.mAdapter.notifyDataSetChanged();
					}
					reference.mGroupCursor = cursor;
					reference.mGroupCursor.registerContentObserver(reference.mContentObserver);

					// Reads at the cursor's current position. Any failure here is only logged and
					// does not stop the update.
					try {
						String date = cursor.getString(cursor.getColumnIndex("datetaken_string"));
						Trace.d(reference.TAG, "Date: " + date);
					}
					catch (Exception e) {
						Trace.e(e);
					}

					// Filter value 1, also the default when unset, keeps the SGView flush. Any
					// other value pulls it up by the group item height through a negative top
					// margin.
					if (CMSharedPreferenceUtil.getInteger(reference.getActivity(),
							"GalleryFilterAs", 1) == 1) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reference.mSGView
								.getLayoutParams();
						params.setMargins(0, 0, 0, 0);
					}
					else {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reference.mSGView
								.getLayoutParams();
						params.setMargins(
								0,
								-(int) reference.getResources().getDimension(
										R.dimen.gallery_group_list_item_gallery_group_list_item_layout),
								0, 0);
					}
					reference.getActivity().invalidateOptionsMenu();
					if (reference.onQueryCompletedListener != null) {
						reference.onQueryCompletedListener
								.onQueryCompleted((reference.TAG == Trace.Tag.COMMON_GEAR) ? true : false);
					}
				}
			}
			else {
				Trace.d("mGallery is null");
			}
		}
	}

	private class DoVDISAsyncTask extends AsyncTask<String, Integer, Void> {

		private static final int PUBLISH_VDIS_START = 0;
		private static final int PUBLISH_VDIS_END = 1;
		private static final int PUBLISH_VDIS_UPDATE = 2;

		private boolean mIsConvertExit = false;

		private static final int VDIS_NO_ERROR = 0;
		private static final int VDIS_FILE_ERROR = 1;
		private static final int VDIS_FILE_TOO_SHORT = 2;
		int mErrorCode = VDIS_NO_ERROR;

		String mFilePath;
		String mResultFilePath;

		private ConverterNoStitch mConverterNoStitch;

		public DoVDISAsyncTask(String saveFilePath, String resultFilePath) {
			mConverterNoStitch = new ConverterNoStitch();
			Trace.d(TAG, "init data for VDIS");
			mFilePath = saveFilePath;
			mResultFilePath = resultFilePath;
		}

		@Override
		protected void onPreExecute() {
			Trace.d(TAG, "DoVDISAsyncTask:: onPreExecute()");
			// Without an activity instance no dialog is created. finish() tolerates the null
			// dialog.
			if (AppGalleryActivity.getInstance() == null) {
				return;
			}

			isVDISProcessing = true;
			mIsConvertExit = false;
			mProgressDialog = new CustomSaveProgressDialog(getActivity());

			mProgressDialog.setCURRENT_APP(1);
			mProgressDialog.setIcon(R.drawable.ml_tw_popup_title_info_icon);
			mProgressDialog.setTitle(R.string.DREAM_STABILIZING_VIDEO_ING);
			mProgressDialog.setPartialMax(1000);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setPositiveButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppGalleryActivity.getInstance().isCancelButtonPressed = true;
					if (mVDISAsyncTask != null && mVDISAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
						mProgressDialog.setTitle(R.string.SS_CANCELLING);
						mProgressDialog.makeStitchingPercentInvisible();
						mVDISAsyncTask.cancel(true);
					}
				}
			});

			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mVDISAsyncTask != null && mVDISAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
							mVDISAsyncTask.cancel(true);
							mProgressDialog.setTitle(R.string.SS_CANCELLING);
							mProgressDialog.makeStitchingPercentInvisible();
						}
					}
					// Returning false leaves the key event unconsumed after the cancel request.
					return false;
				}
			});

			mProgressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			Trace.d(TAG, "DoVDISAsyncTask:: doInBackground()");
			publishProgress(PUBLISH_VDIS_START);
			doVDISFile();
			publishProgress(PUBLISH_VDIS_END);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Trace.d(TAG, "DoVDISAsyncTask:: onPostExecute()");
			AppGalleryActivity activity = AppGalleryActivity.getInstance();
			// With no activity left, the task cancels itself and shows nothing.
			if (activity == null) {
				mVDISAsyncTask.cancel(true);
				return;
			}
			// Error results show a toast only while the fragment is visible, then dismiss the
			// dialog. They return before the viewer update and media scan.
			if (mErrorCode != VDIS_NO_ERROR) {
				if (mErrorCode == VDIS_FILE_ERROR) {
					if (isVisible()) {
						Toast.makeText(
								activity,
								R.string.DREAM_CANT_STABILIZE_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED,
								Toast.LENGTH_SHORT).show();
					}
					finish();
					return;
				}
				else if (mErrorCode == VDIS_FILE_TOO_SHORT) {
					if (isVisible()) {
						Toast.makeText(activity, R.string.DREAM_CANT_STABILIZE_VIDEO_VIDEO_IS_TOO_SHORT,
								Toast.LENGTH_SHORT).show();
					}
					finish();
					return;
				}
			}
			else {
				if (isVisible()) {
					Toast.makeText(activity,
							getString(R.string.DREAM_VIDEO_SAVED_IN_PS_TPOP, mResultFilePath),
							Toast.LENGTH_LONG).show();
				}
			}
			// video stays null unless the fragment is in IMAGE_VIEWER state with a current media
			// item. Only then is the address copied to the new file.
			DatabaseMedia video = null;
			if (mState == State.IMAGE_VIEWER) {

				video = mGalleryPager.getCurrentImageViewer().getMedia();
				Trace.d(TAG, " Image view mode save item : media :" + video);
				if (video != null) {
					int position = getMediaPosition(video);

					Trace.d(TAG, "position of details viewr mode items :" + position);
					updateItems(mListViewDecor.getSelectedItems(), false, false, true, position);

					// Show the navigation bar and hide the status bar
					if (AppGalleryActivity.getInstance() != null) {
						StatusBarUtil.showNavigationBar(AppGalleryActivity.getInstance()
								.getAppGalleryActivity());
						StatusBarUtil.hideStatusBar(AppGalleryActivity.getInstance()
								.getAppGalleryActivity());
					}
				}
			}

			mStabiliseFilePath = mResultFilePath;
			if (AppGalleryActivity.getInstance() != null) {
				TextView mStabilizeVideoTextView = (TextView) AppGalleryActivity.getInstance().findViewById(R.id.btn_details);
				if (mStabilizeVideoTextView.getVisibility() != View.VISIBLE)
					mStabilizeVideoTextView.setVisibility(View.VISIBLE);
			}

			// Without media or an address the gallery updates at once. Otherwise the update and
			// dialog dismissal wait for the scan callback.
			if (video == null) {
				AppGalleryActivity tempactivity = AppGalleryActivity.getInstance();
				if (tempactivity != null) {
					tempactivity.updateDataAfterVDIS();
				}
				finish();
			}
			else {
				final String address = video.getSymbolicAddress();
				if (address == null) {
					AppGalleryActivity tempactivity = AppGalleryActivity.getInstance();
					if (tempactivity != null) {
						tempactivity.updateDataAfterVDIS();
					}
					finish();
				}
				else {
					String mimeType = Utils.getMimeType(mResultFilePath);
					MediaScannerConnection.scanFile(
							getActivity(),
							new String[] { SDCardUtils.changePathFromMntToStorage(mResultFilePath) },
							new String[] { mimeType },
							new MediaScannerConnection.OnScanCompletedListener() {

								@Override
								public void onScanCompleted(String path, Uri uri) {
									// Copies the source item's addr value onto the newly scanned
									// entry before refreshing the gallery.
									ContentValues values = new ContentValues();
									values.put("addr", address);
									int num = getActivity().getContentResolver().update(uri, values,
											null, null);
									Trace.d(TAG, "Scan completed! Update address: " + num);
									AppGalleryActivity activity = AppGalleryActivity.getInstance();
									if (activity != null) {
										activity.updateDataAfterVDIS();
									}
									finish();
								}
							});
				}
			}

			super.onPostExecute(result);

			// Cleared as soon as the scan is started, not when it completes.
			isVDISProcessing = false;
		}

		@Override
		protected void onCancelled() {
			Trace.d(TAG, "DoVDISAsyncTask:: onCancelled()");
			if (AppGalleryActivity.getInstance() == null)
				return;

			// Setting mIsConvertExit makes the conversion loop break on its next pass.
			mIsConvertExit = true;
			isVDISProcessing = false;
			finish();
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Trace.d(TAG, "DoVDISAsyncTask:: onProgressUpdate()");

			if (AppGalleryActivity.getInstance() == null) {
				mVDISAsyncTask.cancel(true);
				return;
			}
			if (mProgressDialog != null) {
				// values[0] selects the phase. Only PUBLISH_VDIS_UPDATE carries a percent in
				// values[1].
				switch (values[0]) {
				case PUBLISH_VDIS_START:
					mProgressDialog.setPartialProgress(0);
					mProgressDialog.setNumberItemInvisible();
					mProgressDialog.setPartialDownloadedSize(0);
					mProgressDialog.setPartialDownloadingFileName(FilenameUtils
							.getName(mResultFilePath));
					break;
				case PUBLISH_VDIS_END:
					mProgressDialog.setPartialProgress(100);
					mProgressDialog.setPartialDownloadedSize(100);
					break;
				case PUBLISH_VDIS_UPDATE:
					mProgressDialog.setPartialProgress(values[1]);
					mProgressDialog.setPartialDownloadedSize(values[1]);
					break;
				default:
					break;
				}
			}
			super.onProgressUpdate(values);
		}

		private void doVDISFile() {
			try {
				Trace.d(TAG, "DoVDISAsyncTask:: doVDISFile()");

				int w, h, rotation;
				try {
					MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
					metaRetriever.setDataSource(mFilePath);
					w = Integer.parseInt(metaRetriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					h = Integer.parseInt(metaRetriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
					rotation = Integer.parseInt(metaRetriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

					metaRetriever.release();
				}catch(IllegalArgumentException excH) {
					Trace.e(TAG, "IllegalArgumentException  mediaPath : " + mFilePath);
					mErrorCode = VDIS_FILE_ERROR;
					Trace.e("doVDISFile exception", excH);
					return;
				}
				catch(RuntimeException exRun) {
					Trace.e(TAG, "RuntimeException  mediaPath : " + mFilePath);
					mErrorCode = VDIS_FILE_ERROR;
					Trace.e("doVDISFile Runtime exception", exRun);
					return;
				}

				mConverterNoStitch.setSelectMode(1);
				// The converter takes the mnt form of both paths, while the media scan below uses
				// the storage form.
				mConverterNoStitch.init(getActivity(),
						SDCardUtils.changePathFromStorageToMnt(mFilePath), true, w, h, rotation,
						SDCardUtils.changePathFromStorageToMnt(mResultFilePath), true, false);

				// Convert until the converter stops, the task is cancelled or the conversion exits
				if (!mConverterNoStitch.isVdisCancel()) {

					// The loop ends when onCancelled sets mIsConvertExit, when the task is
					// cancelled, or when the converter stops reporting isConverting. Each pass
					// runs one converting() step and publishes its percent.
					do {
						if (mIsConvertExit == true) {
							break;
						}
						// On cancel, the converter is released and the partly written output file
						// is deleted before returning, so no half-stabilized video is left behind.
						if (isCancelled()) {
							try {
								Trace.d(TAG, "VDIS canceled from user");
								mConverterNoStitch.release();
								if (mResultFilePath != null) {
									File delFile = new File(SDCardUtils.changePathFromStorageToMnt(mResultFilePath));
									if (delFile.exists()) {
										if (!delFile.delete()) {
											Trace.d(TAG, "file delete failed");
										}
									}

								}
								// flag is set to 1 only when a stabilization is cancelled.
								GalleryFragment.flag = 1;
								// This IOException is caught by the handler just below, so both
								// paths set flag to 1 and return. They skip the final release and
								// the closing 100% update.
								throw new IOException();
							}
							catch (Exception e) {
								Trace.e(e);
								GalleryFragment.flag = 1;
								return;
							}
						}
						BenchmarkUtil.start("[converting][performance]");

						mConverterNoStitch.converting();

						if (mConverterNoStitch.isConverting()) {
							int percent = mConverterNoStitch.getPercent();
							publishProgress(PUBLISH_VDIS_UPDATE, percent);
						}
						else {
							break;
						}
					} while (true);
				}
				else{
					Trace.d(TAG, "VDIS canceled: Video is too short.");
					mErrorCode = VDIS_FILE_TOO_SHORT;
				}
				mConverterNoStitch.release();
				// Sent after release on both the converted and the too-short paths, so the dialog
				// shows 100.
				publishProgress(PUBLISH_VDIS_UPDATE, 100);
			}
			catch (Throwable thrown) {
				// Anything thrown in the conversion, checked exceptions included, leaves
				// doInBackground unwrapped, so the task fails with the original throwable instead
				// of a RuntimeException wrapper.
				throw sneakyThrow(thrown);
			}
		}

		/**
		 * Dismisses the dialog at most once and is safe to call repeatedly or with no dialog.
		 */
		private void finish() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

		}

		// Rethrows any throwable, checked ones included, without wrapping it
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	public interface GalleryStateChangeCallback {
		public void stateChanged(State state);

		public void deletePopupReturn();

		public void gear360FilesDeleted();

		public void gear360FilesDBDeleted();

		public void onGear360FilesSavedToPhone();

		public void onPhoneFilesDeleted();

		public void showDetails(int selectedItem);

		public void onShowDialog();

		public void onDismissDialog(int id);

		public void onGearFileEdited();

		public void onSelectGearTab();

		public void onSelectPhoneTab();

		public void showTopPanel();

		public void showBottomPanel(DatabaseMedia selectedItem, int photoCount, int videoCount,
				int stToPhoneClickable,int ccmClickable, int deleteButton);

		public void onPhoneQueryCompleted();

		public void onSetPhoneQueried(boolean isQueried);


	}

	/**
	 * Holds the fragment weakly for the same reason as QueryHandler. Only message 1 is handled.
	 */
	private static class MyProgressHandler extends Handler {
		private final WeakReference<GalleryFragment> myGalleryFragmentWeakReference;

    	MyProgressHandler(GalleryFragment reference) {
    		myGalleryFragmentWeakReference = new WeakReference<GalleryFragment>(reference);
    	}

		@Override
		public void handleMessage(Message msg) {
			GalleryFragment reference = myGalleryFragmentWeakReference.get();
			if (reference != null) {
				// 1: progress update message
				if (msg.what == 1) {
					Trace.d(reference.TAG, "==> A : PROGRESS_UPDATE is called ...");
					if (reference.mProgressDialog != null) {
						int partialProgress = reference.mProgressDialog.getPartialProgress();
						Trace.d(reference.TAG, "==> A : PROGRESS_UPDATE Current Progress : "
								+ (partialProgress + 5));

						// Each message adds 5 and reschedules itself 200 ms later. From 0 it
						// reaches 100 after 20 steps, about 4 s. The next step (105 > 100) pins it
						// at 100 and removes pending messages, which ends the loop.
						if ((partialProgress + 5) > 100) {
							reference.mProgressDialog.setPartialProgress(100);
							reference.mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
							reference.mProgressHandler.removeMessages(1);
						}
						else {
							reference.mProgressDialog.setPartialProgress(partialProgress + 5);
							reference.mProgressDialog.setCurrentStitchingPercent(String.valueOf(partialProgress + 5));

							reference.mProgressHandler.sendEmptyMessageDelayed(1, 200L);
						}
					}
				}

				super.handleMessage(msg);

			}
			else {
				Trace.d("mGallery is null");
			}
		}
	}

	/**
	 * The change callback does nothing. Self notifications are accepted but have no effect here.
	 */
	private static class InternalContentObserver extends ContentObserver {
		public InternalContentObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View parent, int position, int id);
	}

	public interface OnItemLongClickListener {
		public boolean onItemLongClick(View parent, int position, int id);
	}

	public interface OnQueryCompletedListener {
		public void onQueryCompleted(boolean queried);
	}

}
