/*
 * Builds the offer wall screen in code: a top bar with a menu icon and logo, a staggered grid of
 * offers, and a centred "no offers" label. onCreateView reads six parameters from the fragment
 * arguments or the host intent, turns them into the request URL, and starts getOffers. The JSON
 * reply arrives in a callback that either shows the label or passes the offers to popupulateView.
 * popupulateView builds the OffersAdapter and keeps the offer array that onItemClick indexes. The
 * fragment is retained, so the cached offers and credit fields let onConfigurationChanged redraw
 * with a new column count without a new request.
 */
package com.galtafen.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenError;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenServer;
import com.galtafen.GaltaFenUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.MenuFragment.MenuListener;
import com.galtafen.view.staggeredgridview.StaggeredGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fragment which hosts the offer wall grid view and handles user navigation events.
 * 
 */
public class OffersFragment extends Fragment implements StaggeredGridView.OnItemClickListener {

	/**
	 * Resolved once when the class loads, using the localisation default for the key as the
	 * fallback.
	 */
	private static final String NO_OFFERS_STRING = GaltaFenLocalisation
			.getLocalisedString("NO_OFFERS_OW",
					GaltaFenLocalisation.getDefaultValueForKey("NO_OFFERS_OW"));
	
	private static final String TAG = "OffersFragment";

	private String 	appId;
	private String	clientId;
	private String 	advertiserId;
	private String	customParams;
	private String	usrStat;
	private String	level;
	private String 	finalURL;

	private JSONArray offers;

	private GaltaFenOffer[] offersPrimitiveArray;

	private StaggeredGridView gridView;

	private String creditsSingular;
	private String creditsPlural;
	private String creditURl;

	/**
	 * Each value is stored under the key that initWithBundle reads back, so a renamed key here
	 * must be renamed there too.
	 */
	public static OffersFragment newInstance(String publidId, String clientId,
			String usrId, String customParams, String usrStat, String level) {

		OffersFragment targetFragment = new OffersFragment();

		/** Parameters passed on as arguments */
		Bundle dataBundle = new Bundle();
		dataBundle.putString("APP_ID_EXTRA", publidId);
		dataBundle.putString("CLIENT_ID_EXTRA", clientId);
		dataBundle.putString("ADVERTISER_ID_EXTRA", usrId);
		dataBundle.putString("CUSTOM_PARAMS_EXTRA", customParams);
		dataBundle.putString("USR_STAT_EXTRA", usrStat);
		dataBundle.putString("LEVEL_EXTRA", level);

		targetFragment.setArguments(dataBundle);

		return targetFragment;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/** Fragment should retain its state. For example when user orientation of 
		 * device is changed activity is basically recreated and fragments as well
		 */
		setRetainInstance(true);
	}

	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape gives 3 columns and portrait gives 2, matching the choice made in getOffers;
		// any other orientation leaves the grid as it is. If no reply has arrived yet, offers is
		// null and popupulateView does nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			popupulateView(offers, creditsSingular, creditsPlural, creditURl, 3);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			popupulateView(offers, creditsSingular, creditsPlural, creditURl, 2);
		}
	}

	/**
	 * A missing key gives null, and the null checks in onCreateView then leave that parameter out
	 * of the URL.
	 */
	private void initWithBundle(Bundle dataBundle) {

		appId = dataBundle.getString("APP_ID_EXTRA");
		clientId = dataBundle.getString("CLIENT_ID_EXTRA");
		advertiserId = dataBundle.getString("ADVERTISER_ID_EXTRA");
		customParams = dataBundle.getString("CUSTOM_PARAMS_EXTRA");
		usrStat = dataBundle.getString("USR_STAT_EXTRA");
		level = dataBundle.getString("LEVEL_EXTRA");
	}


	private TextView noOffersWatermark;


	/** Required to create a fragment 
	 */
	public OffersFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// Arguments set by newInstance take priority; without them the host activity's intent
		// extras are used. One of the two must supply a bundle, because initWithBundle reads from
		// it directly.
		Bundle dataBundle = getArguments();
		if (dataBundle == null) {
			/** Information is received from the main application's intent */
			Intent ofw = getActivity().getIntent();
			dataBundle = ofw.getExtras();
		}
		initWithBundle(dataBundle);

		RelativeLayout offersFragmentView = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams offersFragmentViewLayoutParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		offersFragmentView.setLayoutParams(offersFragmentViewLayoutParams);
		offersFragmentView.setBackgroundColor(Color.LTGRAY);

		// The format receives appId, clientId and advertiserId in that order; the optional
		// parameters below are appended as given, only when non-null.
		String baseURL = String.format(GaltaFenUtils.OFFERS_URL_FORMAT, appId, clientId, advertiserId);

		/** finalURL has all the processed parameters */
		StringBuilder finalURLStringBuilder = new StringBuilder(baseURL);

		if (customParams != null) {
			finalURLStringBuilder.append(String.format("&customParams=%s", customParams));
		}

		if (usrStat != null) {
			finalURLStringBuilder.append(String.format("&usrStat=%s", usrStat));

		}
		if (level != null) {
			// For example, with customParams "a", usrStat null and level "5", the URL becomes the
			// base followed by "&customParams=a&level=5".
			finalURLStringBuilder.append(String.format("&level=%s", level));

		}

		finalURL = finalURLStringBuilder.toString();

		/** 
		 *  Drawing this main structure on screen
		 *  |      top view     |
		 *  ====================
		 *  |        |         |
		 *  |        |         |
		 *  |       grid       |
		 *  |       view       |
		 *  |        |         |
		 *  |        |         |
		 *  |        |         |
		 *  ====================
		 *  
		 *  vertically oriented
		 */

		/** Top view, it should include the logo and menu button */
		RelativeLayout topBar = new RelativeLayout(getActivity());
		// The menu icon is half this height and the logo is two thirds of it; with a height of 96
		// px they come out at 48 px and 64 px.
		float actionBarHeight = GaltaFenUtils.ACTION_BAR_HEIGHT;
		RelativeLayout.LayoutParams topBarLayoutParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
						(int)(1 * actionBarHeight));
		topBar.setLayoutParams(topBarLayoutParams);
		topBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
		// The id lets the grid be placed below the bar through the BELOW rule further down.
		topBar.setId(1);

		/** An Menu ImageView
		 */
		ImageView menuImageView = new ImageView(getActivity());
		RelativeLayout.LayoutParams menuImageViewLayoutParams = 
				new RelativeLayout.LayoutParams((int)(actionBarHeight/2),
						(int)(actionBarHeight/2));
		menuImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		menuImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		menuImageView.setScaleType(ScaleType.CENTER_CROP);
		menuImageView.setImageBitmap(GaltaFenAssets.MENU_ICON);
		menuImageView.setLayoutParams(menuImageViewLayoutParams);

		/** Clicking on the menu icon notifies the hosting activity
		 */
		menuImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				((MenuListener)getActivity()).onClickedMenuIcon();
			}
		});

		/** A logo that sits at the center of this top bar
		 */
		ImageView logoImageView     = new ImageView(getActivity());
		RelativeLayout.LayoutParams logoImageViewLayoutParams = 
				new RelativeLayout.LayoutParams((int)(actionBarHeight/1.5),
						(int)(actionBarHeight/1.5));
		logoImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		logoImageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		logoImageView.setScaleType(ScaleType.FIT_XY);
		logoImageView.setImageBitmap(GaltaFenAssets.GALTAFEN_ICON);
		logoImageView.setLayoutParams(logoImageViewLayoutParams);

		topBar.addView(menuImageView);
		topBar.addView(logoImageView);

		offersFragmentView.addView(topBar);

		/** A watermark used to indicated that no offers are available at the moment
		 */
		noOffersWatermark = new TextView(getActivity());
		RelativeLayout.LayoutParams noOffersWatermarkLayoutParams = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		noOffersWatermarkLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		noOffersWatermarkLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		noOffersWatermark.setLayoutParams(noOffersWatermarkLayoutParams);
		// The label starts invisible and is shown only by getOffers when the reply has no offers.
		noOffersWatermark.setText(NO_OFFERS_STRING);
		noOffersWatermark.setTypeface(GaltaFenAssets.ALEF);
		
		/** The grid view which shows the offers */
		gridView = new StaggeredGridView(getActivity());
		RelativeLayout.LayoutParams gridViewLayoutParams = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		gridViewLayoutParams.addRule(RelativeLayout.BELOW, topBar.getId());

		// The side margins and the gap between items are all 15 dp, converted to pixels through
		// DP_MULTPLIER.
		gridViewLayoutParams.setMargins((int)(15*GaltaFenUtils.DP_MULTPLIER), 0, 
				(int)(15*GaltaFenUtils.DP_MULTPLIER), 0);
		gridView.setLayoutParams(gridViewLayoutParams);
		gridView.setOnItemClickListener(this);
		gridView.setItemMargin((int)(15*GaltaFenUtils.DP_MULTPLIER)); 
		
		gridView.setOnScrollListener(new StaggeredGridView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(ViewGroup listView, int scrollState) {}

			@Override
			public void onScroll(ViewGroup listView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// The scroll callback only records the counts in the fields; popupulateView also
				// overwrites visibleItemCount after each redraw.
				OffersFragment.this.visibleItemCount = visibleItemCount;
				OffersFragment.this.totalItemCount = totalItemCount;
			}
		});
		
		gridView.setBackgroundColor(Color.TRANSPARENT);

		// The label is added before the grid, so the grid draws on top; the two visibility calls
		// in getOffers keep only one of them visible.
		offersFragmentView.addView(noOffersWatermark);
		noOffersWatermark.setVisibility(View.INVISIBLE);
		offersFragmentView.addView(gridView);

		/** Making an HTTP request to obtain the offers and process them
		 */
		getOffers(finalURL);

		return offersFragmentView;
	}

	@Override
	public void onResume() {
		if(GaltaFen.verbose==true) Log.i(TAG, "onResume");
		super.onResume();
	}

	/** Used to refresh the current offers.
	 */
	public void refresh() {
		// Sends the same request again; it depends on onCreateView having built finalURL and the
		// grid.
		getOffers(finalURL);
	}

	@Override
	public void onPause() {
		// Clears any orientation lock, such as the portrait lock PrivacyFragment sets while it is
		// resumed.
		getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	}

	/** Making an HTTP request to obtain the offers and process them
	 * @param url url of the api call
	 */
	private void getOffers(String url) {
		
		if(GaltaFen.verbose==true) Log.i(TAG, "getOffers");
		
		// The listener receives either the parsed reply or the exception; both failure paths
		// report API_ERROR_SERVER only when an event listener is registered.
		GaltaFenServer.doGetJSON(getActivity(), url, new GaltaFenServer.JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject wholeJSONOffersResult) {

				try {

					// getJSONArray throws when "offers" is missing, and the catch below reports
					// this as a server error.
					offers = wholeJSONOffersResult.getJSONArray("offers");

					if (offers != null && offers.length() > 0) {
						gridView.setVisibility(View.VISIBLE);
						noOffersWatermark.setVisibility(View.INVISIBLE);

						creditsSingular = wholeJSONOffersResult.getString("creditsSingular");
						creditsPlural = wholeJSONOffersResult.getString("creditsPlural");
						creditURl = "http:" 
								+ wholeJSONOffersResult.getString("creditsUrlImg");

						if(GaltaFen.verbose==true) Log.i(TAG, "creditURl" + creditURl);
						
						String rotation = GaltaFenUtils.getRotation(getActivity());

						int cols = 2;
						// Three columns when the rotation helper reports "LANDSCAPE", otherwise
						// two.
						if ("LANDSCAPE".equals(rotation)) {
							cols = 3;
						}


						popupulateView(offers, creditsSingular, creditsPlural, creditURl, cols);

					}
					else {
						// An empty array hides the grid and shows the label without calling
						// popupulateView, so the previous adapter stays set but hidden.
						gridView.setVisibility(View.INVISIBLE);
						noOffersWatermark.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					if (GaltaFen.getEventListener() != null) {
						GaltaFen.getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
					}
					e.printStackTrace();

				}
			}

			@Override
			public void error(Exception e) {

				if (GaltaFen.getEventListener() != null) {
					GaltaFen.getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
				}

				e.printStackTrace();
			}
		});

	}

	/**
	 * Written by the scroll listener and by popupulateView.
	 */
	private int visibleItemCount;
	private int totalItemCount;

	/**
	 * @param offers JSON Array holding all the offers
	 * @param creditsPlural credit unit name
	 * @param creditsSingular credit unit name as singular (i.e no 's')
	 * @param currencyURL credit image ul
	 * @param colCount number of columns to be displayed
	 */
	private void popupulateView(JSONArray offers,
			String creditsPlural, String creditsSingular, String currencyURL, int colCount) {

		try {
			/** offers is a JSON array object */
			if (offers != null) {

				noOffersWatermark.setVisibility(View.INVISIBLE);


				ArrayList<GaltaFenOffer> offerArrayList = new ArrayList<GaltaFenOffer>();
				// Each element is cast to JSONObject; a non-object element throws, and the catch
				// reports API_ERROR_SERVER without changing the grid.
				for (int index = 0; index < offers.length(); index++) {

					JSONObject JSONOffer = (JSONObject) offers.get(index);

					GaltaFenOffer offer = new GaltaFenOffer(JSONOffer,
							creditsPlural, creditsSingular, currencyURL);
					offerArrayList.add(offer);	
				}

				// The array keeps the adapter's order, so onItemClick can look up the clicked
				// offer by the grid position.
				offersPrimitiveArray = offerArrayList
						.toArray(new GaltaFenOffer[offerArrayList.size()]);

				OffersAdapter adapter = new OffersAdapter(getActivity(), offersPrimitiveArray);

				// The column count is set before the adapter, so the new items are laid out with
				// the chosen count.
				gridView.setColumnCount(colCount);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				visibleItemCount = gridView.getVisibleItemCount();
				
				if(GaltaFen.verbose==true) Log.i(TAG, "visible items: "+visibleItemCount);
				
				if (GaltaFen.getEventListener() != null) {
					// Fires on every successful redraw, including the ones triggered by rotation.
					GaltaFen.getEventListener().onShowOffers();
				}
			}
		}
		catch (Exception e) {
			if (GaltaFen.getEventListener() != null) {
				GaltaFen.getEventListener().onError(GaltaFenError.API_ERROR_SERVER);
			}
			e.printStackTrace();

		}

	}

	/** An array adapter to be used to populate the grid with offer items
	 */
	private class OffersAdapter extends ArrayAdapter<GaltaFenOffer>  {

		/**
		 * Resource id 0 is passed because getView builds every item view itself.
		 */
		public OffersAdapter(Context context) {
			super(context,0);
		}
		public OffersAdapter(Context context, GaltaFenOffer[] objects) {
			super(context,0, objects);
		}

		/* A new offer item view is instantiated when there is no view in the recycler
		 * pool available
		 */
		@Override
		public View getView (final int position, View cv, ViewGroup parent) {

			View currentView = cv;

			// A recycled view is reused and is treated as an OfferItemView; a new one is made only
			// when the grid has none to give.
			if (currentView == null) {
				currentView = new OfferItemView(getActivity());
			}

			ScaleImageView oiv = ((OfferItemView)currentView).getOfferImageView();
			if (oiv != null) {

				if(GaltaFen.verbose==true) Log.i(TAG, "getSquareImageUrl : " 
						+ getItem(position).getSquareImageUrl() + " " 
						+ getItem(position).getTitle());

				// Images fetched from the network grow from zero to full size around their centre
				// over 300 ms with an overshoot; images from the cache appear at once and are only
				// logged.
				UrlImageViewHelper.setUrlDrawable(oiv,
						getItem(position).getSquareImageUrl(), 0,
						new UrlImageViewCallback() {

					@Override
					public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {

						if (!loadedFromCache) {
							ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
							scale.setDuration(300);                                                 
							scale.setInterpolator(new OvershootInterpolator());
							imageView.startAnimation(scale);
						}
						else {
							Log.i(TAG, "loadedFromCache: " + loadedFromCache);
						}
					}
				});

			}

			TextView ttv = ((OfferItemView)currentView).getOfferTitleTextView();
			if (ttv != null) {
				ttv.setText(getItem(position).getTitle());
				ttv.setTextColor(Color.parseColor("#ff5b5b5b"));
			}

			ImageView civ = ((OfferItemView)currentView).getOfferCurrencyImageView(); 
			if (civ != null) {
				if(GaltaFen.verbose==true) Log.i(TAG, "getItem(position).getCurrencyImageUrl() " 
						+ getItem(position).getCurrencyImageUrl());
			}

			// The currency icon loads from the offer's currency URL, with no callback.
			UrlImageViewHelper.setUrlDrawable(civ, getItem(position).getCurrencyImageUrl(), 0, null);

			TextView ctv = ((OfferItemView)currentView).getOfferCreditTextView();
			if (ctv != null) {
				
				// A whole credit value is formatted without a trailing decimal separator.
				DecimalFormat format = new DecimalFormat();
			    format.setDecimalSeparatorAlwaysShown(false);

				ctv.setText(format.format(getItem(position).getCredits()));
				ctv.setTextColor(Color.parseColor("#ff5b5b5b"));
			}

			ImageView oiptiv = ((OfferItemView)currentView).getOfferPriceTermImageView();
			if (oiptiv != null) {

				GaltaFenAdType type = getItem(position).getType();

				// The price term icon is chosen by the offer's ad type.
				oiptiv.setImageBitmap(GaltaFenAssets.iconForAdType(type));

			}

			TextView ptv = ((OfferItemView)currentView).getOfferPriceTextView();
			if (ptv != null) {
				ptv.setText(GaltaFenLocalisation.priceTermStringForOffer(getItem(position)));
				ptv.setTextColor(Color.parseColor("#ff5b5b5b"));
			}

			TextView offerBottomDescriptionTextView = 
					((OfferItemView)currentView).getOfferDescriptionTextView();

			if (offerBottomDescriptionTextView != null) {

				// Video offers hide the description completely (GONE), so it takes no space in the
				// item.
				if (getItem(position).getType() == GaltaFenAdType.VIDEO) {
					offerBottomDescriptionTextView.setVisibility(View.GONE);
					((OfferItemView)currentView).getOfferDescriptionTextView().setVisibility(View.GONE);
				}
				else {
					offerBottomDescriptionTextView.setText(getItem(position).getDescription());
					offerBottomDescriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
				}
			}

			return currentView;
		}

	}

	@Override
	public void onItemClick(StaggeredGridView parent, View v, int position, long id) {

		if(GaltaFen.verbose==true) Log.i(TAG, "item clicked position");

		/** Obtaining the center point of the clicked offer item
		 */

		int startingPos[] = new int[2];
		// Turns the cell's top-left screen position into its centre; a cell at (100, 400)
		// measuring 300 by 200 gives (250, 500).
		v.getLocationOnScreen(startingPos);
		startingPos[0] += v.getMeasuredWidth()/2;
		startingPos[1] += v.getMeasuredHeight()/2;


		((OfferWallActivity)getActivity()).offerClicked(offersPrimitiveArray[position],
				startingPos);
	}
}
