/*
 * Displays one gallery item as a FrameLayout that stacks a low-resolution preview under a
 * pinch-zoom view, with play, continuous-shot and download icons on top. loadImage takes a media
 * record and its preview drawable. It chooses icons, accessibility labels, zoomability and whether
 * the preview shows, then hands the pinch-zoom view and play icon to the ImageLoader set by
 * setImageLoader. Tapping play sends a local broadcast and disables the icon until
 * btnEnableHandler receives message 200. Much of the state it reads and resets, such as the
 * toolbar pressed flags and the selected position, is static on the gallery activity classes.
 */
package com.samsung.android.gear360manager.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.RecycleBitmapDrawable;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.PinchZoomView;
import com.samsung.android.gear360manager.view.RecycleImageView;

import java.lang.ref.WeakReference;

public class ImageViewer extends FrameLayout implements View.OnClickListener, View.OnTouchListener{

	private ImageLoader mImageLoader = null;
	private DatabaseMedia mMedia = null;
	private RecycleImageView mLoadingView = null;
	private PinchZoomView mPinchZoom = null;
	private ImageView mIconPlay = null;
	private ImageView mIconContinuous = null;
	private ImageView mIconDownload = null;

	private Context mContext = null;

	public static final int VIEWER_COPY_START = 10;

	public ImageViewer(Context context) {
		super(context);
		init(context);
	}

	public ImageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The layout is inflated without a root and then added, so it gets FrameLayout's default
	 * match-parent parameters. Play icon clicks and pinch-zoom touches are both routed to this
	 * class.
	 */
	private void init(Context context) {
		Trace.d(Trace.Tag.ML, "init()");
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.image_viewer, null);

		mLoadingView = (RecycleImageView) view.findViewById(R.id.loading_view);
		mPinchZoom = (PinchZoomView) view.findViewById(R.id.pinch_zoom);
		mIconPlay = (ImageView) view.findViewById(R.id.icon_play);
		mIconContinuous = (ImageView) view.findViewById(R.id.icon_continuous);
		mIconDownload = (ImageView) view.findViewById(R.id.icon_download);
		
		mContext = context;
		VoiceAssistantUtil.set(getContext().getApplicationContext(), mIconPlay, R.string.nt_360_video);
		mIconPlay.setOnClickListener(this);
		mPinchZoom.setOnTouchListener(this);
		addView(view);
	}

	public void setImageLoader(ImageLoader loader) {
		mImageLoader = loader;
	}
	
	/**
	 * Either hides the download icon or leaves it unchanged. Outside the action camera tab, or
	 * with no media or title, it hides it. For a downloaded item it instead records the media with
	 * DatabaseManager.putForCameraMedia and leaves the icon as it is.
	 */
	public void updateDownLoadIconVisibility(){
	
		if(AppGalleryActivity.getTab()==Tab.TAB_ACTIONCAM)
		{
			if(mMedia == null || mMedia.getTitle() == null)
			{
				mIconDownload.setVisibility(View.GONE);
			}
			else
			{
				if(mMedia.isDownloaded())	
					DatabaseManager.putForCameraMedia(mContext, mMedia);
				else
					mIconDownload.setVisibility(View.GONE);
			}
		}
		else
		{	
			mIconDownload.setVisibility(View.GONE);
		}
	}

	/**
	 * media and drawable must be non-null, since both are dereferenced at once. bCancel is passed
	 * to the loader unchanged.
	 */
	public void loadImage(DatabaseMedia media, RecycleBitmapDrawable drawable, boolean bCancel) {
		mMedia = media;
		Trace.d(Trace.Tag.ML, "ImageViewer, loadImage, media : " + mMedia.toString());
		
		Bitmap imageBitmap = drawable.getBitmap();
		Trace.d(Trace.Tag.ML, "imageBitmap.getHeight(): "+imageBitmap.getHeight() +", imageBitmap.getWidth(): "+imageBitmap.getWidth());
		boolean bSingleLenseFile = false;
		
		// The tab decides which single-lens check applies. The result picks the 180 or 360 video
		// icon and the zoom rule for http paths below.
		if(AppGalleryActivity.getTab()==Tab.TAB_ACTIONCAM)
		{
			bSingleLenseFile = Utils.checkSingleLenseGearTab(media);	
		}
		else
		{	
			bSingleLenseFile = Utils.checkSingleLensePhoneTab(media);					
		}
		
		// Play starts hidden and clickable on every load, so a previous item's state does not
		// carry over. The movie shot type below is the only case that removes the click listener.
		mIconPlay.setVisibility(View.INVISIBLE);
		mIconPlay.setOnClickListener(this);

		
		// Media type 1 takes the photo branch, and every other type is handled as video.
		if (mMedia.getMediaType() == 1) {
			VoiceAssistantUtil.set(getContext().getApplicationContext(), mIconPlay, R.string.nt_360_photo, R.string.DREAM_DOUBLE_TAP_TO_PLAY_TBBODY);
			mIconContinuous.setVisibility(View.GONE);
			mPinchZoom.setVisibility(View.VISIBLE);
			if(drawable.isNoneImage()){
				mPinchZoom.setPinchZoomable(false);
			} else{
				mPinchZoom.setPinchZoomable(true);
			}
			// Continuous shots show their icon and cannot be zoomed. Movie shots hide the
			// pinch-zoom view and drop the play click, so onClick never runs for them.
			String shotType = mMedia.getShotType();
			if(shotType != null && shotType.equals("continuous")){
				mIconContinuous.setVisibility(View.VISIBLE);
				mPinchZoom.setPinchZoomable(false);
			}else if(shotType != null && shotType.equals("movie")){
				mPinchZoom.setPinchZoomable(false);
				mIconPlay.setOnClickListener(null);
				mPinchZoom.setVisibility(View.INVISIBLE);
			}
			mIconPlay.setImageResource(R.drawable.selector_icon_play_360_photo);
		} else {
			if(bSingleLenseFile)
			{
				mIconPlay.setImageResource(R.drawable.selector_icon_play_180_video);
				VoiceAssistantUtil.set(getContext().getApplicationContext(), mIconPlay, R.string.SS_VIDEO, R.string.DREAM_DOUBLE_TAP_TO_PLAY_TBBODY);
			}
			else
			{	
				mIconPlay.setImageResource(R.drawable.selector_icon_play_360_video);
				VoiceAssistantUtil.set(getContext().getApplicationContext(), mIconPlay, R.string.nt_360_video, R.string.SS_BUTTON_T_TTS, R.string.DREAM_DOUBLE_TAP_TO_PLAY_TBBODY);
			}
			
			if(drawable.isNoneImage()){
				mPinchZoom.setPinchZoomable(false);
			} else {
				mPinchZoom.setPinchZoomable(true);
			}

			mPinchZoom.setVisibility(View.VISIBLE);
		}

		// The zoomability chosen above is overwritten here. Items with an http viewer path are
		// zoomable only when single-lens, and local files always are.
		if (URLUtil.isHttpUrl(mMedia.getViewerPath())) {
			if(drawable.getResolution() != null){
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.setImageBitmap(drawable.getBitmap());
			}else{
				mLoadingView.setVisibility(View.GONE);
			}
			
			if(bSingleLenseFile){
				mPinchZoom.setPinchZoomable(true);
			} else{
				mPinchZoom.setPinchZoomable(false);
			}
		} else {
			mPinchZoom.setPinchZoomable(true);
			
			// inJustDecodeBounds reads only the file's dimensions without decoding pixels.
			// Example: a 200 x 300 image on a 1080 x 1920 screen gives 1000 < 1080 and 1500 <
			// 1920, so for media type 1 the preview is hidden. If either side is at least a fifth
			// of the screen, the preview stays visible.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mMedia.getViewerPath(), options);
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			
			if (options.outWidth * 5.0F < metrics.widthPixels && options.outHeight * 5.0F < metrics.heightPixels && mMedia.getMediaType() == 1) {
				mLoadingView.setVisibility(View.INVISIBLE);
			} else {
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.setImageBitmap(drawable.getBitmap());
			}
		}
		
		if (mImageLoader != null) {
			mImageLoader.loadViewerImage(mContext, mMedia, mPinchZoom, mIconPlay, null, bCancel);
		}
	}

	/**
	 * Cancels the loader's work for the pinch-zoom view first, then empties both images.
	 */
	public void clearImage() {
		Trace.d(Trace.Tag.ML, "ImageViewer, clearImage");
		if (mImageLoader != null) {
			mImageLoader.cancelLoader(mPinchZoom);
		}

		mPinchZoom.setImageDrawable(null);
		mLoadingView.setImageDrawable(null);
	}
	
	@Override
	public void onClick(View v) {
		Trace.d(Trace.Tag.ML, "ImageViewer, onClick");
		if(mMedia!=null){
			// The clicked view's tag must hold an Integer position, which becomes the gallery's
			// selected position.
			int selectedPos = (int)v.getTag();
			Trace.d(Trace.Tag.ML, "onClick() Clicked [" + selectedPos + "] media : " + mMedia);
			BaseGalleryActivity.mSelectedPosition = selectedPos;
			
			boolean corruptfile = false;
			if(AppGalleryActivity.getInstance()!=null){
				corruptfile = AppGalleryActivity.getInstance().isCurrentSelectedFileCorrupted();
			}
	
			// A play tap counts only when no other toolbar action is flagged as pressed, the
			// current file is not marked corrupt, and the gallery activity exists and is not
			// paused.
			if(v.getId()==R.id.icon_play && !(AppGalleryActivity.trimIconPressed ||
					AppGalleryActivity.backIconPressed ||
					AppGalleryActivity.deleteIconPressed ||
					AppGalleryActivity.saveIconPressed ||
					AppGalleryActivity.shareIconPressed ||
					AppGalleryActivity.detailsIconPressed))
			{
				//if file is not corrupted then only play.
				if(corruptfile == false && (AppGalleryActivity.getInstance()!= null && !AppGalleryActivity.getInstance().mIsActivityOnPause))
				{
					if(AppGalleryActivity.getInstance()!=null)
					{
						// Registers btnEnableHandler with the activity before disabling the icon,
						// so the icon stays disabled until that handler gets message 200.
						AppGalleryActivity.getInstance().setHandler(btnEnableHandler);
						AppGalleryActivity.playIconPressed = false;
					}
					mIconPlay.setEnabled(false);
					Intent intent = new Intent();
					intent.setAction("samsung.startDownload.forMediaPlayer");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
			}
	
			// The pressed flags are cleared after every click that has a media item, whether or
			// not playback started, as long as the activity exists.
			if(AppGalleryActivity.getInstance()!=null){		
				AppGalleryActivity.trimIconPressed = false;
				AppGalleryActivity.backIconPressed = false;
				AppGalleryActivity.deleteIconPressed = false;
				AppGalleryActivity.saveIconPressed = false;
				AppGalleryActivity.shareIconPressed = false;
				AppGalleryActivity.detailsIconPressed = false;	
			}
		}
	}

	public DatabaseMedia getMedia() {
		Trace.d(Trace.Tag.ML, "ImageViewer, getMedia");
		return mMedia;
	}

	public boolean isScaleMin() {
		return mPinchZoom.isScaleMin();
	}

	public void setScaleMin() {
		mPinchZoom.setScaleMin();
	}

	public boolean isBoundaryLeft() {
		return mPinchZoom.isBoundaryLeft();
	}

	public boolean isBoundaryRight() {
		return mPinchZoom.isBoundaryRight();
	}
	
	/**
	 * Holds the viewer weakly so a queued message does not keep a detached view in memory. If the
	 * viewer has already been collected, the message is only logged.
	 */
	private static class MyImageViewerHandler extends Handler{
		private final WeakReference<ImageViewer> myImageViewer; 
		
		MyImageViewerHandler(ImageViewer imageViewer) { 
			myImageViewer = new WeakReference<ImageViewer>(imageViewer);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ImageViewer mViewer = myImageViewer.get();
			if(mViewer!=null){
				if(msg.what == 200){
					mViewer.mIconPlay.setEnabled(true);
				}
			}else{
				Trace.d("mViewer is null");
			}
		}
	}
	
	public MyImageViewerHandler btnEnableHandler = new MyImageViewerHandler(this);
	
	/**
	 * Touches on the listed panel and button ids are consumed. Every other touch goes to the
	 * gallery activity's gesture detector. Then, unless the back flag is set, a pinch-zoom view at
	 * its zoom-out limit and minimum scale sends the user back to the previous screen. Returning
	 * false lets the pinch-zoom view still handle the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.ll_top_panel || v.getId() == R.id.bottompanel || v.getId() == R.id.llTabButton || v.getId() == R.id.btn_details){
			return true;
		}else{
			if(AppGalleryActivity.getInstance() != null){

				AppGalleryActivity.getInstance().gestureDetector.onTouchEvent(event);

				if(!BaseGalleryActivity.backIconPressed && mPinchZoom.isZoomOutLimit() && isScaleMin()){
					Trace.d(Trace.Tag.ML, "backToPreviousScreen()");
					 AppGalleryActivity.getInstance().backToPreviousScreen();		
					 }

				
				
			}
			
			return false;
		}
	}
		
	public boolean isZooming(){
		return mPinchZoom.isZooming();
	}
}
