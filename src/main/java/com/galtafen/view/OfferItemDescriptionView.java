/*
 * The constructor builds the whole view tree, and the getters hand out each child so a caller can
 * bind an offer by writing into them; the only content set here is the close icon. Every size is a
 * dp value multiplied by GaltaFenUtils.DP_MULTPLIER, so that value must be set before construction
 * or the layout uses density 1. The typeface and close icon are read from GaltaFenAssets statics
 * when the view is built.
 */
package com.galtafen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenUtils;

/**
 * The offer description screen: an outlined card over a dimmed window, with the offer's image,
 * title, rating, description, credits, price term, action button and a close button.
 */
public class OfferItemDescriptionView extends FrameLayout {
	/**
	 * An alpha of 0xaa, about 67%, dims whatever lies behind the card.
	 */
	private static final int WINDOW_TRANSLUENCY_COLOR = 0xaa000000;
	private static final int BORDER_COLOR = 0xff00ffc6;
	private static final int ACTION_BUTTON_COLOR = 0xff00ffc6;

	private final ImageView offerImageView;
	private final TextView offerTitleTextView;
	private final TextView offerDescriptionTextView;
	private final RatingBar offerRatingBar;
	private final ImageView offerCurrencyImageView;
	private final TextView offerCreditTextView;
	private final ImageView offerPriceTermImageView;
	private final TextView offerPriceTextView;
	private final Button actionButton;
	private final ImageButton closeButton;

	public OfferItemDescriptionView(Context context) {
		super(context);
		setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);
		// For example, at density 2, gap is 24 px and icon is 48 px.
		int gap = (int) (12 * GaltaFenUtils.DP_MULTPLIER);
		int icon = (int) (24 * GaltaFenUtils.DP_MULTPLIER);

		// The stroke width of 2 is in pixels and is not scaled by density.
		LinearLayoutOutlined card = new LinearLayoutOutlined(context, BORDER_COLOR, 2);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(Color.WHITE);
		card.setPadding(gap, gap, gap, gap);
		// The card fills the width minus two gaps on each side, wraps its height, and is centred
		// in the dimmed frame; at density 2 the margins are 48 px.
		LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		cardParams.setMargins(gap * 2, gap * 2, gap * 2, gap * 2);
		addView(card, cardParams);

		offerImageView = new ImageView(context);
		offerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image area is fixed at 160 dp tall, and FIT_CENTER letterboxes images of other
		// aspect ratios inside it.
		card.addView(offerImageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * GaltaFenUtils.DP_MULTPLIER)));

		offerTitleTextView = new TextView(context);
		offerTitleTextView.setTypeface(GaltaFenAssets.ALEF, Typeface.BOLD);
		offerTitleTextView.setTextColor(Color.BLACK);
		offerTitleTextView.setTextSize(20);
		card.addView(offerTitleTextView);

		// The small style is used, and the indicator flag means the rating is display only and
		// cannot be changed by touch.
		offerRatingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		offerRatingBar.setNumStars(5);
		offerRatingBar.setIsIndicator(true);
		card.addView(offerRatingBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		offerDescriptionTextView = new TextView(context);
		offerDescriptionTextView.setTypeface(GaltaFenAssets.ALEF);
		offerDescriptionTextView.setTextColor(Color.DKGRAY);
		card.addView(offerDescriptionTextView);

		// The row is horizontal by default and holds, in order: currency icon, credits, price-term
		// icon and price.
		LinearLayout creditsRow = new LinearLayout(context);
		creditsRow.setGravity(Gravity.CENTER_VERTICAL);
		creditsRow.setPadding(0, gap, 0, gap);
		offerCurrencyImageView = new ImageView(context);
		creditsRow.addView(offerCurrencyImageView, new LinearLayout.LayoutParams(icon, icon));
		offerCreditTextView = new TextView(context);
		offerCreditTextView.setTextColor(Color.BLACK);
		// Padding on both sides keeps the credits text apart from the icons on either side of it.
		offerCreditTextView.setPadding(gap / 2, 0, gap, 0);
		creditsRow.addView(offerCreditTextView);
		offerPriceTermImageView = new ImageView(context);
		creditsRow.addView(offerPriceTermImageView, new LinearLayout.LayoutParams(icon, icon));
		offerPriceTextView = new TextView(context);
		offerPriceTextView.setTextColor(Color.BLACK);
		offerPriceTextView.setPadding(gap / 2, 0, 0, 0);
		creditsRow.addView(offerPriceTextView);
		card.addView(creditsRow);

		actionButton = new Button(context);
		actionButton.setTypeface(GaltaFenAssets.ALEF);
		actionButton.setTextColor(Color.BLACK);
		// Round-rect background with no stroke and 5 dp corners.
		actionButton.setBackgroundDrawable(GaltaFenUtils.createRoundRectButtonDrawable(0, 0, ACTION_BUTTON_COLOR, 5));
		card.addView(actionButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The close button is added to the root frame and not the card, so it sits at the
		// top-right of the whole view; it is added last, so it draws above the card.
		closeButton = new ImageButton(context);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON);
		// A 40 dp square; FIT_XY stretches the icon to fill it.
		addView(closeButton, new LayoutParams((int) (40 * GaltaFenUtils.DP_MULTPLIER), (int) (40 * GaltaFenUtils.DP_MULTPLIER), Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * The getters return the live child views, and callers set text, images and listeners on them
	 * directly.
	 */
	public ImageView getOfferImageView() {
		return offerImageView;
	}

	public TextView getOfferTitleTextView() {
		return offerTitleTextView;
	}

	public TextView getOfferDescriptionTextView() {
		return offerDescriptionTextView;
	}

	public RatingBar getOfferRatingBar() {
		return offerRatingBar;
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

	public Button getActionButton() {
		return actionButton;
	}

	public ImageButton getCloseButton() {
		return closeButton;
	}
}
