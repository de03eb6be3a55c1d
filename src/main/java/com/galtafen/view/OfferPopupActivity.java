/*
 * Shows an offer page in a bordered WebView popup that covers about 90% of the screen, above a
 * dimmed, see-through window. onCreate passes the launching extras to initWithBundle, which builds
 * the views in initComponents, sizes and nests them in layout, then loads the click URL. Links to
 * the app store leave the popup for a store app when one can handle them. The back key and the
 * close button both report how long the popup was open before it closes. The overridden finish
 * tears down the WebView, tells the event listener and sets the result.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenUtils;
import com.galtafen.model.GaltaFenAdType;
import com.galtafen.view.animations.GaltaFenAnimation;
import com.galtafen.view.animations.GaltaFenRotateAnimation;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OfferPopupActivity extends Activity {

	private static final String TAG = "OfferActivity";
	
	public static final String APP_ID_EXTRA = "APP_ID_EXTRA";
	public static final String CLIENT_ID_EXTRA = "CLIENT_ID_EXTRA";
	
	/**
	 * Black with alpha 0xAA, so the app behind stays partly visible around the popup.
	 */
	private static final int WINDOW_TRANSLUENCY_COLOR = 0xAA000000;
	private static final int BORDER_COLOR = 0xFF00FFC6;
	/**
	 * Also used as the WebView's margin on every side, so the page sits inside the outline drawn
	 * by the outlined layouts.
	 */
	private static final int OUTLINE_STROKE_WIDTH = 2;

	/**
	 * Read from the "ANIMATION_EXTRA" parcelable; when it is null, the popup appears with no
	 * layout animation.
	 */
	private GaltaFenAnimation animation;

	private GaltaFenAdType adType;
	private String appId;
	private String clientId;

	private LinearLayout contentView;
	private FrameLayout windowView;
	private ImageButton closeButton;

	private FrameLayoutOutlined popupFrame;

	private WebView webView;

	/**
	 * Click URL from the "clickURL" extra, loaded once the views are built.
	 */
	private String URL;

	/**
	 * Set once in onCreate; both close paths subtract it from the current time to get the open
	 * duration in milliseconds.
	 */
	private long openTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window flags and requestWindowFeature are set before super.onCreate and setContentView,
		// because the title feature must be requested before content is added.
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		Intent intent =  getIntent();
		// Views are built from the launching extras, on a fresh start and on recreation. windowView,
		// closeButton and webView stay null until initWithBundle runs, and everything below uses them.
		if (intent != null && intent.getExtras() != null) {
			initWithBundle(intent.getExtras());
		}
		
		GaltaFenUtils.initScaleFactor(this);
		GaltaFenUtils.initActionBarHeight(this);

		openTime = System.currentTimeMillis();
			
		if (animation != null) {
			if (animation instanceof GaltaFenScaleAnimation) {
				LayoutAnimationController controller = new LayoutAnimationController(GaltaFenScaleAnimation.scaleAnimation(((GaltaFenScaleAnimation) animation).getScreenChoords()) ,0);
				windowView.setLayoutAnimation(controller);
				
			} else if (animation instanceof GaltaFenRotateAnimation) {
				// The close button stays hidden while the rotate animation runs; the listener
				// below makes it visible again when the animation ends.
				closeButton.setVisibility(View.INVISIBLE);
				
				LayoutAnimationController controller = new LayoutAnimationController(GaltaFenRotateAnimation.rotateAnimation(((GaltaFenRotateAnimation)animation).getScreenChoords()),0);			
				controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						closeButton.setVisibility(View.VISIBLE); //shows the close button once the animation is done.
					}
				});
				
				windowView.setLayoutAnimation(controller);
			}
		}
		
		setContentView(windowView);
	}
	
	public void onBackPressed(){
		// Reports the offer as closed, with the time it was open, before the default back handling
		// finishes the activity.
		GaltaFen.internalClosedOffer(getApplicationContext(), appId, clientId, System.currentTimeMillis() - openTime);
		super.onBackPressed();
	}


	private void initWithBundle(Bundle bundle) {

		// A missing "conversionType" falls back to ordinal 1. VIDEO and MOBILE_CONTENT lock the
		// screen to landscape, and onPause releases that lock again.
		adType = GaltaFenAdType.fromOrdinal(bundle.getInt("conversionType",1));

		if (GaltaFen.verbose)
		Log.i(TAG, "adType.toString()" + adType.toString());
		
		if(adType == GaltaFenAdType.VIDEO || adType == GaltaFenAdType.MOBILE_CONTENT)
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		URL = bundle.getString("clickURL");

		animation = (GaltaFenAnimation) bundle.getParcelable("ANIMATION_EXTRA");
		
		appId = bundle.getString(APP_ID_EXTRA);
		clientId = bundle.getString(CLIENT_ID_EXTRA);

		// The views must exist before layout sizes them and before loadUrl runs on the WebView.
		initComponents(this);
		layout(this);
		
		webView.loadUrl(URL);
	}
	

	
	private void initComponents(Context context) {		
		windowView = new FrameLayout(context);
		
		popupFrame = new FrameLayoutOutlined(context, BORDER_COLOR, OUTLINE_STROKE_WIDTH);
		
		closeButton = new ImageButton(context);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GaltaFen.internalClosedOffer(getApplicationContext(), appId, clientId, System.currentTimeMillis() - openTime);
				
				finish();
			}
		});
		
		contentView = new LinearLayoutOutlined(context, BORDER_COLOR, OUTLINE_STROKE_WIDTH);
		
		webView = new WebView(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// JavaScript is on and may open windows, and every navigation passes through
		// shouldOverrideUrlLoading below.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(false);
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (GaltaFen.verbose)Log.i(TAG, "url: " + url);

				boolean returnVal = false;

				Uri uri = Uri.parse(url);

				if (uri.getScheme().equals("market")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));

						Activity host = (Activity) view.getContext();
						host.startActivity(intent);
						
						finish();
						
						returnVal = true;
					} catch (ActivityNotFoundException e) {
						uri = Uri.parse(url);

						StringBuilder sb = new StringBuilder();
						sb.append("https://play.google.com/store/apps/");
						sb.append(uri.getHost());
						sb.append("?");
						sb.append(uri.getQuery());

						view.loadUrl(sb.toString());

						returnVal = true;
					}
					
				} else if(url.startsWith("https://play.google.com/store/apps/")){
					if (GaltaFen.verbose)Log.i(TAG, "the https is play store renaming url");
					String marketURI = url.replace("https://play.google.com/store/apps/", "market://");
					if (GaltaFen.verbose)Log.i(TAG, "renamed url: " + marketURI);
					
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(marketURI));

						Activity host = (Activity) view.getContext();
						host.startActivity(intent);
						
						finish();
						
						returnVal = true;
						
					}catch (ActivityNotFoundException e) {
						
						// With no store app, the original https page is loaded in this WebView
						// instead.
						view.loadUrl(url);

						returnVal = false;
					}
				}

				// Any other link returns false, so the WebView loads it in place.
				return returnVal;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) { 
					// Page console output reaches the log only in verbose mode.
					if (GaltaFen.verbose)Log.i(TAG, message);
		      }
		});
	
	}
	
	protected void layout(Context context){
		Display display = getWindowManager().getDefaultDisplay();
		
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		
		// Takes a tenth of each display dimension as total margin. For a 1080x1920 display, the
		// margins are 108 and 192, the popup is 972x1728, and it sits 54 px in from the left and
		// right and 96 px in from the top and bottom.
		int popupPlayerMarginWidth = (int) (displayWidth -  displayWidth * 0.9);
		int popupPlayerMarginHeight = (int) (displayHeight -  displayHeight * 0.9);
		
		int popupPlayerWidth = displayWidth - popupPlayerMarginWidth;
		int popupPlayerHeight = displayHeight - popupPlayerMarginHeight;
		
		FrameLayout.LayoutParams popupFrameLayoutParams = new FrameLayout.LayoutParams(popupPlayerWidth, popupPlayerHeight);
		popupFrameLayoutParams.setMargins(popupPlayerMarginWidth/2, popupPlayerMarginHeight/2, popupPlayerMarginWidth/2, popupPlayerMarginHeight/2);
		
		// width and height are set explicitly below
		FrameLayout.LayoutParams contetLayoutParams = new FrameLayout.LayoutParams(-3, -3);

		contentView.setBackgroundColor(Color.WHITE);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// Content gets the same size as popupFrame, so it fills the frame exactly (972x1728 in the
		// example above).
		contetLayoutParams.width = (int) (displayWidth - popupPlayerMarginWidth); 
		contetLayoutParams.height = (int) (displayHeight - popupPlayerMarginHeight); 
	
		contetLayoutParams.setMargins(0, 0, 0, 0);
		
		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webViewLayoutParams);
		// Changes the params object already attached to webView, so the margins still apply even
		// though they are set after setLayoutParams.
		webViewLayoutParams.setMargins(OUTLINE_STROKE_WIDTH, OUTLINE_STROKE_WIDTH, OUTLINE_STROKE_WIDTH, OUTLINE_STROKE_WIDTH);
		
		windowView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageBitmap(GaltaFenAssets.CLOSE_ICON);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// A square close button with a side of 15% of the display height (288 px at 1920), pinned
		// to the top right. Its top margin is a quarter of the vertical margin (48) and its right
		// margin a quarter of the horizontal margin (27).
		FrameLayout.LayoutParams closeButtonLayoutParams =new FrameLayout.LayoutParams((int) (displayHeight * 0.15), (int) (displayHeight * 0.15), Gravity.RIGHT | Gravity.TOP);
		closeButtonLayoutParams.setMargins(0, popupPlayerMarginHeight/4, popupPlayerMarginWidth/4, 0);
		closeButton.setLayoutParams(closeButtonLayoutParams);
		
		contentView.setLayoutParams(contetLayoutParams);
		popupFrame.setLayoutParams(popupFrameLayoutParams);
		
		contentView.addView(webView);
		popupFrame.addView(contentView);
		// Added after contentView, so the close button is drawn above the WebView in the
		// FrameLayout.
		popupFrame.addView(closeButton);
		
		windowView.addView(popupFrame);
		windowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);
	}
	
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig); 
		}
	   
	   
		
	   // invokes a no-argument WebView method by reflection
	   private void callHiddenWebViewMethod(String name){
	      if( webView != null ){
	         try {
	            // getMethod finds only public methods. A lookup or call failure is logged and
	            // ignored, so the lifecycle continues.
	            Method method = WebView.class.getMethod( name );
	            method.invoke( webView );
	         } catch( NoSuchMethodException e ) {
	            Log.e( "No such method: " + name, e.toString());
	         } catch( IllegalAccessException e ) {
	            Log.e( "Illegal Access: " + name, e.toString());
	         } catch( InvocationTargetException e ) {
	            Log.e( "Invocation Target Exception: " + name, e.toString());
	         }
	      }
	   }
	   
	   @Override   
	   protected void onPause(){   
	      super.onPause();   
	      callHiddenWebViewMethod( "onPause" );   
	      // Drops any landscape lock requested in initWithBundle once the activity is paused.
	      setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
	   }

	   @Override
	   protected void onResume() {
	      super.onResume();
	      callHiddenWebViewMethod( "onResume" );
	   }

	   @Override
	   public void finish() {
		   // The close button, the store redirects and the back key all end up here. The work runs
		   // only while webView is non-null. The first call clears it, so any later call does
		   // nothing at all, not even super.finish.
		   if(webView != null){   

		      if (GaltaFen.verbose)Log.i(TAG, "freeing up the WebView");
		      
			   if (webView != null) {
					// The WebView is detached from its parent and blanked before destroy releases
					// it.
					ViewGroup parent = (ViewGroup) webView.getParent();
					if (parent != null) {
						parent.removeView(webView);
					}

					webView.clearHistory();
					webView.loadUrl("about:blank");
					webView.removeAllViews();
					webView.freeMemory();
					webView.destroy();
					webView = null;
				}
			   
				if(GaltaFen.getEventListener() != null){
					GaltaFen.getEventListener().onClosePopup();
				}
				// RESULT_OK with no data tells any caller waiting on a result that the popup
				// closed.
				setResult(RESULT_OK, null);

				super.finish();
			}
		}
	}
