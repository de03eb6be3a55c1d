/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.supersonicads.sdk;

import android.app.Activity;
import android.util.Log;

public class SSAFactory {
	public static SSAPublisher getPublisherInstance(Activity activity) {
		Log.i("Supersonic", "getPublisherInstance " + activity.getClass().getSimpleName());
		return new SSAPublisher();
	}
}
