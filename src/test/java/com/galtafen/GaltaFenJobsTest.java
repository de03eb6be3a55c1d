/*
 * Exercises the GaltaFen offer SDK under Robolectric against the stub server: init, the offer wall
 * and its screens, popups, counts and opt-out. A Recorder passed to init or setEventListener
 * collects each SDK event as a string, and waitFor compares that list exactly once enough events
 * have arrived. offerWall, pressAction and clickMenuIcon walk from screen to screen by building
 * each captured intent with Robolectric, since started activities are only recorded.
 * restartServerWith swaps in a server whose data folder lacks chosen files, so init's loading
 * steps can be made to fail one at a time.
 */
package com.galtafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtafen.model.GaltaFenAdType;
import com.galtafen.model.GaltaFenOffer;
import com.galtafen.view.OfferActivity;
import com.galtafen.view.OfferAppDescrptionPopupActivity;
import com.galtafen.view.OfferDescriptionActivity;
import com.galtafen.view.OfferItemView;
import com.galtafen.view.OfferPopupActivity;
import com.galtafen.view.OfferWallActivity;
import com.galtafen.view.OffersFragment;
import com.galtafen.view.animations.GaltaFenScaleAnimation;
import com.galtafen.view.staggeredgridview.StaggeredGridView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Device;
import standin.StubServer;
import testing.WithStubServer;

public class GaltaFenJobsTest extends WithStubServer {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Collects listener events as strings, such as initialized, shown or error followed by a code,
	 * in arrival order.
	 */
	private final Recorder recorder = new Recorder();

	private Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void waitFor(final List<String> expected) throws Exception {
		// Waits for enough events, then makes one more pass so that a late extra event would also
		// be in the list and fail the exact comparison.
		waitUntil(() -> recorder.events.size() >= expected.size());
		waitUntil(() -> true);
		assertEquals(expected, recorder.events);
	}

	/** Opens the offer wall for the app id and returns it once its grid holds the given count. */
	private OfferWallActivity offerWall(String appId, int offers) throws Exception {
		Activity host = host();
		// Opening the wall is asynchronous; the SDK starts OfferWallActivity from the host once
		// the offers are ready.
		GaltaFen.showOffers(host, appId, "client-1");
		Intent intent = waitForStarted(host);
		assertEquals(OfferWallActivity.class.getName(), intent.getComponent().getClassName());
		OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
		// The cells sit in the grid's first child rather than in the grid itself.
		ViewGroup cells = (ViewGroup) find(wall.getWindow().getDecorView(), StaggeredGridView.class).get(0).getChildAt(0);
		waitUntil(() -> cells.getChildCount() == offers);
		return wall;
	}

	/** Presses the screen's action button, which reads the given text, and returns the OfferActivity intent it starts. */
	private static Intent pressAction(Activity screen, String text) {
		// The first Button in the screen is taken to be its action button, and the text check
		// guards that choice.
		Button action = find(screen.getWindow().getDecorView(), Button.class).get(0);
		assertEquals(text, action.getText().toString());
		action.performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(OfferActivity.class.getName(), page.getComponent().getClassName());
		return page;
	}

	private void restartServerWith(String... files) throws Exception {
		server.stop();
		File data = folder.newFolder();
		// users.json is always copied; any data file not listed is missing from the new server, so
		// the step that loads it fails.
		Files.copy(new File("stubs/data/users.json").toPath(), new File(data, "users.json").toPath());
		for (String name : files) {
			Files.copy(new File("stubs/data", name).toPath(), new File(data, name).toPath());
		}
		// Reassigns the inherited server field so later reads such as server.closedOffers use the
		// new instance.
		server = StubServer.start(data);
	}

	@Test
	public void initLoadsConfigLocalisationAndAssetsOnce() throws Exception {
		GaltaFen.init(app, recorder);
		waitFor(Collections.singletonList("initialized"));
		// The sleep and the extra pass give a repeated load time to report a second event; the
		// list must still hold only one.
		Thread.sleep(200);
		waitUntil(() -> true);
		assertEquals(Collections.singletonList("initialized"), recorder.events);
		assertNotNull(GaltaFenAssets.CLOSE_ICON);
		assertNotNull(GaltaFenAssets.ALEF);
		// The offers URL format comes from the loaded config.
		assertEquals("http://api.adsdk.example/v1/offers?appId=%s&clientId=%s&advertiserId=%s", GaltaFenUtils.OFFERS_URL_FORMAT);
	}

	@Test
	public void initReportsTheStepThatFailed() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With the network reported as disconnected, init fails its first step; the connection is
		// restored straight after the call, so the expected error shows this check runs within
		// init itself.
		shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		GaltaFen.init(app, recorder);
		shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.CONNECTED);

		// With only localisation.json present, loading the config fails.
		restartServerWith("localisation.json");
		GaltaFen.init(app, recorder);
		waitUntil(() -> recorder.events.size() == 2);

		// With config and localisation but no assets, the assets step fails.
		restartServerWith("config.json", "localisation.json");
		GaltaFen.init(app, recorder);
		waitUntil(() -> recorder.events.size() == 3);

		server.stop();
		server = StubServer.start();
		// With all data back but the locale set to de, only the localisation step fails, as the
		// last expected error shows.
		RuntimeEnvironment.setQualifiers("de");
		GaltaFen.init(app, recorder);
		// Each init reports exactly one error, in the order the four calls were made.
		waitFor(Arrays.asList("error API_ERROR_NO_INTERNET_CONNECTION", "error API_ERROR_FAILED_LOADING_CONFIG",
				"error API_ERROR_FAILED_LOADING_ASSETS", "error API_ERROR_FAILED_LOADING_LOCALISATIONS"));
	}

	@Test
	public void showOffersOpensTheOfferWallWithTheServersOffers() throws Exception {
		GaltaFen.setEventListener(recorder);
		OfferWallActivity wall = offerWall("gf-app-1", 4);
		List<OfferItemView> cells = find(wall.getWindow().getDecorView(), OfferItemView.class);
		// Cell 0 shows title, credit, the price Free and a description; cell 1 is a video offer
		// with price Video and no description; cell 2 shows a fractional credit, 450.5.
		assertEquals("Puzzle Quest", cells.get(0).getOfferTitleTextView().getText().toString());
		assertEquals("120", cells.get(0).getOfferCreditTextView().getText().toString());
		assertEquals("Free", cells.get(0).getOfferPriceTextView().getText().toString());
		assertEquals("Install and open the game", cells.get(0).getOfferDescriptionTextView().getText().toString());
		assertEquals("Video", cells.get(1).getOfferPriceTextView().getText().toString());
		assertEquals(View.GONE, cells.get(1).getOfferDescriptionTextView().getVisibility());
		assertEquals("450.5", cells.get(2).getOfferCreditTextView().getText().toString());
		// Offer images load separately, so the test waits for the first drawable.
		waitUntil(() -> cells.get(0).getOfferImageView().getDrawable() != null);
		// Only one shown event arrives, even after the images have loaded.
		assertEquals(Collections.singletonList("shown"), recorder.events);
	}

	@Test
	public void anOffersFragmentMadeWithArgumentsShowsTheirOffers() throws Exception {
		// The fragment path does not go through showOffers, so init runs first.
		GaltaFen.init(app, recorder);
		waitFor(Collections.singletonList("initialized"));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is built from arguments alone: gf-app-1, client-1, ad-id and three nulls.
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, OffersFragment.newInstance("gf-app-1", "client-1", "ad-id", null, null, null)).commit();
		// Runs the pending commit now so the grid exists before it is searched.
		host.getSupportFragmentManager().executePendingTransactions();
		ViewGroup cells = (ViewGroup) find(host.getWindow().getDecorView(), StaggeredGridView.class).get(0).getChildAt(0);
		waitUntil(() -> cells.getChildCount() == 4);
	}

	@Test
	public void anAppWithoutOffersShowsNoOffers() throws Exception {
		OfferWallActivity wall = offerWall("unknown-app", 0);
		// The condition needs both the No Offers text and VISIBLE, since a view merely present in
		// the tree would not be seen.
		waitUntil(() -> {
			for (TextView text : find(wall.getWindow().getDecorView(), TextView.class)) {
				if (text.getText().toString().equals("No Offers") && text.getVisibility() == View.VISIBLE) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void showingWithoutAnAppIdIsRefused() throws Exception {
		GaltaFen.setEventListener(recorder);
		// A null and an empty app id are both refused at once: the events are checked without any
		// wait.
		GaltaFen.showOffers(host(), null);
		GaltaFen.showPopup(host(), "");
		assertEquals(Arrays.asList("error API_ERROR_INVALID_APP", "error API_ERROR_INVALID_APP"), recorder.events);
	}

	@Test
	public void anOfferLeadsThroughItsDescriptionToItsPage() throws Exception {
		OfferWallActivity wall = offerWall("gf-app-1", 4);
		find(wall.getWindow().getDecorView(), OfferItemView.class).get(0).performClick();
		Intent description = shadowOf(wall).getNextStartedActivity();
		assertEquals(OfferDescriptionActivity.class.getName(), description.getComponent().getClassName());
		// The description intent carries a scale animation as a Parcelable extra.
		assertTrue(description.getParcelableExtra("ANIMATION_EXTRA") instanceof GaltaFenScaleAnimation);

		// recreate() destroys and rebuilds the description screen, showing it still works after
		// being rebuilt.
		OfferDescriptionActivity details = Robolectric.buildActivity(OfferDescriptionActivity.class, description).setup().recreate().get();
		Intent page = pressAction(details, "Install");

		OfferActivity offer = Robolectric.buildActivity(OfferActivity.class, page).setup().get();
		WebView web = find(offer.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals("http://static.adsdk.example/SDK/pages/offer.html?o=1", shadowOf(web).getLastLoadedUrl());
		// An install offer's page hides the close button, which a video offer's page shows.
		assertEquals(View.GONE, find(offer.getWindow().getDecorView(), ImageButton.class).get(0).getVisibility());

		// No store app: a store link stays on the web version of its page.
		shadowOf(app).checkActivities(true);
		// checkActivities makes intents with no matching activity fail as on a device; the client
		// returns true, consuming the market link, and loads the Play web URL for the same id
		// instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.quest"));
		assertEquals("https://play.google.com/store/apps/details?id=com.example.quest", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aVideoOfferPageHasACloseButton() throws Exception {
		OfferWallActivity wall = offerWall("gf-app-1", 4);
		find(wall.getWindow().getDecorView(), OfferItemView.class).get(1).performClick();
		OfferDescriptionActivity details = Robolectric.buildActivity(OfferDescriptionActivity.class,
				shadowOf(wall).getNextStartedActivity()).setup().get();
		// The video offer's button reads Earn, and its page intent carries conversionType 5, where
		// an app install gives 0.
		Intent page = pressAction(details, "Earn");
		assertEquals(5, page.getIntExtra("conversionType", -1));

		OfferActivity offer = Robolectric.buildActivity(OfferActivity.class, page).setup().get();
		assertEquals(View.VISIBLE, find(offer.getWindow().getDecorView(), ImageButton.class).get(0).getVisibility());
	}

	private void clickMenuIcon(OfferWallActivity wall) throws Exception {
		for (ImageView image : find(wall.getWindow().getDecorView(), ImageView.class)) {
			// Bitmaps are compared by identity, so only the view holding the SDK's own MENU_ICON
			// instance matches.
			if (image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() == GaltaFenAssets.MENU_ICON) {
				image.performClick();
				waitUntil(() -> true);
				return;
			}
		}
		throw new AssertionError("no menu icon");
	}

	@Test
	public void theMenuSwapsTheContent() throws Exception {
		OfferWallActivity wall = offerWall("gf-app-1", 4);
		// Index 0 is null because menu item 0 returns to the offers grid, which has no web page;
		// items 1 to 3 load support, terms and privacy, and support carries the app and client
		// ids.
		String[] pages = { null, "http://static.adsdk.example/SDK/pages/support.html?appId=gf-app-1&clientId=client-1",
				"http://static.adsdk.example/SDK/pages/terms.html", "http://static.adsdk.example/SDK/pages/privacy.html" };
		for (int item = 1; item <= 3; item++) {
			clickMenuIcon(wall);
			ListView menu = find(wall.getWindow().getDecorView(), ListView.class).get(0);
			// The menu has four entries and is removed after each choice.
			assertEquals(4, menu.getAdapter().getCount());
			shadowOf(menu).performItemClick(item);
			waitUntil(() -> true);
			assertEquals(0, find(wall.getWindow().getDecorView(), ListView.class).size());
			assertEquals(pages[item], shadowOf(find(wall.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
		}
		clickMenuIcon(wall);
		ListView menu = find(wall.getWindow().getDecorView(), ListView.class).get(0);
		// Row 0's title view reads Offers, and choosing it brings back the four offer cells.
		assertEquals("Offers", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(5002)).getText().toString());
		shadowOf(menu).performItemClick(0);
		waitUntil(() -> find(wall.getWindow().getDecorView(), OfferItemView.class).size() == 4);
	}

	@Test
	public void anAppInstallPopupReportsHowLongItWasOpen() throws Exception {
		Activity host = host();
		// The default popup is the app-install description popup, holding the first offer, Puzzle
		// Quest.
		GaltaFen.showPopup(host, "gf-app-1", "client-1");
		Intent intent = waitForStarted(host);
		assertEquals(OfferAppDescrptionPopupActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Puzzle Quest", ((GaltaFenOffer) intent.getParcelableExtra("OFFER_EXTRA")).getTitle());

		OfferAppDescrptionPopupActivity installed = Robolectric.buildActivity(OfferAppDescrptionPopupActivity.class, intent).setup().get();
		Intent page = pressAction(installed, "Install");
		// conversionType 0 marks an app install.
		assertEquals(0, page.getIntExtra("conversionType", -1));

		// A fresh, recreated popup is used for closing, so the Install press above does not affect
		// it.
		OfferAppDescrptionPopupActivity popup = Robolectric.buildActivity(OfferAppDescrptionPopupActivity.class, intent).setup().recreate().get();
		find(popup.getWindow().getDecorView(), ImageButton.class).get(0).performClick();
		waitUntil(() -> server.closedOffers.size() == 1);
		assertEquals("gf-app-1", server.closedOffers.get(0).get("appId"));
		assertEquals("client-1", server.closedOffers.get(0).get("clientId"));
		// The close report carries the app id, the client id and a positive time the popup was
		// open.
		assertTrue(Long.parseLong(server.closedOffers.get(0).get("expTime")) > 0);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void aVideoPopupPlaysTheOfferAndReportsItsCloseOnBack() throws Exception {
		Activity host = host();
		GaltaFen.showPopup(host, "gf-app-1", "client-1", GaltaFenAdType.VIDEO);
		Intent intent = waitForStarted(host);
		assertEquals(OfferPopupActivity.class.getName(), intent.getComponent().getClassName());

		OfferPopupActivity popup = Robolectric.buildActivity(OfferPopupActivity.class, intent).setup().recreate().get();
		// The video popup loads offer 2's page.
		assertEquals("http://static.adsdk.example/SDK/pages/offer.html?o=2",
				shadowOf(find(popup.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
		// Back reports the close just as the close button does.
		popup.onBackPressed();
		waitUntil(() -> server.closedOffers.size() == 1);
		assertEquals("client-1", server.closedOffers.get(0).get("clientId"));
	}

	@Test
	public void aPopupWithoutOffersIsReported() throws Exception {
		GaltaFen.setEventListener(recorder);
		GaltaFen.showPopup(host(), "unknown-app", "client-1");
		waitFor(Collections.singletonList("error API_ERROR_NO_OFFERS"));
	}

	@Test
	public void countsAnswerTheServersCounts() throws Exception {
		Activity host = host();
		// Each count waits for its answer before the next call, so events arrive in a known order:
		// 4 offers, 2 popups, 1 video popup.
		GaltaFen.countOffers(host, "gf-app-1", recorder);
		waitUntil(() -> recorder.events.size() == 1);
		GaltaFen.countPopups(host, "gf-app-1", recorder);
		waitUntil(() -> recorder.events.size() == 2);
		GaltaFen.countPopups(host, GaltaFenAdType.VIDEO, "gf-app-1", null, null, recorder);
		waitUntil(() -> recorder.events.size() == 3);
		// A null count listener is reported as an error to the global event listener instead.
		GaltaFen.setEventListener(recorder);
		GaltaFen.countOffers(host, "gf-app-1", null);
		waitFor(Arrays.asList("offers 4", "popups 2", "popups 1", "error API_ERROR_INVALID_COUNT_LISTENER"));
	}

	@Test
	public void anOptedOutUserIsToldOrShownTheDialog() throws Exception {
		// The final argument true installs the device as opted out of ad tracking.
		Device.install(app, Device.IMEI, Device.ANDROID_ID, true);
		GaltaFen.setEventListener(recorder);
		Activity host = host();
		GaltaFen.showOffers(host, "gf-app-1");
		waitFor(Collections.singletonList("error API_ERROR_USER_OPT_OUT"));

		// With no event listener the SDK shows its opt-out dialog instead and opens no offer wall.
		GaltaFen.setEventListener(null);
		GaltaFen.showOffers(host, "gf-app-1");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mobile ad tracking", shadowOf(dialog).getTitle().toString());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}
}
