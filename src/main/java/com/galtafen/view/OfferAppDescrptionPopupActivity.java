/*
 * Shows one offer, passed in through intent extras, as a popup over a translucent dark background,
 * built entirely in code with no XML layout. onCreate reads the extras, scales the text sizes and
 * then calls layout(). layout() creates fresh views, arranges them for landscape or portrait by
 * comparing display width and height, fills them from the offer and sets them as the content view;
 * a configuration change reruns the same sequence. The install button hands the offer's click URL
 * and type to OfferActivity and finishes the popup, while the close button and back key report the
 * time spent open through GaltaFen.internalClosedOffer. An optional scale or rotate animation from
 * the extras plays as a layout animation on the root view.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenRotateAnimation;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

import java.text.DecimalFormat;

/**
 * Views are kept in fields so that layoutData and the click listeners can reach what the layout
 * methods built; every call to layout replaces them with new instances.
 */
public class OfferAppDescrptionPopupActivity extends Activity {
	
	/**
	 * Extra keys read by initWithBundle; the offer and the animation are read under the literal
	 * keys OFFER_EXTRA and ANIMATION_EXTRA instead of constants.
	 */
	public static final String APP_ID_EXTRA = "APP_ID_EXTRA";
	public static final String CLIENT_ID_EXTRA = "CLIENT_ID_EXTRA";

	private static final String TAG = "OfferActivity";

	/**
	 * View IDs used by RelativeLayout rules, which resolve IDs among siblings of one
	 * RelativeLayout; the icon with ID 1 sits in the left info block and the description with ID 1
	 * sits in the right one.
	 */
	private static final int OFFERICONIMAGEVIEWID = 1;
	private static final int OFFERDESCRIPTIONTEXTVIEWID = 1;
	private static final int TITLETEXTVIEWID = 2;
	private static final int CREDITSVIEWID = 3;
	private static final int INFOLEFTLAYOUTPTID = 4;

	/**
	 * Colors are ARGB: the window background is black at alpha 0xaa, about two thirds opaque, and
	 * the remaining colors are fully opaque.
	 */
	private static final int WINDOW_TRANSLUENCY_COLOR = 0xaa000000;
	private static final int BORDER_COLOR = 0xff00ffc6;
	private static final int OUTLINE_STROKE_WIDTH = 2;
	private static final int GRADIENT_START_COLOR = 0xff608593;
	private static final int GRADIENT_END_COLOR = 0xff295476;
	private static final int DESCPTION_TEXT_COLOR = 0xffffffff;
	private static final int INSTALL_BUTTON_COLOR = 0xff00ffc6;

	/**
	 * Text sizes in scaled pixels for TextView.setTextSize; onCreate shrinks both once when
	 * DP_MULTPLIER is at most 1, and every later layout reuses the shrunk values.
	 */
	private int medium = 18;
	private int large = 22;

	private LinearLayout contentView;
	private ImageView offerImageView;
	private GaltaFenOffer offer;
	private ImageView offerIconImageView;
	private TextView offerTitleTextView;
	private TextView offerDescriptionTextView;
	private ImageView offerPriceTermImageView;
	private TextView offerPriceTextView;
	private TextView offerCreditTextView;
	private Button actionButton;
	private FrameLayoutOutlined popupFrame;
	private ImageButton closeButton;
	private FrameLayout windowView;
	/**
	 * Set in onCreate after the first layout; the close button and back key subtract it from the
	 * current time to report how long the popup was open, in milliseconds.
	 */
	private long openTime;
	private String appId;
	private String clientId;
	private GaltaFenAnimation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature must be applied before any content is set, and
		// here they even come before super.onCreate. FLAG_NOT_TOUCH_MODAL lets touches outside
		// this window's bounds pass to the windows behind it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without extras, offer, appId and clientId stay null, and layoutData reads offer without
		// a check, so whoever starts this activity must supply OFFER_EXTRA.
		if (intent != null && intent.getExtras() != null) {
			// the extras are read on every creation, recreation from saved state included
			initWithBundle(intent.getExtras());
		}
		
		GaltaFenUtils.initScaleFactor(this);
		GaltaFenUtils.initActionBarHeight(this);
		
		// With a multiplier of 0.75, medium becomes (int) 13.5 = 13 and large becomes (int) 16.5 =
		// 16; above 1 they stay at 18 and 22.
		if (GaltaFenUtils.DP_MULTPLIER<=1){
			medium  = (int) (medium*GaltaFenUtils.DP_MULTPLIER); 
			large  = (int) (large*GaltaFenUtils.DP_MULTPLIER); 

		} 

		// layout must come before setLayoutAnimation below because it creates windowView; openTime
		// is taken after it, so the time spent building views is not counted.
		layout();

		openTime = System.currentTimeMillis();

		// The animation becomes a LayoutAnimationController with zero per-child delay on the root
		// view, so it runs when windowView is first laid out. Any other GaltaFenAnimation subtype,
		// or none at all, shows the popup without animation.
		if (animation != null) {
			if (animation instanceof GaltaFenScaleAnimation) {

				LayoutAnimationController controller = new LayoutAnimationController(
						GaltaFenScaleAnimation
								.scaleAnimation(((GaltaFenScaleAnimation) animation)
										.getScreenChoords()), 0);
				windowView.setLayoutAnimation(controller);
			}

			else if (animation instanceof GaltaFenRotateAnimation) {
				LayoutAnimationController controller = new LayoutAnimationController(
						GaltaFenRotateAnimation
								.rotateAnimation(((GaltaFenRotateAnimation) animation)
										.getScreenChoords()), 0);

				// All three callbacks are empty, so the rotate animation ends with no follow-up
				// action.
				controller.getAnimation().setAnimationListener(
						new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
							}
						});

				windowView.setLayoutAnimation(controller);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reports the elapsed open time the same way the close button does, then lets the default
	 * handling finish the activity.
	 */
	@Override
	public void onBackPressed() {
		GaltaFen.internalClosedOffer(this.getApplicationContext(), appId,
				clientId, System.currentTimeMillis() - openTime);

		super.onBackPressed();
	}

	/**
	 * Copies the launch extras into fields; a missing key leaves the matching field null.
	 */
	private void initWithBundle(Bundle bundle) {
		offer = (GaltaFenOffer) bundle
				.getParcelable("OFFER_EXTRA");
		animation = (GaltaFenAnimation) bundle.getParcelable("ANIMATION_EXTRA");
		appId = bundle.getString(APP_ID_EXTRA);
		clientId = bundle.getString(CLIENT_ID_EXTRA);
	}

	/**
	 * Fills the views built by the layout methods, so it must run after
	 * layoutAccordingToOrientation, because offerCreditTextView, offerPriceTermImageView and
	 * offerPriceTextView are created only there. It also wires both buttons, whose listeners read
	 * offer, appId, clientId and openTime when they are clicked.
	 */
	private void layoutData() {
		if (GaltaFen.verbose)
			Log.i(TAG,
					"offer.getSquareImageUrl() " + offer.getSquareImageUrl());
		// The square icon loads in every case. The banner takes the long image in landscape and
		// the wide image in portrait and square, matching the form chosen by
		// layoutAccordingToOrientation.
		UrlImageViewHelper.setUrlDrawable(offerIconImageView,
				offer.getSquareImageUrl(), 0, null);
		if (GaltaFen.verbose)
			Log.i(TAG,
					"offer.getSquareImageUrl() " + offer.getSquareImageUrl());
		if (Configuration.ORIENTATION_LANDSCAPE == getScreenOrientation()) {
			UrlImageViewHelper.setUrlDrawable(offerImageView,
					offer.getLongImageUrl(), 0, null);
			if (GaltaFen.verbose)
				Log.i(TAG, "offer.getLongImageUrl() " + offer.getLongImageUrl());
		} else {
			UrlImageViewHelper.setUrlDrawable(offerImageView,
					offer.getWideImageUrl(), 0, null);
			if (GaltaFen.verbose)
				Log.i(TAG, "offer.getWideImageUrl() " + offer.getWideImageUrl());
		}
		offerTitleTextView.setText(offer.getTitle());
		offerDescriptionTextView.setText("" + offer.getDescription());
		if (GaltaFen.verbose)
			Log.i(TAG,
					"offer.getCurrencyImageUrl() " + offer.getCurrencyImageUrl());
		// A default DecimalFormat uses the locale's pattern, which drops a zero fraction and
		// groups thousands; in an English locale 150.0 prints as 150, 12.5 as 12.5 and 1500.0 as
		// 1,500.
		DecimalFormat formatter = new DecimalFormat();
		formatter.setDecimalSeparatorAlwaysShown(false);
		if (GaltaFen.verbose)
			Log.i(TAG, "credits text: " + offer.getCredits() + "\n"
					+ offer.getCreditsName());
		double credits = offer.getCredits();
		String creditsStr = formatter.format(credits);
		if (GaltaFen.verbose)
			Log.i(TAG, "" + creditsStr + "\n" + offer.getCreditsName());

		offerCreditTextView.setText("" + creditsStr + "\n"
				+ offer.getCreditsName());
		offerPriceTermImageView.setImageBitmap(GaltaFenAssets
				.iconForAdType(offer.getType()));
		offerPriceTextView.setText(GaltaFenLocalisation
				.priceTermStringForOffer(offer));

		actionButton.setText(GaltaFenLocalisation.getLocalisedString(
				"INSTALL", GaltaFenLocalisation
						.getDefaultValueForKey("INSTALL")));
		// Install finishes the popup without calling internalClosedOffer, so only the close button
		// and back key report an open duration.
		actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openOffer(offer);
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Example: opened at 10,000 ms and closed at 13,500 ms reports 3,500.
				GaltaFen.internalClosedOffer(getApplicationContext(), appId,
						clientId, System.currentTimeMillis() - openTime);
				OfferAppDescrptionPopupActivity.this.finish();
			}
		});

	}

	/**
	 * Creates new views on every layout, so a rebuild after a configuration change never adds a
	 * view that still has a parent from the old hierarchy, which addView rejects with
	 * IllegalStateException. The layout methods create the credit and price views again
	 * themselves.
	 */
	private void initComponents(Context context) {
		windowView = new FrameLayout(context);
		popupFrame = new FrameLayoutOutlined(context, BORDER_COLOR,
				OUTLINE_STROKE_WIDTH);
		closeButton = new ImageButton(context);
		contentView = new LinearLayout(context);
		offerImageView = new ImageView(context);
		offerIconImageView = new ImageView(context);
		offerTitleTextView = new TextView(context);
		offerDescriptionTextView = new TextView(context);
		offerPriceTermImageView = new ImageView(context);
		offerPriceTextView = new TextView(context);
		offerDescriptionTextView = new TextView(context);
		actionButton = new Button(context);
	}

	/**
	 * The click URL and the enum ordinal of the offer type go to OfferActivity as extras; finish
	 * only marks this activity for closing, so startActivity still runs after it.
	 */
	private void openOffer(GaltaFenOffer mOffer) {
		Intent i = new Intent(this, OfferActivity.class);
		Log.i(TAG, " openOffer");

		i.putExtra("clickURL", mOffer.getUrl());
		i.putExtra("conversionType", mOffer.getType().ordinal());
		finish();
		this.startActivity(i);
	}

	/**
	 * Landscape form: the banner fills the top half of the content and a two-column info strip
	 * fills the bottom half. The left column holds the icon, title, credits and price term, and
	 * the right column holds the description and install button. All sizes are pixels derived from
	 * the display, and most gaps are content height / 24.
	 */
	protected void layoutLandscapeAppInstallOffer(Context context) {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// The popup covers 90% of each display dimension. For a 1000 x 600 display the margins are
		// 100 and 60, the popup is 900 x 540, and it sits 50 and 30 pixels in from the edges.
		double portraitWidthPercentage = 0.9;
		double portraitHeightPercentage = 0.9;
		int marginWidth = (int) (width - width * portraitWidthPercentage);
		int marginHeight = (int) (height - height * portraitHeightPercentage);

		int popupFrameWidth = width - marginWidth;
		int popupFrameHeight = height - marginHeight;

		FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(
				popupFrameWidth, popupFrameHeight);
		popupFrameLayoutParams.setMargins(marginWidth / 2, marginHeight / 2,
				marginWidth / 2, marginHeight / 2);

		// initial size is replaced right below
		FrameLayout.LayoutParams contetLayoutParams = new FrameLayout.LayoutParams(
				-3, -3);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setOrientation(LinearLayout.VERTICAL);
		
		contetLayoutParams.width = width-marginWidth;
		contetLayoutParams.height = height-marginHeight;

		LinearLayout imageLayout = new LinearLayout(context);
		// Height 0 with weight 1 on both imageLayout and offerInfoLayout splits the content height
		// evenly between banner and info strip, after the strip's 2-pixel margins.
		LinearLayout.LayoutParams imageLayoutPrams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		imageLayoutPrams.weight = 1;
		LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		offerImageViewNormalLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		// CENTER_CROP keeps the image's aspect ratio, fills the banner area and crops the
		// overflow.
		offerImageView.setScaleType(ScaleType.CENTER_CROP);
		offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);

		int[] gradientColors = { GRADIENT_END_COLOR, GRADIENT_START_COLOR };

		LinearLayout offerInfoLayout = new LinearLayout(context);
		LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		offerInfoLayoutParams.weight = 1;

		offerInfoLayoutParams.setMargins(2, 2, 2, 2);
		offerInfoLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The two gradients run in opposite directions. A LayerDrawable paints layers in array
		// order, so bottom is drawn over top, and as a background both are stretched to the view's
		// bounds.
		Drawable[] layers = new Drawable[2];
		GradientDrawable top = new GradientDrawable(Orientation.LEFT_RIGHT,
				gradientColors);
		top.setSize(offerInfoLayout.getWidth() / 2,
				offerInfoLayout.getHeight() / 2);
		GradientDrawable bottom = new GradientDrawable(Orientation.RIGHT_LEFT,
				gradientColors);
		top.setSize(offerInfoLayout.getWidth() / 2,
				offerInfoLayout.getHeight() / 2);

		layers[0] = top;
		layers[1] = bottom;
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		offerInfoLayout.setBackgroundDrawable(layerDrawable);

		RelativeLayout infoLeftLayout = new RelativeLayout(context);
		// Both columns ask for half the content width plus weight 1, so they stay about equal
		// whatever the margins take.
		LinearLayout.LayoutParams infoLeftLayoutLayoutParams = new LinearLayout.LayoutParams(
				contetLayoutParams.width / 2, LayoutParams.WRAP_CONTENT);
		infoLeftLayoutLayoutParams.weight = 1;
		infoLeftLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		// The icon is a square 30% of the display height, 180 pixels on a 600-pixel-high display;
		// the title, credits and price rows are placed to its right.
		int iconImageWidth = (int) (height * 0.3);
		// Content height / 24 is the landscape gap: 22 pixels for a 540-pixel content (22.5
		// truncated).
		infoLeftLayoutLayoutParams.setMargins(contetLayoutParams.height / 24, 0,
				0, 0);
		RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(
				iconImageWidth, iconImageWidth);
		offerIconImageView.setLayoutParams(offerIconImageViewLayoutParams);
		offerIconImageView.setId(OFFERICONIMAGEVIEWID);

		offerTitleTextView.setTextColor(Color.WHITE);
		offerTitleTextView.setTypeface(GaltaFenAssets.ALEF, Typeface.BOLD);
		RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The title, credits and price rows stack by RIGHT_OF the icon and BELOW the previous
		// row's ID, so each row needs its ID set before the RelativeLayout resolves rules at
		// layout time.
		offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				OFFERICONIMAGEVIEWID);
		offerTitleTextViewLayoutParams.setMargins(contetLayoutParams.height / 24,
				0, 0, 0);
		offerTitleTextView.setTextSize(medium);
		offerTitleTextView.setId(TITLETEXTVIEWID);
		offerTitleTextView.setMaxLines(3);
		offerTitleTextView.setEllipsize(TruncateAt.END);

		LinearLayout creditsLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams creditsLayoutLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		creditsLayoutLayoutParams
				.setMargins(contetLayoutParams.height / 24, 0, 0, 0);
		creditsLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				OFFERICONIMAGEVIEWID);
		creditsLayoutLayoutParams.addRule(RelativeLayout.BELOW, TITLETEXTVIEWID);

		creditsLayout.setId(CREDITSVIEWID);
		creditsLayout.setOrientation(LinearLayout.HORIZONTAL);

		offerCreditTextView = new TextView(context);
		offerCreditTextView.setTextColor(Color.WHITE);
		// Exactly two lines hold the amount and the credits name, which layoutData writes on
		// separate lines.
		offerCreditTextView.setMinLines(2);
		offerCreditTextView.setMaxLines(2);
		offerCreditTextView.setEllipsize(TruncateAt.END);
		offerCreditTextView.setTypeface(GaltaFenAssets.ALEF);
		offerCreditTextView.setTextSize(medium);
		LinearLayout.LayoutParams offerCreditTextViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		LinearLayout priceTermLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams priceTermLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceTermLayoutLayoutParams.setMargins(contetLayoutParams.height / 24,
				0, 0, 0);

		priceTermLayout.setOrientation(LinearLayout.HORIZONTAL);
		priceTermLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				OFFERICONIMAGEVIEWID);
		priceTermLayoutLayoutParams.addRule(RelativeLayout.BELOW, CREDITSVIEWID);

		offerPriceTermImageView = new ImageView(context);

		// The price-term icon and the price text share a height of content width / 24, 37 pixels
		// for a 900-pixel content, and the text is bottom-aligned beside the icon.
		LinearLayout.LayoutParams offerPriceTermImageViewLayoutParams = new LinearLayout.LayoutParams(
				contetLayoutParams.width / 24, contetLayoutParams.width / 24);

		offerPriceTermImageView.setScaleType(ScaleType.CENTER_INSIDE);

		LinearLayout.LayoutParams offerPriceTextViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, contetLayoutParams.width / 24);

		offerPriceTextViewLayoutParams.leftMargin = contetLayoutParams.height / 24;
		offerPriceTextView = new TextView(context);
		offerPriceTextView.setTextColor(Color.WHITE);
		offerPriceTextView.setTypeface(GaltaFenAssets.ALEF);
		offerPriceTextView.setSingleLine(true);
		offerPriceTextView.setEllipsize(TruncateAt.END);

		offerPriceTextView.setTextSize(medium);
		offerPriceTextView.setGravity(Gravity.BOTTOM);

		RelativeLayout infoRightLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams infoRightLayoutLayoutParams = new LinearLayout.LayoutParams(
				contetLayoutParams.width / 2, LayoutParams.WRAP_CONTENT);
		infoRightLayoutLayoutParams.setMargins(0, 0, contetLayoutParams.height / 24,
				0);
		infoRightLayoutLayoutParams.weight = 1;
		infoRightLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		offerDescriptionTextView.setTextColor(Color.WHITE);
		offerDescriptionTextView.setTypeface(GaltaFenAssets.ALEF);
		offerDescriptionTextView.setMinLines(3);
		offerDescriptionTextView.setMaxLines(3);
		offerDescriptionTextView.setId(OFFERDESCRIPTIONTEXTVIEWID);
		// Negative extra spacing of 3 pixels tightens the three fixed description lines.
		offerDescriptionTextView.setLineSpacing(-3f, 1f);
		RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		offerDescriptionTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);

		actionButton.setTypeface(GaltaFenAssets.ALEF);

		RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		actionButton.setBackgroundDrawable(GaltaFenUtils
				.createRoundRectButtonDrawable(0x00, 0x00,
						INSTALL_BUTTON_COLOR, 5));
		// Padding scales with the content: 150 pixels on each side and 22 above and below for a
		// 900 x 540 content.
		actionButton.setPadding(contetLayoutParams.width / 6,
				contetLayoutParams.height / 24, contetLayoutParams.width / 6,
				contetLayoutParams.height / 24);

		actionButton.setTextSize(large);
		actionButton.setTextColor(Color.BLACK);
		actionButtonLayoutParams.topMargin = (int) (contetLayoutParams.height / 24);

		// BELOW uses the ID set on the description view, so the button sits under it inside
		// infoRightLayout.
		actionButtonLayoutParams.addRule(RelativeLayout.BELOW,
				offerDescriptionTextView.getId());

		actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		windowView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON);
		closeButton.setScaleType(ScaleType.FIT_XY);

		// The close button is a square 15% of the display height, pinned to the popup's top-right
		// corner; its margins are a quarter of the outer margins, 15 from the top and 25 from the
		// right on a 1000 x 600 display.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
				(int) (height * 0.15), (int) (height * 0.15), Gravity.RIGHT
						| Gravity.TOP);

		closeButtonLayoutParams.setMargins(0, marginHeight / 4, marginWidth / 4,
				0);

		// Layout parameters are assigned first and the tree is assembled after. The close button
		// is added after contentView, so the FrameLayout draws it on top.
		closeButton.setLayoutParams(closeButtonLayoutParams);
		actionButton.setLayoutParams(actionButtonLayoutParams);
		imageLayout.setLayoutParams(imageLayoutPrams);
		offerImageView.setLayoutParams(offerImageViewNormalLayoutParams);
		offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
		infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
		infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
		offerCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
		offerPriceTermImageView
				.setLayoutParams(offerPriceTermImageViewLayoutParams);
		offerPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
		creditsLayout.setLayoutParams(creditsLayoutLayoutParams);
		priceTermLayout.setLayoutParams(priceTermLayoutLayoutParams);
		offerTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
		offerDescriptionTextView
				.setLayoutParams(offerDescriptionTextViewLayoutParams);
		contentView.setLayoutParams(contetLayoutParams);
		popupFrame.setLayoutParams(popupFrameLayoutParams);

		imageLayout.addView(offerImageView);

		offerInfoLayout.addView(infoLeftLayout);
		offerInfoLayout.addView(infoRightLayout);
		infoLeftLayout.addView(offerIconImageView);
		infoLeftLayout.addView(offerTitleTextView);
		infoLeftLayout.addView(creditsLayout);

		infoLeftLayout.addView(priceTermLayout);
		priceTermLayout.addView(offerPriceTermImageView);
		priceTermLayout.addView(offerPriceTextView);
		creditsLayout.addView(offerCreditTextView);
		infoRightLayout.addView(offerDescriptionTextView);
		infoRightLayout.addView(actionButton);
		contentView.addView(imageLayout);
		contentView.addView(offerInfoLayout);
		popupFrame.addView(contentView);
		popupFrame.addView(closeButton);

		windowView.addView(popupFrame);

		// The translucent black fills the area around the 90% popup.
		windowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);

	}

	/**
	 * Portrait form: the banner fills the top half of the content and the info area the bottom
	 * half. In the info area the icon block sits on top, with the description and install button
	 * centered below it. Gaps here are mostly content width / 24 instead of height / 24.
	 */
	protected void layoutPortraitAppInstallOffer(Context context) {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		double portraitWidthPercentage = 0.9;
		double portraitHeightPercentage = 0.9;
		int marginWidth = (int) (width - width * portraitWidthPercentage);
		int marginHeight = (int) (height - height * portraitHeightPercentage);

		int popupFrameWidth = width - marginWidth;
		int popupFrameHeight = height - marginHeight;

		FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(
				popupFrameWidth, popupFrameHeight);
		popupFrameLayoutParams.setMargins(marginWidth / 2, marginHeight / 2,
				marginWidth / 2, marginHeight / 2);

		// initial size is replaced right below
		FrameLayout.LayoutParams contetLayoutParams = new FrameLayout.LayoutParams(
				-3, -3);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contetLayoutParams.width = width-marginWidth;
		contetLayoutParams.height = height-marginHeight;


		LinearLayout imageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams imageLayoutPrams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		imageLayoutPrams.weight = 1;
		LinearLayout.LayoutParams offerImageViewNormalLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		offerImageViewNormalLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		offerImageView.setScaleType(ScaleType.CENTER_CROP);
		offerImageViewNormalLayoutParams.setMargins(2, 2, 2, 2);

		int[] gradientColors = { GRADIENT_END_COLOR, GRADIENT_START_COLOR };
		// Unlike landscape, the info area is a RelativeLayout, so the two blocks stack vertically
		// by ID rules instead of sitting side by side.
		RelativeLayout offerInfoLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams offerInfoLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		offerInfoLayoutParams.setMargins(2, 2, 2, 2);
		offerInfoLayoutParams.weight = 1;

		Drawable[] layers = new Drawable[2];
		GradientDrawable top = new GradientDrawable(Orientation.LEFT_RIGHT,
				gradientColors);
		top.setSize(offerInfoLayout.getWidth() / 2,
				offerInfoLayout.getHeight() / 2);
		GradientDrawable bottom = new GradientDrawable(Orientation.RIGHT_LEFT,
				gradientColors);
		top.setSize(offerInfoLayout.getWidth() / 2,
				offerInfoLayout.getHeight() / 2);

		layers[0] = top;
		layers[1] = bottom;
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		offerInfoLayout.setBackgroundDrawable(layerDrawable);

		RelativeLayout infoLeftLayout = new RelativeLayout(context);
		// This ID lets infoRightLayout be placed BELOW this block.
		infoLeftLayout.setId(INFOLEFTLAYOUTPTID);
		RelativeLayout.LayoutParams infoLeftLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		infoLeftLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		// The icon is 15% of the display height and is centered vertically in its block; that is
		// about 150 pixels on a 600 x 1000 display.
		int iconImageWidth = (int) (height * 0.15);
		// For a 600 x 1000 display the content is 540 x 900, so the width / 24 gap is 22 pixels
		// (22.5 truncated).
		infoLeftLayoutLayoutParams.setMargins(contetLayoutParams.width / 24,
				contetLayoutParams.width / 24, contetLayoutParams.width / 24, 0);
		RelativeLayout.LayoutParams offerIconImageViewLayoutParams = new RelativeLayout.LayoutParams(
				iconImageWidth, iconImageWidth);
		offerIconImageViewLayoutParams.addRule(
				RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		offerIconImageView.setLayoutParams(offerIconImageViewLayoutParams);
		offerIconImageView.setId(OFFERICONIMAGEVIEWID);

		offerTitleTextView.setTextColor(Color.WHITE);
		offerTitleTextView.setTypeface(GaltaFenAssets.ALEF, Typeface.BOLD);
		RelativeLayout.LayoutParams offerTitleTextViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offerTitleTextView.setTypeface(GaltaFenAssets.ALEF);
		offerTitleTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				OFFERICONIMAGEVIEWID);
		offerTitleTextViewLayoutParams.leftMargin = contetLayoutParams.width / 24;
		offerTitleTextView.setTextSize(medium);
		offerTitleTextView.setId(TITLETEXTVIEWID);

		LinearLayout creditsLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams creditsLayoutLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		creditsLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				OFFERICONIMAGEVIEWID);
		creditsLayoutLayoutParams.addRule(RelativeLayout.BELOW, TITLETEXTVIEWID);

		creditsLayout.setId(CREDITSVIEWID);
		creditsLayout.setOrientation(LinearLayout.HORIZONTAL);
		creditsLayoutLayoutParams.leftMargin = contetLayoutParams.width / 24;

		offerCreditTextView = new TextView(context);
		offerCreditTextView.setTextColor(Color.WHITE);
		offerCreditTextView.setMinLines(2);
		offerCreditTextView.setMaxLines(2);
		offerCreditTextView.setEllipsize(TruncateAt.END);
		offerCreditTextView.setTypeface(GaltaFenAssets.ALEF);
		offerCreditTextView.setTextSize(medium);
		LinearLayout.LayoutParams offerCreditTextViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		LinearLayout priceTermLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams priceTermLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		priceTermLayout.setOrientation(LinearLayout.HORIZONTAL);
		priceTermLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				OFFERICONIMAGEVIEWID);
		priceTermLayoutLayoutParams.addRule(RelativeLayout.BELOW, CREDITSVIEWID);
		priceTermLayoutLayoutParams.leftMargin = contetLayoutParams.width / 24;

		offerPriceTermImageView = new ImageView(context);

		// Portrait swaps the axes of the landscape sizing: the price icon and text row are content
		// height / 24 tall, 37 pixels for a 900-pixel content.
		LinearLayout.LayoutParams offerPriceTermImageViewLayoutParams = new LinearLayout.LayoutParams(
				contetLayoutParams.height / 24, contetLayoutParams.height / 24);

		offerPriceTermImageView.setScaleType(ScaleType.CENTER_INSIDE);

		LinearLayout.LayoutParams offerPriceTextViewLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, contetLayoutParams.height / 24);

		offerPriceTextViewLayoutParams.leftMargin = contetLayoutParams.width / 24;
		offerPriceTextView = new TextView(context);
		offerPriceTextView.setTextColor(Color.WHITE);
		offerPriceTextView.setTypeface(GaltaFenAssets.ALEF);
		offerPriceTextView.setSingleLine(true);
		offerPriceTextView.setEllipsize(TruncateAt.END);

		offerPriceTextView.setTextSize(medium);
		offerPriceTextView.setGravity(Gravity.BOTTOM);

		RelativeLayout infoRightLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams infoRightLayoutLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		infoRightLayoutLayoutParams.addRule(RelativeLayout.BELOW,
				infoLeftLayout.getId());
		infoRightLayoutLayoutParams.addRule(
				RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		offerDescriptionTextView.setTextColor(Color.WHITE);
		offerDescriptionTextView.setTypeface(GaltaFenAssets.ALEF);
		offerDescriptionTextView.setMinLines(3);
		offerDescriptionTextView.setMaxLines(3);
		offerDescriptionTextView.setId(OFFERDESCRIPTIONTEXTVIEWID);
		offerDescriptionTextView.setLineSpacing(-3f, 1f);
		RelativeLayout.LayoutParams offerDescriptionTextViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		offerDescriptionTextViewLayoutParams.addRule(
				RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		offerDescriptionTextViewLayoutParams.setMargins(
				(contetLayoutParams.width / 24), 0,
				(contetLayoutParams.width / 24), 0);

		actionButton.setTypeface(GaltaFenAssets.ALEF);

		RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		actionButton.setBackgroundDrawable(GaltaFenUtils
				.createRoundRectButtonDrawable(0x00, 0x00,
						INSTALL_BUTTON_COLOR, 5));
		// When DP_MULTPLIER is at most 1 the button gets no vertical padding. Otherwise it gets
		// width / 48, which is 11 pixels for a 540-pixel content. The side padding is width / 4
		// (135) in both cases.
		if (GaltaFenUtils.DP_MULTPLIER<=1)
		{
			actionButton.setPadding(contetLayoutParams.width / 4, 0,
					contetLayoutParams.width / 4, 0);
		}
		else
		{
			actionButton.setPadding(contetLayoutParams.width / 4,
				(contetLayoutParams.width) / 48, contetLayoutParams.width / 4,
				(contetLayoutParams.width) / 48);
		}

		actionButton.setTextSize(large);
		actionButton.setTextColor(Color.BLACK);
		// Top and bottom margins of width / 24 keep the button clear of the description and of the
		// info area's bottom edge.
		actionButtonLayoutParams.topMargin = (int) (contetLayoutParams.width / 24);
		actionButtonLayoutParams.bottomMargin = (int) (contetLayoutParams.width / 24);

		actionButtonLayoutParams.addRule(RelativeLayout.BELOW,
				offerDescriptionTextView.getId());

		actionButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		
		windowView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON);
		closeButton.setScaleType(ScaleType.FIT_XY);

		// In portrait the close button's side is 15% of the display width instead of its height.
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
				(int) (width * 0.15), (int) (width * 0.15), Gravity.RIGHT
						| Gravity.TOP);

		closeButtonLayoutParams.setMargins(0, marginHeight / 4, marginWidth / 4,
				0);

		closeButton.setLayoutParams(closeButtonLayoutParams);
		actionButton.setLayoutParams(actionButtonLayoutParams);
		imageLayout.setLayoutParams(imageLayoutPrams);
		offerImageView.setLayoutParams(offerImageViewNormalLayoutParams);
		offerInfoLayout.setLayoutParams(offerInfoLayoutParams);
		infoLeftLayout.setLayoutParams(infoLeftLayoutLayoutParams);
		infoRightLayout.setLayoutParams(infoRightLayoutLayoutParams);
		offerCreditTextView.setLayoutParams(offerCreditTextViewLayoutParams);
		offerPriceTermImageView
				.setLayoutParams(offerPriceTermImageViewLayoutParams);
		offerPriceTextView.setLayoutParams(offerPriceTextViewLayoutParams);
		creditsLayout.setLayoutParams(creditsLayoutLayoutParams);
		priceTermLayout.setLayoutParams(priceTermLayoutLayoutParams);
		offerTitleTextView.setLayoutParams(offerTitleTextViewLayoutParams);
		offerDescriptionTextView
				.setLayoutParams(offerDescriptionTextViewLayoutParams);
		contentView.setLayoutParams(contetLayoutParams);
		popupFrame.setLayoutParams(popupFrameLayoutParams);

		imageLayout.addView(offerImageView);

		offerInfoLayout.addView(infoLeftLayout);
		offerInfoLayout.addView(infoRightLayout);
		infoLeftLayout.addView(offerIconImageView);
		infoLeftLayout.addView(offerTitleTextView);
		infoLeftLayout.addView(creditsLayout);

		infoLeftLayout.addView(priceTermLayout);
		priceTermLayout.addView(offerPriceTermImageView);
		priceTermLayout.addView(offerPriceTextView);
		creditsLayout.addView(offerCreditTextView);
		infoRightLayout.addView(offerDescriptionTextView);
		infoRightLayout.addView(actionButton);
		contentView.addView(imageLayout);
		contentView.addView(offerInfoLayout);
		popupFrame.addView(contentView);
		popupFrame.addView(closeButton);

		windowView.addView(popupFrame);

		windowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);

	}

	/**
	 * Android calls this only for changes the activity declares it handles. The popup is then
	 * rebuilt with fresh views for the new orientation, while medium and large keep their scaled
	 * values and openTime is not reset.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		layout();
	}

	/**
	 * A square display, where width equals height, takes the portrait form.
	 */
	private void layoutAccordingToOrientation() {
		if (Configuration.ORIENTATION_LANDSCAPE == getScreenOrientation()) {
			layoutLandscapeAppInstallOffer(this);
		} else {
			layoutPortraitAppInstallOffer(this);
		}

	}

	/**
	 * Derives orientation by comparing display pixel width and height instead of reading the
	 * configuration: 1000 x 600 reports landscape and 600 x 1000 portrait. The three branches
	 * cover every case, so ORIENTATION_UNDEFINED is never returned.
	 */
	public int getScreenOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		if (display.getWidth() == display.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;
		}
		else if (display.getWidth() < display.getHeight()) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		return orientation;

	}

	/**
	 * The order matters. initComponents must supply fresh views before the orientation layout
	 * assembles them, and layoutData needs the views that layout creates. setContentView comes
	 * last and replaces any previous hierarchy with the new windowView.
	 */
	private void layout() {
		initComponents(this);
		layoutAccordingToOrientation();
		layoutData();
		setContentView(windowView);

	}
}
