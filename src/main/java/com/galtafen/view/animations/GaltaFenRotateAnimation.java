/*
 * Built from a context, it stores the screen centre as its point and is parceled through
 * GaltaFenAnimation. rotateAnimation combines a half-turn rotation with GaltaFenScaleAnimation's
 * growth, both around the same point.
 */
package com.galtafen.view.animations;

import android.content.Context;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

/**
 * Spins and grows the view out of the centre of the screen.
 */
public class GaltaFenRotateAnimation extends GaltaFenAnimation {

	public GaltaFenRotateAnimation(Context context) {
		// For example, a 1080x1920 display gives {540, 960}.
		this(centre(context.getResources().getDisplayMetrics()));
	}

	private GaltaFenRotateAnimation(int[] screenChoords) {
		super(screenChoords);
	}

	private static int[] centre(DisplayMetrics metrics) {
		return new int[] { metrics.widthPixels / 2, metrics.heightPixels / 2 };
	}

	public static Animation rotateAnimation(int[] point) {
		// With true, both children use the set's interpolator, which replaces the scale's
		// overshoot.
		AnimationSet set = new AnimationSet(true);
		// Turns from -180 degrees to 0, that is, half a turn, about the given pivot in pixels.
		set.addAnimation(new RotateAnimation(-180, 0, Animation.ABSOLUTE, point[0], Animation.ABSOLUTE, point[1]));
		set.addAnimation(GaltaFenScaleAnimation.scaleAnimation(point));
		// The set's 500 ms is applied to both children, which replaces the scale's own 400 ms.
		set.setDuration(500);
		return set;
	}

	public static final Creator<GaltaFenRotateAnimation> CREATOR = new Creator<GaltaFenRotateAnimation>() {
		@Override
		public GaltaFenRotateAnimation createFromParcel(Parcel in) {
			// Reads back the array that writeToParcel wrote.
			return new GaltaFenRotateAnimation(in.createIntArray());
		}

		@Override
		public GaltaFenRotateAnimation[] newArray(int size) {
			return new GaltaFenRotateAnimation[size];
		}
	};
}
