package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The app's own share target for a panorama, as its chooser starts it. */
@RunWith(RobolectricTestRunner.class)
public class WeiboUploadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WeiboUploadActivity open() {
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(app, WeiboUploadActivity.class).setType("image/*")
                .putStringArrayListExtra("file_path_list", new ArrayList<>(Collections.singletonList("/sdcard/DCIM/Gear 360/SAM_0001.JPG")));
        WeiboUploadActivity a = Robolectric.buildActivity(WeiboUploadActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void opensWithAValidSignInAndClosesWhenAnExpiredSignInIsCancelled() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("t");
        token.setExpiresTime(System.currentTimeMillis() + 3600_000L);
        AccessTokenKeeper.writeAccessToken(app, token);
        assertFalse(open().isFinishing());

        token.setExpiresTime(System.currentTimeMillis() - 1000L);
        AccessTokenKeeper.writeAccessToken(app, token);
        assertTrue(open().isFinishing());
    }
}
