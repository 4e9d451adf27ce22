/*
 * Runs two gallery tests in native graphics mode, reusing the static helpers of the other gallery
 * test class to fill the test's media store, open the gallery and tap its list. One test selects
 * two photos in edit mode and deletes them. The other opens the details of a geotagged photo and
 * waits for its place text. As in the other class, every screen built is kept and closed after
 * each test.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivityTest.openFirst;
import static com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivityTest.openGallery;
import static com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivityTest.photo;
import static com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gallery.PhoneMediaProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gallery's jobs that decode its art as a phone does: real bitmaps, immutable when decoded (a class of
 * its own, as graphics modes can't mix in one test JVM: the native stand-ins load in one sandbox only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppGalleryNativeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * openGallery fills this with home and the gallery, gallery first, and tearDown closes each
     * one in that order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void editSelectsTwoPhotosAndDeletesThemFromThePhone() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File first = photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        File second = photo(media, "DCIM/Gear 360", "SAM_0002.JPG");
        File video = new File(first.getParent(), "SAM_0003.MP4"); // a day older: listed below them
        Files.write(video.toPath(), new byte[64]);
        // Its date taken is 86,400,000 ms (one day) earlier than the photos', which puts it after
        // them in the list.
        media.add(video, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 1577836800000L);
        AppGalleryActivity gallery = openGallery(app, screens);
        // The three-dots menu opens a dialog whose edit entry puts the phone tab into selection
        // mode.
        shadowOf(gallery).clickMenuItem(R.id.menu_3dots);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_gallery).performClick();
        GalleryFragment phoneTab = ReflectionHelpers.getField(gallery, "mGallery");
        // The two photos plus the video.
        assertEquals(3, phoneTab.getChildTotalCount());
        View list = phoneTab.mSGView;
        // A quarter and three quarters of the width hit the two columns, and y = 85 falls on the
        // first row of thumbnails.
        tap(list, list.getWidth() / 4, 85); // the two photos side by side in the row below their date
        tap(list, list.getWidth() * 3 / 4, 85);
        // The selected positions are the list indexes of the two photos.
        assertEquals(Arrays.asList(0, 1), phoneTab.mListViewDecor.getSelectedItems());

        // menu holds the activity's options menu and is read by reflection.
        Menu menu = ReflectionHelpers.getField(gallery, "menu"); // the action bar's
        assertTrue(menu.findItem(R.id.menu_tv_delete).isVisible());
        assertFalse(menu.findItem(R.id.menu_3dots).isVisible()); // no container to move to, no SD card
        shadowOf(gallery).clickMenuItem(R.id.menu_tv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 400 × 25 ms until the tab leaves selection mode, which happens once the
        // delete ends.
        for (int i = 0; i < 400 && phoneTab.getState() == GalleryFragment.State.MULTI_SELECT; i++) { // deleted off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(GalleryFragment.State.NORMAL, phoneTab.getState()); // selection mode left
        assertFalse(first.exists() || second.exists());
        // Only selected items are deleted; the unselected video stays on disk.
        assertTrue(video.exists());
    }

    @Test
    public void detailsOfAGeotaggedPhotoShowItsPlaceWithAMarker() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        ContentValues geotag = new ContentValues();
        geotag.put("latitude", 37.56668);
        geotag.put("longitude", 126.97801);
        // With no selection, every row is updated. The photo's row is the only one, so it gets
        // both coordinates.
        media.update(MediaStore.Files.getContentUri("external"), geotag, null, null);
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery);
        gallery.findViewById(R.id.btn_details).performClick();
        Dialog details = ReflectionHelpers.getField(gallery, "detailsDialog");
        TextView place = details.findViewById(R.id.tv_no_location);
        // The field stays empty until the lookup ends; this polls up to 400 × 25 ms, about 10 s.
        for (int i = 0; i < 400 && place.length() == 0; i++) { // looked up off the main thread, then its map marker built
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Longitude comes before latitude, each rounded to four decimals: 126.97801 becomes
        // 126.9780 and 37.56668 becomes 37.5667.
        assertEquals("( 126.9780 , 37.5667 )", place.getText().toString());
    }
}
