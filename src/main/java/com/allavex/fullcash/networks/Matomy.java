/*
 * Builds the offer page address with the application key as id and AppStatic's user id as user_id.
 */
package com.allavex.fullcash.networks;

import com.allavex.fullcash.AppStatic;

import org.json.JSONObject;

public class Matomy extends Network {

	public Matomy(JSONObject currentNetwork) {
		super(currentNetwork);
	}

	@Override
	public String iframeUrl() {
		return "http://service.matomy.com/offer/?id="+this.nwApplicationKey+"&user_id="+AppStatic.userId;
	}

}
