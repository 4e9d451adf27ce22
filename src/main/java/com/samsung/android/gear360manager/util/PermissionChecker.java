package com.samsung.android.gear360manager.util;

import android.content.pm.Signature;

/**
 * Helpers for comparing package signatures.
 */
public class PermissionChecker {

    /**
     * Joins the hex forms of all signatures in order. Returns "" for null or empty input, so two
     * packages match only if both give the same non-empty string.
     */
    public static String extractSignatureToString(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Signature signature : signatures) {
            if (signature != null) {
                sb.append(signature.toCharsString());
            }
        }
        return sb.toString();
    }
}
