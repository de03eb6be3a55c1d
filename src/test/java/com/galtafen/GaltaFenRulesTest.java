package com.galtafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testing.WithStubServer;

public class GaltaFenRulesTest extends WithStubServer {

	private static GaltaFenOffer offer(JSONObject json) {
		return new GaltaFenOffer(json, "Point", "Points", "http://img/coin.png");
	}

	private static GaltaFenOffer offer(GaltaFenAdType type) throws Exception {
		// conversionType is written as the enum's ordinal, so these offers only get the intended
		// type while GaltaFenAdType's order matches the numeric codes, as 0 reads back as
		// APP_INSTALL below.
		return offer(new JSONObject().put("conversionType", type.ordinal()).put("priceTerm", "$0.99"));
	}

	@Test
	public void anOfferIsReadFromItsJsonAndSurvivesAParcel() throws Exception {
		GaltaFenOffer app = offer(new JSONObject().put("title", "Puzzle Quest").put("subtitle", "Install it").put("conversionType", 0)
				.put("credits", 1.5).put("priceTerm", "Free").put("appRanking", "4.5").put("clickURL", "//host/click")
				.put("artworkSqr", "//host/sqr.png").put("artworkLong", "//host/long.png").put("artworkWide", "//host/wide.png")
				.put("artworkIcon", "//host/icon.png").put("thumbnail", "//host/thumb.png"));
		assertEquals(GaltaFenAdType.APP_INSTALL, app.getType());
		assertEquals("http://host/click", app.getUrl());
		// A credit amount of 1.5 picks the plural name "Points", while 1 picks "Point" in the
		// video case below.
		assertEquals("Points", app.getCreditsName());
		// artworkSqr is the square image here although a thumbnail is also present; the video
		// below has only a thumbnail and uses it instead.
		assertEquals("http://host/sqr.png", app.getSquareImageUrl());
		assertEquals("http://host/wide.png", app.getWideImageUrl());
		assertEquals("4.5", app.getRanking());

		Parcel parcel = Parcel.obtain();
		app.writeToParcel(parcel, 0);
		// The parcel must be rewound to its start before reading, or createFromParcel would begin
		// after the written data.
		parcel.setDataPosition(0);
		GaltaFenOffer copy = GaltaFenOffer.CREATOR.createFromParcel(parcel);
		assertEquals(app.getTitle(), copy.getTitle());
		assertEquals(app.getUrl(), copy.getUrl());
		assertEquals(app.getCredits(), copy.getCredits(), 0);
		assertEquals(app.getPrice(), copy.getPrice());
		assertEquals(app.getCreditsName(), copy.getCreditsName());
		assertEquals(app.getDescription(), copy.getDescription());
		assertEquals(app.getRanking(), copy.getRanking());
		assertEquals(app.getSquareImageUrl(), copy.getSquareImageUrl());
		assertEquals(app.getLongImageUrl(), copy.getLongImageUrl());
		assertEquals(app.getWideImageUrl(), copy.getWideImageUrl());
		assertEquals(app.getIconImageUrl(), copy.getIconImageUrl());
		assertEquals(app.getCurrencyImageUrl(), copy.getCurrencyImageUrl());
		assertEquals(GaltaFenAdType.APP_INSTALL, copy.getType());

		GaltaFenOffer video = offer(new JSONObject().put("conversionType", 5).put("credits", 1).put("thumbnail", "//host/thumb.png"));
		assertEquals("Point", video.getCreditsName());
		assertEquals("http://host/thumb.png", video.getSquareImageUrl());
		assertNull(video.getRanking());
		assertNull(video.getWideImageUrl());

		// A non-numeric credits value reads as 0.0. With no clickURL the prefix is still added,
		// which leaves just "http:".
		GaltaFenOffer bare = offer(new JSONObject().put("conversionType", 3).put("credits", "many"));
		assertEquals(0.0, bare.getCredits(), 0);
		assertEquals("http:", bare.getUrl());
		// An offer without conversionType must throw IllegalArgumentException rather than build.
		try {
			offer(new JSONObject().put("title", "No type"));
			fail("an offer without a type was built");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void localisedStringsAndPriceTerms() throws Exception {
		// Translations were reset to null, so before init the given default comes back.
		assertEquals("Collect", GaltaFenLocalisation.getLocalisedString("EARN", "Collect"));

		// The French qualifier is set before init, so init loads the French table.
		RuntimeEnvironment.setQualifiers("fr");
		Recorder recorder = new Recorder();
		GaltaFen.init(app, recorder);
		waitUntil(() -> !recorder.events.isEmpty());
		assertEquals("initialized", recorder.events.get(0));

		assertEquals("Installer", GaltaFenLocalisation.getLocalisedString("INSTALL", "Install"));
		assertEquals("Video", GaltaFenLocalisation.getLocalisedString("VIDEO", "Clip"));
		// After init an unknown key returns the key itself, "FOO", not the default.
		assertEquals("FOO", GaltaFenLocalisation.getLocalisedString("FOO", "Bar"));

		assertEquals("Payant", GaltaFenLocalisation.priceTermStringForOffer(offer(GaltaFenAdType.PURCHASE)));
		assertEquals("Gratuit", GaltaFenLocalisation.priceTermStringForOffer(offer(GaltaFenAdType.FREE_TRIAL)));
		assertEquals("Gratuit", GaltaFenLocalisation.priceTermStringForOffer(offer(GaltaFenAdType.REGISTRATION)));
		assertEquals("SMS", GaltaFenLocalisation.priceTermStringForOffer(offer(GaltaFenAdType.MOBILE_CONTENT)));
		assertEquals("Video", GaltaFenLocalisation.priceTermStringForOffer(offer(GaltaFenAdType.VIDEO)));
		// Only APP_INSTALL passes the offer's own priceTerm through; AUTO_SELECT gives an empty
		// string.
		assertEquals("$0.99", GaltaFenLocalisation.priceTermStringForOffer(offer(GaltaFenAdType.APP_INSTALL)));
		assertEquals("", GaltaFenLocalisation.priceTermStringForOffer(offer(GaltaFenAdType.AUTO_SELECT)));
	}
}
