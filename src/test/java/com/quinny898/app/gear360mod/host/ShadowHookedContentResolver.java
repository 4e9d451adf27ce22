package com.quinny898.app.gear360mod.host;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import de.robv.android.xposed.XposedBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Method;

/**
 * Plays the Xposed host's part under Robolectric: as on a phone, a query with selection arguments goes
 * through ContentResolver.query(Uri, String[], Bundle, CancellationSignal), and the hooks held for that
 * method run around it.
 */
@Implements(ContentResolver.class)
public class ShadowHookedContentResolver extends ShadowContentResolver {
    @RealObject
    private ContentResolver real;

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            CancellationSignal cancellationSignal) {
        Bundle args = ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder);
        try {
            Method query = ContentResolver.class.getMethod("query", Uri.class, String[].class, Bundle.class,
                    CancellationSignal.class);
            Cursor c = (Cursor) XposedBridge.callHooked(query, real, uri, projection, args == null ? new Bundle() : args,
                    cancellationSignal);
            // as on a phone, the cursor comes back wrapped (the platform's CursorWrapperInner), so CursorWrapper hooks see it
            return c == null || c instanceof CursorWrapper ? c : new CursorWrapper(c);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
