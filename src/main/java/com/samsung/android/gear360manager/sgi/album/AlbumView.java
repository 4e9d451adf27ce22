/*
 * Lays out a grid of album thumbnail widgets, one per AlbumTypes value, and animates them as the
 * column count changes. addElement and removeElement keep mThumbnailMap and the child widgets in
 * step, and put the empty view back once the last thumbnail is removed. setSize, rebuild and reset
 * place each present thumbnail in the model's ordering row by row and record its slot in
 * mStartPositions. move interpolates from those starts toward slots filled by
 * calculatePrevItemPosition or calculateNextItemPosition, and the completeAnimation methods finish
 * with an animated transition that records new starts. init must run before any layout call, since
 * it creates the empty view and the position lists.
 */
package com.samsung.android.gear360manager.sgi.album;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.sgi.CheckBoxData;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.animation.SGAccelerateTimingFunctionType;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTimingFunction;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGTimingFunctionFactory;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGClickListener;
import com.samsung.android.sdk.sgi.ui.SGLongClickListener;
import com.samsung.android.sdk.sgi.ui.SGTouchListener;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

class AlbumView extends SGWidget {
    /**
     * Floor for animation durations: move always uses it, and a completing transition is never
     * given less.
     */
    private static final int MIN_ANIMATION_TIME = 200;
    /**
     * Duration of a completing transition started at progress 0; it shrinks in proportion to the
     * progress already made.
     */
    private static final int ANIMATION_COMPLETE_TIME = 700;

    private AlbumModel mAlbumModel;
    /**
     * Column count that setSize and rebuild divide the width by. init sets it to 0 and only
     * setColumsCount changes it, so it must be positive before those layouts place any thumbnail,
     * since each also takes position modulo this count.
     */
    int mCountColums;
    /**
     * Placeholder child used while no thumbnail is attached; created in init and resized with the
     * view in setSize.
     */
    private AlbumEmptyView mEmtyView;
    /**
     * Set on the transaction of a completing transition so the caller hears when it ends.
     */
    private SGAnimationListener mListener;

    /**
     * Slot of each present thumbnail, in the model's ordering, from the last layout or transition;
     * move interpolates from these.
     */
    private ArrayList<SGVector2f> mStartPositions;

    /**
     * Target slots for the previous column count, filled by calculatePrevItemPosition.
     */
    private ArrayList<SGVector2f> mPrevItemPositions;
    /**
     * Target slots for the next column count, filled by calculateNextItemPosition.
     */
    private ArrayList<SGVector2f> mNextItemPositions;

    private SGAnimationTimingFunction mTimingFunction;

    /**
     * One thumbnail per album type; EnumMap iterates in enum declaration order, not the model's
     * ordering, so the layout loops walk getOrdering instead.
     */
    private EnumMap<AlbumTypes, ThumbnailAlbum> mThumbnailMap = new EnumMap<AlbumTypes, ThumbnailAlbum>(AlbumTypes.class);

    public AlbumView(SGVector2f size,AlbumModel albumModel,SGAnimationListener listener) {
        super(size);
        mAlbumModel = albumModel;
        mListener= listener;
        setFocusable(true);
        setFocus();
    }

    void init(SGVector2f size, Context context){
        mEmtyView = new AlbumEmptyView(size);
        // Decelerating timing shared by move and transition.
        mTimingFunction = SGTimingFunctionFactory.createAccelerateTimingFunction(SGAccelerateTimingFunctionType.DECELERATE);
        // Only the initial capacity; the lists start empty and are filled by the layout and
        // position methods.
        mStartPositions = new ArrayList<SGVector2f>(mAlbumModel.getOrdering().length);
        mPrevItemPositions = new ArrayList<SGVector2f>(mAlbumModel.getOrdering().length);
        mNextItemPositions= new ArrayList<SGVector2f>(mAlbumModel.getOrdering().length);
        mCountColums = 0;
    }

    /**
     * Maps a type to the label loaded by ListViewAlbumConfig.init, so these are null until that
     * init has run; a type with no case gets null.
     */
    private String getTypeName(AlbumTypes type){
        switch (type) {
            case VIDEO_360:
                return ListViewAlbumConfig.mVideo360;
            case VIDEO:
                return ListViewAlbumConfig.mVideo;
            case PHOTO_360:
                return ListViewAlbumConfig.mPhoto360;
            case PHOTO:
                return ListViewAlbumConfig.mPhoto;
            case TIME_LAPSE_360:
                return ListViewAlbumConfig.mTimeLapse360;
            case TIME_LAPSE:
                return ListViewAlbumConfig.mTimeLapse;
            case VIDEO_LOOPING:
                return ListViewAlbumConfig.mVideoLooping;
            case LANDSCAPE_HDR:
                return ListViewAlbumConfig.mLandScapeHDR;
        }
        return null;
    }

    /**
     * Full refresh of one thumbnail; a type never added is ignored. The checkbox follows the
     * model's edit mode, and a count of zero or less hides the thumbnail instead of showing it.
     */
    public void updateElement(AlbumTypes type, Bitmap image, int fileCount, boolean isNew){
        ThumbnailAlbum data = mThumbnailMap.get(type);
        if(data == null){
            return;
        }
        data.setVisibilityCheckBox(mAlbumModel.getEditMode());
        data.setPreview(image, true);
        data.setFilesCount(fileCount);
        data.setNewVisibility(isNew);
        if(fileCount > 0){
            data.show();
        }else{
            data.hide();
        }
        Trace.v("Sgi57","fileCount = " + fileCount);
    }

    public void updateElement(AlbumTypes type, Bitmap image){
        ThumbnailAlbum data = mThumbnailMap.get(type);
        if(data == null){
            return;
        }
        data.setPreview(image, true);
    }

    /**
     * Same rule as the full update: a positive count shows the thumbnail, anything else hides it.
     */
    public void updateElement(AlbumTypes type, int countFiles){
        ThumbnailAlbum data = mThumbnailMap.get(type);
        if(data == null){
            return;
        }
        data.setFilesCount(countFiles);
        if(countFiles > 0){
            data.show();
        }else{
            data.hide();
        }
    }

    public void updateElement(AlbumTypes type, boolean isNew){
        ThumbnailAlbum data = mThumbnailMap.get(type);
        if(data == null){
            return;
        }
        data.setNewVisibility(isNew);
    }

    /**
     * Detaches the thumbnail and drops its map entry; a type not present does nothing. When no
     * child widgets remain, the empty view is attached in their place.
     */
    public void removeElement(AlbumTypes type){
        ThumbnailAlbum model = getWidgetByType(type);
        Trace.v("Sgi57" , "removeElement = " + getWidgetsCount());
        if(model == null){
            return;
        }
        removeWidget(model);
        mThumbnailMap.remove(type);
        if(getWidgetsCount() == 0){
            addWidget(mEmtyView);
        }
    }

    /**
     * Returns false if the type already has a thumbnail. The new one starts hidden, fully
     * transparent and zero-size, with zero files and no preview, and takes this view's current
     * click, touch and long-click listeners so it behaves like its siblings.
     */
    public boolean addElement(AlbumTypes type, Context context){
        if(getWidgetByType(type) != null){
            return false;
        }

        ThumbnailAlbum widget = new ThumbnailAlbum(new CheckBoxData(context,R.drawable.sem_checkbox_sprite_type2),
                new SGVector2f(0.f, 0.f));
        widget.setFilesCount(0);
        widget.setOpacity(0.f);
        widget.setChecked(false);
        widget.setPreview(null, true);
        widget.setNewVisibility(false);
        widget.hide();
        widget.setTextData(getTypeName(type));
        widget.setType(type);
        widget.setOnClickListener(getOnClickListener());
        widget.setTouchListener(getTouchListener());
        widget.setOnLongClickListener(getOnLongClickListener());

        mThumbnailMap.put(type, widget);

        // getWidgetIndex yields -1 when the empty view is not a child; otherwise it is detached
        // before the first thumbnail goes in.
        if(getWidgetIndex(mEmtyView) != -1){
            removeWidget(mEmtyView);
        }
        addWidget(widget);
        Trace.v("Sgi57" , "getWidgetsCount = " + getWidgetsCount());
        return true;
    }

    /**
     * Each listener setter also forwards to every existing thumbnail; thumbnails added later get
     * the listener in addElement.
     */
    @Override
    public void setOnClickListener(SGClickListener listener){
        super.setOnClickListener(listener);
        for(Map.Entry<AlbumTypes, ThumbnailAlbum> data : mThumbnailMap.entrySet()){
            data.getValue().setOnClickListener(listener);
        }
    }

    @Override
    public void setTouchListener(SGTouchListener listener){
        super.setTouchListener(listener);
        for(Map.Entry<AlbumTypes, ThumbnailAlbum> data : mThumbnailMap.entrySet()){
            data.getValue().setTouchListener(listener);
        }
    }

    @Override
    public void setOnLongClickListener(SGLongClickListener listener) {
        super.setOnLongClickListener(listener);
        for (Map.Entry<AlbumTypes, ThumbnailAlbum> data : mThumbnailMap.entrySet()) {
            data.getValue().setOnLongClickListener(listener);
        }
    }

    /**
     * Leaving selection mode unchecks every thumbnail before hiding its checkbox; entering keeps
     * each check state as it is.
     */
    void setSelectionMode(boolean isSelect){
        for(Map.Entry<AlbumTypes, ThumbnailAlbum> data : mThumbnailMap.entrySet()){
            if(!isSelect){
                data.getValue().setChecked(false);
            }
            data.getValue().setVisibilityCheckBox(isSelect);
        }
    }

    void setColumsCount(int columsCount){
        mCountColums = columsCount;
    }

    /**
     * Returns the field itself, so changes made through it act on this view's map.
     */
    EnumMap<AlbumTypes, ThumbnailAlbum> getThumbnailMap(){
        return mThumbnailMap;
    }

    ThumbnailAlbum getWidgetByType(AlbumTypes type){
        return mThumbnailMap.get(type);
    }

    boolean existWidget(AlbumTypes type){
        ThumbnailAlbum widget = mThumbnailMap.get(type);
        return widget != null;
    }

    /**
     * Item size that keeps the previous column width while scaling height by previous/current
     * width. Example: width 720, aligns 20/20, gap 10, 3 columns before and 2 now gives widths 220
     * and 335, so height is multiplied by about 0.66.
     */
    SGVector2f getSizeByColums(int previousWindowColums, int currentWindowColums) {
        final float previousColumWidth = (getSize().getX() -
                ListViewAlbumConfig.mLeftAlign -
                ListViewAlbumConfig.mRightAlign -
                (ListViewAlbumConfig.mWidthBetweenBitmaps * (previousWindowColums - 1))) / previousWindowColums;
        final float currentColumWidth = (getSize().getX() -
                ListViewAlbumConfig.mLeftAlign -
                ListViewAlbumConfig.mRightAlign -
                (ListViewAlbumConfig.mWidthBetweenBitmaps * (currentWindowColums - 1))) / currentWindowColums;
        final float previousColumHeight = ListViewAlbumConfig.mHeightBitmap +
                ListViewAlbumConfig.mHeightBitmapData +
                ListViewAlbumConfig.mHeightBitmapsCount;
        final float width = previousColumWidth;
        final float heigth = previousColumHeight * (previousColumWidth / currentColumWidth);


        return new SGVector2f(width, heigth);
    }

    public void calculateNextItemPosition(int colums){
        calculateDestinationPositons(mNextItemPositions, colums);
    }

    public void calculatePrevItemPosition(int colums){
        calculateDestinationPositons(mPrevItemPositions,colums);
    }

    /**
     * Fills the list with one slot per entry in the model's ordering, present or not, moving right
     * by width plus gap and wrapping to the left align one item height lower after every colums
     * items. Example: with 3 columns the 4th slot starts the second row.
     */
    private void calculateDestinationPositons(ArrayList<SGVector2f> nextItemPositons, int colums){
        nextItemPositons.clear();
        int position = 1;
        SGVector2f nextPosition = new SGVector2f(ListViewAlbumConfig.mLeftAlign,
                ListViewAlbumConfig.mTopAlign);

        final float width = (getSize().getX() -
                ListViewAlbumConfig.mLeftAlign -
                ListViewAlbumConfig.mRightAlign -
                (ListViewAlbumConfig.mWidthBetweenBitmaps * (colums - 1))) / colums;
        final float height = ListViewAlbumConfig.mHeightBitmap +
                ListViewAlbumConfig.mHeightBitmapData +
                ListViewAlbumConfig.mHeightBitmapsCount;
        for(AlbumTypes albumTypes : mAlbumModel.getOrdering()){
            // A copy is stored because nextPosition keeps changing for the following slots.
            nextItemPositons.add(new SGVector2f(nextPosition));
            // position counts from 1, so a multiple of colums marks the last item of a row.
            if (position % colums != 0) {
                nextPosition.setX(nextPosition.getX() + ListViewAlbumConfig.mWidthBetweenBitmaps + width);
            } else {
                nextPosition.setX(ListViewAlbumConfig.mLeftAlign);
                nextPosition.setY(nextPosition.getY() + height);
            }
            position++;
        }
    }

    /**
     * Remaining time is proportional to what is left: progress 0.5 gives 350, and progress of 5/7
     * or more gives 200 or less, which is raised to 200.
     */
    public void completeAnimationToPrevSize(SGVector2f columSize, float progress) {
        int animationTime = (int)((1.f - progress) * ANIMATION_COMPLETE_TIME);
        transition(mPrevItemPositions, columSize, (animationTime <= MIN_ANIMATION_TIME) ? MIN_ANIMATION_TIME : animationTime);
    }

    public void completeAnimationToNextSize(SGVector2f columSize, float progress)
    {
        int animationTime = (int)((1.f - progress) * ANIMATION_COMPLETE_TIME);
        transition(mNextItemPositions, columSize, (animationTime <= MIN_ANIMATION_TIME) ? MIN_ANIMATION_TIME : animationTime);
    }

    /**
     * Chooses the previous or next target slots and moves the thumbnails part way toward them.
     */
    public void move(SGVector2f colum, float progress, boolean isPrevPosition) {
        ArrayList<SGVector2f> itemPositions  = mPrevItemPositions;
        if(!isPrevPosition){
            itemPositions = mNextItemPositions;
        }
        move(itemPositions,colum,progress);
    }

    /**
     * Sets each present thumbnail to start + (target - start) * progress inside a short animated
     * transaction, so progress 0 keeps the last layout and 1 reaches the target. Thumbnails,
     * targets and starts are matched by a running index that counts present thumbnails only.
     * Example: start x 20, target x 255, progress 0.4 gives x 114.
     */
    private void move(ArrayList<SGVector2f> itemPositioins, SGVector2f colum, float progress) {
        if (itemPositioins.isEmpty()) {
            return;
        }

        SGAnimationTransaction transaction = new SGAnimationTransaction();
        transaction.setDuration(MIN_ANIMATION_TIME);
        transaction.setTimingFunction(mTimingFunction);
        transaction.begin();
        int index =0;
        for (AlbumTypes albumTypes : mAlbumModel.getOrdering()) {
            ThumbnailAlbum entry = getWidgetByType(albumTypes);
            if(entry == null){
                continue;
            }

            SGVector2f futurePosition = itemPositioins.get(index);
            SGVector2f startPosition = mStartPositions.get(index);
            final float vectorX = (futurePosition.getX() - startPosition.getX()) * progress;
            final float vectorY = (futurePosition.getY() - startPosition.getY()) * progress;

            float currentX = startPosition.getX() + vectorX;
            float currentY = startPosition.getY() + vectorY;
            // Negative x is clamped to 0; y is left as computed.
            currentX = Float.compare(currentX, 0) == -1 ? 0 : currentX;
            entry.setPosition(currentX, currentY);
            entry.setSize(colum);
            index++;
        }
        transaction.end();
    }

    /**
     * Lays thumbnails out with the given item width instead of one derived from mCountColums,
     * records their starts, and grows the view height only when the rows need more; it never
     * shrinks the view.
     */
    public void reset(SGVector2f size, int colums){
        mStartPositions.clear();
        SGVector2f startPosition = new SGVector2f(ListViewAlbumConfig.mLeftAlign,
                ListViewAlbumConfig.mTopAlign);

        final float columWidth = size.getX();
        final float columHeight = ListViewAlbumConfig.mHeightBitmap +
                ListViewAlbumConfig.mHeightBitmapData +
                ListViewAlbumConfig.mHeightBitmapsCount;

        // result starts at the bottom of the first row and adds one row height each time a row
        // fills, except a row ending on the last thumbnail in the map. Example: 6 thumbnails in 3
        // columns fill rows at positions 3 and 6, and only 3 adds, giving two rows.
        int result = (int) (startPosition.getY() + columHeight);

        int position = 1;
        for(AlbumTypes albumTypes : mAlbumModel.getOrdering()){
            ThumbnailAlbum entry = getWidgetByType(albumTypes);
            if (entry == null) {
                continue;
            }

            entry.setPosition(startPosition);
            // Copied because startPosition is moved on for the next thumbnail.
            mStartPositions.add(new SGVector2f(startPosition));
            entry.setSize(new SGVector2f(columWidth, columHeight));
            if (position % colums != 0) {
                startPosition.setX(startPosition.getX() + ListViewAlbumConfig.mWidthBetweenBitmaps + columWidth);
            } else {
                startPosition.setX(ListViewAlbumConfig.mLeftAlign);
                startPosition.setY(startPosition.getY() + columHeight);

                if(position != mThumbnailMap.size()){
                    result += columHeight;
                }
            }
            position++;
        }

        if(result > getSize().getY()){
            super.setSize(new SGVector2f(getSize().getX(), result));
        }
    }

    /**
     * Puts every present thumbnail at its target slot and size inside one animated transaction,
     * then makes those slots the new starts so a later move begins from them. Afterwards the
     * height fits the row count, or the model's screen height if that is larger.
     */
    private void transition(ArrayList<SGVector2f> itemPositions, SGVector2f size ,int duration) {
        if (itemPositions.isEmpty()) {
            return;
        }

        mStartPositions.clear();
        int albumCount = mThumbnailMap.size();
        // Columns inferred from the item width and truncated: width 1080 with item width 336 gives
        // 3.
        int colums = (int) (getSize().getX() / size.getX());
        // Integer ceiling of albumCount / colums: 7 thumbnails in 3 columns give 3 rows.
        int heightCount = (albumCount + colums - 1) / colums;
        float height = ListViewAlbumConfig.mHeightBitmap + ListViewAlbumConfig.mHeightBitmapData + ListViewAlbumConfig.mHeightBitmapsCount;
        SGAnimationTransaction transaction = new SGAnimationTransaction();
        transaction.setDuration(duration);
        transaction.setTimingFunction(mTimingFunction);
        transaction.begin();
        int index = 0;
        for (AlbumTypes entryType : mAlbumModel.getOrdering()) {
            ThumbnailAlbum entry = getWidgetByType(entryType);
            if(entry == null){
                continue;
            }
            entry.setPosition(new SGVector2f(itemPositions.get(index)));
            mStartPositions.add(new SGVector2f(itemPositions.get(index)));
            // The listener goes on the transaction once the index reaches the last thumbnail in
            // the map.
            if(index == albumCount - 1) {
                transaction.setAnimationListener(mListener);
            }
            entry.setSize(new SGVector2f(size));
            index++;
        }

        setPosition(0, 0);
        transaction.end();

        float sizeY = ListViewAlbumConfig.mTopAlign + (heightCount * height);
        if(mAlbumModel.getScreenSize().getY() > sizeY){
            setSize(getSize().getX(), mAlbumModel.getScreenSize().getY());
        }else{
            setSize(getSize().getX(), (ListViewAlbumConfig.mTopAlign + heightCount * height));
        }
    }

    /**
     * Lays all thumbnails out with mCountColums columns while one type appears or disappears.
     * animationType 0 makes the given thumbnail transparent and zero-size and leaves it out so the
     * others close the gap; 1 makes it opaque and lays it out with the rest; 2 needs no type and
     * only relays out. For any value other than 2, a type with no thumbnail returns at once.
     */
    public void rebuild(AlbumTypes type, int animationType) {
        ThumbnailAlbum model = null;

        setPosition(0, 0);
        mStartPositions.clear();

        // The current view size supplies the width divided into columns.
        SGVector2f columSize = getSize();

        if(animationType != 2){
            model = getWidgetByType(type);
            if(model == null){
                return;
            }
        }

        SGVector2f startPosition = new SGVector2f(ListViewAlbumConfig.mLeftAlign,
                ListViewAlbumConfig.mTopAlign);

        if (animationType == 0) {
            model.setOpacity(0.f);
            model.setSize(new SGVector2f(0.f, 0.f));
        } else if(animationType == 1){
            model.setOpacity(1.f);
        }

        final float columWidth = (columSize.getX() -
                ListViewAlbumConfig.mLeftAlign -
                ListViewAlbumConfig.mRightAlign -
                (ListViewAlbumConfig.mWidthBetweenBitmaps * (mCountColums - 1))) / mCountColums;
        final float columHeight = ListViewAlbumConfig.mHeightBitmap +
                ListViewAlbumConfig.mHeightBitmapData +
                ListViewAlbumConfig.mHeightBitmapsCount;

        int position = 1;

        int result = (int) (startPosition.getY() + columHeight);

        for (AlbumTypes albumTypes : mAlbumModel.getOrdering()) {
            // the hidden element is left out of the layout
            if(animationType == 0 && albumTypes == type){
                continue;
            }

            ThumbnailAlbum entry = getWidgetByType(albumTypes);
            if (entry == null) {
                continue;
            }
            entry.setPosition(startPosition);
            // Copied because startPosition is moved on for the next thumbnail.
            mStartPositions.add(new SGVector2f(startPosition));
            entry.setSize(new SGVector2f(columWidth, columHeight));
            if (position % mCountColums != 0) {
                startPosition.setX(startPosition.getX() + ListViewAlbumConfig.mWidthBetweenBitmaps + columWidth);
            } else {
                startPosition.setX(ListViewAlbumConfig.mLeftAlign);
                startPosition.setY(startPosition.getY() + columHeight);

                // With one thumbnail left out, the last laid-out position is one below the map
                // size.
                if(position != mThumbnailMap.size() - (animationType == 0 ? 1 : 0)){
                    result += columHeight;
                }
            }
            position++;
        }

        // Height is the rows' extent or the model's screen height, whichever is larger.
        if(result > mAlbumModel.getScreenSize().getY()){
            super.setSize(new SGVector2f(columSize.getX(), result));
        }else{
            super.setSize(new SGVector2f(columSize.getX(), mAlbumModel.getScreenSize().getY()));
        }
    }

    /**
     * Every resize of this view relays out the grid: the given size is the whole view, each
     * thumbnail gets (width - aligns - gaps) / mCountColums by the fixed item height, starts are
     * recorded again, and the height becomes the rows' extent or the screen height. Example: width
     * 720, aligns 20/20, gap 10, 2 columns gives items 335 wide at x 20 and 365.
     */
    @Override
    public void setSize(SGVector2f colum) {
        Trace.e("Sgi50" , "setSize size = " + colum);

        setPosition(0, 0);
        mStartPositions.clear();

        // The empty view covers the full view size.
        mEmtyView.setSize(colum);

        SGVector2f startPosition = new SGVector2f(ListViewAlbumConfig.mLeftAlign,
                ListViewAlbumConfig.mTopAlign);

        final float columWidth = (colum.getX() -
                ListViewAlbumConfig.mLeftAlign -
                ListViewAlbumConfig.mRightAlign -
                (ListViewAlbumConfig.mWidthBetweenBitmaps * (mCountColums - 1))) / mCountColums;
        final float columHeight = ListViewAlbumConfig.mHeightBitmap +
                ListViewAlbumConfig.mHeightBitmapData +
                ListViewAlbumConfig.mHeightBitmapsCount;

        int position = 1;

        int result = (int) (startPosition.getY() + columHeight);

        for(AlbumTypes type : mAlbumModel.getOrdering()) {
            Trace.e("Sgi50" , "setSize type = " + type);
            ThumbnailAlbum entry = getWidgetByType(type);
            Trace.e("Sgi50" , "setSize entry = " + entry);

            if (entry == null) {
                continue;
            }
            entry.setPosition(startPosition);
            // Copied because startPosition is moved on for the next thumbnail.
            mStartPositions.add(new SGVector2f(startPosition));
            entry.setSize(new SGVector2f(columWidth, columHeight));
            if (position % mCountColums != 0) {
                startPosition.setX(startPosition.getX() + ListViewAlbumConfig.mWidthBetweenBitmaps + columWidth);
            } else {
                startPosition.setX(ListViewAlbumConfig.mLeftAlign);
                startPosition.setY(startPosition.getY() + columHeight);

                // A row that ends on the last thumbnail adds nothing, since result already counts
                // the first row.
                if(position != mThumbnailMap.size()){
                    result += columHeight;
                }
            }
            position++;
        }

        if(result > mAlbumModel.getScreenSize().getY()){
            // super.setSize is used so the new height does not enter this override and lay
            // everything out again.
            super.setSize(new SGVector2f(colum.getX(), result));
        }else{
            super.setSize(new SGVector2f(colum.getX(), mAlbumModel.getScreenSize().getY()));
        }
    }
}
