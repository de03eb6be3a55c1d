/*
 * Builds the offer wall address by putting the application key in the h parameter and AppStatic's
 * user id in uid.
 */
package com.allavex.fullcash.networks;

import com.allavex.fullcash.AppStatic;

import org.json.JSONObject;

public class AdscendMedia extends Network {

	public AdscendMedia(JSONObject currentNetwork) {
		super(currentNetwork);
	}

	@Override
	public String iframeUrl() {
		return "https://www.superrewards-offers.com/super/offers?h="+this.nwApplicationKey+"&uid="+AppStatic.userId;
	}

}
