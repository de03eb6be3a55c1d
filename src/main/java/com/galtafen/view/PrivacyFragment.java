/*
 * Shows the privacy policy page, loaded from the configured URL, in a WebView below a top bar that
 * holds a menu icon. The first onCreateView loads the page behind a progress dialog, which the web
 * view client dismisses when a page finishes. onPause saves the WebView state into webViewBundle,
 * and a later onCreateView on the same instance restores that state instead of reloading. While
 * resumed, the screen is locked to sensor portrait; onPause releases the lock.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenConfig;
import com.galtafen.view.MenuFragment.MenuListener;

/** Fragment which a web view of the latest Privacy Policy
* 
*/
public class PrivacyFragment extends Fragment {

/**
 * Read once, when the class loads.
 */
private static String URL = GaltaFenConfig.getPrivacyURL();
private static String TAG = "TermsFragment";

private WebView myWebView;
private ProgressDialog progDailog;

private RelativeLayout view;

public static PrivacyFragment newInstance() {

PrivacyFragment targetFragment = new PrivacyFragment();

return targetFragment;
}
/** Required to create a fragment 
*/
public PrivacyFragment(){}

@SuppressLint("SetJavaScriptEnabled")
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
Bundle savedInstanceState) {

view = new RelativeLayout(getActivity());

/** Top bar on which the menu button is set
 */
RelativeLayout topBar = new RelativeLayout(getActivity());

/** Height of the top bar follows the theme's action bar size
 */
int actionBarHeight = 0;
// If the theme does not define actionBarSize, the height stays 0, and the bar and menu icon
// collapse to nothing.
TypedValue tv = new TypedValue();
if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
}

RelativeLayout.LayoutParams topBarLayoutParams =
new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight);
topBar.setLayoutParams(topBarLayoutParams);

topBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
// The id lets the WebView be placed below the bar.
topBar.setId(1);

/** Drawing the menu icon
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

menuImageView.setOnClickListener(new OnClickListener() {

@Override
public void onClick(View clickedView) {
((MenuListener)getActivity()).onClickedMenuIcon();
}
});

topBar.addView(menuImageView);

view.addView(topBar);

myWebView = new WebView(getActivity());
RelativeLayout.LayoutParams myWebViewLayoutParams = 
		new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
myWebViewLayoutParams.addRule(RelativeLayout.BELOW, topBar.getId());

myWebView.setLayoutParams(myWebViewLayoutParams);
view.addView(myWebView);

/** We can scale the website using two fingers
 */
myWebView.getSettings().setLoadWithOverviewMode(true); 
myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

myWebView.getSettings().setJavaScriptEnabled(true); 
myWebView.getSettings().setBuiltInZoomControls(true);
myWebView.getSettings().setSupportZoom(true);

/** Web view properties
 */
myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
myWebView.getSettings().setAllowFileAccess(true);
myWebView.getSettings().setDomStorageEnabled(true);
myWebView.getSettings().setRenderPriority(RenderPriority.HIGH);

myWebView.setWebViewClient(new MyWebViewClient());

// The bundle is null until onPause has run once on this instance.
if (webViewBundle == null) {
/** saveInstance state for the web view is null, perform a full reload
 */

try {

progDailog = ProgressDialog.show(getActivity(), null, null);
// The dialog's content is replaced by a bare spinner, with no title or message; any exception
// while showing it or loading is only printed.
progDailog.setContentView(new ProgressBar(getActivity()));
myWebView.loadUrl(URL);

}
catch (Exception e) {

e.printStackTrace();

}
}
else {
myWebView.restoreState(webViewBundle);
}

return view;
}

@Override
public void onPause() {
// A fresh bundle is saved at every pause, so the next restore reflects the latest page and scroll
// state.
webViewBundle = new Bundle();
myWebView.saveState(webViewBundle);
getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
super.onPause();
}

@Override
public void onResume() {
super.onResume();
// Locks to portrait using the sensor, so upside-down portrait is still allowed.
getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
}

private Bundle webViewBundle;

/** Handles events relating to loading of the web site
 * 
 *
 */
private class MyWebViewClient extends WebViewClient {

@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {

// Every link is loaded in this same WebView, and returning true stops the system from handing it
// to another app.
view.loadUrl(url);
return true;
}


@Override
public void onPageFinished(WebView view, String url) {
// Runs for every finished page; after the first one, the dialog is already dismissed and this
// check skips it.
if (progDailog.isShowing()) { 
progDailog.dismiss();
}
}
}
}
