// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.animation.SGNode;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.render.SGProperty;

import java.util.ArrayList;
import java.util.HashMap;

/** A node of the layer tree: child layers drawn in list order (the last on top) and named properties. */
public class SGLayer extends SGNode {
    private final ArrayList<SGLayer> mLayers = new ArrayList<>();
    private final HashMap<String, SGProperty> mProperties = new HashMap<>();

    public SGLayer() {
    }

    public void addLayer(SGLayer layer) {
        adopt(layer);
        mLayers.add(layer);
    }

    public void removeLayer(SGLayer layer) {
        if (mLayers.remove(layer)) {
            release(layer);
        }
    }

    /** The parent layer, or null when the parent is a widget, the surface or nothing. */
    public SGLayer getParent() {
        SGNode parent = parentNode();
        return parent instanceof SGLayer ? (SGLayer) parent : null;
    }

    /** Transform from this layer to ancestor, or to the surface when ancestor is null. */
    public SGMatrix4f getRelativeTransform(SGLayer ancestor) {
        return relativeTransform(ancestor);
    }

    public void setProperty(String name, SGProperty property) {
        mProperties.put(name, property);
        changed();
    }

    /** The property set under name, or null. */
    public SGProperty getProperty(String name) {
        return mProperties.get(name);
    }

    @Override
    protected void onChildRemoved(SGNode child) {
        mLayers.remove(child);
    }
}
