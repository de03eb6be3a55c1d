/*
 * Picks the Network subclass that matches the alias field of one JSON entry and builds it from
 * that entry. An unknown or unreadable alias yields null. The last result is also kept in a static
 * field shared by all calls.
 */
package com.allavex.fullcash.networks;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkFactory {
	/**
	 * Overwritten by each call, including with null when the alias is unknown.
	 */
	private static Network currentNetwork;
	public static Network Factory(JSONObject currentNetworkJson){
		String nwAlias = null;
		try {
			// If the alias field is missing, nwAlias stays null and the method returns null
			// without building anything.
			nwAlias = currentNetworkJson.getString("alias");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(nwAlias!=null){
			// Matching is exact and case-sensitive, so the alias "Fyber" falls to the default
			// branch and returns null.
			switch (nwAlias) {
			case "supersonic":
				currentNetwork=new Supersonic(currentNetworkJson);
				break;
				
			case "paymentwall":
				currentNetwork=new Paymentwall(currentNetworkJson);
				break;
			case "adbuddiz":
				currentNetwork=new AdBuddiz(currentNetworkJson);
				break;
			case "galtafen":
				currentNetwork=new Galtafen(currentNetworkJson);
				break;
			case "matomy":
				currentNetwork=new Matomy(currentNetworkJson);
				break;
			case "radiumone":
				currentNetwork=new Radiumone(currentNetworkJson);
				break;
			case "aarki":
				currentNetwork=new Aarki(currentNetworkJson);
				break;
			case "fyber":
				currentNetwork=new Fyber(currentNetworkJson);
				break;
				
			case "everbadge":
				currentNetwork=new Everbadge(currentNetworkJson);
				break;
			case "appflood":
				currentNetwork=new Appflood(currentNetworkJson);
				break;
			case "superrewards":
				currentNetwork=new SuperRewards(currentNetworkJson);
				break;
				
			case "adscendmedia":
				currentNetwork=new AdscendMedia(currentNetworkJson);
				break;
			default:
				currentNetwork=null;
				break;
			}
			return currentNetwork;
		}else{
			return null;
		}
	}
}
