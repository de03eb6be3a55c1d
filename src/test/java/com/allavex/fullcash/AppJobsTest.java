/*
 * Drives the app end to end under Robolectric against the stub server that WithStubServer
 * supplies, checking what each screen shows and what the server stored. Most tests start from the
 * manifest's launcher activity through launch, and logIn follows the register screen's login link
 * into AppActivity and then waits for AppStatic.isUser, so with the default device they run as
 * user 1. Within AppActivity, tab picks an action bar navigation item. tapNetwork finds an alias
 * in AppStatic.arrNetworkList and clicks the same position in the networks list. Results are read
 * from toasts, started intents, SDK log tags, the static action bar menu in BaseFragment._menu and
 * the server's user records.
 */
package com.allavex.fullcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.allavex.fullcash.adapter.ListAmazonGiftAdapter;
import com.allavex.fullcash.adapter.ListGoogleGiftAdapter;
import com.galtafen.view.OfferWallActivity;
import com.galtafen.view.staggeredgridview.StaggeredGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import testing.WithStubServer;

public class AppJobsTest extends WithStubServer {

	/**
	 * Asks the package manager which activity the manifest maps the intent to and returns its
	 * class name; resolveActivity gives null when nothing matches, which surfaces here as a
	 * NullPointerException rather than an assertion failure.
	 */
	private String resolve(Intent intent) {
		return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	private Activity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest makes RegisterActivity the launcher before building it, so a
		// changed launcher fails here instead of in later steps.
		assertEquals(RegisterActivity.class.getName(), resolve(launcher));
		// setup() runs create, start and resume, so the activity's views exist when the caller
		// looks them up.
		return Robolectric.buildActivity(RegisterActivity.class, launcher).setup().get();
	}

	/**
	 * Fills the six registration fields in form order; the last two are the password and its
	 * repeat, which must match for registration to pass.
	 */
	private void fill(Activity activity, String name, String username, String email, String secondEmail, String password, String repassword) {
		((EditText) activity.findViewById(R.id.txt_fullname)).setText(name);
		((EditText) activity.findViewById(R.id.txt_username)).setText(username);
		((EditText) activity.findViewById(R.id.txt_email)).setText(email);
		((EditText) activity.findViewById(R.id.txt_secondemail)).setText(secondEmail);
		((EditText) activity.findViewById(R.id.txt_password)).setText(password);
		((EditText) activity.findViewById(R.id.txt_repassword)).setText(repassword);
	}

	/** Starts at the launcher, follows its login link and waits for the server's answer. */
	private AppActivity logIn() throws Exception {
		Activity register = launch();
		register.findViewById(R.id.link_to_login).performClick();
		// The login link only records a started intent and Robolectric does not launch it, so the
		// test builds AppActivity from that intent itself.
		Intent login = shadowOf(register).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), resolve(login));
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, login).setup().get();
		// The login answer arrives asynchronously, so waiting on the static AppStatic.isUser flag
		// makes every caller start from a logged-in state.
		waitUntil(() -> AppStatic.isUser);
		return activity;
	}

	private void tab(AppActivity activity, int position) throws Exception {
		activity.getActionBar().setSelectedNavigationItem(position);
		// The condition already holds, so this returns on its first check and gives only
		// waitUntil's own per-call work a chance to run after the tab switch.
		waitUntil(() -> true);
	}

	private void tapNetwork(AppActivity activity, String alias) throws Exception {
		// The network list arrives from the server after login, so it must be present before an
		// alias can be matched to a row.
		waitUntil(() -> AppStatic.arrNetworkList != null);
		for (int i = 0; i < AppStatic.arrNetworkList.size(); i++) {
			// Assumes the list view shows networks in arrNetworkList order, so the index found
			// here is also the row position clicked; an alias at index 3 clicks the fourth row.
			if (((JSONObject) AppStatic.arrNetworkList.get(i)).getString("alias").equals(alias)) {
				shadowOf((ListView) activity.findViewById(R.id.listNetworks)).performItemClick(i);
				return;
			}
		}
		// An alias the server did not send fails the test instead of silently clicking nothing.
		throw new AssertionError("no network " + alias);
	}

	@Test
	public void registerPostsTheFormAndOpensTheApp() throws Exception {
		// Installs a device with its own IMEI and Android id so that registration can succeed; the
		// last argument leaves ad-tracking opt-out off.
		Device.install(app, "111111111111111", "0a3c9dd425ce94ec", false);
		Activity activity = launch();
		// An empty form is refused with the required-fields toast at once, since the assertion
		// follows the click without any wait.
		activity.findViewById(R.id.btnRegister).performClick();
		assertEquals("All fields are required!", ShadowToast.getTextOfLatestToast());

		fill(activity, "Cleo Park", "cleo", "cleo@example.com", "cleo@mail.example.com", "secret", "secret");
		activity.findViewById(R.id.btnRegister).performClick();
		// Registration replies asynchronously, so the test waits for the next started activity
		// rather than reading it at once.
		Intent started = waitForStarted(activity);

		assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Successfully registered", ShadowToast.getTextOfLatestToast());
		// The new account is expected to be stored as user 3, next to users 1 and 2 used by other
		// tests, carrying the installed device's ids.
		assertEquals("3", AppStatic.userId);
		assertEquals("111111111111111", server.user(3).getString("imeiId"));
		assertEquals("0a3c9dd425ce94ec", server.user(3).getString("deviceId"));
	}

	@Test
	public void registerListsEachOfTheServersErrors() throws Exception {
		Activity activity = launch();
		// Each value trips one rule: a malformed email, mismatched passwords, the username ada
		// already taken, and the default device already registered.
		fill(activity, "Ada Two", "ada", "not-an-email", "ada2@example.com", "one", "two");
		activity.findViewById(R.id.btnRegister).performClick();
		// The register button is hidden while the request runs, so its return to VISIBLE marks
		// that the reply has been handled.
		waitUntil(() -> activity.findViewById(R.id.btnRegister).getVisibility() == View.VISIBLE);

		// All four messages arrive in one toast; contains is used so their order and separators
		// are not fixed.
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.contains("'not-an-email' is not a valid email address."));
		assertTrue(toast, toast.contains("The two passwords do not match."));
		assertTrue(toast, toast.contains("This username is already taken."));
		assertTrue(toast, toast.contains("This device is already registered."));
		// A failed registration leaves the user logged out and hides the progress bar again.
		assertFalse(AppStatic.isUser);
		assertEquals(View.GONE, activity.findViewById(R.id.registerProgressBar).getVisibility());
	}

	@Test
	public void loginShowsThePointsInTheActionBar() throws Exception {
		logIn();
		// The points title appears only once the action bar menu exists and the balance is known;
		// 5200 is user 1's stored balance.
		waitUntil(() -> BaseFragment._menu != null && "Points: 5200".equals(BaseFragment._menu.getItem(0).getTitle().toString()));
		assertEquals("1", AppStatic.userId);
	}

	@Test
	public void aRefusedDeviceIsStoppedWithTheServersMessage() throws Exception {
		// Installs a device the server refuses, so login ends at StopActivity instead of the
		// networks list.
		Device.install(app, "999999999999999", "ffffffffffffffff", false);
		Activity register = launch();
		register.findViewById(R.id.link_to_login).performClick();
		// The login intent is built directly without resolving it, since logIn already covers
		// which activity it names.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
		Intent stop = waitForStarted(activity);

		Activity stopActivity = Robolectric.buildActivity(StopActivity.class, stop).setup().get();
		// StopActivity's message is the first child of its content view and holds the server's
		// text verbatim.
		TextView message = (TextView) ((android.view.ViewGroup) stopActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("This device is not registered. Please register first.", message.getText().toString());
		// AppActivity finishes itself after handing off to StopActivity, so back does not return
		// to it.
		assertTrue(activity.isFinishing());
		assertFalse(AppStatic.isUser);
	}

	@Test
	public void theNetworksTabListsTheServersNetworks() throws Exception {
		AppActivity activity = logIn();
		ListView list = (ListView) activity.findViewById(R.id.listNetworks);
		waitUntil(() -> list.getAdapter() != null);

		// The stub server lists 12 networks; row 0 is GaltaFen, drawn with the launcher icon as
		// its image.
		assertEquals(12, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("GaltaFen", ((TextView) row.findViewById(R.id.network_name)).getText().toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) row.findViewById(R.id.network_image)).getDrawable()).getCreatedFromResId());
		// The loading bar is hidden once the list has its adapter.
		assertEquals(View.GONE, activity.findViewById(R.id.load_networks_progress_bar).getVisibility());
	}

	@Test
	public void aWebNetworkOpensItsOfferWallInNetworkActivity() throws Exception {
		AppActivity activity = logIn();
		// paymentwall is a web network, so tapping it starts NetworkActivity rather than calling
		// an SDK.
		tapNetwork(activity, "paymentwall");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NetworkActivity.class.getName(), resolve(intent));

		NetworkActivity network = Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
		assertEquals("Paymentwall", network.getActionBar().getTitle().toString());
		// The offer wall URL joins the network's application key pw-key-1 with user id 1, in the
		// format AppRulesTest also checks.
		assertEquals("https://api.paymentwall.com/api/?key=pw-key-1&uid=1&widget=mw1_1",
				shadowOf((WebView) network.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void eachSdkNetworkReachesItsSdkWithItsKeyAndTheUser() throws Exception {
		AppActivity activity = logIn();
		// Each row holds the alias tapped, the log tag its SDK writes under, and a fragment that
		// log must contain, often carrying the network's key or user id.
		String[][] expected = { { "supersonic", "Supersonic", "showOfferWall appKey=ss-key-1 userId=1" },
				{ "fyber", "Fyber", "start appId=fy-key-1 userId=1" }, { "adbuddiz", "AdBuddiz", "setPublisherKey ab-key-1" },
				{ "superrewards", "SuperRewards", "showOffers appKey=sr-key-1 userId=1" },
				{ "aarki", "Aarki", "showAds placementId=aa-key-1" }, { "appflood", "AppFlood", "showList listType=2" },
				{ "radiumone", "RadiumOne", "showOfferwall AppActivity" }, { "adscendmedia", "AdscendMedia", "subId1=1" } };
		for (String[] network : expected) {
			tapNetwork(activity, network[0]);
			boolean logged = false;
			// The flag ORs over every entry for the tag, so one matching line anywhere in the log
			// is enough.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(network[1])) {
				logged |= item.msg.contains(network[2]);
			}
			assertTrue(network[0], logged);
		}
		// Robolectric hands back started activities newest first, so this pop yields
		// adscendmedia's intent and the next one fyber's.
		assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("subId1"));
		assertEquals("fy-key-1", shadowOf(activity).getNextStartedActivity().getStringExtra("appId"));
		// The first SuperRewards log line names the app's package.
		assertEquals("SuperRewards " + app.getPackageName(), ShadowLog.getLogsForTag("SuperRewards").get(0).msg);
	}

	@Test
	public void theGaltafenNetworkOpensOneOfferWallWithTheServersOffers() throws Exception {
		AppActivity activity = logIn();
		tapNetwork(activity, "galtafen");
		// The galtafen network opens GaltaFen's OfferWallActivity, passing its application key and
		// the user id as extras.
		Intent wall = waitForStarted(activity);
		assertEquals(OfferWallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals("gf-app-1", wall.getStringExtra("APP_ID_EXTRA"));
		assertEquals("1", wall.getStringExtra("CLIENT_ID_EXTRA"));
		// After one more pass no second activity has started, so one tap opens exactly one wall.
		waitUntil(() -> true);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		OfferWallActivity offerWall = Robolectric.buildActivity(OfferWallActivity.class, wall).setup().get();
		StaggeredGridView grid = find(offerWall.getWindow().getDecorView(), StaggeredGridView.class).get(0);
		// The offer cells sit in the grid's first child; the stub server returns four offers for
		// gf-app-1.
		waitUntil(() -> ((android.view.ViewGroup) grid.getChildAt(0)).getChildCount() == 4);
	}

	@Test
	public void withdrawingPaysOutAndShowsTheNewPoints() throws Exception {
		AppActivity activity = logIn();
		// Tab 1 holds the withdrawal form.
		tab(activity, 1);
		RadioGroup choices = (RadioGroup) activity.findViewById(R.id.radiogroup);
		((RadioButton) choices.getChildAt(1)).performClick();
		assertEquals("Payza", ((EditText) activity.findViewById(R.id.amountName)).getHint().toString());
		((EditText) activity.findViewById(R.id.amountName)).setText("ada@payza.example");
		((Spinner) activity.findViewById(R.id.amount)).setSelection(3);
		activity.findViewById(R.id.submitWithdrawn).performClick();

		// 5200 minus the 5000 withdrawn leaves 200, shown in the title with two decimals and
		// stored on the server as 200.
		waitUntil(() -> "You will get paid within 24 hours.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Points: 200.00", BaseFragment._menu.getItem(0).getTitle().toString());
		assertEquals(200, server.user(1).getInt("points"));
		// The stub records each withdrawal's points, IMEI, payment method and account in order.
		assertEquals("[{points=5000, IMEIId=" + Device.IMEI + ", paymentMethod=Payza, paymentAccount=ada@payza.example}]",
				server.withdrawals.toString());
	}

	@Test
	public void withdrawingMoreThanTheBalanceIsRefused() throws Exception {
		// This device logs in as user 2, whose balance of 300 is below the amount the form selects
		// by default.
		Device.install(app, "490154203237518", "1b15732cfc566b81", false);
		AppActivity activity = logIn();
		tab(activity, 1);
		activity.findViewById(R.id.submitWithdrawn).performClick();
		// The first refusal is read right after the click without waiting and has no final period,
		// which tells it apart from the server's refusal below.
		assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());

		// Raising the local balance gets past the local check so the server's own refusal, ending
		// with a period, is reached; the stored 300 stays unchanged.
		AppStatic.points = "9000";
		activity.findViewById(R.id.submitWithdrawn).performClick();
		waitUntil(() -> "Not enough points.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(300, server.user(2).getInt("points"));

		// A null balance is also refused as not enough points.
		AppStatic.points = null;
		activity.findViewById(R.id.submitWithdrawn).performClick();
		assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAccountTabShowsTheIdsAndSavesTheReference() throws Exception {
		AppActivity activity = logIn();
		// Tab 2 shows the user id and the installed device's Android id and IMEI.
		tab(activity, 2);
		assertEquals("1", ((TextView) activity.findViewById(R.id.userId)).getText().toString());
		assertEquals(Device.ANDROID_ID, ((TextView) activity.findViewById(R.id.deviceId)).getText().toString());
		assertEquals(Device.IMEI, ((TextView) activity.findViewById(R.id.imeiId)).getText().toString());

		// An empty reference is refused with a toast right after the click.
		activity.findViewById(R.id.submitRef).performClick();
		assertEquals("Reference ID is required!", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.refId)).setText("2");
		// Reference 2 names another existing user, so it is saved; the edit row is then hidden and
		// the saved id shown.
		activity.findViewById(R.id.submitRef).performClick();

		waitUntil(() -> "Reference ID saved.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.editRefId).getVisibility());
		assertEquals("2", ((TextView) activity.findViewById(R.id.viewRefId)).getText().toString());
		assertEquals(2, server.user(1).getInt("refId"));
	}

	@Test
	public void aReferenceToYourselfIsRefused() throws Exception {
		AppActivity activity = logIn();
		tab(activity, 2);
		((EditText) activity.findViewById(R.id.refId)).setText("1");
		activity.findViewById(R.id.submitRef).performClick();

		waitUntil(() -> "Reference ID must be the ID of another user.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editRefId).getVisibility());
		assertEquals(0, server.user(1).getInt("refId"));
	}

	@Test
	public void giftListsShowNamePointsAndTheLauncherIcon() throws Exception {
		// The adapters are built from a plain Activity, which is enough for them to inflate rows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Amazon position 4 is the $50 card at 5000 points and Google position 1 the $10 card at
		// 1000 points; both use the launcher icon, and both adapters accept a null parent.
		View amazon = new ListAmazonGiftAdapter(activity).getView(4, null, null);
		assertEquals("Amazon Gift($50)", ((TextView) amazon.findViewById(R.id.amazon_gift_name)).getText().toString());
		assertEquals("5000 Points", ((TextView) amazon.findViewById(R.id.amazon_gift_point)).getText().toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) amazon.findViewById(R.id.amazon_gift_image)).getDrawable()).getCreatedFromResId());
		View google = new ListGoogleGiftAdapter(activity).getView(1, null, null);
		assertEquals("Google Play Gift($10)", ((TextView) google.findViewById(R.id.google_gift_name)).getText().toString());
		assertEquals("1000 Points", ((TextView) google.findViewById(R.id.google_gift_point)).getText().toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) google.findViewById(R.id.google_gift_image)).getDrawable()).getCreatedFromResId());
	}
}
