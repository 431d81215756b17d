/*
 * Opening animation that grows a view from zero to full size while turning it one full circle
 * about its centre, linearly over the duration passed to the constructor. initialize records the
 * half sizes and settings, and applyTransformation builds the matrix for each frame.
 */
package com.drameria.szhuoweiwannengjiami.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 窗口打开动画（缩放并旋转）
 *
 */
public class WindowAnimation extends Animation {
	private int halfHeight, halfWidth;
	private int duration;
	
	public WindowAnimation(int duration){
		this.duration = duration;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		final Matrix matrix = t.getMatrix();

		matrix.preScale(interpolatedTime, interpolatedTime);

		matrix.preRotate(360 * interpolatedTime);
		// The pre-translate moves the centre to the origin before rotating and scaling, and the
		// post-translate moves it back, so at time 0.5 the view is half size and turned 180
		// degrees about its centre.
		matrix.preTranslate(-halfWidth, -halfHeight);
		matrix.postTranslate(halfWidth, halfHeight);

	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(duration);
		setFillAfter(true);
		// Integer division, so a 101-pixel width gives a pivot of 50.
		halfHeight = height / 2;
		halfWidth = width / 2;
		setInterpolator(new LinearInterpolator());
	}
}
