/*
 * Rotates a view around its own centre with a linear RotateAnimation that keeps its final frame,
 * then sets the view's rotation property to a separately given angle.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationManager {
	/**
	 * Animation length in milliseconds.
	 */
	private static final long DURATION = 250;

	/**
	 * fromDegree and toDegree drive only the animation, while animDegree is written to the view's
	 * rotation property straight after the animation starts.
	 */
	public static void startAnimate(View v, float fromDegree, float toDegree, float animDegree) {
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(DURATION);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		v.startAnimation(animation);
		setSeletedviewAngle(v, animDegree);
	}

	@SuppressLint("NewApi")
	public static void setSeletedviewAngle(View v, float animDegree) {
		v.setRotation(animDegree);
	}
}
