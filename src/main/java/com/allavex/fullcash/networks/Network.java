/*
 * Holds the alias, name and application key read from one network's JSON entry. Subclasses
 * override iframeUrl to turn these values into the page address they show.
 */
package com.allavex.fullcash.networks;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Network {
	public String nwAlias;
	public String nwName;
	public String nwApplicationKey ;
	
	public Network(JSONObject currentNetwork){
		
		try {
			this.nwAlias=currentNetwork.getString("alias");
			this.nwName=currentNetwork.getString("name");
			this.nwApplicationKey=currentNetwork.getString("application_key");
		} catch (JSONException e) {
			// A missing key stops reading at that point. Fields already set keep their values,
			// later ones stay null, and the object is still built.
			e.printStackTrace();
		}
		
	}
	
	public String iframeUrl(){
		// Subclasses that do not override this yield null as their address.
		return null;
	}
}
