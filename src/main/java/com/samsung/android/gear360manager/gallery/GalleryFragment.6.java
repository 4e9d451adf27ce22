package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.EndListListener;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.RecycleBitmapDrawable;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.PinchZoomView;
import com.samsung.android.gear360manager.widget.ImageViewer;
import java.io.File;
import java.util.ArrayList;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
      BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
      GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, SelectionModeListener,
      SelectionChangeListener {
   private Trace.Tag TAG = Trace.Tag.COMMON;

   public interface OnItemClickListener {
      public void onItemClick(View view, int groupPosition, int childPosition);
   }

   public interface OnItemLongClickListener {
      public boolean onItemLongClick(View view, int groupPosition, int childPosition);
   }

   public enum MenuState {
      NORMAL, SHARE, DELETE, SAVE, EDIT
   }

   public enum MediaType {
      NONE, IMAGE, VIDEO, BOTH
   }

   public enum State {
      NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT
   }

   private State mState;
   private GalleryPager mGalleryPager;
   private GalleryPagerAdapter mGalleryPagerAdapter;
   public ListViewControl mListViewDecor;

   protected OnItemClickListener mOnItemClickListener;
   protected OnItemLongClickListener mOnItemLongClickListener;

   private EndListListener mEndListListener;
   private GalleryAdapter mAdapter;

   protected GalleryStateChangeCallback mStateChangeCallback;

   private Query mQuery;
   public static volatile RecycleBitmapDrawable mCurrentDrawableStored;
   public static BitmapDrawable mCurrentDrawableBlurredStored;
   private static ImageLoader mImageLoaderViewer;
   private static volatile ImageLoader mImageLoaderThumbnail;
   private int mItemClickedPosition;
   private boolean mIsLastShotURL;
   BlurryMain.ImageComposer.ImageComposerListener listener;

   /**
    * Shows the delete confirmation. The dialog and its three listeners are built only once and
    * then reused, so the message must be reset on every call.
    */
   public void delete() {
      Trace.d(TAG, "start");
      disableDragNextWhenTabOnView(true);
      final MediaType type = getSelectedMediaType();
      // Created lazily on first delete. Later calls reuse the same listeners, which read the
      // fragment's fields at click time.
      if (mDeleteDialog == null) {
         mDeleteDialog = new CustomDialog(getActivity());
         mDeleteDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3,
               new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     disableDragNextWhenTabOnView(false);
                     dialog.dismiss();
                     mStateChangeCallback.deletePopupReturn();
                  }
               });
         mDeleteDialog.setPositiveButton(R.string.TS_DELETE_BUTTON_ABB2,
               new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     mStateChangeCallback.deletePopupReturn();
                     setMenuState(MenuState.NORMAL);
                     // Pending thumbnail loads are cancelled before deletion starts, so no task
                     // keeps loading files that are about to be removed.
                     if (mImageLoaderThumbnail != null) {
                        mImageLoaderThumbnail.cancelAllImageLoaderAsyncTask();
                     }
                     // On the action-cam tab, deletion is handed to the callback. Only the other
                     // tabs delete here, through DeleteAsyncTask.
                     if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM) {
                        mStateChangeCallback.gear360FilesDeleted();
                     } else {
						new DeleteAsyncTask().execute();
                     }
                     GsimFeatureId feature1 = null;
                     GsimFeatureId feature2 = null;
                     // The Gear tab reports only the thumbnail feature and uses Reserved as the
                     // second id. The phone tab reports both thumbnail and detail view.
                     if (mIsGearTab) {
                        feature1 = GsimFeatureId.Feature_Delete_GEAR_360_THUMBNAIL;
                        feature2 = GsimFeatureId.Reserved;
                     } else {
                        feature1 = GsimFeatureId.Feature_Delete_MY_PHONE_THUMBNAIL;
                        feature2 = GsimFeatureId.Feature_Delete_MY_PHONE_DETAIL_VIEW;
                     }
                     GsimManager.getInst().process(feature1, feature2, GsimConditionInfo.Key.Delete,
                           getActivity().getApplicationContext());
                     if (AppGalleryActivity.getInstance() != null
                           && AppGalleryActivity.getInstance().mIsVRtoRVFtoIV) {
                        AppGalleryActivity.getInstance().goBackToRvfActivity();
                     }
                  }
               });
         mDeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
               // Back closes the dialog like Cancel, but the method returns false so the key event
               // is not consumed and normal handling still runs.
               if (keyCode == KeyEvent.KEYCODE_BACK) {
                  AppGalleryActivity.mGalleryBackPress = true;
                  disableDragNextWhenTabOnView(false);
                  dialog.dismiss();
                  mStateChangeCallback.deletePopupReturn();
               }
               return false;
            }
         });
      }

      // While this flag is set, a second call returns without showing the dialog again. It is set
      // before show().
      if (mDeleteDialog.isProcessing) {
         Trace.d(TAG, "delete() mDeleteDialog.isProcessing");
         return; // can't show yet.
      }
      mDeleteDialog.isProcessing = true;

      int selectedCount = mTotalSelectedItemCountFromSGI;
      // In the single-image viewer exactly one item is deleted, whatever the grid selection count
      // holds.
      if (mState == State.IMAGE_VIEWER) {
         selectedCount = 1;
      }

      // With fewer than two items, every type other than IMAGE gets the single-video text,
      // including BOTH and NONE.
      if (selectedCount < 2) {
         if (type == MediaType.IMAGE) {
            mDeleteDialog.setMessage(R.string.IDS_GALLERY_POP_1_IMAGE_WILL_BE_DELETED);
         } else
            mDeleteDialog.setMessage(R.string.SS_1_VIDEO_WILL_BE_DELETED);
      } else {
         if (type == MediaType.BOTH) {
            mDeleteDialog.setMessage(getString(R.string.SS_PD_ITEMS_WILL_BE_DELETED, selectedCount));
         }
         if (type == MediaType.IMAGE) {
            mDeleteDialog.setMessage(getString(R.string.SS_PD_IMAGES_WILL_BE_DELETED,
                  selectedCount));
         } else if (type == MediaType.VIDEO) {
            mDeleteDialog.setMessage(getString(R.string.SS_PD_VIDEOS_WILL_BE_DELETED,
                  selectedCount));
         } else {
            mDeleteDialog.setMessage(getString(R.string.SS_PD_ITEMS_WILL_BE_DELETED,
                  selectedCount));
         }

      }

      mDeleteDialog.show();
   }

   public void setOnItemClickListener(OnItemClickListener listener) {
      mOnItemClickListener = listener;
   }

   public void setOnItemLongClickListener(OnItemLongClickListener listener) {
      mOnItemLongClickListener = listener;
   }

   public void setEndListListener(EndListListener listener) {
      mEndListListener = listener;
   }

   public void setChecked(int groupPosition, int childPosition) {
      if (mAdapter != null) {
         mAdapter.changeCheckedForChild(groupPosition, childPosition);
      }
   }

   /**
    * Finds the first internal item whose original path equals the given media's path, records that
    * index on the media and returns it. Returns -1 when there is no list, no items or no match.
    * Every stored media must have a non-null original path.
    */
   public int getMediaPosition(DatabaseMedia media) {
      if (mListViewDecor != null) {
         InternalItem[] iitems = mListViewDecor.getInternalItems();
         if (iitems == null) {
            Trace.d(TAG, "getMediaPosition internalItems null");
            return -1;
         }
         for (int p = 0; p < iitems.length; p++) {
            if (iitems[p] != null) {
               DatabaseMedia m = iitems[p].getmMedia();
               if (m != null && m.getOriginalPath().equals(media.getOriginalPath())) {
                  media.setPosition(p);
                  return p;
               }
            }
         }
      }
      return -1;
   }

   /**
    * Same path match as getMediaPosition, but the position is not written back to any media. A
    * null name gives -1.
    */
   public int getImageViewerPosition(String mimportedFileName) {
      if (mListViewDecor != null && mimportedFileName != null) {
         InternalItem[] iitems = mListViewDecor.getInternalItems();
         for (int p = 0; p < iitems.length; p++) {
            if (iitems[p] != null) {
               DatabaseMedia m = iitems[p].getmMedia();
               if (m != null && mimportedFileName.equals(m.getOriginalPath())) {
                  return p;
               }
            }
         }
      }
      return -1;
   }

   public void clearCache() {
      if (mImageLoaderThumbnail != null) {
         mImageLoaderThumbnail.clearCache();
      }
      if (mImageLoaderViewer != null) {
         mImageLoaderViewer.clearCache();
      }
   }

   // list all the checked items
   public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();
   public int mTotalSelectedItemCountFromSGI = 0;

   @Override
   public ImageViewer onInstantiateItem(ViewGroup container, int position) {
      // Builds the pager page for a linear item position. Returns null and adds nothing to the
      // container when the item or its media is missing.
      Trace.d(TAG, "onInstantiateItem(position : " + position + ")  CurrentItemPos: "
            + mGalleryPager.getCurrentItem() + " mItemClickedPosition: " + mItemClickedPosition
            + " mIsLastShotURL: " + mIsLastShotURL + " TAG: " + TAG);
      boolean shoulBeAnimated = false;
      // A negative pager position is clamped to the first item.
      if (position < 0) {
         Trace.d(TAG, "==> A : onInstantiateItem() Pager Position is Negative : " + position);
         position = 0;
      }
      InternalItem intItem = mListViewDecor.getItem(position);
      if (intItem == null) {
         Trace.e(TAG, "onInstantiateItem, internalItem is null!!");
         return null;
      }
      DatabaseMedia media = intItem.getmMedia();
      if (media == null) {
         Trace.e(TAG, "onInstantiateItem, media is null!!");
         return null;
      }
      ImageViewer viewer = new ImageViewer(getActivity());
      viewer.setImageLoader(mImageLoaderViewer);
      viewer.findViewById(R.id.icon_play).setTag(position);
      RecycleBitmapDrawable loadingImage = null;
      if (AppGalleryActivity.getInstance() != null) {
         // The thumbnail cache key is the thumbnail path followed by the object id. On a miss, the
         // image is loaded synchronously on the calling thread.
         if (mImageLoaderThumbnail != null) {
            loadingImage = mImageLoaderThumbnail.getBitmapDrawableFromMemoryCache(media
                  .getThumbnailPath() + media.getObjectId());
         } else {
            // The shared thumbnail loader is created here when absent. In that case there is
            // nothing cached yet, so the synchronous load below always runs.
            mImageLoaderThumbnail = new ImageLoader(getActivity(), ImageLoader.ImageSize.SMALL, "thumbnail");
         }
         if (loadingImage == null)
            loadingImage = mImageLoaderThumbnail.loadImageSync(getActivity(), media);
      } else {
         Trace.d(TAG, "AppGalleryActivity was destroyed before, irgone loading image");
      }

      if (loadingImage != null) {
         Trace.d(TAG, "onInstantiateItem, viewer and loadingImage is not null!!");

         // Only the page the user tapped to open the viewer is animated, and only when it was not
         // opened from a last-shot link.
         if (!mIsLastShotURL && mItemClickedPosition == position && mState == State.IMAGE_VIEWER) {
            viewer.loadImage(media, loadingImage, true);
         } else
            viewer.loadImage(media, loadingImage, shoulBeAnimated); // false
      }
      // The viewer is added even when no loading image was found, so the page exists but stays
      // blank.
      container.addView(viewer);
      return viewer;
   }

   public int getGalleryPagerCurrentItem() {
      if (mGalleryPager != null) {
         return mGalleryPager.getCurrentItem();
      } else {
         return 0;
      }
   }

   /**
    * Change ExpandableListView group-child item position to linear position
    */
   public int getItemPosition(int[] position) {
      // Sums the child counts of all earlier groups and adds the child index. Example: groups with
      // 3 and 5 children and position {2, 1} give 3 + 5 + 1 = 9. position[0] is the group and
      // position[1] is the child.
      int itemPosition = 0;
      int groupPosition = position[0];
      itemPosition = position[1];
      for (int j = 0; j < groupPosition; j++) {
         itemPosition += mAdapter.getChildrenCountFromCursor(j);
      }
      return itemPosition;
   }

   public DatabaseMedia getCurrentMedia(int position) {
      return getMediaByPosition(position);
   }

   public DatabaseMedia getMediaByPosition(int position) {
      DatabaseMedia media;
      // Also stamps the position onto the returned media. A non-null item is expected to carry a
      // non-null media.
      InternalItem intItem = mListViewDecor.getItem(position);
      if (intItem != null) {
         media = intItem.getmMedia();
         media.setPosition(position);
      } else {
         media = null;
      }
      return media;
   }

   public void notifyDataSetChangedCheckAllCancel() {
      if (mAdapter != null) {
         // Restores the checked state snapshot taken before check-all, which undoes the bulk
         // check.
         mAdapter.setCheckedList(mCheckedListBeforeCheckAll);
         mAdapter.setCheckedCount(mCheckedCountBeforeCheckAll);
         Trace.d(TAG, "Refresh Gallery");
         mAdapter.notifyDataSetChanged();
      }
   }

   private boolean mIsGearTab;
   public CustomDialog mDeleteDialog;

   /**
    * Maps a camera title to a local file. Example: "X_0012" splits into {"X", "0012"}, giving
    * "<storage>/SAM_0012.jpg" for an image. Only the second token is used, so "A_B_C" yields
    * SAM_B. Every non-image type gets ".mp4". Returns null when the file does not exist.
    */
   public static String buildFileNameForCameraMedia(DatabaseMedia media) {
      String name = media.getTitle();
      String filePath = null;
      if (name.contains("_")) {
         String[] imageName = name.split("_");
         if (media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            filePath = PUtils.getDefaultStorage() + "/SAM_" + imageName[1] + ".jpg";
         } else {
            filePath = PUtils.getDefaultStorage() + "/SAM_" + imageName[1] + ".mp4";
         }
      } else {
         if (media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            filePath = PUtils.getDefaultStorage() + "/" + name + ".jpg";
         } else {
            filePath = PUtils.getDefaultStorage() + "/" + name + ".mp4";
         }

         Trace.d(Trace.Tag.ML, "No underscore file: " + filePath);
      }

      if (new File(filePath).exists()) {
         return filePath;
      } else {
         return null;
      }
   }

   private DeleteGearAsyncTask mDeleteGearAsyncTask;

   /**
    * A task that is pending or already finished counts as not running.
    */
   public boolean isDeleteGearAsyncTaskRunning() {
      Trace.d(TAG, "==> A : ML Shutter : Inside isDeleteGearAsyncTaskRunning ...");
      if (mDeleteGearAsyncTask != null
            && mDeleteGearAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
         Trace.d(TAG, "==> A : ML Shutter : mDeleteGearAsyncTask is Running ...");
         return true;
      } else {
         Trace.d(TAG, "==> A : ML Shutter : mDeleteGearAsyncTask is not Running ...");
         return false;
      }
   }

   public void deleteForSelectedCameraMedia(Context context, ArrayList<String> selectedFileList) {
      // Each call replaces the reference. An earlier task keeps running but is no longer tracked
      // by isDeleteGearAsyncTaskRunning.
      mDeleteGearAsyncTask = new DeleteGearAsyncTask(context, selectedFileList, this);
      mDeleteGearAsyncTask.execute();
   }

   public void updateCheckedListforKNOX() {
      Trace.d(TAG, "updateCheckedListforKNOX() start");
      // Cleared first so paths from an earlier run do not pile up.
      mCheckListforKNOX.clear();

      // A copy is kept so later selection changes do not alter this snapshot. Items that cannot be
      // resolved are skipped, so the path list can be shorter than the selection.
      mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();

      for (int i = 0, size = mCheckedSelectedList.size(); i < size; i++) {
         InternalItem internalItems = mListViewDecor.getItem(mCheckedSelectedList.get(i));
         if (internalItems != null) {

            DatabaseMedia mMedia = internalItems.getmMedia();
            String imagePath = mMedia.getOriginalPath();

            mCheckListforKNOX.add(imagePath);
            Trace.d(TAG, "updateCheckedListforKNOX() imagePath : " + imagePath);
         } else {
            Trace.e(TAG, "updateCheckedListforKNOX() intenalItem NULL");
         }

      }
      Trace.d(TAG, "mCheckListforKNOX.size() : " + mCheckListforKNOX.size());
      Trace.d(TAG, "updateCheckedListforKNOX() end");
   }

   public void refreshAfterKNOX() {
      if (mQuery != null) {
         // The data is re-queried before the adapters are notified, so they redraw from the new
         // rows.
         queryForGroup();
      }
      if (mAdapter != null) {
         Trace.d(TAG, "Refresh Gallery");
         mAdapter.notifyDataSetChanged(true);
      }
      if (mGalleryPagerAdapter != null) {
         Trace.d(TAG, "Refresh ImageViewer. 5");
         mGalleryPagerAdapter.notifyDataSetChanged();
      }
      if (getState() == State.MULTI_SELECT) {
         setState(State.NORMAL);
      }
      // If the viewer has no pages left after the refresh, it returns to the grid and restores the
      // action bar and title.
      if ((getState() == State.IMAGE_VIEWER && mGalleryPager.getChildCount() == 0)) {
         Trace.d(TAG, "refreshAfterKNOX()");
         setState(State.NORMAL);
         String actionBarTitle = getResources().getString(R.string.SS_GEAR_360_HEADER);
         getActivity().getActionBar().setTitle(actionBarTitle);
         getActivity().getActionBar().show();
         Trace.d(TAG, "getActionBar().show() refreshAfterKNOX()");
      }
      disableDragNextWhenTabOnView(false);
   }

   private SparseArray<GalleryAdapter.CheckedInfo> mCheckedListBeforeCheckAll; // only
                                                                               // use
                                                                               // at
                                                                               // check
                                                                               // all
                                                                               // cancel
                                                                               // button
                                                                               // click
   private int mCheckedCountBeforeCheckAll; // only use at check all cancel
                                            // button click
   public ArrayList<String> mCheckListforKNOX; // only use during KNOX

   /**
    * Update Download list
    * 
    */
   public void updateDownloadList(boolean vrRedirection) {
      Trace.d(TAG, "updateDownloadList() start");
      Trace.d(TAG, "updateDownloadList() shouldConvert: " + vrRedirection);
      ArrayList<Uri> list = new ArrayList<Uri>();
      String imagePath = null;
      Trace.d(TAG, "updateDownloadList() mAdapter.getCheckAll()");
      ArrayList<Integer> selectedItems = mListViewDecor.getSelectedItems();

      for (int i = 0; i < selectedItems.size(); i++) {
         InternalItem internalItems = mListViewDecor.getItem(selectedItems.get(i));

         if (internalItems != null) {
            DatabaseMedia mMedia = internalItems.getmMedia();

            // On the action-cam tab, an item that was not downloaded falls back to the built
            // camera path, which is null when no such file exists.
            if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM) {
               if (mMedia.isDownloaded()) {
                  imagePath = mMedia.getDownloadFilePath();
               } else {
                  imagePath = buildFileNameForCameraMedia(mMedia);
               }
            } else {
               imagePath = mMedia.getOriginalPath();
               Trace.d(TAG, "updateDownloadList() imagePath : " + imagePath);
            }

            if (imagePath != null) {
               // In VR redirection, only images are shared. A video, like an item with no path,
               // clears isAllDownloaded instead of being added.
               if (vrRedirection) {
                  Trace.d(TAG,
                        "updateDownloadList() mediatype: "
                              + (mMedia.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? "MEDIA_TYPE_IMAGE"
                                    : "MEDIA_TYPE_VIDEO"));
                  if (mMedia.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                     list.add(Uri.fromFile(new File(imagePath)));
                  } else {
                     if (getActivity() instanceof AppGalleryActivity
                           && AppGalleryActivity.getInstance() != null) {
                        AppGalleryActivity.getInstance().isAllDownloaded = false;
                     }
                  }
               } else {
                  list.add(Uri.fromFile(new File(imagePath)));
               }
            } else {
               if (getActivity() instanceof AppGalleryActivity
                     && AppGalleryActivity.getInstance() != null) {
                  AppGalleryActivity.getInstance().isAllDownloaded = false;
               }
            }
         }
      }

      // An empty result leaves any earlier share list in place.
      if (list.size() > 0) {
         Trace.d(TAG, "shareList.size() : " + list.size());
         if (AppGalleryActivity.getInstance() != null) {
            AppGalleryActivity.getInstance().setShareList(list);
         }
      }
      Trace.d(TAG, "updateDownloadList() end");
   }

   public boolean isChildChecked(int groupPosition, int childPosition) {
      if (mAdapter == null) {
         return false;
      } else {
         return mAdapter.isChildChecked(groupPosition, childPosition);
      }
   }

   private int mImageViewerBackGroundColor;

   /**
    * The color is passed to setBackgroundResource, so it is treated as a resource id. It is
    * applied only to viewers that are already loaded.
    */
   public void setImageViewerBackgroundColor(int color) {
      if (mGalleryPager == null) {
         Trace.d(TAG, "Pager is destroyed before. Return");
         return;
      }
      Trace.d(TAG, "ImageViewerBackgroundColor color: " + color);
      mImageViewerBackGroundColor = color;
      ArrayList<ImageViewer> imageViewers = mGalleryPager.getAllLoadedImageViewers();
      for (int i = 0; i < imageViewers.size(); i++) {
         ImageViewer imgViewer = imageViewers.get(i);
         if (imgViewer != null) {
            PinchZoomView zoomView = (PinchZoomView) imgViewer.findViewById(R.id.pinch_zoom);
            FrameLayout mViewGroup = (FrameLayout) imgViewer.findViewById(R.id.mViewGroup);
            mViewGroup.setBackgroundResource(color);
            zoomView.setBackgroundResource(color);
         }
      }
   }

   public void setImageViewerBlurEffect(Context context) {
      if (mGalleryPager == null) {
         Trace.d(TAG, "Pager is destroyed before. Return");
         return;
      }

      ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();
      if (mImageViewer != null) {
         PinchZoomView zoomView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);
         // The full image of the current page is kept in the shared static field before the blur
         // is captured from the zoom view and drawn back into it. The listener field receives the
         // asynchronous result.
         mCurrentDrawableStored = mImageLoaderViewer.loadImageSync(getActivity(),
               mImageViewer.getMedia());
         BlurryMain.with(context).animate().async(listener).capture(zoomView).into(zoomView);
      }

      Trace.e(Trace.Tag.COMMON, "setImageViewerBlurEffect() method-- mImageViewer :" + mImageViewer
            + " mCurrentDrawableStored :" + mCurrentDrawableStored
            + " mCurrentDrawableBlurredStored :" + mCurrentDrawableBlurredStored);
   }
}
