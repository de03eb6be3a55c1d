package com.galtafen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.OfferAppDescrptionPopupActivity;
import com.galtafen.view.OfferPopupActivity;
import com.galtafen.view.OfferWallActivity;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenRotateAnimation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the main access point for the SDK.
 *
 */

public class GaltaFen {
	public static final String VERSION = "Android-1.1.0";
	public static final String TAG = "GaltaFen";
	/**
	 * When true, logs init progress, advertiser IDs, request URLs and stack traces.
	 */
	public static boolean verbose = false;
	public static boolean staging = false;
	/**
	 * Set only after a full successful init chain and cleared by any failed step. Every public
	 * show and count call runs init first while it is false.
	 */
	static boolean initialized = false;

	static GaltaFenEventListener eventListener;

	private GaltaFen() {
	}

	/**
	 * Initialise the SDK.
	 * @param context
	 */
	public static void init(final Context context, final GaltaFenEventListener eventListener) {
		setEventListener(eventListener);
		internalInit(context, new InitializeListener() {

			@Override
			public void initializedSuccessfully() {
				initialized = true;
				if (eventListener != null) {
					eventListener.onInitialized();
				}
			}

			@Override
			public void initializedFailed(GaltaFenError error) {
				if (eventListener != null) {
					eventListener.onError(error);
				}
			}
		});
	}

	public static void setEventListener(GaltaFenEventListener anEventListener) {
		eventListener = anEventListener;
	}

	public static GaltaFenEventListener getEventListener() {
		return eventListener;
	}

	// ------------------ SHOW OFFERS ------------------------
	/*
	 * show offer wall methods
	 */
	/**
	 * Show the offer wall with the specified developer App ID.<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 */
	public static void showOffers(final Activity parentActivity, final String appId) {
		showOffers(parentActivity, appId, null, null, null, null);
	}

	/**
	 * Show the offer wall with the developer App ID
	 *  and a custom Client ID to identify the user.<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId) {
		showOffers(parentActivity, appId, clientId, null, null, null);
	}

	/**
	 * Show the offer wall with the developer App ID,
	 *  a custom Client ID to identify the user and targeting parameters.<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 * @param usrStat user statistic
	 * @param level
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId, final String usrStat, final String level) {
		showOffers(parentActivity, appId, clientId, null, usrStat, level);
	}

	/**
	 * Show the offer wall with the developer App ID, a custom Client ID to identify the user,
	 * targeting parameters and custom parameters.<br><br>
	 *
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 * @param customParams
	 * @param usrStat user statistic
	 * @param level
	 */
	public static void showOffers(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level) {
		// A null or empty appId reports API_ERROR_INVALID_APP to the global listener, and nothing
		// is shown.
		if ((appId != null) && (appId.isEmpty() == false)) {
			if (initialized == false) {
				// The dialog covers the asynchronous init chain. It can be cancelled, but
				// cancelling does not stop init, and the offer wall still opens when init
				// succeeds.
				final ProgressDialog dialog = ProgressDialog.show(parentActivity, null, null);
				dialog.setContentView(new ProgressBar(parentActivity));
				dialog.setCancelable(true);
				internalInit(parentActivity, new InitializeListener() {

					@Override
					public void initializedSuccessfully() {
						dialog.dismiss();
						initialized = true;
						// internalShowOffers checks the connection again, since it may have
						// dropped while initialising.
						internalShowOffers(parentActivity, appId, clientId, customParams, usrStat, level);
					}

					@Override
					public void initializedFailed(GaltaFenError error) {
						dialog.dismiss();
						if (eventListener != null) {
							eventListener.onError(error);
						}
					}
				});
			} else {
				internalShowOffers(parentActivity, appId, clientId, customParams, usrStat, level);
			}
		} else {
			if (eventListener != null) {
				eventListener.onError(GaltaFenError.API_ERROR_INVALID_APP);
			}
		}
	}

	// ------------------ SHOW POPUPS ------------------------
	/*
	 * single popup methods
	 */
	/**
	 * Shows a single offer popup for the developer App ID.<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 */
	public static void showPopup(final Activity parentActivity, final String appId) {
		showPopup(parentActivity, null, appId, null, null, null, null, GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows a single offer popup for the developer App ID.<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 * @param adType (App install/Video/Auto select)
	 */
	public static void showPopup(final Activity parentActivity, final String appId,final GaltaFenAdType adType) {
		showPopup(parentActivity, null, appId, null, null, null, null, adType);
	}

	/**
	 * Shows a single offer popup for the developer App ID with client ID.<br><br>
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 */
	public static void showPopup(final Activity parentActivity, final String appId, final String clientId) {
		showPopup(parentActivity, null, appId, clientId, null, null, null, GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows a single offer popup for the developer App ID with client ID and animation.<br><br>
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 * @param animation
	 */
	public static void showPopup(final Activity parentActivity, final String appId, final String clientId, final GaltaFenAnimation animation) {
		showPopup(parentActivity, animation, appId, clientId, null, null, null, GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows a single offer popup for the developer App ID with client ID and ad type(App install/Video/Auto select).<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 * @param adType (App install/Video/Auto select)
	 */
	public static void showPopup(final Activity parentActivity, final String appId, final String clientId,final GaltaFenAdType adType) {
		showPopup(parentActivity, null, appId, clientId, null, null, null, adType);
	}

	/**
	 * Shows a single offer popup for the developer App ID with client ID, user statistic and level.<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 * @param usrStat user statistic
	 * @param level
	 * @param adType (App install/Video/Auto select)
	 */
	public static void showPopup(final Activity parentActivity, final String appId, final String clientId, final String usrStat, final String level,final GaltaFenAdType adType) {
		showPopup(parentActivity, null, appId, clientId, null, usrStat, level,adType);
	}

	/**
	 * Shows a single offer popup for the developer App ID with client ID and custom parameters.<br><br>
	 * 
	 * @param parentActivity
	 * @param animation
	 * @param appId
	 * @param clientId
	 * @param customParams
	 */
	public static void showPopup(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String clientId, final String customParams) {
		showPopup(parentActivity, animation, appId, clientId, customParams, null, null,GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows a single offer popup for the developer App ID with client ID, custom parameters, user statistic and level.<br><br>
	 * 
	 * @param parentActivity
	 * @param animation
	 * @param appId
	 * @param clientId
	 * @param customParams
	 * @param usrStat user statistic
	 * @param level
	 */
	public static void showPopup(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String clientId, final String customParams, final String usrStat, final String level) {
		showPopup(parentActivity, animation, appId, clientId, customParams, usrStat, level,GaltaFenAdType.AUTO_SELECT);
	}

	/**
	 * Shows a single offer popup for the developer App ID with client ID, custom parameters,
	 * user statistic and level with ad type. (App install/Video/Auto select)<br><br>
	 * 
	 * @param parentActivity
	 * @param animation
	 * @param appId
	 * @param clientId
	 * @param customParams
	 * @param usrStat user statistic
	 * @param level
	 * @param adType (App install/Video/Auto select)
	 */
	public static void showPopup(final Activity parentActivity, final GaltaFenAnimation animation, final String appId, final String clientId,
			final String customParams, final String usrStat, final String level,final GaltaFenAdType adType) {
		if ((appId != null) && (appId.isEmpty() == false)) {
			if (initialized == false) {
				// Unlike the offer wall dialog, this one is not made cancellable, so the user
				// waits until init finishes or fails.
				final ProgressDialog dialog = ProgressDialog.show(parentActivity, null, null);
				dialog.setContentView(new ProgressBar(parentActivity));
				internalInit(parentActivity, new InitializeListener() {
					@Override
					public void initializedSuccessfully() {
						dialog.dismiss();
						initialized = true;
						internalShowPopup(parentActivity, animation,adType, appId, clientId, customParams,usrStat,level);
					}

					@Override
					public void initializedFailed(GaltaFenError error) {
						dialog.dismiss();
						if (eventListener != null) {
							eventListener.onError(error);
						}
					}
				});
			} else {
				internalShowPopup(parentActivity, animation,adType, appId, clientId, customParams, usrStat,level);
			}
		} else {
			if (eventListener != null) {
				eventListener.onError(GaltaFenError.API_ERROR_INVALID_APP);
			}
		}

	}

	// ------------------ COUNT OFFERS/POPUPS ------------------------
	/*
	 * get number of ads
	 */
	/**
	 * Get the number of available offers based on
	 *  the developer App ID only.<br><br>
	 * @param parentActivity
	 * @param appId
	 * @param listener
	 */
	public static void countOffers(final Activity parentActivity, final String appId, GaltaFenCountListener listener) {
		getCount(parentActivity, 2, GaltaFenAdType.AUTO_SELECT, appId, null, null, null, null, listener);
	}

	/**
	 * Get the number of available offers based on the developer App ID,
	 * client ID and custom parameters.<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 * @param customParams
	 * @param listener
	 */
	public static void countOffers(final Activity parentActivity, final String appId, final String clientId, final String customParams, GaltaFenCountListener listener) {
		getCount(parentActivity, 2, GaltaFenAdType.AUTO_SELECT, appId, clientId, customParams, null, null, listener);
	}

	/**
	 * Get the number of available offers based on the developer App ID,
	 * client ID, custom parameters, user statistic and level.<br><br>
	 * 
	 * @param parentActivity
	 * @param appId
	 * @param clientId
	 * @param customParams
	 * @param usrStat user statistic
	 * @param level
	 * @param listener
	 */
	public static void countOffers(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level, GaltaFenCountListener listener) {
		getCount(parentActivity, 2, GaltaFenAdType.AUTO_SELECT,appId, clientId, customParams, usrStat, level, listener);
	}
	
	/**
	 * Get the number of available popup offers (app install or video).
	 * Can be used to show the popup only when an offer is available.<br><br>
	 *  
	 * @param parentActivity
	 * @param appId
	 * @param listener
	 */
	public static void countPopups(final Activity parentActivity, final String appId, GaltaFenCountListener listener) {
		getCount(parentActivity, 1,GaltaFenAdType.AUTO_SELECT, appId, null, null, null, null, listener);
	}

	/**
	 * Get the number of available popup offers (app install or video).
	 * Can be used to show the popup only when an offer is available.<br><br>
	 *  
	 * @param parentActivity
	 * @param appId
	 * @param usrStat
	 * @param level
	 * @param listener
	 */
	public static void countPopups(final Activity parentActivity, final String appId, final String usrStat, final String level, GaltaFenCountListener listener) {
		getCount(parentActivity, 1,GaltaFenAdType.AUTO_SELECT, appId, null, null, usrStat, level, listener);
	}

	/**
	 * Get the number of available popup offers of the given ad type.
	 * Can be used to show the popup only when an offer is available.<br><br>
	 *  
	 * @param parentActivity
	 * @param adType (App install/Video/Auto select)
	 * @param appId
	 * @param clientId
	 * @param customParams
	 * @param listener
	 */
	public static void countPopups(final Activity parentActivity, GaltaFenAdType adType, final String appId,
			final String clientId, final String customParams, GaltaFenCountListener listener) {
		getCount(parentActivity, 1, adType, appId, clientId, customParams, null, null, listener);
	}

	/**
	 * Get the number of available popup offers of the given ad type.
	 * Can be used to show the popup only when an offer is available.<br><br>
	 *  
	 * @param parentActivity
	 * @param adType (App install/Video/Auto select)
	 * @param appId
	 * @param clientId
	 * @param customParams
	 * @param usrStat
	 * @param level
	 * @param listener
	 */
	public static void countPopups(final Activity parentActivity, GaltaFenAdType adType, final String appId,
			final String clientId, final String customParams, final String usrStat, final String level,
			GaltaFenCountListener listener) {
		getCount(parentActivity, 1, adType, appId, clientId, customParams, usrStat, level, listener);
	}

	/**
	 * countType 1 counts popup offers and 2 counts offer wall offers. The listener check comes
	 * before the app ID check, so a missing listener stops the call, reported to the event
	 * listener when one is set, even when the app ID is also invalid. Unlike the show methods, no
	 * progress dialog is shown while initialising, and an init failure goes to the count listener.
	 */
	private static void getCount(final Activity parentActivity, final int countType, final GaltaFenAdType adType, final String appId,
			final String clientId, final String customParams, final String usrStat, final String level, final GaltaFenCountListener listener) {
		if (listener == null) {
			if (eventListener != null) {
				eventListener.onError(GaltaFenError.API_ERROR_INVALID_COUNT_LISTENER);
			}
		} else if ((appId != null) && (appId.isEmpty() == false)) {
			if (initialized == false) {
				internalInit(parentActivity, new InitializeListener() {
					@Override
					public void initializedSuccessfully() {
						initialized = true;
						internalGetCount(parentActivity, countType, adType, appId, clientId, customParams, usrStat, level, listener);
					}

					@Override
					public void initializedFailed(GaltaFenError error) {
						if (listener != null) {
							listener.onError(error);
						}
					}
				});
			} else {
				internalGetCount(parentActivity, countType, adType, appId, clientId, customParams,usrStat,level, listener);
			}
		} else {
			if (listener != null) {
				listener.onError(GaltaFenError.API_ERROR_INVALID_APP);
			}
		}
	}

	private static void internalGetCount(final Activity activity, final int countType, final GaltaFenAdType adType, final String appId,
			final String clientId, final String customParams,final String usrStat,final String level, final GaltaFenCountListener listener) {
		if ("NO_CONNECTION".equalsIgnoreCase(GaltaFenServer.getNetworkType(activity))) {
			if (listener != null) {
				listener.onError(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
			}
		} else {
			// A null advertiser ID stops the request here without any callback. Of the failures,
			// only API_ERROR_USER_OPT_OUT reaches the app; other errors are only logged when
			// verbose.
			GaltaFenUtils.AdvertisingIdClient.getAdvertisingId(activity, new GaltaFenUtils.AdvertiserIdListener() {
				@Override
				public void finishedRetreivingAdvertiserId(String advertiserId) {
					if (advertiserId != null) {
						if (verbose) {
							Log.i(TAG, "advertiserId " + advertiserId);
						}
						String passedClientId = passClientId(activity, clientId);
						internalGetCountForAdType(activity, countType,  adType, appId, customParams, listener, advertiserId, passedClientId,usrStat,level);
					}
				}

				@Override
				public void failedRetreivingAdvertiserId(GaltaFenError error) {
					if (verbose) {
						Log.i(TAG, error.toString());
					}
					// An opted-out user is told through the global event listener when one is set;
					// otherwise the SDK shows its own localised opt-out dialog.
					if (error == GaltaFenError.API_ERROR_USER_OPT_OUT) {
						if (eventListener != null) {
							eventListener.onError(error);
						} else {
							showOptOutDialog(activity);
						}
					}
				}
			});
		}
	}

	/**
	 * countType 1 reports through onPopupCount and countType 2 through onOffersCount; any other
	 * value calls neither. A missing or non-integer "count" reaches the count listener as
	 * API_ERROR_SERVER. A transport error goes to the global event listener instead, so the count
	 * listener hears nothing in that case.
	 */
	private static void internalServerGetCount(final Activity parentActivity, final String url, final int countType, final GaltaFenCountListener listener) {
		GaltaFenServer.doGetJSON(parentActivity, url, new GaltaFenServer.JSONTaskFinishedListener() {
			@Override
			public void finishedLoadingJSON(JSONObject json) {
				try {
					int count = json.getInt("count");

					if (countType == 1) {
						listener.onPopupCount(count);
					} else if (countType == 2) {
						listener.onOffersCount(count);
					}
				} catch (Exception e) {
					listener.onError(GaltaFenError.API_ERROR_SERVER);
					if (verbose) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(Exception e) {
				if (getEventListener() != null) {
					getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
				}
				if (verbose) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void internalServerClosedOffer(final Context context, String url) {
		GaltaFenServer.doGet(context, url, new GaltaFenServer.GETTaskFinishedListener() {
			@Override
			public void finishedLoading(final String result) {
				try {
					if (result != null && verbose) {
						Log.i(TAG, "result: " + result);
					}
				} catch (Exception e) {
					if (verbose) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(Exception e) {
				if (getEventListener() != null) {
					getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
				}
				if (verbose) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the configuration, then the localisation, then the assets, each only after the
	 * previous one succeeds. Each failure reports its own error (config, localisation or assets)
	 * and clears initialized, so the next public call starts the whole chain again. The parameter
	 * shadows the static eventListener, so inside this method it always means the
	 * InitializeListener.
	 */
	private static void internalInit(Context context, final InitializeListener eventListener) {
		if (verbose) {
			Log.i(TAG, "internal init start");
		}
		// With no connection the listener fails at once, before any loading starts.
		if ("NO_CONNECTION".equalsIgnoreCase(GaltaFenServer.getNetworkType(context))) {
			if (eventListener != null) {
				eventListener.initializedFailed(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
			}
		} else {
			final Context ctx = context;
			// configuration, then localisation, then assets
			GaltaFenConfig.init(context.getApplicationContext(), new GaltaFenConfig.ConfigInitListener() {
				@Override
				public void configurationLoadedSuccessfully() {
					GaltaFenLocalisation.init(ctx, new GaltaFenLocalisation.LocalisationInitListener() {
						@Override
						public void localisationLoadedSuccessfully() {
							if (verbose) {
								Log.i(TAG, "localisation passed!!!!");
							}
							GaltaFenAssets.init(ctx.getApplicationContext(), new GaltaFenAssets.AssetsLoaderListener() {
								@Override
								public void finishedLoadingAssets(boolean success) {
									if (success) {
										if (verbose) {
											Log.i(TAG, "internalInit end");
										}
										// Set here as well as in the callers' success callbacks,
										// so initialized is already true when the callback runs.
										initialized = true;
										eventListener.initializedSuccessfully();
									} else {
										if (verbose) {
											Log.i(TAG, "internalInit failed assets");
										}
										initialized = false;
										eventListener.initializedFailed(GaltaFenError.API_ERROR_FAILED_LOADING_ASSETS);
									}
								}
							});
						}

						@Override
						public void localisationFailed(Exception e) {
							initialized = false;
							if (verbose) {
								Log.i(TAG, "internalInit failed assets \n" + e.toString());
							}
							eventListener.initializedFailed(GaltaFenError.API_ERROR_FAILED_LOADING_LOCALISATIONS);
						}
					});
				}

				@Override
				public void configurationFailed(Exception e) {
					initialized = false;
					if (verbose) {
						Log.e(TAG, "internalInit failed retreving configuration \n" + e.toString());
					}
					eventListener.initializedFailed(GaltaFenError.API_ERROR_FAILED_LOADING_CONFIG);
				}
			});
		}
	}

	private static void internalShowOffers(final Activity parentActivity, final String appId, final String clientId, final String customParams, final String usrStat, final String level) {
		// No connection reports API_ERROR_NO_INTERNET_CONNECTION to the global listener. Otherwise
		// the advertiser ID is fetched before the offer wall activity starts.
		if ("NO_CONNECTION".equalsIgnoreCase(GaltaFenServer.getNetworkType(parentActivity))) {
			if (eventListener != null) {
				eventListener.onError(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
			}
		} else {
			GaltaFenUtils.AdvertisingIdClient.getAdvertisingId(parentActivity, new GaltaFenUtils.AdvertiserIdListener() {
				@Override
				public void finishedRetreivingAdvertiserId(String advertiserId) {
					if (advertiserId != null) {
						if (verbose) {
							Log.i(TAG, "advertiserId " + advertiserId);
						}
						String passedClientId = passClientId(parentActivity, clientId);
						internalShowOfferWall(parentActivity, appId, customParams, advertiserId, passedClientId,usrStat,level);
					}
				}

				@Override
				public void failedRetreivingAdvertiserId(GaltaFenError error) {
					if (verbose) {
						Log.i(TAG, error.toString());
					}
					if (error == GaltaFenError.API_ERROR_USER_OPT_OUT) {
						if (eventListener != null) {
							eventListener.onError(error);
						} else {
							showOptOutDialog(parentActivity);
						}
					}
				}
			});
		}
	}

	private static void internalShowPopup(final Activity parentActivity, final GaltaFenAnimation animation, final GaltaFenAdType adType, final String appId,
			final String clientId, final String customParams, final String usrStat, final String level) {
		if ("NO_CONNECTION".equalsIgnoreCase(GaltaFenServer.getNetworkType(parentActivity))) {
			if (eventListener != null) {
				eventListener.onError(GaltaFenError.API_ERROR_NO_INTERNET_CONNECTION);
			}
		} else {
			GaltaFenUtils.AdvertisingIdClient.getAdvertisingId(parentActivity, new GaltaFenUtils.AdvertiserIdListener() {
				@Override
				public void finishedRetreivingAdvertiserId(String advertiserId) {
					if (advertiserId != null) {
						if (verbose) {
							Log.i(TAG, "advertiserId " + advertiserId);
						}
						String passedClientId = passClientId(parentActivity, clientId);
						internalShowSingleOffer(parentActivity, animation, adType,appId, passedClientId, customParams, advertiserId, usrStat, level);
					}
				}

				@Override
				public void failedRetreivingAdvertiserId(GaltaFenError error) {
					if (verbose) {
						Log.i(TAG, error.toString());
					}
					if (error == GaltaFenError.API_ERROR_USER_OPT_OUT) {
						if (eventListener != null) {
							eventListener.onError(error);
						} else {
							showOptOutDialog(parentActivity);
						}
					}
				}
			});
		}

	}

	/**
	 * Only the first offer in the "offers" array is shown. A missing "offers", "creditsSingular",
	 * "creditsPlural" or "creditsUrlImg" key throws and is reported as API_ERROR_SERVER. An empty
	 * array is reported as API_ERROR_NO_OFFERS.
	 */
	private static void showSingleOffer(final Activity parentActivity, final GaltaFenAnimation animation, String url, final String appId, final String passedClientId) {
		GaltaFenServer.doGetJSON(parentActivity, url, new GaltaFenServer.JSONTaskFinishedListener() {
			@Override
			public void finishedLoadingJSON(JSONObject json) {
				try {
					JSONArray offers = json.getJSONArray("offers");
					String creditsSingular = json.getString("creditsSingular");
					String creditsPlural = json.getString("creditsPlural");
					String creditURl = "http:" + json.getString("creditsUrlImg");
					if (offers.length() > 0) {
						JSONObject jsonOffer = (JSONObject) offers.get(0);
						GaltaFenOffer offer = new GaltaFenOffer(jsonOffer, creditsSingular, creditsPlural, creditURl);
						// An offer whose type is neither APP_INSTALL nor VIDEO opens nothing and
						// reports no error.
						if (offer.getType() == GaltaFenAdType.APP_INSTALL) {
							if (verbose) {
								Log.i(TAG, "APP_INSTALL ");
							}
							Intent showOfferIntent = new Intent(parentActivity, OfferAppDescrptionPopupActivity.class);
							Bundle extras = new Bundle();
							extras.putParcelable("OFFER_EXTRA", offer);
							extras.putString("APP_ID_EXTRA", appId);
							extras.putString("CLIENT_ID_EXTRA", passedClientId);
							if (animation != null) {
								extras.putParcelable("ANIMATION_EXTRA", animation);
							} else {
								// Without a caller-supplied animation, both popup activities get a
								// GaltaFenRotateAnimation.
								extras.putParcelable("ANIMATION_EXTRA", new GaltaFenRotateAnimation(parentActivity));
							}
							showOfferIntent.putExtras(extras);
							parentActivity.startActivity(showOfferIntent);
						} else if (offer.getType() == GaltaFenAdType.VIDEO){
							Intent intent = new Intent(parentActivity, OfferPopupActivity.class);
							Bundle extras = new Bundle();
							extras.putString("clickURL", offer.getUrl());
							// The type is passed as its enum ordinal, so reordering GaltaFenAdType
							// changes the number the popup receives.
							extras.putInt("conversionType", offer.getType().ordinal());
							extras.putString("APP_ID_EXTRA", appId);
							extras.putString("CLIENT_ID_EXTRA", passedClientId);
							if (animation != null) {
								extras.putParcelable("ANIMATION_EXTRA", animation);
							} else {
								extras.putParcelable("ANIMATION_EXTRA", new GaltaFenRotateAnimation(parentActivity));
							}
							intent.putExtras(extras);
							parentActivity.startActivity(intent);
						}
					} else {
						if (getEventListener() != null) {
							getEventListener().onError(GaltaFenError.API_ERROR_NO_OFFERS);
						}
					}
				} catch (Exception e) {
					if (getEventListener() != null) {
						getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
					}
					if (verbose) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(Exception e) {
				if (getEventListener() != null) {
					getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
				}
				if (verbose) {
					e.printStackTrace();
				}
			}
		});
	}

	interface InitializeListener {
		void initializedSuccessfully();

		void initializedFailed(GaltaFenError error);
	}

	/**
	 * Each string falls back to the localisation default for its key when no localised value is
	 * available.
	 */
	private static void showOptOutDialog(Activity parentActivity) {
		String title = GaltaFenLocalisation.getLocalisedString("OPT_OUT_TITLE", GaltaFenLocalisation.getDefaultValueForKey("OPT_OUT_TITLE"));
		String subtitle = GaltaFenLocalisation.getLocalisedString("ANDROID_OPT_OUT_TEXT", GaltaFenLocalisation.getDefaultValueForKey("ANDROID_OPT_OUT_TEXT"));
		String OK = GaltaFenLocalisation.getLocalisedString("OK", GaltaFenLocalisation.getDefaultValueForKey("OK"));
		GaltaFenUtils.showCustomDialog(parentActivity, title, subtitle, OK);
	}

	/**
	 * A null client ID is replaced by one from GaltaFenUtils.generateClientId. An empty string is
	 * passed through unchanged.
	 */
	private static final String passClientId(final Activity activity, final String clientId) {
		String passedClientId = clientId;
		if (passedClientId == null) {
			passedClientId = GaltaFenUtils.generateClientId(activity);
		}
		return passedClientId;
	}

	/**
	 * Only VIDEO and APP_INSTALL add an adType parameter. AUTO_SELECT leaves it out and lets the
	 * server choose.
	 */
	private static void internalShowSingleOffer(final Activity parentActivity, final GaltaFenAnimation animation,
			final GaltaFenAdType adType, final String appId,final String clientId, final String customParams, final String advertiserId, final String usrStat, final String level) {
		String adTypeString = null;
		if (adType == GaltaFenAdType.VIDEO) {
			adTypeString = "VIDEO";
		}else if(adType == GaltaFenAdType.APP_INSTALL){
			adTypeString = "APP_INSTALL";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(GaltaFenUtils.GET_SINGLE_OFFER_URL_FORMAT, appId, clientId, advertiserId));
		if (customParams != null) {
			builder.append(String.format("&customParams=%s", customParams));
		}
		if(usrStat != null){
			builder.append(String.format("&usrStat=%s", usrStat));
		}
		if(level != null){
			builder.append(String.format("&level=%s", level));
		}
		if(adTypeString != null){
			builder.append(String.format("&adType=%s", adTypeString));
		}
		
		final String finalURL = builder.toString();
		if (verbose) {
			Log.i(TAG, "show single offer finalURL: " + finalURL);
		}
		// clientId here is already the value from passClientId, so the popup activity receives the
		// same ID that went into the URL.
		showSingleOffer(parentActivity, animation, finalURL, appId, clientId);
	}

	/**
	 * The offer wall activity receives every targeting value as an extra, including nulls, and
	 * builds its own request from them.
	 */
	private static void internalShowOfferWall(final Activity parentActivity, final String appId, final String customParams,
			final String advertiserId, final String passedClientId, final String usrStat, final String level) {
		Intent showOffersIntent;
		showOffersIntent = new Intent(parentActivity, OfferWallActivity.class);
		showOffersIntent.putExtra("APP_ID_EXTRA", appId);
		showOffersIntent.putExtra("CLIENT_ID_EXTRA", passedClientId);
		showOffersIntent.putExtra("ADVERTISER_ID_EXTRA", advertiserId);
		showOffersIntent.putExtra("CUSTOM_PARAMS_EXTRA", customParams);
		showOffersIntent.putExtra("USR_STAT_EXTRA", usrStat);
		showOffersIntent.putExtra("LEVEL_EXTRA", level);
		parentActivity.startActivity(showOffersIntent);
	}

	/**
	 * AUTO_SELECT sends no adType for the offer wall count (countType 2), but sends
	 * APP_INSTALL_VIDEO for the popup count (countType 1). So AUTO_SELECT covers both popup kinds
	 * without filtering the wall.
	 */
	private static void internalGetCountForAdType(final Activity activity, final int countType, final GaltaFenAdType adType, final String appId,
			final String customParams, final GaltaFenCountListener listener, final String advertiserId, final String passedClientId,final String usrStat,final String level) {
		String adTypeString = null;
		if (adType == GaltaFenAdType.VIDEO) {
			adTypeString = "VIDEO";
		}else if(adType == GaltaFenAdType.APP_INSTALL){
			adTypeString = "APP_INSTALL";
		}else{
			if(countType == 1){
				adTypeString = "APP_INSTALL_VIDEO";
			}
		}
		StringBuilder builder = new StringBuilder();
		// The base URL takes appId, client ID and advertiser ID in that order. The optional
		// parameters follow as "&key=value" pairs only when non-null, so a null usrStat or level
		// leaves its key out entirely.
		builder.append(String.format(GaltaFenUtils.GET_COUNT_OFFER_URL_FORMAT, appId, passedClientId, advertiserId));
		if (customParams != null) {
			builder.append(String.format("&customParams=%s", customParams));
		}
		if(usrStat != null){
			builder.append(String.format("&usrStat=%s", usrStat));
		}
		if(level != null){
			builder.append(String.format("&level=%s", level));
		}
		if(adTypeString != null){
			builder.append(String.format("&adType=%s", adTypeString));
		}

		final String finalURL = builder.toString();
		if (verbose) {
			Log.i(TAG, "show single offer finalURL: " + finalURL);
		}
		internalServerGetCount(activity, finalURL, countType, listener);
	}

	/**
	 * An exposureTime of 0 omits expTime from the URL. The server response is only logged when
	 * verbose, and a request error goes to the global event listener.
	 */
	public static void internalClosedOffer(Context context, String appId,
			String passedClientId, long exposureTime) {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(GaltaFenUtils.USER_CLOSE_OFFER_URL_FORMAT, appId, passedClientId));
		if (exposureTime != 0) {
			builder.append(String.format("&expTime=%s", exposureTime));
		}
		final String finalURL = builder.toString();
		if (verbose) {
			Log.i(TAG, "closed offer: " + finalURL);
		}
		internalServerClosedOffer(context, finalURL);
	}
}
