/*
 * Builds a side menu fragment: a grey RelativeLayout with a vertically centred list of four
 * entries and a logo pinned to the bottom. The entries are created once in onCreate and copied
 * into MenuAdapter when the view is built, so the order of list is the row order used both for
 * drawing and for looking up clicks. A row tap reports the entry's key string to the host
 * activity, which onAttach requires to implement MenuListener. Rows invert their colours while
 * pressed: green background with grey text, otherwise grey background with green text.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenUtils;

import java.util.ArrayList;

public class MenuFragment extends Fragment{
	
	private static final String TAG = "MenuFragment";

	/**
	 * Each key serves as the row's localisation key and as the value passed to onClickedMenuItem.
	 */
	public static final String MENU_ITEM_OFFERS = "OFFERS";
	public static final String MENU_ITEM_SUPPORT = "SUPPORT";
	public static final String MENU_ITEM_TERMS = "TERMS";
	public static final String MENU_ITEM_PRIVACY = "PRIVACY";
	/**
	 * ARGB hex strings, parsed with Color.parseColor wherever a colour is needed.
	 */
	private static final String GREEN = "#ff00ffc6";
	private static final String GREY = "#ff262b2e";
	
	private Activity activity;

	/**
	 * Filled by init in display order; the adapter gets an array copy, and click positions index
	 * back into this list.
	 */
	private ArrayList<MenuItem> list = new ArrayList<MenuItem> ();
	private ListView listView;
	private ImageView logo;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Fills the entries before onCreateView copies them into the adapter; onCreate runs before
		// onCreateView in the fragment lifecycle.
		init();
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		//Make sure that container activity implement the callback interface
		if (!(activity instanceof MenuListener)) {
			throw new ClassCastException();
		}
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final RelativeLayout menuLayout = new RelativeLayout (getActivity());
		
		menuLayout.setBackgroundColor(Color.parseColor(GREY));
		
		listView = new ListView(getActivity());		
		
		// Snapshot of list taken here, so rows reflect the entries present when the view is
		// created.
		final MenuAdapter adapter = new MenuAdapter(getActivity(), this.list.toArray(new MenuItem[list.size()]));
		listView.setAdapter(adapter);		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(GaltaFen.verbose) Log.i(TAG, "Menu Item " + position + " Clicked");
				
				//Call the callback
				final MenuItem item = list.get(position);
				((MenuListener) getActivity()).onClickedMenuItem(item.title);
			}
		});
		

		setHasOptionsMenu(true);
		
				
		// Full width and content height, centred vertically so the entries sit mid-screen while
		// the logo is laid out separately at the bottom.
		RelativeLayout.LayoutParams listViewLayoutParams =  new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		listViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		listView.setLayoutParams(listViewLayoutParams);
		menuLayout.addView(listView);
				
		

		this.logo = new ImageView (getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Scales 10 by the shared multiplier; with a multiplier of 2 the gap is 20 px.
		lp.bottomMargin = (int)(10 * GaltaFenUtils.DP_MULTPLIER); 
		this.logo.setLayoutParams(lp);
		

		this.logo.setImageBitmap(GaltaFenAssets.MENU_ICON_LOGO);
		menuLayout.addView(this.logo);
		
		
		return menuLayout;
	}
	
	/**
	 * Host activities must implement this; onAttach enforces it.
	 */
	public interface MenuListener {
		public void onClickedMenuItem (String item);
		public void onClickedMenuIcon ();
		
	}
	
	/**
	 * Builds each row by hand; because getView is overridden, the -1 resource ids passed to
	 * ArrayAdapter are never inflated for rows.
	 */
	private class  MenuAdapter extends ArrayAdapter<MenuItem> {
		
		public MenuAdapter(Context context, MenuItem[] items) {
			super(context, -1, -1, items);
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final String localised_key = super.getItem(position).title;
			
			final LinearLayout listLayout = new LinearLayout (getActivity());
			listLayout.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			listLayout.setId(5000);
			
			final ImageView listImageView = new ImageView (getActivity());
			listImageView.setId(5001);

			LinearLayout.LayoutParams iconImageViewLayoutParams = 
					new LinearLayout.LayoutParams((int)(32 * GaltaFenUtils.DP_MULTPLIER), (int)(32 * GaltaFenUtils.DP_MULTPLIER)); 
			iconImageViewLayoutParams.leftMargin = (int)(50 * GaltaFenUtils.DP_MULTPLIER);
					
			listImageView.setLayoutParams(iconImageViewLayoutParams);

			listLayout.addView(listImageView);
			
			final TextView listText = new TextView (getActivity());
			listText.setTypeface(GaltaFenAssets.ALEF, Typeface.BOLD);
			// The first matching state wins, so pressed must come before the wildcard: pressed
			// text is grey, all other text green.
			final ColorStateList titleTextViewColorStateList = new ColorStateList (
					new int[][] {new int[] {android.R.attr.state_pressed}, StateSet.WILD_CARD}, 
			        new int[] {
							Color.parseColor(GREY),
							Color.parseColor(GREEN)
					}
			);
			
			LinearLayout.LayoutParams listTextLayoutParams =  new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			listText.setTextColor(titleTextViewColorStateList);
			listText.setId(5002);
			listTextLayoutParams.leftMargin = (int)(10 * GaltaFenUtils.DP_MULTPLIER);
			listText.setLayoutParams(listTextLayoutParams);
			
			listLayout.addView(listText);
			
			final Bitmap idle  = super.getItem(position).iconIdle;
			final Bitmap pressed  = super.getItem(position).iconPressed;
			final StateListDrawable menuItemIcon = GaltaFenUtils.createDrawbale (idle, pressed);
			
			// Looks up the label by the entry's key, passing that key's default text as the
			// fallback.
			String menuItemText = GaltaFenLocalisation.getLocalisedString(localised_key, 
					GaltaFenLocalisation.getDefaultValueForKey(localised_key));
			
			listText.setText(menuItemText);
			listImageView.setImageDrawable(menuItemIcon);

			// Mirrors the text colours: green behind grey pressed text, grey behind green idle
			// text; pressed is added first because the first matching state is used.
			final StateListDrawable bgstateListDrawable = new StateListDrawable();
			bgstateListDrawable.addState(
					new int[] { android.R.attr.state_pressed}, new ColorDrawable(
							Color.parseColor(GREEN)));
			bgstateListDrawable.addState(
					StateSet.WILD_CARD, new ColorDrawable(
							Color.parseColor(GREY)));					
			
			listLayout.setBackgroundDrawable(bgstateListDrawable);
			
			return listLayout;
		}

	}
	
	/**
	 * This order is the on-screen row order and the position order the click handler relies on.
	 */
	private void init () {
		list.add(new MenuItem(MENU_ITEM_OFFERS, GaltaFenAssets.OFFERS_IDLE_ICON, GaltaFenAssets.OFFERS_PRESSED_ICON));
		list.add(new MenuItem(MENU_ITEM_SUPPORT, GaltaFenAssets.SUPPORT_IDLE_ICON, GaltaFenAssets.SUPPORT_PRESSED_ICON));
		list.add(new MenuItem(MENU_ITEM_TERMS, GaltaFenAssets.TERMS_IDLE_ICON, GaltaFenAssets.TERMS_PRESSED_ICON));
		list.add(new MenuItem(MENU_ITEM_PRIVACY, GaltaFenAssets.MENU_ICON_PRIVACY_IDLE, GaltaFenAssets.MENU_ICON_PRIVACY_PRESSED));

	}
	
	/**
	 * Holder for one entry; title holds the key constant, not display text.
	 */
	private class MenuItem {
		public String title;
		public Bitmap iconIdle;
		public Bitmap iconPressed;
		
		public MenuItem (String title, Bitmap iconIdle, Bitmap iconPressed) {
			this.title = title;
			this.iconIdle = iconIdle;
			this.iconPressed = iconPressed;
		}
		
		
	}
}
