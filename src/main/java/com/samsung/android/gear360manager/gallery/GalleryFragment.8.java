package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.vi.SGView;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener, BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener, GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, SelectionModeListener, SelectionChangeListener {
    public ListViewControl mListViewDecor;

    public SGView mSGView;

    private GalleryPagerAdapter mGalleryPagerAdapter;

    private boolean mIsQuerying;
    private boolean mEnableSGViewUpdate;
    private Trace.Tag TAG = Trace.Tag.COMMON;

    private GalleryPager mGalleryPager;
    private DatabaseMedia mLastDatabaseMedia;

    public enum State {NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT};

    public void setLastDatabaseMedia(DatabaseMedia mLastDatabaseMedia) {
        this.mLastDatabaseMedia = mLastDatabaseMedia;
    }

    public boolean isQuerying(){
        return mIsQuerying;
    }

    public void enableSGViewUpdate(boolean enable){
        mEnableSGViewUpdate = enable;
    }

    public boolean isSGViewUpdateEnabled(){
        return mEnableSGViewUpdate;
    }
    /**
     * Stops as soon as a new query starts, so it does not touch items that are being replaced.
     * Each row redraw is posted to the UI thread.
     */
    public void updateSaveIconAfterDeletion(){
        if(mListViewDecor!=null){
            InternalItem[] internalItem = mListViewDecor.getInternalItems();
            if(internalItem==null) return;
            for(int pos = 0 ;pos< internalItem.length ; pos++) {
                if(mIsQuerying)
                    return;
                if(internalItem[pos]==null || internalItem[pos].getmMedia()==null)
                    continue;
                boolean isSaved = internalItem[pos].getmMedia().isDownloaded();
                Trace.e(TAG, "updateSaveIconAfterDeletion During update time, is File saved ?? " + isSaved);
                if(!isSaved){//update saved icon of other items in Listview
                    // Items whose original path is remote get storage type 0 before they are
                    // redrawn.
                    if(internalItem[pos].getmMedia().getOriginalPath().contains("http://")){
                        internalItem[pos].setStorageType(0);
                    }
                    final int position = pos;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListViewDecor.updateItem(position, false);
                        }
                    });
                }
            }
        }
    }
    private void resizeListViewDecorWithDelay(final ListViewControl listDecorView, final SGVector2f pos, int delay){
        if(listDecorView==null) return;
        // The Handler is bound to the looper of the thread that calls this method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(mSGView!=null) {
                    int currentOrientation = mSGView.getContext().getResources().getConfiguration().orientation;
                    // In the image viewer, the list is resized only when the orientation actually
                    // changed. Other states always resize.
                    if(getState()==State.IMAGE_VIEWER){
                        if(listDecorView.isOrientationChanged(currentOrientation)) {
                            listDecorView.resize(pos.getX(), pos.getY(), currentOrientation);
                        } else {
                            Trace.d(TAG, "Orientation not changed. No resize");
                        }
                    }else {
                        listDecorView.resize(pos.getX(), pos.getY(), currentOrientation);
                    }
                    // The list is shown after either branch, but not if mSGView is null when the
                    // task runs.
                    listDecorView.setVisibility(true);
                }
            }
        }, delay);
    }

    private String getStitchFilePath(DatabaseMedia media, String parent) {
        if (parent == null || parent.isEmpty()) {
            Trace.e("directory is null or empty string!!");
            return null;
        }

        if (media == null) {
            Trace.e("media is null!!");
            return null;
        }

        // The device code is characters 1 to 3 of the directory. It stays empty if the directory
        // is null or shorter than four characters.
        String deviceCode = "";
        try {
            deviceCode = media.getDirectory().substring(1, 4);
        } catch (NullPointerException e) {
            Trace.e("media.getDirectory() is null!!");
        } catch (StringIndexOutOfBoundsException e) {
            Trace.e("media.getDirectory() is not length enough!!");
            Trace.e(e.toString());
        }

        long time = media.getDateTaken();

        String ext;

        if (media.getMediaType() == 3) {
            ext = ".mp4";
        } else {
            ext = ".jpg";
        }


        String title = media.getTitle();
        String targetFileNameWithTime;
        String targetFileNameWithoutTime;
        String[] titles = new String[0];

        // For a title such as "X_0012", only the part after the first '_' is used, giving
        // "SAM_<code>_0012.jpg". A title without '_' is used whole.
        if (title.contains("_")) {
            titles = title.split("_");
        }

        if (titles.length > 1) {
            // The parent is joined directly to the file name, so it must end with a path
            // separator.
            targetFileNameWithTime = parent + "SAM_" + deviceCode + "_" + titles[1] + "_" + time + ext;
            targetFileNameWithoutTime = parent + "SAM_" + deviceCode + "_" + titles[1] + ext;
        } else {
            targetFileNameWithTime = parent + "SAM_" + deviceCode + "_" + title + "_" + time + ext;
            targetFileNameWithoutTime = parent + "SAM_" + deviceCode + "_" + title + ext;
        }

        // Only the name without the time is checked. If that file exists, the date taken is added,
        // for example "SAM_<code>_0012_<time>.jpg", and that name is returned without checking it.
        File f = new File(targetFileNameWithoutTime);
        if (f.exists()) {
            return targetFileNameWithTime;
        } else {
            return targetFileNameWithoutTime;
        }
    }

    public boolean isCurrentTimeGreaterItemTime(){
        // Returns true whenever the current item cannot be found. It is false only when the item's
        // date lies after now.
        if(mListViewDecor==null || mGalleryPager==null)
            return true;
        InternalItem currentItem = mListViewDecor.getItem(mGalleryPager.getCurrentItem());
        if(currentItem==null){
            return  true;
        }
        long time = System.currentTimeMillis();
        Date curDate = new Date(time);
        Date itemDate = new Date(currentItem.getDate());
        Trace.d(TAG,"Current Date : "+new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(curDate) + " Item Date : "+currentItem.getDateString());

        if(curDate.before(itemDate)){
            return false;
        }
        return true;
    }

    public void resetGalleryPagerAdapter(){
        if(mGalleryPagerAdapter!=null){
            mGalleryPagerAdapter.notifyDataSetChanged();
        }
    }
    private String[] getLatLongFromImage(String mediaPath) {
        String attrLATITUDE;
        String attrLATITUDE_REF;
        String attrLONGITUDE;
        String attrLONGITUDE_REF;
        // Both entries stay null when there is no GPS latitude or longitude, or when the file
        // cannot be read.
        String[] latlong = new String[2]; // 0: lat, 1: long

        try {
            ExifInterface exif = new ExifInterface(mediaPath);
            attrLATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            attrLATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            attrLONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            attrLONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if ((attrLATITUDE != null && !attrLATITUDE.isEmpty()) && (attrLONGITUDE != null && !attrLONGITUDE.isEmpty())) {
                // The degree value from Utils is multiplied by the factor Utils derives from the
                // hemisphere reference.
                latlong[0] = "" + (Utils.revertDegreeToDouble(attrLATITUDE) * Utils.revertLatitudeRef(attrLATITUDE_REF));
                latlong[1] = "" + (Utils.revertDegreeToDouble(attrLONGITUDE) * Utils.revertLongitudeRef(attrLONGITUDE_REF));
            }

        } catch (IOException e) {
            Trace.d(TAG, e.getMessage());
        }

        return latlong;
    }

    private String[] getLatLongFromVideo(String mediaPath) {

        String[] latlong = new String[2]; // 0: lat, 1: long
        String metaData = "";
        String location;
        String latNeg;
        String split;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mediaPath);
        // reads the location metadata
        metaData += retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
        //call release() to free resources
        retriever.release();

        // The value is parsed as a sign, latitude, a second sign, longitude and one trailing
        // character. For "+37.5+126.9/" the longitude is "126.9" and the trailing "/" is dropped.
        if (!TextUtils.isEmpty(metaData) && !metaData.equals("null")) {

            latNeg = "" + metaData.charAt(0);
            location = metaData.substring(1);

            split = "+";
            // The last '+' or '-' after the first character separates latitude from longitude. An
            // index of 0 or less means no separator was found.
            int splitIndex = location.lastIndexOf("+");
            if(splitIndex<=0){
                splitIndex = location.lastIndexOf("-");
                if(splitIndex>0)
                    split = "-";
                else
                    split = "";
            }
            latlong[0] = "" + location.substring(0, splitIndex - 1);
            latlong[1] = "" + location.substring(splitIndex + 1, metaData.length() - 2);

            // Only a '-' is put back in front of a value. Positive values stay unsigned, and
            // unparsed entries stay null.
            if (!latNeg.isEmpty() && !latlong[0].isEmpty() && !split.isEmpty() && !latlong[1].isEmpty()) {
                if(latNeg.equals("-"))
                    latlong[0] = latNeg + latlong[0];
                if(split.equals("-"))
                    latlong[1] = split + latlong[1];
                Trace.d(TAG, "==> lat " + latlong[0] + " long " + latlong[1]);
            }
        }

        return latlong;
    }

    public boolean isCurrentItemChecked() {
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
