package com.samsung.android.gear360manager.gallery;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.altamirasoft.path_animation.PathLineAnimationView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.CustomM360Extractor;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.EndListListener;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.OnTabSwitchListener;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector2i;
import com.samsung.android.sdk.sgi.render.SGRender;
import com.samsung.android.sdk.sgi.vi.SGRenderListener;
import com.samsung.android.sdk.sgi.vi.SGSurfaceSizeChangeListener;
import com.samsung.android.sdk.sgi.vi.SGView;
import java.nio.ByteBuffer;

/**
 * Hosts the gallery for one tab: an SGView list of thumbnails plus a GalleryPager for full-screen
 * viewing. TAG also identifies which tab this instance serves (COMMON_PHONE or COMMON_GEAR), and
 * onResume, onPause and the stop methods branch on it.
 */
public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
        GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, SelectionModeListener,
        SelectionChangeListener {

    /**
     * Thumbnail and viewer loaders are static, so every instance shares them; pausing any instance
     * flushes both caches.
     */
    private static volatile ImageLoader mImageLoaderThumbnail = null;
    private static ImageLoader mImageLoaderViewer = null;

    /**
     * Compared by identity in the lifecycle methods. Changing it changes which tab-specific
     * branches run, not just log output.
     */
    private Trace.Tag TAG = Trace.Tag.COMMON;
    /**
     * When true, the next onPageScrolled replays onPageSelected for that position once and clears
     * the flag.
     */
    private boolean mPositionFirst = false;
    public ListViewControl mListViewDecor;
    public SGView mSGView;
    private LinearLayout llEmptyView;
    private LinearLayout no_item_layout;

    private ScaleGestureDetector scaleGestureDetector;

    View noItemText;
    View noItemTextDescription;
    TextView noItemTextDescriptionChange;
    TextView fakeText;
    PathLineAnimationView noItemAnimator;

    /**
     * Set means the next page selection skips the background media probe; onPageSelected clears it
     * whenever it gets past the early returns.
     */
    private boolean mOnItemClickPressed = false;
    private boolean mIsItemClicked;

    protected GalleryStateChangeCallback mStateChangeCallback;

    private GalleryPager mGalleryPager;

    /**
     * A value of -1 means no colour; otherwise it is reapplied on every pager scroll state change.
     */
    private int mImageViewerBackGroundColor;
    public static boolean isDetailsDialogAlive = false;

    private LinearLayout mLayoutFakeWindow;
    private State mState;
    private GalleryPagerAdapter mGalleryPagerAdapter;
    private QueryHandler mAsyncQueryHandler;
    private Query mQuery;
    private boolean mGroupCursorChangeable;
    private MdnieManagerWrapper mMdnieManagerWrapper;
    private SRVFConfigurationManager mConfigurationManager;
    private boolean isCancelImageLoaderAsyncTasks;
    ViewPager.OnPageChangeListener mPageChangeListener;

    private EndListListener mEndListListener;
    private boolean isSGViewSuspended = false;
    public static BitmapDrawable mCurrentDrawableBlurredStored;
    /**
     * Starts at 0x0; onRenderEnd reads a pixel only when the framebuffer size differs from this
     * value.
     */
    private SGVector2i mScreenSize = new SGVector2i(0, 0);

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Each scale callback advances the column count by one and wraps after 7, so it stays
         * within 3..7 (5 -> 6, 7 -> 3). One pinch can produce several callbacks and so several
         * steps.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Cycle the column count from 3 up to 7
            mAdapter.mColumnNum++;
            if (mAdapter.mColumnNum == 8) {
                mAdapter.mColumnNum = 3;
            }
            Trace.d(TAG, "Refresh Gallery");
            mAdapter.notifyDataSetChanged(true);

            return true;
        }
    }

    /**
     * Any state other than NORMAL hides the action bar whenever a pager page is selected.
     */
    public enum State {
        NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT
    }

    /**
     * The query handler must exist before queryForGroup runs, so a query set before onCreate is
     * issued only after the handler is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Trace.d(TAG, "onCreate()");
        mMdnieManagerWrapper = MdnieManagerWrapper.create(getActivity());
        mConfigurationManager = SRVFConfigurationManager.getInstance(getActivity()); // init.
        mAsyncQueryHandler = new QueryHandler(this, getActivity().getContentResolver());
        if (mQuery != null) {
            queryForGroup();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Trace.d(TAG, "onCreateView()");
        View v = inflater.inflate(R.layout.gallery_fragment, container, false);

        // Touches the children do not handle stop at the root instead of reaching views behind the
        // fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume all touches on the fragment's root view
                return true;
            }
        });

        mSGView = (SGView) v.findViewById(R.id.expandable_list_view);
        mSGView.setBackgroundColor(Color.WHITE);
        // Surface callbacks are requested on the render thread. The GLES20 call in onRenderEnd
        // depends on running where the GL context is current.
        mSGView.getSurface().setForceInvokeFromRenderThread(true);
        // Direct buffer sized for one pixel: 1 x 1 pixel x 4 channels (RGBA) x 1 byte
        // (GL_UNSIGNED_BYTE) = 4 bytes.
        buf = ByteBuffer.allocateDirect(4);

        mSGView.getSurface().setRenderListener(new SGRenderListener() {
            @Override
            public void onRenderStart(SGRender render) {
            }

            @Override
            public void onRenderEnd(SGRender arg0) {
                SGVector2i currentSize = arg0.getDefaultFramebufferSize();
                if (mScreenSize.getX() != currentSize.getX() || mScreenSize.getY() != currentSize.getY()) {
                    GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                }
            }
        });

        mSGView.getSurface().setSizeChangeListener(new SGSurfaceSizeChangeListener() {
            @Override
            public void onResize(SGVector2f arg0) {

                // A delay of 0 applies the new surface size to the list without waiting.
                if (mListViewDecor != null) {
                    resizeListViewDecorWithDelay(mListViewDecor, arg0, 0);
                }
            }
        });

        mSGView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Trace.v("hasFocus = " + hasFocus);
                if (!hasFocus) {
                    mListViewDecor.clearViewFocus();
                } else {
                    mListViewDecor.setFocus();
                }
            }
        });
        initListView();
        llEmptyView = (LinearLayout) v.findViewById(R.id.llEmptyView);

        no_item_layout = (LinearLayout) v.findViewById(R.id.no_item_layout);
        no_item_layout.setOnTouchListener(new OnSwipeTouchListener(getActivity()));
        scaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());

        noItemAnimator = (PathLineAnimationView) v.findViewById(R.id.no_item_viewer);
        noItemText = (View) v.findViewById(R.id.no_item_text);
        noItemTextDescription = (View) v.findViewById(R.id.no_item_text_description);
        noItemTextDescriptionChange = (TextView) v.findViewById(R.id.no_item_text_description);
        fakeText = (TextView) v.findViewById(R.id.fakeText);
        mLayoutFakeWindow = (LinearLayout) v.findViewById(R.id.fake_window);

        mGalleryPager = (GalleryPager) v.findViewById(R.id.view_pager);

        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                Trace.d(TAG, "mgk" + " onPageSelected Position : " + position + " mGalleryPager.getCurrentItem(): "
                        + mGalleryPager.getCurrentItem());

                if (mIsItemClicked) {
                    mIsItemClicked = false;
                }
                try {
                    final AppGalleryActivity appGalleryInstance = AppGalleryActivity.getInstance();
                    if (appGalleryInstance == null) {
                        return;
                    }
                    final InternalItem internalItem = mListViewDecor.getItem(position);
                    if (internalItem == null) {
                        return;
                    }
                    final DatabaseMedia databaseMedia = internalItem.getmMedia();
                    Trace.d(TAG, "mgk" + " onPageSelected databaseMedia : " + databaseMedia);
                    if (databaseMedia == null) {
                        return;
                    }
                    BaseGalleryActivity.setMediaInformationSGI(internalItem);
                    appGalleryInstance.setMediaInformation(databaseMedia);

                    int showOrHideStabilizeButton = View.GONE;
                    if (AppGalleryActivity.getInstance() != null) {
                        showOrHideStabilizeButton = AppGalleryActivity.getInstance()
                                .getStabilizeButtonVisibility(databaseMedia);
                    }

                    if (mState != State.NORMAL) {
                        StatusBarUtil.showNavigationBar(appGalleryInstance.getAppGalleryActivity());

                        if (getActivity().getActionBar().isShowing()) {
                            BaseGalleryActivity.disableShowHideAnimation(getActivity().getActionBar());
                            getActivity().getActionBar().hide();
                            Trace.d(TAG, "getActionBar().hide() in onPageSelected()");
                        }
                    }

                    // On the phone tab the file is probed off the UI thread. A setDataSource
                    // result of 1 is taken as video; any other result has its path decoded as a
                    // texture.
                    if (AppGalleryActivity.getTab() == Tab.TAB_PHONE && !mOnItemClickPressed) {
                        Thread extractor = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Trace.d(TAG, "path : " + internalItem.getMediaPath());
                                CustomM360Extractor extractor = new CustomM360Extractor();

                                boolean isvideo = (extractor.setDataSource(internalItem.getMediaPath()) == 1);
                                if (isvideo) {
                                    appGalleryInstance.mPhoneTabNonStichedImage = true;
                                } else {
                                    appGalleryInstance.mPhoneTabNonStichedImage = false;
                                    if (appGalleryInstance != null) {
                                        appGalleryInstance.decodeBitmapFortexture(internalItem.getMediaPath());
                                    }
                                }
                            }
                        });
                        extractor.start();
                    }

                    mOnItemClickPressed = false;

                    // The branches below differ only in which of the four visibility slots are
                    // shown. A corrupted file shows only the second slot and returns before
                    // showTopPanel.
                    if (AppGalleryActivity.getTab() == Tab.TAB_PHONE && !appGalleryInstance.MISCOMEFROMMEDIAAPLAYER
                            && appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                        mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                        Trace.d(TAG, "mgk" + " onPageSelected CurrentSelectedFileCorrupted");
                        return;
                    } else if (databaseMedia.isLoaded() && AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM && !appGalleryInstance.MISCOMEFROMMEDIAAPLAYER
                            && appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                        mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                        Trace.d(TAG, "mgk" + " onPageSelected CurrentSelectedFileCorrupted");
                        return;
                    }else if (AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
                        mStateChangeCallback.showBottomPanel(databaseMedia, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, showOrHideStabilizeButton);
                        Trace.d(TAG, "mgk" + " onPageSelected TAB_PHONE");

                    } else {
                        // On the gear tab, unloaded media at pager item 0 changes the bottom panel
                        // only if the file is corrupted; otherwise the panel is left as it was.
                        if (!databaseMedia.isLoaded() && getGalleryPagerCurrentItem() == 0) {
                            if (appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                                mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                                Trace.d(TAG, "mgk" + " CurrentSelectedFileCorrupted");
                            }

                        } else {

                            Trace.d(TAG, "current item : " + getGalleryPagerCurrentItem());
                            if (!databaseMedia.isLoaded()) {
                                Trace.d(TAG, "databaseMedia is not loaded!");
                                mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                            } else {
                                Trace.d(TAG, "databaseMedia is loaded!");
                                // Loaded, not downloaded and not corrupted is the only case that
                                // also shows the fourth slot.
                                if (!databaseMedia.isDownloaded() && !appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                                    Trace.d(TAG, "databaseMedia is not downloaded!");
                                    mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, showOrHideStabilizeButton);
                                } else {
                                    Trace.d(TAG, "databaseMedia is downloaded or CurrentSelectedFileCorrupted!");
                                    mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                                }
                            }
                        }

                    }
                    mStateChangeCallback.showTopPanel();

                    // This flag is consumed on the first page selection after being set.
                    if (appGalleryInstance.MISCOMEFROMMEDIAAPLAYER) {
                        appGalleryInstance.MISCOMEFROMMEDIAAPLAYER = false;
                    }

                    // Only position 1 consumes the quick-view flag. Its data set is refreshed when
                    // the media is neither downloaded nor corrupted.
                    if (position == 1) {
                        if (appGalleryInstance.isFromQuickViewRVF && !databaseMedia.isDownloaded()
                                && !appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                            Trace.d(TAG, "call notifyDataSetChanged");
                            mGalleryPagerAdapter.notifyDataSetChanged();
                        }

                        appGalleryInstance.isFromQuickViewRVF = false;
                        if (!appGalleryInstance.isPanelVisibility()) {
                            setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                        }
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Trace.d(TAG,
                        "==> onPageScrolled ..." + "position: " + position + " positionOffset: " + positionOffset
                                + " positionOffsetPixels: " + positionOffsetPixels + "mPositionFirst :" + mPositionFirst);
                // Handles a pending first-position selection that arrives through scrolling rather
                // than onPageSelected.
                if (mPositionFirst) {
                    mPositionFirst = false;
                    this.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Trace.d(TAG, "==> onPageScrollStateChanged ..." + "position: " + state);
                if (mImageViewerBackGroundColor != -1) {
                    setImageViewerBackgroundColor(mImageViewerBackGroundColor);
                }

            }
        };

        mGalleryPager.setOnPageChangeListener(mPageChangeListener);

        return v;
    }

    private ByteBuffer buf;

    private void initListView() {
        Trace.v("initListView");
        // The orientation from the current configuration is passed at construction.
        mListViewDecor = new ListViewControl(mSGView, 1,
                mSGView.getContext().getResources().getConfiguration().orientation);
        mListViewDecor.setEndListListener(new EndListListener() {
            @Override
            public void onEndList() {
                if (mEndListListener != null)
                    mEndListListener.onEndList();
            }
        });
        // A right-to-left swipe switches to the gear tab and a left-to-right swipe to the phone
        // tab; both report the gesture as handled.
        mListViewDecor.setTabSwitchListener(new OnTabSwitchListener() {
            @Override
            public boolean onRightToLeftSwitch() {
                changeToGearTab();
                return true;
            }

            @Override
            public boolean onLeftToRightSwitch() {
                changeToPhoneTab();
                return true;
            }
        });

        mSGView.getSurface().addWidget(mListViewDecor);

    }

    /**
     * The value passed to acquireDVFS is 10 * 1000 = 10000.
     */
    @Override
    public void onResume() {
        Trace.d(TAG, "onResume() : " + mGroupCursorChangeable + ", " + BaseGalleryActivity.mGearCursorChangeable);
        Trace.d(TAG, "shh onResume() : Acquire 0");
        acquireDVFS(10 * 1000);
        Trace.d(TAG, "shh onResume() : Acquire 1");
        // The phone instance is always marked cursor-changeable on resume. The gear instance is
        // marked only when the activity flag is set. That flag is then cleared, so
        // onGearFileEdited fires once per edit.
        if (TAG == Trace.Tag.COMMON_PHONE) {
            mGroupCursorChangeable = true;

        } else if (TAG == Trace.Tag.COMMON_GEAR) {
            if (BaseGalleryActivity.mGearCursorChangeable == true) {
                mGroupCursorChangeable = true;
                BaseGalleryActivity.mGearCursorChangeable = false;
                mStateChangeCallback.onGearFileEdited();
            }
        }

        if (getCheckAll()) {
            if (BaseGalleryActivity.getInstance() != null)
                BaseGalleryActivity.getInstance().enableCheckBoxDirect(getCheckAll());
        }

        // While the details dialog is open, the dimmed background and the stored blurred drawable
        // are applied again.
        if (isDetailsDialogAlive) {
            setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
            Trace.e(Trace.Tag.COMMON, "onResume() method GalleryFragment-- isDetailsDialogAlive :" + isDetailsDialogAlive );
            onImageReady(mCurrentDrawableBlurredStored);
        }

        if (mSGView != null) {
            mSGView.resume();
            isSGViewSuspended = false;
        }

        Trace.d(TAG, "onResume() : isCancelImageLoaderAsyncTasks " + isCancelImageLoaderAsyncTasks);
        // Thumbnails are reloaded only if the previous onPause cancelled loader tasks. The flag is
        // then cleared either way.
        if (mListViewDecor != null && isCancelImageLoaderAsyncTasks) {
            mListViewDecor.reloadThumbnails();
        }
        isCancelImageLoaderAsyncTasks = false;

        // super.onResume runs after this fragment's own state has been restored.
        super.onResume();
    }

    @Override
    public void onPause() {
        Trace.d(TAG, "onPause()");

        // Loading is unpaused before the cache is flushed.
        if (mImageLoaderThumbnail != null) {
            mImageLoaderThumbnail.setPauseLoad(false);
            mImageLoaderThumbnail.flushCache();
        }
        if (mImageLoaderViewer != null) {
            mImageLoaderViewer.setPauseLoad(false);
            mImageLoaderViewer.flushCache();
        }

        try {
            // Loader tasks are cancelled only when this instance's tag matches the current tab, so
            // the other tab's instance leaves the shared loaders alone. Any exception is logged,
            // and the SGView is still suspended below.
            if ((AppGalleryActivity.getTab() == Tab.TAB_PHONE && TAG == Trace.Tag.COMMON_PHONE)
                    || (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM && TAG == Trace.Tag.COMMON_GEAR)) {
                isCancelImageLoaderAsyncTasks = mImageLoaderThumbnail.cancelAllImageLoaderAsyncTask();
                // mGroupCursorChangeable can only move from false to true here; a true value is
                // never cleared by cancellation.
                if (mGroupCursorChangeable == false) {
                    mGroupCursorChangeable = isCancelImageLoaderAsyncTasks;
                }
                Trace.d(TAG, "mImageLoaderThumbnail cancelAllImageLoaderAsyncTask()");
                mImageLoaderViewer.cancelAllImageLoaderAsyncTask();
                Trace.d(TAG, "mImageLoaderViewer cancelAllImageLoaderAsyncTask()");
            }
        } catch (Exception e) {
            Trace.d(TAG, "cancelAllImageLoaderAsyncTask() ex : " + e.getMessage());
        }

        if (mSGView != null) {
            mSGView.suspend();
            isSGViewSuspended = true;
        }

        Trace.d(TAG, "onPause() finish : " + mGroupCursorChangeable);
        super.onPause();

    }

    /**
     * Mirrors the SGView suspend and resume calls in onPause and onResume.
     */
    public boolean isSGViewSuspended() {
        return isSGViewSuspended;
    }

    /**
     * Uses the same tab check as onPause, but does not set isCancelImageLoaderAsyncTasks, so
     * onResume will not reload thumbnails because of this call.
     */
    public void stopImageLoaderThumbnail() {
        try {
            if ((AppGalleryActivity.getTab() == Tab.TAB_PHONE && TAG == Trace.Tag.COMMON_PHONE)
                    || (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM && TAG == Trace.Tag.COMMON_GEAR)) {
                boolean retVal = mImageLoaderThumbnail.cancelAllImageLoaderAsyncTask();
                if (mGroupCursorChangeable == false) {
                    mGroupCursorChangeable = retVal;
                }
            }
            Trace.d(TAG, "mImageLoaderThumbnail stopImageLoaderThumbnail()");
        } catch (Exception e) {
            Trace.d(TAG, "cancelAllImageLoaderAsyncTask() ex : " + e.getMessage());
        }
    }

    /**
     * Cancels only viewer tasks and leaves mGroupCursorChangeable unchanged.
     */
    public void stopImageLoaderViewer() {
        try {
            if ((AppGalleryActivity.getTab() == Tab.TAB_PHONE && TAG == Trace.Tag.COMMON_PHONE)
                    || (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM && TAG == Trace.Tag.COMMON_GEAR)) {
                mImageLoaderViewer.cancelAllImageLoaderAsyncTask();
            }
            Trace.d(TAG, "mImageLoaderThumbnail stopImageLoaderViewer()");
        } catch (Exception e) {
            Trace.d(TAG, "cancelAllImageLoaderAsyncTask() ex : " + e.getMessage());
        }
    }
}
