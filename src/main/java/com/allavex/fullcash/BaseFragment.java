/*
 * Base fragment that adds a points item to the options menu and keeps the last created Menu in a
 * static field.
 */
package com.allavex.fullcash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment
{
	public static Menu _menu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(AppStatic.isUser == true)
		{
		}
		else
		{
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    _menu = menu;
	    CreateMenu(menu);
	  }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) 
	{
	    // Subclasses must call this for their menu item to appear; it returns null, so they supply
	    // their own view.
	    setHasOptionsMenu(true);
	    return null;
	  }
		
	private void CreateMenu(Menu menu)
	{	
		MenuItem pointsItem = menu.add(Menu.NONE, 1, Menu.NONE, "Item 1");
		// The title is fixed from AppStatic.points at the moment the menu is built.
		pointsItem.setTitle("Points: " + AppStatic.points);
		pointsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
	
	
}
