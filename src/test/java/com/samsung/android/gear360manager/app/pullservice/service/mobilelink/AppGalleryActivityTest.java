package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gallery.PhoneMediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The gallery as Home's gallery button opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppGalleryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private File photo(PhoneMediaProvider media, String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        media.add(f, 1, 1577923200000L);
        return f;
    }

    @Test
    public void phoneTabListsThe360PhotosOfThePhone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        PhoneMediaProvider media = PhoneMediaProvider.install();
        photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        photo(media, "DCIM/Camera", "IMG_0001.jpg"); // a flat photo: not for this gallery
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "Gear 360 (ABCD)");
        CMSharedPreferenceUtil.put(app, "notice_show_key", false);

        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        GlobeHomeActivity home = Robolectric.buildActivity(GlobeHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what Home started on its own
        }
        home.findViewById(R.id.gallery_switch_btn).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppGalleryActivity.class.getName(), intent.getComponent().getClassName());
        AppGalleryActivity gallery = Robolectric.buildActivity(AppGalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GalleryFragment phoneTab = ReflectionHelpers.getField(gallery, "mGallery");
        for (int i = 0; i < 600 && phoneTab.getChildTotalCount() == 0; i++) { // the list is built off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, phoneTab.getChildTotalCount());
    }
}
