/*
 * Static helpers for the SGI scene layer: vector arithmetic and formatting, a centered
 * sub-rectangle that keeps an aspect ratio, get-or-create accessors for typed layer properties,
 * insertion into a comparator-sorted list, and bit-flag alignment of one widget inside another.
 * The methods share no state. The only shared values are the FEPS tolerance and the alignment flag
 * constants that calculatePosition reads.
 */
package com.samsung.android.gear360manager.sgi.util;

import android.graphics.RectF;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGFloatProperty;
import com.samsung.android.sdk.sgi.render.SGTextureProperty;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;
import com.samsung.android.sdk.sgi.render.SGVector2fProperty;
import com.samsung.android.sdk.sgi.render.SGVector4fProperty;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetTransformationListener;
import com.samsung.android.sdk.sgi.vi.SGLayer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Util {

    public static final float FEPS = 0.01f;
    private Util()
    {

    }

    /**
     * Formats as Vector2f(x, y), for example Vector2f(1.0, 2.5); the four-component overload below
     * uses the same shape in x, y, z, w order.
     */
    public static String toString(SGVector2f vector2f) {
        StringBuilder builder = new StringBuilder();
        builder.append("Vector2f");
        builder.append("(");
        builder.append(vector2f.getX());
        builder.append(", ");
        builder.append(vector2f.getY());
        builder.append(")");
        return builder.toString();
    }

    public static String toString(SGVector4f vector4f) {
        StringBuilder builder = new StringBuilder();
        builder.append("Vector4f");
        builder.append("(");
        builder.append(vector4f.getX());
        builder.append(", ");
        builder.append(vector4f.getY());
        builder.append(", ");
        builder.append(vector4f.getZ());
        builder.append(", ");
        builder.append(vector4f.getW());
        builder.append(")");
        return builder.toString();
    }

    /**
     * Returns a new vector whose x and y are the rect's z and w components, in that order.
     */
    public static SGVector2f sizeToVec(SGVector4f rect){
        return new SGVector2f(rect.getZ(),rect.getW());
    }

    /**
     * Each component must differ by strictly less than FEPS: (1.0, 2.0) and (1.005, 2.0) compare
     * equal, while (1.0, 2.0) and (1.02, 2.0) do not.
     */
    public static boolean eqVector2f(SGVector2f lhs, SGVector2f rhs) {
        boolean retValue = (Math.abs(lhs.getX() - rhs.getX()) < FEPS) &&
                (Math.abs(lhs.getY() - rhs.getY()) < FEPS);
        return retValue;
    }

    public static SGVector2f addVec2f(SGVector2f lhs, SGVector2f rhs) {
        return new SGVector2f (lhs.getX() + rhs.getX(), lhs.getY() + rhs.getY());
    }

    public static SGVector2f subVec2f(SGVector2f lhs, SGVector2f rhs) {
        return new SGVector2f (lhs.getX() - rhs.getX(), lhs.getY() - rhs.getY());
    }

    /**
     * Returns a rectangle in 0..1 coordinates that is full length on one axis and centered and
     * shortened on the other, by the ratio of the two scale factors. The edges start at 0, 0, 1,
     * 1.
     */
    public static RectF calculateContentRect(final float imageWidth, final float imageHeight, float contentWidth, float contentHeight){
        final float SCALE_MAX = 1.0f;
        final float SCALE_MIN = 0.0f;
        final float ALIGN_FIRST = 0.0f;
        final float ALIGN_SECOND = 1.0f;
        float x0=SCALE_MIN, y0=ALIGN_FIRST, x1=ALIGN_SECOND, y1=SCALE_MAX;
        // Uses float division, so a zero image dimension gives an infinite or NaN factor rather
        // than an exception.
        float widthK = contentWidth / imageWidth;
        float heightK = contentHeight / imageHeight;

        // Example: image 100x100 and content 200x100 give widthK 2 and heightK 1, so x0 = (1 -
        // 0.5) / 2 = 0.25, x1 = 0.75, and the result is (0.25, 0, 0.75, 1).
        if (widthK > heightK){
            x0 = (SCALE_MAX - heightK / widthK) / (float)2;
            x1 = SCALE_MAX - x0;
        }
        else{
            // Also taken when the factors are equal; y0 is then 0 and the full unit rectangle is
            // returned.
            y0 = (SCALE_MAX - widthK / heightK) / (float)2;
            y1 = SCALE_MAX - y0;
        }

        return new RectF(x0, y0, x1, y1);
    }


    /**
     * Every callback is a no-op, so a subclass can override only the events it handles.
     */
    public static class EmptyWidgetTransformationListener implements SGWidgetTransformationListener {
        @Override
        public void onPositionChanged(SGWidget sgWidget, SGVector3f sgVector3f) {

        }

        @Override
        public void onRotationChanged(SGWidget sgWidget, SGQuaternion sgQuaternion) {

        }

        @Override
        public void onScaleChanged(SGWidget sgWidget, SGVector3f sgVector3f) {

        }

        @Override
        public void onOpacityChanged(SGWidget sgWidget, float v) {

        }

        @Override
        public void onSizeChanged(SGWidget sgWidget, SGVector2f sgVector2f) {

        }

        @Override
        public void onLocalTransformChanged(SGWidget sgWidget, SGMatrix4f sgMatrix4f) {

        }
    }

    /**
     * Returns the property stored under id, creating and attaching a new one if the layer returns
     * null. The cast throws ClassCastException if id holds a property of another type. The float,
     * vector4 and texture accessors below follow the same pattern.
     */
    public static SGVector2fProperty getPropertyVector2f(SGLayer layer, String id) {
        SGVector2fProperty property = (SGVector2fProperty) layer.getProperty(id);
        if (property == null) {
            property = new SGVector2fProperty();
            layer.setProperty(id, property);
        }

        return property;
    }

    public static SGFloatProperty getPropertyFloat(SGLayer layer, String id) {
        SGFloatProperty property = (SGFloatProperty) layer.getProperty(id);
        if (property == null) {
            property = new SGFloatProperty();
            layer.setProperty(id, property);
        }

        return property;
    }

    /**
     * A newly created property starts at (0, 0, 1, 1).
     */
    public static SGVector4fProperty getPropertyVector4f(SGLayer layer, String id) {
        SGVector4fProperty property = (SGVector4fProperty) layer.getProperty(id);
        if (property == null) {
            property = new SGVector4fProperty(new SGVector4f(0,0,1,1));
            layer.setProperty(id, property);
        }

        return property;
    }

    /**
     * Casts to the base texture type, so it accepts any texture property already under id. When
     * none exists it creates a bitmap texture clamped to edge on both axes, as the bitmap-specific
     * accessor does.
     */
    public static SGTextureProperty getPropertyTexture(SGLayer layer, String id) {
        SGTextureProperty property = (SGTextureProperty) layer.getProperty(id);
        if (property == null) {
            property = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE,
                    SGTextureWrapType.CLAMP_TO_EDGE);
            layer.setProperty(id, property);
        }

        return property;
    }

    public static SGBitmapTexture2DProperty getPropertyBitmapTexture(SGLayer layer, String id) {
        SGBitmapTexture2DProperty property = (SGBitmapTexture2DProperty)layer.getProperty(id);
        if (property == null) {
            property = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE,
                    SGTextureWrapType.CLAMP_TO_EDGE);
            layer.setProperty(id, property);
        }

        return property;
    }

    /**
     * Returns false for a null argument, or for an item equal to an existing one when duplicates
     * are disallowed; otherwise it inserts the item and returns true. The list must already be
     * sorted by the same comparator, because binarySearch relies on that.
     */
    public static <T> boolean addToSortedList(List<T> list, T item, Comparator<T> comparator, boolean allowDuplicates) {
        if (list == null || item == null || comparator == null) {
            return false;
        }

        if (list.isEmpty()) {
            list.add(item);
            return true;
        }

        // A miss returns -(insertion point) - 1: with [1, 3, 5] and item 4 it returns -3, so index
        // becomes 2 and the list becomes [1, 3, 4, 5].
        int index = Collections.binarySearch(list, item, comparator);
        if (index < 0) {
            // List does not contain item
            index = -index - 1;
        } else if (!allowDuplicates) {
            return false;
        }
        // When an equal element is found and duplicates are allowed, the item goes in at that element's index, ahead of it.
        list.add(index, item);

        return true;
    }

    /**
     * Horizontal flags use bits 1, 2 and 4, and vertical flags use 0x10, 0x20 and 0x40, so one of
     * each can be OR-ed into a single value.
     */
    public static final int ALIGMENT_HORIZONTAL_LEFT   = 1;
    public static final int ALIGMENT_HORIZONTAL_RIGHT  = 2;
    public static final int ALIGMENT_HORIZONTAL_CENTER = 4;
    public static final int ALIGMENT_VERTICAL_TOP      = 0x10;
    public static final int ALIGMENT_VERTICAL_BOTTOM   = 0x20;
    public static final int ALIGMENT_VERTICAL_CENTER   = 0x40;

    public static final int ALIGHNMENT_LEFT_TOP        = ALIGMENT_HORIZONTAL_LEFT | ALIGMENT_VERTICAL_TOP;
    public static final int ALIGHNMENT_RIGHT_BOTTOM        = ALIGMENT_HORIZONTAL_RIGHT | ALIGMENT_VERTICAL_BOTTOM;
    public static final int ALIGNMENT_CENTER           = ALIGMENT_VERTICAL_CENTER | ALIGMENT_HORIZONTAL_CENTER;

    /**
     * Returns content's offset inside anchor, computed from their sizes. An axis with none of its
     * flags set stays at 0, and content larger than anchor gives a negative offset.
     */
    public static SGVector2f calculatePosition (int aligment, SGWidget content,
                                                SGWidget anchor){
        float x = 0, y = 0;

        // Flags are tested in the order left, right, center, so the first match wins. With anchor
        // width 100 and content width 40 these give x values of 0, 60 and 30.
        if ((aligment & ALIGMENT_HORIZONTAL_LEFT) == ALIGMENT_HORIZONTAL_LEFT){
            x = 0;
        }
        else if ((aligment & ALIGMENT_HORIZONTAL_RIGHT) == ALIGMENT_HORIZONTAL_RIGHT){
            x = anchor.getSize().getX() - content.getSize().getX();
        }
        else if ((aligment & ALIGMENT_HORIZONTAL_CENTER) == ALIGMENT_HORIZONTAL_CENTER){
            x = (anchor.getSize().getX() - content.getSize().getX()) / 2;
        }

        // Vertical flags are tested in the order top, bottom, center; ALIGNMENT_CENTER with anchor
        // height 50 and content height 10 gives y 20.
        if ((aligment & ALIGMENT_VERTICAL_TOP) == ALIGMENT_VERTICAL_TOP){
            y = 0;
        }
        else if ((aligment & ALIGMENT_VERTICAL_BOTTOM) == ALIGMENT_VERTICAL_BOTTOM){
            y = anchor.getSize().getY() - content.getSize().getY();
        }
        else if ((aligment & ALIGMENT_VERTICAL_CENTER) == ALIGMENT_VERTICAL_CENTER){
            y = (anchor.getSize().getY() - content.getSize().getY()) / 2;
        }
        return new SGVector2f(x, y);
    }


}
