package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gallery.PhoneMediaProvider;
import com.samsung.android.gear360manager.manager.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A photo of the camera opened from the gallery's camera tab (reached from Home as in CameraTabTest):
 * the user saves it to the phone (HTTP download into DCIM/Gear 360) or deletes it on the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiP2pHome.class})
public class CameraDownloadTest {
    private HomeRig rig;
    private ActivityController<AppGalleryActivity> gallery;
    private File camFolder;
    private final File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Gear 360");

    @After
    public void tearDown() throws Exception {
        if (gallery != null) {
            gallery.pause().stop().destroy();
        }
        UPNPController.getInstance().disconnect();
        if (rig != null) {
            rig.close();
        }
        System.clearProperty("gear360.camera.host");
        System.clearProperty("org.cybergarage.ssdp.address");
        // the next test starts as a new process would: nothing listed from a camera yet
        DatabaseManager.setDatabaseItemLoaded(false);
        ReflectionHelpers.setStaticField(RootActivityFinder.class, "raf", null);
        if (camFolder != null) {
            for (File f : camFolder.listFiles()) {
                f.delete();
            }
            camFolder.delete();
        }
    }

    /** Opens the camera tab and taps its photo; returns once the photo shows with its buttons. */
    private GalleryFragment openCameraPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        PhoneMediaProvider.install();
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        rig = new HomeRig(null);
        camFolder = ReflectionHelpers.getField(rig.cam, "mFolder");
        // a photo the camera can tell the size of (the rig's a.jpg is blank bytes, which the app shows as corrupted)
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", new File(camFolder, "a.jpg"));
        rig.connect();
        assertEquals("SSDP port taken by another process", 1900, rig.cam.getSsdpPort());
        UPNPController upnp = UPNPController.getInstance();
        upnp.connect(PUtils.getAgent(rig.app, "SEC_RVF_ML_"), "manual", 1900);
        HomeRig.waitFor(upnp::isConnected);
        while (shadowOf(rig.app).getNextStartedActivity() != null) {
            // what Home started on its own
        }
        rig.get().findViewById(R.id.gallery_switch_btn).performClick();
        Intent intent = shadowOf(rig.app).getNextStartedActivity();
        gallery = Robolectric.buildActivity(AppGalleryActivity.class, intent).setup();
        GalleryFragment camTab = ReflectionHelpers.getField(gallery.get(), "mGear360Gallery");
        HomeRig.waitFor(() -> camTab.getChildTotalCount() == 1);
        // a tap on the first thumbnail, under the date header
        View list = camTab.mSGView;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 70, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 70, 0));
        HomeRig.waitFor(() -> gallery.get().findViewById(R.id.ll_save).getVisibility() == View.VISIBLE);
        return camTab;
    }

    /** Save, then OK on the one-time stabilisation notice. */
    private void save() {
        gallery.get().findViewById(R.id.ll_save_click).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The files the media store knows. */
    private List<String> scanned() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = rig.app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {"_data"}, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    @Test
    public void savingACameraPhotoDownloadsItIntoThePhone() throws Exception {
        openCameraPhoto();
        save();
        HomeRig.waitFor(() -> scanned().size() == 1);
        File file = new File(scanned().get(0));
        // the camera's 100PHOTO/360_0001.JPG, named after its folder number and file number
        assertEquals(new File(saved, "SAM_100_0001.jpg"), file);
        assertArrayEquals(Files.readAllBytes(new File(camFolder, "a.jpg").toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deletingACameraPhotoRemovesItFromTheCamera() throws Exception {
        GalleryFragment camTab = openCameraPhoto();
        gallery.get().findViewById(R.id.ll_delete_click).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeRig.waitFor(() -> rig.cam.getFileNames().isEmpty() && camTab.getChildTotalCount() == 0);
    }

    @Test
    public void aPhotoGoneFromTheCameraIsReportedAsAnErrorNotAsSaved() throws Exception {
        GalleryFragment camTab = openCameraPhoto();
        save();
        HomeRig.waitFor(() -> scanned().size() == 1);
        // deleted on the camera itself while the phone still shows it; saved once more
        ReflectionHelpers.callInstanceMethod(rig.cam, "delete", ClassParameter.from(List.class, Collections.singletonList("360_0001.JPG")));
        gallery.get().findViewById(R.id.ll_save_click).performClick();
        String error = rig.app.getString(R.string.SS_ERROR_OCCURRED_TRY_AGAIN);
        HomeRig.waitFor(() -> ShadowToast.showedToast(error) && !camTab.isCopyTaskRun());
        assertEquals(error, ShadowToast.getTextOfLatestToast()); // no "Picture saved" after it
        assertEquals(1, saved.listFiles().length); // the first copy only
    }
}
