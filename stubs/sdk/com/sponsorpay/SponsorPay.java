/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public class SponsorPay {
	public static String appId;
	public static String userId;

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		Log.i("Fyber", "start appId=" + appId + " userId=" + userId + " token=" + securityToken);
		SponsorPay.appId = appId;
		SponsorPay.userId = userId;
	}
}
