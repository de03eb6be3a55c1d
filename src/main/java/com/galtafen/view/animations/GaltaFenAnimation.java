package com.galtafen.view.animations;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry animation that starts from a point on the screen. It travels in Bundles.
 */
public abstract class GaltaFenAnimation implements Parcelable {
	private final int[] screenChoords;

	protected GaltaFenAnimation(int[] screenChoords) {
		this.screenChoords = screenChoords;
	}

	public int[] getScreenChoords() {
		return screenChoords;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(screenChoords);
	}
}
