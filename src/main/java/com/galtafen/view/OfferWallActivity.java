/*
 * onCreate builds a root frame with a full-size content container and a 260 dp menu container
 * pinned to the left over it, then shows OffersFragment only on first creation. onClickedMenuIcon
 * adds or removes the menu fragment as a toggle, and picking a menu item toggles the menu before
 * replacing the content. offerClicked starts OfferDescriptionActivity with the offer and a scale
 * animation that starts from the tapped point. The support page's app and client ids come from
 * this activity's own starting intent.
 */
package com.galtafen.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;

import com.galtafen.GaltaFenUtils;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.animations.GaltaFenScaleAnimation;

/**
 * The offer wall: OffersFragment in the content, and the side menu that swaps the content for
 * offers, support, terms or privacy.
 */
public class OfferWallActivity extends FragmentActivity implements MenuFragment.MenuListener {
	/**
	 * Fixed ids let fragment transactions find the two containers.
	 */
	private static final int CONTENT_ID = 6000;
	private static final int MENU_ID = 6001;

	private MenuFragment menuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The fragments read these while building their views.
		GaltaFenUtils.initScaleFactor(this);
		GaltaFenUtils.initActionBarHeight(this);

		FrameLayout windowView = new FrameLayout(this);
		FrameLayout content = new FrameLayout(this);
		content.setId(CONTENT_ID);
		windowView.addView(content);
		FrameLayout menu = new FrameLayout(this);
		menu.setId(MENU_ID);
		// The menu is added after the content, so it draws over the content's left edge.
		windowView.addView(menu, new FrameLayout.LayoutParams((int) (260 * GaltaFenUtils.DP_MULTPLIER),
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		setContentView(windowView);

		// On recreation, the fragment manager restores the content fragment, so adding one here
		// would stack a second one.
		if (savedInstanceState == null) {
			showContent(new OffersFragment());
		}
	}

	private void showContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, fragment).commit();
	}

	@Override
	public void onClickedMenuIcon() {
		// A null field means the menu is closed.
		if (menuFragment == null) {
			menuFragment = new MenuFragment();
			getSupportFragmentManager().beginTransaction().add(MENU_ID, menuFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().remove(menuFragment).commit();
			menuFragment = null;
		}
	}

	@Override
	public void onClickedMenuItem(String item) {
		// Toggles the menu, which closes it since it was open when the item was clicked; an item
		// that matches no constant only closes the menu.
		onClickedMenuIcon();
		if (MenuFragment.MENU_ITEM_OFFERS.equals(item)) {
			showContent(new OffersFragment());
		} else if (MenuFragment.MENU_ITEM_SUPPORT.equals(item)) {
			showContent(SupportFragment.newInstance(getIntent().getStringExtra("APP_ID_EXTRA"),
					getIntent().getStringExtra("CLIENT_ID_EXTRA")));
		} else if (MenuFragment.MENU_ITEM_TERMS.equals(item)) {
			showContent(TermsFragment.newInstance());
		} else if (MenuFragment.MENU_ITEM_PRIVACY.equals(item)) {
			showContent(PrivacyFragment.newInstance());
		}
	}

	public void offerClicked(GaltaFenOffer offer, int[] point) {
		Intent intent = new Intent(this, OfferDescriptionActivity.class);
		intent.putExtra("OFFER_EXTRA", offer);
		// The tap point travels in the intent as a Parcelable animation.
		intent.putExtra("ANIMATION_EXTRA", new GaltaFenScaleAnimation(point));
		startActivity(intent);
	}
}
