package com.samsung.android.gear360manager.widget.cameracontactpicker;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.samsung.android.gear360manager.util.Trace;

/**
 * Suggestion list for the recipients field: phone contacts whose name or number matches the
 * typed text. Picking a row puts its number into the field.
 */
public class RecipientsAdapter extends ResourceCursorAdapter {
    private static final String TAG = "RecipientsAdapter";
    private static final String SORT_ORDER = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
    private static final String[] PROJECTION = {Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};

    /**
     * Row count of the last query, read by the picker to tell whether typed text is ambiguous.
     */
    public int mRecipientsAdapterCount = 0;

    private final Context mContext;

    public RecipientsAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_2, null, 0);
        mContext = activity.getApplicationContext();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (TextUtils.isEmpty(constraint)) {
            mRecipientsAdapterCount = 0;
            return null;
        }
        Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, PROJECTION, null, null, SORT_ORDER);
        } catch (RuntimeException e) {
            Trace.e(TAG, "contact query failed: " + e.getMessage());
        }
        mRecipientsAdapterCount = cursor == null ? 0 : cursor.getCount();
        return cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        TextView number = (TextView) view.findViewById(android.R.id.text2);
        name.setText(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
        number.setText(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        if (cursor == null) {
            return "";
        }
        String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
        return number == null ? "" : number;
    }

    /**
     * Closes the current cursor; the adapter is empty afterwards.
     */
    public void close() {
        changeCursor(null);
        mRecipientsAdapterCount = 0;
    }
}
