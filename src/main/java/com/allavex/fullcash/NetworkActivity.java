/*
 * Shows one network's page: the "networkItem" extra is parsed as JSON, its "name" becomes the
 * action bar title, and the Network built from it supplies the URL loaded into a
 * JavaScript-enabled WebView. Any exception along the way is printed and the later steps are
 * skipped, so the title or page may stay unset.
 */
package com.allavex.fullcash;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.allavex.fullcash.networks.Network;
import com.allavex.fullcash.networks.NetworkFactory;

import org.json.JSONObject;

public class NetworkActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_item);
		
		try
		{
			JSONObject obj = new JSONObject(getIntent().getStringExtra("networkItem"));
			
			ActionBar ab = getActionBar();
			ab.setTitle(obj.getString("name"));
			
			Network network = NetworkFactory.Factory(obj);
			Log.d("NOT FYPER", network.nwAlias);
			
			String networkUrl = network.iframeUrl();
				
			WebView webview = (WebView) findViewById(R.id.webView1);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadUrl(networkUrl);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void onOWShowFail(String errorMsg)
	{
	}
}
