/*
 * doGet and doGetJSON each start a GetTask. The task opens the URL, rejects any status but 200,
 * reads the whole body as UTF-8 in the background, and gives either the text or the caught
 * exception to onPostExecute, which sends it on to finished or failed. doGetJSON also parses the
 * body and reports a parse failure through the same error callback. downloadFile uses the same
 * open and copy helpers, but it runs on the calling thread and streams into a file. getNetworkType
 * reports the active network's type name, or NO_CONNECTION.
 */
package com.galtafen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP access of the SDK: GETs run off the main thread and answer on it.
 */
public class GaltaFenServer {
	private static final String TAG = "GaltaFenServer";

	public interface JSONTaskFinishedListener {
		void finishedLoadingJSON(JSONObject json);

		void error(Exception e);
	}

	public interface GETTaskFinishedListener {
		void finishedLoading(String result);

		void error(Exception e);
	}

	public static void doGetJSON(Context context, String url, final JSONTaskFinishedListener listener) {
		new GetTask(url) {
			@Override
			void finished(String body) {
				JSONObject json;
				try {
					// The parse runs in onPostExecute, so it happens on the main thread and not in
					// doInBackground.
					json = new JSONObject(body);
				} catch (JSONException e) {
					listener.error(e);
					return;
				}
				// This call sits outside the try, so an exception thrown by the listener is not
				// reported back to it as a JSON error.
				listener.finishedLoadingJSON(json);
			}

			@Override
			void failed(Exception e) {
				listener.error(e);
			}
		}.execute();
	}

	public static void doGet(Context context, String url, final GETTaskFinishedListener listener) {
		new GetTask(url) {
			@Override
			void finished(String body) {
				listener.finishedLoading(body);
			}

			@Override
			void failed(Exception e) {
				listener.error(e);
			}
		}.execute();
	}

	/**
	 * Returns the platform type name, such as "WIFI" or "MOBILE", or NO_CONNECTION.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null info means there is no active network at all.
		if (info == null || !info.isConnected()) {
			return "NO_CONNECTION";
		}
		return info.getTypeName();
	}

	/**
	 * Blocking: saves the answer under fileName in the app's files folder.
	 */
	public static boolean downloadFile(Context context, String url, String fileName) {
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			// The inner finally closes the file even when copy throws, and the outer finally then
			// disconnects.
			try {
				copy(connection.getInputStream(), out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			if (GaltaFen.verbose) {
				Log.e(TAG, "download failed: " + url, e);
			}
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * getResponseCode sends the request. A 404, for example, disconnects and throws "HTTP 404 for
	 * " plus the url.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + status + " for " + url);
		}
		return connection;
	}

	/** Copies the rest of in to out; closes neither. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads in 8 KB chunks until read returns -1 at the end of the stream.
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * The result is typed Object so that one value can carry either the body String or the
	 * Exception back to the main thread.
	 */
	private abstract static class GetTask extends AsyncTask<Void, Void, Object> {
		private final String url;

		GetTask(String url) {
			this.url = url;
		}

		abstract void finished(String body);

		abstract void failed(Exception e);

		@Override
		protected Object doInBackground(Void... params) {
			HttpURLConnection connection = null;
			try {
				connection = open(url);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(connection.getInputStream(), body);
				return body.toString("UTF-8");
			} catch (Exception e) {
				return e;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof Exception) {
				failed((Exception) result);
			} else {
				finished((String) result);
			}
		}
	}
}
