/*
 * Shows one offer's details in a full-screen window with no title bar, built from
 * OfferItemDescriptionView and filled from the offer, animation and request code passed as extras.
 * When a non-zero request code was passed, the action button returns the offer to the caller as
 * the result. Otherwise it opens the offer's URL in OfferActivity and closes this screen. The
 * close button returns RESULT_CANCELED.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

import java.text.DecimalFormat;

public class OfferDescriptionActivity extends Activity {

	private static final String TAG = "OfferDescriptionActivity";
	/**
	 * Rankings below this value are hidden; e.g. 4.5 shows the bar and 3.9 does not.
	 */
	private static final float APP_MINIMUM_DISPLAY_RANKING = 4;
	private OfferItemDescriptionView oidv;
	private GaltaFenOffer offer;
	private GaltaFenAnimation animation;
	/**
	 * Zero, also when the extra is missing, means the action button opens the offer itself; any
	 * other value returns the offer as the activity result.
	 */
	int requestCode = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		// Window flags and the no-title feature are set before super.onCreate and setContentView,
		// because window features must be requested before content is added; FLAG_NOT_TOUCH_MODAL
		// lets touches outside this window reach the windows behind it.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();
		// Extras are read on every creation, also when the activity is recreated from saved state.
		if(intent != null && intent.getExtras() != null)
		{
			initWithBundle(intent.getExtras());
		}
		GaltaFenUtils.initScaleFactor(this);
		GaltaFenUtils.initActionBarHeight(this);
		
		oidv = new OfferItemDescriptionView(this);
		setContentView(oidv);
		
		// Must run after initWithBundle and setContentView, because it reads offer and fills the
		// children of the view just set.
		layoutView();
		
	}
	
	@Override
	public void onResume ()
	{
		super.onResume();
	}
	
	private void initWithBundle(Bundle bundle)
	{
		// The offer extra is required, because layoutView reads its fields directly.
		offer = bundle.getParcelable("OFFER_EXTRA");
		animation = bundle.getParcelable("ANIMATION_EXTRA");
		try{
			// Bundle.getInt returns 0 for a missing key, which selects the open-offer path.
			requestCode = bundle.getInt("REQUEST_CODE_EXTRA");
			if(GaltaFen.verbose) Log.i(TAG, " requestcode: " + requestCode);
		}catch(Exception e) {
			if(GaltaFen.verbose)
			{
				Log.i(TAG, " missing requestcode");
			}
		}
	}
	
	private void layoutView()
	{
		ImageView oiv = oidv.getOfferImageView();
		if(oiv != null)
		{
			if(GaltaFen.verbose)Log.i(TAG, "offer.getSquareImageUrl() " + offer.getSquareImageUrl());
			
			UrlImageViewHelper.setUrlDrawable(oiv, offer.getSquareImageUrl(), 0, null);
		}
		
		TextView ttv = oidv.getOfferTitleTextView();
		if(ttv != null)
		{
			ttv.setText(offer.getTitle());
		}
		
		TextView dtv = oidv.getOfferDescriptionTextView();
		if(dtv != null)
		{
			dtv.setText(offer.getDescription()+"");
		}
		
		RatingBar ratingBar = oidv.getOfferRatingBar();
		
		if(ratingBar != null)
		{
			// Hidden first for all offer types; only an app-install offer ranked high enough shows
			// it again.
			ratingBar.setVisibility(View.INVISIBLE); 
		}
		if(GaltaFenAdType.APP_INSTALL == offer.getType() && ratingBar != null)
		{
			float rank = 0;
			try {
				// An unparseable or missing ranking counts as 0, which keeps the bar hidden.
				rank = Float.parseFloat(offer.getRanking());
			} catch (Exception e) {
			}
			
			if(rank >= APP_MINIMUM_DISPLAY_RANKING && ratingBar != null)
			{
				ratingBar.setVisibility(View.VISIBLE);
			}
			
			// The rating is set even when the bar stays hidden.
			ratingBar.setRating(rank);
		}
		
		
		ImageView civ = oidv.getOfferCurrencyImageView();
		if(civ != null)
		{
			if(GaltaFen.verbose)
			{
				Log.i(TAG, "offer.getCurrencyImageUrl() " + offer.getCurrencyImageUrl());
			}
			
			UrlImageViewHelper.setUrlDrawable(civ, offer.getCurrencyImageUrl(), 0, null);
		}
		
		TextView ctv = oidv.getOfferCreditTextView();
		if(ctv != null)
		{
			// With the separator not forced, whole values drop their fraction: 100.0 shows as 100,
			// and 2.5 as 2.5.
			DecimalFormat df = new DecimalFormat();
			df.setDecimalSeparatorAlwaysShown(false);			
			if(GaltaFen.verbose)Log.i(TAG, "credits text: " + offer.getCredits() + "\n" + offer.getCreditsName());
			
			double credits = offer.getCredits();
			String formated = df.format(credits);
			
			ctv.setText(formated+"\n" + offer.getCreditsName());
		}
		
		ImageView optiv = oidv.getOfferPriceTermImageView();
		if(optiv != null)
		{
			optiv.setImageBitmap(GaltaFenAssets.iconForAdType(offer.getType()));
		}
		
		TextView ptv = oidv.getOfferPriceTextView();
		if(ptv != null)
		{
			ptv.setText(GaltaFenLocalisation.priceTermStringForOffer(offer));
		}
		
		Button actionButton = oidv.getActionButton();
		if(actionButton != null)
		{
			if (offer.getType() == GaltaFenAdType.APP_INSTALL) {
				actionButton.setText(GaltaFenLocalisation.getLocalisedString("INSTALL", 
						GaltaFenLocalisation.getDefaultValueForKey("INSTALL")));
			} else {
				actionButton.setText(GaltaFenLocalisation.getLocalisedString("EARN", 
						GaltaFenLocalisation.getDefaultValueForKey("EARN")));
			}				
			
			actionButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// A non-zero code hands the offer back to the caller under the same key it
					// arrived with.
					if(requestCode != 0 )
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("OFFER_EXTRA", offer);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);						
						finish();
					}else{
						openOffer(offer);
					}
				}
			});
		}
		
		oidv.getCloseButton().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				setResult(RESULT_CANCELED);							
				finish();
			}
		});

		// Only scale animations are applied; the layout animation starts from the stored screen
		// coordinates with no delay between children.
		if(animation != null && animation instanceof GaltaFenScaleAnimation)
		{
			LayoutAnimationController controller = new LayoutAnimationController(
					GaltaFenScaleAnimation.scaleAnimation(
							((GaltaFenScaleAnimation)animation).getScreenChoords()), 0);
			oidv.setLayoutAnimation(controller);
		}
	}
	
	private void openOffer (GaltaFenOffer offer)
	{
		final Intent intent = new Intent(this, OfferActivity.class);
		Log.i("OfferDescriptionActivity", " openOffer");
		intent.putExtra( "clickURL", offer.getUrl() );
		intent.putExtra( "conversionType", offer.getType().ordinal() );
		// finish is called first but takes effect after this method returns, so OfferActivity
		// still starts; the extras use the keys OfferActivity reads.
		finish();
		startActivity(intent);
		
	}
}
