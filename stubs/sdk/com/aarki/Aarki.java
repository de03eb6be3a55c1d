/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.aarki;

import android.app.Activity;
import android.util.Log;

public class Aarki {
	public enum Status { OK, AppNotRegistered }

	public interface AarkiListener {
		void onFinished(Status status);
	}

	public static void showAds(Activity activity, String placementId, AarkiListener listener) {
		Log.i("Aarki", "showAds placementId=" + placementId);
		if (listener != null) {
			listener.onFinished(Status.OK);
		}
	}
}
