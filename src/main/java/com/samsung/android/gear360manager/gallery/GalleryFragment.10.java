package com.samsung.android.gear360manager.gallery;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.dialog.DailogBackPressCallback;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.Trace;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class GalleryFragment extends Fragment
		implements AbsListView.OnScrollListener, BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
		GalleryPagerAdapter.OnInstantiateItemListener,ItemClickListener,SelectionModeListener, SelectionChangeListener {

	public enum State {
		NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT
	}

	private Trace.Tag TAG = Trace.Tag.COMMON;

	protected GalleryStateChangeCallback mStateChangeCallback;

	private State mState;

	public ListViewControl mListViewDecor;
	private GalleryPager mGalleryPager;

	private CustomSaveProgressDialog mProgressDialog;

	// Display the number of selected items
	public int mTotalSelectedItemCountFromSGI = 0;

	public static int flag;

	// This flag is to avoid conflict between changing database and doing other tasks.
	private boolean mGroupCursorChangeable;

	// Item check list
	public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();

	private static volatile ImageLoader mImageLoaderThumbnail;
	private static ImageLoader mImageLoaderViewer;

	private enum StorageTransferOption{
		COPY_TO_SDCARD,
		MOVE_TO_SDCARD,
		COPY_TO_DEVICE,
		MOVE_TO_DEVICE
	}

	private class StorageTransferAsyncTask extends AsyncTask<Void, Integer, Void>{


		// Progress Dialog
		private CustomProgressDialog mProgressDialog=null;

		private Dialog mFileExistDialog=null;
		private CustomDialog mRenamedFileDialog=null;

		String targetFilePath;
		private String savingFilename="sadasd.lll";
		private boolean isCopy=true;
		EditText edittext_rename;
		TextView tv_filename_already_message,tv_file_message;
		StorageTransferOption mTransferOption;
		CheckBox cb_apply_all_items;
		boolean isAllcheckRenameoptionOn=false;


		@Override
		protected void onPreExecute() {
			// Group requeries are held off until the background work or finish() sets this back to
			// true.
			mGroupCursorChangeable = false;
			// When back key press
			DailogBackPressCallback backkeycallback=new DailogBackPressCallback() {
				@Override
				public void callback(Boolean is) {
					cancel(true);
				}
			};
			mProgressDialog = new CustomProgressDialog(getActivity(),backkeycallback);

			if(mTransferOption==StorageTransferOption.COPY_TO_SDCARD){
				mProgressDialog.setTitle(getString(R.string.DREAM_COPY_TO_SD_CARD_OPT_ABB));
			}else if(mTransferOption==StorageTransferOption.MOVE_TO_SDCARD){
				mProgressDialog.setTitle(getString(R.string.DREAM_MOVE_TO_SD_CARD_OPT_ABB));
			}else if(mTransferOption==StorageTransferOption.COPY_TO_DEVICE){
				mProgressDialog.setTitle(getString(R.string.SS_COPY_TO_DEVICE));
			}else if(mTransferOption==StorageTransferOption.MOVE_TO_DEVICE){
				mProgressDialog.setTitle(getString(R.string.SS_MOVE_TO_DEVICE_OPT));
			}

			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(mTotalSelectedItemCountFromSGI);
			// The dialog is not cancelable. Back is handled by the key listener below, which
			// cancels the task.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Trace.d(TAG, "StorageTransferAsyncTask " + mTransferOption + " back press occured...");

						cancel(true);

						return true;
					}
					return false;
				}
			});

			mProgressDialog.show();


			// The rename and file-exists dialogs are built once per task and reused for every
			// conflict.
			final View view = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_rename_file_name, null);
			edittext_rename = (EditText) view.findViewById(R.id.rename_file_name);
			tv_filename_already_message = (TextView) view.findViewById(R.id.tv_filename_already_message);


			mRenamedFileDialog = new CustomDialog(getActivity());
			mRenamedFileDialog.setTitle(getString(R.string.SS_RENAME_FILE));
			mRenamedFileDialog.setCanceledOnTouchOutside(false);
			mRenamedFileDialog.setView(view);
			mRenamedFileDialog.create();
			edittext_rename.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String renamed_filename=edittext_rename.getText().toString();

					// The OK button stays disabled while the name is empty or the resulting file
					// already exists.
					if(renamed_filename.isEmpty()){
						mRenamedFileDialog.setPositiveButtonClickableAndFocusable(false);
						return;
					}
					String temp_targetFilePath=FilenameUtils.getPath(targetFilePath)+renamed_filename+"."+FilenameUtils.getExtension(targetFilePath);
					Trace.d("URL saving filename: "+temp_targetFilePath);

					File f=new File(temp_targetFilePath);
					if(f.exists()){
						tv_filename_already_message.setVisibility(View.VISIBLE);
						mRenamedFileDialog.setPositiveButtonClickableAndFocusable(false);

					}else{
						tv_filename_already_message.setVisibility(View.GONE);
						mRenamedFileDialog.setPositiveButtonClickableAndFocusable(true);

					}
				}
			});

			TextView negtive_btn=(TextView)view.findViewById(R.id.negative_button);
			TextView positive_btn=(TextView)view.findViewById(R.id.positive_button);


			negtive_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling the rename cancels the whole task. Setting isCopy releases the
					// wait loop, so the copy loop sees the cancellation and stops.
					StorageTransferAsyncTask.this.cancel(true);
					mRenamedFileDialog.dismiss();
					isCopy=true;
				}
			});
			positive_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String renamed_filename=edittext_rename.getText().toString();
					Trace.d("URL:savingFilename: "+savingFilename);
					// The typed name replaces the old file name and the old extension is appended.
					// For example, "/x/DCIM/a.jpg" with savingFilename "a.jpg" and input "b"
					// becomes "/x/DCIM/b.jpg".
					String renamed_targetFilePath=targetFilePath.replace(savingFilename,renamed_filename);
					String renamed_targetFilePath_ext=FilenameUtils.getExtension(savingFilename);
					targetFilePath=renamed_targetFilePath+"."+renamed_targetFilePath_ext;

					Trace.d("URL: "+renamed_targetFilePath);
					mRenamedFileDialog.dismiss();
					mProgressDialog.show();
					isCopy=true;


				}
			});

			mRenamedFileDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
			);



			//file name already in use popup ( cancel, replace, rename and checkbox)
			mFileExistDialog=new Dialog(getActivity());
			mFileExistDialog.setTitle(getString(R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP));

			mFileExistDialog.setCanceledOnTouchOutside(false);
			mFileExistDialog.setContentView(R.layout.dialog_file_name_used);

			TextView btncancel,btnreplace,btnrename;
			btncancel=(TextView)mFileExistDialog.findViewById(R.id.btncancel);
			btnreplace=(TextView)mFileExistDialog.findViewById(R.id.btnreplace);
			btnrename=(TextView)mFileExistDialog.findViewById(R.id.btnrename);
			tv_file_message=(TextView)mFileExistDialog.findViewById(R.id.file_message);
			cb_apply_all_items=(CheckBox)mFileExistDialog.findViewById(R.id.checkBox);
			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel(true);
					mFileExistDialog.dismiss();
					isAllcheckRenameoptionOn=false;
					isCopy=true;

				}
			});
			btnreplace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replace releases the wait with the target path unchanged. FileOutputStream
					// then truncates and overwrites the existing file.
					mProgressDialog.show();
					mFileExistDialog.dismiss();
					isCopy=true;


				}
			});
			btnrename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenamedFileDialog.show();
					mFileExistDialog.dismiss();
					// Rename only opens the rename dialog. The background thread keeps waiting
					// until that dialog's buttons are used.
					isAllcheckRenameoptionOn=true;
				}
			});
		}






		@Override
		protected Void doInBackground(Void... params) {
			// In any other state nothing is transferred and the task goes straight to finish().
			if (mState == State.MULTI_SELECT) {
				// The selection is copied because finish() leaves multi-select mode while this
				// loop may still be reading the indexes.
				mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();
				int count = mCheckedSelectedList.size();
				for (int i = 0, number = 0; i < count; i++) {
					if (isCancelled()) {
						break;
					}

					InternalItem internalItem = mListViewDecor.getItem(mCheckedSelectedList.get(i));
					if (internalItem != null) {

						DatabaseMedia downloadedMedia = internalItem.getmMedia();
						try {
							// number only counts items that reached transfer, so null items do not
							// advance the bar.
							transfer(downloadedMedia, ++number);
						} catch (IOException e) {
							Trace.e(e);
						}
					}
				}
			} else if (mState == State.IMAGE_VIEWER) {
				if (!isCancelled()) {
					try {
						transfer(mGalleryPager.getCurrentImageViewer().getMedia(), 1);
					} catch (IOException e) {
						Trace.e(e);
					}
				}
			}
			mGroupCursorChangeable = true;

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is 0 for a name conflict and 1 for a finished item. In the second case
			// values[1] is the 1-based item count, so the bar reads 3 of 5 after the third item.
			if (values[0] == 0) {
				mProgressDialog.hide();
				tv_file_message.setText(String.format(getString(R.string.DREAM_THIS_FILE_NAME_HPS_IS_ALREADY_IN_USE_IN_THE_DESTINATION_FOLDER),savingFilename));
				String temp;
				temp=getRenamedFileName(targetFilePath);
				// A null suggestion shows as empty text. The text watcher then keeps OK disabled.
				if(temp==null)temp="";

				edittext_rename.setText(temp);

				edittext_rename.getBackground().clearColorFilter();
				edittext_rename.requestFocus();
				edittext_rename.setSelection(edittext_rename.getText().length());
				edittext_rename.setCursorVisible(true);

				mFileExistDialog.show();
			} else {
				mProgressDialog.setProgress(values[1]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {

			finish();

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			Trace.d(TAG, "StorageTransferAsyncTask " + mTransferOption + " : onCancelled()");

			finish();

			super.onCancelled();
		}


		/**
		 * This runs on both completion and cancellation. The cursor flag is restored before the
		 * requery, and multi-select is left before the progress dialog is dismissed.
		 */
		private void finish(){
			mGroupCursorChangeable = true;

			requeryForGroup();

			if (getState() == State.MULTI_SELECT) {
				setState(State.NORMAL);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			// After a move the viewed image may be gone. With no pages left, the fragment returns
			// to the normal list.
			if (getState() == State.IMAGE_VIEWER && mGalleryPager.getChildCount() == 0) {
				setState(State.NORMAL);
			}


			disableDragNextWhenTabOnView(false);
			//refresh Phonefiles list
			mStateChangeCallback.onPhoneFilesDeleted();
			if(AppGalleryActivity.getInstance()!=null)AppGalleryActivity.getInstance().reQureyforMotodeviceOrPhone();
		}

		private void transfer(DatabaseMedia downloadedMedia, int mount_of_item) throws IOException {
			if (downloadedMedia != null && downloadedMedia.getOriginalPath() != null) {
				String filePath = downloadedMedia.getOriginalPath();
				File filePointer=new File(filePath);
				switch (mTransferOption){
					case COPY_TO_SDCARD:
					case MOVE_TO_SDCARD:
						targetFilePath = getDownloadFileNameForSDcard(downloadedMedia.getTitle(), downloadedMedia.getOriginalPath(), 0, false);
						break;
					case COPY_TO_DEVICE:
					case MOVE_TO_DEVICE:
						targetFilePath=getDownloadFileName(downloadedMedia.getTitle(), downloadedMedia.getOriginalPath(), 0, false);
						break;
					default:
						return;
				}


				// A target ending in "/" has no file name, so the item is skipped. savingFilename
				// is the text after the last slash.
				int nseperatorindex=targetFilePath.lastIndexOf("/");
				if(nseperatorindex==targetFilePath.length()-1){
					Trace.e("File path is wrong: "+targetFilePath);
					return;
				}
				savingFilename=targetFilePath.substring(nseperatorindex+1);
				if (new File(targetFilePath).exists()) {

					// With "apply to all" checked, later conflicts are not prompted. If rename was
					// chosen, each target gets a renamed path, and a null path skips the item.
					// Otherwise the existing file is overwritten.
					if(cb_apply_all_items.isChecked()){
						isCopy=true;
						if(isAllcheckRenameoptionOn) {
							targetFilePath = getRenamedFilePath(targetFilePath);
							if(targetFilePath==null){
								return;
							}
						}
					}else{
						isCopy=false;
						// Value 0 tells onProgressUpdate to hide the progress bar and show the
						// file-exists dialog instead of advancing the bar.
						publishProgress(0, mount_of_item);
					}

				}else{
					isCopy=true;
				}

				// The background thread stays here until a dialog button on the UI thread sets
				// isCopy back to true: cancel or replace in the conflict dialog, or either button
				// of the rename dialog. The rename button alone does not release it.
				while(isCopy==false){
					//wait loop
					Trace.d(TAG,"Wait rename file: filename = "+targetFilePath);
				}

				Trace.d(TAG, "copying file start: filename = " + targetFilePath);

				File ioFile=new File(targetFilePath);
				FileInputStream opener = null;
				FileOutputStream ioStream = null;
				try {
					opener = new FileInputStream(filePointer);
					ioStream = new FileOutputStream(ioFile);
					int readLength = 0;
					byte buffer[] = new byte[4096];
					while (readLength >= 0) {

						// On cancel, the output is closed and an IOException is thrown. It
						// propagates out of transfer, so updateMedia, the source delete and the
						// progress step are skipped for this item.
						if (isCancelled()) {
							Trace.d(TAG, "canceled, delete file");
							ioStream.close();
							flag = 1;
							throw new IOException();
						}

						if(isCopy==false)continue;

						readLength = opener.read(buffer);
						if (readLength < 0)
							break;
						ioStream.write(buffer, 0, readLength);
						Trace.d(TAG, "copying file");
					}
					ioStream.flush();
				} catch (FileNotFoundException e) {
					Trace.e(e);
				} finally {
					if (ioStream != null) {
						ioStream.flush();
						ioStream.close();
					}
					if (opener != null) {
						opener.close();
					}
				}

				updateMedia(targetFilePath);

				// Delete file
				if(mTransferOption==StorageTransferOption.MOVE_TO_DEVICE||mTransferOption==StorageTransferOption.MOVE_TO_SDCARD){
					delete(downloadedMedia);
				}

				publishProgress(1, mount_of_item);
				try {
					// Each transferred item adds 1.5 s, so 10 items take at least 15 s.
					Thread.sleep(1500);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Removes the database row and the source file. If the camera link is up, it also clears
		 * the camera record's download path, so it no longer points at the removed file.
		 */
		private void delete(DatabaseMedia downloadedMedia) {
			DatabaseManager.deleteForLocalMedia(getActivity(), downloadedMedia);
			File DocumentFileDelete = new File(downloadedMedia.getOriginalPath());
			if (DocumentFileDelete.delete()) {
				Trace.d(TAG, "deleteForLocalMedia DocumentFileDelete is deleted... : " + DocumentFileDelete.getAbsolutePath());
			}
			else {
				Trace.d(TAG, "deleteForLocalMedia DocumentFileDelete is not deleted... : " + DocumentFileDelete.getAbsolutePath());
			}

			if (BTService.IS_BT_SAP_CONNECTED && CMService.IS_MODE_CONNECTED) {
				Trace.d(TAG, "putForCameraMedia ML ");
				DatabaseMedia cameraMedia = DatabaseManager.getForCameraMediaByOriginalPath(getActivity(), null,
						downloadedMedia.getOriginalPath());
				if (cameraMedia != null) {
					cameraMedia.setDownloadFilePath(null);
					DatabaseManager.putForCameraMedia(getActivity(), cameraMedia);
				}
			}
            /* delete image cache*/
			if (mImageLoaderThumbnail != null) {
				mImageLoaderThumbnail.removeCache(downloadedMedia.getThumbnailPath() + downloadedMedia.getObjectId());
			}
			if (mImageLoaderViewer != null) {
				mImageLoaderViewer.removeCache(downloadedMedia.getViewerPath() + downloadedMedia.getObjectId());
			}
		}
	}

}
