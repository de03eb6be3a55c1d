/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.radiumone.engage.publisher;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class R1Engage {
	private static final R1Engage INSTANCE = new R1Engage();
	private R1EngageNotifier notifier;

	public static R1Engage getInstance(Context context) {
		return INSTANCE;
	}

	public void setR1EngageNotifier(R1EngageNotifier notifier) {
		this.notifier = notifier;
	}

	public void showOfferwall(Activity activity) {
		Log.i("RadiumOne", "showOfferwall " + activity.getClass().getSimpleName());
		if (notifier != null) {
			notifier.didLoaded(0);
		}
	}
}
