/*
 * Holds the server-configured URLs and asset list as static fields. init fills them from a JSON
 * document fetched asynchronously from the staging or live endpoint, chosen by GaltaFen.staging.
 * Until init's success callback has run, the getters return empty strings, or null for the asset
 * list. Consumers such as GaltaFenAssets.init must therefore wait for
 * configurationLoadedSuccessfully.
 */
package com.galtafen;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is responsible for downloading and caching all app specific values
 * that are configured on the server
 * 
 * 
 */
public class GaltaFenConfig {
	private final static String TAG = "GaltaFenConfig";

	private static String CONFIG_STAGING_URL = "http://static.adsdk.example/SDK/config_staging.php";
	private static String CONFIG_LIVE_URL = "http://static.adsdk.example/SDK/config_live.php";

	public static final AtomicReference<String> PREFS_FILE = new AtomicReference<String>(
			"galtafen.xml");
	public static final String PREFS_DEVICE_ID = "client_id";

	/**
	 * Each *_URL_KEY below is the JSON field name from which the matching value is read.
	 */
	private static String BASE_URL = "";
	public static final String BASE_URL_KEY = "token_ads_base_url";

	private static String ASSETS_URL = "";
	public static final String ASSETS_URL_KEY = "assets_url";

	private static String SUPPORT_URL = "";
	public static final String SUPPORT_URL_KEY = "token_ads_base_support";

	private static String LOCALISATION_URL = "";
	public static final String LOCALISATION_URL_KEY = "token_ads_localisation_url_key";

	private static String TERMS_URL = "";
	public static final String TERMS_URL_KEY = "token_ads_terms_url_key";

	private static String PRIVACY_URL = "";
	public static final String PRIVACY_URL_KEY = "token_ads_privacy_url_key";

	/**
	 * Null until the first successful parse, and rebuilt from scratch on each one.
	 */
	private static List<String> ASSET_LIST = null;
	public static final String ASSET_LIST_KEY = "asset_list_key";

	private static String DEFAULT_CURRENCY_SINGULAR = "Token";
	private static String DEFAULT_CURRENCY_PLURAL = "Tokens";

	public static String getLocalisationURL() {
		return LOCALISATION_URL;
	}

	public static String getAssetsURL() {
		return ASSETS_URL;
	}

	public static String getBaseURL() {
		return BASE_URL;
	}

	public static String getSupportBaseURL() {
		return SUPPORT_URL;
	}

	public static String getTermsURL() {
		return TERMS_URL;
	}

	public static String getPrivacyURL() {
		return PRIVACY_URL;
	}

	public static List<String> getAssetList() {
		return ASSET_LIST;
	}

	public interface ConfigInitListener {
		public void configurationLoadedSuccessfully();

		public void configurationFailed(Exception e);
	}

	/**
	 * initializes config by loading the remote configuration
	 */
	public static void init(Context context, final ConfigInitListener listener) {

		String url = GaltaFen.staging ? CONFIG_STAGING_URL : CONFIG_LIVE_URL;

		if (GaltaFen.verbose)
			Log.i(TAG, "config_url: " + url);

		// Results arrive through this callback, and parsing happens there rather than in init.
		GaltaFenServer.doGetJSON(context, url, new GaltaFenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject json) {

				try {

					// getString throws JSONException for a missing key, which skips the remaining
					// steps. Fields assigned before the missing key keep their new values, while
					// later ones keep their old values.
					BASE_URL = json.getString(BASE_URL_KEY);
					ASSETS_URL = json.getString(ASSETS_URL_KEY);
					SUPPORT_URL = json.getString(SUPPORT_URL_KEY);
					LOCALISATION_URL = json.getString(LOCALISATION_URL_KEY);
					TERMS_URL = json.getString(TERMS_URL_KEY);
					PRIVACY_URL = json.getString(PRIVACY_URL_KEY);

					JSONArray assetListJSON = json.getJSONArray(ASSET_LIST_KEY);
					ASSET_LIST = null;
					// A new list replaces the old one instead of being appended to, so the entries
					// are exactly those of the latest response.
					ASSET_LIST = new ArrayList<String>();
					for (int i = 0; i < assetListJSON.length(); i++) {
						ASSET_LIST.add(assetListJSON.getString(i));
					}

					if (GaltaFen.verbose)
						Log.i(TAG, "ASSET_LIST " + ASSET_LIST.size());

					// Called before the success callback so formats are already refreshed when the
					// listener runs.
					GaltaFenUtils.refreshFormats();

					listener.configurationLoadedSuccessfully();
					return;
				} catch (JSONException e) {
					listener.configurationFailed(e);
					if (GaltaFen.verbose)
						e.printStackTrace();
				}
			}

			@Override
			public void error(Exception e) {

				// Request errors from GaltaFenServer take the same failure path as parse errors.
				listener.configurationFailed(e);
				if (GaltaFen.verbose)
					e.printStackTrace();
			}
		});
	}

}
