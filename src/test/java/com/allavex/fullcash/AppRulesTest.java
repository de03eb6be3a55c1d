/*
 * Checks two rules under Robolectric without the stub server: how NetworkFactory turns a server
 * network record into a Network with its offer wall URL, and how AppStatic.str2Int reads a whole
 * number from text. network builds a record shaped like the server's, with alias, name and
 * application_key. iframeUrl takes the user id from the static AppStatic.userId, so that field is
 * set before any URL is built.
 */
package com.allavex.fullcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allavex.fullcash.networks.Network;
import com.allavex.fullcash.networks.NetworkFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

	private static Network network(String alias, String key) throws Exception {
		return NetworkFactory.Factory(new JSONObject().put("alias", alias).put("name", alias).put("application_key", key));
	}

	@Test
	public void eachAliasBuildsItsNetworkAndIframeUrl() throws Exception {
		AppStatic.userId = "7";
		// Six SDK aliases share the Supersonic panel URL, differing only in key and signature;
		// each signature string is a fixed expected value for user 7 and that row's key.
		String panel = "http://www.supersonicads.com/delivery/panel.php?applicationKey=%s&applicationUserId=7&applicationUserIdSignature=%s";
		String[][] expected = {
				{ "supersonic", "ss-key-1", String.format(panel, "ss-key-1", "eed1a4870349be290c00ff3f280159bd") },
				{ "adbuddiz", "ab-key-1", String.format(panel, "ab-key-1", "2fd4a06dc82e8748305996479f2a2188") },
				{ "fyber", "fy-key-1", String.format(panel, "fy-key-1", "48f66cf24ef27b1de2c820125733a2a9") },
				{ "radiumone", "r1-key-1", String.format(panel, "r1-key-1", "50364c8b0c2820a6e643ff1d267fe1c5") },
				{ "aarki", "aa-key-1", String.format(panel, "aa-key-1", "ac9c8fb564f76a82fc39ae5d44bea22a") },
				{ "appflood", "af-key-1", String.format(panel, "af-key-1", "56d316f376d9ee945b73bd53023bc857") },
				{ "paymentwall", "pw", "https://api.paymentwall.com/api/?key=pw&uid=7&widget=mw1_1" },
				{ "galtafen", "gf", "http://offers.galtafen.com/show?client_id=7&app_id=gf&width=100%" },
				{ "matomy", "mt", "http://service.matomy.com/offer/?id=mt&user_id=7" },
				{ "everbadge", "eb", "http://offerwall.gamesandapps.com/incent2?sub_id=7&currency=eb" },
				{ "superrewards", "sr", "https://www.superrewards-offers.com/super/offers?h=sr&uid=7" },
				{ "adscendmedia", "am", "https://www.superrewards-offers.com/super/offers?h=am&uid=7" } };
		// The alias doubles as the message of the URL assertion, so a failure names the network.
		for (String[] row : expected) {
			Network network = network(row[0], row[1]);
			assertEquals(row[0], network.nwAlias);
			assertEquals(row[0], row[2], network.iframeUrl());
		}
		// An unknown alias and a record with no alias both yield null rather than throwing.
		assertNull(network("unknown", "x"));
		assertNull(NetworkFactory.Factory(new JSONObject().put("name", "no alias")));
	}

	@Test
	public void str2IntReadsTheWholePartOfANumber() {
		// Only the leading whole part counts: 200.00 gives 200, -12.9 gives -12 with its sign
		// kept, and .5 gives 0.
		assertEquals(Integer.valueOf(5200), AppStatic.str2Int("5200"));
		assertEquals(Integer.valueOf(200), AppStatic.str2Int("200.00"));
		assertEquals(Integer.valueOf(-12), AppStatic.str2Int("-12.9"));
		assertEquals(Integer.valueOf(0), AppStatic.str2Int(".5"));
		// A thousands comma is skipped and trailing text ignored, so 1,200 pts gives 1200; text
		// with no digits, empty text and null all give null.
		assertEquals(Integer.valueOf(1200), AppStatic.str2Int("1,200 pts"));
		assertNull(AppStatic.str2Int("points"));
		assertNull(AppStatic.str2Int(""));
		assertNull(AppStatic.str2Int(null));
	}
}
