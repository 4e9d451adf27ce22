// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.android.sdk.sgi.vi.SGLayer;

/** Gives access to the layers a widget draws itself with, and to its geometry. */
public final class SGWidgetDecorator {
    private final SGWidget mWidget;

    public SGWidgetDecorator(SGWidget widget) {
        mWidget = widget;
    }

    public void addLayer(SGLayer layer) {
        mWidget.addDecorLayer(layer, mWidget.mLayers.size());
    }

    public void addLayer(SGLayer layer, int index) {
        mWidget.addDecorLayer(layer, index);
    }

    public SGLayer getLayer(int index) {
        return mWidget.mLayers.get(index);
    }

    public int getLayersCount() {
        return mWidget.mLayers.size();
    }

    public void removeLayer(SGLayer layer) {
        mWidget.removeDecorLayer(layer);
    }

    public void removeLayer(int index) {
        mWidget.removeDecorLayer(mWidget.mLayers.get(index));
    }

    public void removeAllLayers() {
        while (!mWidget.mLayers.isEmpty()) {
            removeLayer(mWidget.mLayers.size() - 1);
        }
    }

    public void setGeometryGenerator(SGGeometryGenerator generator) {
        mWidget.setGeometry(generator);
    }
}
