package com.samsung.android.gear360manager.gallery;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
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
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener, GalleryPagerAdapter.OnInstantiateItemListener,
        ItemClickListener, SelectionModeListener, SelectionChangeListener,
        BlurryMain.ImageComposer.ImageComposerListener {

    private LinearLayout mLayoutFakeWindow;
    private boolean mPositionFirst = false;
    private boolean mIsQuerying;
    public ListViewControl mListViewDecor;

    /**
     * Shared by every instance and passed to the list with each setData call.
     */
    private static volatile ImageLoader mImageLoaderThumbnail;
    private Cursor mCursor = null;
    private boolean mOnItemClickPressed = false;
    public boolean isExpandImageViewPress = false;

    protected GalleryStateChangeCallback mStateChangeCallback;
    /**
     * Maximum number of items that can be selected
     **/
    public int mMaxSelectionItem = 100;

    private boolean mIsItemClicked;
    /**
     * Position of the clicked item
     */
    private int mItemClickedPosition;
    private boolean mIsLastShotURL;
    private boolean mIsGearTab;

    private Trace.Tag TAG = Trace.Tag.COMMON;

    /**
     * Holds the arguments for one ContentResolver.query call. The fields are stored as passed in.
     */
    public static final class QueryInfo {
        public Uri mUri = null;
        public String[] mProjection = null;
        public String mSelection = null;
        public String[] mSelectionArgs = null;
        public String mOrderBy = null;

        public QueryInfo(Uri uri, String[] projection, String selection,
                         String[] selectionArgs, String orderBy) {
            mUri = uri;
            mProjection = projection;
            mSelection = selection;
            mSelectionArgs = selectionArgs;
            mOrderBy = orderBy;
        }
    }

    public enum State {
        NORMAL,
        MULTI_SELECT,
        IMAGE_VIEWER,
        IMAGE_VIEWER_SELECT,
    }

    /**
     * Loads 360 media rows into a SparseArray of InternalItem and hands them to the list. It holds
     * the fragment only weakly, so each phase re-reads it and does nothing once the fragment is
     * gone.
     */
    static class DBQueryAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<GalleryFragment> myGalleryFragmentWeakReference;
        /**
         * Defaults to true and becomes false only when no cached phone items exist.
         */
        private boolean mIsAlreadyLoaded = true;
        private int childCount = 0;
        private int itemsCount = 0;
        DatabaseMedia media = null;
        private Cursor mCursor;

        private SparseArray<InternalItem> mItems;

        public DBQueryAsyncTask(Cursor cursor, GalleryFragment galleryFragment) {
            myGalleryFragmentWeakReference = new WeakReference<GalleryFragment>(galleryFragment);
            // When phone items are already cached, mIsAlreadyLoaded stays true. doInBackground
            // then skips all querying, and onPostExecute shows the cached array.
            mIsAlreadyLoaded = true;
            mItems = RootActivityFinder.getInstance().getItemsForPhone();
            if (mItems == null) {
                mItems = new SparseArray<>();
                mIsAlreadyLoaded = false;
            }
            mCursor = cursor;
        }

        /**
         * Builds a nine-field, pipe-delimited address from up to 10 geocoder results. It returns
         * null when any exception occurs, including an empty result list, where get(0) throws.
         */
        public String getAddress(Context context, double lat, double lng) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            StringBuilder builder = new StringBuilder();
            String add = null;
            try {
                List<Address> listAddresses = geocoder.getFromLocation(lat, lng, 10);
                Address fetchedAddress = listAddresses.get(0);
                String locality = getLocalityAddress(listAddresses);
                String admin = fetchedAddress.getAdminArea();
                String country = fetchedAddress.getCountryName();
                String postal = fetchedAddress.getPostalCode();
                String sublocality = fetchedAddress.getSubLocality();

                // Null parts become the literal text "null" through string concatenation, which is
                // why readers of field 3 test for "null". Example:
                // "Korea|Seoul|Jung-gu|Jung-gu|Myeong-dong|04536|null|null|null". Locality appears
                // at both index 2 and index 3.
                add = "" + country + "|" + admin + "|" + locality + "|" + getLocalityAddress(listAddresses) + "|"
                        + sublocality + "|" + postal + "|" + (String) null + "|" + (String) null + "|"
                        + (String) null;

            } catch (Exception e) {
                Trace.e(e);
                Trace.e("ImagePlayer360Activity", "getAddress(): exception: " + e.toString());
            }
            return add;
        }

        /**
         * Returns the first non-empty locality among the results, or null when the list is null,
         * empty or has no locality.
         */
        private String getLocalityAddress(List<Address> listAddresses) {
            if (listAddresses != null && listAddresses.size() > 0) {
                for (Address address : listAddresses) {
                    if (address.getLocality() != null && address.getLocality().length() > 0) {
                        return address.getLocality();
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only while the fragment exists; onCancelled and onPostExecute
            // dismiss it with the same argument, 1.
            final GalleryFragment mGallery = myGalleryFragmentWeakReference.get();
            if (mGallery != null) {
                super.onPreExecute();
                mGallery.mStateChangeCallback.onShowDialog();
            }else {
                Trace.d("mGallery is null");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            GalleryFragment mGallery = myGalleryFragmentWeakReference.get();
            if (mGallery != null) {
                // A closed cursor is dropped here so that onPostExecute does not try to close it
                // again.
                if (mCursor == null) {
                    return null;
                } else if (mCursor.isClosed()) {
                    mCursor = null;
                    return null;
                }
                if (!mIsAlreadyLoaded) {
                    if(!isCancelled()) {

                        // The child query is built from the first row of the group cursor only.
                        mCursor.moveToFirst();
                        Date d = new Date();
                        Calendar cal = Calendar.getInstance();
                        int index = 0;
                        // Cancellation is checked before the query and before each row; returning
                        // early leaves mItems partly filled and nothing cached.
                        if (isCancelled()) {
                            return null;
                        }
                        QueryInfo childInfo = mGallery.getQuery().getChildQueryInfo(mCursor);
                        Cursor childCursor = mGallery.getActivity().getContentResolver().query(childInfo.mUri,
                                childInfo.mProjection, childInfo.mSelection, childInfo.mSelectionArgs, childInfo.mOrderBy);
                        if (childCursor != null) {
                            // An empty child cursor ends the load with no items, and onPostExecute
                            // then clears the list.
                            if (childCursor.moveToFirst() == false) {
                                Trace.d(mGallery.TAG, "childCursor is empty");
                                return null;
                            }
                            childCount = childCursor.getCount();
                            int childIndex = 0;
                            while (childIndex < childCount) {
                                if(isCancelled() ){
                                    return null;
                                }
                                media = new DatabaseMedia(mGallery.getActivity(), childCursor);
                                File file = new File(media.getOriginalPath());
                                // Missing files and media that is not 360 are skipped without
                                // bumping index, so item keys stay contiguous from 0 even when
                                // rows are dropped; the cursor and childIndex still advance to
                                // avoid looping on the same row.
                                if (!file.exists() || !mGallery.is360Media(media) ) {
                                    childCursor.moveToNext();
                                    childIndex += 1;
                                    continue;
                                }
                                Trace.d(mGallery.TAG, "media.getOriginalPath() " + media.getOriginalPath()
                                        + ", media.getSefFileType()" + media.getSefFileType() + ", media.getVideoFileType()"
                                        + media.getVideoFileType());

                                // The stored address uses the same pipe layout as getAddress, and
                                // i + 2 picks field 3, the locality. A literal "null" is dropped,
                                // and fewer than four fields yields an empty string, which then
                                // triggers the coordinate lookup below.
                                String location = media.getSymbolicAddress();
                                if (location != null && !location.equals("")) {
                                    StringBuilder buffer = new StringBuilder();
                                    int i = 1;
                                    String[] addressArray = location.split("\\|");
                                    Trace.d(mGallery.TAG, "==>loc GroupAdressesAsyncTask address : " + location);

                                    if (addressArray.length > (i + 2)) {
                                        if (addressArray[i + 2] != null && !addressArray[i + 2].equals("null")) {
                                            if (addressArray[i + 2] != null) {
                                                buffer.append(addressArray[i + 2]);
                                            }
                                        }
                                    }
                                    location = buffer.toString();
                                }

                                int columnTypeUI;
                                if (media.getMediaType() != 1) {
                                    Trace.d(mGallery.TAG, "media.getWidth(): " + media.getWidth() + " media.getHeight() " + media.getHeight());
                                    if (media.getOriginalPath().contains("http://")) {
                                        if (Utils.checkSingleLenseGearTab(media)) {
                                            columnTypeUI = 2;
                                        } else {
                                            columnTypeUI = 3;
                                        }
                                    } else if (media.getWidth() != (media.getHeight() * 2)) {
                                        columnTypeUI = 2;
                                    } else {
                                        columnTypeUI = 3;
                                    }
                                } else {
                                    columnTypeUI = 1;
                                }
                                // API 29 or higher with no stored location:
                                // look the location up from the coordinates in the file

                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P  && (location == null || location.equals("")) ){
                                    String[] latLong;
                                    // Media types 2 and 3 read their coordinates from the video
                                    // container; every other type reads them from the image.
                                    if(media.getMediaType() != 2 && media.getMediaType() != 3){
                                        latLong = mGallery.getLatLongFromImage(media.getOriginalPath());
                                    } else  {
                                        latLong = mGallery.getLatLongFromVideo(media.getOriginalPath());
                                    }
                                    String address = "";
                                    if(latLong[0] != null && !latLong[0].isEmpty() && latLong[1] != null && !latLong[1].isEmpty()){
                                        double lat = Double.parseDouble(latLong[0]);
                                        double lon = Double.parseDouble(latLong[1]);
                                        // -999 in either coordinate is treated as having no
                                        // position, so no geocoder call is made.
                                        if(lat != -999 && lon != -999){
                                            address = getAddress(mGallery.getContext(),lat,lon);
                                        }
                                    }
                                    if(address != null && !address.isEmpty()){
                                        StringBuilder buffer = new StringBuilder();
                                        String[] addressArray = address.split("\\|");
                                        Trace.d(mGallery.TAG, "==>loc GroupAdressesAsyncTask address : " + address);

                                        if (addressArray.length > 3) {
                                            if (addressArray[3] != null && !addressArray[3].equals("null")) {
                                                if (addressArray[3] != null) {
                                                    buffer.append(addressArray[3]);
                                                }
                                            }
                                        }
                                        location = buffer.toString();
                                        Trace.d(mGallery.TAG,"==> symbolicAddress " + location);
                                    }
                                }

                                InternalItem internalItem = new InternalItem(columnTypeUI, 0, false, location, media.getDateTaken(),
                                        mGallery.makeReadableDuration(media.getVideoDuration()), media.getViewerPath(), media.getObjectId(),false, media.getTitle() , media.getMediaSize(),
                                        ""+media.getHeight(), ""+media.getWidth(), ""+media.getOrientation(), media.getOriginalPath(), media.getResolution(),
                                        ""+media.getVideoCodec(),""+media.getAudioChannel(),""+media.getLatitude(),media.getLongitude(),""+media.getCameraMaker(),""+media.getCameraModel(),
                                        ""+media.getWhiteBalance(),media);

                                // Despite the name, Date.setTime treats this value as milliseconds
                                // since the epoch.
                                long dateInSec = media.getDateTaken();
                                d.setTime(dateInSec);
                                cal.setTime(d);
                                internalItem.parseDate(cal);
                                // The key is itemsCount + index, and itemsCount is still 0 in this
                                // single pass, so keys run 0..n-1 over added items only; the log
                                // below prints itemsCount + childIndex, which can differ from the
                                // key once rows have been skipped.
                                mItems.put(itemsCount + index, internalItem);
                                index += 1;
                                childCursor.moveToNext();
                                Trace.v("Add item: " + media.getViewerPath() + ", index: "
                                        + (itemsCount + childIndex) + ", Date: " + dateInSec
                                        + ", str: " + d + ", Location: " + location);
                                childIndex += 1;
                            }
                            itemsCount += index;
                            childCursor.close();
                        }
                        Trace.v("items loaded: " + itemsCount);
                        // Only a non-empty result is cached, for the current tab, so an empty run
                        // queries again the next time.
                        if (mItems != null && mItems.size() > 0) {
                            if (mGallery.mIsGearTab) {
                                Trace.d(mGallery.TAG, "Setting gallery items for Gear: " + itemsCount + " items.");
                                RootActivityFinder.getInstance().setItemsForGear(mItems);
                            } else {
                                Trace.d(mGallery.TAG, "Setting gallery items for Phone: " + itemsCount + " items.");
                                RootActivityFinder.getInstance().setItemsForPhone(mItems);
                            }
                        }
                    }
                }
            } else {
                Trace.d("mGallery is null");
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            GalleryFragment  mGallery = myGalleryFragmentWeakReference.get();
            if (mGallery != null) {
                super.onCancelled();
                mGallery.mStateChangeCallback.onDismissDialog(1);
            }else
                Trace.d("mGallery is null");
        }

        @Override
        protected void onPostExecute(Void result) {

            GalleryFragment mGallery = myGalleryFragmentWeakReference.get();
            // List updates are skipped when either the fragment or the activity instance is gone.
            if (mGallery != null && AppGalleryActivity.getInstance()!= null) {
                super.onPostExecute(result);
                Trace.d(mGallery.TAG, "mItems size = " + (mItems != null ? "" + mItems.size() : "null"));
                if (mItems != null && mItems.size() > 0) {
                    // The first visible index, and whether the top row is a header, are captured
                    // before setData replaces the data, so the same place can be scrolled back to
                    // afterwards.
                    int mFirstVisibleItemIndex = mGallery.mListViewDecor.getFirstVisibleItemIndex();

                    ListViewControl.ScrollMode scrollMode = DataModel.isHeader(mGallery.mListViewDecor
                            .getFirstVisibleRowVisualValue()) ? ListViewControl.ScrollMode.TO_HEADER : ListViewControl.ScrollMode.TO_ITEM;

                    Trace.d(mGallery.TAG, "before setData - firstVisibleItemIndex = "
                            + mFirstVisibleItemIndex + ", scrollMode = " + scrollMode);

                    mGallery.mListViewDecor.setData(mItems, mImageLoaderThumbnail, media, false);
                    mGallery.mListViewDecor.setItemClickListener(mGallery);
                    mGallery.mListViewDecor.setSelectionModeListener(mGallery);
                    mGallery.mListViewDecor.setSelectionChangeListener(mGallery);
                    mGallery.mListViewDecor.setSelectionLimit(mGallery.mMaxSelectionItem);

                    // A negative index means nothing was visible, so no scroll is restored.
                    if (mFirstVisibleItemIndex >= 0) {
                        mGallery.mListViewDecor.scrollTo(mFirstVisibleItemIndex, scrollMode);
                        Trace.d(mGallery.TAG, "after scroll - firstVisibleItemIndex = "
                                + mGallery.mListViewDecor.getFirstVisibleItemIndex());
                    }

                    mGallery.mListViewDecor.playEntranceAnimation();
                } else {
                    // With no items, every current row from 0 to count-1 is deleted so the grid
                    // shows empty.
                    ArrayList<Integer> del_item = new ArrayList<Integer>();
                    int item_total_count = mGallery.mListViewDecor.getItemsCount();
                    for (int j = 0; j < item_total_count; j++) {
                        del_item.add(j);
                    }
                    if (del_item.size() > 0) {
                        mGallery.mListViewDecor.deleteItems(del_item, false);
                    }
                }

                mGallery.requeryForGroup();
                mGallery.mStateChangeCallback.onPhoneQueryCompleted();
                mGallery.mStateChangeCallback.onDismissDialog(1);
                mGallery.mIsQuerying = false;
                mGallery.setNoItemsInGrid();
                // The task closes the group cursor it was given, once the results are applied.
                if(mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
                // This listener is installed after every load and replaces the previous one. It
                // opens the viewer at the tapped position.
                mGallery.mListViewDecor. setSelectionModeItemClickListener(new SelectionModeItemClickListener() {
                    @Override
                    public void onItemClicked(int position) {
                        Trace.d(mGallery.TAG, "Expand icon press...." + position);
                        mGallery.isExpandImageViewPress = true;
                        mGallery.mIsItemClicked = true;
                        mGallery.mIsLastShotURL = false;
                        mGallery.mItemClickedPosition = position;
                        mGallery.mPositionFirst = true;
                        mGallery.mOnItemClickPressed = true;

                        mGallery.mLayoutFakeWindow.setVisibility(View.VISIBLE);
                        mGallery.setState(State.IMAGE_VIEWER, position);
                        if (mGallery.mStateChangeCallback != null) {
                            mGallery.mStateChangeCallback.onSetPhoneQueried(false);
                        }
                        mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                        Trace.d(mGallery.TAG, "on item () - " + position);
                        InternalItem mCurrentInternalItem = mGallery.mListViewDecor.getItem(position);
                        // Texture decoding runs off the UI thread, and only on the phone tab. The
                        // activity instance is re-checked inside the thread because it may be gone
                        // by then.
                        if (mCurrentInternalItem != null && AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Trace.d(mGallery.TAG, "path :: " + mCurrentInternalItem.getMediaPath());
                                    if (AppGalleryActivity.getInstance() != null) {
                                        AppGalleryActivity.getInstance().decodeBitmapFortexture(mCurrentInternalItem.getMediaPath());
                                    }
                                }
                            }).start();
                        }
                    }
                });
                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.getInstance().updateViewItem(true);
                }

            } else {
                Trace.d("mGallery is null or AppGalleryActivity was destroyed before, ignore listview content updating");
            }
        }
    }

    /**
     * Maps horizontal flings to tab changes: a right swipe goes to the phone tab and a left swipe
     * to the gear tab.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        public void onSwipeRight() {
            GalleryFragment.this.changeToPhoneTab();
        }

        public void onSwipeLeft() {
            GalleryFragment.this.changeToGearTab();
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result;
                try {
                    // Example: moving 150 px right and 20 px down at 200 px/s is a right swipe.
                    // Moving 80 px is ignored because both thresholds are 100.
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // horizontal fling only
                    if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD
                            && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                    // Any fling is reported as handled, even one below the thresholds. An
                    // exception while reading the events is logged and reported as unhandled.
                    result = true;
                } catch (Exception e) {
                    Trace.e(e);
                    result = false;
                }
                return result;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true on down keeps the rest of the gesture flowing to this listener;
                // without it onFling would never fire.
                return true;
            }
        }
    }

    private enum StorageTransferOption {
        COPY_TO_SDCARD, MOVE_TO_SDCARD, COPY_TO_DEVICE, MOVE_TO_DEVICE,
    }

    private class StorageTransferAsyncTask extends AsyncTask<Void, Integer, Void> {

        String targetFilePath;
        private CustomProgressDialog mProgressDialog = null;
        private Dialog mFileExistDialog = null;
        private CustomDialog mRenamedFileDialog = null;
        private String savingFilename = "sadasd.lll";
        private boolean isCopy = true;
        StorageTransferOption mTransferOption;
        EditText edittext_rename;
        TextView tv_file_message;
        TextView tv_filename_already_message;
        CheckBox cb_apply_all_items;
        boolean isAllcheckRenameoptionOn = false;

        public StorageTransferAsyncTask(StorageTransferOption transferOption) {
            this.mTransferOption = transferOption;
        }

    }
}
