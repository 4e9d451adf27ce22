package com.samsung.android.gear360manager.gallery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altamirasoft.path_animation.PathAnimatorListener;
import com.altamirasoft.path_animation.PathLineAnimationView;
import com.altamirasoft.path_animation.PathListener;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.DPUtil;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.RecycleBitmapDrawable;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.PinchZoomView;
import com.samsung.android.gear360manager.view.RecycleImageView;
import com.samsung.android.gear360manager.widget.ImageViewer;
import com.samsung.android.sdk.sgi.vi.SGView;
import com.samsung.android.view.animation.SineInOut33;
import com.samsung.android.view.animation.SineInOut60;
import com.samsung.android.view.animation.SineInOut70;
import com.samsung.android.view.animation.SineInOut90;
import java.util.ArrayList;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
        GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, SelectionModeListener,
        SelectionChangeListener {
    /**
     * TAG is also read as this fragment's tab identity. changeToPhoneTab() acts only when it is
     * COMMON_GEAR, and changeToGearTab() only when it is COMMON_PHONE.
     */
    private Trace.Tag TAG = Trace.Tag.COMMON;
    private GalleryAdapter mAdapter;
    protected GalleryStateChangeCallback mStateChangeCallback;
    private boolean mIsQuerying;

    private State mState;

    /**
     * Both drawables are static, so they are shared by every instance of this fragment.
     */
    public static BitmapDrawable mCurrentDrawableBlurredStored;
    public static volatile RecycleBitmapDrawable mCurrentDrawableStored;

    private boolean mIsItemClicked;
    private int mItemClickedPosition;
    private LinearLayout no_item_layout;
    Toast mShowOnLimitToast = null;
    private boolean mIsLastShotURL;

    private GalleryPager mGalleryPager;

    private GalleryPagerAdapter mGalleryPagerAdapter;

    public SGView mSGView;
    public ListViewControl mListViewDecor;

    PathLineAnimationView noItemAnimator;
    View noItemTextDescription, noItemText;
    TextView noItemTextDescriptionChange, fakeText;
    private boolean mGroupCursorChangeable;

    public CustomDialog mDeleteDialog;

    public interface GalleryStateChangeCallback {

        void onSelectPhoneTab();

        void onSelectGearTab();

        void onDismissDialog(int deleteDialog);

        void onPhoneQueryCompleted();

        void onPhoneFilesDeleted();

        public void gear360FilesDeleted();

        public void gear360FilesDBDeleted();

        public void onShowDialog();

        public void onSetPhoneQueried(boolean isPhoneQueried);

        public void deletePopupReturn();

        public void onGearFileEdited();

        public void showDetails(int VISIBILITY);

        public void stateChanged(State state);

        public void showTopPanel();

        public void onGear360FilesSavedToPhone();

        public void showBottomPanel(DatabaseMedia databaseMedia, int details, int share, int move_to_device,
                int move_to_menu, int action);
    }

    public enum State {
        NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT
    }

    private enum StorageTransferOption {
        COPY_TO_SDCARD, MOVE_TO_SDCARD, COPY_TO_DEVICE, MOVE_TO_DEVICE
    }

    public void setImageViewerRemoveBlurEffect() {
        if (mGalleryPager == null) {
            Trace.d(TAG, "Pager is destroyed before. Return");
            return;
        }
        ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();
        if (mImageViewer != null) {
            PinchZoomView pinchZoomView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);

            // The unblurred drawable is restored only once. Both static fields are then cleared,
            // so a repeat call leaves the viewer alone, and the log below prints nulls after a
            // restore.
            if (mCurrentDrawableStored != null) {
                pinchZoomView.setImageDrawable(mCurrentDrawableStored);
                mCurrentDrawableStored = null;
                mCurrentDrawableBlurredStored = null;
            }
        }
        Trace.e(Trace.Tag.COMMON,
                "setImageViewerRemoveBlurEffect() method-- mImageViewer :" + mImageViewer + " mCurrentDrawableStored :" +
                        "" + mCurrentDrawableStored + " mCurrentDrawableBlurredStored :" +
                        mCurrentDrawableBlurredStored);
    }

    public void setImageViewerLayoutMargin() {
        if (mGalleryPager == null) {
            Trace.d(TAG, "Pager is destroyed before. Return");
            return;
        }
        ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();

        RecycleImageView recycleImageView = (RecycleImageView) mImageViewer.findViewById(R.id.loading_view);
        PinchZoomView pinchZoomView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);

        ImageView icon_play = (ImageView) mImageViewer.findViewById(R.id.icon_play);

        FrameLayout.LayoutParams pinchZoomViewParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout.LayoutParams layoutParam_loading = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // setMargins takes raw pixels. Landscape leaves 300 px at each side and 600 px at the
        // bottom; portrait leaves only the 600 px bottom. Any other orientation keeps zero
        // margins.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pinchZoomViewParam.setMargins(300, 0, 300, 600);
            layoutParam_loading.setMargins(300, 0, 300, 600);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pinchZoomViewParam.setMargins(0, 0, 0, 600);
            layoutParam_loading.setMargins(0, 0, 0, 600);

        }
        pinchZoomView.setLayoutParams(pinchZoomViewParam);
        recycleImageView.setLayoutParams(layoutParam_loading);
        // The play icon stays hidden while these margins apply.
        // setImageViewerLayoutMarginPrevious() decides whether it comes back.
        icon_play.setVisibility(View.GONE);
    }

    /**
     * Resets both views to zero margins. The play icon returns except for a .jpg that the
     * single-lens check for the current tab reports as a virtual sphere. Any exception, including
     * one from a null mGalleryPager, is logged and ignored.
     */
    public void setImageViewerLayoutMarginPrevious() {
        try {
            ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();
            if (mImageViewer != null) {
                RecycleImageView recycleImageView = (RecycleImageView) mImageViewer.findViewById(R.id.loading_view);
                PinchZoomView pinchZoomView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);

                ImageView icon_play = (ImageView) mImageViewer.findViewById(R.id.icon_play);

                FrameLayout.LayoutParams pinchZoomViewParam = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                FrameLayout.LayoutParams layoutParam_loading = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                        .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                layoutParam_loading.setMargins(0, 0, 0, 0);
                pinchZoomViewParam.setMargins(0, 0, 0, 0);
                pinchZoomView.setLayoutParams(pinchZoomViewParam);
                recycleImageView.setLayoutParams(layoutParam_loading);
                if (BaseGalleryActivity.mediaType.equals(".jpg")) {
                    if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                        boolean isVirtualSphere = ImageLoader.checkSingleLenseGearTab(mImageViewer.getMedia());
                        if (isVirtualSphere) {
                            icon_play.setVisibility(View.GONE);
                        } else {
                            icon_play.setVisibility(View.VISIBLE);
                        }

                        Trace.d(TAG, "mgk==> setImageViewerLayoutMarginPrevious()");

                    } else {
                        boolean isVirtualSphere = ImageLoader.checkSingleLensePhoneTab(mImageViewer.getMedia());
                        if (isVirtualSphere) {
                            icon_play.setVisibility(View.GONE);
                        } else {
                            icon_play.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    icon_play.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    public void setSelectedAll(boolean val) {
        // Selection counts are logged before and after selectAll to trace its effect.
        Trace.d(TAG, "before executing setSelectedAll Total selected items: " +
                mListViewDecor.getSelectedItems().size());
        mListViewDecor.selectAll(val);
        Trace.d(TAG, "after executing setSelectedAll Total selected items: " +
                mListViewDecor.getSelectedItems().size());
    }

    public void changeGalleryColoumn() {
        Trace.d();
        if (mAdapter == null) {
            Trace.e("Error. mAdapter is null. ");

            return;
        }
        mSGView.invalidate();
        mSGView.requestLayout();
        // The flag is set before the requery runs. Without an adapter the method returns before
        // touching mSGView.
        mGroupCursorChangeable = true;
        requeryForGroup();
    }

    private void updateCurrentImageViewerUI() {
        Trace.d(TAG, "updateCurrentImageViewerUI() ");
        // Runs only in IMAGE_VIEWER, not in IMAGE_VIEWER_SELECT.
        if ((mState == State.IMAGE_VIEWER)) {
            try {
                DatabaseMedia media = mGalleryPager.getCurrentImageViewer().getMedia();
                if (media == null)
                    return;
                AppGalleryActivity appGalleryActivity = AppGalleryActivity.getInstance();
                if (appGalleryActivity == null)
                    return;
                int mShowStabilizeOption = View.GONE;
                appGalleryActivity.setMediaInformation(media);
                if (AppGalleryActivity.getInstance() != null) {
                    mShowStabilizeOption = AppGalleryActivity.getInstance().getStabilizeButtonVisibility(media);
                }

                // Arguments are details, share, move_to_device, move_to_menu, action. The
                // corrupted-file case must be tested before the plain phone case, or a corrupted
                // phone file would still show details and move_to_device. Share is visible in
                // every branch.
                if ((AppGalleryActivity.getTab() == Tab.TAB_PHONE) && appGalleryActivity
                        .isCurrentSelectedFileCorrupted()) {
                    Trace.d(TAG, "updateCurrentImageViewerUI() CurrentSelectedFileCorrupted");
                    mStateChangeCallback.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.GONE,
                            mShowStabilizeOption);
                } else if (AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
                    Trace.d(TAG, "updateCurrentImageViewerUI() TAB_PHONE");
                    mStateChangeCallback.showBottomPanel(media, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE,
                            mShowStabilizeOption);
                } else if (media.isDownloaded()) {
                    mStateChangeCallback.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.GONE,
                            mShowStabilizeOption);
                } else {
                    mStateChangeCallback.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                            mShowStabilizeOption);
                }
            } catch (Exception e) {
                Trace.e(e);
            }

        }
    }

    public void dismissDeleteDialog() {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
            // The callback fires only when a dialog was actually showing, so calling this with no
            // dialog has no side effects.
            mStateChangeCallback.deletePopupReturn();
        }
    }

    private void showInitAnimation() {
        // Puts both texts 25dp lower and fully transparent first. The animators below then slide
        // them up to 0 and fade them in from that start on every run.
        reset();
        noItemAnimator.start();
        @SuppressWarnings("ResourceType") ObjectAnimator anim12 = ObjectAnimator.ofFloat(noItemText,
                "translationY", 0);
        // The slide lasts 500 ms but the fade only 333 ms, so each text is fully opaque before it
        // stops moving.
        anim12.setDuration(500);
        anim12.setInterpolator(new SineInOut90());
        @SuppressWarnings("ResourceType") ObjectAnimator aniHello = ObjectAnimator.ofFloat(noItemText,
                "alpha", 1);
        aniHello.setDuration(333);
        aniHello.setInterpolator(new SineInOut33());
        @SuppressWarnings("ResourceType") ObjectAnimator anim123 = ObjectAnimator.ofFloat(noItemTextDescription,
                "translationY", 0);
        anim123.setDuration(500);
        anim123.setInterpolator(new SineInOut90());
        @SuppressWarnings("ResourceType") ObjectAnimator aniHi = ObjectAnimator.ofFloat(noItemTextDescription,
                "alpha", 1);
        aniHi.setDuration(333);
        aniHi.setInterpolator(new SineInOut33());
        AnimatorSet animation1 = new AnimatorSet();
        animation1.playTogether(aniHello, anim12);
        AnimatorSet animation2 = new AnimatorSet();
        animation2.playTogether(aniHi, anim123);
        // The title and description animate at the same time, not one after the other.
        AnimatorSet animate = new AnimatorSet();
        animate.playTogether(animation1, animation2);
        animate.start();
    }

    private void reset() {
        noItemText.setTranslationY(DPUtil.dpToPx(25));
        noItemText.setAlpha(0);
        noItemTextDescription.setTranslationY(DPUtil.dpToPx(25));
        noItemTextDescription.setAlpha(0);
    }

    // Sets up the empty-gallery path animation with the given SVG and description text
    private void doItAsItIs(int id, int id2) {
        noItemTextDescriptionChange.setText(id2);
        noItemAnimator.setSVG(id);
        noItemAnimator.setOnPathListener(new PathListener() {

            @Override
            public int getLineWidth(int path) {
                // Paths are drawn 2dp wide in black with round caps, the same for every path
                // index.
                return DPUtil.dpToPx(2);
            }

            @Override
            public int getLineColor(int path) {
                return Color.parseColor("#000000");
            }

            @Override
            public Paint.Cap getLineCapStyle(int path) {
                return Paint.Cap.ROUND;
            }

        });
        noItemAnimator.setOnPathAnimatorListener(new PathAnimatorListener() {
            // These arrays are indexed by path number, so the SVG is expected to have at most
            // three paths (0 to 2). Path 0 ends at 0+500=500 ms, path 1 at 100+400=500 ms, and
            // path 2 at 300+300=600 ms.
            private int[] mDuration = new int[]{500, 400, 300};
            private int[] mDelay = new int[]{0, 100, 300};
            private int[] mDirection = new int[]{1, 1, 1};
            private TimeInterpolator[] mInterpolator = new TimeInterpolator[]{new SineInOut60(),
                    new SineInOut60(), new SineInOut70()};

            @Override
            public TimeInterpolator getInterpolator(int path) {
                return mInterpolator[path];
            }

            @Override
            public long getDuration(int path) {
                return mDuration[path];
            }

            @Override
            public long getDelay(int path) {
                return mDelay[path];
            }

            @Override
            public int getDirection(int path) {
                return mDirection[path];
            }

            @Override
            public int getStartPoint(int path) {
                return 0;
            }

            @Override
            public int getRepeatCount(int path) {
                return 0;
            }

            @Override
            public int getRepeatMode(int path) {
                return 0;
            }
        });
        // A tap replays only the path drawing. The texts keep their final position and alpha.
        noItemAnimator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noItemAnimator.start();
            }
        });
        noItemAnimator.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the intro animation runs once
                // at the next draw rather than on every frame. Returning true lets that frame
                // draw.
                noItemAnimator.getViewTreeObserver().removeOnPreDrawListener(this);
                showInitAnimation();
                return true;
            }
        });
    }

    public void showNoItemView(boolean show) {
        if (show) {
            no_item_layout.setVisibility(View.VISIBLE);
            // The action-cam tab gets its content only while BT SAP is connected. In that tab
            // without a connection, or in any other tab, the layout is shown without changing its
            // SVG or text.
            if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM && BTService.IS_BT_SAP_CONNECTED) {
                fakeText.setVisibility(View.VISIBLE);
                doItAsItIs(R.raw.gallery_pic, R.string
                        .DREAM_TAKE_PICTURES_OR_RECORD_VIDEOS_WITH_YOUR_GEAR_360_TO_VIEW_THEM_HERE);
            } else if (AppGalleryActivity.selectedTab == Tab.TAB_PHONE) {
                fakeText.setVisibility(View.GONE);
                doItAsItIs(R.raw.gallery_alb, R.string
                        .DREAM_AFTER_YOU_SAVE_PICTURES_OR_VIDEOS_FROM_YOUR_GEAR_360_TO_YOUR_PHONE_THEYLL_APPEAR_HERE);
            }
        } else {
            no_item_layout.setVisibility(View.GONE);
        }
    }

    public void setNoItemsInGrid() {
        Trace.d(TAG, "setNoItemsInGrid  mIsQuerying: " + mIsQuerying);
        // Nothing changes while a query is running or before mListViewDecor exists. The count is
        // read only once mIsQuerying is false.
        if (!mIsQuerying && mListViewDecor != null) {
            if (mListViewDecor.getItemsCount() == 0) {
                Trace.d(TAG, "No item - >>>>>> " + mListViewDecor.getItemsCount());
                if (mGalleryPagerAdapter != null) {
                    // With zero items, the pager's cached views are dropped before the empty view
                    // is shown.
                    mGalleryPagerAdapter.clearViewList();
                }
                showNoItemView(true);
            } else {
                Trace.d(TAG, "Total items - >>>>>> " + mListViewDecor.getItemsCount());
                showNoItemView(false);

            }
        }
    }

    public void copyToSDCard() {
        Trace.d(TAG, "copyToSDCard");
        new StorageTransferAsyncTask(StorageTransferOption.COPY_TO_SDCARD).execute();
    }

    public void moveToSDCard() {
        Trace.d(TAG, "moveToSDCard");
        new StorageTransferAsyncTask(StorageTransferOption.MOVE_TO_SDCARD).execute();
    }

    public void copyToDevice() {
        Trace.d(TAG, "copyToDevice");
        new StorageTransferAsyncTask(StorageTransferOption.COPY_TO_DEVICE).execute();
    }

    public void moveToDevice() {
        Trace.d(TAG, "moveToDevice()");
        new StorageTransferAsyncTask(StorageTransferOption.MOVE_TO_DEVICE).execute();
    }

    public void setMultiselectionModeEnable() {
        mListViewDecor.setMultiselectionModeEnable();
    }

    private boolean mPositionFirst = false;

    public void enableFirstUpdate(boolean bool) {
        mPositionFirst = bool;
    }

    private int lastPosition = 0;

    public void setScrollPosition(int position) {
        // The position is logged and otherwise ignored.
        Trace.e(TAG, "==>setScrollPosition: " + position + " Not setScrollPosition now");
    }

    public void setLastposition(int mPos) {
        lastPosition = mPos;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();

    public boolean isStorageTypeSDCardCheck() {
        boolean flag = true;
        // Works on a copy of the selection, which is kept in mCheckedSelectedList. Returns false
        // at the first phone-tab item under /storage/emulated/0/. An empty selection, or any tab
        // other than the phone tab, gives true.
        mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();
        for (int i = 0; i < mCheckedSelectedList.size(); i++) {
            InternalItem internalItem = mListViewDecor.getItem(mCheckedSelectedList.get(i));
            if (internalItem != null) {
                DatabaseMedia media = internalItem.getmMedia();

                if (AppGalleryActivity.getTab() == Tab.TAB_PHONE && media != null &&
                        (media.getOriginalPath().contains("/storage/emulated/0/"))) {
                    return false;
                }
            }
        }
        return flag;
    }

    public boolean isStorageTypePhoneCheck() {
        boolean flag = true;
        // The inverse check: false at the first phone-tab item outside /storage/emulated/0/, true
        // otherwise, including for an empty selection.
        mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();
        for (int i = 0; i < mCheckedSelectedList.size(); i++) {
            InternalItem internalItem = mListViewDecor.getItem(mCheckedSelectedList.get(i));
            if (internalItem != null) {
                DatabaseMedia media = internalItem.getmMedia();

                if (AppGalleryActivity.getTab() == Tab.TAB_PHONE && media != null &&
                        (!(media.getOriginalPath().contains("/storage/emulated/0/")))) {
                    return false;
                }
            }
        }
        return flag;
    }

    public void updateItems(ArrayList<Integer> SelectedItemList, boolean isLocal, boolean updateddItem, boolean
            imageViewer, int currentImageViewPosition) {

        // SelectedItemList must be non-null even when imageViewer is true, because its size is
        // logged before the branch.
        Trace.e(TAG, "==> updateItems: Size : " + SelectedItemList.size());

        if (!imageViewer) {
            InternalItem internalItem = null;
            for (int i = 0; i < SelectedItemList.size(); i++) {
                internalItem = mListViewDecor.getItem(SelectedItemList.get(i));
                if (internalItem != null) {
                    // Only downloaded items are updated. Each item is expected to have non-null
                    // media.
                    boolean isDownloaded = internalItem.getmMedia().isDownloaded();
                    Trace.e(TAG, "During update time, is File saved ?? " + isDownloaded);
                    if (isDownloaded) {
                        if (isLocal) {
                            internalItem.setStorageType(0);
                        } else {
                            if (internalItem.getmMedia().getOriginalPath().contains("http://")) {
                                internalItem.setStorageType(1);
                            }
                        }
                        mListViewDecor.updateItem(SelectedItemList.get(i), updateddItem);
                    }
                } else {
                    Trace.e(TAG, "==> updateItems: intenalItem is NULL");
                }
            }
        } else {
            // The viewer branch ignores isLocal and the list, and updates only
            // currentImageViewPosition.
            InternalItem internalItem = mListViewDecor.getItem(currentImageViewPosition);
            if (internalItem != null) {
                boolean isDownloaded = internalItem.getmMedia().isDownloaded();
                Trace.e(TAG, "During update time, is File saved ?? " + isDownloaded);
                if (isDownloaded) {
                    if (internalItem.getmMedia().getOriginalPath().contains("http://")) {
                        internalItem.setStorageType(1);
                    }
                    mListViewDecor.updateItem(currentImageViewPosition, updateddItem);
                }
            } else {
                Trace.e(TAG, "==> updateItems: intenalItem is NULL");
            }
        }
    }

    private void changeToPhoneTab() {
        // Switches tabs only from NORMAL state, so a swipe during selection or in the viewer does
        // not change tabs.
        if (TAG == Trace.Tag.COMMON_GEAR && mState == State.NORMAL && mStateChangeCallback !=

                null) {
            mStateChangeCallback.onSelectPhoneTab();
        }
    }

    private void changeToGearTab() {
        if (TAG == Trace.Tag.COMMON_PHONE && mState == State.NORMAL && mStateChangeCallback !=

                null) {
            mStateChangeCallback.onSelectGearTab();
        }
    }

    private void showOnLimitToast() {
        String toastText = String.format(getResources().getString(R.string
                .DREAM_CANT_SELECT_MORE_THAN_PD_ITEMS_TPOP), 100);
        // Any earlier toast is cancelled first, so repeated attempts past the limit show one toast
        // instead of queuing several. The limit of 100 is formatted into the message.
        if (mShowOnLimitToast != null) {
            mShowOnLimitToast.cancel();
            mShowOnLimitToast = null;
        }
        mShowOnLimitToast = Toast.makeText(getActivity().getApplicationContext(), toastText, Toast.LENGTH_LONG);
        mShowOnLimitToast.show();

    }

    public void setLocationUpdate(String mLocationText, int currentViewPosition) {
        Trace.e(TAG, "==> updateItems: setLocationUpdate");
        InternalItem internalItem = mListViewDecor.getItem(currentViewPosition);
        if (internalItem != null) {
            if (!(internalItem.getmMedia().getOriginalPath().contains("http://"))) {
                internalItem.setLocation(mLocationText);
                mListViewDecor.updateItem(currentViewPosition, true);
            }
        } else {
            Trace.e(TAG, "==> updateItems: intenalItem is NULL");
        }
    }

    public void setIsItemClicked(boolean flag) {
        mIsItemClicked = flag;

    }

    public void setItemClickedPosition(int position) {
        mItemClickedPosition = position;

    }

    public void setIsLastShotURL(boolean flag) {
        mIsLastShotURL = flag;

    }
}
