/*
 * Backs an expandable gallery list in which each group is one day of media, read from the group
 * cursor, and each child row is a horizontal strip of mColumnNum thumbnail cells filled from that
 * day's child cursor. initCoordinate sets the grid shape, newChildView builds the strips,
 * getChildView reuses or rebuilds them and adds a spacer row at the end of each group, and
 * bindChildView fills each cell. Multi-select state is shared across mIsCheckAll, mCheckedList and
 * mCheckedCount: the change* methods keep it consistent and the bind methods read it. On the phone
 * tab, group headers show place names that a background task fetches per day and caches in
 * mGroupAdresses.
 */
package com.samsung.android.gear360manager.gallery;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.gallery.GalleryFragment.OnItemLongClickListener;
import com.samsung.android.gear360manager.gallery.GalleryFragment.QueryInfo;
import com.samsung.android.gear360manager.gallery.GalleryFragment.State;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.view.RecycleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class GalleryAdapter extends CursorTreeAdapter implements View.OnClickListener, View.OnLongClickListener {
	private Trace.Tag TAG = Trace.Tag.COMMON; // can be changed with setTAG to tell instances apart
	/**
	 * The fragment supplies the activity, the child query, the current State and the long-click
	 * listener that the adapter relies on throughout.
	 */
	private GalleryFragment mGalleryFragment = null;
	private ImageLoader mImageLoader = null;
	private int mColumnWidth = 0;
	private int mColumnHeight = 0;
	/**
	 * Set only by initCoordinate; every row strip holds exactly this many cells, and child cursor
	 * positions map to rows by dividing by it.
	 */
	public int mColumnNum = 0;
	private static int CURRENT_APP;
	private boolean mIsCheckable = false;
	private boolean mIsCheckAll = false;
	/**
	 * Running total of checked items across all groups. It equals mChildTotalCount while
	 * mIsCheckAll is set.
	 */
	private int mCheckedCount = 0;
	/**
	 * Sum of the "_count" column over all group rows. Recomputed in the constructor and when
	 * notifyDataSetChanged releases cursors, and compared with mCheckedCount to decide when
	 * everything is checked.
	 */
	private int mChildTotalCount = 0;
	/**
	 * Cached in mGroupAdresses for days whose lookup found no address, so bindGroupView hides the
	 * address views without starting another query.
	 */
	private static final String NO_LOCATION= "|||";

	/**
	 * When mIsCheckAll is false, each entry describes one group: mIsChecked means the whole group,
	 * otherwise mChildCheckedArray holds the checked item indices within it. The list is kept
	 * empty while mIsCheckAll is true.
	 */
	private SparseArray<CheckedInfo> mCheckedList = new SparseArray<CheckedInfo>();// <groupPosition, CheckedInfo>
	/**
	 * Keyed by the raw "yyyy-MM-dd" group date, not the formatted title.
	 */
	HashMap<String, String> mGroupAdresses = new HashMap<>();

	public GalleryAdapter(GalleryFragment galleryFragment, Cursor cursor, ImageLoader imageLoader, ActionBar actionbar) {
		super(cursor, galleryFragment.getActivity(),false);
		Trace.d(TAG, "GalleryAdapter");
		mGalleryFragment = galleryFragment;
		mImageLoader = imageLoader;
		// The total is read before initCoordinate runs, which is fine because it depends only on
		// the group cursor.
		mChildTotalCount = getChildrenCountFromCursor();
		initCoordinate();
	}

	public void setTAG(Trace.Tag tag) {
		TAG = tag;
	}

	/**
	 * Sizes the grid from the system display width and the stored column preference. With the
	 * default value 21 cells are half as tall as wide; otherwise they are square. For example, if
	 * the resource gives 3 columns on a 1080-pixel-wide screen, cells are 360 wide and 180 high in
	 * the first case and 360 by 360 in the second.
	 */
	protected void initCoordinate() {
		Trace.d(TAG, "initCoordinate()");

		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int screen_width = dm.widthPixels;
		int current_app = CMSharedPreferenceUtil.getInteger(mGalleryFragment.getActivity(),"com.samsung.android.gear360manager.GALLERY_COLUMN_NUMBER",21);

		if(current_app == 21) {
			mColumnNum = mGalleryFragment.getActivity().getResources().getInteger(R.integer.gallery_thumbnail_column_num_21);
			mColumnWidth = screen_width / mColumnNum;
			mColumnHeight = (int) ((mColumnWidth) * 1.0f) / 2;
		} else {
			mColumnNum = mGalleryFragment.getActivity().getResources().getInteger(R.integer.gallery_thumbnail_column_num);
			mColumnWidth = screen_width / mColumnNum;
			mColumnHeight = (int) ((mColumnWidth) * 1.0f);
		}

		Trace.d(TAG, "initCoordinate() screenWidth : " + screen_width + ", mColumnNum : " + mColumnNum);
	}
	/**
	 * Dropping the cache makes the next bindGroupView of every day start a fresh address lookup.
	 * It always returns true.
	 */
	public boolean clearGroupAdessses() {
		mGroupAdresses.clear();
		return true ;
	}

	/**
	 * Total item count over all groups, summed from each group row's "_count" column.
	 */
	private int getChildrenCountFromCursor() {
		int child_count = 0;

		for (int i = 0; i < getGroupCount(); i++) {
			child_count += getChildrenCountFromCursor(i);
		}

		return child_count;
	}

	/**
	 * Returns the number of media items in a group, not rows. It moves the group cursor to that
	 * group, and on a missing row or any exception it logs and returns 0.
	 */
	public int getChildrenCountFromCursor(int groupPosition) {
		int childCount = 0;

		try {
			Cursor cursor = getGroup(groupPosition);

			if (cursor != null) {
				childCount = cursor.getInt(cursor.getColumnIndex("_count"));
			}
		} catch (Exception e) {
			Trace.e(e);
		}

		return childCount;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childCount = getChildrenCountFromCursor(groupPosition);
		int row = (childCount % mColumnNum) > 0 ? 1 + 1 : 1;
        return (childCount / mColumnNum) + row;
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		Cursor cursor = null;
		QueryInfo queryInfo = mGalleryFragment.getQuery().getChildQueryInfo(groupCursor);

		if (queryInfo == null) {
			Trace.e(TAG, "Error! getChildrenCursor() queryInfo == null!");
		} else {
			cursor = mGalleryFragment.getActivity().getContentResolver().query(queryInfo.mUri, queryInfo.mProjection, queryInfo.mSelection,
					queryInfo.mSelectionArgs, queryInfo.mOrderBy);
		}
		return cursor;
	}


	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v;

		if (convertView == null) {
			convertView = newChildView(mGalleryFragment.getActivity(), getChild(groupPosition, childPosition), isLastChild, parent);
		} else {
			LinearLayout lLayout = null;

			if (convertView instanceof LinearLayout) {
				lLayout = (LinearLayout) convertView;
			}

			if ((lLayout != null) && (lLayout.getChildCount() != mColumnNum)) {
				Utils.unbindView(convertView);
				convertView = newChildView(mGalleryFragment.getActivity(), getChild(groupPosition, childPosition), isLastChild, parent);
			}
		}

		// isLastChild is the extra row that getChildrenCount adds, so it never shows media.
		if (isLastChild) {
			// Add an empty view to make a visual space between last group and empty area at the bottom
			convertView = new LinearLayout(mGalleryFragment.getActivity());
			int height = mGalleryFragment.getActivity().getResources().getDimensionPixelSize(R.dimen.gallery_last_child_height);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, height);
			lp.height = height;
			lp.width = ActionBar.LayoutParams.MATCH_PARENT;
			convertView.setLayoutParams(lp);

			convertView.setTag(groupPosition);
			v = convertView;
		} else {
			convertView.setTag(groupPosition);

			try {
				// Always passes false for isLastChild, so bindChildView's early return is not
				// reached from here; the spacer case is handled above instead.
				v = super.getChildView(groupPosition, childPosition, false, convertView, parent);
			} catch (Exception e) {
				Trace.e(e);
				v = convertView;
			}
		}
		return v;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		if (isLastChild == true) {
			return;
		}

		int groupPosition = (Integer) view.getTag();
		// This must be computed before the loop, because the loop moves the cursor with
		// moveToPosition and getPosition would no longer give the row.
		int absPos = cursor.getPosition() * mColumnNum;
		LinearLayout lLayout = (LinearLayout) view;
		boolean isGroupChecked = isGroupChecked(groupPosition);
		String dateTakenString = cursor.getString(cursor.getColumnIndex("datetaken_string"));
		DatabaseMedia media = null;
		Trace.d(TAG, "bindChildView() date : " + dateTakenString + ", " + cursor.getCount());

		if (mImageLoader == null) {
			Trace.e(TAG, "bindChildView() mImageLoader is null !!!");
			return;
		}

		String type;
		boolean isDrawerMode;
		// The same preference as initCoordinate; value 41 switches the cell icon strip to vertical
		// stacking.
		int col_num = CMSharedPreferenceUtil.getInteger(mGalleryFragment.getActivity(),"com.samsung.android.gear360manager.GALLERY_COLUMN_NUMBER",21);
		if(col_num == 41) {
			isDrawerMode = true;
		} else {
			isDrawerMode = false;
		}
		for (int i = 0; i < mColumnNum; i++) {
			int pos = absPos + i;
			View subView = lLayout.getChildAt(i);

			RecycleImageView imageView = (RecycleImageView) subView.findViewById(R.id.image);
			CheckBox cb = (CheckBox) subView.findViewById(R.id.check_box);
			CheckBox cbbg = (CheckBox) subView.findViewById(R.id.check_box_bg);
			ImageView iconVideo = (ImageView) subView.findViewById(R.id.icon_play);
			ImageView iconContinuous = (ImageView) subView.findViewById(R.id.icon_continuous);
			ImageView iconTransferComplete = (ImageView) subView.findViewById(R.id.icon_transfer_complete);
			ImageView zoomButton=(ImageView) subView.findViewById(R.id.zoom_button);
			TextView duration=(TextView)subView.findViewById(R.id.duration);
			ImageView storage_card_img = (ImageView) subView.findViewById(R.id.storage_card);
			LinearLayout ll_thumbnail_icon = (LinearLayout)subView.findViewById(R.id.ll_thumbnail_icon);

			if(isDrawerMode) {
				ll_thumbnail_icon.setOrientation(LinearLayout.VERTICAL);
			} else {
				ll_thumbnail_icon.setOrientation(LinearLayout.HORIZONTAL);
			}

			String mediaType = cursor.getString(cursor.getColumnIndex("media_type"));

			if(mediaType.equals("1")) {
				type = "image";
			} else {
				type = "video";
			}

			// Cells past the last item of a partial row are made invisible rather than removed, so
			// the strip keeps mColumnNum equally sized slots.
			if (pos < cursor.getCount()) {
				subView.setVisibility(View.VISIBLE);
				cursor.moveToPosition(pos);
				media = new DatabaseMedia(mGalleryFragment.getActivity(), cursor);
				final String videoDuration;

				Trace.d(TAG, "media [" + groupPosition + ", " + pos + "] : " + media.getThumbnailPath() + ", " + media.getDateTakenString() + ", " + dateTakenString + ", " + media.getVideoDuration());

				// pos is the item index within the group, which is the key space used by
				// mChildCheckedArray. Check-all and whole-group checks override the per-item
				// array.
				if (mIsCheckable) {
					if (mIsCheckAll == true || isGroupChecked == true) {
						cb.setChecked(true);
						cb.setBackgroundResource(R.drawable.checkbox_15);
					} else if (isChildChecked(groupPosition, pos)) { //individual item
						cb.setChecked(true);
						cb.setBackgroundResource(R.drawable.checkbox_15);
					} else {
						cb.setChecked(false);
						cb.setBackgroundResource(R.drawable.checkbox_0);
					}

					cb.setVisibility(View.VISIBLE);
					cbbg.setVisibility(View.VISIBLE);
				} else {
					cb.setVisibility(View.INVISIBLE);
					cbbg.setVisibility(View.INVISIBLE);
				}

				// The background checkbox mirrors the foreground one so that both show the same
				// state.
				cbbg.setChecked(cb.isChecked());
				String chkBoxSelectStatus;

				if (cb.isChecked() == true) { // checked
					chkBoxSelectStatus = " selected";
				} else { // not checked
					chkBoxSelectStatus = " not selected";
				}

				// The accessibility text joins the day string, the media type word and either a
				// details hint or the selection state, depending on the fragment state.
				if (mGalleryFragment.getState() == State.NORMAL) {
					imageView.setContentDescription(dateTakenString + type + imageView.getResources().getString(R.string.ss_media_details_on_gallery));
				} else if (mGalleryFragment.getState() == State.MULTI_SELECT) {
					imageView.setContentDescription(dateTakenString + type + chkBoxSelectStatus);
				}

				if (media.getMediaType() == 1) {
					duration.setVisibility(View.INVISIBLE);
					iconContinuous.setVisibility(View.INVISIBLE);
					String shotMode = media.getShotType();

					if (shotMode != null && shotMode.equals("continuous")) {
						iconContinuous.setVisibility(View.VISIBLE);
					}
					else if (shotMode != null && shotMode.equals("movie")) {
					}
				} else {
					// Duration text is shown only for videos on the phone tab in NORMAL state. It
					// is read from the "duration" column in milliseconds; a parse failure hides
					// it.
					if (mGalleryFragment.getState() == State.NORMAL) {
                        if (mGalleryFragment.getActivity() instanceof AppGalleryActivity) {
                            try {
								Tab currentTab = AppGalleryActivity.getTab();
								if(currentTab == Tab.TAB_PHONE) {
									videoDuration = cursor.getString(cursor.getColumnIndex("duration"));
									int duration_millis = (int) Long.parseLong(videoDuration);
									duration.setText(TimeFormatUtil.getTimeStringMillis(duration_millis));
									duration.setVisibility(View.VISIBLE);
								}
                            } catch (Exception e) {
								duration.setVisibility(View.INVISIBLE);
                                Trace.e(e);
                            }
						} else {
							duration.setVisibility(View.INVISIBLE);
						}
					} else {
						duration.setVisibility(View.INVISIBLE);
					}
				}

				if(AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM) {
					if(media.isDownloaded()) {
						iconTransferComplete.setVisibility(View.VISIBLE);
					} else {
						iconTransferComplete.setVisibility(View.GONE);
					}
				} else {
					iconTransferComplete.setVisibility(View.GONE);
				}

				// The storage-card badge appears for phone-tab items whose original path lies
				// outside "/storage/emulated/0/".
				if(AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
					if(media.getOriginalPath().contains("/storage/emulated/0/")) {
						storage_card_img.setVisibility(View.GONE);
					} else {
						storage_card_img.setVisibility(View.VISIBLE);
					}
				} else {
					storage_card_img.setVisibility(View.GONE);
				}

				// In multi-select, the zoom button gets the same {group, item} tag as the cell so
				// onClick handlers can locate the item, and the duration is hidden so it does not
				// overlap.
				if(mGalleryFragment.getState() == State.MULTI_SELECT){
					zoomButton.setVisibility(View.VISIBLE);
					zoomButton.setClickable(true);
					zoomButton.setOnClickListener(this);
					zoomButton.setTag(new int[]{groupPosition, pos});
					duration.setTag(new int[]{groupPosition, pos});
					duration.setVisibility(View.INVISIBLE);
				} else{
					zoomButton.setVisibility(View.INVISIBLE);
						if(!(media.getMediaType() == 1)) {
							duration.setVisibility(View.VISIBLE);
						}
				}

				// The {groupPosition, pos} tag is what onLongClick unpacks to report the item.
				subView.setTag(new int[]{groupPosition, pos});
				subView.setVisibility(View.VISIBLE);

			} else {
				Trace.e(TAG, "bindChildView() ===>hiding item<=== [ " + pos + " >= " + cursor.getCount() + " ]");
				subView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		Trace.d(TAG, "bindGroupView()");
		String dateTakenString = null;
		String newDateTakenString=null;
		int position = cursor.getPosition();
		String date = cursor.getString(cursor.getColumnIndex("datetaken_string"));


		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date now=format.parse(date);
			// Date.getYear returns the year minus 1900 for both values, so comparing them is a
			// plain year comparison.
			int currentYear=now.getYear();
			java.util.Date today = new java.util.Date();
			int todayYear=today.getYear();
			if(currentYear==todayYear){
				newDateTakenString = DateUtils.formatDateTime(context,now.getTime(),
						DateUtils.FORMAT_NO_YEAR
								| DateUtils.FORMAT_ABBREV_MONTH);
			} else {
				newDateTakenString = DateUtils.formatDateTime(context,now.getTime(),
						DateUtils.FORMAT_ABBREV_MONTH);

			}
		}catch (Exception e){
			Trace.e(e);
		}

		dateTakenString=newDateTakenString;

		CheckBox cb;
		TextView title;
		TextView number;
        RecycleImageView indicator;
		String sItemCount;
		View view_padding_top ;
		TextView tv_address;
		ImageView groupIconAddress;

		view_padding_top = view.findViewById(R.id.group_list_padding_top);

		cb = (CheckBox) view.findViewById(R.id.group_list_check_box);
		title = (TextView) view.findViewById(R.id.group_list_title);
		title.setFocusable(false);
		number = (TextView) view.findViewById(R.id.group_list_number);
		indicator = (RecycleImageView ) view.findViewById(R.id.group_list_indicator);
		tv_address=(TextView)view.findViewById(R.id.group_list_address);
		groupIconAddress=(ImageView)view.findViewById(R.id.group_list_address_icon);

		// The checkbox tag set here is the group position that onClick reads; the box stays hidden
		// in both modes.
		if (mIsCheckable) {
			cb.setTag(position);
			cb.setVisibility(View.GONE);
		} else {
			cb.setVisibility(View.GONE);
		}

        number.setPadding(0, 0, 0, 0);
        number.setVisibility(View.GONE);

		if (dateTakenString != null){
			title.setText(dateTakenString);
		} else {
			title.setText(date);
		}

		sItemCount = cursor.getString(cursor.getColumnIndex("_count"));
		// "_count" is parsed as an integer for the count format string; a non-numeric value would
		// throw here.
		sItemCount = String.format(context.getResources().getString(R.string.count_parentheses),Integer.parseInt(sItemCount));
		number.setText(sItemCount);

		indicator.setTag(position);
		indicator.setSelected(isExpanded);

		// Only groups after the first get the top padding view, so the list starts flush.
		if (position > 0) {
			view_padding_top.setVisibility(View.VISIBLE);
		} else {
			view_padding_top.setVisibility(View.GONE);
		}

		Tab currentTab = AppGalleryActivity.getTab();
		if (currentTab == Tab.TAB_PHONE) {

			// A cached value is either a formatted address or NO_LOCATION; a miss starts one
			// GroupAdressesAsyncTask on the thread pool, which fills these same views and the
			// cache when it finishes.
			String location = mGroupAdresses.get(date);
			if (location != null) {
				Trace.d(TAG, "==>bindGroupView() mGroupAdresses.get(dateTakenString) found in map : " + mGroupAdresses.get(date));
				if (location.equals(NO_LOCATION)) {
					tv_address.setText("");
					tv_address.setVisibility(View.GONE);
					groupIconAddress.setVisibility(View.GONE);
				} else {
					tv_address.setText(location);
					tv_address.setVisibility(View.VISIBLE);
					groupIconAddress.setVisibility(View.VISIBLE);
				}
			} else {
				Trace.d(TAG, "==>bindGroupView() mGroupAdresses.get(dateTakenString) not found in map");
				try {
					GroupAdressesAsyncTask mGroupAdressesAsyncTask = new GroupAdressesAsyncTask(groupIconAddress, tv_address);
					mGroupAdressesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,date);
				}catch (Exception e){
					Trace.e(e);
					Trace.d(TAG,"==>bindGroupView() GroupAdressesAsyncTask Exception : " + e.getMessage());
				}
			}
		} else {
			tv_address.setVisibility(View.GONE);
			groupIconAddress.setVisibility(View.GONE);
		}
	}

	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		Trace.d(TAG, "newChildView()");

		LinearLayout layout = new LinearLayout(mGalleryFragment.getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		if (mGalleryFragment.getActivity() instanceof AppGalleryActivity && cursor != null) {
			int absPos = cursor.getPosition() * mColumnNum;

			// 1) Get padding width
			TypedValue outValue = new TypedValue();
			context.getResources().getValue(R.dimen.gallery_child_list_item_gallery_child_list_item_layout_padding, outValue, true);
			float paddingWidth = outValue.getFloat();

			float screenDensity = context.getResources().getDisplayMetrics().density;
			// The padding dimension is stored as a float in dp and converted to pixels here.
			int pw = (int) (paddingWidth * screenDensity);
			int pwHalf = pw / 2;

			// 2) get orientation
			Configuration config = context.getResources().getConfiguration();
			int orientation=config.orientation;
			View subView;

			// 3) Add sub layout at runtime
			ImageView iconVideo;
			int density = context.getResources().getDisplayMetrics().densityDpi;
			Trace.d(TAG, "newChildView() densityDpi :" + density);
			Trace.d(TAG, "newChildView() absPos : " + absPos + ", mColumnNum : " + mColumnNum + ", mColumnWidth : " + mColumnWidth + ", mColumnHeight : " + mColumnHeight);

			for (int i = 0; i < mColumnNum; i++) {
				subView = mGalleryFragment.getActivity().getLayoutInflater().inflate(R.layout.gallery_child_list_item, null);
				iconVideo = (ImageView) subView.findViewById(R.id.icon_play);
				float videoIconWidth;

				if(density >= 640) {
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						if (mColumnNum == 2) {
							videoIconWidth = (int) (46 * screenDensity);
						} else {
							videoIconWidth = (int) (38 * screenDensity);
						}
					} else { //landscape
						if (mColumnNum == 4) {
							videoIconWidth = (int) (46 * screenDensity);
						} else {
							videoIconWidth = (int) (38 * screenDensity);
						}
					}
				} else {
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						if (mColumnNum == 2) {
							videoIconWidth = (int) (58 * screenDensity);
						} else {
							videoIconWidth = (int) (48 * screenDensity);
						}
					} else { //landscape
						if (mColumnNum == 4) {
							videoIconWidth = (int) (58 * screenDensity);
						} else {
							videoIconWidth = (int) (48 * screenDensity);
						}
					}
				}

				// Each cell routes clicks and long clicks back to this adapter; onLongClick
				// depends on the int[] tag that bindChildView sets later.
				subView.setOnClickListener(this);
				subView.setOnLongClickListener(this);
				int pos = absPos + i;

				if (pos < cursor.getCount()) {
					cursor.moveToPosition(pos);
				}

				// Outer edges get full padding and inner edges half, so neighbouring cells are
				// separated by a full pw as well. For example, pw 12 gives 12 on the left of the
				// first cell, 6 plus 6 between cells and 12 on the right of the last.
				if (i == 0) {
					subView.setPadding(pw, pwHalf, pwHalf, pwHalf);
				} else if (i == (mColumnNum - 1)) {
					subView.setPadding(pwHalf, pwHalf, pw, pwHalf);
				} else {
					subView.setPadding(pwHalf, pwHalf, pwHalf, pwHalf);
				}

				layout.addView(subView, mColumnWidth, mColumnHeight);
			}
		} else {
			Trace.e(TAG,"invalid row pos! cursor null ? " + (cursor == null));
		}

		return layout;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		Trace.d(TAG, "newGroupView()");

		LayoutInflater li = mGalleryFragment.getActivity().getLayoutInflater();
		View layout = li.inflate(R.layout.gallery_group_list_item, null);

		CheckBox cb = (CheckBox) layout.findViewById(R.id.group_list_check_box);
		cb.setOnClickListener(this);

        RecycleImageView indicator = (RecycleImageView ) layout.findViewById(R.id.group_list_indicator);
		indicator.setOnClickListener(this);

		return layout;
	}

	@Override
	public void notifyDataSetChanged(boolean releaseCursors) {
		super.notifyDataSetChanged(releaseCursors);

		if (releaseCursors) {
			mChildTotalCount = getChildrenCountFromCursor();
		}
	}

	/**
	 * Recomputes column count and cell size; views built with the old count are rebuilt in
	 * getChildView.
	 */
	public void onOrientationChanged() {
		initCoordinate();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Trace.d(TAG, "onClick()");

		switch (id) {
			case R.id.group_list_check_box:
				int groupPosition = (Integer) v.getTag();
				changeCheckedForGroup(groupPosition);
				break;
		}

		Trace.d(TAG, "onClick() end");
	}

	@Override
	public boolean onLongClick(View v) {
		OnItemLongClickListener listener = mGalleryFragment.mOnItemLongClickListener;

		if (listener != null) {
			int[] position = (int[]) v.getTag();
			listener.onItemLongClick(v, position[0], position[1]);
			if(mGalleryFragment.getState() == State.MULTI_SELECT) {

				CheckBox cbox = (CheckBox) v.findViewById(R.id.check_box);

				if ((isChildChecked(position[0], position[1]) == false) && (mIsCheckAll == false)) {
					cbox.setChecked(false);
					cbox.setBackgroundResource(R.drawable.checkbox_off_animation);
				} else {
					cbox.setChecked(true);
					cbox.setBackgroundResource(R.drawable.checkbox_on_animation);
				}
				AnimationDrawable ad = (AnimationDrawable)cbox.getBackground();
				ad.start();
				mGalleryFragment.setGroupCursorChangeable(true);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Whole-group checks are covered because isChildChecked also returns true for them.
	 */
	public boolean isItemChecked(int groupPosition, int childPosition) {
		return mIsCheckAll || isChildChecked(groupPosition, childPosition);
	}

	private boolean isGroupChecked(int groupPosition) {
		CheckedInfo checkInfo = mCheckedList.get(groupPosition);

		if (checkInfo != null && checkInfo.mIsChecked) {
			return true;
		}

		return false;
	}

	/**
	 * Positions are item indices within the group. It is true for a whole-checked group or an
	 * individually checked item, and does not look at mIsCheckAll.
	 */
	protected boolean isChildChecked(int groupPosition, int childPosition) {
		CheckedInfo checkInfo = mCheckedList.get(groupPosition);

		if (checkInfo != null) {
			if (checkInfo.mIsChecked) {
				return true;
			} else if (checkInfo.mChildCheckedArray.get(childPosition)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Toggles a whole group while keeping mCheckedCount consistent. From check-all, every other
	 * group becomes an explicit whole-group entry and this group's items are subtracted. Checking
	 * a group first removes any partial count and then adds the full count. For example, with 2 of
	 * 5 checked and 10 total already checked, the count becomes 10 - 2 + 5 = 13, and reaching
	 * mChildTotalCount collapses the state back to check-all.
	 */
	private void changeCheckedForGroup(int groupPosition) {
		CheckedInfo checkInfo = mCheckedList.get(groupPosition);
		boolean isChecked = (checkInfo != null && checkInfo.mIsChecked) ? true : false;

		if (mIsCheckAll) {
			mIsCheckAll = false;

			for (int i = 0; i < getGroupCount(); i++) {
				if (i != groupPosition) {
					checkInfo = new CheckedInfo();
					checkInfo.mIsChecked = true;
					mCheckedList.put(i, checkInfo);
				}
			}

			setCheckedCount(mCheckedCount - getChildrenCountFromCursor(groupPosition));
		} else if (isChecked) {
			// An empty child array on a checked group means every item is checked, so the whole
			// group count is subtracted.
			if (checkInfo.mChildCheckedArray.size() == 0) {
				setCheckedCount(mCheckedCount - getChildrenCountFromCursor(groupPosition));
			} else {
				setCheckedCount(mCheckedCount - checkInfo.mChildCheckedArray.size());
			}

			mCheckedList.remove(groupPosition);
		} else {
			if ((checkInfo != null) && (checkInfo.mChildCheckedArray.size() > 0)) {
				mCheckedCount -= checkInfo.mChildCheckedArray.size();
			}

			mCheckedCount += getChildrenCountFromCursor(groupPosition);
			setCheckedCount(mCheckedCount);

			if (mCheckedCount == mChildTotalCount) {
				mIsCheckAll = true;
				mCheckedList.clear();
			} else {
				if (checkInfo == null) {
					checkInfo = new CheckedInfo();
				}

				checkInfo.mIsChecked = true;
				checkInfo.mChildCheckedArray.clear();
				mCheckedList.put(groupPosition, checkInfo);
			}
		}

		notifyDataSetChanged(false);
	}

	protected void changeAminCheckedForChild(int groupPosition, int childPosition){

	}

	/**
	 * Clears only the flags and map; mCheckedCount is left unchanged.
	 */
	protected void clearCheckedList(){
		mIsCheckAll = false;
		mCheckedList.clear();
	}

	/**
	 * Toggles one item. Each branch moves between the three representations (check-all, whole
	 * group, per-item array) and adjusts the count by exactly one. For example, unchecking item 2
	 * of a 4-item group under check-all makes every other group whole-checked and stores items 0,
	 * 1 and 3 for this group.
	 */
	protected void changeCheckedForChild(int groupPosition, int childPosition) {
		Trace.d(TAG, "changeCheckedForChild() start");
		CheckedInfo checkInfo = mCheckedList.get(groupPosition);
		boolean isGroupChecked = (checkInfo != null && checkInfo.mIsChecked) ? true : false;

		if (mIsCheckAll) {
			mIsCheckAll = false;
			int groupSize = getGroupCount();

			for (int i = 0; i < groupSize; i++) {
				checkInfo = new CheckedInfo();

				if (i == groupPosition) {
					int childSize = getChildrenCountFromCursor(groupPosition);
					for (int j = 0; j < childSize; j++) {
						if (j != childPosition) {
							checkInfo.mChildCheckedArray.put(j, true);
						}
					}
				} else {
					checkInfo.mIsChecked = true;
				}

				mCheckedList.put(i, checkInfo);
			}

			setCheckedCount(--mCheckedCount);
		} else if (isGroupChecked) {
			checkInfo.mIsChecked = false;

			if (checkInfo.mChildCheckedArray.size() == 0) {
				int childSize = getChildrenCountFromCursor(groupPosition);

				for (int j = 0; j < childSize; j++) {
					if (j != childPosition) {
						checkInfo.mChildCheckedArray.put(j, true);
					}
				}
			} else {
				checkInfo.mChildCheckedArray.delete(childPosition);
			}

			mCheckedList.put(groupPosition, checkInfo);
			setCheckedCount(--mCheckedCount);
		} else {
			// Reached only when neither check-all nor a whole-group check applies, so checkInfo is
			// null or holds a partial selection.
			boolean isChildChecked = isChildChecked(groupPosition, childPosition);

			if (isChildChecked) {
				int checkKeyCount = (checkInfo != null) ? checkInfo.mChildCheckedArray.size() : 0;

				// Unchecking the group's last checked item removes the group entry entirely
				// instead of leaving an empty array.
				if (checkKeyCount == 1) {
					mCheckedList.remove(groupPosition);
					setCheckedCount(--mCheckedCount);
					return;
				}
			} else {
				// Checking the one remaining unchecked item anywhere collapses everything into
				// check-all.
				if (mCheckedCount + 1 == mChildTotalCount) {
					mIsCheckAll = true;
					mCheckedList.clear();
					setCheckedCount(++mCheckedCount);
					return;
				}

				if (checkInfo == null) {
					checkInfo = new CheckedInfo();
				}

				int checkKeyCount = checkInfo.mChildCheckedArray.size();
				int totalCount = getChildrenCountFromCursor(groupPosition);

				// Checking the last unchecked item of a group converts it into a whole-group entry
				// with an empty array.
				if (checkKeyCount + 1 == totalCount) {
					checkInfo.mIsChecked = true;
					checkInfo.mChildCheckedArray.clear();
					mCheckedList.put(groupPosition, checkInfo);
					setCheckedCount(++mCheckedCount);
					return;
				}
			}

			if (isChildChecked) {
				checkInfo.mChildCheckedArray.delete(childPosition);
				setCheckedCount(--mCheckedCount);
			} else {
				checkInfo.mChildCheckedArray.put(childPosition, true);
				setCheckedCount(++mCheckedCount);
			}

			mCheckedList.put(groupPosition, checkInfo);
		}

		Trace.d(TAG, "changeCheckedForChild() end");
	}

	/**
	 * Follows the same branches as changeCheckedForChild but keeps mCheckedCount unchanged, only
	 * calling setCheckedCount to refresh the menu. From updateCheckedListOnDataAdded it is called
	 * with item 0 in the check-all and whole-group cases, so after an item is inserted at the
	 * front of a group, index 0 ends up unchecked and the remaining items stay checked.
	 */
	protected void changeCheckedForChildOnDataAdded(int groupPosition, int childPosition) {
		CheckedInfo checkInfo = mCheckedList.get(groupPosition);
		boolean isGroupChecked = (checkInfo != null && checkInfo.mIsChecked) ? true : false;

		if (mIsCheckAll) {
			mIsCheckAll = false;
			int groupSize = getGroupCount();

			for (int i = 0; i < groupSize; i++) {
				checkInfo = new CheckedInfo();

				if (i == groupPosition) {
					int childSize = getChildrenCountFromCursor(groupPosition);
					for (int j = 0; j < childSize; j++) {
						if (j != childPosition) {
							checkInfo.mChildCheckedArray.put(j, true);
						}
					}
				} else {
					checkInfo.mIsChecked = true;
				}

				mCheckedList.put(i, checkInfo);
			}

			setCheckedCount(mCheckedCount);
		} else if (isGroupChecked) {
			checkInfo.mIsChecked = false;

			if (checkInfo.mChildCheckedArray.size() == 0) {
				int childSize = getChildrenCountFromCursor(groupPosition);

				for (int j = 0; j < childSize; j++) {
					if (j != childPosition) {
						checkInfo.mChildCheckedArray.put(j, true);
					}
				}
			} else {
				checkInfo.mChildCheckedArray.delete(childPosition);
			}

			mCheckedList.put(groupPosition, checkInfo);
			setCheckedCount(mCheckedCount);
		} else {
			boolean isChildChecked = isChildChecked(groupPosition, childPosition);

			if (isChildChecked) {
				if (checkInfo != null && checkInfo.mChildCheckedArray.size() == 1) {
					mCheckedList.remove(groupPosition);
					setCheckedCount(mCheckedCount);
					return;
				}
			} else {
				if (mCheckedCount + 1 == mChildTotalCount) {
					mIsCheckAll = true;
					mCheckedList.clear();
					setCheckedCount(mCheckedCount);
					return;
				}

				if (checkInfo == null) {
					checkInfo = new CheckedInfo();
				}

				int checkKeyCount = checkInfo.mChildCheckedArray.size();
				int totalCount = getChildrenCountFromCursor(groupPosition);

				if (checkKeyCount + 1 == totalCount) {
					checkInfo.mIsChecked = true;
					checkInfo.mChildCheckedArray.clear();
					mCheckedList.put(groupPosition, checkInfo);
					setCheckedCount(mCheckedCount);
					return;
				}
			}

			if (isChildChecked) {
				checkInfo.mChildCheckedArray.delete(childPosition);
				setCheckedCount(mCheckedCount);
			} else {
				checkInfo.mChildCheckedArray.put(childPosition, true);
				setCheckedCount(mCheckedCount);
			}

			mCheckedList.put(groupPosition, checkInfo);
		}
	}

	/**
	 * Keeps check state aligned after one media item is added. A group is treated as existing when
	 * its date matches and it now holds more than one item; otherwise the item made a new group.
	 * If no date matches, insertPosition stays 0.
	 */
	public void updateCheckedListOnDataAdded(DatabaseMedia media){
		Cursor groupCursor = getCursor();
		int groupPosition = 0;
		int insertPosition = 0;
		boolean groupFound = false;

		Trace.d(TAG,"New Taken Image Date: " + media.getDateTakenString());

		for(int i=0; i<groupCursor.getCount();i++){

			groupCursor.moveToPosition(i);
			String date = groupCursor.getString(groupCursor.getColumnIndex("datetaken_string"));

			Trace.d(TAG,"Current Taken Image Date: "+date);

			if(media.getDateTakenString().equals(date)){
				insertPosition = i;
				groupPosition = i;
				int mChildCount = getChildrenCountFromCursor(groupPosition);
				Trace.d(TAG,"Current group children count: "+mChildCount);
				if(mChildCount>1) {
					groupFound = true;
				}else {
					groupFound = false;
				}
				break;
			}
		}

		Trace.d(TAG,"Group position of gallery update: " +groupPosition);

		if(!mIsCheckAll){

			SparseArray<CheckedInfo> tempCheckList;
			SparseArray<CheckedInfo> checkList = mCheckedList;

			// A new group shifts every group key at or after insertPosition up by one. For
			// example, keys {0, 2} with an insert at 1 become {0, 3}.
			if(!groupFound){

				Trace.d(TAG,"Group founded: false");
				tempCheckList = new SparseArray<CheckedInfo>();
				int checkListCount = checkList.size();
				boolean updateCheckList = false;

				for(int i = 0; i< checkListCount; i++){
					int checkListGroupPosition = checkList.keyAt(i);

					if(insertPosition <= checkListGroupPosition){
						Trace.d(TAG,"Updating group position:");
						updateCheckList = true;
						CheckedInfo checkedInfo = checkList.valueAt(i);
						tempCheckList.put(checkList.keyAt(i)+1,checkedInfo);
					}else {
						Trace.d(TAG,"No updating group position:");
						CheckedInfo checkedInfo = checkList.valueAt(i);
						tempCheckList.put(checkList.keyAt(i),checkedInfo);
					}
				}

				if(updateCheckList){
					checkList = tempCheckList;
				}

			} else{
				// In an existing partially checked group, every checked item index moves up by one
				// for the item inserted at index 0; a whole-checked group goes through
				// changeCheckedForChildOnDataAdded instead.
				if(checkList.get(groupPosition) != null){
					// if group view already loaded in gallery with one or more items
					// no group added in main cursor for this item
					CheckedInfo checkedInfo = checkList.valueAt(checkList.indexOfKey(groupPosition));
					SparseBooleanArray childCheckedArray = checkedInfo.getChildCheckedArray();
					if(!checkedInfo.isChecked()) {
						Trace.d(TAG,"group checked no");
						SparseBooleanArray mChildCheckedArray = new SparseBooleanArray();
						for(int i = 0; i<childCheckedArray.size() ;  i++){
							Trace.d(TAG,"child pos " + childCheckedArray.keyAt(i)+"1");
							mChildCheckedArray.put(childCheckedArray.keyAt(i)+1,childCheckedArray.valueAt(i));

						}
						checkedInfo.getChildCheckedArray().clear();
						checkedInfo.mChildCheckedArray = mChildCheckedArray;
						checkList.put(groupPosition,checkedInfo);
					} else {
						Trace.d(TAG,"group checked yes");
						changeCheckedForChildOnDataAdded(groupPosition,0);
						notifyDataSetChanged(false);
					}

				}
			}
			// Assigned unconditionally; in the branches that rebuild nothing this is the same
			// array.
			mCheckedList = checkList;

		} else {

			Trace.d(TAG,"all group checked yes");
			changeCheckedForChildOnDataAdded(groupPosition,0);
			notifyDataSetChanged(false);
		}
	}

	/**
	 * Leaving checkable mode drops all selection state and the count; entering it keeps whatever
	 * state exists. Both directions trigger a refresh so the checkboxes show or hide.
	 */
	public void setCheckable(boolean isCheckable) {
		if (mIsCheckable != isCheckable) {
			Trace.d(TAG, "setCheckable " + isCheckable);
			mIsCheckable = isCheckable;

			if (!isCheckable) {
				mIsCheckAll = false;
				setCheckedCount(0);
				mCheckedList.clear();
			}

			notifyDataSetChanged(false);
		}
	}

	/**
	 * Every count change invalidates the activity's options menu so that menu items depending on
	 * the selection are rebuilt.
	 */
	protected void setCheckedCount(int count) {
		mCheckedCount = count;
		mGalleryFragment.getActivity().invalidateOptionsMenu();
	}

	public int getCheckedCount() {
		return mCheckedCount;
	}

	public int getChildTotalCount() {
		return mChildTotalCount;
	}

	public void setCheckAll(boolean isCheckAll) {
		// It acts when the selection is partial or the flag differs. For example, with 0 checked,
		// the flag false and false requested, nothing happens; with 3 of 10 checked, either
		// request resets the map and sets the count to 0 or 10.
		if ((mCheckedCount != 0) && (mCheckedCount != mChildTotalCount) || (mIsCheckAll != isCheckAll)) {
			mIsCheckAll = isCheckAll;

			if (isCheckAll) {
				setCheckedCount(mChildTotalCount);
			} else {
				setCheckedCount(0);
			}

			mCheckedList.clear();
			notifyDataSetChanged(false);
		}
	}

	public boolean getCheckAll() {
		return mIsCheckAll;
	}

	public SparseArray<CheckedInfo> getCheckedList() {
		return mCheckedList;
	}

	/**
	 * Replaces the map by reference; mCheckedCount and mIsCheckAll are not recomputed.
	 */
	public void setCheckedList(SparseArray<CheckedInfo> checkList) {
		mCheckedList = checkList;
	}

	public int getColumnNum() {
		return mColumnNum;
	}

	/**
	 * Checks items in group order until MaxCount items are checked. Because the inner loop stops
	 * at MaxCount, later groups still receive empty CheckedInfo entries. It neither changes
	 * mCheckedCount nor refreshes the list.
	 */
	public void setChildCheckMAX(int MaxCount) {

		int checkedCount = 0;
		mCheckedList.clear();
		int groupSize = getGroupCount();

		for(int i = 0; i < groupSize ; i++)
		{
			int childSize = 0;
			CheckedInfo checkInfo = new CheckedInfo();
			if(checkedCount > MaxCount)
				break;
			childSize = getChildrenCountFromCursor(i);
			for(int j = 0; j < childSize ; j++)
			{
				if(checkedCount == MaxCount)
					break;
				checkInfo.mChildCheckedArray.put(j, true);
				checkedCount++;
			}


			mCheckedList.put(i, checkInfo);
		}

	}
	/**
	 * Per-group selection record. The child array is meaningful only while mIsChecked is false.
	 */
	protected static class CheckedInfo {
		private boolean mIsChecked = false;
		private SparseBooleanArray mChildCheckedArray = new SparseBooleanArray();

		public boolean isChecked() {
			return mIsChecked;
		}

		public SparseBooleanArray getChildCheckedArray() {
			return mChildCheckedArray;
		}
	}
	/**
	 * Looks up up to three of a day's most frequent media addresses off the main thread, then
	 * shows the joined text in the header views it was given and caches it by date in
	 * mGroupAdresses.
	 */
	private class GroupAdressesAsyncTask extends AsyncTask<String, Void, Integer> {
		private final ImageView addressIcon;
		private final TextView address;
		StringBuilder location;
		String dateTakenString;

        public GroupAdressesAsyncTask(ImageView img_address_Icon, TextView tv_address) {
            addressIcon = img_address_Icon;
            address = tv_address;
        }

		@Override
		protected Integer doInBackground(String... params) {
			Trace.d(TAG, "GroupAdressesAsyncTask doInBackground");
			int locationCount=0;
			dateTakenString=params[0];

			location = new StringBuilder();
			//Group address
			Uri queryUri = MediaStore.Files.getContentUri("external");
			String[] projection = {"addr",
					"datetaken",
					"date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string",
					"count(*) as _count"};


			// The selection ends with an unbalanced ") GROUP BY (addr" so that, once the provider
			// wraps the selection in parentheses, rows are grouped per address. The ORDER BY
			// string carries the LIMIT 3 the same way.
			StringBuilder selection = new StringBuilder(Utils.getLocalMediaQuerySelection());
			selection.append(" AND ");
			selection.append("datetaken_string=? AND addr IS NOT NULL");
			selection.append(") GROUP BY (addr");
			String order=   "_count" + " DESC, " + "datetaken" + " DESC LIMIT 3";
			// The arguments are bound in order to the ? placeholders, with the date going to the
			// last one, the placeholder appended above.
			String[] selectionArgs = new String[]{"%DCIM/Gear 360/%",dateTakenString};

			Cursor mCursor = null;
			try {
				mCursor = mGalleryFragment.getActivity().getContentResolver().query(
						queryUri, projection, selection.toString(), selectionArgs, order);
				if (null != mCursor) {
					int nRows = mCursor.getCount();
					Trace.d(TAG, "==>loc GroupAdressesAsyncTask dateTakenString : " + dateTakenString);
					// The count starts at 1 and grows by one per address appended, so a return
					// value above 1 means at least one address was found.
					locationCount = 1;
					loop:
					while (mCursor.moveToNext()) {
						String addres=mCursor.getString(mCursor.getColumnIndex("addr"));
						String[] token = addres.split("\\|");
						Trace.d(TAG, "==>loc GroupAdressesAsyncTask address : " + addres);
						// take the last non-null part among the first five of the address
						for (int i = 4; i >= 0; i--) {
							if (i >= token.length) {
								continue;
							}
							if (token[i] != null && !token[i].equals("null")) {
								// The last name is joined with " & " and earlier ones with ", ".
								// For example, three rows A, B and C give "A, B & C", and two rows
								// give "A & B".
								if (locationCount == 1) {
									location.append(token[i]);
								} else {
									if (locationCount == nRows || locationCount == 3) {
										location.append(" & ").append(token[i]);
									} else {
										location.append(", ").append(token[i]);
									}
								}
								locationCount++;
								break;
							}

						}
						// After three names the count reaches 4 and reading stops.
						if (locationCount > 3) {
							break loop;
						}
					}
					Trace.d(TAG, "==>loc GroupAdressesAsyncTask locationCount : " + locationCount);
				}
			} catch (Exception e) {
				Trace.e(TAG, e.getMessage());

			} finally {
				if ((null != mCursor))
					mCursor.close();
			}
			return locationCount;
		}

		@Override
		protected void onPostExecute(Integer locationCount) {
			if (locationCount > 1) {
				address.setText(location);
				address.setVisibility(View.VISIBLE);
				addressIcon.setVisibility(View.VISIBLE);
				mGroupAdresses.put(dateTakenString, location.toString());
				Trace.d(TAG, "GroupAdressesAsyncTask onPostExecute address : " + location);
			} else {
				address.setVisibility(View.GONE);
				addressIcon.setVisibility(View.GONE);
				mGroupAdresses.put(dateTakenString, NO_LOCATION);
				Trace.d(TAG, "GroupAdressesAsyncTask onPostExecute NO_LOCATION....");
			}
		}

	}

}
