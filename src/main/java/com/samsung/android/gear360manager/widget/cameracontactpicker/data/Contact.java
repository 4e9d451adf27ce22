/*
 * Wraps a recipient's contact id, number and email, and provides static helpers for contact
 * lookups and avatar bitmaps. The lookup helpers query the contacts provider's callable filter
 * with an encoded phone number. Rows come in SORT_ORDER, and each helper keeps the value from the
 * last row whose number is a suffix of the queried number. The bitmap helpers crop, scale and tile
 * up to four avatar images onto one canvas, mask a bitmap to a circle, and can overlay a small sub
 * icon. Number and email checks go through ContactUtil.
 */
package com.samsung.android.gear360manager.widget.cameracontactpicker.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Trace.Tag;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class Contact {
    public static final int GENERAL_COMPARE = 0;
    public static final String INVALID_PREFIX = "+00";
    public static final int SIMPLE_COMPARE = 1;
    /**
     * Most-contacted rows come first; since the lookups keep the last match, the least-contacted
     * matching row is the one returned.
     */
    private static final String SORT_ORDER = "times_contacted DESC,mimetype DESC,sort_key,data2";
    private static final String TAG = "Mms/Contact";
    /**
     * Callers append the URL-encoded number as an extra path segment to filter callable data rows.
     */
    private static final Uri PHONE_FILTER_URI = Uri.parse("content://com.android.contacts/data/callables/filter");
    /**
     * The last column's name is obtained through ReflectUtils.getFieldValue on Phone with the
     * field name PHOTO_THUMB_URI and Phone.PHOTO_THUMBNAIL_URI; getContactThumbnailUri reads this
     * column as "photo_thumb_uri".
     */
    public static final String[] PROJECTION_PHONE = new String[]{"_id", "contact_id", Phone.TYPE, Phone.NUMBER, Phone.LABEL, Phone.DISPLAY_NAME, Phone.MIMETYPE,
            (String) ReflectUtils.getFieldValue(Phone.class, null, "PHOTO_THUMB_URI", Phone.PHOTO_THUMBNAIL_URI)};
    public static boolean isInvalid = false;
    private String mContactId;
    private String mEmail;
    private String mNumber;

    public interface UpdateListener {
        void onUpdate(Contact contact);
    }

    public Contact(String contaId, String phoneNumber, String emailId) {
        this.mContactId = contaId;
        this.mNumber = phoneNumber;
        this.mEmail = emailId;
    }

    public String getEmail() {
        return this.mEmail;
    }

    public String getId() {
        return this.mContactId;
    }

    public synchronized String getNumber() {
        return this.mNumber;
    }

    public String getPhoneNumber() {
        return this.mNumber;
    }

    /**
     * Tests mNumber, not mEmail, against ContactUtil's email rules.
     */
    public synchronized boolean isEmail() {
        return ContactUtil.isEmailAddress(this.mNumber);
    }

    public Contact getContact() {
        return this;
    }

    /**
     * True only when mNumber is not an email and parseSmsAddress yields a non-empty number.
     */
    public synchronized boolean isPhoneNumber() {
        boolean isValidPhoneNum;
        isValidPhoneNum = ContactUtil.isValidSmsAddress(this.mNumber);
        return isValidPhoneNum;
    }

    /**
     * Matching compares raw text: a query of "+821012345678" matches a row number "1012345678",
     * but not "010-1234-5678". The last matching row wins. Without a match, or when the thumbnail
     * column is null, the empty path is parsed into the returned Uri, so the result is not null.
     */
    public static Uri getContactThumbnailUri(Context context, String phoneNumber) {
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PHONE_FILTER_URI, Uri.encode(phoneNumber)), PROJECTION_PHONE, null, null, SORT_ORDER);
        String picPath = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String thumbnailPath = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));
                if (phoneNumber.endsWith(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)))) {
                    picPath = getEmptyIfNull(thumbnailPath);
                }
                Trace.d(Tag.COMMON, "Contact ID" + picPath);
            }
            cursor.close();
        }
        return Uri.parse(picPath);
    }

    /**
     * Reads the row's _id column, which identifies the data row; the contact_id column in the
     * projection is not read here. Returns "" when no row matches.
     */
    public static String getContactIDForToButton(Context context, String phoneNumber) {
        String contactd = "";
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PHONE_FILTER_URI, Uri.encode(phoneNumber)), PROJECTION_PHONE, null, null, SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                if (phoneNumber.endsWith(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)))) {
                    contactd = id;
                }
                Trace.d(Tag.COMMON, "Contact ID" + contactd);
            }
            cursor.close();
        }
        return contactd;
    }

    public static String getContactNameForToButton(Context context, String phoneNumber) {
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PHONE_FILTER_URI, Uri.encode(phoneNumber)), PROJECTION_PHONE, null, null, SORT_ORDER);
        String name = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                String tmp = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                if (phoneNumber.endsWith(tmp)) {
                    name = displayName;
                    Trace.d(Tag.COMMON, "DISPLAY_NAME:" + displayName + "number" + phoneNumber + "tempNumber" + tmp);
                }
            }
            cursor.close();
        }
        // Falls back to the queried number when no row matched or the matching name was empty, so
        // the button always has a label.
        return !TextUtils.isEmpty(name) ? name : phoneNumber;
    }

    /**
     * Appends the encoded emailId as a path segment under Phone.CONTENT_URI. No suffix check is
     * made, so the last row's number is returned, or "" if there are no rows.
     */
    public static String getContactNumberForToButton(Context context, String emailId) {
        String number = "";
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(Phone.CONTENT_URI, Uri.encode(emailId)), PROJECTION_PHONE, null, null, SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                Trace.d(Tag.COMMON, " Contact number" + number);
            }
            cursor.close();
        }
        return number;
    }

    public static Uri getPhotoUri(int contactId, Context context) {
        try {
            Cursor phoneCursor = context.getContentResolver().query(Data.CONTENT_URI, null, "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/photo'", null, null);
            if (phoneCursor == null) {
                return null;
            }
            if (!phoneCursor.moveToFirst()) {
                phoneCursor.close();
                return null;
            }
            phoneCursor.close();
            return Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, (long) contactId), "photo");
        } catch (Exception e) {
            Trace.e(e);
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        // The drawable is stretched onto a square ARGB bitmap whose side is
        // mode_shortcut_icon_size, truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) context.getResources().getDimension(R.dimen.mode_shortcut_icon_size), (int) context.getResources().getDimension(R.dimen.mode_shortcut_icon_size), Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmapTaskEdge(Context context, Drawable drawable) {
        // Width and height come from two separate dimensions, so the result need not be square.
        Bitmap bitmap = Bitmap.createBitmap((int) context.getResources().getDimension(R.dimen.task_edge_small_icon_size), (int) context.getResources().getDimension(R.dimen.task_edge_small_icon_size_ext), Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The canvas takes the size of bitmaps[0] and starts opaque white (-1 is 0xFFFFFFFF). The
     * array must hold at least sapsCount entries, and its elements are replaced by their cropped
     * or scaled versions. A null bitmaps[0] returns null.
     */
    public static Bitmap mergeBitmap(int sapsCount, Bitmap[] bitmaps, Context context) {
        Bitmap ChaMakaBitmap = null;
        if (bitmaps[0] == null) {
            return null;
        }
        ChaMakaBitmap = Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(ChaMakaBitmap);
        canvas.drawColor(-1);
        Paint paint = new Paint();
        int saps_width_h = (int) context.getResources().getDimension(R.dimen.shortcut_image_shift_offset);
        int saps_height_h = (int) context.getResources().getDimension(R.dimen.shortcut_image_shift_offset);
        switch (sapsCount) {
            case 1:
                if (bitmaps[0] == null) {
                    return ChaMakaBitmap;
                }
                // With one image the first bitmap is returned as is, and the white canvas is
                // discarded.
                ChaMakaBitmap = bitmaps[0];
                return ChaMakaBitmap;
            case 2:
                // Each image is cut to its middle half (from x = w/4, width w/2) and drawn side by
                // side, the first shifted right by the offset and the second left. With 200px
                // images and a 10px offset, the halves are 100px wide and land at x=10 and x=90.
                for (int i = 0; i < sapsCount; i++) {
                    if (bitmaps[i] != null) {
                        if (i > 0) {
                            saps_width_h = -saps_width_h;
                        }
                        bitmaps[i] = Bitmap.createBitmap(bitmaps[i], bitmaps[i].getWidth() / 4, 0, bitmaps[i].getWidth() / 2, bitmaps[i].getHeight());
                        canvas.drawBitmap(bitmaps[i], (float) ((bitmaps[i].getWidth() * i) + saps_width_h), 0.0f, null);
                    }
                }
                break;
            case 3:
                // The first image becomes the middle-half left column. The other two must be
                // non-null; they are halved in both dimensions and stacked in the right column.
                // With 200px images and a 10px offset, they land at (90,10) and (90,90).
                bitmaps[0] = Bitmap.createBitmap(bitmaps[0], bitmaps[0].getWidth() / 4, 0, bitmaps[0].getWidth() / 2, bitmaps[0].getHeight());
                bitmaps[1] = Bitmap.createScaledBitmap(bitmaps[1], bitmaps[1].getWidth() / 2, bitmaps[1].getHeight() / 2, false);
                bitmaps[2] = Bitmap.createScaledBitmap(bitmaps[2], bitmaps[2].getWidth() / 2, bitmaps[2].getHeight() / 2, false);
                canvas.drawBitmap(bitmaps[0], (float) saps_width_h, 0.0f, null);
                canvas.drawBitmap(bitmaps[1], (float) (bitmaps[1].getWidth() - saps_width_h), (float) saps_height_h, null);
                canvas.drawBitmap(bitmaps[2], (float) (bitmaps[2].getWidth() - saps_width_h), (float) (bitmaps[2].getHeight() - saps_height_h), null);
                break;
            default:
                // A 2x2 grid of half-size images: column is j%2 and row is 0 for j<2, otherwise 1.
                // Even columns shift right and odd columns left by the offset; the top row shifts
                // down and the bottom row up. With 200px images and a 10px offset, j=0..3 land at
                // (10,10), (90,10), (10,90) and (90,90).
                for (int j = 0; j < sapsCount; j++) {
                    if (bitmaps[j] != null) {
                        int saps_start_h;
                        int saps_height_w;
                        if (j > 1) {
                            saps_start_h = 1;
                            saps_height_w = (int) context.getResources().getDimension(R.dimen.shortcut_image_shift_offset);
                            saps_height_h = -((int) context.getResources().getDimension(R.dimen.shortcut_image_shift_offset));
                        } else {
                            saps_start_h = 0;
                            saps_height_w = (int) context.getResources().getDimension(R.dimen.shortcut_image_shift_offset);
                            saps_height_h = (int) context.getResources().getDimension(R.dimen.shortcut_image_shift_offset);
                        }
                        if (j % 2 == 0) {
                            saps_width_h = saps_height_w;
                        } else {
                            saps_width_h = (int) context.getResources().getDimension(R.dimen.shortcut_image_shift_offset);
                            saps_width_h = -saps_width_h;
                        }
                        bitmaps[j] = Bitmap.createScaledBitmap(bitmaps[j], bitmaps[j].getWidth() / 2, bitmaps[j].getHeight() / 2, false);
                        canvas.drawBitmap(bitmaps[j], (float) ((bitmaps[j].getWidth() * (j % 2)) + saps_width_h), (float) ((bitmaps[j].getHeight() * saps_start_h) + saps_height_h), paint);
                    }
                }
                break;
        }
        return ChaMakaBitmap;
    }

    public static Bitmap roundBitmap(Bitmap bmp, Context context, boolean is_addsubicon) {
        if (bmp == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        paint.setAntiAlias(true);
        // The circle's diameter is the bitmap width, centred, so a taller bitmap loses its top and
        // bottom strips.
        canvas.drawCircle(((float) bmp.getWidth()) / 2.0f, ((float) bmp.getHeight()) / 2.0f, ((float) bmp.getWidth()) / 2.0f, paint);
        // SRC_IN keeps the source pixels only where the circle was painted, giving a round avatar
        // with transparent corners.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        if (is_addsubicon) {
            return addSubIcon(output, context);
        }
        return output;
    }

    public static Bitmap addSubIcon(Bitmap bitmap, Context context) {
        int icon_size = (int) context.getResources().getDimension(R.dimen.mode_shortcut_icon_size);
        // Dividing before multiplying makes the side icon about 30% of the icon: a 125px icon
        // gives 12 * 3 = 36px.
        int side_icon_size = (icon_size / 10) * 3;
        int edge_size = (int) context.getResources().getDimension(R.dimen.sub_icon_offset);
        Bitmap ChaMakaBitmap = Bitmap.createBitmap(icon_size, icon_size, Config.ARGB_8888);
        Canvas canvas = new Canvas(ChaMakaBitmap);
        // The input is drawn unscaled at the origin; anything beyond icon_size is clipped.
        canvas.drawBitmap(bitmap, new Matrix(), null);
        Bitmap sideIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shortcut_ic_sub);
        bitmap = Bitmap.createScaledBitmap(sideIcon, side_icon_size, side_icon_size, true);
        // The sub icon goes at the top-left, inset by sub_icon_offset on both axes.
        canvas.drawBitmap(bitmap, (float) edge_size, (float) edge_size, null);
        return ChaMakaBitmap;
    }

    public static String getEmptyIfNull(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }
}
