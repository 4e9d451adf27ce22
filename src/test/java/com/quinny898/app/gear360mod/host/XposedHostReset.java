/*
 * Uses Robolectric's between-test reset to unhook every XC_MethodHook held for ContentResolver's
 * Bundle query and for CursorWrapper.getColumnIndex; it supplies no shadows or packages of its
 * own.
 */
package com.quinny898.app.gear360mod.host;

import android.content.ContentResolver;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Member;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/** Each test is a new process for the Xposed host: the hooks of the last one are dropped. */
public class XposedHostReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        try {
            // Only these two methods are cleared, so hooks on any other method carry over into the
            // next test.
            for (Member m : new Member[] {
                    ContentResolver.class.getMethod("query", Uri.class, String[].class, Bundle.class, CancellationSignal.class),
                    CursorWrapper.class.getMethod("getColumnIndex", String.class)}) {
                for (XC_MethodHook hook : XposedBridge.hooksFor(m)) {
                    XposedBridge.unhookMethod(m, hook);
                }
            }
        } catch (NoSuchMethodException e) {
            // A missing method aborts the reset instead of silently leaving hooks in place.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        // Empty, like getShadows: the provider exists only for reset.
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
