/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.supersonicads.sdk;

import android.util.Log;

import java.util.Map;

public class SSAPublisher {
	public interface OnOfferWallListener {
		void onOWShowSuccess();
	}

	public void showOfferWall(String appKey, String userId, Map<String, String> params, OnOfferWallListener listener) {
		Log.i("Supersonic", "showOfferWall appKey=" + appKey + " userId=" + userId + " params=" + params);
		if (listener != null) {
			listener.onOWShowSuccess();
		}
	}
}
