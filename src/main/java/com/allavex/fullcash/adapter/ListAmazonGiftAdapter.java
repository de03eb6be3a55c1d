/*
 * Backs a list of fixed gift-card rewards. The constructor builds each row as a three-string list
 * of drawable name, label and points text. getView reuses or inflates a row layout, fills the two
 * labels and looks the icon up by name.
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

public class ListAmazonGiftAdapter extends BaseAdapter {
	private LayoutInflater _inflater;
	/**
	 * Five entries whose order is the display order; getItem casts each back to ArrayList, which
	 * holds because every entry is created as one.
	 */
	private List<List<String>> _amazonArray = new ArrayList<List<String>>();
	private Activity _Act;
	
	public ListAmazonGiftAdapter(Activity act) {
		List<String> az1 = new ArrayList<String>();
		az1.add("amazon_gift"); az1.add("Amazon Gift($1)"); az1.add("100 Points");
		List<String> az2 = new ArrayList<String>();
		az2.add("amazon_gift"); az2.add("Amazon Gift($2)"); az2.add("200 Points");
		List<String> az3 = new ArrayList<String>();
		az3.add("amazon_gift"); az3.add("Amazon Gift($5)"); az3.add("500 Points");
		List<String> az4 = new ArrayList<String>();
		az4.add("amazon_gift"); az4.add("Amazon Gift($10)"); az4.add("1000 Points");
		List<String> az5 = new ArrayList<String>();
		az5.add("amazon_gift"); az5.add("Amazon Gift($50)"); az5.add("5000 Points");
		_amazonArray.add(az1); _amazonArray.add(az2); _amazonArray.add(az3); _amazonArray.add(az4); _amazonArray.add(az5);
		_Act = act;
	}

	@Override
	public int getCount() {
		return _amazonArray.size();
	}

	@Override
	public ArrayList<String> getItem(int position) {
		return (ArrayList<String>) _amazonArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched from the activity on first use and kept for later rows.
		if(_inflater == null)
			_inflater = (LayoutInflater)_Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = _inflater.inflate(R.layout.amazon_gift_list_row, null);
		TextView textView = (TextView) convertView.findViewById(R.id.amazon_gift_name);
		TextView giftPoint = (TextView) convertView.findViewById(R.id.amazon_gift_point);
		ImageView networkImage = (ImageView) convertView.findViewById(R.id.amazon_gift_image);
		ArrayList<String> item = getItem(position);
		Resources res = _Act.getResources();
		try {
			textView.setText(item.get(1));
			giftPoint.setText(item.get(2));
			// getIdentifier returns 0 when no drawable has that name, so the launcher icon is used
			// instead. Any exception is printed, and the row is returned with whatever fields were
			// already set.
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
