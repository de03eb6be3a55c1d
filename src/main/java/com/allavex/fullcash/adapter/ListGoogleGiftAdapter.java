/*
 * Backs a list of two fixed gift-card rewards, each stored as a drawable name, a label and a
 * points text; getView fills a reused or newly inflated row from the entry at that position.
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
import java.util.List;

public class ListGoogleGiftAdapter extends BaseAdapter {

	private LayoutInflater _inflater;
	/**
	 * Entries are ArrayList instances, so the cast in getItem holds; positions outside 0 to 1
	 * throw from get.
	 */
	private List<List<String>> _googleArray = new ArrayList<List<String>>();
	private Activity _Act;
	
	public ListGoogleGiftAdapter(Activity act) {
		List<String> gift1 = new ArrayList<String>();
		gift1.add("google_gift"); gift1.add("Google Play Gift($5)"); gift1.add("500 Points");
		List<String> gift2 = new ArrayList<String>();
		gift2.add("google_gift"); gift2.add("Google Play Gift($10)"); gift2.add("1000 Points");
		_googleArray.add(gift1); _googleArray.add(gift2);
		_Act = act;
	}

	@Override
	public int getCount() {
		return _googleArray.size();
	}

	@Override
	public ArrayList<String> getItem(int position) {
		return (ArrayList<String>) _googleArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0; rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(_inflater == null)
			_inflater = (LayoutInflater)_Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled convertView keeps its old texts and image, which are overwritten below for
		// the new position.
		if (convertView == null)
			convertView = _inflater.inflate(R.layout.google_gift_list_row, null);
		TextView textView = (TextView) convertView.findViewById(R.id.google_gift_name);
		TextView giftPoint = (TextView) convertView.findViewById(R.id.google_gift_point);
		ImageView networkImage = (ImageView) convertView.findViewById(R.id.google_gift_image);
		ArrayList<String> item = getItem(position);
		Resources res = _Act.getResources();
		try {
			textView.setText(item.get(1));
			giftPoint.setText(item.get(2));
			// A name with no matching drawable gives 0, which falls back to the launcher icon;
			// exceptions are only printed, leaving the row as far as it was filled.
			int resourceId = res.getIdentifier(item.get(0), "drawable", _Act.getPackageName());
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
