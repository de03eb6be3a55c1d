/*
 * Support screen built in code: a top bar as tall as the theme's action bar holding a menu icon,
 * over a WebView that loads a URL formed from the app and client ids given to newInstance. The
 * first load shows a progress dialog until a page finishes. After a pause, the WebView's saved
 * state is restored instead of reloading. The host activity must implement
 * MenuFragment.MenuListener, and the screen is held in sensor portrait only while resumed.
 */
package com.galtafen.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenConfig;

public class SupportFragment extends Fragment {
	/**
	 * Two %s slots are filled with appId then clientId, e.g. "a1" and "c9" append
	 * appId=a1&clientId=c9 to the support base URL; read once when the class loads.
	 */
	private static String URL_FORMAT = GaltaFenConfig.getSupportBaseURL()+"appId=%s&clientId=%s";

	private static String TAG = SupportFragment.class.getSimpleName();
	private RelativeLayout view;
	private WebView myWebView;
	/**
	 * Null until the first onPause; as an instance field it only carries state across view
	 * recreation of this same fragment object.
	 */
	private Bundle webViewBundle;
	private ProgressDialog progDailog;

	/**
	 * The ids travel in the arguments Bundle under the two keys onCreateView reads back.
	 */
	public static SupportFragment newInstance(String appId, String clientId) {
		SupportFragment f = new SupportFragment();
		Bundle args = new Bundle();
		args.putString("APP_ID_EXTRA", appId);
		args.putString("CLIENT_ID_EXTRA", clientId);
		f.setArguments(args);
		return f;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled") 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** Creating RelativeLayout view */
		view = new RelativeLayout(getActivity());

		myWebView = new WebView(getActivity());

		/** Creating Top Bar */
		RelativeLayout topBar = new RelativeLayout(getActivity());
		// Stays 0 if the theme lacks actionBarSize, leaving the bar and icon zero-sized; e.g. 56dp
		// at density 2.0 gives 112 px and a 56 px icon.
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))	{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, actionBarHeight);
		topBar.setLayoutParams(topBarLayoutParams);

		topBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
		// The id lets the WebView's BELOW rule point at this bar.
		topBar.setId(1);

		ImageView menuImageView = new ImageView(getActivity());
		RelativeLayout.LayoutParams menuImageViewLayoutParams = new RelativeLayout.LayoutParams(actionBarHeight/2, actionBarHeight/2);
		menuImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		menuImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		menuImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menuImageView.setImageBitmap(GaltaFenAssets.MENU_ICON);
		menuImageView.setLayoutParams(menuImageViewLayoutParams);
		menuImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MenuFragment.MenuListener) getActivity()).onClickedMenuIcon();
			}
		});

		topBar.addView(menuImageView);

		view.addView(topBar);

		myWebView = new WebView(getActivity());
		RelativeLayout.LayoutParams myWebViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		myWebViewLayoutParams.addRule(RelativeLayout.BELOW, topBar.getId());
		myWebView.setLayoutParams(myWebViewLayoutParams);
		
		view.addView(myWebView);

		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		myWebView.getSettings().setJavaScriptEnabled(true);

		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setAllowFileAccess(true);

		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		myWebView.setWebViewClient(new MyWebViewClient());

		// The progress dialog is created only on this fresh-load path.
		if(webViewBundle == null){
			try {
				progDailog = ProgressDialog.show(getActivity(), null, null);
				progDailog.setContentView(new ProgressBar(getActivity()));
				
				// getArguments() is null unless the fragment came from newInstance; the resulting
				// exception is printed and no URL is loaded.
				String appId = getArguments().getString("APP_ID_EXTRA");
				String clientId = getArguments().getString("CLIENT_ID_EXTRA");
				
				myWebView.loadUrl(String.format(URL_FORMAT, appId, clientId));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			myWebView.restoreState(webViewBundle);
		}
		
		return view;
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Later page loads also land here, so the isShowing check avoids dismissing twice.
			if (progDailog.isShowing()){
				progDailog.dismiss();
			}
		}
	}

	@Override
	public void onPause() {
		// A new Bundle replaces the previous one on every pause, and the orientation lock is
		// released.
		webViewBundle = new Bundle();
		myWebView.saveState(webViewBundle);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
}
