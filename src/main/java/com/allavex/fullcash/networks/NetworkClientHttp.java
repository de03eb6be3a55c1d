/*
 * Fetches the network list in the background from the URL given to execute and parses the body as
 * a JSON array. On the UI thread it then stores the items in AppStatic.arrNetworkList, shows them
 * in the ListView through a ListNetworksAdapter and hides the loading bar. A failure in fetching
 * or parsing produces an empty list instead of an error.
 */
package com.allavex.fullcash.networks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.allavex.fullcash.AppStatic;
import com.allavex.fullcash.R;
import com.allavex.fullcash.adapter.ListNetworksAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NetworkClientHttp extends AsyncTask<String, String, JSONArray> {
	private Activity Act = null;
	private ListView Lv=null;

	public NetworkClientHttp(Activity act,ListView lv) {
		super();
		this.Act = act;
		this.Lv=lv;
	}

	@Override
	protected JSONArray doInBackground(String... params) {
		// Starts empty, so a non-200 status, a network error or unparsable text all reach
		// onPostExecute as an empty list.
		JSONArray ja=new JSONArray();
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(params[0]);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Reading the status opens the connection and sends the GET request.
			int status = urlConnection.getResponseCode();
			Log.d("Trying", "Trying to post");
			if (status == HttpURLConnection.HTTP_OK) {
				Log.d("Status OK", "oKkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk");
				String strResponse = readStream(urlConnection.getInputStream());
				Log.d("NetworkClientHttp", "" + strResponse);
				ja = new JSONArray(strResponse);
			} else {
				Log.d("NetworkClientHttp", "Response code:" + status);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return ja;
	}

	@Override
	protected void onPostExecute(JSONArray ja) {
		ArrayList<Object> aList = new ArrayList<Object>();
		if (ja != null) {
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				try {
					// Each entry is copied as the raw object that get returns. An entry that
					// throws is skipped and the rest still load.
					aList.add(ja.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Shared static copy of the list, replaced after every completed fetch.
		AppStatic.arrNetworkList=aList;
		ListNetworksAdapter adapter = new ListNetworksAdapter(this.Act, aList);
		this.Lv.setAdapter(adapter);
		try {
			// Failures in this lookup are swallowed. The adapter is already set, so the list shows
			// either way.
			ProgressBar pb=(ProgressBar) this.Act.findViewById(R.id.load_networks_progress_bar);
			pb.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d("Start", "Start posting");
	}

	private String readStream(InputStream in) {
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			// readLine drops line endings, so the body is rejoined with no separators between
			// lines.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response.toString();
	}
}
