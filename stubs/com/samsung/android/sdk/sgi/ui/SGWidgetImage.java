// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGProperty;

/** A widget filled with a color, or with a texture when one is set. */
public class SGWidgetImage extends SGWidget {
    private int mColor;
    private SGProperty mTexture;

    public SGWidgetImage(float width, float height, int color) {
        super(width, height);
        mColor = color;
    }

    public SGWidgetImage(SGVector2f size, int color) {
        super(size);
        mColor = color;
    }

    public void setTexture(SGProperty texture) {
        mTexture = texture;
        changed();
    }
}
