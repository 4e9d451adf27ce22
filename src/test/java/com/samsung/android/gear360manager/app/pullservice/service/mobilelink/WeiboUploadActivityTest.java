/*
 * Robolectric tests start WeiboUploadActivity the way a share chooser would and check its sign-in,
 * network, upload and size-limit paths. Each test first stores a Weibo access token with a chosen
 * expiry through storeToken, and open then starts the screen with one file path. The stored token
 * stays in app storage between opens, so the order of storeToken, clear and open calls decides
 * what each screen sees. Upload tests install UnreachableHttps before opening, then poll in short
 * sleeps, because the request is made off the main thread and its outcome is posted back to the
 * main looper.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.UnreachableHttps;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** The app's own share target for a panorama, as its chooser starts it. */
@RunWith(RobolectricTestRunner.class)
public class WeiboUploadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WeiboUploadActivity open(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(app, WeiboUploadActivity.class).setType("image/*")
                .putStringArrayListExtra("file_path_list", new ArrayList<>(Collections.singletonList(path)));
        WeiboUploadActivity a = Robolectric.buildActivity(WeiboUploadActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Writes a token "t" whose expiry is in milliseconds since the epoch, where the next opened
     * activity reads it.
     */
    private void storeToken(long expiresTime) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("t");
        token.setExpiresTime(expiresTime);
        AccessTokenKeeper.writeAccessToken(app, token);
    }

    /** No stored sign-in, or an expired one, starts the Weibo sign-in first; the user cancelling it closes the screen. */
    @Test
    public void signInRunsWithoutAValidTokenAndItsCancelClosesTheScreen() {
        // An hour ahead is a valid sign-in, so the screen stays open without signing in.
        storeToken(System.currentTimeMillis() + 3600_000L);
        assertFalse(open("/sdcard/DCIM/Gear 360/SAM_0001.JPG").isFinishing());

        // A second in the past counts as expired, so sign-in runs and its cancel finishes the
        // screen.
        storeToken(System.currentTimeMillis() - 1000L);
        assertTrue(open("/sdcard/DCIM/Gear 360/SAM_0001.JPG").isFinishing());

        AccessTokenKeeper.clear(app);
        assertTrue(open("/sdcard/DCIM/Gear 360/SAM_0001.JPG").isFinishing());
    }

    /**
     * Send with a valid sign-in: without a network only a toast; with one, the upload starts at the Weibo
     * endpoint with the token, the file's name, length and MD5 and the default status. The server is not
     * reachable here; Back on the progress dialog cancels the upload and closes the screen.
     */
    @Test
    public void sendStartsTheUploadAtTheWeiboEndpoint() throws Exception {
        UnreachableHttps.install();
        storeToken(System.currentTimeMillis() + 3600_000L);
        // Writing the four ASCII bytes "pano" makes the expected query carry length=4 and, as
        // check, the MD5 of exactly these bytes.
        File jpg = new File(Files.createTempDirectory("pano").toFile(), "SAM_0002.JPG");
        Files.write(jpg.toPath(), "pano".getBytes(StandardCharsets.US_ASCII));
        WeiboUploadActivity a = open(jpg.getPath());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored; setting null makes the activity see
        // no connection.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.DREAM_CHECK_YOUR_NETWORK_CONNECTION_AND_TRY_AGAIN), ShadowToast.getTextOfLatestToast());
        // No dialog means the upload never began, only the toast.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        shadowOf(cm).setActiveNetworkInfo(wifi);
        a.findViewById(R.id.btn_send).performClick();
        // Waits up to 200 × 25 ms = 5 s for the background request to be recorded.
        for (int i = 0; i < 200 && UnreachableHttps.requests.isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(1, UnreachableHttps.requests.size());
        String req = UnreachableHttps.requests.get(0);
        assertTrue(req, req.startsWith("GET https://multimedia.api.weibo.com/2/multimedia/open_init.json?"));
        // The default status text is expected URL-encoded as UTF-8, as it appears in the query
        // string.
        String status = URLEncoder.encode(app.getString(R.string.DREAM_NEW_WEIBO_HEADER_CHN), "utf-8");
        for (String param : new String[]{"access_token=t", "type=panorama_image", "name=SAM_0002.JPG", "length=4",
                "check=7af88f1d651067943c4aff4d7023ef55", "status_text=" + status}) {
            assertTrue(param, req.contains(param));
        }

        // Back on the progress dialog cancels the upload, and the finish is posted, so the loop
        // idles the main looper between sleeps.
        ShadowDialog.getLatestDialog().onBackPressed();
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(a.isFinishing());
        jpg.delete();
    }

    /** The upload server not answering: the progress closes and a toast tells that the upload failed. */
    @Test
    public void unansweredUploadTellsItFailed() throws Exception {
        UnreachableHttps.install();
        storeToken(System.currentTimeMillis() + 3600_000L);
        File jpg = new File(Files.createTempDirectory("pano").toFile(), "SAM_0004.JPG");
        Files.write(jpg.toPath(), "pano".getBytes(StandardCharsets.US_ASCII));
        WeiboUploadActivity a = open(jpg.getPath());
        a.findViewById(R.id.btn_send).performClick();
        String failed = app.getString(R.string.DREAM_SOMETHING_WENT_WRONG_WITH_THE_UPLOAD_TRY_AGAIN_TPOP_CHN);
        // Polls up to 5 s until the failure toast appears, idling the looper so the posted result
        // runs.
        for (int i = 0; i < 200 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The progress dialog must already be dismissed when the failure is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        jpg.delete();
    }

    /** A picture over 10 MB: sending is hidden and the box tells the limit. */
    @Test
    public void pictureOverTheLimitCannotBeSent() throws Exception {
        storeToken(System.currentTimeMillis() + 3600_000L);
        File big = File.createTempFile("SAM_0003", ".JPG");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 10 × 1024 × 1024 + 1 = 10485761 bytes, one byte over the limit; setLength makes a
            // file of that size without writing its content.
            f.setLength(10 * 1024 * 1024 + 1);
        }
        WeiboUploadActivity a = open(big.getPath());
        assertEquals(View.GONE, a.findViewById(R.id.btn_send).getVisibility());
        // The expected text fills the limit's two placeholders with "10" and "M".
        assertEquals(String.format(app.getString(R.string.DREAM_CANT_UPLOAD_MORE_THAN_P1SS_P2SS_OF_IMAGES_TPOP_CHN), "10", "M"),
                ((TextView) a.findViewById(R.id.text_info)).getText().toString());
        big.delete();
    }
}
