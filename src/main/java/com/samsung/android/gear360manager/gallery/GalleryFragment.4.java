package com.samsung.android.gear360manager.gallery;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.sdk.sgi.vi.SGView;
import java.util.List;
import java.util.Locale;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
		BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
		GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, 
		SelectionModeListener, SelectionChangeListener
{
	private Trace.Tag				TAG				= Trace.Tag.COMMON;

	public enum State
	{
		NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT
	}

	private GalleryPager			mGalleryPager;
	private GalleryAdapter			mAdapter;
	private GalleryPagerAdapter		mGalleryPagerAdapter;

	private static volatile ImageLoader	mImageLoaderThumbnail;
	private static ImageLoader		mImageLoaderViewer;

	private Cursor					mGroupCursor;
	private QueryHandler			mAsyncQueryHandler;
	private Query					mQuery;
	private InternalContentObserver	mContentObserver;
	private CopyAsyncTask			copyAsyncTask;

	public String					mStabiliseFilePath;
	private boolean					mIsQuerying;

	private State					mState;
	private boolean					mGroupCursorChangeable;

	private CustomSaveProgressDialog	mProgressDialog;
	public CustomDialog				mDeleteDialog;

	private ImageLoader.ImageViewerListener	mImageViewerListener;

	private DBQueryAsyncTask mDBQueryAsyncTask;
	public ListViewControl mListViewDecor;

	public SGView mSGView;
	
	/**
	 * Teardown runs in reverse of setup. The observer is unregistered before the cursor is closed,
	 * and the adapters are detached before the views they feed are cleared.
	 */
	@Override
	public void onDestroyView()
	{
		Trace.d(TAG, "onDestroyView()");
		
		mStabiliseFilePath = null;

		Utils.unbindView(getView());

		if (mGroupCursor != null) {
			mGroupCursor.unregisterContentObserver(mContentObserver);
			mGroupCursor.close();
			mGroupCursor = null;
		}

		if (null != mAdapter) {
			mAdapter.changeCursor(null);
			mAdapter = null;
		}

		if (null != mGalleryPagerAdapter) {
			mGalleryPagerAdapter.clear();
			mGalleryPagerAdapter = null;
		}

		if (null != mGalleryPager) {
			mGalleryPager.removeAllViews();
			mGalleryPager = null;
		}

		// Both loaders are static, so nulling them here makes the next setDiskCacheDir() build
		// fresh ones with the paths it is given.
		if (mImageLoaderThumbnail != null) {
			mImageLoaderThumbnail.cancelAllImageLoaderAsyncTask();
			mImageLoaderThumbnail.clearMemoryCache();
			mImageLoaderThumbnail.closeCache();
			mImageLoaderThumbnail = null;
		}

		if (mImageLoaderViewer != null) {
			// The listener is dropped before cancelling, so no viewer callback reaches this view
			// while it is being destroyed.
			mImageLoaderViewer.setImageViewerListener(null);
			mImageLoaderViewer.cancelAllImageLoaderAsyncTask();
			mImageLoaderViewer.clearMemoryCache();
			mImageLoaderViewer.closeCache();
			mImageLoaderViewer = null;
		}

		// A dialog that is not showing keeps its reference.
		if ( null != mProgressDialog && mProgressDialog.isShowing() ) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if ( null !=  mDeleteDialog && mDeleteDialog.isShowing() ) {
			mDeleteDialog.dismiss();
			mDeleteDialog = null;
		}

		Trace.d(TAG, "onDestroyView() finish");
		
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		Trace.d(TAG, "onDestroy()");
		// Only a task that is pending or running is cancelled; a finished task is left alone.
		if (mDBQueryAsyncTask != null && (mDBQueryAsyncTask.getStatus() == com.samsung.android.gear360manager.util.AsyncTask.Status.RUNNING 
				|| mDBQueryAsyncTask.getStatus() == com.samsung.android.gear360manager.util.AsyncTask.Status.PENDING)){
			mDBQueryAsyncTask.cancel(true);
		}
		copyTaskEndSafe();
		// Token 0 is the one queryForGroup() passes to startQuery(), so this drops any queued or
		// in-flight group query.
		mAsyncQueryHandler.removeMessages(0);
		mAsyncQueryHandler.cancelOperation(0);
		mAsyncQueryHandler = null;
		ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

		// If the app's package is missing from the recent task list, CMService is flagged as
		// force-closed before the list control is torn down.
		boolean isforceclose = isForceClose(am);

		Trace.d(TAG, "onDestroy(), isforceclose = "+isforceclose);

		if(isforceclose)
		{	 
			CMService.mIsForceClosed = true;
		}


		// The decor is removed from the SGView surface so the surface keeps no widget of a
		// destroyed fragment.
		mListViewDecor.onDestroy();
		mSGView.getSurface().removeWidget(mListViewDecor);
		mListViewDecor = null;

		Trace.d(TAG, "onDestroy() finish");
		super.onDestroy();
	}

	public boolean isAnyThumbnailDownloadRunning() 
	{
		Trace.d(TAG,"==> A : ML Shutter : Inside isAnyThumbnailDownloadRunning ...");
		
		// A null loader counts as not downloading, so this returns false after onDestroyView().
		if(mImageLoaderThumbnail != null && mImageLoaderThumbnail.isAnyThumbnailDownloadProcessRunning())
		{
			Trace.d(TAG,"==> A : ML Shutter : mImageLoaderThumbnail is running ...");	
			
			return true;
		}
		
		if(mImageLoaderViewer != null && mImageLoaderViewer.isAnyThumbnailDownloadProcessRunning())
		{
			Trace.d(TAG,"==> A : ML Shutter : mImageLoaderViewer is running ...");	
			
			return true;
		}
		
		Trace.d(TAG,"==> A : ML Shutter : Thumbnail Download is not Running ...");
		
		return false;
	}

	// The app counts as force-closed when it no longer appears in the recent task list
	private boolean isForceClose(ActivityManager am) {
		boolean isforcecloseFlag = false;


		if(am!=null)

		{
			// RECENT_WITH_EXCLUDED also lists tasks hidden from recents, so those still count as
			// alive. A null manager or list yields false.
			List<ActivityManager.RecentTaskInfo> taskInfoList = am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_WITH_EXCLUDED);
			if (taskInfoList != null) {

				boolean alive = false;
				for (int i = 0; i < taskInfoList.size(); i++) {
					if (taskInfoList.get(i).baseIntent.getComponent().getPackageName().equals("com.samsung.android.gear360manager"))
					{
						alive = true;
						break;
					}
				}

				if(alive == false)
				{
					isforcecloseFlag=true;
					Trace.d(CMConstants.TAG_NAME, "isForceClose, disappeared in recent task info...finish app.");	

				}
				else
				{
					Trace.d(CMConstants.TAG_NAME, "isForceClose, alive in recent task info.");		
				}

			}
		}

		return isforcecloseFlag;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		String scrollStateStr = "STATE_IDLE";
		
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				scrollStateStr = "STATE_IDLE";
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				scrollStateStr = "STATE_TOUCH_SCROLL";
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				scrollStateStr = "STATE_FLING";
				break;
		}

		Trace.d(TAG, "shh onScrollStateChanged() : scrollState : " + scrollState + " (" + scrollStateStr + ")");

		Trace.d(TAG, "shh onScrollStateChanged() : Acquire 0");
		// A DVFS boost is requested on every scroll state change, fling included.
		acquireDVFS(10000);
		Trace.d(TAG, "shh onScrollStateChanged() : Acquire 1");

		// Loading is resumed on idle and touch scroll. A fling leaves the pause state as it was.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mImageLoaderThumbnail.setPauseLoad(false);
		}
	}

	/**
	 * Sets cache directories
	 *
	 * @param path thumbnail cache directory
	 * @param pathFisheye viewer cache directory
	 */
	public void setDiskCacheDir(String path, String pathFisheye)
	{

		// Each loader is created only once. While one exists, a later call with a different path
		// keeps the old directory, and the viewer listener is attached only when the viewer loader
		// is created.
		if (mImageLoaderThumbnail == null) {
			mImageLoaderThumbnail = new ImageLoader(getActivity(), ImageLoader.ImageSize.SMALL, path);
		}

		if (mImageLoaderViewer == null) {
			mImageLoaderViewer = new ImageLoader(getActivity(), ImageLoader.ImageSize.LARGE, pathFisheye);
			mImageLoaderViewer.setImageViewerListener(mImageViewerListener);
		}
	}

	/**
	 * Removes the viewer cache entry with filepath as key.
	 *
	 * @param key
	 */
	private void CheckDirtyCache(String key)
	{
		if (mImageLoaderThumbnail != null && mImageLoaderThumbnail.hasSnapshotInDiskCache(key)) {
			Trace.i(Trace.Tag.COMMON,"CheckDirtyCache remove Thumbnail Cache : " + key);
		}
		if (mImageLoaderViewer != null && mImageLoaderViewer.hasSnapshotInDiskCache(key)) {
			Trace.i(Trace.Tag.COMMON, "CheckDirtyCache remove Viewer Cache : " + key);
			mImageLoaderViewer.removeCache(key);
		}
	}

	public void checkDirtyMedia(DatabaseMedia media)
	{
		if (mImageLoaderThumbnail != null) {
			// Cache keys are the path with the object id appended, so both parts must match the
			// key used when the entry was cached.
			mImageLoaderThumbnail.removeCache(media.getThumbnailPath() + media.getObjectId());
		}
		if (mImageLoaderViewer != null) {
			mImageLoaderViewer.removeCache(media.getViewerPath() + media.getObjectId());
		}
	}


	public static final class QueryInfo
	{
		public Uri mUri = null;
		public String[] mProjection = null;
		public String mSelection = null;
		public String[] mSelectionArgs = null;
		public String mOrderBy = null;

		public QueryInfo(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
			mUri = uri;
			mProjection = projection;
			mSelection = selection;
			mSelectionArgs = selectionArgs;
			mOrderBy = orderBy;
		}
	}

	/**
	 * To do query
	 *
	 */
	public interface Query
	{
		public QueryInfo getGroupQueryInfo();

		public QueryInfo getChildQueryInfo(Cursor groupCursor);
	}

	/**
	 * Sets query
	 *
	 * @param query
	 */
	public void setQuery(Query query)
	{
		Trace.d(TAG, "setQuery start");
		Trace.e(new Exception());
		Trace.d(TAG, "setQuery ==> query: " + query);
		Trace.d(TAG, "setQuery ==> mAsyncQueryHandler: " + mAsyncQueryHandler);
		// A null query is ignored and the previous query stays. Without a handler the query is
		// only stored, and no search runs yet.
		if (query == null)
			return;
		mQuery = query;
		if (mAsyncQueryHandler != null) {
			queryForGroup();
		}
		Trace.d(TAG, "setQuery end");
	}

	public Query getQuery()
	{
		return mQuery;
	}

	// Handles the back key:
	// a) IMAGE_VIEWER_SELECT goes back to MULTI_SELECT
	// b) any other non-NORMAL state cancels a running copy and goes back to NORMAL
	public boolean onKeyUp(int keycode, KeyEvent event)
	{
		Trace.d(TAG, "back last state change -----> " + getState());

		if (keycode == KeyEvent.KEYCODE_BACK)
		{
			if (mState == State.IMAGE_VIEWER_SELECT)
			{
				setState(State.MULTI_SELECT);
				return true;
			}
			else if (mState != State.NORMAL)
			{
				Trace.d(TAG, "back last state Not NORMAL, the changed state-----> " + getState());

				// Only a running copy is cancelled. Returning true consumes the back key, and
				// false in NORMAL leaves it to the activity.
				if (copyAsyncTask != null && copyAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
				{
					copyAsyncTask.cancel(true);
				}
				setState(State.NORMAL);
				Trace.d("isInSelectionMode = " + mListViewDecor.isInSelectionMode());
				return true;
			}
		}

		return false;
	}

	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		return mListViewDecor.dispatchGenericMotionEvent(event);
	}
	
	private void queryForGroup()
	{
		Trace.d(TAG, "queryForGroup()");
		QueryInfo qi = mQuery.getGroupQueryInfo();
		// The flag is set before startQuery() so it is already true when the result arrives.
		mIsQuerying = true;
		mAsyncQueryHandler.startQuery(0, null, qi.mUri, qi.mProjection, qi.mSelection, qi.mSelectionArgs, qi.mOrderBy);
	}

	/**
	 * Synchronized so that checking and clearing mGroupCursorChangeable happen as one step.
	 */
	public synchronized void requeryForGroup()
	{
		//---debug code---
		StackTraceElement[] ste = new Exception().getStackTrace();
		StringBuilder callerInfo = new StringBuilder();
		// ste[0] is this method and ste[1] is its direct caller, which is the frame logged.
		callerInfo.append(String.format(Locale.ENGLISH,
						"[%s ==> %s : %d]",
						ste[1].getFileName(),
						ste[1].getMethodName(),
						ste[1].getLineNumber()));
		Trace.d(TAG, "requeryForGroup (mGroupCursorChangeable : "+mGroupCursorChangeable+"), called from: " + callerInfo.toString());

		// Outside IMAGE_VIEWER, a refresh happens only once per change mark. Clearing the flag
		// makes repeated calls no-ops until it is set again.
		if (mGroupCursor != null && mGroupCursorChangeable)
		{
			Trace.d(TAG, "requeryForGroupCursor");
			if (mAdapter != null)
			{
				mAdapter.clearGroupAdessses();
			}

			if (mState != State.IMAGE_VIEWER)
			{
				if (mAdapter != null)
				{
					Trace.d(TAG, "Refresh Gallery");
					mAdapter.notifyDataSetChanged();
				}

				if (mGalleryPagerAdapter != null)
				{
					Trace.d(TAG, "Refresh ImageViewer. 2");
					mGalleryPagerAdapter.notifyDataSetChanged();
				}
			}

			getActivity().invalidateOptionsMenu();
			mGroupCursorChangeable = false;
		}
		// In IMAGE_VIEWER both adapters are refreshed on every call, whether or not the cursor was
		// marked changeable.
		if(mState == State.IMAGE_VIEWER) {
			if(mAdapter != null) {
				Trace.d(TAG, "Refresh Gallery");
				mAdapter.notifyDataSetChanged();
			}
			if(mGalleryPagerAdapter != null) {
				Trace.d(TAG, "Refresh ImageViewer. 3");
				mGalleryPagerAdapter.notifyDataSetChanged();
			}
		}
	}
}
