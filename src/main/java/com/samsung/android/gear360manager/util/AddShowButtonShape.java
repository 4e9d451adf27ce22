/*
 * Sets a view's background to one of two drawables, picked by the app-wide show-button-shape
 * setting read from ActionCamApp on each call. Each method handles one widget or layout type the
 * same way: it returns without changing anything if the view or either drawable is null, and
 * otherwise applies the shape drawable when the setting is on and the plain drawable when it is
 * off. The instance holds no state.
 */
package com.samsung.android.gear360manager.util;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.app.ActionCamApp;

public class AddShowButtonShape {
	private static AddShowButtonShape mInstance;

	public static AddShowButtonShape getInstance() {
		// Lazily created without synchronization. The instance carries no fields, so a duplicate
		// instance would behave identically.
		if (mInstance == null)
			mInstance = new AddShowButtonShape();
		return mInstance;
	}

	private AddShowButtonShape() {

	}

	public void addToButton(Button targetButton, Drawable noShapeDrawable,
			Drawable shapeDrawable) {
		// A null view or drawable skips the update entirely, so the view keeps whatever background
		// it already had.
		if (targetButton == null || noShapeDrawable == null
				|| shapeDrawable == null)
			return;

		if (ActionCamApp.getInstance().isShowButtonShapeEnabled())
			targetButton.setBackground(shapeDrawable);
		else
			targetButton.setBackground(noShapeDrawable);
	}

	public void addToTextView(TextView targetTextView,
			Drawable noShapeDrawable, Drawable shapeDrawable) {
		// This logs the setting before the null check, so it logs even when the view is then left
		// unchanged.
		Trace.d(Trace.Tag.COMMON, "isShowButtonShapeEnabled: "
				+ ActionCamApp.getInstance().isShowButtonShapeEnabled());

		if (targetTextView == null || noShapeDrawable == null
				|| shapeDrawable == null)
			return;

		if (ActionCamApp.getInstance().isShowButtonShapeEnabled())
			targetTextView.setBackground(shapeDrawable);
		else
			targetTextView.setBackground(noShapeDrawable);
	}

	public void addToImageButton(ImageButton targetImageButton,
			Drawable noShapeDrawable, Drawable shapeDrawable) {
		// Like addToTextView, this logs the setting before validating its arguments.
		Trace.d(Trace.Tag.COMMON, "isShowButtonShapeEnabled: "
				+ ActionCamApp.getInstance().isShowButtonShapeEnabled());

		if (targetImageButton == null || noShapeDrawable == null
				|| shapeDrawable == null)
			return;

		if (ActionCamApp.getInstance().isShowButtonShapeEnabled())
			targetImageButton.setBackground(shapeDrawable);
		else
			targetImageButton.setBackground(noShapeDrawable);
	}

	public void addToImageView(ImageView targetImageView,
			Drawable noShapeDrawable, Drawable shapeDrawable) {
		// setBackground replaces the view's background, not the image source it displays.
		Trace.d(Trace.Tag.COMMON, "isShowButtonShapeEnabled: "
				+ ActionCamApp.getInstance().isShowButtonShapeEnabled());

		if (targetImageView == null || noShapeDrawable == null
				|| shapeDrawable == null)
			return;

		if (ActionCamApp.getInstance().isShowButtonShapeEnabled())
			targetImageView.setBackground(shapeDrawable);
		else
			targetImageView.setBackground(noShapeDrawable);
	}

	public void addToLinearLayout(LinearLayout targetLinearLayout,
			Drawable noShapeDrawable, Drawable shapeDrawable) {
		// There is no log here, unlike the TextView and image variants.
		if (targetLinearLayout == null || noShapeDrawable == null
				|| shapeDrawable == null)
			return;

		if (ActionCamApp.getInstance().isShowButtonShapeEnabled())
			targetLinearLayout.setBackground(shapeDrawable);
		else
			targetLinearLayout.setBackground(noShapeDrawable);
	}
	
	public void addToRelativeLayout(RelativeLayout targetRelativeLayout,
			Drawable noShapeDrawable, Drawable shapeDrawable) {
		// This is identical to the LinearLayout variant apart from the parameter type.
		if (targetRelativeLayout == null || noShapeDrawable == null
				|| shapeDrawable == null)
			return;

		if (ActionCamApp.getInstance().isShowButtonShapeEnabled())
			targetRelativeLayout.setBackground(shapeDrawable);
		else
			targetRelativeLayout.setBackground(noShapeDrawable);
	}

}
