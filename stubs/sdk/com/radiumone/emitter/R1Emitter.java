/* Stand-in for an outside ad SDK: only the members the app calls; each call is logged with its arguments. */
package com.radiumone.emitter;

import android.content.Context;
import android.util.Log;

public class R1Emitter {
	private static final R1Emitter INSTANCE = new R1Emitter();

	public static R1Emitter getInstance() {
		return INSTANCE;
	}

	public void connect(Context context) {
		Log.i("RadiumOne", "connect " + context.getClass().getSimpleName());
	}

	public void setApplicationUserId(String userId) {
		Log.i("RadiumOne", "setApplicationUserId " + userId);
	}
}
