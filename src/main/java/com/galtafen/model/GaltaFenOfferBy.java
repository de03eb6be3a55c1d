package com.galtafen.model;

public class GaltaFenOfferBy {

	private static final String TAG = "GaltaFenOfferBy";

	/**
	 * The ad type key here is adType, where GaltaFenOffer reads conversionType.
	 */
	public static final String AD_TYPE_KEY = "adType";
	public static final String URL_KEY = "clickURL";
	private static final String VIDEO_IMAGE_KEY = "thumbnail";

}
