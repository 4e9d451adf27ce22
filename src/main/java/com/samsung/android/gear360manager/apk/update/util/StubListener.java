/*
 * Callbacks for the outcomes of an update check, a download-URL lookup and an APK download;
 * ApkDownload reports through the two download methods.
 */
package com.samsung.android.gear360manager.apk.update.util;

public interface StubListener {
    void onUpdateNotNecessary(StubData stubData);

    void onUpdateAvailable(StubData stubData);

    void onUpdateCheckFail(StubData stubData);

    void onGetDownloadUrlSuccess(StubData stubData);

    void onGetDownloadUrlFail(StubData stubData);

    void onDownloadApkSuccess(String apkFilePath);

    void onDownloadApkFail();

    void onNoMatchingApplication(StubData stubData);
}
