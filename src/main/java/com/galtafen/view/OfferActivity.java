/*
 * Shows an offer URL full screen in a WebView, taking the URL and an ad-type ordinal from intent
 * extras. Video and mobile-content offers get a landscape, wide-viewport page with a visible close
 * button, while other types show no close button. Link loads are intercepted so that Play Store
 * links open a store app through an ACTION_VIEW intent and close this screen, with a fallback to
 * the web store page. finish tears down the WebView, tells the GaltaFen event listener that the
 * popup closed and returns RESULT_OK.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenUtils;
import com.galtafen.model.GaltaFenAdType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OfferActivity extends Activity {
	private WebView webView;	
	private static final String TAG = "OfferActivity";
	private ImageButton closeButton;
	/**
	 * Stays null when the activity has no intent; then the video and mobile-content branch does
	 * not apply.
	 */
	private GaltaFenAdType adType;
	
    @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String URL = null;
		final Intent intent = getIntent();
		if (intent != null) {
			// These keys must match the ones the launcher writes, as
			// OfferDescriptionActivity.openOffer does.
			URL = intent.getStringExtra( "clickURL" );
			if(GaltaFen.verbose) Log.i(TAG, "URL: " + URL);
			// A missing conversionType defaults to ordinal 1 before conversion to the enum.
			adType = GaltaFenAdType.fromOrdinal(intent.getIntExtra( "conversionType", 1 ));
		}		
		
		final android.widget.FrameLayout windowView = new FrameLayout (this);
		windowView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		windowView.setBackgroundColor(Color.TRANSPARENT);
		
		webView = new WebView(this);
		final WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		closeButton = new ImageButton(this);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
				(int)(GaltaFenUtils.DP_MULTPLIER * 60), (int)(GaltaFenUtils.DP_MULTPLIER * 60), Gravity.TOP|Gravity.RIGHT);
		closeButton.setLayoutParams(closeButtonLayoutParams);
		
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();				
			}
		});
		
		// Hidden by default; only the video and mobile-content branch below shows it, so other
		// offers close through Back or a store link.
		closeButton.setVisibility(View.GONE);
		
		if (adType == GaltaFenAdType.VIDEO 
				||  adType == GaltaFenAdType.MOBILE_CONTENT) {
			

			
			if (GaltaFen.verbose) Log.i(TAG, "adType.toString()"+ adType.toString());
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			
			closeButton.setVisibility(View.VISIBLE);
			
			// Locks the screen to either landscape direction for these ad types; onPause clears
			// the lock again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			getResources().getDisplayMetrics();

		}
		
        webView.setWebViewClient( new WebViewClient(){
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	}
        	
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// Returning true tells the WebView this method handled the URL; false lets the
        		// WebView load it itself.
        		boolean rv = true;
        		
				if (GaltaFen.verbose) Log.i(TAG, "url: "+url);            		
				
				Uri uri = Uri.parse(url);
				// Store-scheme links are handed to any app that handles the URI, and this screen
				// then closes.
				if (uri.getScheme().equals("market"))
				{
					try
					{
						Intent intent = new Intent( Intent.ACTION_VIEW );
						intent.setData( Uri.parse(url) );
						Activity host = (Activity) view.getContext();
						host.startActivity( intent );
						finish();						
					}
					catch( ActivityNotFoundException e )
					{
						// No store app: open the web version of the store page
						view.loadUrl("https://play.google.com/store/apps/"+uri.getHost()+"?"+uri.getQuery());
						
						rv = true;
					}
				}
                
				else if(url.startsWith("https://play.google.com/store/apps/"))
				{
					if (GaltaFen.verbose) Log.i(TAG, "the https is play store renaming url");  
					
					String marketUrl= url.replace("https://play.google.com/store/apps/", "market://");
					
					if (GaltaFen.verbose) Log.i(TAG, "renamed url: "+marketUrl);  
					
					try
					{
						Intent intent = new Intent( Intent.ACTION_VIEW );
						intent.setData( Uri.parse(marketUrl) );
						Activity host = (Activity) view.getContext();
						host.startActivity( intent );
						finish();						
					}
					catch( ActivityNotFoundException e )
					{
						// No app handles the market URI, so the original web URL is loaded
						// instead.
						view.loadUrl( url );
						rv = false;
					}
				}
				
				else
				{
					// Any other URL loads normally inside this WebView.
					rv = false;
				}
				
                
				return rv;
            }
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        	}
        });
        
        // Forwards page console messages to logcat when verbose logging is on.
        webView.setWebChromeClient( new WebChromeClient() {
        	@Override
        	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        		if (GaltaFen.verbose) Log.i(TAG, message);
        	}
        });
        webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Added after the WebView so the close button draws on top of the page.
		windowView.addView(webView);
		windowView.addView(closeButton);
        setContentView(windowView);
        // Loading starts after the client is set, so links and redirects from this first page go
        // through shouldOverrideUrlLoading.
        webView.loadUrl( URL );
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
		if (GaltaFen.verbose) {
			Log.i(TAG, "webview size:  " + webView.getWidth() + " /  " + webView.getHeight());
		}
    }
    
    /**
     * Looks up a public no-argument WebView method by name through reflection and invokes it; a
     * missing method or a failed call is only logged, and nothing happens once finish has nulled
     * the WebView.
     */
    private void callHiddenWebViewMethod( String name )
	{
	    if (this.webView != null) {
	    	try {
				Method method = WebView.class.getMethod(name);
		        method.invoke(webView);
	    	} catch (NoSuchMethodException e) {
	    	    Log.e("No such method: " + name, e.toString());
	    	} catch (IllegalAccessException e) {
	    	    Log.e("Illegal Access: " + name, e.toString());
	    	} catch (InvocationTargetException e) {
	    	    Log.e("Invocation Target Exception: " + name, e.toString());
	    	}	    
	    }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	callHiddenWebViewMethod("onPause");
    	// Releases the landscape lock set for video and mobile-content offers.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	callHiddenWebViewMethod("onResume");
    }
    
	/**
	 * Teardown runs only while a WebView exists; once it is nulled, later calls return without
	 * calling super.finish or notifying the listener, so the close callback fires once.
	 */
	public void finish() {
		if(webView != null)
		{
			if(GaltaFen.verbose) Log.i(TAG, "freeing up the WebView");
			
			if(webView != null)
			{
				// Detaches the WebView first so the frame layout, still the content view until the
				// activity closes, no longer holds a destroyed view.
				final ViewGroup webViewParent = (ViewGroup)webView.getParent();
				if(webViewParent != null)
				{
					webViewParent.removeView(webView);
				}
				
				webView.clearHistory();
				// Replaces the current page with a blank one before the WebView is destroyed.
				webView.loadUrl("about:blank");
				webView.removeAllViews();
				webView.freeMemory();				
				webView.destroy();
				
				// Nulling marks teardown as done for later finish calls and makes the reflection
				// helper do nothing.
				webView = null;
			}
			
			if(GaltaFen.getEventListener() != null)
			{
				GaltaFen.getEventListener().onClosePopup();
			}
			
			// Reports RESULT_OK with no data however the screen was closed, including Back and a
			// store hand-off.
			setResult(Activity.RESULT_OK, null);
			super.finish();
		}		
	}
}
