package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.arcsoft.fisheye.panorama.engine.BtmLayoutImgInfo;
import com.arcsoft.fisheye.panorama.engine.CamOrientation;
import com.arcsoft.fisheye.panorama.engine.Converter;
import com.arcsoft.fisheye.panorama.engine.CreateLscInfo;
import com.arcsoft.fisheye.panorama.engine.JNIConverter;
import com.arcsoft.fisheye.panorama.engine.JNIFileLayerInfo;
import com.arcsoft.fisheye.panorama.engine.JNIStitchImage;
import com.arcsoft.fisheye.panorama.engine.LSCInfo;
import com.arcsoft.fisheye.panorama.engine.OutImgSize;
import com.arcsoft.fisheye.panorama.engine.RGBLSCIndex;
import com.arcsoft.fisheye.panorama.engine.initconfig.CAquaModeSwitch;
import com.arcsoft.fisheye.panorama.engine.initconfig.CJNIImageStitchInitPara;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.arcsoft.fisheye.panorama.utils.ImageSize;
import com.arcsoft.fisheye.panorama.utils.ImageUtils;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.engine.StipParam;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.meta360.XmpUtil;
import com.samsung.android.secvision.stitch360.ConverterDMC;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
		BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
		GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener,
		SelectionModeListener, SelectionChangeListener {
	/**
	 * Aqua mode switch flag
	 */
	private boolean mAquaMode = false;
	/**
	 * Number of files copied successfully; increments only after the output is recorded.
	 */
	public static int sLoadedFilesCount = 0;

	private Trace.Tag TAG = Trace.Tag.COMMON;

	private Handler mDownloadHandler;
	private CustomSaveProgressDialog mProgressDialog;
	protected GalleryStateChangeCallback mStateChangeCallback;

	/**
	 * Set to 1 when a copy or conversion is cancelled.
	 */
	public static int flag = 0;
	/**
	 * Incremented for each failed copy, except for number-format failures.
	 */
	public static int countmissing = 0;
	private MyProgressHandler mProgressHandler = null;
	private SRVFConfigurationManager mConfigurationManager;

	public enum MediaType {
		NONE, IMAGE, VIDEO, BOTH
	};


	/**
	 * Downloads one camera file over HTTP, then stitches or converts it into the gallery storage.
	 * Progress is reported through publishProgress codes.
	 */
	private class CopyAsyncTask extends AsyncTask<Boolean, Integer, Void> {

		private long mPartialDownloadedSize = 0;
		private long mTotalCurrentDownloadedSize = 0;
		private long mPartialRawFileSize = 0;
		private boolean isCopyPause = false;
		private boolean isRawFile = false;

		/**
		 * When set, ends the video conversion loop.
		 */
		private boolean mRequstExit = false;
		private boolean mIsDualLense;
		private boolean isCopyCanceledForLowMemory = false;

		private String mFilePath = null;
		private String mOrgFilePath = null;
		MediaType mMediaType = MediaType.BOTH;

		private JNIFileLayerInfo mFileInfo = null;
		private int[] mCalibrationArray = null;

		/**
		 * Copies one media item. Preview copies go to the app cache and are not added to the media
		 * store.
		 */
		private void copy(DatabaseMedia oldMedia, boolean isFromImageViewer) throws IOException, NullPointerException {
			try {
				mFilePath = null;
				mOrgFilePath = null;
				mPartialDownloadedSize = 0;

				Trace.d(TAG, "oldMeida = " + oldMedia.toString() + "isFromImageViewer = " + isFromImageViewer);

				/**
				 * Check for memory availability.
				 */
				if (CommonUtils.isMemoryFull()) {
					Trace.e("Error. Memory Full status. ");
					isCopyCanceledForLowMemory = true;
					cancel(true);
					throw new IOException();
				}

				// A title containing "360_" marks a dual-lens file, which halves the image
				// download share of the progress bar.
				boolean HasLense = oldMedia.getTitle().contains("360_");
				mIsDualLense = HasLense;

				// Prefers the stored record for this title and directory, falling back to the
				// passed media.
				DatabaseMedia downloadedMedia = DatabaseManager.getForCameraMedia(getActivity(), null, oldMedia.getTitle(),
						oldMedia.getDirectory());

				if (downloadedMedia == null) {
					downloadedMedia = oldMedia;
				}

				Trace.d(TAG, "media : " + downloadedMedia.toString());
				// Takes characters 1 to 3 of the directory. A directory shorter than four
				// characters throws before the inner try, so none of its cleanup handlers run.
				String subDir = downloadedMedia.getDirectory().substring(1, 4);
				Trace.d(TAG, "dir==> subdir: " + subDir);

				HttpURLConnection con = null;
				BufferedInputStream bis = null;
				FileOutputStream out = null;

				try {
					URL url = new URL(downloadedMedia.getOriginalPath());
					con = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

					// Each read may block for up to 60 seconds before SocketTimeoutException is
					// thrown.
					con.setReadTimeout(60000);
					con.connect();

					Trace.d(Trace.Tag.BT_COMMAND_FLOW, con.toString());
					String temp = CMSharedPreferenceUtil.getString(getActivity().getApplicationContext(),
							"DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");

					// Default Storage Location set.
					Trace.d(TAG, "During file copy defaultStorage value: " + temp);

					// Preview downloads go to the app cache. The folder is emptied first so only
					// the latest preview remains.
					if (isFromImageViewer) {
						File tempfile = new File(
								"/storage/emulated/0/Android/data/" +
										getActivity().getPackageName()
										+ "/cache/ImagePreview");
						if (!tempfile.isDirectory()) {
							if (tempfile.mkdirs()) {
								Trace.d(Trace.Tag.COMMON, "Directory created");
							}
						} else {
							File[] files = tempfile.listFiles();
							if (files != null) {
								for (File file: files) {
									file.delete();
								}
							}else{
								Trace.e(TAG, "files null");
							}
						}
						mFilePath = "/storage/emulated/0/Android/data/" + getActivity().getPackageName()
								+ "/cache/ImagePreview/" + downloadedMedia.getTitle() + ".jpg";

					}
					else if (!temp.equals("DEVICE_INTERNAL_STORAGE")) {
						mFilePath = getDownloadFileNameForSDcard(downloadedMedia.getTitle(),
								downloadedMedia.getOriginalPath(), con.getContentLength(), true);

					} else {
						mFilePath = getDownloadFileName(downloadedMedia.getTitle(),
								downloadedMedia.getOriginalPath(), con.getContentLength(), true);
					}

					long mediaSize;
					long mediaTotalSize;

					Trace.d(TAG, "filePath: " + mFilePath);
					// Without resizing
					if (!(mProgressDialog.getIsResizeMode())) {
						// Long.parseLong throws NumberFormatException on a missing or non-numeric
						// size. That exception is handled without counting the file as missing.
						mediaSize = Long.parseLong(downloadedMedia.getMediaSize());
						mediaTotalSize = mProgressDialog.getTotalCount();
					} else {
						mediaSize = Long.parseLong(con.getHeaderField("Content-Length"));
						mediaTotalSize = mProgressDialog.getTotalCount();

						if(isRawFile == true){
							mPartialRawFileSize = mediaSize;
							// Download progress is scaled by media kind: 100 for single-lens
							// images, 50 for dual-lens images and 30 for videos. This leaves the
							// rest of the bar for stitching or conversion. For example, 2 MB of a
							// 4 MB dual-lens photo shows 25. A mediaSize of zero would throw
							// ArithmeticException, which reaches the RuntimeException handler.
							if ((mMediaType == MediaType.IMAGE)
									|| (mMediaType == MediaType.BOTH)
									&& (downloadedMedia.getOriginalPath().contains(".jpg"))) {
								if (!mIsDualLense) {
									publishProgress(new Integer[] {1,(int) (mPartialDownloadedSize * 100 / mediaSize),
											(int) (mTotalCurrentDownloadedSize * 100 / mediaTotalSize) });
								}else{
									publishProgress(new Integer[] {1,(int) (mPartialDownloadedSize *50 / mediaSize),
											(int) (mTotalCurrentDownloadedSize * 50 / mediaTotalSize) });
								}
							} else if ((mMediaType == MediaType.VIDEO)
									|| (mMediaType == MediaType.BOTH)
									&& (downloadedMedia.getOriginalPath().contains(".mp4"))){
								publishProgress(new Integer[] {1,(int) (mPartialDownloadedSize * 30 / mediaSize),
										(int) (mTotalCurrentDownloadedSize * 30 / mediaTotalSize) });
							}
						}
					}

					Trace.d(TAG, "con.getHeaderField(Content-Length) : " + con.getHeaderField("Content-Length")
							+ ", media.getMediaSize() : " + downloadedMedia.getMediaSize()
							+ ", con.getContentLength() : " + con.getContentLength() + ", mediaSize : " + mediaSize);

					long availableMemory = CommonUtils.getAvailableExternalMemorySize();

					Trace.d(TAG, "copy mediaSize : " + mediaSize
							+ ", availableMemory : " + availableMemory
							+ ", Avail Memory: " + mProgressDialog.humanReadableByteCountUint(availableMemory));

					// Requires more than three times the file size to be free before anything is
					// written. For example, a 500 MB file needs more than 1.5 GB available;
					// otherwise the task cancels itself and the low-memory flag is set.
					if (3 * mediaSize >= availableMemory) {
						Trace.e(TAG, "Not enough memory! mediaSize : " + mediaSize
								+ ", availableMemory : " + availableMemory);

						isCopyCanceledForLowMemory = true;
						cancel(true);
						mStateChangeCallback.deletePopupReturn();
						throw new IOException();
					}
					/**
					 * Start actual download process
					 */
					out = new FileOutputStream(mFilePath);
					int number = 0;
					long onePercent = getProgressUpdateIntervalSize(mediaSize);
					InputStream is = con.getInputStream();
					// Reads in 64 KB chunks through a 512 KB buffer.
					bis = new BufferedInputStream(is, 512 * 1024);
					Trace.d(TAG, "==> A : Buffer input stream size : "+(512*1024));
					byte[] buf = new byte[64 * 1024];
					Trace.d(TAG, "==> A : Buffer size : "+(buf.length));
					// Cancellation is checked before every read. The resulting IOException is
					// handled below, which publishes progress code 9 and deletes the partial file.
					for ( ; ; ) {
						if (isCancelled()) {
							Trace.e(TAG, "canceled, delete file");
							out.close();
							flag = 1;
							throw new IOException();
						}
						if (isCopyPause) {
							continue;
						}
						int len = bis.read(buf);
						if (len < 0) {
							break;
						} else {
							mPartialDownloadedSize += len;
							if (!mProgressDialog.getIsResizeMode()) {
								mTotalCurrentDownloadedSize += len;
							} else {
								mTotalCurrentDownloadedSize = mProgressDialog
										.getTotalCurrentIndex();
							}

							// Publishes at most once per interval crossed. number advances only
							// when an update is sent, so a single large read still produces one
							// update.
							if (mPartialDownloadedSize > number * onePercent) {
								Trace.d(TAG, "mediaSize : " + mediaSize
										+ ", mediaTotalSize : " + mediaTotalSize);

								if ((mMediaType == MediaType.IMAGE)
										|| (mMediaType == MediaType.BOTH)
										&& (downloadedMedia.getOriginalPath().contains(".jpg"))) {
									if (!mIsDualLense) {
										publishProgress(new Integer[]
												{1,
												(int) (mPartialDownloadedSize * 100 / mediaSize),
												(int) (mTotalCurrentDownloadedSize * 100 / mediaTotalSize)
										});
									}else{
										publishProgress(new Integer[]
												{1,
												(int) (mPartialDownloadedSize * 50 / mediaSize),
												(int) (mTotalCurrentDownloadedSize * 50 / mediaTotalSize)
										});
									}
								} else if ((mMediaType == MediaType.VIDEO)
										|| (mMediaType == MediaType.BOTH)
										&& (downloadedMedia.getOriginalPath().contains(".mp4"))){
									publishProgress(new Integer[]
											{1,
											(int) (mPartialDownloadedSize * 30 / mediaSize),
											(int) (mTotalCurrentDownloadedSize * 30 / mediaTotalSize)
									});
								}
								number++;
							}
							out.write(buf, 0, len);
						}
					}
					out.flush();
					// Keeps the downloaded original's path, because mFilePath is reassigned below
					// to the stitched or converted output.
					mOrgFilePath = mFilePath;
					Trace.d(TAG, "Original Downloaded filepath: " + mOrgFilePath);

					// Any path containing "jpg" takes the image branch; everything else is treated
					// as video.
					if (mOrgFilePath.toLowerCase(Locale.ENGLISH).contains("jpg")) {

						mFileInfo = new JNIFileLayerInfo();
						ImageSize size = ImageUtils.getImageSize(mOrgFilePath);
						int stich_status = XmpUtil.check_stitch_state(mOrgFilePath);
						Trace.d(TAG, "stitch_state: " + stich_status);
						// Stitching image
						if (stich_status == 1) {
							boolean shouldUseMmgEngine = false;
							boolean autoOrientationCorrectionFlag = false;

							if ((isFromImageViewer)) {
								mFilePath = getStitchFilePath(downloadedMedia, "/storage/emulated/0/Android/data/" + getActivity().
										getPackageName() + "/cache/ImagePreview/");
							} else {
								String file_Path;

								if (!temp.equals("DEVICE_INTERNAL_STORAGE")) {
									file_Path = SDCardUtils.getExternalSDStoragePath(AppGalleryActivity.
											getInstance().getApplicationContext());
								} else {
									file_Path = Environment.getExternalStorageDirectory().getPath();
								}
								// Stitched file path in the default storage.
								mFilePath = getStitchFilePath(downloadedMedia, file_Path + "/DCIM/Gear 360/");
							}

							CamOrientation cameraOrientation = new CamOrientation();
							Trace.d(TAG, "Stitching image started. Need to check origin. ");
							StipParam stipParam = XmpUtil.getStipParam(mOrgFilePath);
							// The DMC engine is used only when the STIP version is 1, the model is
							// 2 and the engine is 1. Any other combination goes through the
							// JNIStitchImage path.
							shouldUseMmgEngine = stipParam.getVersion() == 1 &&
									stipParam.getModel() == 2 &&
									stipParam.getEngine() == 1;

							Trace.d(Trace.Tag.ML, "shouldUseMmgEngine ==> " + shouldUseMmgEngine + " ==> use "
									+ (shouldUseMmgEngine ? "mmg" : "a"));

							publishProgress(new Integer[] {7});
							// Message 1 is queued 200 ms ahead and must be removed on every exit
							// from stitching, both on success and before each error throw.
							mProgressHandler.sendEmptyMessageDelayed(1, 200);

							if (shouldUseMmgEngine)
							{
								if (AppGalleryActivity.getInstance() != null) {
									autoOrientationCorrectionFlag = CMSharedPreferenceUtil.getBool(AppGalleryActivity.getInstance().mContext,
											"SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
									if (autoOrientationCorrectionFlag == true) {
										GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction, "Photo",
												AppGalleryActivity.getInstance().mContext);
									}
								}
								ConverterDMC stitcher = new ConverterDMC();
								stitcher.initialize();
								// DMC output is always 5472x2736, a 2:1 frame, regardless of the
								// source size.
								stitcher.convert(mOrgFilePath, mFilePath, 5472, 2736, true, autoOrientationCorrectionFlag);
								stitcher.release();
							}
							else if(!shouldUseMmgEngine)
							{
								LSCInfo lscInfo = CreateLscInfo
										.GenerateLscInfo(CreateLscInfo.LscBranch.IMAGE);
								OutImgSize outImgSize = new OutImgSize();
								AppGalleryActivity instance= AppGalleryActivity.getInstance();

								// 30M photos are resized only when the resize option applies
								if (instance != null && (instance.isGlobeConnected() || instance.isGear360CameraConnected()
										&& (mConfigurationManager != null && mConfigurationManager.getResizePhotoSaveValue() == true))
										&& size.width * size.height == 30233088) {
									Trace.d(TAG, "==> A : Photo Resolution is 30M : Photo will be resized ..."
										+ " to 25.9M : 7200x3600");
									outImgSize.width = 7200;
									outImgSize.height = 3600;
								} else {
									outImgSize.width = size.width;
									outImgSize.height = size.height;
								}

								CJNIImageStitchInitPara initPara = new CJNIImageStitchInitPara();
								initPara.m_FOV = 195.0f;
								initPara.m_InterpolateType = 0;
								initPara.m_MediaType = 0;
								initPara.m_OutImgSize = outImgSize;

								RGBLSCIndex lscIndex = null;
								if (mFileInfo != null) {
									lscIndex = mFileInfo.readJPEG_RGBLSCIndex(mOrgFilePath);
									if (lscIndex != null) {
										Trace.d("lscIndex.mFrontIndex = "
												+ lscIndex.mFrontIndex + ", lscIndex.mRearIndex = "
												+ lscIndex.mRearIndex);
									}
								}
								if (lscIndex != null) {
									if(lscIndex.mOpaiVersion == 1) {
										initPara.m_FrontLSCInfoRGB = CreateLscInfo.
												GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, lscIndex.mFrontIndex);
										initPara.m_RearLSCInfoRGB = CreateLscInfo.
												GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, lscIndex.mRearIndex);
									} else {
										initPara.m_FrontLSCInfoRGB = CreateLscInfo.
												GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
										initPara.m_RearLSCInfoRGB = CreateLscInfo.
												GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
									}
								} else {
									initPara.m_FrontLSCInfoRGB = CreateLscInfo.
											GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
									initPara.m_RearLSCInfoRGB = CreateLscInfo.
											GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
								}

								// A return value of 0 means success. The log names this property
								// the create-config property; on failure the copy returns without
								// stitching.
								if (JNIStitchImage.setExtProperty(5, initPara) == 0) {

									BtmLayoutImgInfo btmLayoutInfo = new BtmLayoutImgInfo();
									// The bottom logo is drawn only on 2:1 images with the logo
									// setting enabled. All other images get a ratio of 0.
									if ((size.height * 2) != (size.width)){
										btmLayoutInfo.mBtmImgDisplayRatio = 0.0f;
									}else {
										if (SRVFConfigurationManager.getInstance(getActivity().
												getApplicationContext()).getLogoBottomValue()) {
											btmLayoutInfo.mBtmImgDisplayRatio = 0.145f;
										}else{
											btmLayoutInfo.mBtmImgDisplayRatio = 0.0f;
										}
									}
									if(getActivity().getApplicationContext() != null){
										btmLayoutInfo.mBtmImgPath = CMSharedPreferenceUtil.getString(
												getActivity().getApplicationContext(),
												"com.samsung.android.gear360manager.BOTTOM_LAYOUT_RESOURCE_PATH", "");
									}
									// The log names property 7 the bottom-layout image info. A
									// nonzero result aborts the copy.
									if (JNIStitchImage.setExtProperty(7, btmLayoutInfo) != 0) {
										Trace.d(TAG, "processImage JNIStitchImage.setExtProperty "
												+ "ArcGlobal.ID_PROPERTY_BOTTOM_LAYOUT_IMG_INFO error");
										throw new IOException();
									}
									if (!JNIStitchImage.init(size.width, size.height,
											0, lscInfo)) {
										Trace.d(TAG, "processImage JNIStitchImage.init error");
										mProgressHandler.removeMessages(1);
										throw new IOException();
									}
									/**
									 * Initialize calibration data
									 */
									initCalibrationArray(mOrgFilePath);
									// Calibration data is optional. A null array skips loading and
									// stitches without it.
									if (mCalibrationArray != null) {
										if (JNIStitchImage.loadCalibrationData(
												mCalibrationArray,
												mCalibrationArray.length) != 0) {
											Trace.d(TAG, "processImage JNIStitchImage"
													+ ".loadCalibrationData error");
											mProgressHandler.removeMessages(1);
											throw new IOException();
										}
									}
									Trace.d(TAG, "==> A : Photo Saved Size : "+"Width : "+outImgSize.width+" Height : "+outImgSize.height);
									JNIStitchImage.setExtProperty(9,
											CAquaModeSwitch.getDefault(mAquaMode));
									if(AppGalleryActivity.getInstance() != null){
										autoOrientationCorrectionFlag = CMSharedPreferenceUtil.
												getBool(AppGalleryActivity.getInstance().mContext,
														"SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
									}
									// The orientation is zeroed first. Euler angles are filled
									// only when the file's XMP sensor data can be read.
									if (autoOrientationCorrectionFlag == true) {
										cameraOrientation.x = 0f;
										cameraOrientation.y = 0f;
										cameraOrientation.z = 0f;
										cameraOrientation.w = 0f;
										if (XmpUtil.read_xmp_sensor_data(mOrgFilePath)) {
											float yaw = (float)XmpUtil.yaw;
											float pitch = (float)XmpUtil.pitch;
											float roll = (float)XmpUtil.roll;
											cameraOrientation.euler[0] = yaw;
											cameraOrientation.euler[1] = pitch;
											cameraOrientation.euler[2] = roll;
											cameraOrientation.useEulerAngle = true;
										}
									}
									Trace.d(TAG, "JNIStitchImage.renderStitching " + mOrgFilePath);

									if (JNIStitchImage.renderStitching(mOrgFilePath, mFilePath, cameraOrientation) != 0) {
										Trace.e(TAG, "processImage JNIStitchImage.renderStitching error");
										mProgressHandler.removeMessages(1);
										throw new IOException();
									}
									JNIStitchImage.release();
								} else {
									Trace.d(TAG, "Error. For  JNIStitchImage.setExtProperty"
											+ "(ArcGlobal.ID_PROPERTY_CREATE_CONFIG, initPara)");
									return;
								}
							}
							else
							{
								Trace.e(TAG, "Wrong engine. Stop copying.");
								throw new IOException();
							}

							// Post-process the XMP metadata of the stitched image
							XmpUtil.post_stitch_action(getActivity().
									getApplicationContext(), mOrgFilePath, mFilePath);

							if (XmpUtil.read_default_orientation(mFilePath)) {
								int orientation = XmpUtil.default_orientation;
								XmpUtil.update_default_orientation(mFilePath, orientation);
							}

							// Cancellation is checked only after stitching and XMP post-processing
							// have finished, so a cancel during stitching takes effect here.
							if (isCancelled()) {
								Trace.d(TAG, "stitching canceled");
								flag = 1;
								out.close();
								mProgressHandler.removeMessages(1);
								throw new IOException();
							} else {
								mProgressHandler.removeMessages(1);
								publishProgress(new Integer[]{8});
								// The downloaded original is deleted only after a stitch that was
								// not cancelled. Preview copies never record a download path on
								// the media.
								new File(mOrgFilePath).delete();

								if (isFromImageViewer) {

								} else {
									downloadedMedia.setDownloadFilePath(mFilePath);
								}
							}
						} else {
							Trace.d(TAG, "Stitching state : " + stich_status +
									"  ....  so Need not to stitch.");

							if ((isFromImageViewer)) {

							} else {
								try {
									// An unstitched image is moved from its download location into
									// DCIM/Gear 360 on the chosen storage. Any failure is rethrown
									// as IOException so the usual cleanup runs.
									String file_Path1 = ((temp.equals("DEVICE_INTERNAL_STORAGE")) ?
											Environment.getExternalStorageDirectory().getPath() :
											(AppGalleryActivity.getInstance() != null) ?
													SDCardUtils.getExternalSDStoragePath(AppGalleryActivity.
															getInstance().getApplicationContext()) :
													SDCardUtils.getExternalSDStoragePath(getActivity().
															getApplicationContext()))
											+ "/DCIM/Gear 360/";
									String renameFilePath = getStitchFilePath(downloadedMedia, file_Path1);
									Trace.d("renameFilePath: " + renameFilePath + " filename: " + mFilePath);
									File successFile = new File(renameFilePath);
									File from = new File(mFilePath);
									from.renameTo(successFile);
									mFilePath = renameFilePath;
									downloadedMedia.setDownloadFilePath(mFilePath);
								} catch (Exception e) {
									Trace.e(TAG, "Array size problem, during split" + e.getMessage());
									throw new IOException();
								}
							}


						}
					} else {
						int mSphericalProperty;

						String file_Path2 = ((temp.equals("DEVICE_INTERNAL_STORAGE")) ?
								Environment.getExternalStorageDirectory().getPath() :
								(AppGalleryActivity.getInstance() != null) ?
										SDCardUtils.getExternalSDStoragePath(AppGalleryActivity.
												getInstance().getApplicationContext()) :
										SDCardUtils.getExternalSDStoragePath(getActivity().
												getApplicationContext()))
								+ "/DCIM/Gear 360/";
						mFilePath = getStitchFilePath(downloadedMedia, file_Path2);
						mSphericalProperty = Utils.getMediaSphericalProperty(mOrgFilePath);

						Trace.d(TAG, "mSphericalProperty: " + mSphericalProperty);

						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						mmr.setDataSource(mOrgFilePath);
						// extractMetadata can return null, which makes parseInt throw
						// NumberFormatException.
						int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
						int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
						int bitRate = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
						mmr.release();
						Trace.d(TAG, "Spherical Video Property: Dual Lens Not Stitched. Stitching now");
						BenchmarkUtil.start("[converting][performance]");
						boolean useSphericalMetadata = true;

						Converter converterCtrl = new Converter();
						// Property 1 selects mode 0 without spherical metadata, and property 0
						// selects mode 4. Any other value leaves the converter's default mode.
						if (mSphericalProperty == 1) {
							converterCtrl.setSelectMode(0);
							useSphericalMetadata = false;
						} else if (mSphericalProperty == 0) {
							converterCtrl.setSelectMode(4);
						}
						int encodeW = 0;
						int encodeH = 0;
						Trace.d(TAG, "Conversion, FilePath: " + mOrgFilePath + "   width: " + width + "    height: " + height
								+ "    BitRate: " + bitRate);
						if (((width > 2880) || (height > 1440)) ? (DeviceUtil.isSupporting4kConversion() ? false : false) : false) {
							encodeW = 1696;
							encodeH = 848;
							bitRate = 18874368;
						}
						Trace.d(TAG, "Conversion : encodeW: " + encodeW + "  encodeH: " + encodeH
								+ "    BitRate: " + bitRate);
						boolean autoOrientationCorrectionFlag = false;
						if (AppGalleryActivity.getInstance() != null) {
							autoOrientationCorrectionFlag = CMSharedPreferenceUtil.getBool(AppGalleryActivity.getInstance().mContext,
									"SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
							if (autoOrientationCorrectionFlag == true) {
								GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction, "Video",
										getActivity().getApplicationContext());
							}
						}
						// init returns the output path, or null on failure, which is handled
						// below. The bitrate passed is twice the source bitrate.
						mFilePath = converterCtrl.init(getActivity(), mOrgFilePath, true, encodeW, encodeH,
								2 * bitRate, mFilePath, autoOrientationCorrectionFlag, useSphericalMetadata);
						if (converterCtrl.getEncoderCodecErrorFlag()) {
							converterCtrl.resetEncoderCodecErrorFlag();
							// The encoder reported a codec error, so end the copy task
							copyTaskEndSafe();
						}
						if (mFilePath == null) {
							Trace.e("Error. mFilePath is null");
							throw new IOException();
						} else {
							converterCtrl.setLowPassFilter(JNIConverter.LowPassFilterLevel.INTENSITY_CLOSE);
							publishProgress(new Integer[] {3});
							// Steps the converter until it reports it is no longer converting, or
							// mRequstExit is set.
							while (!mRequstExit) {
								if (isCancelled()) {
									Trace.e(TAG, "stitching canceled");
									converterCtrl.release();
									flag = 1;
									out.close();
									throw new IOException();
								} else if (isCopyPause) {
									continue;
								} else {
									BenchmarkUtil.start("[converting unit][performance]");
									converterCtrl.converting();
									if (converterCtrl.isConverting()) {
										BenchmarkUtil.stop("[converting unit][performance]");
										// Conversion fills the remaining 70 points after the 30
										// reserved for the video download. For example, a
										// converter percent of 50 gives 30 + 35 = 65. A result of
										// 100 is shown as 99, so 100 is only published after the
										// converter is released.
										int totalPerCent = (int) (30f + 0.7f
												* converterCtrl.getPercent());
										if (totalPerCent == 100) {
											publishProgress(new Integer[] { 4, totalPerCent - 1 });
										} else {
											publishProgress(new Integer[] { 4, totalPerCent });
										}

									} else {
										break;
									}
								}
							}
							converterCtrl.release();

							// Publishes a full bar before the completion code 5.
							publishProgress(new Integer[] { 1, 100 });
							publishProgress(new Integer[] { 5 });
							Trace.d(TAG, "dst, end....... ");
							BenchmarkUtil.stop("[converting][performance]");
							downloadedMedia.setDownloadFilePath(mFilePath);
						}
					}

					// Message 42 carries the final output path to the download handler.
					Message msg = mDownloadHandler.obtainMessage(42, mFilePath);
					Trace.d(TAG, "Downloaded Path: " + mFilePath);
					mDownloadHandler.sendMessage(msg);
					Trace.d(TAG, "======>>> file copy : " + downloadedMedia.getDateTaken() + " File : "
							+ downloadedMedia.getTitle());

					// Counts only files that reached this point without an exception.
					sLoadedFilesCount++;
					DatabaseManager.putForCameraMedia(getActivity(), downloadedMedia);

					if (isFromImageViewer) {
					} else {
						updateMedia(mFilePath);
					}
				} catch (NumberFormatException e) {
					Trace.d(Trace.Tag.COMMON, "CopyException!!!===>>Number format exception occured");
					deleteFile();
					Trace.e(e);
				} catch (SocketException e) {
					Trace.d(TAG, "CopyException!!!===>>SocketException has occoured");
					if (out != null) {
						out.close();
					}
					countmissing = countmissing + 1;
					deleteFile();
					Trace.e(e);
				} catch (SocketTimeoutException e) {
					if (out != null) {
						out.close();
					}
					Trace.d(TAG, "CopyException!!!===>>SocketTimeoutException has occoured");
					countmissing = countmissing + 1;
					deleteFile();
					Trace.e(e);
				} catch (IOException e) {
					Trace.d(TAG, "CopyException!!!===>>Filepath should not be here.");
					publishProgress(new Integer[]{9});
					if (out != null) {
						out.close();
					}
					countmissing = countmissing + 1;
					deleteFile();
					Trace.e(e);
				} catch (RuntimeException e) {
					if (out != null) {
						out.close();
					}
					countmissing = countmissing + 1;
					deleteFile();
					Trace.e("CopyAsyncTask copy exception", e);
				} finally {
					// The catch blocks run before this reset, so deleteFile() in them still sees
					// the current paths.
					mFilePath = null;
					mOrgFilePath = null;
					if (bis != null) {
						try {
							Trace.d(TAG, "bis is closed");
							bis.close();
						} catch (IOException e) {
						}
					}
					if (con != null) {
						Trace.d(TAG, "http connection is disconnected in copy");
						// Sets the activity's cancel flag whenever a connection was opened,
						// including after a successful copy.
						AppGalleryActivity.getInstance().isCancelButtonPressed = true;
						con.disconnect();
					}
				}

				// The stream may already be closed by a handler; closing a FileOutputStream again
				// has no effect.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Trace.d(TAG, "CopyException!!!===>>IOException while closing out");
						Trace.e(e);
					}
				}
			} catch (Throwable undeclaredThrowable) {
				// Rethrows anything escaping the copy unchanged
				throw rethrow$(undeclaredThrowable);
			}
		}
	}
}
