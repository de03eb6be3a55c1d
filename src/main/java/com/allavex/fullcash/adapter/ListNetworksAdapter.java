/*
 * Displays a caller-supplied list of networks, each a JSONObject whose "name" becomes the row
 * label and whose "alias" names the drawable used as its icon.
 */
package com.allavex.fullcash.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavex.fullcash.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListNetworksAdapter extends BaseAdapter {

	private ArrayList<Object> _ArrListNetworks;
	private LayoutInflater _inflater;
	private Activity _Act;
	
	public ListNetworksAdapter(Activity act, ArrayList<Object> al) {
		_Act = act;
		// The list is kept by reference, so changes the caller makes show up once the adapter is
		// told its data changed.
		_ArrListNetworks = al;
	}

	@Override
	public int getCount() {
		return _ArrListNetworks.size();
	}

	@Override
	public Object getItem(int position) {
		return _ArrListNetworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(_inflater == null)
			_inflater = (LayoutInflater)_Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = _inflater.inflate(R.layout.networks_list_row, null);
		TextView textView = (TextView) convertView.findViewById(R.id.network_name);
		ImageView networkImage = (ImageView) convertView.findViewById(R.id.network_image);
		// The cast sits outside the try, so an entry that is not a JSONObject throws from getView
		// instead of being caught.
		JSONObject item = (JSONObject) getItem(position);
		Resources res = _Act.getResources();
		try {
			// A missing key throws JSONException, which is printed; if only "alias" is missing,
			// the name is set but the image is left unchanged.
			String text = item.getString("name");
			textView.setText(text);
			int resourceId = res.getIdentifier(item.getString("alias"), "drawable", _Act.getPackageName());
			if(resourceId == 0) {
				resourceId = res.getIdentifier("ic_launcher", "drawable", _Act.getPackageName());
			}
			networkImage.setImageResource(resourceId);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
