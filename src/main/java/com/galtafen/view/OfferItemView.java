/*
 * Builds one grid cell's children in the constructor and hands them out through getters, so an
 * adapter can fill them with an offer. The image is a ScaleImageView, so its height follows the
 * bitmap's aspect ratio at whatever column width the grid measures it with. Padding and icon sizes
 * are fixed from DP_MULTPLIER when the cell is constructed.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenUtils;

/**
 * One cell of the offer wall grid: image, title, credits with the currency, price term and
 * description.
 */
public class OfferItemView extends LinearLayout {
	private final ScaleImageView offerImageView;
	private final TextView offerTitleTextView;
	private final ImageView offerCurrencyImageView;
	private final TextView offerCreditTextView;
	private final ImageView offerPriceTermImageView;
	private final TextView offerPriceTextView;
	private final TextView offerDescriptionTextView;

	public OfferItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// At density 2, padding is 12 px and icons are 36 px.
		int padding = (int) (6 * GaltaFenUtils.DP_MULTPLIER);
		int icon = (int) (18 * GaltaFenUtils.DP_MULTPLIER);
		setPadding(padding, padding, padding, padding);

		offerImageView = new ScaleImageView(context);
		// The wrapped height lets ScaleImageView work out the height from the width: a 600x400
		// image in a 300 px wide cell becomes 300*400/600 = 200 px tall.
		addView(offerImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		offerTitleTextView = new TextView(context);
		offerTitleTextView.setTypeface(GaltaFenAssets.ALEF, Typeface.BOLD);
		addView(offerTitleTextView);

		// The row is horizontal by default: currency icon, credits, price-term icon, price.
		LinearLayout creditsRow = new LinearLayout(context);
		creditsRow.setGravity(Gravity.CENTER_VERTICAL);
		offerCurrencyImageView = new ImageView(context);
		creditsRow.addView(offerCurrencyImageView, new LayoutParams(icon, icon));
		offerCreditTextView = new TextView(context);
		offerCreditTextView.setTypeface(GaltaFenAssets.ALEF);
		// Padding on both sides separates the credits text from the icons next to it.
		offerCreditTextView.setPadding(padding, 0, padding, 0);
		creditsRow.addView(offerCreditTextView);
		offerPriceTermImageView = new ImageView(context);
		creditsRow.addView(offerPriceTermImageView, new LayoutParams(icon, icon));
		offerPriceTextView = new TextView(context);
		offerPriceTextView.setTypeface(GaltaFenAssets.ALEF);
		offerPriceTextView.setPadding(padding, 0, 0, 0);
		creditsRow.addView(offerPriceTextView);
		addView(creditsRow);

		offerDescriptionTextView = new TextView(context);
		offerDescriptionTextView.setTypeface(GaltaFenAssets.ALEF);
		addView(offerDescriptionTextView);
	}

	/**
	 * Each getter returns the live child for the caller to fill.
	 */
	public ScaleImageView getOfferImageView() {
		return offerImageView;
	}

	public TextView getOfferTitleTextView() {
		return offerTitleTextView;
	}

	public ImageView getOfferCurrencyImageView() {
		return offerCurrencyImageView;
	}

	public TextView getOfferCreditTextView() {
		return offerCreditTextView;
	}

	public ImageView getOfferPriceTermImageView() {
		return offerPriceTermImageView;
	}

	public TextView getOfferPriceTextView() {
		return offerPriceTextView;
	}

	public TextView getOfferDescriptionTextView() {
		return offerDescriptionTextView;
	}
}
