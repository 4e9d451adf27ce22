package com.samsung.android.transcode;

import android.graphics.Rect;

import com.samsung.android.transcode.core.PriEncode;
import com.samsung.android.transcode.core.PriEncodeImages;
import com.samsung.android.transcode.util.PriCodecsHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Encoder for encoding multiple frames as a video file.
 *
 */
public final class PriEncodeGolfShot extends PriEncodeImages {

    /**
     * Constructor for initializing the Encoder. This constructor will be used when developer will pass
     * a directory which will contain all the frames required for GolfShot file.
     *
     * @param videoPath           absolute path for saving the video
     * @param width               width of the video file.<br>
     * @param height              height of the video file.<br>
     * @param directoryForFrames  absolute path for directory containing the frames.<br>
     * @throws  IllegalArgumentException
     *          if width or height is equal to or less than 0<br>
     *          if directoryForFrames contains no frames
     * @throws  NullPointerException
     *          if videoPath or directoryForFrames is null
     */
    public PriEncodeGolfShot(String videoPath, int width, int height, String directoryForFrames) {

        // All arguments are checked before the directory is read, so bad sizes fail without file
        // system access.
        if (width <= 0) {
            throw new IllegalArgumentException(
                   "width cannot be equal to or less than 0");
        }

        if (height <= 0) {
            throw new IllegalArgumentException(
                   "height cannot be equal to or less than 0");
        }

        if (videoPath == null) {
            throw new NullPointerException("File path cannot be null");
        }

        if (directoryForFrames == null) {
            throw new NullPointerException("directory path cannot be null");
        }

        String[] fileNames =  getAllGolfFramesPath(directoryForFrames);

        // Null (a missing or unreadable directory) and an empty result (no matching files) are
        // both reported as the same IllegalArgumentException.
        if (fileNames == null || fileNames.length == 0) {
            throw new IllegalArgumentException(
                    "Directory cannot be empty");
        }

        initialize(videoPath, width, height, -1L, fileNames);
    }

    /**
     * Constructor for initializing the Encoder. This constructor will be used when developer will pass
     * a directory which will contain all the frames required for GolfShot file.
     *
     *
     * @param videoPath           absolute path for saving the video
     * @param resolution          resolution of the video file.<br>
     * @param directoryForFrames  absolute path for directory containing the frames.<br>
     * @throws  IllegalArgumentException if resolution is invalid or if directoryForFrames contains no frames
     * @throws  NullPointerException if videoPath or directoryForFrames is null
     */
    public PriEncodeGolfShot(String videoPath, int resolution, String directoryForFrames) {

        // The resolution is checked first so fillResolutionRect only receives supported codes.
        if (!PriEncode.EncodeResolution.isSupportedResolution(resolution)) {
            throw new IllegalArgumentException("Invalid resolution value");
        }

        if (videoPath == null) {
            throw new NullPointerException("File path cannot be null");
        }

        if (directoryForFrames == null) {
            throw new NullPointerException("directory path cannot be null");
        }

        Rect videoResolution = new Rect();
        PriCodecsHelper.fillResolutionRect(resolution, videoResolution);
        String[] fileNames =  getAllGolfFramesPath(directoryForFrames);

        if (fileNames == null || fileNames.length == 0) {
            throw new IllegalArgumentException(
                    "Directory cannot be empty");
        }

        // The video size comes from the Rect that the resolution code was mapped into.
        initialize(videoPath, videoResolution.width(), videoResolution.height(),
                -1L, fileNames);
    }

    /**
     * Lists the frame files in directoryForFrames and returns them as full paths. It returns null
     * when File.list does, for example when the path is not a readable directory. File.list
     * guarantees no order, so the names are sorted to return frames in name order.
     */
    private String[] getAllGolfFramesPath (final String directoryForFrames) {
        final File f = new File(directoryForFrames);
        String [] filePaths = f.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Suffix matching is case-sensitive, so a name such as shot.Jpg is not picked up.
                return filename.endsWith(".jpg") ||
                        filename.endsWith(".JPG") ||
                        filename.endsWith(".jpeg") ||
                        filename.endsWith("JPEG");
            }
        });

        if (filePaths != null) {
            Arrays.sort(filePaths);
            for (int i = 0; i < filePaths.length; i++) {
                // Joins directory and name with the platform separator, e.g. "frames" and "a.jpg"
                // give "frames/a.jpg" on Android.
                filePaths[i] =  new StringBuilder(directoryForFrames).append(File.separator)
                        .append(filePaths[i]).toString();
            }
        }

        return filePaths;
    }
}
