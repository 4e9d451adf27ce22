/*
 * An image layer that shows one icon from an IconAtlas texture, chosen by id and sized from the
 * atlas. The constructor throws if the atlas has no texture yet, and the layer starts hidden. An
 * id of zero or below hides it, and a positive id shows it.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGTextureProperty;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;

public class LayerIcon extends SGLayerImage {
    private int mIconId = 0;

    private IconAtlas mAtlas;

    LayerIcon(IconAtlas atlas) {
        super();
        mAtlas = atlas;
        SGTextureProperty tex = mAtlas.getTexture();
        if (tex == null) {
            throw new RuntimeException("Atlas not baked");
        }
        setTexture(tex);
        setVisibility(false);
    }

    public int getIconId() {
        return mIconId;
    }


    public IconAtlas getAtlas() {
        return mAtlas;
    };

    @Override
    public SGVector2f getSize() {
        return mAtlas.getSizeById(mIconId);
    }

    public void setIcon(int iconId) {
        // Hides the layer only if a positive icon was showing; the id is stored either way.
        if (iconId <= 0) {
            if (mIconId > 0) {
                setVisibility(false);
            }
            mIconId = iconId;
            return;
        }
        // The same positive id skips the resize and the content-rect update.
        if (mIconId == iconId) {
            return;
        }
        if (!getVisibility()) {
            setVisibility(true);
        }

        setSize(mAtlas.getSizeById(iconId));
        setContentRect(mAtlas.getRectById(iconId));
        mIconId = iconId;
    }
}
