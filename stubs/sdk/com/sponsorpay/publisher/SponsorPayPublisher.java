/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sponsorpay.SponsorPay;

public class SponsorPayPublisher {
	public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen) {
		Log.i("Fyber", "getIntentForOfferWallActivity shouldStayOpen=" + shouldStayOpen);
		return new Intent("com.sponsorpay.publisher.OFFER_WALL").putExtra("appId", SponsorPay.appId)
				.putExtra("userId", SponsorPay.userId).putExtra("shouldStayOpen", shouldStayOpen);
	}
}
