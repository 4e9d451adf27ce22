package com.samsung.android.gear360manager.gallery;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.DataModel;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeItemClickListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener, BlurryMain.ImageComposer.ImageComposerListener,
		ExpandableListView.OnGroupClickListener, GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener,
		SelectionModeListener, SelectionChangeListener {

	private Trace.Tag TAG = Trace.Tag.COMMON;
	private GalleryPager mGalleryPager;
	private static volatile ImageLoader mImageLoaderThumbnail;
	protected GalleryStateChangeCallback mStateChangeCallback;
	public ListViewControl mListViewDecor;
	public boolean isExpandImageViewPress=false;

	ViewPager.OnPageChangeListener mPageChangeListener;
	private boolean mPositionFirst=false;
	private boolean mOnItemClickPressed = false;

	/**
	 * Passed to the list view as its selection limit.
	 */
	public int mMaxSelectionItem = 100;

	private boolean mIsItemClicked;

	private int mItemClickedPosition;

	private boolean mIsLastShotURL;

	private boolean mIsGearTab;

	private State mState;

	public String mStabiliseFilePath;
	private boolean mIsCopied;

	private boolean mIsQuerying;

	private OnQueryCompletedListener onQueryCompletedListener;

	private DoVDISAsyncTask mVDISAsyncTask;

	private LinearLayout mLayoutFakeWindow;

	/**
	 * Holds the arguments for one ContentResolver.query call.
	 */
	public static final class QueryInfo {
		public Uri mUri = null;
		public String[] mProjection = null;
		public String mSelection = null;
		public String[] mSelectionArgs = null;
		public String mOrderBy = null;

		public QueryInfo(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrderBy) {
			mUri = uri;
			mProjection = projection;
			mSelection = selection;
			mSelectionArgs = selectionArgs;
			mOrderBy = sortOrderBy;
		}
	}

	public interface GalleryStateChangeCallback {
		void onSelectGearTab();

		void onSelectPhoneTab();

		void onSetPhoneQueried(boolean bool);

		void stateChanged(State state);

		void showTopPanel();

		void showDetails(int currentItem);

		void onShowDialog();

		void onDismissDialog(int currentItem);

		void onPhoneQueryCompleted();
		void deletePopupReturn();

		void showBottomPanel(DatabaseMedia media, int index, int count, int rowCount, int media_index, int total);

		void onGear360FilesSavedToPhone();

		void gear360FilesDeleted();

		void onPhoneFilesDeleted();

		void gear360FilesDBDeleted();

		void onGearFileEdited();
	}

	public interface OnQueryCompletedListener {
		void onQueryCompleted(boolean mediaQueried);
	}

	public enum State {
		NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT,
	};

	public enum MediaType {
		NONE, IMAGE, VIDEO, BOTH
	}

	private void setListViewContent(Cursor aCursor) {

		Trace.d(TAG, "setListViewContent - aCursor : " + aCursor);

		if (aCursor == null) {
			return;
		}

		int index = 0;
		boolean isAlreadyLoaded = false;

		// items of this tab, reused when they were already loaded
		SparseArray<InternalItem> itemSparseArray = null;

		// the last media read, handed on to the list view
		DatabaseMedia lastShotMedia = null;

		if (mIsGearTab) 
		{
			itemSparseArray	= RootActivityFinder.getInstance().getItemsForGear();
			if(itemSparseArray != null)
			{
				isAlreadyLoaded = true;
			}
			else
			{
				itemSparseArray = new SparseArray<>();
			}
		}
		else
		{
			itemSparseArray	= RootActivityFinder.getInstance().getItemsForPhone();
			if(itemSparseArray != null)
			{
				isAlreadyLoaded = true;
			}
			else
			{
				itemSparseArray = new SparseArray<>();
			}

		}

		Trace.d(TAG, "mIsGearTab: " + mIsGearTab + "   isAlreadyLoaded: " + isAlreadyLoaded);

		// Items are built only when this tab has nothing cached. A cached array is handed to the
		// list view without looking at the cursor again.
		if (isAlreadyLoaded == false) {
			// the total number of groups in this query
			int groupsNumber = aCursor.getCount();

			// move to the first group
			aCursor.moveToFirst();

			int itemsNumber = 0;

			Date date = new Date();
			Calendar cal = Calendar.getInstance();

			for (int currentGroup = 0; currentGroup < groupsNumber; ++currentGroup) {
				// the query details for the current group
				QueryInfo subQueryInfo = getQuery().getChildQueryInfo(aCursor);
				// query the media of the current group
				Cursor cursor = getActivity().getContentResolver().query(subQueryInfo.mUri, subQueryInfo.mProjection, subQueryInfo.mSelection, subQueryInfo.mSelectionArgs,
						subQueryInfo.mOrderBy);

				if (cursor != null) {
					int maxItems = cursor.getCount();

					cursor.moveToFirst();

					int itemsSubset = 0;
					for (int loop = 0; loop < maxItems; ++loop) {
						DatabaseMedia media = new DatabaseMedia(getActivity(), cursor);
						// Set before the 360 test, so this is the last row read of the last
						// non-empty group, even when that row is skipped below.
						lastShotMedia = media;

						if (is360Media(media)) 
						{
							// decode the group ID according to the type
							Integer groupID = 0;
							StringBuilder mSubgroupValue = new StringBuilder();
							Integer subgroupID = 1;

							// decode the location of the media group
							String groupLocation = media.getSymbolicAddress();
							String mGroupValue = groupLocation;

							// With a non-empty address the group value becomes the fourth "|"
							// field (the sub-locality), or "" when that field is missing or the
							// literal "null". With a null or empty address the raw value is kept
							// as it is.
							if ((groupLocation != null) && (groupLocation.equals("") == false)) 
							{

								String[] locationParts = groupLocation.split("\\|");

								Trace.d(TAG,"==>loc GroupAdressesAsyncTask address : " + groupLocation);

								if (locationParts != null && locationParts.length > 3) {
									String subLocality = locationParts[3];

									if((subLocality!=null) && (subLocality.equals("null")==false))
									{
										mSubgroupValue.append(subLocality);
									}
								}

								mGroupValue = mSubgroupValue.toString();
							}

							// Type 1 is used for media type 1. Everything else defaults to 2 and
							// becomes 3 for a remote path that Utils does not treat as
							// single-lens, or for a local file exactly twice as wide as high, such
							// as 3840x1920.
							int thumbnailType = 2;
							int mediaType = media.getMediaType();
							if (mediaType == 1) {
								thumbnailType = 1;
							} else {
								Trace.d(TAG, "media.getWidth(): " + media.getWidth() + " " + "media.getHeight() " + media.getHeight());

								DatabaseMedia newMedia = media;

								if (media.getOriginalPath().contains("http://")) {

									if (!Utils.checkSingleLenseGearTab(newMedia)) {
										thumbnailType = 3;
									} else {
										thumbnailType = 2;
									}

								} else {
									if (media.getWidth() == (2 * media.getHeight())) thumbnailType = 3;
								}


							}

							InternalItem item = new InternalItem(
									thumbnailType,
									0,
									false,
									mGroupValue,
									media.getDateTaken(),
									makeReadableDuration(media.getVideoDuration()),
									media.getViewerPath(),
									media.getObjectId(),
									false,
									media.getTitle(),
									media.getMediaSize(),
									"" + media.getHeight(),
									"" + media.getWidth(),
									"" + media.getOrientation(),
									media.getOriginalPath(),
									media.getResolution(),
									"" + media.getVideoCodec(),
									"" + media.getAudioChannel(),
									"" + media.getLatitude(),
									media.getLongitude(),
									"" + media.getCameraMaker(),
									"" + media.getCameraModel(),
									"" + media.getWhiteBalance(), media);

							long date_taken = media.getDateTaken();

							date.setTime(date_taken);
							cal.setTime(date);

							item.parseDate(cal);

							// Keys run on across groups with no gaps, because only 360 media are
							// counted. For example, a first group of three media with two 360 ones
							// fills keys 0 and 1, and the next group starts at key 2.
							itemSparseArray.put(itemsNumber + itemsSubset, item);
							itemsSubset++;

							// Both branches advance the cursor, so each row is read once.
							cursor.moveToNext();

							Trace.v("SGI2", "Add item: " + media.getViewerPath() + ", index: " + (itemsNumber + loop) + ", Date: " + date_taken + ", str: " + date + ", Location: " + mGroupValue);
						}
						else
						{
							cursor.moveToNext();
						}

					}
					itemsNumber += itemsSubset;
					cursor.close();
				}

				aCursor.moveToNext();
			}

			Trace.v("SGI2", "items loaded: " + itemsNumber);

			// Only a non-empty result is cached, so an empty query is run again on the next call.
			if(itemSparseArray != null && itemSparseArray.size()>0)
			{
				if (mIsGearTab) {
					Trace.d(TAG, "Setting gallery items for Gear: " + itemsNumber + " items.");
					RootActivityFinder.getInstance().setItemsForGear(itemSparseArray);
				} else {
					Trace.d(TAG, "Setting gallery items for Phone: " + itemsNumber + " items.");
					RootActivityFinder.getInstance().setItemsForPhone(itemSparseArray);
					
				}
			}


		}

		//Set list view content
		{
			AppGalleryActivity activity = AppGalleryActivity.getInstance();

			// Returning here skips resetting mIsQuerying and registering the listeners, but the
			// items built above stay cached.
			if (activity == null) {
				Trace.d(TAG, "AppGalleryActivity was destroyed before, ignore listview content updating");
				return;
			}

			if(itemSparseArray != null && itemSparseArray.size()>0)
			{
				ListViewControl.ScrollMode scrollMode = ListViewControl.ScrollMode.TO_ITEM;
				index = mListViewDecor.getFirstVisibleItemIndex();

				// Check whether first row is showing the header
				if (DataModel.isHeader(mListViewDecor.getFirstVisibleRowVisualValue())) {
					scrollMode = ListViewControl.ScrollMode.TO_HEADER;
				}

				Trace.d(TAG, "before setData - firstVisibleItemIndex = " + index + ", scrollMode = " + scrollMode);

				// set data and initialise the list view
				mListViewDecor.setData(itemSparseArray, mImageLoaderThumbnail, lastShotMedia, false);
				mListViewDecor.setItemClickListener(this);
				mListViewDecor.setSelectionModeListener(this);
				mListViewDecor.setSelectionChangeListener(this);
				mListViewDecor.setSelectionLimit(mMaxSelectionItem);


				if (index >= 0) {
					mListViewDecor.scrollTo(index, scrollMode);
					Trace.d(TAG, "after scroll - firstVisibleItemIndex = " + mListViewDecor.getFirstVisibleItemIndex());
				}

			}
			else
			{
				// An empty result clears the list by deleting every index it currently holds.
				ArrayList<Integer> deletedItemIndexList = new ArrayList<>();
				int listSize = mListViewDecor.getItemsCount();
				for (int i = 0; i < listSize; i++) {
					deletedItemIndexList.add(i);
				}

				if (deletedItemIndexList.size() > 0) {
					mListViewDecor.deleteItems(deletedItemIndexList, false);
				}
			}
			mIsQuerying = false;
			requeryForGroup();

		}


		mListViewDecor.setSelectionModeItemClickListener(new SelectionModeItemClickListener() {

			@Override
			public void onItemClicked(int position) {

				Trace.d(TAG, "Expand icon press...." + position);

				isExpandImageViewPress = true;
				mIsItemClicked = true;
				mIsLastShotURL = false;
				mItemClickedPosition = position;
				mPositionFirst=true;
				mOnItemClickPressed = true;
				mLayoutFakeWindow.setVisibility(View.VISIBLE);
				setState(State.IMAGE_VIEWER, position);
				if(mStateChangeCallback!=null)
					mStateChangeCallback.onSetPhoneQueried(false);

				setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);


				Trace.d(TAG, "on item () - " + position);
				final InternalItem mCurrentInternalItem = mListViewDecor.getItem(position);

				// The decode runs on its own thread, and the activity is looked up again there
				// because it may be gone by the time the thread runs.
				if (mCurrentInternalItem != null && AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
					new  Thread(new Runnable() {
						public void run() {
							Trace.d("alexFilePath:", "path :: " + mCurrentInternalItem.getMediaPath());
							if (AppGalleryActivity.getInstance() != null)
								AppGalleryActivity.getInstance().decodeBitmapFortexture(mCurrentInternalItem.getMediaPath());
						}
					}).start();

				}
			}
		});


	}

	/**
	 * Turns a duration in milliseconds, given as text, into h:mm:ss. For example "3725000" gives
	 * 3725 s, so h=1, m=2, s=5 and "1:02:05". Anything under one second, including zero or
	 * negative values, is shown as "0:00:01". A null or non-integer input returns null.
	 */
	public String makeReadableDuration(String duration) {
		Trace.d("duration = " + duration);
		if (duration == null)
		{
			Trace.e("Error. duration is null. ");
			return null;
		}

		int intDuration = 0;
		try
		{
			intDuration = Integer.valueOf(duration);
		}
		catch (NumberFormatException e)
		{
			Trace.e(e);
			return null;
		}

		intDuration = intDuration / 1000;
		if (intDuration <= 0)
			intDuration = 1;
		int h =  intDuration / 3600;
		int m = (intDuration - h * 3600) / 60;
		int s = intDuration % 60;
		return String.format(Locale.ENGLISH, "%1$d:%2$02d:%3$02d", h, m, s);
	}

	public void setOnQueryCompletedListener(OnQueryCompletedListener listener) {
		onQueryCompletedListener = listener;
	}

	/**
	 * Runs at most one stabilise task at a time. A finished or cancelled task is replaced by a new
	 * one.
	 */
	public void stabilize(String inputPath, String outpath) {

		Trace.d(TAG, "Call stabilize");

		// a running, not cancelled task is left alone
		if (mVDISAsyncTask != null && mVDISAsyncTask.getStatus() == AsyncTask.Status.RUNNING && !mVDISAsyncTask.isCancelled()) {
			return;
		}
		mVDISAsyncTask = new DoVDISAsyncTask(inputPath, outpath);
		mVDISAsyncTask.execute(inputPath, outpath);
	}


	public void openStabiliseVideoViewer() {
		Trace.d(TAG, "Stabilise file path: " + mStabiliseFilePath);
		if (mStabiliseFilePath != null) {
			//get current image index
			int curIndex = getImageViewerPosition(mStabiliseFilePath);// to stablise position
			Trace.d(TAG, "Stabilise file position: " + curIndex);
			getPager().setCurrentItem(curIndex, false);
			// Called directly so the selection handling runs even when the pager does not report
			// the change. Clearing the path afterwards makes the viewer open once per stabilised
			// file.
			mPageChangeListener.onPageSelected(curIndex);
			mStabiliseFilePath = null;
		}
	}

	public void setIsCopied(boolean value) {
		mIsCopied = value;
	}

	public boolean getIsCopied() {
		return mIsCopied;
	}

	/**
	 * A name without an extension takes it from the source path, and "srw" is saved as "jpg".
	 * Camera downloads are renamed by PUtils.renameFile using dateTaken.
	 */
	private String getDownloadFileName(String name, String path, long dateTaken, boolean isDownloadedFromCamera) {
		Trace.d(TAG, "start getDownloadFileName(): " + path + ", isDownloadedFromCamera: " + isDownloadedFromCamera);
		if (!name.contains(".")) {
			String extension = PUtils.getExtention(path.toLowerCase(Locale.ENGLISH));
			if (extension != null && extension.length() > 0) {
				if (extension.equals("srw")) {
					extension = "jpg";
				}
				name = name + "." + extension;
			}
		}

		File dirToSave = new File(PUtils.getDefaultStorage());

		Trace.d(TAG, "Is directory exist: " + dirToSave.exists());
		// A failed mkdirs is only logged, and the path is still returned.
		if (!dirToSave.isDirectory()) {
			boolean createSuccess = dirToSave.mkdirs();
			if (createSuccess) {
				Trace.d(TAG, "Directory created");
			} else {
				Trace.d(TAG, "Directory create failed");
			}
		}

		String downloadedFileUri;
		if (!isDownloadedFromCamera) {
			downloadedFileUri = PUtils.getDefaultStorage() + "/" + name;
		} else {
			downloadedFileUri = PUtils.getDefaultStorage() + "/" + PUtils.renameFile(PUtils.getDefaultStorage(), name, dateTaken);
		}
		Trace.d(TAG, "downloaded file uri: " + downloadedFileUri);
		return downloadedFileUri;
	}


	private String getDownloadFileNameForSDcard(String name, String path, long dateTaken, boolean isDownloadedFromCamera) {
		Trace.d(TAG, "start getDownloadFileNameForSDcard(): " + path + ", isDownloadedFromCamera: " + isDownloadedFromCamera);

		if (!name.contains(".")) {
			String extension = PUtils.getExtention(path.toLowerCase(Locale.ENGLISH));

			if (extension != null && extension.length() > 0) {
				if (extension.equals("srw")) {
					extension = "jpg";
				}
				name = name + "." + extension;
			}
		}
		String downloadedFileUri;
		File dirToSave;
		Context applicationContext;


		// Prefers the gallery activity's context while it exists and falls back to this fragment's
		// activity otherwise.
		if (AppGalleryActivity.getInstance() != null) {
			applicationContext = AppGalleryActivity.getInstance().mContext;
		} else {
			applicationContext = getActivity().getApplicationContext();
		}

		dirToSave = new File(SDCardUtils.getExternalSDStoragePath(applicationContext) + "/DCIM/Gear 360");

		Trace.d(TAG, "Is directory exist: " + dirToSave.exists());
		if (!dirToSave.isDirectory()) {
			boolean createSuccess = dirToSave.mkdirs();
			if (createSuccess) {
				Trace.d(TAG, "Directory created");
			} else {
				Trace.d(TAG, "Directory create failed");
			}
		}
		if (!isDownloadedFromCamera) {
			downloadedFileUri = SDCardUtils.getExternalSDStoragePath(applicationContext) + "/DCIM/Gear 360/" + name;
		} else {
			String tempPath = null;
			tempPath = SDCardUtils.getExternalSDStoragePath(applicationContext) + "/DCIM/Gear 360";

			downloadedFileUri = tempPath + "/" + PUtils.renameFile(tempPath, name, dateTaken);
		}
		Trace.d(TAG, "downloaded file uri: " + downloadedFileUri);
		return downloadedFileUri;
	}



	/**
	 * Broadcasts the changed path so the phone tab gallery can refresh.
	 */
	public void updateMedia(String filePath) {
		Intent intent = new Intent("ml_file_receive_phone_tab_update_gellery");
		intent.putExtra("updated_file_name", filePath);
		getActivity().sendBroadcast(intent);
	}

	public MediaType getSelectedMediaType() {
		boolean hasImage = false;
		boolean hasVideo = false;
		try {
			if ((mListViewDecor != null)) {
				if (mState == State.MULTI_SELECT) {
					if (mListViewDecor.getItemsCount() == mMaxSelectionItem) {
						ArrayList<Integer> selectedItem = mListViewDecor.getSelectedItems();
						InternalItem tempItem = null;
						DatabaseMedia databaseMedia = null;

						// When the list holds exactly mMaxSelectionItem items, only the media of
						// the last selected item that resolves decides the result. This branch
						// never yields BOTH.
						for (int i = 0; i < selectedItem.size(); i++) {
							tempItem = mListViewDecor.getItem(selectedItem.get(i));
							if (tempItem != null)
								databaseMedia = tempItem.getmMedia();
							else
								continue;
						}

						if (databaseMedia == null) {
							hasImage = false;
							hasVideo = false;
						} else if (databaseMedia.getMediaType() == 3) {
							hasVideo = true;
						} else {
							hasImage = true;
						}
					} else {
						ArrayList<Integer> selectedItem = mListViewDecor.getSelectedItems();
						InternalItem tempAllenoItem = null;
						DatabaseMedia allenobase = null;

						for (int i = 0; i < selectedItem.size(); i++) {
							tempAllenoItem = mListViewDecor.getItem(selectedItem.get(i));
							if (tempAllenoItem != null) {
								allenobase = tempAllenoItem.getmMedia();
								// Media type 3 counts as video and every other type counts as
								// image.
								if (allenobase.getMediaType() == 3) {
									hasVideo = true;
								} else {
									hasImage = true;
								}
							}
						}

						if (hasImage && hasVideo) {
							return MediaType.BOTH;
						}
					}
				} else if (mState == State.IMAGE_VIEWER) {
					try {
						DatabaseMedia media = mGalleryPager.getCurrentImageViewer().getMedia();
						if (media != null) {
							if (media.getMediaType() == 3) {
								hasVideo = true;
							} else {
								hasImage = true;
							}
						}
					} catch (Exception e) {
						Trace.e(e);
					}
				}
			}
		} catch (Exception e) {
			Trace.d(TAG, "Exception in getSelectedMediaType method");
			Trace.e(e);
		}

		if (hasImage && hasVideo) {
			return MediaType.BOTH;
		}
		else if (hasImage) {
			return MediaType.IMAGE;
		} else if (hasVideo) {
			return MediaType.VIDEO;
		}

		return MediaType.NONE;
	}

	/**
	 * Appends "(1)" to the base name until no file with that path exists. For example "/d/pic.jpg"
	 * becomes "/d/pic(1).jpg", then "/d/pic(1)(1).jpg". A path ending in "/" returns null. The
	 * base name stops at the first dot, so "a.b.jpg" uses "a".
	 */
	public String getRenamedFilePath(String filePath) {
		int index = filePath.lastIndexOf("/");
		if (index == filePath.length() - 1) {
			Trace.e("File path is wrong: " + filePath);
			return null;
		}
		String fileName = filePath.substring(index + 1).split("\\.")[0];
		String originalFileName = fileName;
		String renamedFilePath = null;
		do {
			fileName += "(1)";
			renamedFilePath = filePath.replace(originalFileName, fileName);
		} while (new File(renamedFilePath).exists());

		Trace.d(TAG, "Filepath: " + filePath + " -> New file path: " + renamedFilePath);

		return renamedFilePath;
	}

	/**
	 * Same search as getRenamedFilePath, but returns only the new base name without extension,
	 * such as "pic(1)".
	 */
	public String getRenamedFileName(String filePath) {
		int index = filePath.lastIndexOf("/");
		if (index == filePath.length() - 1) {
			Trace.e("File path is wrong: " + filePath);
			return null;
		}
		String fileName = filePath.substring(index + 1).split("\\.")[0];
		String originalFileName = fileName;
		String renamedFilePath = null;
		do {
			fileName += "(1)";
			renamedFilePath = filePath.replace(originalFileName, fileName);
		} while (new File(renamedFilePath).exists());

		Trace.d(TAG, "Filepath: " + filePath + " -> New file path: " + renamedFilePath);

		return fileName;
	}

	@Override
	public void onAttach(Activity activity) {
 		mStateChangeCallback = (GalleryStateChangeCallback) activity;
		super.onAttach(activity);
	}

}
