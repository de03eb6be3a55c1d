/*
 * Makes sure every file named in the server-configured asset list is on the device. When any file
 * is missing, it downloads and unzips an archive first. It then decodes each PNG into a public
 * static Bitmap and the font into a Typeface. init reads the URL and list from GaltaFenConfig,
 * checks the local files, and either loads them at once or starts an AsyncTask whose result
 * reaches ZipDownLoadListener, which unzips and then loads. A shared static counter compares
 * loaded entries with the list size and reports success to the caller's listener once they match.
 */
package com.galtafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.galtafen.model.GaltaFenAdType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * this class is responsible for downloading and loading the asset.zip file.
 * 
 * 
 */
public class GaltaFenAssets {

	private final static String ALEF_FONT_FILE_NAME = "alef.ttf";
	/**
	 * Set only when an entry named alef.ttf is loaded, and null before that.
	 */
	public static Typeface ALEF;

	private final static String TAG = "GaltaFenAssets";
	private static final String ASSETS_ZIP_FILE_NAME = "assets.zip";

	private static final String LOADING_ICON_FILE_NAME = "ic_loading.png";
	public static Bitmap LOADING_ICON;

	private static final String CLOSE_ICON_FILE_NAME = "ic_close_button.png";
	public static Bitmap CLOSE_ICON;

	private static final String SUPPORT_IDLE_ICON_FILE_NAME = "ic_support_idle.png";
	public static Bitmap SUPPORT_IDLE_ICON;

	private static final String SUPPORT_PRESSED_ICON_FILE_NAME = "ic_support_pressed.png";
	public static Bitmap SUPPORT_PRESSED_ICON;

	private static final String OFFERS_IDLE_ICON_FILE_NAME = "ic_offers_idle.png";
	public static Bitmap OFFERS_IDLE_ICON;

	private static final String OFFERS_PRESSED_ICON_FILE_NAME = "ic_offers_pressed.png";
	public static Bitmap OFFERS_PRESSED_ICON;

	/**
	 * image of filter button
	 */
	private static final String OFFERS_FILTER_ICON_IDLE_FILE_NAME = "ic_action_filter_idle.png";
	public static Bitmap OFFERS_FILTER_ICON_IDLE;

	/**
	 * image of filter button
	 */
	private static final String OFFERS_FILTER_ICON_PRESSED_FILE_NAME = "ic_filter_pressed.png";
	public static Bitmap OFFERS_FILTER_ICON_PRESSED;

	/**
	 * filter all icon
	 */
	private static final String OFFERS_FILTER_ALL_ICON_FILE_NAME = "ic_filter_all.png";
	public static Bitmap OFFERS_FILTER_ALL_ICON;

	/**
	 * filter apps icon
	 */
	private static final String OFFERS_FILTER_APPS_ICON_FILE_NAME = "ic_filter_apps.png";
	public static Bitmap OFFERS_FILTER_APPS_ICON;

	/**
	 * filter videos icon
	 */
	private static final String OFFERS_FILTER_VIDEOS_ICON_FILE_NAME = "ic_filter_video.png";
	public static Bitmap OFFERS_FILTER_VIDEOS_ICON;

	private final static String MENU_ICON_FILE_NAME = "ic_menu.png";
	public static Bitmap MENU_ICON;

	private static final String TERMS_IDLE_ICON_FILE_NAME = "ic_terms_idle.png";
	public static Bitmap TERMS_IDLE_ICON;

	private static final String TERMS_PRESSED_ICON_FILE_NAME = "ic_terms_pressed.png";
	public static Bitmap TERMS_PRESSED_ICON;

	private static final String MENU_ICON_LOGO_FILE_NAME = "ic_menu_logo.png";
	public static Bitmap MENU_ICON_LOGO;

	private static final String MENU_ICON_PRIVACY_IDLE_FILE_NAME = "ic_privacy_idle.png";
	public static Bitmap MENU_ICON_PRIVACY_IDLE;

	private static final String MENU_ICON_PRIVACY_PRESSED_FILE_NAME = "ic_privacy_pressed.png";
	public static Bitmap MENU_ICON_PRIVACY_PRESSED;

	private static final String OFFER_DOLLAR_ICON_FILE_NAME = "ic_dollar.png";
	public static Bitmap OFFER_DOLLAR_ICON;

	private static final String OFFER_GIFT_ICON_FILE_NAME = "ic_gift.png";
	public static Bitmap OFFER_GIFT_ICON;

	private static final String GALTAFEN_ICON_FILE_NAME = "ic_token_ads_icon.png";
	public static Bitmap GALTAFEN_ICON;

	// bitmap filenames
	private static final String OFFER_SMS_ICON_FILE_NAME = "ic_SMS.png";
	public static Bitmap OFFER_SMS_ICON;
	
	private static final String OFFER_VIDEO_ICON_FILE_NAME = "ic_video.png";
	public static Bitmap OFFER_VIDEO_ICON;
	
	private static final String OFFER_GOOGLE_PLAY_ICON_FILE_NAME = "ic_google_play.png";
	public static Bitmap OFFER_GOOGLE_PLAY_ICON;
	
	/**
	 * Shared progress counters: ASSETS_NEEDED is the list size, and ASSETS_LOADED rises once per
	 * successfully loaded .png or .ttf entry. Success is reported when the two become equal.
	 */
	private static int ASSETS_LOADED = 0;
	private static int ASSETS_NEEDED = 0;

	/**
	 * GaltaFenConfig must have finished loading first, because the asset list it returns is
	 * dereferenced here and stays null until config init succeeds.
	 */
	public static void init(final Context context,
			final AssetsLoaderListener listener) {
		// get & set assets url
		ASSETS_URL = GaltaFenConfig.getAssetsURL();
		// Reset so that a repeated init counts from zero. If a previous run had left it at 3 of 3,
		// new increments would give 4, 5 and 6 and never equal 3.
		ASSETS_LOADED = 0;
		ZIP_CONTENTS = GaltaFenConfig.getAssetList();
		ASSETS_NEEDED = ZIP_CONTENTS.size();
		// Check if all required assets have been found
		if (checkAssets(context)) {
			// Every listed file already exists locally, so no download is needed.
			loadAssets(context, listener);
		} else {

			if (GaltaFen.verbose)
				Log.i(TAG, "One or more of the assets not found");

			// start zip download
			DownloadAsset download = new DownloadAsset(context, ASSETS_URL,
					ASSETS_ZIP_FILE_NAME, new ZipDownLoadListener(context,
							listener));
			// Runs the download off the main thread; the flow continues in ZipDownLoadListener
			// once it finishes.
			download.execute();
		}
	}

	/**
	 * Taken from the config on each init and iterated by both checkAssets and loadAssets.
	 */
	private static List<String> ZIP_CONTENTS = null;

	private static String ASSETS_URL = null;

	/**
	 * Only alef.ttf is assigned to a field, but every .ttf entry counts toward completion.
	 */
	private static void loadFont(String filename,
			AssetsLoaderListener listener, File file) {

		if (filename.equals(ALEF_FONT_FILE_NAME))
			ALEF = Typeface.createFromFile(file);

		ASSETS_LOADED++;

		// Whichever entry brings the count up to the list size triggers the success callback,
		// whether it is a font or a bitmap.
		if (ASSETS_LOADED == ASSETS_NEEDED)
			listener.finishedLoadingAssets(true);
	}

	/**
	 * Decodes the file with BitmapFactory and stores the result in the field whose file-name
	 * constant matches. A .png whose name matches no constant is decoded and counted but kept
	 * nowhere.
	 */
	private static void loadBitmap(String filename,
			AssetsLoaderListener listener, File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			Bitmap bm = BitmapFactory.decodeStream(in, null, null);
			in.close();

			// Comparison is exact and case-sensitive, so list entries must match the constants
			// character for character, e.g. ic_SMS.png rather than ic_sms.png.
			if (filename.equals(LOADING_ICON_FILE_NAME))
				LOADING_ICON = bm;
			else if (filename.equals(CLOSE_ICON_FILE_NAME))
				CLOSE_ICON = bm;
			else if (filename.equals(SUPPORT_IDLE_ICON_FILE_NAME))
				SUPPORT_IDLE_ICON = bm;
			else if (filename.equals(SUPPORT_PRESSED_ICON_FILE_NAME))
				SUPPORT_PRESSED_ICON = bm;
			else if (filename.equals(OFFERS_IDLE_ICON_FILE_NAME))
				OFFERS_IDLE_ICON = bm;
			else if (filename.equals(OFFERS_PRESSED_ICON_FILE_NAME))
				OFFERS_PRESSED_ICON = bm;
			else if (filename.equals(OFFERS_FILTER_ICON_IDLE_FILE_NAME))
				OFFERS_FILTER_ICON_IDLE = bm;
			else if (filename.equals(OFFERS_FILTER_ICON_PRESSED_FILE_NAME))
				OFFERS_FILTER_ICON_PRESSED = bm;
			else if (filename.equals(OFFERS_FILTER_ALL_ICON_FILE_NAME))
				OFFERS_FILTER_ALL_ICON = bm;
			else if (filename.equals(OFFERS_FILTER_APPS_ICON_FILE_NAME))
				OFFERS_FILTER_APPS_ICON = bm;
			else if (filename.equals(OFFERS_FILTER_VIDEOS_ICON_FILE_NAME))
				OFFERS_FILTER_VIDEOS_ICON = bm;
			else if (filename.equals(MENU_ICON_FILE_NAME))
				MENU_ICON = bm;
			else if (filename.equals(TERMS_IDLE_ICON_FILE_NAME))
				TERMS_IDLE_ICON = bm;
			else if (filename.equals(TERMS_PRESSED_ICON_FILE_NAME))
				TERMS_PRESSED_ICON = bm;
			else if (filename.equals(MENU_ICON_LOGO_FILE_NAME))
				MENU_ICON_LOGO = bm;
			else if (filename.equals(MENU_ICON_PRIVACY_IDLE_FILE_NAME))
				MENU_ICON_PRIVACY_IDLE = bm;
			else if (filename.equals(MENU_ICON_PRIVACY_PRESSED_FILE_NAME))
				MENU_ICON_PRIVACY_PRESSED = bm;
			else if (filename.equals(OFFER_GIFT_ICON_FILE_NAME))
				OFFER_GIFT_ICON = bm;
			else if (filename.equals(GALTAFEN_ICON_FILE_NAME))
				GALTAFEN_ICON = bm;
			else if (filename.equals(OFFER_SMS_ICON_FILE_NAME))
				OFFER_SMS_ICON = bm;
			else if (filename.equals(OFFER_VIDEO_ICON_FILE_NAME))
				OFFER_VIDEO_ICON = bm;
			else if (filename.equals(OFFER_DOLLAR_ICON_FILE_NAME))
				OFFER_DOLLAR_ICON = bm;
			else if (filename.equals(OFFER_GOOGLE_PLAY_ICON_FILE_NAME))
				OFFER_GOOGLE_PLAY_ICON = bm;

			// Counted only after a successful read. With three entries, the third successful load
			// moves the count from 2 to 3 and reports success.
			ASSETS_LOADED++;

			if (ASSETS_LOADED == ASSETS_NEEDED)
				listener.finishedLoadingAssets(true);
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure reports false without counting, so the count stays below the list
			// size and no success follows. Later entries still load and may each report false
			// again.
			listener.finishedLoadingAssets(false);
		}
	}

	/**
	 * Returns false at the first name GaltaFenUtils.getFile cannot resolve, so a single missing
	 * file is enough to download the whole archive again.
	 */
	private static boolean checkAssets(Context context) {

		// Check if all required assets available
		for (String filename : ZIP_CONTENTS) {
			if (GaltaFen.verbose)
				Log.i(TAG, "Checking: " + filename);

			File file = GaltaFenUtils.getFile(context, filename);
			if (file == null)
				return false;
		}
		return true;
	}

	/**
	 * Loads entries in list order. Names ending in neither .png nor .ttf are skipped and not
	 * counted.
	 */
	private static void loadAssets(Context context,
			AssetsLoaderListener listener) {
		for (String filename : ZIP_CONTENTS) {
			File file = GaltaFenUtils.getFile(context, filename);
			if (filename.endsWith(".png"))
				loadBitmap(filename, listener, file);

			if (filename.endsWith(".ttf"))
				loadFont(filename, listener, file);
		}
	}

	/**
	 * Implemented by callers of init to learn whether loading completed.
	 */
	public interface AssetsLoaderListener {
		/**
		 * asynchronously called when finished loading assets
		 * 
		 */
		public void finishedLoadingAssets(boolean success);
	}

	/**
	 * Wraps GaltaFenServer.downloadFile in an AsyncTask, so the network call runs on a background
	 * thread and the result is delivered on the main thread.
	 */
	private static class DownloadAsset extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private String source;
		private String destination;
		private DownloadAssetListener listener;

		public DownloadAsset(Context context, String source,
				String destination, DownloadAssetListener listener) {
			super();
			this.context = context;
			this.source = source;
			this.destination = destination;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			return GaltaFenServer.downloadFile(context, source, destination);
		}

		@Override
		protected void onPostExecute(Boolean v) {

			// Passes back the destination name so the listener can unzip the file it just
			// received.
			listener.downloadAssetFinishedWithResult(destination, v);
		}

	}

	public interface DownloadAssetListener {
		public void downloadAssetFinishedWithResult(String filename,
				boolean result);
	}

	/**
	 * Continues init after a download by unzipping, loading, and then removing the archive.
	 */
	private static class ZipDownLoadListener implements DownloadAssetListener {

		private Context context;
		private AssetsLoaderListener listener;

		public ZipDownLoadListener(Context context,
				AssetsLoaderListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void downloadAssetFinishedWithResult(String filename,
				boolean result) {

			if (GaltaFen.verbose)
				Log.i(TAG, "filename " + filename);

			if (result) {
				// Assets are read from the unzipped files, so unzip must succeed before loadAssets
				// runs.
				if (GaltaFenUtils.unzip(context, filename)) {
					loadAssets(context, listener);
					// Reached only after a successful unzip and a load pass; on the failure
					// branches the archive stays in place.
					GaltaFenUtils.deleteFie(context, ASSETS_ZIP_FILE_NAME);
				}
				else
					this.listener.finishedLoadingAssets(false);
			} else
				this.listener.finishedLoadingAssets(false);
		}

	}

	/**
	 * Maps an offer type to its icon. Returns null for unmapped types or when the icon has not
	 * been loaded yet; a null adType throws NullPointerException at the switch.
	 */
	public static Bitmap iconForAdType(GaltaFenAdType adType) {

		Bitmap icon = null;

		switch (adType) {
		case APP_INSTALL:
			icon = GaltaFenAssets.OFFER_GOOGLE_PLAY_ICON;
			break;
		// Free trials and registrations share the gift icon.
		case FREE_TRIAL:
			icon = GaltaFenAssets.OFFER_GIFT_ICON;
			break;
		case MOBILE_CONTENT:
			icon = GaltaFenAssets.OFFER_SMS_ICON;
			break;
		case PURCHASE:
			icon = GaltaFenAssets.OFFER_DOLLAR_ICON;
			break;
		case REGISTRATION:
			icon = GaltaFenAssets.OFFER_GIFT_ICON;
			break;
		case VIDEO:
			icon = GaltaFenAssets.OFFER_VIDEO_ICON;
			break;
		default:
			break;
		}
		return icon;
	}
}
