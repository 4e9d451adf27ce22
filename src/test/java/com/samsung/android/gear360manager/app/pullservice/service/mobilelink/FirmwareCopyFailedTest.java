/*
 * Drives the firmware update through FirmwareUpdateTest's static helpers until the camera is told
 * to download, removes the phone's downloaded copy at that moment, and waits for the update's
 * details popup to show the copy-failed text. Teardown reuses the same stop helper, so the update
 * screen's server, the rig and the system properties are handled exactly as in the main firmware
 * test.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.Popup;
import com.samsung.android.gear360manager.app.btm.ShadowActivityDialogs;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.cm.service.ShadowCameraWifi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The downloaded firmware is gone from the phone when the camera fetches it (a JVM of its own: the app keeps the first screen's paths). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiP2pHome.class, ShadowCameraWifi.class, ShadowActivityDialogs.class})
public class FirmwareCopyFailedTest {
    private HomeRig rig;

    @After
    public void tearDown() throws Exception {
        FirmwareUpdateTest.stop(rig);
    }

    @Test
    public void fileMissingWhenTheCameraFetchesShowsCopyFailed() throws Exception {
        rig = FirmwareUpdateTest.start();
        UpdateGearActivity screen = FirmwareUpdateTest.update(rig);
        File downloaded = FirmwareUpdateTest.downloadManagerFetches(rig);
        // Deleting only after the fw-download command reaches the camera means the file is present
        // for the download-manager step and its byte check, and goes missing only before the
        // camera's fetch; the wait on fw-download-info then shows the exchange carried on without
        // it.
        HomeRig.waitFor(() -> rig.cam.getRequests().contains("bt:cmd-req:fw-download"));
        assertTrue(downloaded.delete());
        HomeRig.waitFor(() -> rig.cam.getRequests().contains("bt:fw-download-info"));
        String copyFailed = screen.getString(R.string.SS_FAILED_TO_COPY_THE_FIRMWARE_UPDATE_TO_THE_GEAR_360);
        HomeRig.waitFor(() -> Popup.detailsDialog != null && Popup.detailsDialog.isShowing() // the copy popup goes first
                && Popup.detailsDialog.findViewById(R.id.dialog_latest_message) != null
                && copyFailed.equals(((TextView) Popup.detailsDialog.findViewById(R.id.dialog_latest_message)).getText().toString()));
    }
}
