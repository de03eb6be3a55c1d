/*
 * Shows a tabbed screen where a ViewPager and the action bar's tabs stay in step: picking a tab
 * moves the pager, and swiping the pager selects the matching tab. Once the screen is built, it
 * passes the IMEI and device ids held in AppStatic to UserFunctions.UserLogin.
 */
package com.allavex.fullcash;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.allavex.fullcash.userfunctions.UserFunctions;

public class AppActivity extends FragmentActivity implements ActionBar.TabListener {
	private static final String[] TABS = { "Networks", "Rewards", "Account" };
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = new ViewPager(this);
		// With an id, the pager can save and restore its current page when the activity is
		// recreated.
		viewPager.setId(R.id.pager);
		setContentView(viewPager);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tabs are added in TABS order, so tab position i matches pager page i, and both listeners
		// below rely on that.
		for (String tab : TABS) {
			actionBar.addTab(actionBar.newTab().setText(tab).setTabListener(this));
		}
		// Swiping selects the tab, and selecting the tab calls onTabSelected, which sets the same
		// page again.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		new UserFunctions(this).UserLogin(AppStatic.userIMEIId, AppStatic.userDeviceId);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions map one to one onto pager pages.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
