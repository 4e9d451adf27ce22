/*
 * Routes CursorWrapper.getColumnIndex through XposedBridge.callHooked, so hooks installed on that
 * method run around the lookup as they would on a device.
 */
package com.quinny898.app.gear360mod.host;

import android.database.CursorWrapper;

import de.robv.android.xposed.XposedBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCursorWrapper;

import java.lang.reflect.Method;

/** Plays the Xposed host's part under Robolectric: the hooks held for CursorWrapper.getColumnIndex run around it. */
@Implements(CursorWrapper.class)
public class ShadowHookedCursorWrapper extends ShadowCursorWrapper {
    /**
     * A per-thread flag that is true while a hooked call runs; any nested getColumnIndex on the
     * same thread goes straight to the real lookup instead of hooking again.
     */
    private static final ThreadLocal<Boolean> CALLING = new ThreadLocal<>();

    @RealObject
    private CursorWrapper real;

    @Implementation
    @Override
    public int getColumnIndex(String columnName) {
        if (Boolean.TRUE.equals(CALLING.get())) {
            return super.getColumnIndex(columnName);
        }
        CALLING.set(true);
        try {
            Method m = CursorWrapper.class.getMethod("getColumnIndex", String.class);
            return (Integer) XposedBridge.callHooked(m, real, columnName);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        } finally {
            // Cleared in finally, so a lookup that throws does not leave later calls on this
            // thread bypassing the hooks.
            CALLING.set(false);
        }
    }
}
