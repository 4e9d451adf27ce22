/*
 * Draws a horizontal video trim timeline: a strip of thumbnails, a left and a right trim handle,
 * and a seek picker. It converts between pixel offsets along the bar and video times in
 * milliseconds. A caller gets the TrimBarManager from init and uses it to push thumbnails and seek
 * times and to read trim positions. The first onDraw runs prepareUI, which builds the offscreen
 * background strip and installs the touch listener. Drags then move the handles or the seek picker
 * and report through EventCallback. The static finishThumbnailLoading must equal 2 before touches
 * are handled or the two thumbnail lists are swapped on rotation.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimVideoPreview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

public class PreviewTimelineView extends View {
	/**
	 * The single handle returned by init; it reads and writes this view's fields directly, so its
	 * values always match what is drawn.
	 */
	private final TrimBarManager mBarManager = new Manager();

	/**
	 * Offscreen strip mLength pixels wide; thumbnails are painted into it through mBaseCanvas, and
	 * drawBase scales it into mBackgoundRect each frame.
	 */
	private Bitmap mBitmapBackground = null;
	private Bitmap mBitmapSeek = null;
	private Canvas mBaseCanvas = null;
	private Context mContext = null;

	private Paint mPaintGrayscale;

	//Orientation change
	private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	/**
	 * Filled by setThumbOrientationChange and exchanged with mBitmapList by
	 * setBitmapForOrientationChange, so the list being drawn can be replaced without re-cropping.
	 */
	private ArrayList<Bitmap> mBitmapListForOrientationChange = new ArrayList<Bitmap>();

	private Rect mGreyBitmapRect;
	private Rect mBackgoundRect = null;
	private Rect mSeekBarRect = null;

	private boolean mIsReady = false;
	/**
	 * Right bound for the handle and seek offsets; they are compared to it directly, and the right
	 * handle is kept at or below mEndPos - mThumbBarWidth.
	 */
	private int mEndPos = -1;
	/**
	 * Pixel value stored by setSelectBarPosition; onOrientationChanged rescales it in proportion
	 * to the new bar length.
	 */
	private long mSelectBarPos = -1;
	private int mStartPos = -1;
	/**
	 * Number of thumbnail slots, the ceiling of mLength / mThumbnailWidth; for example 1032 / 96
	 * gives 10 with remainder 72, so 11 slots, the last one partly off the strip.
	 */
	private int mThumbCount = -1;
	private int mThumbnailHeight = -1;

	private int mThumbnailWidth = -1;
	private long mSelectBarWidth = -1;
	private int mVideoDuration = -1;
	/**
	 * Bar length in pixels and the denominator of every time/position conversion.
	 */
	private long mLength = -1;
	private long mSeekBarPos = -1;
	private int mSeekBarWidth = -1;
	/**
	 * Public; when false, drawBase skips the picker. A drag on either trim handle clears it, and
	 * up and cancel events set it again.
	 */
	public boolean mSeekVisible = true;

	private EventCallback mEventCallback = null;

	// Bitmap of trim bars
	private Bitmap mBitmapLeft = null;
	private Bitmap mBitmapLeftP = null;
	private Bitmap mBitmapLeftR = null;
	private Bitmap mBitmapRight = null;
	private Bitmap mBitmapRightP = null;
	private Bitmap mBitmapRightR = null;

	private Rect mLeftThumbRect = null;
	private Rect mRightThumbRect = null;

	/**
	 * True while a handle drag is clamped at the minimum trim gap; while that handle is pressed,
	 * it selects the "R" bitmap.
	 */
	private boolean mMinReached = false;
	private long mLeftThumbPos = -1;
	private long mRightThumbPos = -1;
	private boolean mLeftPressed = false;
	private boolean mRightPressed = false;
	/**
	 * Static, so every instance shares it, and each create call overwrites it with a dimension
	 * value. The touch code uses it as the minimum handle gap in pixels, raised to the width of
	 * 1.25 s when smaller.
	 */
	private static int DISTANCE = -1;

	/**
	 * Width of a trim handle in pixels; a full width is kept clear of mEndPos for the right
	 * handle, and half of it is used as an edge offset in callback times.
	 */
	private int mThumbBarWidth = -1;
	public static boolean onResumeAnomaly = false;
	/**
	 * Public static flag read by this class: 2 enables touch handling and the list swap in
	 * onOrientationChanged.
	 */
	public static int finishThumbnailLoading = 0;
	private int screenHeight = 0;


	/**
	 * Handle returned by init. Times are milliseconds, converted with getPosFromTime and
	 * getTimeFromPos; getTrimBarStartPos and getTrimBarEndPos return raw pixel offsets instead.
	 */
	public interface TrimBarManager {

		/**
		 * Ignores null; draws the bitmap into slot index of the strip and also appends a cropped
		 * copy to the drawn list, in call order rather than by index.
		 */
		void setThumbAt(int index, Bitmap thumbnail);

		boolean isThumbViewReady();

		/**
		 * Returns mThumbCount, which stays -1 until prepareUI has run.
		 */
		int getThumbnailCount();

		void setSeekBarPosition(long pos);

		// Returns the seek bar position as a time.
		int getSeekBarPosition();

		void showSeekbar(boolean status);

		void setThumbOrientationChange(Bitmap thumbnail);

		/**
		 * Takes a pixel value and stores it unchanged.
		 */
		void setSelectBarPosition(long pos);

		int getRightThumbPosition();

		int getLeftThumbPosition();

		int getTrimBarStartPos();

		int getTrimBarEndPos();
	}

	/**
	 * Events are sent by TouchManager. onLeftThumbDown and onRightThumbDown report the selection
	 * length during a handle drag. onLeftThumbMove reports seek positions, and onLeftThumbUp
	 * reports a tap to the left of the left handle.
	 */
	public interface EventCallback {
		/**
		 * pos is the seek time; offset is 0 or the time of half a handle width when the seek sits
		 * at a right handle pinned to the end.
		 */
		void onLeftThumbMove(PreviewTimelineView v, long pos, int offset);

		void onLeftThumbDown(PreviewTimelineView v, long offset);

		void onRightThumbDown(PreviewTimelineView v, long offset);

		void onRightThumbMove(PreviewTimelineView v, long startPos, long endPos);

		void onLeftThumbUp(PreviewTimelineView v, long pos);

		/**
		 * Called on every ACTION_DOWN that gets past the loading check, whether or not the touch
		 * hit anything.
		 */
		void onTouchDown();
	}
	/**
	 * Returns a Configuration.ORIENTATION_* constant; onDetachedFromWindow uses it to choose which
	 * thumbnail list to recycle.
	 */
	private int getScreenOrientation()
	{
		return this.getResources().getConfiguration().orientation;
	}
	public PreviewTimelineView(Context context) {
		super(context);
		// In a layout editor create is skipped, so dimensions stay -1 and no bitmaps are loaded.
		if (this.isInEditMode()) {
			return;
		}

		create(context);
	}

	public PreviewTimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (this.isInEditMode()) {
			return;
		}

		create(context);
	}

	public PreviewTimelineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (this.isInEditMode()) {
			return;
		}

		create(context);
	}

	/**
	 * Bar width is the screen width minus both margins, and mEndPos is that width plus the left
	 * margin. With a 1080 px screen and 24 px margins, that gives mLength 1032 and mEndPos 1056. A
	 * negative leftThumbPos selects the full range and stores seekBarPos unconverted. prepareUI,
	 * run on the first draw, resets the handles to the full range and the seek to 0, so positions
	 * set here last only when init follows that draw.
	 */
	public TrimBarManager init(int leftThumbPos, int rightThumbPos,
			int seekBarPos, long selectBarWidth, int videoDuration,
			EventCallback callback) {

		mSelectBarWidth = selectBarWidth;
		mVideoDuration = videoDuration;
		mEventCallback = callback;

			//Fixed set Screen width
			int trimbarWidth=getResources().getDisplayMetrics().widthPixels-getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left)-getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_right);
			mStartPos=0;
			mEndPos=trimbarWidth+getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left);
			mLength = trimbarWidth;
		
		if (leftThumbPos < 0) {
			mLeftThumbPos = 0;
			mRightThumbPos = mEndPos;
			mSeekBarPos = seekBarPos;
		} else {
			// Times map linearly onto the bar; with a 60000 ms video and a 1032 px bar, 30000 ms
			// becomes 516 px.
			mLeftThumbPos = getPosFromTime(leftThumbPos);
			mRightThumbPos = getPosFromTime(rightThumbPos);
			mSeekBarPos = getPosFromTime(seekBarPos);
		}
		Trace.d("seekpo###" + mRightThumbPos+" "+mSeekBarPos);
		// Keeps a full handle width between the right handle and mEndPos, as the touch code does.
		if (mRightThumbPos >= mEndPos - mThumbBarWidth) {
			mRightThumbPos = mEndPos - mThumbBarWidth;
		}

		Trace.d("pritam init mLeftThumbPos:" + mLeftThumbPos
				+ " mRightThumbPos:" + mRightThumbPos);

		return mBarManager;
	}

	/**
	 * Builds the UI lazily, because prepareUI needs resources and screen metrics. The gray shading
	 * runs only once mBitmapList holds exactly as many thumbnails as the portrait bar has slots.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (this.isInEditMode()) {
			return;
		}

		if (!mIsReady) {
			prepareUI(getHeight());
		}

		update(canvas);

		if (mBitmapList.size() == getThumbCountPortrait()) {
			drawBitmapWithGrey();
		}
		Trace.d("pritam " + mBitmapList.size() + " " + getThumbCount());
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		// Recycles every bitmap this view decoded or created, so none of them may be drawn after
		// detaching.
		recycleBitmap(mBitmapBackground);

		recycleBitmap(mBitmapLeft);
		recycleBitmap(mBitmapLeftP);
		recycleBitmap(mBitmapLeftR);
		recycleBitmap(mBitmapRight);
		recycleBitmap(mBitmapRightP);
		recycleBitmap(mBitmapRightR);
		recycleBitmap(mBitmapSeek);

		int screenPorL = getScreenOrientation();

		// Only one thumbnail list is recycled, chosen by the current orientation; the other keeps
		// its bitmaps.
		if(screenPorL== Configuration.ORIENTATION_PORTRAIT){
			for (int k = 0; k < mBitmapList.size(); k++) {
				recycleBitmap(mBitmapList.get(k));
			}	
		}else{
			for (int k = 0; k < mBitmapListForOrientationChange.size(); k++) {
				recycleBitmap(mBitmapListForOrientationChange.get(k));
			}
		}

	}

	/**
	 * Drops references only; the bitmaps are not recycled here.
	 */
	public void clearBitmapList() {
		mBitmapList.clear();
		mBitmapListForOrientationChange.clear();
	}
	
	/**
	 * Ceiling division of the portrait bar width by the thumbnail width. For example, 1080 - 24 -
	 * 24 = 1032 and 1032 / 96 gives 10 with remainder 72, so 11. It needs create to have set
	 * mThumbnailWidth.
	 */
	public int getThumbCountPortrait() {
		int trimbarWidth=getResources().getDisplayMetrics().widthPixels-getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left)-getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_right);
		int thumbCount = trimbarWidth / mThumbnailWidth;
		if (trimbarWidth % mThumbnailWidth != 0) {
			thumbCount++;
		}
		return thumbCount;
	}
	
	/**
	 * Same calculation using heightPixels, the screen's other dimension.
	 */
	public int getThumbCountLandScape() {
		int trimbarWidth=getResources().getDisplayMetrics().heightPixels-getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left)-getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_right);
		int thumbCount = trimbarWidth / mThumbnailWidth;
		if (trimbarWidth % mThumbnailWidth != 0) {
			thumbCount++;
		}
		return thumbCount;
	}

	/**
	 * Does nothing before prepareUI has run. It recomputes the bar from the current width and
	 * rescales mSelectBarPos. It also allocates a new, blank background strip. Handle and seek
	 * offsets are not rescaled here; adjustRightThumb clamps the right handle separately.
	 */
	public void onOrientationChanged() {
		Trace.d("pritam orientation");
		if (mIsReady) {
			long length = mLength;
			long selectBarPos = mSelectBarPos;

			int trimbarWidth=getResources().getDisplayMetrics().widthPixels-getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left)-getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_right);
			mStartPos=0;
			mEndPos=trimbarWidth+getResources().getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left);
			mLength = trimbarWidth;
			// Proportional rescale: 516 on a 1032 px bar becomes round(516 * 2000 / 1032) = 1000
			// on a 2000 px bar.
			mSelectBarPos = Math.round(selectBarPos * ((double) mLength / length));

			mThumbCount = (int) (mLength / mThumbnailWidth);
			if ((mLength % mThumbnailWidth) != 0) {
				mThumbCount++;
			}

			// mStartPos is 0 at this point, so the rectangle starts at the left margin.
			mBackgoundRect.left = mStartPos
					+ getSizeInPixels(R.dimen.video_editor_trim_bar_margin_left);
			mBackgoundRect.right = mEndPos;
			int BgHeight = getSizeInPixels(R.dimen.video_editor_trim_bg_height_photoring);
			mBackgoundRect.top = getSizeInPixels(R.dimen.video_editor_seek_thumb_offset_top_photoring);
			mBackgoundRect.bottom = mBackgoundRect.top + BgHeight;
			mBitmapBackground = Bitmap.createBitmap((int) mLength, BgHeight,
					Bitmap.Config.RGB_565);
			mBaseCanvas = new Canvas(mBitmapBackground);

			// Restored to the margin, the same value prepareUI leaves, because drawLeftThumb adds
			// mStartPos to the handle offset.
			mStartPos = getSizeInPixels(R.dimen.video_editor_trim_bar_margin_left);

			Trace.d("thumbpos:: leftthumpos:" + mLeftThumbPos
					+ " rightthumbpos:" + mRightThumbPos);

			Trace.d("" + finishThumbnailLoading);

			if (finishThumbnailLoading == 2) {
				setBitmapForOrientationChange();
			}

			invalidate();
		}
	}

	/**
	 * Tolerates null and already-recycled bitmaps, so repeated detach calls are harmless.
	 */
	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	// Draws the thumbnails, greying out the parts outside the trim thumbs
	private void drawBitmapWithGrey() {
		mBaseCanvas.save();
		int thumbCount = getThumbCount();
		long posInMillis = mLeftThumbPos;
		long highlighLengthInMillis = mRightThumbPos - mLeftThumbPos;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(153);
		int index = 0;

		// Consumes whole slots lying entirely left of the left handle; a remainder exactly equal
		// to the width falls through to the partial step as a fully gray slot.
		while (posInMillis > mThumbnailWidth) {
			// Past the end of the list the last thumbnail is reused, so extra slots repeat it.
			if (index >= mBitmapList.size()) {
				index = mBitmapList.size() - 1;
			}
			Bitmap bit_map = mBitmapList.get(index);

			if (bit_map == null) {
				continue;
			}
			mBaseCanvas.drawBitmap(bit_map, 0, 0, null);
			mGreyBitmapRect.left = 0;
			mGreyBitmapRect.right = mThumbnailWidth;
			mBaseCanvas.drawRect(mGreyBitmapRect, paint);
			mBaseCanvas.translate(mThumbnailWidth, 0);
			index++;
			posInMillis -= mThumbnailWidth;
		}

		long remainingLength = mThumbnailWidth - posInMillis;
		// The left handle falls inside this slot and the selection runs past the slot's end: gray
		// before the handle, clear after it.
		if (posInMillis > 0 && highlighLengthInMillis >= remainingLength) {

			if (index >= mBitmapList.size()) {
				index = mBitmapList.size() - 1;
			}
			Bitmap bit_map = mBitmapList.get(index);

			if (bit_map != null) {
				mGreyBitmapRect.left = 0;
				mGreyBitmapRect.right = (int) posInMillis;

				mBaseCanvas.drawBitmap(bit_map, mGreyBitmapRect, mGreyBitmapRect,
						null);
				mBaseCanvas.drawRect(mGreyBitmapRect, paint);
				mGreyBitmapRect.left = (int) posInMillis;
				mGreyBitmapRect.right = mThumbnailWidth;
				mBaseCanvas.drawBitmap(bit_map, mGreyBitmapRect, mGreyBitmapRect,
						null);
				highlighLengthInMillis -= remainingLength;
				mBaseCanvas.translate(mThumbnailWidth, 0);
				index++;
			}
		} else if (posInMillis > 0 && highlighLengthInMillis < remainingLength ) {
			if (index >= mBitmapList.size()) {
				index = mBitmapList.size() - 1;
			}
			Bitmap bit_map = mBitmapList.get(index);

			if (bit_map != null) {
				mBaseCanvas.drawBitmap(bit_map, 0, 0, null);
				mGreyBitmapRect.left = 0;
				mGreyBitmapRect.right = (int) posInMillis;

				mBaseCanvas.drawBitmap(bit_map, mGreyBitmapRect, mGreyBitmapRect,
						null);

				mBaseCanvas.drawRect(mGreyBitmapRect, paint);
				mGreyBitmapRect.left = (int) (posInMillis + highlighLengthInMillis);
				mGreyBitmapRect.right = mThumbnailWidth;
				mBaseCanvas.drawBitmap(bit_map, mGreyBitmapRect, mGreyBitmapRect,
						null);
				mBaseCanvas.drawRect(mGreyBitmapRect, paint);

				index++;
				mBaseCanvas.translate(mThumbnailWidth, 0);
				highlighLengthInMillis = 0;
			}
		}


		// Whole slots inside the selection are drawn with no overlay.
		while (highlighLengthInMillis > mThumbnailWidth) {
			if (index >= mBitmapList.size()) {
				index = mBitmapList.size() - 1;
			}
			Bitmap bit_map = mBitmapList.get(index);

			if (bit_map != null) {
				mBaseCanvas.drawBitmap(bit_map, 0, 0, null);
				mBaseCanvas.translate(mThumbnailWidth, 0);
				index++;
				highlighLengthInMillis -= mThumbnailWidth;
			}
		}

		// The right handle falls inside this slot: clear up to it, gray from it to the slot's end.
		if (highlighLengthInMillis > 0) {
			if (index >= mBitmapList.size()) {
				index = mBitmapList.size() - 1;
			}
			Bitmap bit_map = mBitmapList.get(index);

			if (bit_map != null) {
				mGreyBitmapRect.left = 0;
				mGreyBitmapRect.right = (int) highlighLengthInMillis;

				mBaseCanvas.drawBitmap(bit_map, mGreyBitmapRect, mGreyBitmapRect,
						null);

				mGreyBitmapRect.left = (int) highlighLengthInMillis;
				mGreyBitmapRect.right = mThumbnailWidth;
				mBaseCanvas.drawBitmap(bit_map, mGreyBitmapRect, mGreyBitmapRect,
						null);

				mBaseCanvas.drawRect(mGreyBitmapRect, paint);
				index++;
				mBaseCanvas.translate(mThumbnailWidth, 0);
			}
		}
		// Every slot after the selection is gray, up to mThumbCount.
		while (index < thumbCount) {
			if (index >= mBitmapList.size()) {
				index = mBitmapList.size() - 1;
			}
			Bitmap bit_map = mBitmapList.get(index);
			if (bit_map != null) {
				mBaseCanvas.drawBitmap(bit_map, 0, 0, null);
				mGreyBitmapRect.left = 0;
				mGreyBitmapRect.right = mThumbnailWidth;

				mBaseCanvas.drawRect(mGreyBitmapRect, paint);
				mBaseCanvas.translate(mThumbnailWidth, 0);
				index++;
			}
		}
		// Undoes every translate so the next pass starts again at slot 0.
		mBaseCanvas.restore();
	}


	/**
	 * Largest centered square of the bitmap; a 200x100 bitmap gives columns 50..150 over the full
	 * height.
	 */
	private Rect getCenterSquare(Bitmap bitmap) {
		Rect dstRect = new Rect();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
    	
		if (width >= height) {
			dstRect.top = 0;
			dstRect.bottom = height;
			dstRect.left = (width - height) / 2;
			dstRect.right = dstRect.left + height;
		} else {
			dstRect.left = 0;
			dstRect.right = width;
			dstRect.top = (height - width) / 2;
			dstRect.bottom = dstRect.top + width;
		}
		return dstRect;
	}
	/**
	 * Slot n on the strip, centered vertically; with a 96 px slot, strip height 120 and thumbnail
	 * height 96, slot 2 spans x 192..288 and y 12..108.
	 */
	private Rect getNthThumbRect(int n) {
		Rect dstRect = new Rect();

		dstRect.left = n * mThumbnailWidth;
		dstRect.right = dstRect.left + mThumbnailWidth;

		dstRect.top = (mBitmapBackground.getHeight() - mThumbnailHeight) / 2;
		dstRect.bottom = dstRect.top + mThumbnailHeight;

		return dstRect;
	}
	private int getSizeInPixels(int resId) {
		return mContext.getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Requires prepareUI to have created mBaseCanvas, which isThumbViewReady reports. It crops
	 * twice: once for the strip and once for the list copy used by the gray pass.
	 */
	private void setThumb(int n, Bitmap bitmap) {

		Bitmap bitmapRes = getCenterCropBitmap(bitmap, mThumbnailWidth, mThumbnailHeight);
		mBaseCanvas.drawBitmap(bitmapRes, n * mThumbnailWidth, 0, null);
		resizeAndAddToList(bitmap);
		invalidate();
	}


	private void createBitmapListForOrientationChange(Bitmap bitmap) {

		if (bitmap == null) {
			return;
		}
		//orientation change
		Bitmap bitmapForOrientationChange = getCenterCropBitmap(bitmap, mThumbnailWidth, mThumbnailHeight);
		mBitmapListForOrientationChange.add(bitmapForOrientationChange);
	}

	private void resizeAndAddToList(Bitmap bitmap) {

		if (bitmap == null) {
			return;
		}
		Bitmap bitmapRes = getCenterCropBitmap(bitmap, mThumbnailWidth, mThumbnailHeight);
		mBitmapList.add(bitmapRes);
	}
	
	/**
	 * Scales by the smaller source-to-target ratio so the crop covers the target, then takes the
	 * centered region. A 1920x1080 source and a 96x96 target give scale 11.25, so the source
	 * rectangle is x 420..1500 at full height. Returns null for a null input. The result is
	 * RGB_565 on a black fill.
	 */
	public Bitmap getCenterCropBitmap(Bitmap bitmap, int w, int h) {

		Bitmap returnedThumbnail = null;
		if (bitmap == null) {
			return null;
		}

		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();

		float scale_x = bitmapWidth / w;
		float scale_y = bitmapHeight / h;

		float scale = scale_x < scale_y ? scale_x : scale_y;

		float source_width = w * scale;
		int left = (int) (bitmapWidth - source_width) / 2;
		float source_height = scale * h;
		int top = (int) (bitmapHeight - source_height) / 2;
		Rect src = new Rect(left, top, (int) source_width + left, (int) source_height + top);
		Rect dst = new Rect(0, 0, w, h);

		returnedThumbnail = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(returnedThumbnail);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bitmap, src, dst, paint);

		return returnedThumbnail;
	}

	private int getThumbCount() {
		return mThumbCount;
	}

	/**
	 * Reads the size dimensions and decodes the six handle bitmaps once per instance; prepareUI
	 * and init both depend on the widths set here.
	 */
	private void create(Context context) {

		mPaintGrayscale = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		mPaintGrayscale.setColorFilter(f);  

		mContext = context;

		mThumbnailWidth = getSizeInPixels(R.dimen.video_editor_timeline_thumb_width);
		mThumbnailHeight = getSizeInPixels(R.dimen.video_editor_timeline_thumb_height);
		mSeekBarWidth = getSizeInPixels(R.dimen.video_editor_seek_thumb_width);
		mThumbBarWidth = getSizeInPixels(R.dimen.video_editor_trim_thumb_width);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		mBitmapLeft = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.video_editor_trim_right_off, options);
		mBitmapLeftP = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.video_editor_trim_right_on, options);
		mBitmapLeftR = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.video_editor_trim, options);
		mBitmapRight = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.video_editor_trim_left_off, options);
		mBitmapRightP = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.video_editor_trim_left_on, options);
		mBitmapRightR = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.video_editor_trim, options);

		// Writes the shared static; the last instance created sets the value for all of them.
		DISTANCE = mContext.getResources().getDimensionPixelSize(
				R.dimen.video_editor_threshold_trim_diff);
	}

	/**
	 * Draws the background strip, then the seek picker if visible. The picker is clamped up to the
	 * left handle and pinned near the right end. With mEndPos 1056 and a 30 px handle, any seek at
	 * or beyond 1011 is set to 1016.
	 */
	private void drawBase(Canvas canvas) {
		canvas.drawBitmap(mBitmapBackground, null, mBackgoundRect, null);
		if (mSeekVisible) {
			if (mSeekBarPos < mLeftThumbPos) {
				mSeekBarPos = mLeftThumbPos;
			}

			// Keep the seek bar from running past the right trim thumb
			if (mSeekBarPos >= (mEndPos - mThumbBarWidth - (mThumbBarWidth / 2))) {

				mSeekBarPos = mEndPos - mThumbBarWidth - (mThumbBarWidth / 3);
			}

			mSeekBarRect.right = (int) mSeekBarPos + mSeekBarWidth / 2
					+ getSizeInPixels(R.dimen.video_editor_trim_bar_margin_left);
			mSeekBarRect.left = mSeekBarRect.right - mSeekBarWidth;
			final int right = (int) (mSeekBarPos + mSeekBarWidth/2 + getSizeInPixels(R.dimen.video_editor_trim_bar_margin_left));
			final int left = mSeekBarRect.right - mSeekBarWidth;
			// The picker is a layer drawable centered on the seek offset plus the margin, reaching
			// from above the strip by the picker margin down to the strip's bottom.
			final LayerDrawable pickerBackground = (LayerDrawable)getResources().getDrawable(R.drawable.video_editor_trim_picker_drawable_new);
			Rect pickerRect = new Rect(left, mBackgoundRect.top - getSizeInPixels(R.dimen.video_editor_trim_bar_margin_picker), right, mBackgoundRect.bottom);
			pickerBackground.setBounds(pickerRect);
			pickerBackground.draw(canvas);
		}
	}

	/**
	 * Centers the handle on its offset plus mStartPos. Pressed and at the minimum gap uses the R
	 * bitmap, pressed alone uses the P bitmap, and otherwise the plain bitmap is used.
	 */
	private void drawLeftThumb(Canvas canvas) {
		Trace.d("thumbpos:: at drawleft leftthumbpos:" + mLeftThumbPos);
		mLeftThumbRect.left = (int) (mLeftThumbPos + mStartPos) - mThumbBarWidth / 2;
		mLeftThumbRect.right = mLeftThumbRect.left + mThumbBarWidth;
		if (mMinReached && mLeftPressed) {
			canvas.drawBitmap(mBitmapLeftR, null, mLeftThumbRect, null);
		} else {
			if (mLeftPressed) {
				canvas.drawBitmap(mBitmapLeftP, null, mLeftThumbRect, null);
			} else {
				canvas.drawBitmap(mBitmapLeft, null, mLeftThumbRect, null);
			}
		}
	}

	/**
	 * Centers the handle on its offset plus the left margin, with the center capped at mEndPos;
	 * the bitmap choice follows the same rules as the left handle.
	 */
	private void drawRightThumb(Canvas canvas) {

		mRightThumbRect.right = (int) mRightThumbPos + mThumbBarWidth / 2
				+ getSizeInPixels(R.dimen.video_editor_trim_bar_margin_left);
		if (mRightThumbRect.right - (mThumbBarWidth / 2) > mEndPos) {
			// On RightThumb touch, mRightThumbPos becomes very large for
			// mEndpos, So set mEndPos
			mRightThumbRect.right = mEndPos + (mThumbBarWidth / 2);
		}
		mRightThumbRect.left = mRightThumbRect.right - mThumbBarWidth;
		Trace.d("right-> mRightThumbRect.right:" + mRightThumbRect.right
				+ " mRightThumbRect.left:"
				+ mRightThumbRect.left + " mEndPos:" + mEndPos);
		if (mMinReached && mRightPressed) {
			canvas.drawBitmap(mBitmapRightR, null, mRightThumbRect, null);
		} else {
			if (mRightPressed) {
				canvas.drawBitmap(mBitmapRightP, null, mRightThumbRect, null);
			} else {
				canvas.drawBitmap(mBitmapRight, null, mRightThumbRect, null);
			}
		}

	}

	/**
	 * Uses the full screen width, trimmed on both sides by the left margin. With a 1080 px screen
	 * and a 24 px margin, start is 24, end 1056 and length 1032. Every slot is first filled with a
	 * square crop of a loading placeholder. The touch listener is installed last, so touches only
	 * arrive once the rectangles it tests against exist.
	 */
	private void prepareUI(int height) {
		int trimBarWidth = getResources().getDisplayMetrics().widthPixels;
		mStartPos += getSizeInPixels(R.dimen.video_editor_trim_bar_margin_left);
		mEndPos = trimBarWidth - getSizeInPixels(R.dimen.video_editor_trim_bar_margin_left);
		mSeekBarPos = 0;
		mLength = mEndPos - mStartPos;

		mThumbCount = (int) (mLength / mThumbnailWidth);
		if ((mLength % mThumbnailWidth) != 0) {
			mThumbCount++;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		mBackgoundRect = new Rect();
		mBackgoundRect.left = mStartPos;
		mBackgoundRect.right = mEndPos;
		Trace.d("right->bg left:" + mBackgoundRect.left + " bg right:"
				+ mBackgoundRect.right);

		mSeekBarRect = new Rect();

		int BgHeight = getSizeInPixels(R.dimen.video_editor_trim_bg_height_photoring);
		mBackgoundRect.top = getSizeInPixels(R.dimen.video_editor_seek_thumb_offset_top_photoring);
		mBackgoundRect.bottom = mBackgoundRect.top + BgHeight;
		mLeftThumbPos = 0;
		mRightThumbPos = mEndPos; // SetEndpos
		mSeekBarPos = 0;

		int thumbHeight = getSizeInPixels(R.dimen.video_editor_trim_thumb_height);

		mLeftThumbRect = new Rect();
		mLeftThumbRect.top = getSizeInPixels(R.dimen.video_editor_trim_thumb_top_margin);
		mLeftThumbRect.bottom = mLeftThumbRect.top + thumbHeight;

		mRightThumbRect = new Rect();
		mRightThumbRect.top = getSizeInPixels(R.dimen.video_editor_trim_thumb_top_margin);
		mRightThumbRect.bottom = mRightThumbRect.top + thumbHeight;

		mBitmapSeek = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.video_editor_trim_picker, options);

		mBitmapBackground = Bitmap.createBitmap((int) mLength, BgHeight,
				Bitmap.Config.RGB_565);

		mBaseCanvas = new Canvas(mBitmapBackground);

		Bitmap tempBitmap = null;

		tempBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.loading_100, options);

		if (null != tempBitmap) {
			for (int k = 0; k < mThumbCount; k++) {
				mBaseCanvas
						.drawBitmap(tempBitmap, getCenterSquare(tempBitmap), getNthThumbRect(k),
								null);
			}
			tempBitmap.recycle();
		}

		mGreyBitmapRect = new Rect(0, 0, mThumbnailWidth, mThumbnailHeight);
		mIsReady = true;

		setOnTouchListener(new TouchManager());
	}

	/**
	 * Order matters: the background goes first so both handles are painted over it.
	 */
	private void update(Canvas canvas) {

		Trace.d("pritam update");

		canvas.drawColor(0);
		drawBase(canvas);
		drawLeftThumb(canvas);
		drawRightThumb(canvas);

	}

	/**
	 * Linear time-to-pixel mapping, rounded; with a 1032 px bar and a 60000 ms video, 1250 ms
	 * gives round(21.5) = 22. A zero duration maps everything to 0.
	 */
	private long getPosFromTime(long time) {
		if (mVideoDuration == 0) {
			return 0;
		}

		return Math.round((double) mLength * ((double) time / mVideoDuration));
	}

	/**
	 * Inverse mapping with long arithmetic, truncated; for example, 516 px gives 60000 * 516 /
	 * 1032 = 30000 ms.
	 */
	private int getTimeFromPos(long px) {
		return (int) (mVideoDuration * px / mLength);
	}

	/**
	 * TrimBarManager
	 */
	private class Manager implements TrimBarManager {

		@Override
		public void setSelectBarPosition(long pos) {
			mSelectBarPos = pos;
			invalidate();
		}

		@Override
		public void setThumbAt(int n, Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			PreviewTimelineView.this.setThumb(n, bitmap);
		}

		@Override
		public boolean isThumbViewReady() {
			return mIsReady;
		}

		@Override
		public int getThumbnailCount() {
			return getThumbCount();
		}

		@Override
		public void setSeekBarPosition(long pos) {

			// Takes a time and stores pixels, so getSeekBarPosition may return a slightly
			// different time after rounding and truncation.
			mSeekBarPos = getPosFromTime(pos);
			Trace.d("seekbarpos->" + mSeekBarPos + " mRightThumbPos:"
					+ mRightThumbPos);
			invalidate();
		}

		@Override
		public int getSeekBarPosition() {

			return getTimeFromPos(mSeekBarPos);
		}

		@Override
		public void showSeekbar(boolean visible) {

			mSeekVisible = visible;
		}

		@Override
		public int getLeftThumbPosition() {

			return getTimeFromPos(mLeftThumbPos);
		}

		@Override
		public int getRightThumbPosition() {

			return getTimeFromPos(mRightThumbPos);
		}

		@Override
		public int getTrimBarStartPos() {
			// Raw pixel offset, not a time.
			return (int) mLeftThumbPos;
		}

		@Override
		public int getTrimBarEndPos() {
			return (int) mRightThumbPos;
		}

		@Override
		public void setThumbOrientationChange(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			// Appends a cropped copy to the spare list, which becomes visible only after
			// setBitmapForOrientationChange swaps the lists.
			createBitmapListForOrientationChange(bitmap);
		}

	}

	/**
	 * Swaps the drawn list and the spare list through copies; the bitmaps themselves are shared,
	 * and calling it twice restores the original lists.
	 */
	public void setBitmapForOrientationChange() {

		ArrayList<Bitmap> tempList = new ArrayList<Bitmap>();

		tempList = new ArrayList<Bitmap>(mBitmapList);
		mBitmapList = new ArrayList<Bitmap>(mBitmapListForOrientationChange);
		mBitmapListForOrientationChange = new ArrayList<Bitmap>(tempList);


	}
	
	public void setScreenHeight(int screenHeight)
	{
		this.screenHeight = screenHeight;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}
	/**
	 * downBtn records what the gesture started on, and move events act only on that element until
	 * up or cancel resets it.
	 */
	private class TouchManager implements View.OnTouchListener {
		private static final int LEFT_THUMB_BTN = 1;
		private static final int RIGHT_THUMB_BTN = 2;
		private static final int SEEK_BAR_BTN = 3;
		private int downBtn = -1;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event == null) {
				return false;
			}

			// Returning false leaves the event unconsumed until thumbnail loading reports 2.
			if(finishThumbnailLoading!=2){
				return false;
			}

			int action = event.getAction();
			int leftMargin = getResources()
					.getDimensionPixelSize(R.dimen.video_editor_trim_bar_margin_left);
			// Touch position relative to the start of the trim bar
			float barX = event.getRawX() - leftMargin;
			// Hit tests use view-local x and y against the handle rectangles, while dragging uses
			// barX so it lands in the same offset space as the handle positions.
			float x = event.getX();
			float y = event.getY();

			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {

					// Each handle takes touches within 50 px of its edges at y of 100 or more, and
					// the left handle wins when the bands overlap. Between the handles starts a
					// seek drag. Left of the left band moves the seek to the left handle, and
					// right of the right band moves it to the right handle; both report at once. A
					// touch inside a handle band but above y 100 starts a seek drag.
					if (x >= mLeftThumbRect.left - 50
							&& x <= mLeftThumbRect.right + 50 && y >= 100) {
						downBtn = LEFT_THUMB_BTN;
						mLeftPressed = true;
						mRightPressed = false;
					} else if (x >= mRightThumbRect.left - 50
							&& x <= mRightThumbRect.right + 50 && y >= 100) {
						mRightPressed = true;
						mLeftPressed = false;
						downBtn = RIGHT_THUMB_BTN;
					} else if (x >= mLeftThumbRect.right + 50
							&& x <= mRightThumbRect.right - 50) {
						mRightPressed = false;
						mLeftPressed = false;
						mSeekVisible = true;
						downBtn = SEEK_BAR_BTN;
					} else if (x <= mLeftThumbRect.left - 50) {
						mSeekVisible = true;
						mRightPressed = false;
						mLeftPressed = false;
						mSeekBarPos = mLeftThumbPos;
						mEventCallback.onLeftThumbUp(PreviewTimelineView.this,
								getTimeFromPos(mLeftThumbPos));

					} else if (x >= mRightThumbRect.right + 50) {
						mSeekVisible = true;
						mRightPressed = false;
						mLeftPressed = false;
						mSeekBarPos = mRightThumbPos;
						mEventCallback.onLeftThumbMove(PreviewTimelineView.this,
								getTimeFromPos(mRightThumbPos), 0);
					} else if (y <= 100) {
						mSeekVisible = true;
						mRightPressed = false;
						mLeftPressed = false;
						downBtn = SEEK_BAR_BTN;
						Trace.d("touch->" + y + " height" + getScreenHeight());
					}
					mEventCallback.onTouchDown();
					break;
				}
				// Releasing clears the pressed flags and downBtn, as a cancel does.
				case MotionEvent.ACTION_UP: {
					// Restore the Grey Picker
					mSeekVisible = true;
					mLeftPressed = false;
					mRightPressed = false;
					mMinReached = false;
					downBtn = -1;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					switch (downBtn) {
						case LEFT_THUMB_BTN: {
							mSeekVisible = false;
							// The minimum gap is the larger of DISTANCE and the pixel width of
							// 1250 ms, e.g. max(DISTANCE, 22) on a 1032 px, 60000 ms bar.
							long currentDist = 0;
							// Keep a minimum trim length of 1.25 sec
							if (DISTANCE < getPosFromTime(1250)) {
								currentDist = getPosFromTime(1250);
							} else {
								currentDist = DISTANCE;
							}

							// When the right handle is pinned at the end, half a handle width is
							// added to the gap; with mEndPos 1056, a 30 px handle and a gap of 22,
							// the threshold becomes 1026 - 37 = 989.
							if (mRightThumbPos >= mEndPos - mThumbBarWidth) {
								mRightThumbPos = mEndPos - mThumbBarWidth;
								currentDist += mThumbBarWidth / 2;
							}
							long threshold = 0;
							threshold = mRightThumbPos - currentDist;
							Trace.d("anomaly gap:" + currentDist + " threshold:" + threshold);
							float pos = barX;
							if (pos < 0) {
								pos = 0;
							}
							if (pos > threshold) {
								pos = threshold;
							}
							if ((int) pos == threshold) {
								mMinReached = true;
							} else {
								mMinReached = false;
							}
							// The seek picker follows the dragged left handle.
							mLeftThumbPos = (int) pos;
							mSeekBarPos = mLeftThumbPos;

							if (mRightThumbPos >= mEndPos - mThumbBarWidth) {
								mRightThumbPos = mEndPos - mThumbBarWidth;

								// Reports the selection length as a time, minus half a handle
								// width while the right handle is pinned at the end.
								mEventCallback.onLeftThumbDown(PreviewTimelineView.this,
										getTimeFromPos((int) (mRightThumbPos
												- mLeftThumbPos - (mThumbBarWidth / 2))));
							} else {

								mEventCallback.onLeftThumbDown(PreviewTimelineView.this,
										getTimeFromPos((int) (mRightThumbPos - mLeftThumbPos)));
								Trace.d(mLeftThumbPos + " " + mRightThumbPos + " "
										+ currentDist);
							}

							Trace.d("thumbpos-> left:" + mLeftThumbPos);

						}
						break;
						case RIGHT_THUMB_BTN: {
							mSeekVisible = false;

							long currentDist = 0;

							// Keep a minimum trim length of 1.25 sec
							if (DISTANCE < getPosFromTime(1250)) {
								currentDist = getPosFromTime(1250);
							} else {
								currentDist = DISTANCE;
							}

							float pos = barX;
							// Clamps the right handle between the left handle plus the minimum gap
							// and mEndPos, then pins it a handle width short of mEndPos, as init
							// does.
							if (pos < mLeftThumbPos + currentDist) {
								pos = mLeftThumbPos + currentDist;
							}
							if (pos > mEndPos) {
								pos = mEndPos;
							}
							if ((int) pos == mLeftThumbPos + currentDist) {
								mMinReached = true;
							} else {
								mMinReached = false;
							}
							Trace.d("thumbpos-> right:" + mRightThumbPos + " pos:" + pos
									+ " mEndPos:" + mEndPos);

							mRightThumbPos = (int) pos;

							if (mRightThumbPos >= mEndPos - mThumbBarWidth) {
								mRightThumbPos = mEndPos - mThumbBarWidth;
								mEventCallback.onRightThumbDown(PreviewTimelineView.this,
										getTimeFromPos(mRightThumbPos
												- mLeftThumbPos - (mThumbBarWidth / 2)));
							} else {
								mEventCallback.onRightThumbDown(PreviewTimelineView.this,
										getTimeFromPos(mRightThumbPos - mLeftThumbPos));
							}
							// The seek picker follows the dragged right handle.
							mSeekBarPos = mRightThumbPos;

							Trace.d(mLeftThumbPos + " " + mRightThumbPos + " "
									+ currentDist);
							break;
						}
						case SEEK_BAR_BTN: {
							// Clamps the seek to the range between the handles; when the right
							// handle is pinned and the seek reaches it, the half-handle time goes
							// along as the offset.
							mSeekBarPos = (int) barX;
							if (mRightThumbPos >= mEndPos - mThumbBarWidth) {
								mRightThumbPos = mEndPos - mThumbBarWidth;
							}

							// Keep the seek bar between the trim thumbs
							if (mSeekBarPos < mLeftThumbPos) {
								mSeekBarPos = mLeftThumbPos;
							}
							if (mSeekBarPos > mRightThumbPos) {
								mSeekBarPos = mRightThumbPos;
							}
							if (mRightThumbPos >= mEndPos - mThumbBarWidth
									&& mSeekBarPos >= mRightThumbPos) {
								mEventCallback.onLeftThumbMove(PreviewTimelineView.this,
										getTimeFromPos(mSeekBarPos),
										getTimeFromPos((mThumbBarWidth / 2)));
							} else {
								mEventCallback.onLeftThumbMove(PreviewTimelineView.this,
										getTimeFromPos(mSeekBarPos), 0);
							}
							break;
						}
					}
					break;
				}
				// A cancel clears all drag state, as an up event does.
				case MotionEvent.ACTION_CANCEL: {
					mLeftPressed = false;
					mRightPressed = false;
					mSeekVisible = true;
					mMinReached = false;
					downBtn = -1;
					break;
				}
			}
			// Every handled event redraws and is consumed.
			invalidate();
			return true;
		}
	}

	/**
	 * Time for half a handle width, the same offset used in the callbacks; 15 px on a 1032 px,
	 * 60000 ms bar gives 872 ms.
	 */
	public int getTimeFromThumbbarWidth()
	{
		return getTimeFromPos(mThumbBarWidth / 2);
	}


	public long getSeekPos()
	{
		return mSeekBarPos;
	}

	public long getThumbBarWidth()
	{
		// Returns half the handle width in pixels, not the full width.
		return mThumbBarWidth / 2;
	}

	/**
	 * Applies the same right-handle clamp as init and the touch code, for use after the bar length
	 * changes.
	 */
	public void adjustRightThumb()
	{
		//For Right Thumb length exceeding after Orientation Change
		if (mRightThumbPos >= mEndPos - mThumbBarWidth) {
			mRightThumbPos = mEndPos - mThumbBarWidth;
		}
	}

}
