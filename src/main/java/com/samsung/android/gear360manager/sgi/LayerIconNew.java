/*
 * Builds a rounded-rectangle label layer with a tinted, semi-transparent background and a child
 * text layer styled from shared static values in ListViewConfig and ListViewAlbumConfig. Those
 * values are filled in by ListViewConfig.init, so init must run before a LayerIconNew is
 * constructed. setText then changes the text and picks a matching text-box width.
 */
package com.samsung.android.gear360manager.sgi;

import android.graphics.RectF;

import com.samsung.android.gear360manager.sgi.album.ListViewAlbumConfig;
import com.samsung.android.sdk.sgi.vi.SGGeometryGeneratorFactory;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;

public final class LayerIconNew extends SGLayerImage {

	private final SGLayerText mText;

	public LayerIconNew() {
		mText = new SGLayerText();
		mText.setTypeface(ListViewConfig.LABEL_NEW_TYPEFACE);
		mText.setText(ListViewConfig.mLabelNew);
		mText.setTextColor(ListViewConfig.LABEL_NEW_TEXT_COLOR);
		mText.setTextSize(0,
				ListViewConfig.mTextSizeLabelNew);
		mText.setSize(ListViewConfig.mLabelNewWidth,
				ListViewConfig.mTextSizeLabelNew);
		mText.setTextGravity(15);
		mText.setShadowRadius(1.0f);
		mText.setShadowColor(ListViewAlbumConfig.mColorRGBStrokeArea);
		mText.setShadowThickness(1.0f);

		// The shape is described in a unit rectangle, and mCoeffRadius is the corner radius
		// divided by half the label height as computed in ListViewConfig.init.
		setGeometryGenerator(SGGeometryGeneratorFactory
				.createRoundRectGeometryGenerator(new RectF(0.0f, 0.0f, 1.0f,
						1.0f), ListViewConfig.mCoeffRadius,
						ListViewConfig.mCoeffRadius, 100));
		setColor(ListViewConfig.LABEL_NEW_BACKGROUND);
		// The text layer is added as a child, so it is drawn inside this background and shares its
		// opacity.
		addLayer(mText);
		setOpacity(ListViewAlbumConfig.mOpacityRectangleNew);
	}

	public void setText(String text) {
		mText.setText(text);
		// Only the two known labels and the empty string get a new width; any other text keeps the
		// width from the previous call, and a null text throws at this comparison after it has
		// been applied.
		if (text.equals(ListViewConfig.mLabelNew)) {
			mText.setSize(ListViewConfig.mLabelNewWidth,
					ListViewConfig.mTextSizeLabelNew);
		} else if (text.equals(ListViewConfig.mLabelN)) {
			mText.setSize(ListViewConfig.mLabelNWidth,
					ListViewConfig.mTextSizeLabelNew);
		} else if (text.equals("")) {
			mText.setSize(ListViewConfig.mLabelEmptyWidth,
					ListViewConfig.mTextSizeLabelNew);
		}
	}
}
