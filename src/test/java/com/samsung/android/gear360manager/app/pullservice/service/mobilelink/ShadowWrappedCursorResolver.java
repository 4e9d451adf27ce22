package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.CancellationSignal;

import com.quinny898.app.gear360mod.host.ShadowHookedContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** As on a phone, a query's cursor comes back wrapped (the platform's CursorWrapperInner), so CursorWrapper hooks see it. */
@Implements(ContentResolver.class)
public class ShadowWrappedCursorResolver extends ShadowHookedContentResolver {
    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            CancellationSignal cancellationSignal) {
        Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        return c == null || c instanceof CursorWrapper ? c : new CursorWrapper(c);
    }
}
