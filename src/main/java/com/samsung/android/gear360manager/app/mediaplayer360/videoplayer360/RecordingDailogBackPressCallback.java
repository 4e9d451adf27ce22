/*
 * Notified after Back is pressed on the save progress dialog.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

public interface RecordingDailogBackPressCallback {
    void callback(Boolean value);
}
