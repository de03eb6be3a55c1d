/*
 * Stand-in for what a phone gives the app and Robolectric lacks: an IMEI with READ_PHONE_STATE
 * granted, an Android id, a connected network, and Google Play services' advertising-ID service
 * bound under its action and package.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Device {
	public static final String IMEI = "356938035643809";
	public static final String ANDROID_ID = "9774d56d682e549c";
	public static final String ADVERTISING_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

	public static void install(Application app, String imei, String androidId, boolean limitAdTracking) {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(android.net.NetworkInfo.State.CONNECTED);
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"),
				new AdvertisingIdService(ADVERTISING_ID, limitAdTracking));
	}

	public static void install(Application app) {
		install(app, IMEI, ANDROID_ID, false);
	}
}
