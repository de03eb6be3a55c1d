/*
 * Shows a list of reward networks and opens the matching offer wall when a row is tapped. Rows
 * come from AppStatic.arrNetworkList when it is already set; otherwise a NetworkClientHttp task is
 * started with the ListView and a fetch URL. A tap parses the row as JSON, builds a Network with
 * NetworkFactory and branches on its alias. Known aliases call their SDK directly, most passing
 * the network's application key and AppStatic.userId. Any other alias sends the row's JSON in an
 * intent.
 */
package com.allavex.fullcash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.aarki.Aarki;
import com.adscendmedia.sdk.ui.OffersActivity;
import com.appflood.AppFlood;
import com.playerize.superrewards.SuperRewards;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.radiumone.emitter.R1Emitter;
import com.radiumone.engage.publisher.R1Engage;
import com.radiumone.engage.publisher.R1EngageNotifier;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;
import com.galtafen.GaltaFen;
import com.allavex.fullcash.adapter.ListNetworksAdapter;
import com.allavex.fullcash.networks.Network;
import com.allavex.fullcash.networks.NetworkClientHttp;
import com.allavex.fullcash.networks.NetworkFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Android extends BaseFragment 
{
	  
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		// Connects the emitter to the host activity and sets its user id from AppStatic.userId;
		// BaseFragment.onCreate has already run through super.
		R1Emitter.getInstance().connect(getActivity());
		R1Emitter.getInstance().setApplicationUserId(AppStatic.userId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The base call returns null but enables the options menu, which is what makes the points
		// item appear; its return value is ignored.
		super.onCreateView(inflater, container, savedInstanceState);
		View android1 = inflater.inflate(R.layout.android_frag, container, false);
		
		ListView listView = (ListView)android1.findViewById(R.id.listNetworks);
		// A non-null list counts as already loaded and is bound right away; a null one starts a
		// fresh request instead.
		if(AppStatic.arrNetworkList != null)
		{
			ListNetworksAdapter adapter = new ListNetworksAdapter(getActivity(),AppStatic.arrNetworkList);
			listView.setAdapter(adapter);
		}
		else
		{
			NetworkClientHttp nch = new NetworkClientHttp(getActivity(), listView);
			nch.execute("http://rewards.example/default/app/index");
		}
			
		listView.setClickable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{   
				// Positions index straight into AppStatic.arrNetworkList, so it must be non-null
				// and in the adapter's order when a row is tapped; this read sits outside the try
				// below.
				Object itemNetworkClick = AppStatic.arrNetworkList.get(position);
				
				try
				{
					// Each element's toString() must yield JSON object text; otherwise the
					// constructor throws and the catch only prints the trace.
					JSONObject obj = new JSONObject(itemNetworkClick.toString());
					Network network = NetworkFactory.Factory(obj);
					
					// Aliases are matched exactly and case-sensitively in this order; the first
					// match wins and any unmatched alias reaches the final else.
					if(network.nwAlias.equals("supersonic"))
					{
						SSAPublisher ssaPub = SSAFactory.getPublisherInstance(getActivity());
					    // create the map of parameters
					    Map<String,String> params = new HashMap<String,String>();
					    // show offerwall
					    ssaPub.showOfferWall(network.nwApplicationKey, AppStatic.userId, params, null);
					}
					else if(network.nwAlias.equals("adscendmedia"))
					{
						String publisherId = "YOUR_PUBLISHER_ID";
						String adwallId =  "YOUR_ADWALL_ID"; 
						String subId1 = AppStatic.userId;
						Intent intent = OffersActivity.getIntentForOfferWall(Android.this.getActivity(), publisherId, adwallId, subId1);
						startActivity(intent);
					}
					else if(network.nwAlias.equals("fyber"))
					{
						try{
							// Wrapped so a RuntimeException from the start call still lets the
							// offer wall intent below be built and launched.
							SponsorPay.start(network.nwApplicationKey, AppStatic.userId, "", Android.this.getActivity());
						}catch(RuntimeException e){}
						Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(Android.this.getActivity().getBaseContext(), true);
						startActivityForResult(offerWallIntent, 2222);
					}
					else if(network.nwAlias.equals("adbuddiz"))
					{
						AdBuddiz.setPublisherKey(network.nwApplicationKey);	
						AdBuddiz.cacheAds(Android.this.getActivity());
						AdBuddiz.showAd(Android.this.getActivity());
					}
					else if(network.nwAlias.equals("superrewards"))
					{
						SuperRewards sr = new SuperRewards(Android.this.getResources(), Android.this.getActivity().getPackageName());
						sr.showOffers(Android.this.getActivity(), network.nwApplicationKey, AppStatic.userId);
					}
					else if(network.nwAlias.equals("galtafen"))
					{
						GaltaFen.showOffers(Android.this.getActivity(), network.nwApplicationKey, AppStatic.userId);
					}
					else if(network.nwAlias.equals("aarki"))
					{
						Aarki.showAds(Android.this.getActivity(), network.nwApplicationKey, new Aarki.AarkiListener() {
							@Override
							public void onFinished(Aarki.Status status) {
								if(status == Aarki.Status.OK) {

								} else if(status == Aarki.Status.AppNotRegistered) {

								} else {

								}
							}
						});
					}
					else if(network.nwAlias.equals("appflood"))
					{
						AppFlood.showList(Android.this.getActivity(), 2);
					}
					else if(network.nwAlias.equals("radiumone"))
					{
						R1Engage.getInstance(Android.this.getActivity()).setR1EngageNotifier(Android.this.r1engageNotifier);
						R1Engage.getInstance(Android.this.getActivity()).showOfferwall(Android.this.getActivity());
					}
					else
					{
						// Fallback for every other alias: an implicit intent by action name whose
						// "networkItem" extra holds the raw row JSON, the same key NetworkActivity
						// parses.
						Intent intent = new Intent("com.allavex.fullcash.networkactivity");
						intent.putExtra("networkItem", itemNetworkClick.toString());
						startActivity(intent);
					}	
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		return android1;
	}
	
	/**
	 * Created with the fragment and attached in the R1Engage branch above; only
	 * didReceiveNewReward acts, printing one of three messages for codes 0, 1 and 2 and ignoring
	 * any other value.
	 */
	private R1EngageNotifier r1engageNotifier = new R1EngageNotifier() {
		public void didLoaded(int rewardSize) {
		}

		public void didReceiveNewReward(int offerNumber) {
			switch (offerNumber) {
			case 0:
				System.out.println("Has offers");
				break;
			case 1:
				System.out.println("No offers");
				break;
			case 2:
				System.out.println("Error");
				break;

			default:
				break;
			}
		}

		public void didClosed() {
		}
	};

	
	public void onListItemClick(ListView parent, View v, int position, long id) {
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// Runs only when the list was already cached; the bar is looked up in the activity rather
		// than this fragment's view, and left alone if absent or not visible.
		if(AppStatic.arrNetworkList != null)
		{
			ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.load_networks_progress_bar);
			if(progressBar!=null&&progressBar.getVisibility()==View.VISIBLE)
			{
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
}
