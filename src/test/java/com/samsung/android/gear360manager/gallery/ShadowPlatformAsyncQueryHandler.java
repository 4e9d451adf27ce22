/*
 * Makes AsyncQueryHandler run each startQuery synchronously on the calling thread, using the
 * resolver saved at construction. The result goes straight to the real handler's onQueryComplete.
 * A RuntimeException from the provider, such as SQLite rejecting an unknown column, is delivered
 * as a null cursor.
 */
package com.samsung.android.gear360manager.gallery;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * As the platform's AsyncQueryHandler: a query the provider refuses (a column this phone lacks) is
 * answered with a null cursor instead of an exception in the caller.
 */
@Implements(AsyncQueryHandler.class)
public class ShadowPlatformAsyncQueryHandler extends ShadowAsyncQueryHandler {
    @RealObject
    private AsyncQueryHandler real;
    private ContentResolver resolver;

    @Implementation
    @Override
    protected void __constructor__(ContentResolver contentResolver) {
        super.__constructor__(contentResolver);
        // startQuery depends on this field, which is set only here.
        resolver = contentResolver;
    }

    @Implementation
    @Override
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        Cursor cursor;
        try {
            cursor = resolver.query(uri, projection, selection, selectionArgs, orderBy);
        } catch (RuntimeException e) {
            cursor = null;
        }
        // onQueryComplete is protected, so it is reached by reflection. It runs before startQuery
        // returns, so callers see the result immediately.
        ReflectionHelpers.callInstanceMethod(AsyncQueryHandler.class, real, "onQueryComplete",
                ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie),
                ClassParameter.from(Cursor.class, cursor));
    }
}
