package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.arcsoft.fisheye.panorama.engine.CamOrientation;
import com.arcsoft.fisheye.panorama.engine.Converter;
import com.arcsoft.fisheye.panorama.engine.CreateLscInfo;
import com.arcsoft.fisheye.panorama.engine.JNIConverter;
import com.arcsoft.fisheye.panorama.engine.JNIFileLayerInfo;
import com.arcsoft.fisheye.panorama.engine.JNIStitchImage;
import com.arcsoft.fisheye.panorama.engine.LSCInfo;
import com.arcsoft.fisheye.panorama.engine.OutImgSize;
import com.arcsoft.fisheye.panorama.engine.RGBLSCIndex;
import com.arcsoft.fisheye.panorama.engine.initconfig.CJNIImageStitchInitPara;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.arcsoft.fisheye.panorama.utils.ImageSize;
import com.arcsoft.fisheye.panorama.utils.ImageUtils;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.engine.StipParam;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.meta360.XmpUtil;
import com.samsung.android.secvision.stitch360.ConverterDMC;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
        GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, SelectionModeListener,
        SelectionChangeListener {

    private Trace.Tag TAG = Trace.Tag.COMMON;
    /**
     * Set to 1 whenever a stitch is cancelled, and never reset here.
     */
    public static int flag = 0;

    private Handler mDownloadHandler;
    private CustomSaveProgressDialog mProgressDialog;

    /** Stitches dual-lens media into a single output file and reports progress to the dialog. */
    private class StitchAsyncTask extends AsyncTask<String, Integer, Void> {

        private DatabaseMedia media = null;

        /**
         * Raw-file size shown once partial progress becomes visible.
         */
        private long mPartialRawFileSize = 0;
        /**
         * When true, the video loop spins without converting.
         */
        private boolean isCopyPause = false;
        private boolean isPartialInvisible = false;
        private boolean isRawFile = false;
        /**
         * The video loop runs only while this is false.
         */
        private boolean mRequstExit = false;

        private int mScreenOrientation;

        private JNIFileLayerInfo mFileInfo = null;
        private int[] mCalibrationArray = null;

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is a step code. Code 0 reads progress[1], codes 1 and 4 also read an
            // optional progress[2], and unknown codes are ignored.
            switch (progress[0]) {
            case 0: {
                int downloaded_count = (int) progress[1];

                if (media != null) {
                    Trace.d(TAG, "PUBLISH_COPY_START downloaded_count : " + downloaded_count + ", title : "
                            + media.getTitle());

                    if (mProgressDialog != null) {
                        mProgressDialog.setPartialProgress(0);
                        mProgressDialog.setPartialDownloadingFileName(media.getTitle());

                        if (AppGalleryActivity.getInstance() != null) {

                            Trace.d(TAG, "ALEX==>> Notification File Receiving name = " + media.getTitle());
                            // The notified name is the title plus the lowercased extension of the
                            // original path. Every "360" in it is replaced with "SAM", not only
                            // the leading one.
                            String rcvFileName = media.getTitle() + "."
                                    + PUtils.getExtention(media.getOriginalPath().toLowerCase(Locale.ENGLISH));
                            if (rcvFileName.startsWith("360")) {
                                rcvFileName = rcvFileName.replace("360", "SAM");
                            }
                            AppGalleryActivity.getInstance().setRcvFileName(rcvFileName);
                        }
                        mProgressDialog.removeWarning();

                        // For raw files, the partial size stays hidden at "0" until the first
                        // update, which shows mPartialRawFileSize instead of the media size.
                        if (isRawFile) {
                            mProgressDialog.setPartialInvisible();
                            isPartialInvisible = true;
                            mProgressDialog.setPartialDownloadedSize(0);
                            mProgressDialog.setPartialFileSize("0");
                        } else {
                            mProgressDialog.setPartialDownloadedSize(0);
                            mProgressDialog.setPartialFileSize(media.getMediaSize());
                            mProgressDialog.setPartialVisible();
                            isPartialInvisible = false;
                        }

                        mProgressDialog.setTotalCurrentIndex(downloaded_count);
                    }
                } else {
                    Trace.d(TAG, "PUBLISH_COPY_START downloaded problem media null ");
                }

                break;
            }

            case 5:
                if (mProgressDialog != null) {
                    mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                }

                break;

            case 6:
                if (mProgressDialog != null) {
                    // Code 6 only retitles the dialog. The stitch loop is what stops the work.
                    mProgressDialog.setTitle(R.string.SS_CANCELLING);
                }

                break;

            case 1:
            case 4: {
                int partial_downloaded_size = (int) progress[1];
                int total_downloaded_size = 0;
                // Callers may send only two values. In that case the total is logged as 0.
                if (progress.length > 2) {
                    total_downloaded_size = (int) progress[2];
                }
                Trace.d(TAG, "PUBLISH_COPY_UPDATE partial_downloaded_size : " + partial_downloaded_size
                        + " total_downloaded_size: " + total_downloaded_size);

                if (mScreenOrientation != BaseGalleryActivity.SCREEN_ORIENTATION) {

                    mScreenOrientation = BaseGalleryActivity.SCREEN_ORIENTATION;
                }

                if (mProgressDialog != null) {
                    // isPartialInvisible makes the raw-file size appear once, on the first update
                    // after the copy starts.
                    if (isRawFile && isPartialInvisible) {
                        mProgressDialog.setPartialFileSize(String.valueOf(mPartialRawFileSize));
                        mProgressDialog.setPartialVisible();
                        isPartialInvisible = false;
                    }
                    mProgressDialog.setPartialProgress(partial_downloaded_size);

                    // Codes 1 and 4 both move the partial bar. Code 1 also shows the downloaded
                    // size, while code 4 shows the current stitching percent.
                    if ((int) progress[0] == 1) {
                        mProgressDialog.setPartialDownloadedSize(partial_downloaded_size);
                    } else if ((int) progress[0] == 4) {

                        mProgressDialog
                                .setCurrentStitchingPercent(String.valueOf(partial_downloaded_size));
                    }
                }

                break;
            }

            case 2:
                if (mProgressDialog != null) {
                    // Code 2 fills the partial bar to whatever maximum the dialog currently holds.
                    mProgressDialog.setPartialProgress(mProgressDialog.getPartialMax());
                    mProgressDialog.setPartialDownloadedSize(100);
                }
                break;
            case 3:
                if (mProgressDialog != null) {
                    // Code 3 resets the partial bar for the stitch that follows and sets the
                    // overall stitching percent to 100.
                    mProgressDialog.setPartialProgress(0);
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                }
                break;
            case 7:
                if (mProgressDialog != null) {
                    mProgressDialog.setPartialProgress(100);
                    mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                }

                break;
            case 8:
                if (mProgressDialog != null) {
                    mProgressDialog.setPartialProgress(100);
                    mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                }

                break;

            default:
                break;
            }
            super.onProgressUpdate(progress);
        }

        private String getStitchFileNameOnPhoneTab(String originFileName) {
            // A match needs "DCIM/", a three-digit folder from 100 to 999 followed by "PHOTO/",
            // and a "360_" name whose four digits do not end in 0. Only forward slashes count as
            // separators.
            Boolean match = Pattern.compile(".*DCIM/[1-9]{1}[0-9]{2}PHOTO/360_[0-9]{3}[1-9]{1}.*")
                    .matcher(originFileName).matches();
            if (!match) {
                // if not same as the demand path, then add _stitched
                int index = originFileName.lastIndexOf(".");
                // For example, "/a/b/clip.mp4" becomes "/a/b/clip_stitched.mp4". The name must
                // contain a dot, because with none lastIndexOf returns -1 and substring throws.
                return originFileName.substring(0, index) + "_stitched" + originFileName.substring(index);
            } else {
                // For example, ".../DCIM/101PHOTO/360_0012.JPG" takes "101" from the folder and
                // "_0012.JPG" from the name. The result is "<external storage>/DCIM/Gear
                // 360/SAM_101_0012.JPG", so the source directory is dropped.
                String[] fileSubDirs = originFileName.split("/");
                String fileSubFolder = fileSubDirs[fileSubDirs.length - 2].substring(0, 3);
                String fileName = fileSubDirs[fileSubDirs.length - 1].substring(3);

                String stitchedFileName = Environment.getExternalStorageDirectory() + "/DCIM/Gear 360/SAM_"
                        + fileSubFolder + fileName;
                return stitchedFileName;
            }
        }

        private void stitchFile(String filePath, String suffix) throws IOException {

            Trace.d(TAG, "StitchAsyncTask, stitchFile, original FileName: " + filePath);
            // This tests for "jpg" anywhere in the lowercased path, not just the extension. Any
            // other path is treated as video.
            if (!filePath.toLowerCase(Locale.ENGLISH).contains("jpg")) {

                String stitchedFileName = getStitchFileNameOnPhoneTab(filePath);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);
                // extractMetadata returns null when a key is absent, and parseInt then throws
                // NumberFormatException out of stitchFile.
                int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int bitrate = Integer.parseInt(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

                retriever.release();

                Trace.d(TAG, "Spherical Video Property: Dual Lens Not Stitched. Stitching now");
                Converter converter = new Converter();
                converter.setSelectMode(0);
                Trace.d(TAG, "Conversion, FilePath: " + filePath + "   width: " + width + "    height: " + height
                        + "    BitRate: " + bitrate);
                Trace.d(TAG, "Conversion : encodeW: " + 0 + "  encodeH: " + 0 + "    BitRate: " + bitrate);

                // read the auto orientation correction setting
                boolean bCorrectRotation = false;
                if (AppGalleryActivity.getInstance() != null) {
                    bCorrectRotation = CMSharedPreferenceUtil.getBool(
                            AppGalleryActivity.getInstance().mContext,
                            "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
                }

                Trace.d(TAG, "Orientation Correction is " + bCorrectRotation);

                // Both encode dimensions are passed as 0, and the bitrate is doubled. For example,
                // a 30000000 source bitrate is requested as 60000000. Because bitrate is an int, a
                // source above Integer.MAX_VALUE / 2 overflows to a negative value.
                String strVideoFile = converter.init(getActivity(), filePath, true, 0, 0, bitrate * 2, stitchedFileName,
                        bCorrectRotation, false);

                // A null output path stops the video branch before any progress is published.
                if (strVideoFile == null) {
                    Trace.e("Error. filePath is null");
                    throw new IOException();
                }
                converter.setLowPassFilter(JNIConverter.LowPassFilterLevel.INTENSITY_CLOSE);
                // Code 3 resets the partial bar before conversion progress starts arriving as code
                // 4.
                publishProgress(3);

                // Runs until the converter stops reporting progress. The cancel check comes first
                // on every pass, so a paused copy can still be cancelled. The inner catch also
                // catches the IOException thrown inside the try, so flag is set to 1 and a fresh
                // IOException reaches the caller on either path.
                while (!mRequstExit) {
                    if (isCancelled()) {
                        // stopped by user
                        Trace.d(TAG, "stitching canceled");
                        try {
                            if (strVideoFile != null) {
                                File removeFile = new File(strVideoFile);
                                // Deletes only the partial output of the stitch. The source file
                                // is left in place.
                                if (removeFile != null && removeFile.exists()) {

                                    if (!removeFile.delete()) {
                                        Trace.d(TAG, "file delete failed");
                                    }
                                }
                            }

                            converter.release();
                            flag = 1;
                            throw new IOException();
                        } catch (Exception e) {
                            Trace.e(e);
                            flag = 1;
                            throw new IOException();
                        }
                    } else if (isCopyPause) {
                        // While paused, this spins without sleeping and skips converting(), so no
                        // stitching work is done until isCopyPause clears or the task is
                        // cancelled.
                        continue;
                    }
                    BenchmarkUtil.start("[converting][performance]");
                    converter.converting();

                    // converting() has to run before isConverting() is read, so the final step is
                    // processed before the loop exits.
                    if (converter.isConverting() == false) {
                        break;
                    }

                    int endProcessValue = converter.getPercent();

                    publishProgress(4, endProcessValue);
                }
                // Code 1 with 100 fills the partial bar, and code 5 then marks the current stitch
                // complete.
                converter.release();
                publishProgress(1, 100);
                publishProgress(5);
                File sourceFile = new File(filePath);
                // The source is deleted before it is scanned, so the scan drops it from the media
                // store rather than re-indexing it.
                sourceFile.delete();

                // remove source file
                String mimeType = Utils.getMimeType(filePath);
                AppGalleryActivity act = AppGalleryActivity.getInstance();
                if (act != null) {
                    MediaScannerConnection.scanFile(act,
                            new String[] { SDCardUtils.changePathFromMntToStorage(filePath) },
                            new String[] { mimeType }, null);
                }
                // The key combines the source path with the caller's suffix.
                CheckDirtyCache(filePath + suffix);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.e(e);
                }

                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.mSelectedFilePath = strVideoFile;
                    AppGalleryActivity.mediaType = "3";
                }

                // SCAN THE NEW STITCHED FILE
                mimeType = Utils.getMimeType(strVideoFile);
                if (act != null) {
                    MediaScannerConnection.scanFile(act,
                            new String[] { SDCardUtils.changePathFromMntToStorage(strVideoFile) },
                            new String[] { mimeType }, null);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.e(e);
                }
                // The viewer's media is pointed at the stitched file so it no longer refers to the
                // deleted source.
                getPager().getCurrentImageViewer().getMedia().setOriginalPath(strVideoFile);

                Message msg = mDownloadHandler.obtainMessage(42, strVideoFile);
                mDownloadHandler.sendMessage(msg);
            } else {

                mFileInfo = new JNIFileLayerInfo();
                ImageSize imgSize = ImageUtils.getImageSize(filePath);

                String stitchedFileName = getStitchFileNameOnPhoneTab(filePath);
                CamOrientation camOrientation = new CamOrientation();
                Trace.d(TAG, "Stitching image started. Need to check origin. ");

                StipParam param = XmpUtil.getStipParam(filePath);

                boolean shouldUseMmgEngine = false;

                // The MMG engine is used only when version, model and engine all match exactly.
                // Every other combination goes to the other engine.
                if (param.getVersion() == 1 && param.getModel() == 2 && param.getEngine() == 1) {
                    shouldUseMmgEngine = true;
                    Trace.d(Trace.Tag.ML, "shouldUseMmgEngine ==> true ==> use mmg");
                } else {
                    Trace.d(Trace.Tag.ML, "shouldUseMmgEngine ==> false ==> use a");
                }

                // Code 7 sets all three progress values to 100 before the image engine runs,
                // because image stitching reports no intermediate progress.
                publishProgress(7);

                if (!shouldUseMmgEngine) {
                    LSCInfo lscInfo = CreateLscInfo.GenerateLscInfo(CreateLscInfo.LscBranch.IMAGE);

                    RGBLSCIndex lscIndex = null;
                    // The LSC index is read from the JPEG. If it is absent, both lenses fall back
                    // to the fixed index below.
                    if (mFileInfo != null) {
                        lscIndex = mFileInfo.readJPEG_RGBLSCIndex(filePath);
                        if (lscIndex != null) {
                            Trace.d("lscIndex.mFrontIndex = " + lscIndex.mFrontIndex + ", lscIndex.mRearIndex = "
                                    + lscIndex.mRearIndex);
                        }
                    }
                    int result2;
                    OutImgSize outSize = new OutImgSize();
                    outSize.width = imgSize.width;
                    outSize.height = imgSize.height;
                    Trace.d(TAG, "==> A : Photo Saved Size : Width : " + outSize.width + " Height : " + outSize.height);
                    CJNIImageStitchInitPara initPara = new CJNIImageStitchInitPara();
                    initPara.m_FOV = 195.0f;
                    initPara.m_InterpolateType = 0;
                    initPara.m_MediaType = 0;
                    initPara.m_OutImgSize = outSize;
                    if (lscIndex != null) {
                        // Per-lens indices are used only when mOpaiVersion is 1. Any other version
                        // gets the same fixed index for both lenses.
                        if (lscIndex.mOpaiVersion == 1) {
                            initPara.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(
                                    CreateLscInfo.LscBranch.IMAGE, lscIndex.mFrontIndex);
                            initPara.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(
                                    CreateLscInfo.LscBranch.IMAGE, lscIndex.mRearIndex);
                        } else {
                            initPara.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(
                                    CreateLscInfo.LscBranch.IMAGE, 1000);
                            initPara.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(
                                    CreateLscInfo.LscBranch.IMAGE, 1000);
                        }
                    } else {
                        initPara.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE,
                                1000);
                        initPara.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE,
                                1000);
                    }

                    result2 = JNIStitchImage.setExtProperty(5, initPara);
                    if (result2 != 0) {
                        Trace.d(TAG, "processImage JNIStitchImage.setExtProperty ArcGlobal.ID_PROPERTY_CREATE_CONFIG error");
                        // These early returns exit without throwing. The caller sees a normal
                        // finish, while the source file is kept and no handler message is sent.
                        return;
                    }

                    if (!JNIStitchImage.init(imgSize.width, imgSize.height, 0, lscInfo)) {
                        Trace.d(TAG, "processImage JNIStitchImage.init error");
                        return;
                    } else {
                        // load calibration data
                        initCalibrationArray(filePath);
                        // Calibration is optional. If initCalibrationArray leaves the array null,
                        // stitching proceeds without it.
                        if (mCalibrationArray != null) {
                            result2 = JNIStitchImage.loadCalibrationData(mCalibrationArray, mCalibrationArray.length);
                            if (result2 != 0) {
                                Trace.d(TAG, "processImage JNIStitchImage.loadCalibrationData error");
                                return;
                            }
                        }

                        boolean bCorrectRotation = false;
                        if (AppGalleryActivity.getInstance() != null) {
                            bCorrectRotation = CMSharedPreferenceUtil.getBool(
                                    AppGalleryActivity.getInstance().mContext,
                                    "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
                        }

                        // The quaternion is zeroed, and Euler angles are used only when the XMP
                        // sensor data could be read. Without it, renderStitching gets an all-zero
                        // orientation. With the setting off, camOrientation keeps its default
                        // values.
                        if (bCorrectRotation) {
                            camOrientation.x = 0;
                            camOrientation.y = 0;
                            camOrientation.z = 0;
                            camOrientation.w = 0;
                            if (XmpUtil.read_xmp_sensor_data(filePath)) {
                                final float yaw = (float) XmpUtil.yaw;
                                final float pitch = (float) XmpUtil.pitch;
                                final float roll = (float) XmpUtil.roll;
                                camOrientation.euler[0] = yaw;
                                camOrientation.euler[1] = pitch;
                                camOrientation.euler[2] = roll;
                                camOrientation.useEulerAngle = true;
                            }
                        }
                        result2 = JNIStitchImage.renderStitching(filePath, stitchedFileName, camOrientation);
                        if (result2 != 0) {
                            Trace.d(TAG, "processImage JNIStitchImage.renderStitching error");
                            return;
                        } else {
                            // The engine is released only after a successful render.
                            JNIStitchImage.release();
                        }
                    }

                    Trace.d(TAG, "StitchAsyncTask, stitchFile, Stitching result: " + result2);
                } else if (shouldUseMmgEngine) {
                    // for image branch with the MMG engine
                    boolean bCorrectRotation = false;
                    if (AppGalleryActivity.getInstance() != null) {
                        bCorrectRotation = CMSharedPreferenceUtil.getBool(
                                AppGalleryActivity.getInstance().mContext,
                                "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
                    }
                    ConverterDMC cvter = new ConverterDMC();
                    cvter.initialize();

                    // The output dimensions are fixed values and do not depend on imgSize.
                    cvter.convert(filePath, stitchedFileName, 5472, 2736, true, bCorrectRotation);
                    cvter.release();

                } else {
                    Trace.e(TAG, "Wrong engine no ");
                }

                // Cancellation is checked only after the image has been fully stitched. A cancel
                // discards the finished output and keeps the source.
                if (isCancelled()) {
                    Trace.d(TAG, "stitching canceled");
                    File file = new File(stitchedFileName);
                    file.delete();
                    flag = 1;
                    throw new IOException();
                }

                // The post-stitch XMP step needs both files, so it has to run before the source is
                // deleted below.
                XmpUtil.post_stitch_action(getActivity().getApplicationContext(), filePath, stitchedFileName);
                if (XmpUtil.read_default_orientation(filePath)) {
                    XmpUtil.update_default_orientation(filePath, XmpUtil.default_orientation);
                }

                // Code 8 sets all three progress values to 100 before cleanup begins.
                publishProgress(8);

                File sourceFile = new File(filePath);
                sourceFile.delete();

                // remove source file
                String mimeType = Utils.getMimeType(filePath);
                AppGalleryActivity act = AppGalleryActivity.getInstance();
                if (act != null) {
                    MediaScannerConnection.scanFile(act,
                            new String[] { SDCardUtils.changePathFromMntToStorage(filePath) },
                            new String[] { mimeType }, null);
                }
                CheckDirtyCache(filePath + suffix);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.e(e);
                }

                // These static fields are set only while the gallery activity instance exists. "1"
                // is used here and "3" in the video branch.
                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.mSelectedFilePath = stitchedFileName;
                    AppGalleryActivity.mediaType = "1";
                }

                mimeType = Utils.getMimeType(stitchedFileName);
                if (act != null) {
                    MediaScannerConnection.scanFile(getActivity(),
                            new String[] { SDCardUtils.changePathFromMntToStorage(stitchedFileName) },
                            new String[] { mimeType }, null);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.e(e);
                }
                getPager().getCurrentImageViewer().getMedia().setOriginalPath(stitchedFileName);
                // The stitched path travels as the message object, and the handler receives it on
                // the handler's thread.
                Message msg = mDownloadHandler.obtainMessage(42, stitchedFileName);
                mDownloadHandler.sendMessage(msg);
            }

        }

    }
}
