package com.samsung.android.gear360manager.app.btm;

/**
 * Holds the progress of the firmware download.
 */
public class DownloadInfo {
	/**
	 * Shared static state, so every caller reads and updates the same single download.
	 */
	static float downloadedSize = 0;
	static float totalSize = 0;
	static int percentDownloaded = 0;
}
