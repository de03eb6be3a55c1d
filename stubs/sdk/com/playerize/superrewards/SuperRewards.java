/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.playerize.superrewards;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

public class SuperRewards {
	public SuperRewards(Resources resources, String packageName) {
		Log.i("SuperRewards", "SuperRewards " + packageName);
	}

	public void showOffers(Activity activity, String appKey, String userId) {
		Log.i("SuperRewards", "showOffers appKey=" + appKey + " userId=" + userId);
	}
}
