/*
 * Builds the offer page address with AppStatic's user id as client_id, the application key as
 * app_id and a fixed full width.
 */
package com.allavex.fullcash.networks;

import com.allavex.fullcash.AppStatic;

import org.json.JSONObject;

public class Galtafen extends Network {

	public Galtafen(JSONObject currentNetwork) {
		super(currentNetwork);
	}

	@Override
	public String iframeUrl() {
		return "http://offers.galtafen.com/show?client_id="+AppStatic.userId+"&app_id="+this.nwApplicationKey+"&width=100%";
	}

}
