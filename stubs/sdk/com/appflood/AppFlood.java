/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.appflood;

import android.app.Activity;
import android.util.Log;

public class AppFlood {
	public static void showList(Activity activity, int listType) {
		Log.i("AppFlood", "showList listType=" + listType);
	}
}
