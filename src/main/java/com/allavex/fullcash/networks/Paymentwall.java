/*
 * Builds the widget address from the application key, AppStatic's user id and the fixed widget
 * code mw1_1.
 */
package com.allavex.fullcash.networks;

import com.allavex.fullcash.AppStatic;

import org.json.JSONObject;

public class Paymentwall extends Network {

	public Paymentwall(JSONObject currentNetwork) {
		super(currentNetwork);
	}

	@Override
	public String iframeUrl() {
		return "https://api.paymentwall.com/api/?key="+this.nwApplicationKey+"&uid="+AppStatic.userId+"&widget=mw1_1";
	}

}
