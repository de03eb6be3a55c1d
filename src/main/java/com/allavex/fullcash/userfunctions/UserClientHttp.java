/*
 * Sends one form-encoded POST per task run to a URL chosen by the request map's "tag" entry, then
 * routes the parsed JSON reply on the UI thread to a handler for register, login, referral
 * submission or points update. doInBackground reads the URL from a map entry named after the tag,
 * builds the body from map values plus the shared AppStatic IMEI and device ids, and parses the
 * reply only on HTTP 200. onPostExecute dispatches on the "tag" field of the reply, not of the
 * request, so the server must echo it back. Handlers update AppStatic, the first item of
 * BaseFragment._menu, and views of the held Activity.
 */
package com.allavex.fullcash.userfunctions;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allavex.fullcash.AppActivity;
import com.allavex.fullcash.AppStatic;
import com.allavex.fullcash.BaseFragment;
import com.allavex.fullcash.R;
import com.allavex.fullcash.StopActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserClientHttp extends AsyncTask<Map<String, String>, String, JSONObject>{
	/**
	 * Used by the handlers for toasts, view lookups and starting or finishing activities; they run
	 * from onPostExecute on the UI thread.
	 */
	private Activity Act;
	private Menu menu;
	
	/**
	 * Set from the first vararg only; any further maps passed to execute are ignored.
	 */
	private Map<String, String> params;
	
	public UserClientHttp(Activity act) {
		this.Act = act;
	}
	
	@Override
	protected JSONObject doInBackground(Map<String, String>... input) {
		params = input[0];
		URL url = null;
		HttpURLConnection urlConnection = null;
		JSONObject jRet = new JSONObject();
		
		try {
			String data = null;
			// A tag outside these four cases leaves url null, so url.openConnection below throws;
			// the catch swallows it and an empty jRet is returned.
			switch(params.get("tag")) {
				case "register":
					url = new URL(params.get("registerUrl"));
				break;
				case "login":
					url = new URL(params.get("loginUrl"));
				break;
				case "submitRef":
					url = new URL(params.get("submitRefUrl"));
				break;
				case "updatePoint":
					url = new URL(params.get("updatePointUrl"));
				break;
				default:
				break;
			}
			
			switch(params.get("tag")) {
				case "register":
					// Each value is URL-encoded as UTF-8 so characters such as & or = in user
					// input cannot split fields; a null value makes URLEncoder.encode throw, which
					// ends in the catch with an empty result.
					data = String.format("txt_name=%s&txt_username=%s&txt_email=%s&txt_second_email=%s&txt_password=%s&txt_repassword=%s&IMEIId=%s&deviceId=%s",
							URLEncoder.encode(params.get("txt_name"), "UTF-8"),
							URLEncoder.encode(params.get("txt_username"), "UTF-8"),
							URLEncoder.encode(params.get("txt_email"), "UTF-8"),
							URLEncoder.encode(params.get("txt_second_email"), "UTF-8"),
							URLEncoder.encode(params.get("txt_password"), "UTF-8"),
							URLEncoder.encode(params.get("txt_repassword"), "UTF-8"),
							URLEncoder.encode(AppStatic.userIMEIId, "UTF-8"),
							URLEncoder.encode(AppStatic.userDeviceId, "UTF-8"));
				break;
				case "login":
					// Login takes both ids from the map, while the other tags take the device ids
					// from AppStatic.
					data = String.format("IMEIId=%s&androidId=%s", 
							URLEncoder.encode(params.get("IMEIId"), "UTF-8"),
							URLEncoder.encode(params.get("androidId"), "UTF-8"));
				break;
				case "submitRef":
					data = String.format("refId=%s&IMEIId=%s&deviceId=%s",
							URLEncoder.encode(params.get("refId"), "UTF-8"),
							URLEncoder.encode(AppStatic.userIMEIId, "UTF-8"),
							URLEncoder.encode(AppStatic.userDeviceId, "UTF-8"));
				break;
				case "updatePoint":
					// IMEIId and deviceId come from AppStatic here, not from the map.
					data = String.format("curPoints=%s&IMEIId=%s&deviceId=%s&paymentMethod=%s&paymentAccount=%s",
							URLEncoder.encode(params.get("curPoints"), "UTF-8"),
							URLEncoder.encode(AppStatic.userIMEIId, "UTF-8"),
							URLEncoder.encode(AppStatic.userDeviceId, "UTF-8"),
							URLEncoder.encode(params.get("paymentMethod"), "UTF-8"),
							URLEncoder.encode(params.get("paymentAccount"), "UTF-8"));
				break;
			}
			
			urlConnection = (HttpURLConnection) url.openConnection();			
			// Writing to the output stream with doOutput set turns the request into a POST.
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			
			// The body must be fully written and the stream closed before getResponseCode, which
			// completes the exchange and reads the status.
			OutputStream os = urlConnection.getOutputStream();
			os.write(data.getBytes("UTF-8"));
			os.close();
			
			int statusCode = urlConnection.getResponseCode();
			// Any other status, redirects included, leaves jRet empty and the reply body unread.
			if (statusCode == HttpURLConnection.HTTP_OK) {				
				String sRet = readStream(urlConnection.getInputStream());
				Log.d("UserNetworkHttp", sRet);
				jRet = new JSONObject(sRet);
			} else {
				Log.d("UserClientHttp", "Response code:" + statusCode);
			}
		} catch (Exception e) {
			// Bad URL, I/O errors and malformed JSON are only logged; jRet is assigned only after
			// a successful parse, so it stays empty on these paths.
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				// Runs on both success and failure to release the connection.
				urlConnection.disconnect();
			}
		}
		return jRet;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		Log.d("Result return", result.toString());
		
		try {
			// An empty reply from a failed request has no "tag", so getString throws, the catch
			// below logs it, and no handler runs.
			switch(result.getString("tag")) {
				case "register":
					doRegister(result);
				break;
				case "login":
					doLogin(result);
				break;
				case "submitRef":
					doSubmitRef(result);
				break;
				case "updatePoint":
					doUpdatePoint(result);
				break;
				default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doUpdatePoint(JSONObject jo) {
		// If a field is missing, the defaults stand: status false shows a toast with whatever
		// message was read, possibly empty.
		Boolean status = false;
		String message = "";
		String curPoints = "";
		try {
			status = jo.getBoolean("status");
			message = jo.getString("message");
			curPoints = jo.getString("curPoints");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (!status) {
			Toast.makeText(Act, message, Toast.LENGTH_LONG).show();
		} else {
			// The menu title appends ".00", so curPoints "150" shows as "Points: 150.00".
			AppStatic.points = curPoints;
			Toast.makeText(Act, "You will get paid within 24 hours.", Toast.LENGTH_LONG).show();			
			
			// BaseFragment._menu must be set and hold an item at index 0; otherwise the exception
			// reaches onPostExecute's catch after the toast has already shown.
			MenuItem pointsItem = BaseFragment._menu.getItem(0);
			pointsItem.setTitle("Points: " + AppStatic.points + ".00");
		}
	}
	
	private void doLogin(JSONObject jo) {
		Boolean status = false;
		String stopMessage = "";
		try {
			status = jo.getBoolean("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// On failure the server's message is passed as the "stopMessage" extra to StopActivity,
		// and the current activity is finished.
		if (!status) {
			try {
				stopMessage = jo.getString("message");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			Intent intent = new Intent(Act.getBaseContext(), StopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("stopMessage", stopMessage);
			Act.startActivity(intent);
			Act.finish();
		} else {
			Toast.makeText(Act, "Successfully logined", Toast.LENGTH_LONG).show();
			
			AppStatic.isUser = true;
			AppStatic.userInfo = jo;
			AppStatic.createUserInfo();
			
			// The title is built from AppStatic.points as it stands after createUserInfo has run,
			// without the ".00" suffix used in doUpdatePoint.
			MenuItem pointsItem = BaseFragment._menu.getItem(0);
			pointsItem.setTitle("Points: " + AppStatic.points);
		}		
	}
	
	private void doSubmitRef(JSONObject jo) {
		Boolean status = false;
		String message = "";
		// Stays 0 if the reply lacks refId.
		int refId = 0;
		try {
			status = jo.getBoolean("status");
			message = jo.getString("message");
			refId = jo.getInt("refId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (!status) {
			Toast.makeText(Act, message, Toast.LENGTH_LONG).show();	
		} else {
			Toast.makeText(Act, message, Toast.LENGTH_LONG).show();
			AppStatic.userRefId = refId;
			
			LinearLayout enterRef = (LinearLayout) Act.findViewById(R.id.editRefId);
			enterRef.setVisibility(View.GONE);
			TextView showRef = (TextView) Act.findViewById(R.id.viewRefId);
			showRef.setText(String.valueOf(AppStatic.userRefId));
			showRef.setVisibility(View.VISIBLE);
		}
	}
	
	private void doRegister(JSONObject jo) {
		Boolean status = false;		
		try {
			status = jo.getBoolean("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The progress bar is hidden and the button restored before status is checked, so either
		// outcome lets the user try again.
		ProgressBar progressBarRegister = (ProgressBar) Act.findViewById(R.id.registerProgressBar);
		progressBarRegister.setVisibility(View.GONE);
		Button btnRegister = (Button)Act.findViewById(R.id.btnRegister);
		btnRegister.setVisibility(View.VISIBLE);
		
		// "message" is read as an object of fields, each mapping to an object of error strings;
		// non-empty strings are joined with newlines. Example: {"txt_email":{"a":"Email
		// taken"},"txt_username":{"b":""}} yields "Email taken\n".
		if (!status) {
			JSONObject errors = new JSONObject();
			try {
				errors = jo.getJSONObject("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Log.d("Errors", errors.toString());
			Iterator<String> keys = errors.keys();			
			String outputMess = "";
			while (keys.hasNext()) {
				String propertyName = keys.next();
				JSONObject subJO = new JSONObject();
				try {
					// A field value that is not a JSON object throws ClassCastException, which is
					// not caught here and reaches onPostExecute's catch, so no toast appears.
					subJO = (JSONObject) errors.get(propertyName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Iterator<String> subKeys = subJO.keys();
				while(subKeys.hasNext()) {
					String subPropertyName = subKeys.next();
					String detailMess = "";
					try {
						detailMess = subJO.getString(subPropertyName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!detailMess.isEmpty())
						outputMess += detailMess + "\n";
				}
			}
			Toast.makeText(Act, outputMess, Toast.LENGTH_LONG).show();
		} else {			
			Toast.makeText(Act, "Successfully registered", Toast.LENGTH_LONG).show();
			
			AppStatic.isUser = true;
			AppStatic.userInfo = jo;
			AppStatic.createUserInfo();
			
			// On success, AppActivity is opened and the registering activity is finished.
			Intent intent = new Intent(Act.getBaseContext(), AppActivity.class);
			Act.startActivity(intent);
			Act.finish();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d("Start", "Start posting");
	}

	/**
	 * Lines are appended without separators, so newlines are dropped. The reader uses the platform
	 * default charset. On a read error, whatever was read so far is returned.
	 */
	private String readStream(InputStream inputStream) {
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {

			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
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
