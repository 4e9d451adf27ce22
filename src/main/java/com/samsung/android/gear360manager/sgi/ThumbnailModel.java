/*
 * Decides which parts of a gallery thumbnail are drawn and how dense the grid is. It works from an
 * orientation, a column-step index and three flags: animation, fast scroll and selection. Each
 * setter stores its input and recomputes one cached bit mask, so callers read the mask rather than
 * the flags; the mask stays 0 until a setter first runs. The same step index also picks the column
 * count, the header grouping and the icon scale. It builds hidden icon, checkbox and border
 * layers, which all share the atlas, checkbox data and border data held here.
 */
package com.samsung.android.gear360manager.sgi;

import android.content.Context;
import android.content.res.Configuration;

import com.samsung.android.gear360manager.R;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;

public class ThumbnailModel {

    public static final int ITEM_CONTENT_TYPE = 1 << 0;
    public static final int ITEM_STORAGE      = 1 << 1;
    public static final int ITEM_DURATION     = 1 << 3;
    public static final int ITEM_ERROR        = 1 << 2;
    /**
     * ITEM_N sets two bits, 1<<5 and 1<<6, so any mask that holds it also passes a test for
     * ITEM_NEW.
     */
    public static final int ITEM_N            = 3 << 5;
    public static final int ITEM_NEW          = 1 << 5;
    public static final int ITEM_PREVIEW      = 1 << 4;
    public static final int ITEM_BORDER       = 1 << 7;
    public static final int ITEM_CHECKBOX     = 1 << 8;
    public static final int ITEM_STABLE       = 1 << 9;

    /**
     * getIconScale applies this only to the two densest steps, indices 3 and 4.
     */
    private static final float SMALL_ITEMS_SCALE  = 0.8f;

    /**
     * Columns for each step index from 0 to 4, where a larger index means a denser grid; for
     * example, index 2 gives 4 columns in portrait and 7 in landscape.
     */
    private static final int[] PORTRAIT_COLUMNS   = new int[] { 1, 2, 4, 6, 8};
    private static final int[] LANDSCAPE_COLUMNS  = new int[] { 2, 4, 7, 11, 14};

    public static final int GROUPING_DATE_LOCATION = 1;
    public static final int GROUPING_DATE = 2;
    public static final int GROUPING_MONTH = 3;

    /**
     * Header grouping for each step index, the same in both orientations: indices 0 and 1 group by
     * date and location, 2 and 3 by date, and 4 by month.
     */
    private static final int[] GROUPING_TYPES = {
        GROUPING_DATE_LOCATION, GROUPING_DATE_LOCATION, GROUPING_DATE, GROUPING_DATE,
        GROUPING_MONTH
    };

    /**
     * Default masks for each step index; index 3 swaps ITEM_NEW for ITEM_N, and index 4 drops both
     * duration and the new badge.
     */
    private static final int[] PORTRAIT_VISIBILITY  = {
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_DURATION |
        ITEM_NEW | ITEM_BORDER | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_DURATION |
        ITEM_NEW | ITEM_BORDER | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_DURATION |
        ITEM_NEW | ITEM_BORDER | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_DURATION |
        ITEM_N | ITEM_BORDER | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_BORDER | ITEM_STABLE
    };

    /**
     * Selection-mode masks add the preview and checkbox bits and drop duration; index 4 has no
     * checkbox, storage or preview bit, and getVisibilityMask(LayerCheckBox) puts the checkbox
     * back only for checked items.
     */
    private static final int[] PORTRAIT_VISIBILITY_SELECTION  = {
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_PREVIEW |
                ITEM_NEW | ITEM_BORDER | ITEM_CHECKBOX | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_PREVIEW |
                ITEM_NEW | ITEM_BORDER | ITEM_CHECKBOX | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_PREVIEW |
                ITEM_NEW | ITEM_BORDER | ITEM_CHECKBOX | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_PREVIEW |
                ITEM_N | ITEM_BORDER | ITEM_CHECKBOX | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_ERROR | ITEM_BORDER | ITEM_STABLE
    };

    /**
     * Each entry has the same value as the portrait table at the same index.
     */
    private static final int[] LANDSCAPE_VISIBILITY = {
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_DURATION |
        ITEM_NEW | ITEM_BORDER | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_DURATION |
        ITEM_NEW | ITEM_BORDER | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_DURATION |
        ITEM_NEW | ITEM_BORDER | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_DURATION |
        ITEM_N | ITEM_BORDER | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_BORDER | ITEM_STABLE
    };

    /**
     * Differs from the portrait selection table only at index 3, which leaves out ITEM_STORAGE.
     */
    private static final int[] LANDSCAPE_VISIBILITY_SELECTION = {
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_PREVIEW |
                ITEM_NEW | ITEM_BORDER | ITEM_CHECKBOX | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_PREVIEW |
                ITEM_NEW | ITEM_BORDER | ITEM_CHECKBOX | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_STORAGE | ITEM_ERROR | ITEM_PREVIEW |
                ITEM_NEW | ITEM_BORDER | ITEM_CHECKBOX | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_ERROR | ITEM_PREVIEW |
                ITEM_N | ITEM_BORDER | ITEM_CHECKBOX | ITEM_STABLE,
        ITEM_CONTENT_TYPE | ITEM_ERROR | ITEM_BORDER | ITEM_STABLE
    };

    private IconAtlas         mIconAtlas;
    private CheckBoxData      mCheckBoxData;
    private BorderData        mBorderData;

    private boolean           mAnimationMode;
    private boolean           mFastScrollMode;
    private boolean           mSelectionMode;
    /**
     * Index into the column, grouping and visibility tables; nothing here checks its range, so a
     * value outside 0 to 4 throws ArrayIndexOutOfBoundsException on the next lookup or setter.
     */
    private int               mColumnIndex;
    private int               mVisibility;
    /**
     * Compared only against ORIENTATION_PORTRAIT; every other value, including the default 0,
     * selects the landscape tables.
     */
    private int               mOrientation;

    /**
     * The checkbox and border data are made once here and handed to every layer that the factory
     * methods create.
     */
    public ThumbnailModel(IconAtlas iconAtlas, Context context) {
        mIconAtlas = iconAtlas;
        mCheckBoxData = new CheckBoxData(context, R.drawable.sem_checkbox_sprite_type2);
        mBorderData = new BorderData();
    }

    public LayerIcon createIcon() {
        LayerIcon icon = new LayerIcon(mIconAtlas);
        icon.setVisibility(false);

        return icon;
    }

    public LayerCheckBox createCheckBox() {
        LayerCheckBox checkBox = new LayerCheckBox(mCheckBoxData);
        checkBox.setVisibility(false);

        return checkBox;
    }

    /**
     * The border starts hidden with an opaque light-grey colour, and its shader program and
     * geometry come from the shared BorderData.
     */
    public SGLayerImage createBorder(SGVector2f size) {
        SGLayerImage image = new SGLayerImage(size, 0xffe9e9e9);
        image.setProgramProperty(mBorderData.getProgram());
        image.setGeometryGenerator(mBorderData.getGeometryGenerator());

        image.setPosition(0.5f, 0.5f);
        image.setSize(1.0f, 1.0f);

        image.setVisibility(false);

        return image;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        updateVisibilityMask();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setColumnCountIndex(int columnIndex) {
        mColumnIndex = columnIndex;
        updateVisibilityMask();
    }

    public int getColumnCountIndex() {
        return mColumnIndex;
    }

    public int getColumnCount() {
        return getColumnCount(mColumnIndex);
    }

    /**
     * Looks the step up in the current orientation's table, so the same index gives a different
     * count after a rotation.
     */
    public int getColumnCount(int columnIndex) {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return PORTRAIT_COLUMNS[columnIndex];
        } else {
            return LANDSCAPE_COLUMNS[columnIndex];
        }
    }

    /**
     * Returns the table length, 5 in both orientations, so the highest valid index is one less
     * than this value.
     */
    public int getMaxColumnCountIndex() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return PORTRAIT_COLUMNS.length;
        } else {
            return LANDSCAPE_COLUMNS.length;
        }
    }

    public int getGroupingType() {
        return GROUPING_TYPES[mColumnIndex];
    }

    public void setAnimationMode(boolean animationMode) {
        mAnimationMode = animationMode;
        updateVisibilityMask();
    }

    public boolean isAnimationMode() {
        return mAnimationMode;
    }

    public void setFastScrollMode(boolean fastScrollMode) {
        mFastScrollMode = fastScrollMode;
        updateVisibilityMask();
    }

    public boolean isFastScrollMode() {
        return mFastScrollMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        mSelectionMode = selectionMode;
        updateVisibilityMask();
    }

    public boolean isSelectionMode() {
        return mSelectionMode;
    }

    /**
     * Steps 3 and 4 get 0.8, while steps 0 to 2 keep full size.
     */
    public float getIconScale() {
        return mColumnIndex > 2 ? SMALL_ITEMS_SCALE : 1.0f;
    }

    public int getVisibilityMask() {
        return mVisibility;
    }

    /**
     * Gives one item's mask: in selection mode a checked box stays visible even when the step's
     * mask hides checkboxes. For example, selection at index 4 returns the base mask plus
     * ITEM_CHECKBOX for checked items only, while animation or fast scroll return the shared mask
     * unchanged.
     */
    public int getVisibilityMask(LayerCheckBox checkBox) {
        if(mAnimationMode | mFastScrollMode) {
            return mVisibility;
        } else if (mSelectionMode && (mVisibility & ITEM_CHECKBOX) == 0 && checkBox.isChecked()) {
            return mVisibility | ITEM_CHECKBOX;
        } else {
            return mVisibility;
        }
    }

    /**
     * Priority runs animation, then fast scroll, then selection, then default, so animation hides
     * everything even while selecting and fast scroll keeps only the content type and the border.
     */
    private void updateVisibilityMask() {
        if (mAnimationMode) {
            mVisibility = 0;
        } else if (mFastScrollMode) {
            mVisibility = ITEM_CONTENT_TYPE | ITEM_BORDER;
        } else if(mSelectionMode) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mVisibility = PORTRAIT_VISIBILITY_SELECTION[mColumnIndex];
            } else {
                mVisibility = LANDSCAPE_VISIBILITY_SELECTION[mColumnIndex];
            }
        } else {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mVisibility = PORTRAIT_VISIBILITY[mColumnIndex];
            } else {
                mVisibility = LANDSCAPE_VISIBILITY[mColumnIndex];
            }
        }
    }

}
