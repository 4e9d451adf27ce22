// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignatureUtil {
    private SignatureUtil() {
    }

    /** HMAC-SHA1 of the text under the key, Base64 (no wrap); a null key throws. */
    public static byte[] sign(String text, String key) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException("no signing key");
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(digest, Base64.NO_WRAP);
    }
}
