/*
 * Builds the offer wall address with the application key as h and AppStatic's user id as uid.
 */
package com.allavex.fullcash.networks;

import com.allavex.fullcash.AppStatic;

import org.json.JSONObject;

public class SuperRewards extends Network {

	public SuperRewards(JSONObject currentNetwork) {
		super(currentNetwork);
	}

	@Override
	public String iframeUrl() {
		return "https://www.superrewards-offers.com/super/offers?h="+this.nwApplicationKey+"&uid="+ AppStatic.userId;
	}

}
