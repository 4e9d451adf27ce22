package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;

/**
 * Plays a 360 video and hosts the delete confirmation and the front/rear playback direction
 * dialogs.
 */
public class VideoPlayer360Activity extends BaseGalleryActivity
		implements View.OnClickListener,
		View.OnTouchListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener,
		BluetoothHeadsetManager.OnBluetoothHeadSetListener {

	/**
	 * Static so it outlives this activity; it is set only after a file is deleted from the phone
	 * tab.
	 */
	public static boolean mIsDeletedFromPlayer;

	private Bitmap capturedBmp;
	private ImageView mFrontDir, mRearDir, mLeftBitmap, mRightBitmap;

	private LinearLayout mRLimg;
	private LinearLayout mSaveCancelButtons;
	private TextView mSave, mCancel;
	private LinearLayout mLLFrontDir;
	private Bitmap cropReseizeLeftBitmap, cropReseizeRightBitmap;
	private Bitmap bm1, bm2, bm3;
	private RelativeLayout mRLRearPanel, mRLFrontPanel;
	private LinearLayout mLLRearDir;

	private float scale;
	private int width, height;
	private Context mContext;

	private Activity mActivity;
	public static MediaPlayer mMediaPlayer;
	private GLVideoRenderer mImageRenderer;
	public TextView mReset;
	Cursor mCursor;
	private int tab;
	private boolean doubleBackToExitPressedOnce;
	private CustomDialog DeleteDialog;
	private boolean mDeleteCancelled;

	public boolean mIsVideoPlaying;
	public boolean popUpDissmissFlag;
	public boolean popupShowFlag;

	private boolean mViewFront;

	public Dialog mPlaybackDirectionDialog;

	private int deviceHeight;
	private int deviceWidth;
	private int orientation;
	private Trace.Tag TAG;

	private void showDeleteDialog() {
		DeleteDialog = new CustomDialog(mActivity);
		DeleteDialog.setMessage(getString(R.string.DREAM_DELETE_VIDEO_Q));
		DeleteDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleteDialog.dismiss();
				popUpDissmissFlag = true;
				// Playback resumes only when mIsVideoPlaying is set; otherwise the video stays
				// paused after the dialog closes.
				if (mIsVideoPlaying) {
					mDeleteCancelled = true;

					if (mImageRenderer != null) {
						mImageRenderer.play();
					}

					if (mMediaPlayer != null) {
						mMediaPlayer.start();
					}
					popupShowFlag = false;
				}
			}
		});
		DeleteDialog.setPositiveButton(R.string.TS_DELETE_BUTTON_ABB2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					popUpDissmissFlag = true;
					DeleteDialog.dismiss();

					if (BaseGalleryActivity.selectedTab == Tab.TAB_PHONE) {
						File mFileDelete = new File(BaseGalleryActivity.mSelectedFilePath);
						if (mFileDelete.exists()) {
							mFileDelete.delete();

							// Removing the MediaStore row by its DATA path keeps later MediaStore
							// queries from listing the deleted file.
							Uri uri = MediaStore.Files.getContentUri("external");
							getContentResolver().delete(uri,
									MediaStore.Files.FileColumns.DATA + "=?", new String[]{BaseGalleryActivity.mSelectedFilePath});

							RootActivityFinder.getInstance().setItemsForPhone(null);
							RootActivityFinder.getInstance().setItemsForGear(null);

							doubleBackToExitPressedOnce = true;

							if (AppGalleryActivity.getInstance() != null) {
								if (AppGalleryActivity.getInstance().mIsInsideAppCall) {
									Trace.d(TAG, "dev.user ===> File deleted.....need to requery....");

									if (tab == 2)
										BaseGalleryActivity.mGearCursorChangeable = true;
								}
							}

							mIsDeletedFromPlayer = true;

							// Select the next item, wrapping around to the first one
							if (mCursor != null && mCursor.getCount() > 0) {
								// The cursor still holds the query from before the deletion, so
								// the entry after the deleted one is read from it. With a single
								// row this wraps back onto the deleted file itself.
								if (mCursor.isLast()) {
									mCursor.moveToFirst();
								} else {
									mCursor.moveToNext();
								}

								DatabaseMedia medaObjTemp = new DatabaseMedia(VideoPlayer360Activity.this, mCursor);
								BaseGalleryActivity.mSelectedFilePath = medaObjTemp.getOriginalPath();
								BaseGalleryActivity.mediaType = medaObjTemp.getMediaType() + "";
								mediaID = medaObjTemp.getID();
							}
						} else {
							Toast.makeText(getApplicationContext(), "File doesn't exist.", Toast.LENGTH_LONG).show();
							DeleteDialog.dismiss();
						}
					} else if (BaseGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {

						doubleBackToExitPressedOnce = true;

						if (AppGalleryActivity.getInstance() != null) {
							if (AppGalleryActivity.getInstance().mIsInsideAppCall) {
								Trace.d(TAG, "dev.user ===> File deleted.....need to requery....");

								if (tab == 2)
									BaseGalleryActivity.mGearCursorChangeable = true;
							}

							// Nothing is deleted here for this tab; gear360FilesDeleted is reached
							// only when an AppGalleryActivity instance exists.
							AppGalleryActivity.getInstance().gear360FilesDeleted();
						}
					}
				} catch (Exception e) {
					Trace.d("VideoPlayer360Activity", " Delete problem " + e.getMessage());
				}
				// This runs after the try block, so the player closes whether the deletion
				// succeeded, threw, or found no file.
				onBackPressed();
			}
		});

		DeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The listener is not filtered by key action, so this resume can run on both
				// key-down and key-up. Returning false lets the dialog's own back handling run as
				// well.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					DeleteDialog.dismiss();
					popUpDissmissFlag = true;
					if (mIsVideoPlaying) {
						mDeleteCancelled = true;

						if (mImageRenderer != null) {
							mImageRenderer.play();
						}

						if (mMediaPlayer != null) {
							mMediaPlayer.start();
						}
						popupShowFlag = false;
					}
				}
				return false;
			}
		});
		DeleteDialog.show();
	}

	/**
	 * combine left and right Bitmaps side by side
	 *
	 * @param c left Bitmap
	 * @param s right Bitmap
	 * @return combined Bitmap
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s) {
		// Returns null when either bitmap is null.
		if (null != c && null != s) {

			int wid = 0, hei = 0;

			if (c.getWidth() > s.getWidth()) {
				wid = c.getWidth() + s.getWidth();
				hei = c.getHeight();
			} else {
				// When s is at least as wide as c, the canvas is twice the width of s. For
				// example, c at 100 px and s at 150 px give a 300 px canvas with s drawn from
				// x=100, leaving the rightmost 50 px transparent. Height always follows c, so a
				// taller s is clipped at the bottom.
				wid = s.getWidth() + s.getWidth();
				hei = c.getHeight();
			}

			Bitmap cs = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
			Canvas comboCanvas = new Canvas(cs);
			comboCanvas.drawBitmap(c, 0F, 0F, null);
			comboCanvas.drawBitmap(s, c.getWidth(), 0F, null);
			return cs;

		} else {
			Trace.d(Trace.Tag.GL, "==> In combineImages() c or s = null");
			return null;
		}
	}

	private Bitmap cropResizeByOrientation(Bitmap $bitmap) {
		// Any orientation other than landscape uses the portrait 124x220 size. These are dp
		// values, converted to pixels in cropResize.
		int orientation = getResources().getConfiguration().orientation;
		int resizeWidth = 124;
		int resizeHeight = 220;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			resizeWidth = 220;
			resizeHeight = 124;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			resizeWidth = 124;
			resizeHeight = 220;
		}

		return cropResize($bitmap, resizeWidth, resizeHeight);
	}

	private Bitmap cropResize(Bitmap $bitmap, int $resizeWidth, int $resizeHeight) {
		Bitmap bitmap = $bitmap;
		int resizeWidth = $resizeWidth;
		int resizeHeight = $resizeHeight;
		int cropWidth;
		int cropHeight;

		if (resizeWidth < resizeHeight) {
			cropHeight = bitmap.getHeight();
			// Portrait keeps the full height and takes a centred strip with the target aspect
			// ratio. For example, 1920x1080 with 124x220 gives cropWidth 1080*124/220 = 608 and a
			// left offset of (1920-608)/2 = 656. Multiplying before dividing keeps the integer
			// result within one pixel.
			cropWidth = cropHeight * resizeWidth / resizeHeight;
		} else {
			cropWidth = bitmap.getWidth();
			// Landscape keeps the full width and crops height to width*resizeHeight/resizeWidth,
			// so the bitmap must be at least that tall. Otherwise the crop rectangle leaves the
			// bitmap and createBitmap throws IllegalArgumentException.
			cropHeight = cropWidth * resizeHeight / resizeWidth;
		}

		bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2, (bitmap.getHeight() - cropHeight)
				/ 2, cropWidth, cropHeight);

		return Bitmap.createScaledBitmap(bitmap,
				DeviceUtil.dp2px(mContext, resizeWidth),
				DeviceUtil.dp2px(mContext, resizeHeight), true);
	}
	private void FrontDirectionSelected() {
		// Save is enabled only when the checked direction differs from the one in use. The 0x66
		// alpha dims the same text colour for the disabled state.
		if (!mViewFront) {
			mSave.setEnabled(true);
			mSave.setTextColor(Color.parseColor("#fafafa"));
		} else {
			mSave.setEnabled(false);
			mSave.setTextColor(Color.parseColor("#66fafafa"));
		}

		mFrontDir.setBackgroundResource(R.drawable.rvf_check_on);
		mRearDir.setBackgroundResource(R.drawable.rvf_check_off);
	}

	private void RearDirectionSelected() {
		if (mViewFront) {
			mSave.setEnabled(true);
			mSave.setTextColor(Color.parseColor("#fafafa"));
		} else {
			mSave.setEnabled(false);
			mSave.setTextColor(Color.parseColor("#66fafafa"));
		}

		mFrontDir.setBackgroundResource(R.drawable.rvf_check_off);
		mRearDir.setBackgroundResource(R.drawable.rvf_check_on);
	}

	/**
	 * Relies on mSaveCancelButtons and mRLimg being bound beforehand. Changing the height field in
	 * place does not request a layout by itself, so it applies on the next layout pass.
	 */
	private void updateDialogPlaybackDirectionLayout() {
		int paddingForSaveCancelButtonsLandscape = DeviceUtil.dp2px(mContext, 48f);
		int paddingForRl_imgLandscapeLeft = DeviceUtil.dp2px(mContext, 20f);
		int paddingForRl_imgLandscapeTop = DeviceUtil.dp2px(mContext, 19f);
		int paddingForRl_imgLandscapeRight = DeviceUtil.dp2px(mContext, 20f);
		int paddingForRl_imgLandscapeBottom = DeviceUtil.dp2px(mContext, 19f);

		int paddingForSaveCancelButtonsPortrait = DeviceUtil.dp2px(mContext, 56f);
		int paddingForRl_imgPortraitLeft = DeviceUtil.dp2px(mContext, 21f);
		int paddingForRl_imgPortraitTop = DeviceUtil.dp2px(mContext, 14f);
		int paddingForRl_imgPortraitRight = DeviceUtil.dp2px(mContext, 21f);
		int paddingForRl_imgPortraitBottom = DeviceUtil.dp2px(mContext, 14f);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mSaveCancelButtons.getLayoutParams().height = paddingForSaveCancelButtonsLandscape;
			mRLimg.setPaddingRelative(paddingForRl_imgLandscapeLeft,
					paddingForRl_imgLandscapeTop,
					paddingForRl_imgLandscapeRight,
					paddingForRl_imgLandscapeBottom);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mSaveCancelButtons.getLayoutParams().height = paddingForSaveCancelButtonsPortrait;
			mRLimg.setPaddingRelative(paddingForRl_imgPortraitLeft,
					paddingForRl_imgPortraitTop,
					paddingForRl_imgPortraitRight,
					paddingForRl_imgPortraitBottom);
		}
	}

	private void showPlaybackDirectionDialog() {

		mPlaybackDirectionDialog = new Dialog(this);

		// The dialog window is sized to the full display size read here.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(mPlaybackDirectionDialog.getWindow().getAttributes());
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;

		// requestFeature must come before setContentView, or the window throws
		// AndroidRuntimeException.
		mPlaybackDirectionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mPlaybackDirectionDialog.getWindow().setBackgroundDrawableResource(R.color.video_editor_text_color_Right);
		mPlaybackDirectionDialog.setContentView(R.layout.dialog_playback_direction);
		mPlaybackDirectionDialog.getWindow().setLayout((int) (layoutParams.width), (int) (layoutParams.height));

		mSaveCancelButtons = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_btn);
		mSave = (TextView) mPlaybackDirectionDialog.findViewById(R.id.btn_save);
		mCancel = (TextView) mPlaybackDirectionDialog.findViewById(R.id.btn_cancel);
		mFrontDir = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.radio_front);
		mRearDir = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.radio_rear);
		mLeftBitmap = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.img_left);
		mRightBitmap = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.img_right);
		mLLFrontDir = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_front);
		mLLRearDir = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_rear);
		mRLFrontPanel = (RelativeLayout) mPlaybackDirectionDialog.findViewById(R.id.rl_front);
		mRLRearPanel = (RelativeLayout) mPlaybackDirectionDialog.findViewById(R.id.rl_rear);
		if (bm1 != null) {
			cropReseizeLeftBitmap = cropResizeByOrientation(bm1);
		}
		if (bm2 != null) {
			cropReseizeRightBitmap = cropResizeByOrientation(bm2);
		}

		// Both previews are set together or not at all.
		if (cropReseizeLeftBitmap != null && cropReseizeRightBitmap != null) {
			mLeftBitmap.setImageBitmap(cropReseizeLeftBitmap);
			mRightBitmap.setImageBitmap(cropReseizeRightBitmap);
		}
		mSave.setEnabled(false);
		mSave.setTextColor(Color.parseColor("#66fafafa"));

		scale = mContext.getResources().getDisplayMetrics().density;
		Display display = getWindowManager().getDefaultDisplay();
		Point size1 = new Point();
		display.getSize(size1);
		deviceWidth = size1.x;
		deviceHeight = size1.y;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams layoutParamsimgleft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsimgleft.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParamsimgleft.addRule(RelativeLayout.ALIGN_PARENT_END);
			// Converts 220x124 dp to pixels with rounding; for example, density 3.0 gives 660x372
			// px. Portrait swaps the two.
			layoutParamsimgleft.width = (int) (220 * scale + 0.5f);
			layoutParamsimgleft.height = (int) (124 * scale + 0.5f);
			(mPlaybackDirectionDialog.findViewById(R.id.img_left)).setLayoutParams(layoutParamsimgleft);

			RelativeLayout.LayoutParams layoutParamsimgright = new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsimgright.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParamsimgright.addRule(RelativeLayout.ALIGN_PARENT_END);
			layoutParamsimgright.width = (int) (220 * scale + 0.5f);
			layoutParamsimgright.height = (int) (124 * scale + 0.5f);
			(mPlaybackDirectionDialog.findViewById(R.id.img_right)).setLayoutParams(layoutParamsimgright);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams layoutParamsimgleft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsimgleft.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParamsimgleft.addRule(RelativeLayout.ALIGN_PARENT_END);
			layoutParamsimgleft.width = (int) (124 * scale + 0.5f);
			layoutParamsimgleft.height = (int) (220 * scale + 0.5f);
			(mPlaybackDirectionDialog.findViewById(R.id.img_left)).setLayoutParams(layoutParamsimgleft);

			RelativeLayout.LayoutParams layoutParamsimgright = new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsimgright.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParamsimgright.addRule(RelativeLayout.ALIGN_PARENT_END);
			layoutParamsimgright.width = (int) (124 * scale + 0.5f);
			layoutParamsimgright.height = (int) (220 * scale + 0.5f);
			(mPlaybackDirectionDialog.findViewById(R.id.img_right)).setLayoutParams(layoutParamsimgright);

		}

		if (mViewFront) {
			FrontDirectionSelected();
		} else {
			RearDirectionSelected();
		}

		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping stands in for reading the radio state. Save is enabled only when the
				// checked direction differs from mViewFront, so the flip always lands on the
				// checked one.
				mViewFront = !mViewFront;
				if (mReset.getVisibility() == View.GONE) {
					visibleResetView();
				}
				// Every way out of this dialog (Save, Cancel, back key) recycles these bitmaps, so
				// they must be rebuilt before the dialog is shown again.
				if (capturedBmp != null) capturedBmp.recycle();
				if (bm1 != null) bm1.recycle();
				if (bm2 != null) bm2.recycle();
				if (bm3 != null) bm3.recycle();
				mPlaybackDirectionDialog.dismiss();
				popUpDissmissFlag = true;
				if (mIsVideoPlaying) {
					mImageRenderer.play();
					mMediaPlayer.start();
					popupShowFlag = false;
				}
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (capturedBmp != null) capturedBmp.recycle();
				if (bm1 != null) bm1.recycle();
				if (bm2 != null) bm2.recycle();
				if (bm3 != null) bm3.recycle();
				mPlaybackDirectionDialog.dismiss();
				popUpDissmissFlag = true;
				if (mIsVideoPlaying) {
					mImageRenderer.play();
					mMediaPlayer.start();
					popupShowFlag = false;
				}
			}
		});
		mRLRearPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RearDirectionSelected();
			}
		});
		mRLFrontPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrontDirectionSelected();
			}
		});

		mPlaybackDirectionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (capturedBmp != null) capturedBmp.recycle();
					if (bm1 != null) bm1.recycle();
					if (bm2 != null) bm2.recycle();
					if (bm3 != null) bm3.recycle();
					mPlaybackDirectionDialog.dismiss();
					popUpDissmissFlag = true;
					if (mIsVideoPlaying) {
						mImageRenderer.play();
						mMediaPlayer.start();
						popupShowFlag = false;
					}
				}
				return false;
			}
		});

		mPlaybackDirectionDialog.show();
	}

}
