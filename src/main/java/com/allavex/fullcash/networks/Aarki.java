/*
 * Builds a signed offer panel address from the application key and the user id held in AppStatic.
 */
package com.allavex.fullcash.networks;

import com.allavex.fullcash.AppStatic;
import com.allavex.fullcash.MD5Hash;

import org.json.JSONObject;

public class Aarki extends Network {

	public Aarki(JSONObject currentNetwork) {
		super(currentNetwork);
	}

	@Override
	public String iframeUrl() {
		MD5Hash mD5Hash=new MD5Hash();
		// The signature covers only the key plus a fixed suffix, so it is the same for every user.
		String dAppUserIdSignature=mD5Hash.hash(this.nwApplicationKey+"SIGNATURE_SECRET_PLACEHOLDER");
		return "http://www.supersonicads.com/delivery/panel.php?applicationKey="+this.nwApplicationKey+"&applicationUserId="+AppStatic.userId+"&applicationUserIdSignature="+dAppUserIdSignature;
	}

}
