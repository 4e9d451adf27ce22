package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener, BlurryMain.ImageComposer.ImageComposerListener,
		ExpandableListView.OnGroupClickListener, GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener,
		SelectionModeListener, SelectionChangeListener {

	/** Enumeration for media type */
	public enum MediaType {
		NONE,
		IMAGE,
		VIDEO,
		BOTH
	}

	public enum State {
		NORMAL,
		MULTI_SELECT,
		IMAGE_VIEWER,
		IMAGE_VIEWER_SELECT,
	}

	public enum MenuState {
		NORMAL,
		SHARE,
		DELETE,
		SAVE,
		EDIT
	}

	/**
	 * Holds the arguments for one content query; any field may be null.
	 */
	public static final class QueryInfo {
		public Uri mUri = null;
		public String[] mProjection = null;
		public String mSelection = null;
		public String[] mSelectionArgs = null;
		public String mOrderBy = null;

		/**
		 * Arrays are stored as passed, not copied, so later changes by the caller show through
		 * this object.
		 */
		public QueryInfo(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
			mUri = uri;
			mProjection = projection;
			mSelection = selection;
			mSelectionArgs = selectionArgs;
			mOrderBy = orderBy;
		}
	}

	public interface Query {
		QueryInfo getGroupQueryInfo();
		/**
		 * The child query receives a cursor, so its arguments can depend on the row that cursor is
		 * positioned on.
		 */
		QueryInfo getChildQueryInfo(Cursor cursor);
	}

}
