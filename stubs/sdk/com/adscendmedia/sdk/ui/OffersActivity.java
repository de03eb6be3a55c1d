/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class OffersActivity extends Activity {
	public static Intent getIntentForOfferWall(Activity activity, String publisherId, String adwallId, String subId1) {
		Log.i("AdscendMedia", "getIntentForOfferWall publisherId=" + publisherId + " adwallId=" + adwallId + " subId1=" + subId1);
		return new Intent(activity, OffersActivity.class).putExtra("publisherId", publisherId)
				.putExtra("adwallId", adwallId).putExtra("subId1", subId1);
	}
}
