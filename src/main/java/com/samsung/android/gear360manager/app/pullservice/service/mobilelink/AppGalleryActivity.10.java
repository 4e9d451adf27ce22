package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gallery.GalleryFragment.MenuState;
import com.samsung.android.gear360manager.gallery.GalleryFragment.State;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener ,LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

    private static Trace.Tag TAG = Trace.Tag.ML;

    /**
     * Static and shared by all instances; MULTI_SELECT makes back from the viewer return to
     * multi-select, and back handling resets it to null or NORMAL.
     */
    public static State previousState;

    public boolean mIsVRtoRVFtoIV = false;

    /**
     * Colors are #AARRGGBB; alpha 0x80 makes both tab shadows about half opaque.
     */
    private final int mShadowColorActive = Color.parseColor("#80f9a825");
    private final int mShadowColorInactive = Color.parseColor("#80999999");

    private TextView tabPhoneGallery;
    private TextView tabActionCamGallery;

    private boolean mIsRVFLastActivity;

    public boolean mIsActivityOnPause;
    private boolean mIsCapturedActivityOnPause;

    /**
     * Static one-shot flag, cleared by onKeyUp on any key release other than a handled BACK.
     */
    public static boolean isDialogSaveBackPress = false;

    private Dialog menuMoreDialog;

    private boolean mIsGear360FileSaved;
    private boolean mIsAlbumClicked;

    private boolean mBackKeyFromRVF;

    private boolean mIsSelectAllItems;

    private boolean mIsAppGoBackToHome;
    private boolean mChangeToML;
    private boolean mIsPhoneIsQueried;
    private CustomDialog mStabilizationAvaiableDialog;
    private boolean mIsBackToRvfActivity;

    private boolean isDialogDismiss;

    private LinearLayout more_menu;
    private LinearLayout ll_bottom_panel;
    private RelativeLayout ll_top_panel;
    private boolean isDetailsPress;

    private TextView mAlbum;
    private TextView tv_delete;
    private TextView tv_share;
    private TextView edit_gallery;
    private TextView sort_by_gallery;
    private TextView tv_change_gallery_column;

    private boolean panelVisibility;
    private boolean isMLShutterStart;
    private Handler handler;
    private Dialog detailsDialog;
    private boolean isEditeing;
    private boolean isDetailsSaveLocationbuttonPressed;
    private boolean isLocationDatachange;
    private DatabaseMedia media;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Trace.d(TAG, "onKeyUp(), keyCode = " + keyCode + ", event = " + event.getAction());

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (menuMoreDialog.isShowing()) {
                menuMoreDialog.dismiss();
            }
        } else if ((keyCode != KeyEvent.KEYCODE_F) && (keyCode != KeyEvent.KEYCODE_J)
                && (keyCode != KeyEvent.KEYCODE_K)) {
            // MENU toggles the more dialog, and it opens only while the current tab's gallery is
            // in NORMAL state.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                Trace.d(TAG, "keyCode == 82 [KEYCODE_MENU]");
                if (menuMoreDialog != null) {
                    if (!menuMoreDialog.isShowing()) {
                        if (selectedTab == Tab.TAB_ACTIONCAM) {
                            if (mGear360Gallery.getState() == State.NORMAL) {
                                int counts = mGear360Gallery.getChildTotalCount();
                                if (counts == 0) {
                                    tv_delete.setVisibility(View.GONE);
                                    tv_share.setVisibility(View.GONE);
                                    edit_gallery.setVisibility(View.GONE);
                                    tv_change_gallery_column.setVisibility(View.GONE);
                                    sort_by_gallery.setVisibility(View.GONE);
                                } else {
                                    tv_share.setVisibility(View.VISIBLE);
                                    edit_gallery.setVisibility(View.VISIBLE);
                                }

                                menuMoreDialog.show();
                            }
                        } else {
                            if (mGallery.getState() == State.NORMAL) {
                                int counts = mGallery.getChildTotalCount();
                                if (counts == 0) {
                                    tv_delete.setVisibility(View.GONE);
                                    tv_share.setVisibility(View.GONE);
                                    edit_gallery.setVisibility(View.GONE);
                                    tv_change_gallery_column.setVisibility(View.GONE);
                                    sort_by_gallery.setVisibility(View.GONE);
                                } else {
                                    tv_share.setVisibility(View.VISIBLE);
                                    edit_gallery.setVisibility(View.VISIBLE);
                                }

                                menuMoreDialog.show();
                            }
                        }
                    } else {
                        if (menuMoreDialog.isShowing()) {
                            menuMoreDialog.dismiss();
                        }
                    }
                }
            }
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mGear360Gallery.getState() != State.IMAGE_VIEWER) {
                    // mGalleryBackPress acts as a one-shot flag: while set, one BACK release is
                    // swallowed and the flag is cleared instead of leaving the screen.
                    if (!mGalleryBackPress) {
                        Trace.d(TAG, "app gallery activity start back press on key up()");
                        mGear360Gallery.setMenuState(MenuState.NORMAL);
                        mActionBar.setDisplayShowTitleEnabled(true);
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        if (mGear360Gallery.getState() != State.IMAGE_VIEWER_SELECT) {
                            mIsSelectAllItems = false;
                        }
                        // Only when keyUp handles the release is the options menu rebuilt and the
                        // event consumed; otherwise it goes on to super.
                        if (keyUp(keyCode, event)) {
                            invalidateOptionsMenu();
                            return true;
                        }
                    } else {
                        mGalleryBackPress = false;
                        return true;
                    }
                } else {
                    // Any other key release, or BACK inside the image viewer, clears all three
                    // one-shot back/dismiss flags so a stale flag cannot swallow a later BACK.
                    if (isDialogDismiss || mGalleryBackPress || isDialogSaveBackPress) {
                        isDialogDismiss = false;
                        mGalleryBackPress = false;
                        isDialogSaveBackPress = false;
                    }
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK && mGallery.getState() != State.IMAGE_VIEWER) {
                    if (!mGalleryBackPress) {
                        Trace.d(TAG, "app gallery activity start back press on key up()");
                        mGallery.setMenuState(MenuState.NORMAL);
                        mActionBar.setDisplayShowTitleEnabled(true);
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        if (mGallery.getState() != State.IMAGE_VIEWER_SELECT) {
                            mIsSelectAllItems = false;
                        }
                        if (keyUp(keyCode, event)) {
                            invalidateOptionsMenu();
                            return true;
                        }
                    } else {
                        mGalleryBackPress = false;
                        return true;
                    }
                } else {
                    if (isDialogDismiss || mGalleryBackPress || isDialogSaveBackPress) {
                        isDialogDismiss = false;
                        mGalleryBackPress = false;
                        isDialogSaveBackPress = false;
                    }
                }
            }
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    private void selectGearTab() {
        // An album click re-runs the tab setup even though the action cam tab is already selected.
        if (tabActionCamGallery.isSelected() && !mIsAlbumClicked) {
            return;
        }
        Trace.d(TAG, "selectGearTab begin");
        selectedTab = Tab.TAB_ACTIONCAM;
        Utils.hideFragment(this, mGallery);
        if (mGear360Gallery != null) {
            Utils.showFragment(this, mGear360Gallery);
        }

        boolean isListDecoratorAnimationNeeded = false;
        // The entrance animation is prepared only when not coming from the album and not querying.
        if (!mIsAlbumClicked
                && (mGear360Gallery == null || !mGear360Gallery.isQuerying())) {
            mGear360Gallery.mListViewDecor.prepareEntranceAnimation();
            isListDecoratorAnimationNeeded = true;
        }

        if (mGear360Gallery != null && mGallery != null) {
            mGallery.mSGView.setVisibility(View.GONE);
            mGallery.mListViewDecor.getListView().setVisibility(false);
            mGear360Gallery.showNoItemView(false);
            mGear360Gallery.mSGView.setVisibility(View.VISIBLE);
            mGear360Gallery.mListViewDecor.getListView().setVisibility(true);
        }
        Handler handler = new Handler();

        // Handler() binds to the calling thread's looper; the phone gallery views are hidden again
        // after 30 ms, once this pass has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGallery.mSGView.setVisibility(View.GONE);
                mGallery.showNoItemView(false);
            }
        }, 30);

        tabPhoneGallery.setShadowLayer(2, 0, 0, mShadowColorInactive);
        tabActionCamGallery.setShadowLayer(2, 0, 0, mShadowColorActive);

        findViewById(R.id.layout_trim).setVisibility(View.GONE);

        if (!mChangeToML && mGear360Gallery != null) {
            // The empty-grid update is skipped while the dialog kept under this key is showing.
            CustomDialog wait = mDialogList.get(45);
            if (wait == null || !wait.isShowing()) {
                mGear360Gallery.setNoItemsInGrid();
            }
        }
        //Showing entrance animation only after it is prepared
        if (isListDecoratorAnimationNeeded) {
            mGear360Gallery.mListViewDecor.playEntranceAnimation();
        }
        tabPhoneGallery.setSelected(false);
        tabActionCamGallery.setSelected(true);
        invalidateOptionsMenu();

        Trace.d(TAG, "selectGearTab end");
    }

    private void selectPhoneTab() {
        Trace.d(TAG, "selectPhoneTab begin: ");
        // Unlike the action cam tab, there is no album exception: an already selected phone tab
        // returns at once.
        if (tabPhoneGallery.isSelected()) {
            return;
        }
        Trace.d(TAG, "selectPhoneTab mGallery: " + mGallery);
        Trace.d(TAG, "selectPhoneTab mGear360Gallery: " + mGear360Gallery);

        // The stabilization dialog belongs to the action cam tab and is closed when leaving it.
        if (mStabilizationAvaiableDialog !=null) {
            if (mStabilizationAvaiableDialog.isShowing()) {
                mStabilizationAvaiableDialog.dismiss();
            }
        }
        Utils.hideFragment(this, mGear360Gallery);
        if (mGallery != null) {
            Utils.showFragment(this, mGallery);
        }

        tabPhoneGallery.setShadowLayer(2, 0, 0, mShadowColorActive);
        tabActionCamGallery.setShadowLayer(2, 0, 0, mShadowColorInactive);
        // The phone tab shows delete, details and trim and hides save.
        findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_save).setVisibility(View.GONE);
        findViewById(R.id.btn_details).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_trim).setVisibility(View.VISIBLE);

        boolean callQuery = false;
        // Re-query once when a Gear 360 file was saved or files were loaded meanwhile.
        if (mIsGear360FileSaved || GalleryFragment.sLoadedFilesCount > 0) {
            callQuery = true;
            mGallery.setQuery(getQTQuery());
            mIsGear360FileSaved = false;
            GalleryFragment.sLoadedFilesCount = 0;
        }
        boolean isListDecoratorAnimationNeeded = false;
        // The entrance animation is prepared only when no query is running.
        if (!callQuery && !mGallery.isQuerying()) {
            mGallery.mListViewDecor.prepareEntranceAnimation();
            isListDecoratorAnimationNeeded = true;
        }
        if (mGallery != null && mGear360Gallery != null) {
            mGear360Gallery.mSGView.setVisibility(View.GONE);
            mGear360Gallery.mListViewDecor.getListView().setVisibility(false);
            mGallery.showNoItemView(false);
            mGallery.mSGView.setVisibility(View.VISIBLE);
            mGallery.mListViewDecor.getListView().setVisibility(true);
        }

        // The delayed reset to NORMAL is skipped while a shutter start, a paused capture activity
        // or a return to RVF is in progress.
        if (!isMLShutterStart && !mIsCapturedActivityOnPause && !mIsBackToRvfActivity) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGear360Gallery.mSGView.setVisibility(View.GONE);
                    mGear360Gallery.showNoItemView(false);
                    mGallery.setState(State.NORMAL);
                }
            }, 30);
        }

        mIsRVFLastActivity = false;
        Trace.d(TAG, "mIsRVFLastActivity Changing: " + "false");
        tabPhoneGallery.setSelected(true);
        tabActionCamGallery.setSelected(false);
        Trace.d(TAG, "selectPhoneTab mIsGear360FileSaved: " + mIsGear360FileSaved);
        //Showing entrance animation only after it is prepared
        if (isListDecoratorAnimationNeeded) {
            mGallery.mListViewDecor.playEntranceAnimation();
        }
        // selectedTab changes only here, so everything above in this method still sees the
        // previous tab value.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            selectedTab = Tab.TAB_PHONE;
            if (!mGallery.isQuerying()) {
                mGallery.setNoItemsInGrid();
            }
        }
        invalidateOptionsMenu();
        Trace.d(TAG, "selectPhoneTab end: ");
    }

    @Override
    public void onBackPressed() {
        Trace.d(TAG, "app gallery activity start onBackPressed()");
        // The layout index is stored on every back press, even one ignored because the back icon
        // was pressed.
        putLayoutIndex();
        if (backIconPressed) {
            return;
        }

        // An open more-menu takes the back press by itself and nothing else changes.
        if (more_menu.getVisibility() == View.VISIBLE) {
            more_menu.setVisibility(View.GONE);
        } else {
            isEditeing = false;
            // Back from details: panels are shown again if a details dialog existed, otherwise
            // both panels stay hidden.
            if (isDetailsPress) {
                if (detailsDialog != null) {
                    detailsDialog.dismiss();
                    panelVisibility = true;
                    ll_top_panel.setVisibility(View.VISIBLE);
                    ll_bottom_panel.setVisibility(View.VISIBLE);
                } else {
                    panelVisibility = false;
                    ll_top_panel.setVisibility(View.GONE);
                    ll_bottom_panel.setVisibility(View.GONE);
                }
                isDetailsPress = false;
            } else {
                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    // Checks run in a fixed order: a recorded MULTI_SELECT wins, then a plain
                    // viewer exit, then the return to RVF, and only then a fall back to NORMAL.
                    if (mGear360Gallery.getState() == State.IMAGE_VIEWER || mIsRVFLastActivity) {
                        Trace.d("state", "prev" +previousState);
                        if (previousState == State.MULTI_SELECT) {
                            Trace.d("state", "Multi Select");
                            showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                            mGear360Gallery.setState(previousState);
                            previousState = null;
                            return;
                        }
                        Trace.d(TAG, "onBackPressed, mGear360Gallery.getState() : "
                                + mGear360Gallery.getState() + "  mBackKeyFromRVF: "
                                + mBackKeyFromRVF);
                        if (mGear360Gallery.getState() == State.IMAGE_VIEWER
                                && !mBackKeyFromRVF && !mIsVRtoRVFtoIV) {
                            showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                            if (mGear360Gallery.isExpandImageViewPress) {
                                // The flag is true only when every item is selected, e.g. 5 items
                                // with 5 selected gives true and 5 with 4 gives false.
                                enableCheckBoxWithOurcallingAnimation(mGear360Gallery.mListViewDecor
                                        .getItemsCount() == mGear360Gallery.mListViewDecor
                                        .getSelectedItems().size());
                                Trace.d("state", "Multi Select");
                                mGear360Gallery.setState(State.MULTI_SELECT);
                            } else {
                                mIsSelectAllItems = false;
                                mGear360Gallery.setState(State.NORMAL);
                            }
                            findViewById(R.id.lldivider_below_actionbar)
                                    .setVisibility(View.GONE);
                            previousState = null;
                            return;
                        }
                        // Coming from RVF, back returns there instead of to the grid; the viewer
                        // background and clicked flag are reset first.
                        if (mIsRVFLastActivity) {
                            panelVisibility = true;
                            mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                            mGear360Gallery.setIsItemClicked(false);
                            mIsBackToRvfActivity = true;
                            goBackToRvfActivity();
                            return;
                        }
                        mGear360Gallery.setState(State.NORMAL);
                        findViewById(
                                R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                        previousState = null;
                        return;
                    }
                    mGear360Gallery.setMenuState(MenuState.NORMAL);
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                } else {
                    if (mGallery.getState() == State.IMAGE_VIEWER) {
                        Trace.d("state", "prev" +previousState);
                        if (previousState == State.MULTI_SELECT) {
                            Trace.d("state", "Multi Select");
                            mGallery.setState(previousState);
                            previousState = null;
                            return;
                        }
                        // After a phone query, back from the viewer goes to NORMAL even if the
                        // viewer was opened from selection; the query flag is consumed here.
                        if (mGallery.isExpandImageViewPress && !mIsPhoneIsQueried) {
                            enableCheckBoxWithOurcallingAnimation(mGallery.mListViewDecor
                                    .getItemsCount() == mGallery.mListViewDecor.getSelectedItems()
                                    .size());
                            Trace.d("state", "Multi Select");
                            mGallery.setState(State.MULTI_SELECT);
                        } else {
                            mIsPhoneIsQueried = false;
                            mIsSelectAllItems = false;
                            mGallery.setState(State.NORMAL);
                        }

                        // The edited item's row is refreshed only when the location was both saved
                        // and changed; only the save flag is cleared afterwards.
                        if (isDetailsSaveLocationbuttonPressed && isLocationDatachange) {

                            int index = mGallery.getMediaPosition(media);
                            if (mGallery.mListViewDecor != null) {
                                mGallery.mListViewDecor.updateItem(index, true);
                            }

                            isDetailsSaveLocationbuttonPressed = false;
                        }

                        findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                        previousState = null;
                        return;
                    }
                    mGallery.setMenuState(MenuState.NORMAL);
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                }
                mAlbum.setVisibility(View.GONE);
                if (menuMoreDialog != null && menuMoreDialog.isShowing()) {
                    menuMoreDialog.dismiss();
                } else if (mGallery.getState() != State.IMAGE_VIEWER
                        && mGear360Gallery.getState() != State.IMAGE_VIEWER || mIsVRtoRVFtoIV) {
                    goBackToHome();
                } else {
                    // Both galleries are in or near the viewer: restore the selection mode on the
                    // current tab, then mark previousState NORMAL rather than null.
                    if (previousState == State.MULTI_SELECT) {
                        if (selectedTab == Tab.TAB_PHONE) {
                            mGallery.setState(State.MULTI_SELECT);
                        }
                        if (selectedTab == Tab.TAB_ACTIONCAM) {
                            mGear360Gallery.setState(State.MULTI_SELECT);
                        }
                    } else {
                        if (selectedTab == Tab.TAB_PHONE) {
                            mGallery.setState(State.NORMAL);
                        }
                        if (selectedTab == Tab.TAB_ACTIONCAM) {
                            mGear360Gallery.setState(State.NORMAL);
                        }
                    }
                    previousState = State.NORMAL;
                }
            }
        }
    }

    private void goBackToHome() {
        // The origin and current tab are recorded before starting the home screen; this activity
        // is not finished here.
        Intent homeActivity = new Intent(this, GlobeHomeActivity.class);
        homeActivity.putExtra("FROM", "GALLERY");
        Trace.d(TAG, "goBackToHome setting latest Tab: " + selectedTab);
        RootActivityFinder.getInstance().setLatestTab(selectedTab);
        startActivity(homeActivity);
        mIsAppGoBackToHome = true;
    }

    public void callSelectPhoneTab() {
        Trace.d(TAG, "callSelectPhoneTab: mIsCapturedActivityOnPause: "
                + mIsCapturedActivityOnPause + " mIsActivityOnPause: "
                + mIsActivityOnPause);
        if (!tabPhoneGallery.isSelected()) {
            // The action cam gallery is brought back to NORMAL and its dialogs closed before
            // switching, so it is not left in a viewer or selection mode.
            if (mGear360Gallery != null && !mGear360Gallery.getState().equals(State.NORMAL)) {
                dismissDeleteDialog();
                dismissDialogDetails();
                mGear360Gallery.setIsItemClicked(false);
                mGear360Gallery.setState(State.NORMAL);
            }
            selectPhoneTab();
        }
    }

}
