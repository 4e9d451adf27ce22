/*
 * Shows the configured empty-album message as one gray text layer inside a widget, and lays it out
 * again whenever the widget is resized.
 */
package com.samsung.android.gear360manager.sgi.album;

import com.samsung.android.gear360manager.sgi.ListViewConfig;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.vi.SGLayerText;

class AlbumEmptyView extends SGWidget {

    private SGLayerText mNoItem = new SGLayerText();

    AlbumEmptyView(SGVector2f sizeXY) {
        super(sizeXY);

        Trace.v("SGI60", "onResize = " + ListViewAlbumConfig.mEmptyWidget);
        mNoItem.setText(ListViewAlbumConfig.mEmptyWidget);
        mNoItem.setTextSize(0, 100.0f);
        // gray text
        mNoItem.setTextColor(-7829368);
        // At construction the text layer fills the whole widget; setSize later narrows it to the
        // height of one line of text.
        mNoItem.setSize(sizeXY.getX(), sizeXY.getY());
        mNoItem.setTextGravity(15);
        new SGWidgetDecorator(this).addLayer(mNoItem);
    }

    @Override
    public void setSize(SGVector2f sizeXY) {
        super.setSize(sizeXY);

        // Centres one line vertically: with a widget 1000 high and a text height of 120, the layer
        // sits at y = 440.
        float textHeight = ListViewConfig.calculateFontHeight(mNoItem.getTextSize(), SGLayerText
                .getTypefaceDefault());
        mNoItem.setSize(sizeXY.getX(), textHeight);
        mNoItem.setPosition(0, (sizeXY.getY() - textHeight) / 2.0f);
    }
}
