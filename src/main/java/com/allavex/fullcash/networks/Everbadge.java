/*
 * Builds the offer wall address, sending AppStatic's user id as sub_id and the application key as
 * the currency parameter.
 */
package com.allavex.fullcash.networks;

import com.allavex.fullcash.AppStatic;

import org.json.JSONObject;

public class Everbadge extends Network {

	public Everbadge(JSONObject currentNetwork) {
		super(currentNetwork);
	}

	@Override
	public String iframeUrl() {
		return "http://offerwall.gamesandapps.com/incent2?sub_id="+AppStatic.userId+"&currency="+this.nwApplicationKey;
	}

}
