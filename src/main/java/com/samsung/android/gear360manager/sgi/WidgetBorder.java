/*
 * Black image widget whose shape comes from a BorderSelectData: each change of size, scale or line
 * width passes the new values to that object and installs its regenerated geometry through the
 * decorator.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.ui.SGWidgetImage;

/**
 * Support border drawing and border properties recalculated
 */
public class WidgetBorder extends SGWidgetImage {
    private BorderSelectData mBorderSelectData;
    private SGWidgetDecorator mDecorator;

    public WidgetBorder(BorderSelectData borderSelectData) {
        super(0, 0, 0xff000000);
        mBorderSelectData = borderSelectData;
        mDecorator = new SGWidgetDecorator(this);
    }

    @Override
    public void setSize(float x, float y) {
        super.setSize(x, y);
        // The border is sized in scaled units, so a widget 100 wide at scale 2 gets a border 200
        // wide.
        mBorderSelectData.setBorderSize(x * getScale().getX(), y * getScale().getY());
        mDecorator.setGeometryGenerator(mBorderSelectData.getGeometryGenerator());
    }

    @Override
    public void setScale(float x, float y) {
        super.setScale(x, y);
        // Same product, taken from the stored size.
        mBorderSelectData.setBorderSize(x * getSize().getX(), y * getSize().getY());
        mDecorator.setGeometryGenerator(mBorderSelectData.getGeometryGenerator());
    }

    public void setLineWidth(int lineWidth) {
        mBorderSelectData.setLineWidth(lineWidth);
        mDecorator.setGeometryGenerator(mBorderSelectData.getGeometryGenerator());
    }
}
