/*
 * An image layer drawn as a selection border in one fixed opaque color. Changes to size, scale or
 * line width are passed on to its BorderSelectData, and the data's geometry generator is then set
 * again so the outline follows the scaled size. updateSize fits the border to its parent layer, or
 * to an accessibility rectangle when the grandparent is a Header.
 */
package com.samsung.android.gear360manager.sgi;

import android.graphics.RectF;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;

public class LayerBorder extends SGLayerImage {
    private BorderSelectData mBorderSelectData = null;

    public LayerBorder(BorderSelectData borderSelecData) {
        setColor(0xFFF9BD5A);
        mBorderSelectData = borderSelecData;

        // Opacity is not inherited, so fading the parent does not fade the border.
        setInheritOpacity(false);
    }

    public void setSize(float sizeX, float sizeY) {
        super.setSize(sizeX, sizeY);
        // The border geometry uses the size times the current scale; for example, 100x50 at scale
        // 2 gives a 200x100 outline.
        mBorderSelectData.setBorderSize(sizeX * getScale().getX(), sizeY * getScale().getY());
        setGeometryGenerator(mBorderSelectData.getGeometryGenerator());
    }

    public void setScale(float sizeX, float sizeY) {
        super.setScale(sizeX, sizeY);
        mBorderSelectData.setBorderSize(sizeX * getSize().getX(), sizeY * getSize().getY());
        setGeometryGenerator(mBorderSelectData.getGeometryGenerator());
    }

    public void setLineWidth(int lineWidth) {
        mBorderSelectData.setLineWidth(lineWidth);
        setGeometryGenerator(mBorderSelectData.getGeometryGenerator());
    }

    public void updateSize() {
        SGLayer parent = getParent();
        if (parent == null) {
            return;
        }
        RectF rect = null;
        SGLayer layer = parent.getParent();
        if (layer instanceof Header) {
            // A Header grandparent can supply a rectangle; if it returns null, the border falls
            // back to the parent's full bounds at the origin.
            rect = ((Header) layer).getAccessibilityBorderRect(parent);
        }
        if (rect != null) {
            // C:AccessibilityOn
            setPosition(rect.left, rect.top);
            setSize((rect.right - rect.left), (rect.bottom - rect.top));
        } else {
            // C:Content
            SGVector2f parentSize = parent.getSize();
            setSize(parentSize.getX(), parentSize.getY());
            setPosition(0, 0);
        }
    }

    public void setIndex(int itemIndex) {
        mBorderSelectData.setIndex(itemIndex);
    }

    public int getIndex() {
        return mBorderSelectData.getIndex();
    }

}
