/*
 * Holds static helpers that the SDK's views and activities share. DP_MULTPLIER and
 * ACTION_BAR_HEIGHT keep their defaults until initScaleFactor and initActionBarHeight run, and
 * sizes computed before then use density 1. The URL formats stay null until refreshFormats builds
 * them from GaltaFenConfig's base URL. unzip reads from the files folder that
 * GaltaFenServer.downloadFile writes to, and it reuses that class's copy. AdvertisingIdClient
 * binds to Google Play services, makes two raw binder calls, unbinds, and then answers through
 * AdvertiserIdListener.
 */
package com.galtafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GaltaFenUtils {
	private static final String TAG = "GaltaFenUtils";

	/** Display density, set by initScaleFactor. */
	public static float DP_MULTPLIER = 1;
	/** The theme's action bar height in pixels, set by initActionBarHeight. */
	public static float ACTION_BAR_HEIGHT = 0;

	/** Each takes appId, clientId and advertiserId, in that order. */
	public static String OFFERS_URL_FORMAT;
	public static String GET_COUNT_OFFER_URL_FORMAT;
	public static String GET_SINGLE_OFFER_URL_FORMAT;
	/** Takes appId and clientId. */
	public static String USER_CLOSE_OFFER_URL_FORMAT;

	/**
	 * Each format keeps the base URL that was current when this ran. For example,
	 * String.format(OFFERS_URL_FORMAT, "a", "c", "d") gives base +
	 * "offers?appId=a&clientId=c&advertiserId=d".
	 */
	public static void refreshFormats() {
		String base = GaltaFenConfig.getBaseURL();
		OFFERS_URL_FORMAT = base + "offers?appId=%s&clientId=%s&advertiserId=%s";
		GET_COUNT_OFFER_URL_FORMAT = base + "count?appId=%s&clientId=%s&advertiserId=%s";
		GET_SINGLE_OFFER_URL_FORMAT = base + "offer?appId=%s&clientId=%s&advertiserId=%s";
		USER_CLOSE_OFFER_URL_FORMAT = base + "close?appId=%s&clientId=%s";
	}

	public static void initScaleFactor(Activity activity) {
		// For example, a density of 2.0 turns 12 dp into 24 px wherever a size is multiplied by
		// this.
		DP_MULTPLIER = activity.getResources().getDisplayMetrics().density;
	}

	public static void initActionBarHeight(Activity activity) {
		TypedValue tv = new TypedValue();
		// When the theme lacks the attribute, ACTION_BAR_HEIGHT keeps its previous value, which
		// starts at 0.
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			// Converts the theme's dimension into a whole number of pixels for this display.
			ACTION_BAR_HEIGHT = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		}
	}

	public static String getLocale(Context context) {
		// Gives the language code only, such as "en", with no country part.
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getRotation(Activity activity) {
		// Any orientation other than landscape, including undefined, is reported as PORTRAIT.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return "LANDSCAPE";
		}
		return "PORTRAIT";
	}

	/** The file of that name in the app's files folder, or null when there is none. */
	public static File getFile(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		return file.exists() ? file : null;
	}

	/** Unpacks the zip of that name in the app's files folder into that folder. */
	public static boolean unzip(Context context, String name) {
		try {
			// Each file entry is written flat into the files folder under the last part of its
			// path, so "a/b/logo.png" becomes "logo.png", and entries that share a last name
			// overwrite one another.
			ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(context.getFilesDir(), name)));
			try {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					if (entry.isDirectory()) {
						continue;
					}
					OutputStream out = new FileOutputStream(new File(context.getFilesDir(), new File(entry.getName()).getName()));
					try {
						// copy stops at the end of the current entry, because ZipInputStream
						// returns -1 there.
						GaltaFenServer.copy(zip, out);
					} finally {
						out.close();
					}
				}
			} finally {
				// Closing the zip stream also closes the underlying file stream.
				zip.close();
			}
			return true;
		} catch (IOException e) {
			if (GaltaFen.verbose) {
				Log.e(TAG, "unzip failed: " + name, e);
			}
			return false;
		}
	}

	public static boolean deleteFie(Context context, String name) {
		// Returns false when the file does not exist or cannot be deleted.
		return new File(context.getFilesDir(), name).delete();
	}

	/** A random id, made once and kept in the SDK's preferences. */
	public static String generateClientId(Activity activity) {
		// commit writes at once, so later calls, in this run or a later one, read back the same id
		// until the app's data is cleared.
		SharedPreferences prefs = activity.getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
		String clientId = prefs.getString(GaltaFenConfig.PREFS_DEVICE_ID, null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString();
			prefs.edit().putString(GaltaFenConfig.PREFS_DEVICE_ID, clientId).commit();
		}
		return clientId;
	}

	public static void showCustomDialog(Activity activity, String title, String message, String button) {
		// With a null listener, the button only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
	}

	/**
	 * The pressed state must be added before WILD_CARD, because StateListDrawable uses the first
	 * state that matches and WILD_CARD matches every state.
	 */
	@SuppressWarnings("deprecation")
	public static StateListDrawable createDrawbale(Bitmap idle, Bitmap pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(pressed));
		drawable.addState(StateSet.WILD_CARD, new BitmapDrawable(idle));
		return drawable;
	}

	/**
	 * The radius is in dp and is scaled by DP_MULTPLIER, while strokeWidth is used as pixels; at
	 * density 2, a radius of 5 becomes 10 px corners.
	 */
	public static GradientDrawable createRoundRectButtonDrawable(int strokeWidth, int strokeColor, int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setCornerRadius(radius * DP_MULTPLIER);
		return drawable;
	}

	public interface AdvertiserIdListener {
		void finishedRetreivingAdvertiserId(String advertiserId);

		void failedRetreivingAdvertiserId(GaltaFenError error);
	}

	/**
	 * Reads the advertising id from Google Play services over its binder and answers on the main
	 * thread.
	 */
	public static class AdvertisingIdClient {
		/**
		 * Interface token that transact writes at the start of each call's data parcel.
		 */
		private static final String TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

		public static void getAdvertisingId(final Activity activity, final AdvertiserIdListener listener) {
			// The explicit package makes the bind go only to Play services.
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");
			ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					String advertiserId;
					boolean limitTracking;
					try {
						// The reply to code 1 is read as the id string, and the reply to code 2 as
						// the limit-tracking flag; each reply is recycled once read.
						Parcel reply = transact(service, 1);
						advertiserId = reply.readString();
						reply.recycle();
						reply = transact(service, 2);
						limitTracking = reply.readInt() != 0;
						reply.recycle();
					} catch (Exception e) {
						listener.failedRetreivingAdvertiserId(GaltaFenError.API_ERROR_INIT_FAILED);
						return;
					} finally {
						// Unbinds in finally, so the service is released after both success and
						// failure, before the listener is told anything.
						activity.unbindService(this);
					}
					// When the user has limited tracking, the id read above is dropped and an
					// opt-out error is reported.
					if (limitTracking) {
						listener.failedRetreivingAdvertiserId(GaltaFenError.API_ERROR_USER_OPT_OUT);
					} else {
						listener.finishedRetreivingAdvertiserId(advertiserId);
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};
			// When bindService returns false, failure is reported at once and no connection
			// callback follows.
			if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
				listener.failedRetreivingAdvertiserId(GaltaFenError.API_ERROR_INIT_FAILED);
			}
		}

		/**
		 * Recycles only the request parcel; the caller must read and then recycle the returned
		 * reply. readException rethrows any exception the service sent back before the reply is
		 * read.
		 */
		private static Parcel transact(IBinder service, int code) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(TOKEN);
				service.transact(code, data, reply, 0);
				reply.readException();
				return reply;
			} finally {
				data.recycle();
			}
		}
	}
}
