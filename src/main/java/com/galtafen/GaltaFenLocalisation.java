package com.galtafen;

import android.content.Context;

import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link GaltaFenLocalisation} is responsible for downloading and storing
 * localisations json for GaltaFen public API. If init fails the default
 * values in English are used.
 * 
 * <br>
 * <br>
 * <b>Note:</b> Call init on localisation before presenting any
 * {@link GaltaFenView}. The top level localisation keys are static and can be
 * retrieved by calling
 * {@link GaltaFenLocalisation#getLocalisedString(String, String)}, below are
 * keys for all of the default values used in {@link GaltaFen}
 * 
 * String offers = getLocalisedString(GaltaFenLocalisation.LOCAL_KEY_OFFERS,
 * GaltaFenLocalisation.DEFAULT_OFFERS );
 * 
 * @see #init
 * @see #getLocalisedString
 */

public class GaltaFenLocalisation {

	/**
	 * The tag to be used to filter logs from {@link GaltaFenLocalisation}.
	 */
	private static final String TAG = "GaltaFenLocalisation";

	/**
	 * The JSON object containing localisations. This is received from the
	 * server when a localisation json file is requested and contains
	 * localisations for all {@link GaltaFen} elements.
	 * 
	 * @see #init
	 */
	private static JSONObject translations;

	/**
	 * Static key for the Apps section name in the localisations json.
	 */
	public static final String LOCAL_KEY_APPS = "APPS";
	/**
	 * Static key for the Offers section name or the Offers/Apps in
	 * GaltaFenOfferList in the localisations json.
	 */
	public static final String LOCAL_KEY_OFFERS = "OFFERS";
	/**
	 * Static key for the Support section name in the localisations json.
	 */
	public static final String LOCAL_KEY_SUPPORT = "SUPPORT";
	/**
	 * Static key for the Videos name in the localisations json.
	 */
	public static final String LOCAL_KEY_VIDEOS = "VIDEOS";
	/**
	 * Static key for the Video ad type name in the localisations json.
	 */
	public static final String LOCAL_KEY_VIDEO = "VIDEO";
	/**
	 * Static key for the SMS ad type name in the localisations json.
	 */
	public static final String LOCAL_KEY_SMS = "SMS";
	/**
	 * Static key for the No offers screen name in the localisations json.
	 */
	public static final String LOCAL_KEY_NO_OFFERS_OW = "NO_OFFERS_OW";
	/**
	 * Static key for the All filter name in the localisations json.
	 */
	public static final String LOCAL_KEY_ALL = "ALL";
	/**
	 * Static key for the Install ad type name in the localisations json.
	 */
	public static final String LOCAL_KEY_INSTALL = "INSTALL";
	/**
	 * Static key for the Terms button name in the localisations json.
	 */
	public static final String LOCAL_KEY_TERMS_OF_SERVICE = "TERMS";
	/**
	 * Static key for the Paid ad type name in the localisations json.
	 */
	public static final String LOCAL_KEY_PRICE_PAID = "PAID";
	/**
	 * Static key for the Free ad type name in the localisations json.
	 */
	public static final String LOCAL_KEY_PRICE_FREE = "FREE";
	/**
	 * Static key for the Subscription ad type name in the localisations json.
	 */
	public static final String LOCAL_KEY_PRICE_SUBSCRIPTION = "SUBSCRIPTION";
	/**
	 * Static key for the Ok button name in the localisations json.
	 */
	public static final String LOCAL_KEY_OK = "OK";
	/**
	 * Static key for the Cancel button name in the localisations json.
	 */
	public static final String LOCAL_KEY_CANCEL = "CANCEL";
	/**
	 * Static key for the Privacy Policy section name in the localisations json.
	 */
	public static final String LOCAL_KEY_PRIVACY = "PRIVACY";
	/**
	 * Static key for the Earn button name in the localisations json.
	 */
	public static final String LOCAL_KEY_EARN = "EARN";
	/**
	 * Static key for the Opt out text in the localisations json.
	 */
	public static final String LOCAL_KEY_OPT_OUT_TEXT = "ANDROID_OPT_OUT_TEXT";
	/**
	 * Static key for the Opt out title text in the localisations json.
	 */
	public static final String LOCAL_KEY_OPT_OUT_TITLE = "OPT_OUT_TITLE";

	/**
	 * Default value for the Offers section name or the Offers/Apps in
	 * GaltaFenOfferList. Shown if the init with the property for this key
	 * fails or is missing.
	 */
	public static final String DEFAULT_OFFERS = "Offers";
	/**
	 * Default value for the Support section name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_SUPPORT = "Support";
	/**
	 * Default value for the Videos name. Shown if the init with the property
	 * for this key fails or is missing.
	 */
	public static final String DEFAULT_VIDEOS = "Videos";
	/**
	 * Default value for the Video ad type name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_VIDEO = "Video";
	/**
	 * Default value for the SMS ad type name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_SMS = "SMS";
	/**
	 * Default value for the No offers screen name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_NO_OFFERS_OW = "No Offers";
	/**
	 * Default value for the All filter name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_ALL = "All";
	/**
	 * Default value for the Install ad type name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_INSTALL = "Install";
	/**
	 * Default value for the Terms button name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_TERMS_OF_SERVICE = "Terms Of Service";
	/**
	 * Default value for the Paid ad type name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_PAID = "Paid";
	/**
	 * Default value for the Free ad type name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_FREE = "Free";
	/**
	 * Default value for the Subscription ad type name. Shown if the init with
	 * the property for this key fails or is missing.
	 */
	public static final String DEFAULT_SUBSCRIPTION = "Subscription";
	/**
	 * Default value for the Apps section name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_APPS = "Apps";
	/**
	 * Default value for the Ok button name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_OK = "Ok";
	/**
	 * Default value for the Cancel button name. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_CANCEL = "Cancel";
	/**
	 * Default value for the Privacy Policy. Shown if the init with the
	 * property for this key fails or is missing.
	 */
	public static final String DEFAULT_PRIVACY = "Privacy";
	/**
	 * Default value for the Earn button. Shown if the init with the property
	 * for this key fails or is missing.
	 */
	public static final String DEFAULT_EARN = "Earn";
	/**
	 * Default value for the Opt out title. Shown if the init with the property
	 * for this key fails or is missing.
	 */
	public static final String DEFAULT_OPT_OUT_TITLE = "Mobile ad tracking";
	/**
	 * Default value for the Opt out text. Shown if the init with the property
	 * for this key fails or is missing.
	 */
	public static final String DEFAULT_OPT_OUT_TEXT = "Your device is not Ads enabled. Please go to Google Settings -> Ads and enable ad tracking.";

	/**
	 * The maximum number of attempts for loading the localisation json.
	 */
	private static final int MAX_ATTEMPTS = 1;

	/**
	 * Loads localisation json from the server.
	 * 
	 * @param context
	 *            The Android application context.
	 * @param listenerLocal
	 *            Notified when loading succeeds or fails.
	 */
	public static void init(final Context context,
			final LocalisationInitListener listenerLocal) {

		// The request URL is the configured localisation URL with the device locale appended
		// directly; no separator is added between them.
		GaltaFenServer.doGetJSON(context, GaltaFenConfig.getLocalisationURL()
				+ GaltaFenUtils.getLocale(context),
				new GaltaFenServer.JSONTaskFinishedListener() {

					@Override
					public void finishedLoadingJSON(JSONObject json) {
						// Stored before the listener fires, so lookups made inside
						// localisationLoadedSuccessfully already see the new strings. A later
						// successful init replaces the whole object.
						translations = json;
						listenerLocal.localisationLoadedSuccessfully();

					}

					@Override
					public void error(Exception error) {
						// translations is left untouched on failure, so lookups keep using any
						// JSON loaded by an earlier init, or the defaults if none was loaded.
						// listenerLocal must be non-null, or both this path and the success path
						// throw NullPointerException.
						listenerLocal.localisationFailed(error);
						if (GaltaFen.verbose) {
							error.printStackTrace();
						}

					}
				});
	}

	/**
	 * Finds the localised value contained in the localisation json.
	 * 
	 * @param key
	 *            The static key as defined in the default values for this class.
	 *            Eg: GaltaFenLocalisation.LOCAL_KEY_OFFERS
	 * @param defaultValue
	 *            Returned when no localisations have been loaded.
	 * @return The localised value at the key, or the built-in default for the
	 *         key if the key is missing from the localisations.
	 */
	public static String getLocalisedString(String key, String defaultValue) {
		// Three outcomes. If nothing is loaded, the caller's defaultValue is returned. If the key
		// is present, the JSON value is returned. If the key is absent, getString throws and the
		// built-in default is returned instead of defaultValue. For example, after an init whose
		// JSON lacks "EARN", getLocalisedString("EARN", "Collect") returns "Earn", and an
		// unrecognised key "FOO" returns "FOO".
		try {
			if (translations != null) {
				// getString throws JSONException for a missing key, and the catch below handles
				// that case.
				if (translations.getString(key) != null) {
					defaultValue = translations.getString(key);
				}
			}

		} catch (JSONException ex) {
			// Falls back to the built-in English value for key rather than the caller's
			// defaultValue; a key with no built-in value comes back unchanged.
			defaultValue = getDefaultValueForKey(key);
		}

		return defaultValue;

	}

	/**
	 * Returns the English default value for a localisation key, or the key
	 * itself if it is unknown.
	 */
	public static String getDefaultValueForKey(String key) {
		// The first match wins. Any key not listed returns the key string itself, and a null key
		// matches nothing, so null is returned.
		if (LOCAL_KEY_APPS.equals(key)) {

			return DEFAULT_APPS;
		}

		if (LOCAL_KEY_OK.equals(key)) {
			return DEFAULT_OK;
		}
		if (LOCAL_KEY_OFFERS.equals(key)) {

			return DEFAULT_OFFERS;
		}
		if (LOCAL_KEY_SUPPORT.equals(key)) {

			return DEFAULT_SUPPORT;
		}
		if (LOCAL_KEY_VIDEOS.equals(key)) {

			return DEFAULT_VIDEOS;
		}
		if (LOCAL_KEY_VIDEO.equals(key)) {

			return DEFAULT_VIDEO;
		}
		if (LOCAL_KEY_SMS.equals(key)) {

			return DEFAULT_SMS;
		}
		if (LOCAL_KEY_NO_OFFERS_OW.equals(key)) {

			return DEFAULT_NO_OFFERS_OW;
		}
		if (LOCAL_KEY_ALL.equals(key)) {

			return DEFAULT_ALL;
		}
		if (LOCAL_KEY_CANCEL.equals(key)) {

			return DEFAULT_CANCEL;
		}
		if (LOCAL_KEY_OPT_OUT_TITLE.equals(key)) {

			return DEFAULT_OPT_OUT_TITLE;
		}
		if (LOCAL_KEY_OPT_OUT_TEXT.equals(key)) {

			return DEFAULT_OPT_OUT_TEXT;
		}
		if (LOCAL_KEY_INSTALL.equals(key)) {

			return DEFAULT_INSTALL;
		}
		if (LOCAL_KEY_TERMS_OF_SERVICE.equals(key)) {

			return DEFAULT_TERMS_OF_SERVICE;
		}
		if (LOCAL_KEY_PRICE_PAID.equals(key)) {

			return DEFAULT_PAID;
		}
		if (LOCAL_KEY_PRICE_FREE.equals(key)) {

			return DEFAULT_FREE;
		}
		if (LOCAL_KEY_APPS.equals(key)) {

			return DEFAULT_APPS;
		}
		if (LOCAL_KEY_PRICE_SUBSCRIPTION.equals(key)) {

			return DEFAULT_SUBSCRIPTION;
		}
		if (LOCAL_KEY_PRIVACY.equals(key)) {

			return DEFAULT_PRIVACY;
		}
		if (LOCAL_KEY_EARN.equals(key)) {

			return DEFAULT_EARN;
		}

		return key;
	}

	/**
	 * Retrieves the localised price term string based on the offer's ad type.
	 * 
	 * @param offer
	 *            The {@link GaltaFenOffer} to have a price term assigned.
	 * @return The localised price term, the offer's price for app installs, or
	 *         an empty string for other types.
	 */
	public static String priceTermStringForOffer(GaltaFenOffer offer) {
		// Ad types not handled by a case below keep this empty string.
		String priceTerm = "";

		// A null offer, or an offer whose type is null, throws NullPointerException here.
		switch (offer.getType()) {

		// Each case passes the built-in default as the fallback, so the result is the same whether
		// or not init has succeeded.
		case PURCHASE:
			priceTerm = GaltaFenLocalisation.getLocalisedString(
					GaltaFenLocalisation.LOCAL_KEY_PRICE_PAID,
					GaltaFenLocalisation
							.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_PRICE_PAID));
			break;
		// FREE_TRIAL and REGISTRATION both show the FREE term.
		case FREE_TRIAL:
			priceTerm = GaltaFenLocalisation.getLocalisedString(
					GaltaFenLocalisation.LOCAL_KEY_PRICE_FREE,
					GaltaFenLocalisation
							.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_PRICE_FREE));
			break;
		case REGISTRATION:
			priceTerm = GaltaFenLocalisation.getLocalisedString(
					GaltaFenLocalisation.LOCAL_KEY_PRICE_FREE,
					GaltaFenLocalisation
							.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_PRICE_FREE));
			break;
		// MOBILE_CONTENT offers are labelled with the SMS term.
		case MOBILE_CONTENT:
			priceTerm = GaltaFenLocalisation.getLocalisedString(
					GaltaFenLocalisation.LOCAL_KEY_SMS,
					GaltaFenLocalisation
							.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_SMS));
			break;

		case VIDEO:
			priceTerm = GaltaFenLocalisation.getLocalisedString(
					GaltaFenLocalisation.LOCAL_KEY_VIDEO,
					GaltaFenLocalisation
							.getDefaultValueForKey(GaltaFenLocalisation.LOCAL_KEY_VIDEO));
			break;
		// App installs show the offer's own price as read from priceTerm or set through setPrice,
		// without localisation; it is an empty string when the JSON lacked priceTerm.
		case APP_INSTALL:
			priceTerm = offer.getPrice();
			break;
		default:
			break;

		}
		return priceTerm;
	}

	/**
	 * 
	 * Interface for callbacks that notify GaltaFen of localisation loading
	 * success/error events.
	 * 
	 */
	public interface LocalisationInitListener {
		/**
		 * Called when the localisation json has been downloaded from the server
		 * and is ready to be used.
		 */
		public void localisationLoadedSuccessfully();

		/**
		 * Called when the loading process has failed.
		 * 
		 * @param e
		 *            Exception containing internal error details.
		 */
		public void localisationFailed(Exception e);
	}

}
