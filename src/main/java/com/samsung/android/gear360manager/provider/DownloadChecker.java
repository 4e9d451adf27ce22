/*
 * Decides whether a camera media entry already has a downloaded copy on the phone, and records the
 * found path on the entry or clears it. SetFirmwareVersion sets a static flag, shared by every
 * instance, that chooses between matching by taken time and matching by file existence alone.
 * isDownloaded stores the context, then tries primary external storage first and the SD card
 * second. Each try builds a name of the form SAM_<mode>_<number> under DCIM/Gear 360 with .jpg or
 * .mp4. Taken-time matching first looks for a name carrying the time as a suffix, then falls back
 * to the plain name and compares the time stored in the file's metadata.
 */
package com.samsung.android.gear360manager.provider;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.SphericalMetaDataTool;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.SefWrapper;

import java.io.File;
import java.io.IOException;

public class DownloadChecker {
    /**
     * Static, so one SetFirmwareVersion call affects every DownloadChecker. It stays true until a
     * firmware version is set.
     */
    private static boolean mIsSupportedTakenTime = true;
    /**
     * Set on each isDownloaded call and read by getStoragePath for the SD card path, so the
     * private helpers depend on isDownloaded having run first.
     */
    private Context mContext = null;

    /**
     * The part after the first underscore is parsed as a number. For 0.80, the flag becomes true
     * with a preview window (0.74 <= 0.80) and false without one (0.86 > 0.80).
     */
    public static void SetFirmwareVersion(String firmwareVersion, boolean isSupportedPreviewWindow) {
        Trace.d(Trace.Tag.ML, "firmwareVersion is " + firmwareVersion);
        // A limit of 2 keeps everything after the first underscore together. A string with no "_"
        // makes strVersions[1] throw ArrayIndexOutOfBoundsException, and a non-numeric tail throws
        // NumberFormatException.
        String[] strVersions = firmwareVersion.split("_", 2);
        double connectedVersion = Double.parseDouble(strVersions[1]);

        if (isSupportedPreviewWindow) {
            if (0.74 <= connectedVersion) {
                mIsSupportedTakenTime = true;
            } else {
                mIsSupportedTakenTime = false;
            }
        } else {
            if (0.86 <= connectedVersion) {
                mIsSupportedTakenTime = true;
            } else {
                mIsSupportedTakenTime = false;
            }
        }
        Trace.d(Trace.Tag.ML, "mIsSupportedTakenTime is " + mIsSupportedTakenTime);

        Trace.d(Trace.Tag.ML, "connectedVersion is  " + connectedVersion);
    }

    boolean isDownloaded(DatabaseMedia media, Context context) {
        mContext = context;

        if (media.getOriginalPath().contains("http://") == false) {
            Trace.e(Trace.Tag.ML, "maybe phone tab");
            return false;
        }

        if (mIsSupportedTakenTime) {
            // The check against primary storage runs first, and the SD card is tried only if it
            // fails. Each check overwrites the download path, so the last check to run decides the
            // stored path.
            return checkDownloadedWithTakenTime(media, false) || checkDownloadedWithTakenTime(media, true);
        } else {
            return isDownloadedFileExist(media, false) || isDownloadedFileExist(media, true);
        }
    }

    private boolean checkDownloadedWithTakenTime(DatabaseMedia media, boolean isExistVolumePath) {
        String downloadFileWithoutExt = getDownloadFileNameWithoutExt(media);

        if (downloadFileWithoutExt.isEmpty()) {
            media.setDownloadFilePath(null);
            return false;
        }

        long takenTime = media.getDateTaken();
        // For the name SAM_123_0042 and a takenTime of 1500000000000, this checks ".../DCIM/Gear
        // 360/SAM_123_0042_1500000000000.jpg". If that file exists, the match is accepted without
        // reading its metadata.
        String checkingFileName = addStringStorageAndExt(media, downloadFileWithoutExt + "_" + Long.toString(takenTime),
                isExistVolumePath);
        File checkingFile = new File(checkingFileName);

        if (checkingFile.exists()) {
            media.setDownloadFilePath(checkingFileName);
            return true;
        }

        checkingFileName = addStringStorageAndExt(media, downloadFileWithoutExt, isExistVolumePath);

        // The fallback uses the name without the time suffix, and it matches only when the time
        // embedded in the file equals takenTime.
        return compare(media, checkingFileName, takenTime);
    }

    private boolean compare(DatabaseMedia media, String filename, long takenTime) {
        File checkingFile = new File(filename);

        if (!checkingFile.exists()) {
            media.setDownloadFilePath(null);
            return false;
        }

        boolean result = false;
        // Type 1 files are saved as .jpg and checked through SEF data, while type 3 files are
        // checked through video metadata. For any other type the result stays false and the path
        // is cleared.
        if (media.getMediaType() == 1) {
            result = compareTakenTimeImage(checkingFile, takenTime);
        } else if (media.getMediaType() == 3) {
            result = compareTakenTimeVideo(filename, takenTime);
        }

        if (result) {
            media.setDownloadFilePath(filename);
        } else {
            media.setDownloadFilePath(null);
        }

        return result;
    }

    private boolean compareTakenTimeImage(File targetFile, long takenTime) {
        // The SEF check runs only on API 22 and above. On older releases every image compares as
        // not downloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                if (SefWrapper.hasData(targetFile, SefWrapper.KeyName.IMAGE_UTC_DATA)) {
                    byte[] valueImageUtcData = SefWrapper.getData(targetFile, SefWrapper.KeyName.IMAGE_UTC_DATA);
                    if (valueImageUtcData != null) {
                        // Decodes the stored bytes with the platform default charset and parses
                        // them as a decimal long. An IOException is logged and counts as a
                        // mismatch.
                        String strValueImageUtcData = new String(valueImageUtcData);
                        long valueImageUtcDataLong = Long.parseLong(strValueImageUtcData);

                        if (takenTime == valueImageUtcDataLong) {
                            return true;
                        }
                    }
                }
            } catch (IOException e) {
                Trace.e(e);
            }
        }
        return false;
    }

    private boolean compareTakenTimeVideo(String filename, long takenTime) {
        long metaTakenTime = 0;

        try {
            metaTakenTime = SphericalMetaDataTool.getCreationTime(filename);
        } catch (IOException e) {
            Trace.e("compareTakenTimeVideo exception", e);
        }

        // If reading the metadata threw, metaTakenTime is still 0, so only a takenTime of 0 can
        // match.
        if (takenTime == metaTakenTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used when taken time is not supported. A file with the expected name counts as downloaded,
     * whatever its contents.
     */
    private boolean isDownloadedFileExist(DatabaseMedia media, boolean isExistVolumePath) {
        String downloadFileWithoutExt = getDownloadFileNameWithoutExt(media);

        if (downloadFileWithoutExt.isEmpty()) {
            return false;
        }

        String fileName = addStringStorageAndExt(media, downloadFileWithoutExt, isExistVolumePath);
        File file = new File(fileName);

        boolean isExist = file.exists();
        if (isExist) {
            media.setDownloadFilePath(fileName);
        } else {
            media.setDownloadFilePath(null);
        }
        return isExist;
    }

    /**
     * Builds "SAM_" + mode + "_" + number from the media directory and title, with no storage root
     * or extension.
     */
    private String getDownloadFileNameWithoutExt(DatabaseMedia media) {
        if (media == null) {
            Trace.e("media is null!!");
            return null;
        }
        String directory = null;
        String fileName = null;
        String modeId = "";

        try {
            directory = media.getDirectory();
            // Takes the characters at indices 1 to 3; for example, "/123ABCD" gives "123". A null
            // or too-short directory is logged and leaves modeId empty, which gives "SAM__...".
            modeId = directory.substring(1, 4);
        } catch (NullPointerException e1) {
            Trace.e("media.getDirectory() is null!!");
        } catch (StringIndexOutOfBoundsException e2) {
            Trace.e("media.getDirectory() is not length enough!!");
            Trace.e(e2.toString());
        }

        fileName = media.getTitle();

        String[] fileNamesplit = new String[0];
        // With an underscore, only the second piece is kept, so a title of "A_0042" gives
        // "SAM_123_0042" and any pieces after the second are dropped. A title without an
        // underscore is used whole.
        if (fileName.contains("_")) {
            fileNamesplit = fileName.split("_");
        }

        if (fileNamesplit.length > 1) {
            fileName = "SAM_" + modeId + "_" + fileNamesplit[1];
        } else {
            fileName = "SAM_" + modeId + "_" + fileName;
        }

        return fileName;
    }

    private String addStringStorageAndExt(DatabaseMedia media, String downloadFileWithoutExt,
            boolean isExistVolumePath) {
        // For example, the root, then "/DCIM/Gear 360/SAM_123_0042", then the extension chosen
        // below.
        String fullPath = getStoragePath(isExistVolumePath) + "/DCIM/Gear 360/" + downloadFileWithoutExt;

        // Every type other than 1, including 3, gets .mp4.
        if (media.getMediaType() == 1) {
            fullPath += ".jpg";
        } else {
            fullPath += ".mp4";
        }
        return fullPath;
    }

    private String getStoragePath(boolean isExistVolumePath) {
        String rootPath = "";
        if (isExistVolumePath) {
            // The SD card root comes from SDCardUtils using the context stored by isDownloaded;
            // otherwise the primary external storage directory is used.
            rootPath = SDCardUtils.getExternalSDStoragePath(mContext);
        } else {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }
        return rootPath;
    }
}
