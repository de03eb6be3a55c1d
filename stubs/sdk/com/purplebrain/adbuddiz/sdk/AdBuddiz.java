/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public class AdBuddiz {
	public static void setPublisherKey(String publisherKey) {
		Log.i("AdBuddiz", "setPublisherKey " + publisherKey);
	}

	public static void cacheAds(Activity activity) {
		Log.i("AdBuddiz", "cacheAds " + activity.getClass().getSimpleName());
	}

	public static void showAd(Activity activity) {
		Log.i("AdBuddiz", "showAd " + activity.getClass().getSimpleName());
	}
}
