/*
 * Keeps the tap point it is given as a parceled GaltaFenAnimation. scaleAnimation builds growth
 * from zero to full size around a point, and GaltaFenRotateAnimation reuses it.
 */
package com.galtafen.view.animations;

import android.os.Parcel;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Grows the view out of the given screen point.
 */
public class GaltaFenScaleAnimation extends GaltaFenAnimation {

	public GaltaFenScaleAnimation(int[] screenChoords) {
		super(screenChoords);
	}

	public static Animation scaleAnimation(int[] point) {
		// Both axes grow from 0 to full size around the pivot, given in pixels.
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, point[0], Animation.ABSOLUTE, point[1]);
		scale.setDuration(400);
		// The overshoot goes briefly past full size and then settles back.
		scale.setInterpolator(new OvershootInterpolator());
		return scale;
	}

	public static final Creator<GaltaFenScaleAnimation> CREATOR = new Creator<GaltaFenScaleAnimation>() {
		@Override
		public GaltaFenScaleAnimation createFromParcel(Parcel in) {
			// Reads back the array that writeToParcel wrote.
			return new GaltaFenScaleAnimation(in.createIntArray());
		}

		@Override
		public GaltaFenScaleAnimation[] newArray(int size) {
			return new GaltaFenScaleAnimation[size];
		}
	};
}
