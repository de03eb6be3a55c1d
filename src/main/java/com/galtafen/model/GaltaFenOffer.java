/*
 * Turns one offer object from the server's JSON into a Java object, and packs it into and out of
 * an Android Parcel so it can travel between components. The JSON constructor reads most fields
 * with optional lookups that fall back to empty values, chooses the singular or plural currency
 * name from the credit amount, and prefixes the link and image fields with "http:". Which image
 * fields get filled depends on the ad type it reads. The Parcel constructor and writeToParcel must
 * handle the fields in one shared order. Setters and getters then expose every field for reading
 * and changing.
 */
package com.galtafen.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galtafen.GaltaFen;

import org.json.JSONException;
import org.json.JSONObject;

public class GaltaFenOffer implements Parcelable {

	private static final String TAG = "GaltaFenOffer";

	public static final String AD_TYPE_KEY = "conversionType";
	public static final String URL_KEY = "clickURL";
	private static final String SQUARE_IMAGE_KEY = "artworkSqr";
	private static final String LONG_IMAGE_KEY = "artworkLong";
	private static final String WIDE_IMAGE_KEY = "artworkWide";
	private static final String ICON_IMAGE_KEY = "artworkIcon";
	private static final String TITLE_KEY = "title";
	private static final String APP_RANKING_KEY = "appRanking";
	private static final String DESCRIPTION_KEY = "subtitle";
	private static final String VIDEO_IMAGE_KEY = "thumbnail";
	private static final String CREDITS_KEY = "credits";
	private static final String PRICE_TERM_KEY = "priceTerm";

	private String title;
	private String url;
	private double credits;
	private String price;
	private String description;
	private String squareImageUrl;
	private String longImageUrl;
	private String wideImageUrl;
	private String iconImageUrl;
	private String creditsName;
	private String currencyImageUrl;
	private GaltaFenAdType type;
	private String ranking;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts each later value into the wrong field.
	 */
	private GaltaFenOffer(Parcel in) {
		title = in.readString();
		url = in.readString();
		squareImageUrl = in.readString();
		longImageUrl = in.readString();
		wideImageUrl = in.readString();
		iconImageUrl = in.readString();
		credits = in.readDouble();
		price = in.readString();
		creditsName = in.readString();
		description = in.readString();
		ranking = in.readString();
		currencyImageUrl = in.readString();
		// type travels as its enum ordinal, so reordering the GaltaFenAdType constants changes the
		// type that parcelled offers come back with.
		type = GaltaFenAdType.fromOrdinal(in.readInt());

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(url);
		out.writeString(squareImageUrl);
		out.writeString(longImageUrl);
		out.writeString(wideImageUrl);
		out.writeString(iconImageUrl);
		out.writeDouble(credits);
		out.writeString(price);
		out.writeString(creditsName);
		out.writeString(description);
		out.writeString(ranking);
		out.writeString(currencyImageUrl);
		// Needs a non-null type, because ordinal() is called on it directly; setType can change it
		// after construction.
		out.writeInt(type.ordinal());
	}

	/**
	 * Parcel looks up this static CREATOR to rebuild offers, and createFromParcel hands the work
	 * to the private Parcel constructor above.
	 */
	public static final Parcelable.Creator<GaltaFenOffer> CREATOR = new Creator<GaltaFenOffer>() {

		@Override
		public GaltaFenOffer createFromParcel(Parcel source) {
			return new GaltaFenOffer(source);
		}

		@Override
		public GaltaFenOffer[] newArray(int size) {
			return new GaltaFenOffer[size];
		}

	};

	public GaltaFenOffer(JSONObject JSONOffer, String currencyName,
			String currencyPluralName, String currencyImage) {
		try {
			this.title = JSONOffer.optString(TITLE_KEY);
			// optString gives an empty string for a missing key, so an offer without clickURL ends
			// up with the bare text "http:" rather than null.
			this.url = "http:" + JSONOffer.optString(URL_KEY);
			// Missing or non-numeric credits become 0.0 instead of failing the offer.
			this.credits = JSONOffer.optDouble(CREDITS_KEY, 0.0);
			this.description = JSONOffer.optString(DESCRIPTION_KEY);
			this.price = JSONOffer.optString(PRICE_TERM_KEY);

			// Only amounts above one take the plural name: 2.0 credits picks currencyPluralName,
			// while 1.0, 0.5 and 0.0 all pick currencyName.
			if (credits > 1.0) {
				this.creditsName = currencyPluralName;
			} else {
				this.creditsName = currencyName;
			}

			this.currencyImageUrl = currencyImage;

			// getInt throws JSONException when conversionType is missing or not a number. The
			// catch then refuses the whole offer, so no offer without a type is built.
			this.type = GaltaFenAdType.fromOrdinal(JSONOffer
					.getInt(AD_TYPE_KEY));

			if (GaltaFen.verbose) {
				Log.i(TAG, "title: " + this.title + " add type: "
						+ this.type.toString() + " description: "
						+ this.description);
			}

			// Install offers read a ranking and four artwork links; every other type fills only
			// squareImageUrl, from the thumbnail key, and leaves ranking and the long, wide and
			// icon links null.
			if (GaltaFenAdType.APP_INSTALL.equals(this.type)) {

				this.ranking = JSONOffer.optString(APP_RANKING_KEY);
				this.squareImageUrl = "http:"
						+ JSONOffer.optString(SQUARE_IMAGE_KEY);

				if (GaltaFen.verbose) {
					Log.i(TAG, "squareImageUrl url:" + this.squareImageUrl);
				}

				this.longImageUrl = "http:"
						+ JSONOffer.optString(LONG_IMAGE_KEY);
				this.wideImageUrl = "http:"
						+ JSONOffer.optString(WIDE_IMAGE_KEY);
				this.iconImageUrl = "http:"
						+ JSONOffer.optString(ICON_IMAGE_KEY);

			} else {
				this.squareImageUrl = "http:"
						+ JSONOffer.optString(VIDEO_IMAGE_KEY);
				if (GaltaFen.verbose) {
					Log.i(TAG, "not app install squareImageUrl url:"
							+ this.squareImageUrl);
				}
			}

		} catch (JSONException e) {
			// The unchecked exception keeps the cause, and a caller that builds many offers has to
			// catch it if one bad entry should not stop the rest.
			throw new IllegalArgumentException("offer without a valid " + AD_TYPE_KEY, e);
		}

	}

	/**
	 * Setters store values as given and derive nothing, so setCredits does not re-pick creditsName
	 * and setUrl adds no "http:" prefix.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSquareImageUrl(String squareImageUrl) {
		this.squareImageUrl = squareImageUrl;
	}

	public void setLongImageUrl(String longImageUrl) {
		this.longImageUrl = longImageUrl;
	}

	public void setWideImageUrl(String wideImageUrl) {
		this.wideImageUrl = wideImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public void setCredits(double credits) {
		this.credits = credits;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCreditsName(String creditsName) {
		this.creditsName = creditsName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public void setType(GaltaFenAdType type) {
		this.type = type;
	}

	/**
	 * GaltaFenLocalisation.priceTermStringForOffer switches on this value to choose a localised
	 * price label, and for APP_INSTALL returns getPrice instead.
	 */
	public GaltaFenAdType getType() {
		return this.type;
	}

	public void setCurrencyImageUrl(String currencyImageUrl) {
		this.currencyImageUrl = currencyImageUrl;
	}

	public String getTitle() {
		return this.title;
	}

	public String getUrl() {
		return this.url;
	}

	public String getSquareImageUrl() {
		return this.squareImageUrl;
	}

	public double getCredits() {
		return this.credits;
	}

	/**
	 * Holds the raw priceTerm text from the JSON, or an empty string when that key is absent.
	 */
	public String getPrice() {
		return this.price;
	}

	public String getCreditsName() {
		return this.creditsName;
	}

	public String getDescription() {
		return this.description;
	}

	public String getRanking() {
		return this.ranking;
	}

	public String getLongImageUrl() {
		return longImageUrl;
	}

	public String getWideImageUrl() {
		return wideImageUrl;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public String getCurrencyImageUrl() {
		return currencyImageUrl;
	}

}
