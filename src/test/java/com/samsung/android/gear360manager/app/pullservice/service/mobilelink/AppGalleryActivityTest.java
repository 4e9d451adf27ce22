/*
 * Drives the gallery end to end under Robolectric. The test's media provider holds the rows, and
 * openGallery walks from the launch screen through home and its gallery button to the phone tab,
 * then waits for its list. openFirst taps a thumbnail to open the viewer page. The tests then use
 * the viewer's share, play, edit, delete and details actions, and check files on disk, media store
 * rows, started intents and the viewer's disk cache. Every screen built is kept in a list that
 * tearDown closes after each test, and the static helpers are also used by the native-graphics
 * gallery tests.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360.ImagePlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gallery.PhoneMediaProvider;
import com.samsung.android.gear360manager.util.VrUtil;
import com.samsung.android.gear360manager.widget.ImageViewer;
import com.samsung.android.meta360.XmpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The gallery as Home's gallery button opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppGalleryActivityTest {
    /**
     * The application whose shadow grants permissions, records started activities and holds the
     * installed packages.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * openGallery adds home and then inserts the gallery at index 0, so screens.get(0) is always
     * the gallery.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) { // the gallery is a single instance the app looks up
            // Each screen goes through pause, stop and destroy in lifecycle order, the gallery
            // first because openGallery put it at the front.
            screen.pause().stop().destroy();
        }
    }

    static File photo(PhoneMediaProvider media, String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        // Every photo is the same 64×32 picture, a 2:1 frame like a 360 photo, so only folder and
        // name tell them apart.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // An image row with a fixed date taken in epoch milliseconds, the same for every photo
        // added through this helper.
        media.add(f, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 1577923200000L);
        return f;
    }

    /** The gallery as Home's gallery button opens it, once its phone tab lists what media holds. */
    static AppGalleryActivity openGallery(Application app, List<ActivityController<?>> screens) throws Exception {
        // Location and storage/media read permissions are granted before any screen exists, so the
        // launch is not stopped by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Preferences the app reads at launch, written before any screen is built.
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "Gear 360 (ABCD)");
        CMSharedPreferenceUtil.put(app, "notice_show_key", false);

        // The launch screen starts home; that intent is then taken from the shadow to build home
        // itself.
        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        ActivityController<GlobeHomeActivity> home = Robolectric.buildActivity(GlobeHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        screens.add(home);
        shadowOf(Looper.getMainLooper()).idle();
        // Each call pops one started intent, so this empty loop drains everything home started
        // until it gets null. The gallery button's intent is then the next one in the queue.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what Home started on its own
        }
        home.get().findViewById(R.id.gallery_switch_btn).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the very intent the button started, so the gallery sees the same extras it
        // would on a phone.
        ActivityController<AppGalleryActivity> controller = Robolectric.buildActivity(AppGalleryActivity.class, intent).setup();
        screens.add(0, controller);
        AppGalleryActivity gallery = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // mGallery holds the phone tab's fragment and is read by reflection.
        GalleryFragment phoneTab = ReflectionHelpers.getField(gallery, "mGallery");
        // Waits at most 600 × 25 ms, about 15 s. If the media store holds nothing the count stays
        // 0 and the gallery is returned after the full wait.
        for (int i = 0; i < 600 && phoneTab.getChildTotalCount() == 0; i++) { // the list is built off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return gallery;
    }

    /** Taps the first thumbnail of the phone tab (a tap on its 3D list view); returns the viewer page it opens. */
    static ImageViewer openFirst(AppGalleryActivity gallery) {
        GalleryFragment phoneTab = ReflectionHelpers.getField(gallery, "mGallery");
        // mSGView is the list view that receives the taps.
        View list = phoneTab.mSGView;
        // Taps down the left edge at x = 5, every 20 px from y = 5, until one lands on a thumbnail
        // and the state leaves NORMAL. A tap above the first thumbnail leaves the state unchanged,
        // so tapping simply moves on down.
        for (int y = 5; y < list.getHeight() && phoneTab.getState() == GalleryFragment.State.NORMAL; y += 20) {
            tap(list, 5, y);
        }
        // If no tap hit a thumbnail before the bottom of the list, the state is still NORMAL and
        // this fails.
        assertEquals(GalleryFragment.State.IMAGE_VIEWER, phoneTab.getState());
        return phoneTab.getPager().getCurrentImageViewer();
    }

    /** A tap on the 3D list view at (x, y). */
    static void tap(View list, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Both events carry the same down time t so the view treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after down, well under the platform's long-press timeout, so it
        // counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper's clock by 200 ms so click handling the view posts with a delay
        // runs before returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void phoneTabListsThe360PhotosOfThePhone() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        photo(media, "DCIM/Camera", "IMG_0001.jpg"); // a flat photo: not for this gallery
        GalleryFragment phoneTab = ReflectionHelpers.getField(openGallery(app, screens), "mGallery");
        // Both photos are the same picture, so it is the folder alone that leaves the second one
        // out of the count.
        assertEquals(1, phoneTab.getChildTotalCount());
    }

    @Test
    public void viewerSharesTheShownPhotoThroughTheAppsChooser() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery);
        gallery.findViewById(R.id.ll_share_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first activity started since the viewer opened is the chooser.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // the photo's row in the phone's media store, readable by the app the user picks
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The grant flag lets the chosen app read the content URI without holding storage
        // permission itself.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void playingAnUnstitchedDualLensPhotoStitchesItWithIts360Metadata() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File raw = photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        // Stitch state 1 marks the photo as unstitched; state 2, checked below, marks it as
        // stitched.
        XmpUtil.update_stitch_state(raw.getPath(), 1); // as the camera leaves a photo it has not stitched
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery).findViewById(R.id.icon_play).performClick();
        File stitched = new File(raw.getParent(), "SAM_0001_stitched.JPG");
        Intent player = null;
        // Polls up to 400 × 25 ms, taking one started activity each round until the player's
        // intent appears.
        for (int i = 0; i < 400 && player == null; i++) { // stitched off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            player = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ImagePlayer360Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(stitched.getPath(), player.getStringExtra("KEY_MEDIA_PATH"));
        // The raw file is replaced by the stitched one rather than kept beside it.
        assertFalse(raw.exists());
        assertEquals(2, XmpUtil.read_stitch_state(stitched.getPath())); // stitched
        // ISO-8859-1 maps each byte to one char, so the ASCII XMP text can be found inside the
        // binary JPEG.
        assertTrue(new String(Files.readAllBytes(stitched.toPath()), StandardCharsets.ISO_8859_1)
                .contains("GPano:ProjectionType=\"equirectangular\""));
    }

    @Test
    public void playingAPhotoStitchedAlreadyOpensThePlayerOnItAsItIs() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File photo = photo(media, "DCIM/Gear 360", "SAM_0001.JPG"); // no stitch state: a 2:1 picture counts as stitched
        // Kept to prove that playing leaves the file byte for byte as it was.
        byte[] before = Files.readAllBytes(photo.toPath());
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery).findViewById(R.id.icon_play).performClick();
        // Nothing is stitched here, so a single idle is enough for the player to be started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePlayer360Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(photo.getPath(), player.getStringExtra("KEY_MEDIA_PATH"));
        assertTrue(Arrays.equals(before, Files.readAllBytes(photo.toPath())));
    }

    @Test
    public void editAndGearVrHandTheShownPhotoToThoseApps() throws Exception {
        // Installs the two packages the viewer looks for, so its edit and VR buttons hand the
        // photo to them.
        for (String pkg : new String[] {"com.sec.android.mimage.gear360editor", "com.samsung.android.app.vr.gallery2"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // VrUtil keeps its check of installed apps in a static flag that outlives a test. Clearing
        // the flag makes it see the packages installed above.
        ReflectionHelpers.setStaticField(VrUtil.class, "vrAppsChecked", false); // as in a fresh process
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File photo = photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery);

        gallery.findViewById(R.id.layout_trim_click).performClick(); // a 360 photo: the 360 photo editor
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sec.android.mimage.gear360editor.PE360", editor.getComponent().getClassName());
        // The editor receives the photo's file path in the "input" extra.
        assertEquals(photo.getPath(), editor.getStringExtra("input"));

        gallery.findViewById(R.id.tv_gear_vr).performClick();
        Intent vr = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.vr.gallery2", vr.getComponent().getPackageName());
        // The VR app receives the photo as the intent's data URI, whose path is the file path.
        assertEquals(photo.getPath(), vr.getData().getPath());
    }

    @Test
    public void editOnAVideoOpensTheTrimScreenOnIt() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Gear 360");
        dir.mkdirs();
        File video = new File(dir, "SAM_0002.MP4");
        Files.write(video.toPath(), new byte[64]);
        // Only width and height are registered, a 3840×1920 frame (2:1); no duration or track is
        // added.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        // A video row with the same date taken as the photos.
        media.add(video, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 1577923200000L);
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery);
        gallery.findViewById(R.id.layout_trim_click).performClick(); // no 360 video editor on this phone: the app's trim screen
        // The trim screen is started for a result, so its intent is read from the gallery's
        // for-result queue rather than the app's list of started activities.
        Intent trim = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(video.getPath(), ((Uri) trim.getParcelableExtra("uri")).getPath());
    }

    @Test
    public void viewerDeletesTheShownPhotoFromThePhone() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File photo = photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery);
        // Waits up to 400 × 25 ms for the viewer to write the shown photo into its disk cache, so
        // the delete below has entries to clear.
        for (int i = 0; i < 400 && cachedEntries("viewer") == 0; i++) { // cached off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, cachedEntries("viewer")); // its details and its picture
        gallery.findViewById(R.id.ll_delete_click).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until both the file and its cache entries are gone, since either may finish last.
        for (int i = 0; i < 400 && (photo.exists() || cachedEntries("viewer") != 0); i++) { // deleted off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(photo.exists());
        assertEquals(0, cachedEntries("viewer")); // and its image in the viewer's disk cache
        // Queries every external row; the photo's row was the only one.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            assertEquals(0, rows.getCount()); // and its row in the phone's media store
        }
    }

    /** The entries of the app's disk cache with this name, counting its picture half ("_bmp"). */
    private int cachedEntries(String name) {
        int count = 0;
        for (String dir : new String[] {name, name + "_bmp"}) {
            // Only names ending in ".0" are counted. list returns null when the directory does not
            // exist, and that counts as 0.
            String[] files = new File(app.getExternalCacheDir(), dir).list((d, f) -> f.endsWith(".0"));
            count += files == null ? 0 : files.length;
        }
        return count;
    }

    @Test
    public void aPhotoTakenAfterTheLastOneWasDeletedIsListedAndOpens() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        photo(media, "DCIM/Gear 360", "SAM_0001.JPG");
        AppGalleryActivity gallery = openGallery(app, screens);
        GalleryFragment phoneTab = ReflectionHelpers.getField(gallery, "mGallery");
        openFirst(gallery);
        gallery.findViewById(R.id.ll_delete_click).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count reaching 0 shows that the delete reached the list, not just the disk.
        for (int i = 0; i < 400 && phoneTab.getChildTotalCount() != 0; i++) { // deleted off the main thread: the tab is empty
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stops the gallery as if the user had left it; index 0 is the gallery, because
        // openGallery put it first.
        screens.get(0).pause().stop(); // the camera app takes a new one
        photo(media, "DCIM/Gear 360", "SAM_0002.JPG");
        // Tells observers of the images URI that its rows changed, and the idle delivers the
        // change while the gallery is stopped.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // restart then resume brings the gallery back to the front, where it must list the new
        // row.
        screens.get(0).restart().resume();
        for (int i = 0; i < 400 && phoneTab.getChildTotalCount() == 0; i++) { // listed again off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails unless the new thumbnail opens the viewer.
        openFirst(gallery); // its thumbnail shown and taken
    }

    @Test
    public void detailsDateOfAPhotoTheMediaStoreHasNoDateForIsTheExifOne() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Gear 360");
        dir.mkdirs();
        File f = new File(dir, "SAM_0001.JPG");
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // Writes the DateTime tag into the JPEG itself; saveAttributes rewrites the file on disk.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2019:07:14 10:30:00");
        exif.saveAttributes();
        // With a date taken of 0, the details dialog has to fall back to the EXIF tag written
        // above.
        media.add(f, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0); // no date taken in its row
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery);
        gallery.findViewById(R.id.btn_details).performClick();
        // detailsDialog is the dialog the details button shows, read by reflection.
        Dialog details = ReflectionHelpers.getField(gallery, "detailsDialog");
        String date = ((TextView) details.findViewById(R.id.tv_date)).getText().toString();
        // The expected text is the EXIF value shown with a month name. Only the start is compared,
        // so anything after the minutes does not matter, and a failure prints the shown date.
        assertTrue(date, date.startsWith("July 14, 2019, 10:30"));
    }

    @Test
    public void detailsEditRenamesThePhotoRefusingANameInUseOrAnEmptyOne() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File tower = photo(media, "DCIM/Gear 360", "V360_tower.JPG");
        File park = photo(media, "DCIM/Gear 360", "V360_park.JPG");
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery);
        gallery.findViewById(R.id.btn_details).performClick();
        Dialog details = ReflectionHelpers.getField(gallery, "detailsDialog");
        TextView title = details.findViewById(R.id.tv_title);
        // Which photo the viewer shows first depends on the list's order, so the title decides
        // which file gets renamed and which is the other.
        File shown = title.getText().toString().equals(park.getName()) ? park : tower;
        File other = shown == park ? tower : park;

        // The field takes the name without ".JPG", and the extension is kept on save.
        String otherName = other.getName().replace(".JPG", "");
        renameInDetails(details, otherName);
        assertEquals("File name already in use", ShadowToast.getTextOfLatestToast());
        renameInDetails(details, "");
        assertEquals("Can't save details title field empty.", ShadowToast.getTextOfLatestToast());
        // Neither refused name changed either file.
        assertTrue(shown.exists() && other.exists());

        renameInDetails(details, "V360_eiffel");
        File renamed = new File(shown.getParent(), "V360_eiffel.JPG");
        assertTrue(renamed.exists() && !shown.exists() && other.exists());
        // The title shows the name with its extension, while the row's title column below holds it
        // without.
        assertEquals("V360_eiffel.JPG", title.getText().toString());
        // Sorting by _data works because both files share a folder and "V360_eiffel" sorts before
        // "V360_park" and "V360_tower" (e < p < t). The renamed row therefore comes first
        // whichever photo was shown.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[] {"_data", "title"},
                null, null, "_data")) { // V360_eiffel sorts first
            List<String> paths = new ArrayList<>();
            while (rows.moveToNext()) {
                paths.add(rows.getString(0) + " " + rows.getString(1));
            }
            assertEquals(Arrays.asList(renamed.getPath() + " V360_eiffel", other.getPath() + " " + otherName), paths);
        }
        details.findViewById(R.id.btn_back).performClick();
    }

    @Test
    public void detailsEditOfAPhotoGoneFromDiskLeavesItsRowAsItWas() throws Exception {
        PhoneMediaProvider media = PhoneMediaProvider.install();
        File photo = photo(media, "DCIM/Gear 360", "V360_tower.JPG");
        AppGalleryActivity gallery = openGallery(app, screens);
        openFirst(gallery);
        gallery.findViewById(R.id.btn_details).performClick();
        // The file goes from disk after the dialog has opened, while its row still exists.
        assertTrue(photo.delete()); // by another app, before the media store catches up
        Dialog details = ReflectionHelpers.getField(gallery, "detailsDialog");
        renameInDetails(details, "V360_eiffel");
        try (Cursor rows = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[] {"_data", "title"},
                null, null, null)) {
            // The single row must still carry its old path and title.
            assertTrue(rows.moveToNext());
            assertEquals(photo.getPath() + " V360_tower", rows.getString(0) + " " + rows.getString(1));
        }
        details.findViewById(R.id.btn_back).performClick();
    }

    /** Details' Edit, the name typed in its title field, then Save. */
    private static void renameInDetails(Dialog details, String name) {
        // Edit switches the title to an editable field; the visibility assert checks it appeared
        // before typing.
        details.findViewById(R.id.ll_btn_edit).performClick();
        EditText field = details.findViewById(R.id.edit_title);
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText(name);
        details.findViewById(R.id.btn_save).performClick();
        // Runs what Save posted to the main thread, such as toasts and title updates, before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
