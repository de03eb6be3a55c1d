/*
 * Supplies the pager's three tab fragments, creating a new Android, Rewards or Windows fragment
 * for positions 0, 1 and 2.
 */
package com.allavex.fullcash;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		BaseFragment fragment = null;
		switch (i) {
			case 0:
				fragment = new Android();
				break;				
			case 1:
				fragment = new Rewards();
				break;
			case 2:
				fragment = new Windows();
				break;
		}
		// Positions outside 0 to 2 yield null; getCount keeps the pager within them.
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
	
}
