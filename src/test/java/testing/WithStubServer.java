package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.allavex.fullcash.AppStatic;
import com.allavex.fullcash.BaseFragment;
import com.galtafen.GaltaFen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;
import standin.StubServer;

/**
 * Starts the stand-in server and gives the device what a phone has, as the start does, and
 * clears the app's and the SDK's static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithStubServer {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		Device.install(app);
		AppStatic.isUser = false;
		AppStatic.userId = "";
		AppStatic.points = null;
		AppStatic.userInfo = null;
		AppStatic.userDeviceId = "";
		AppStatic.userIMEIId = "";
		AppStatic.userRefId = 0;
		AppStatic.arrNetworkList = null;
		BaseFragment._menu = null;
		GaltaFen.setEventListener(null);
		setStatic(GaltaFen.class, "initialized", false);
		setStatic(Class.forName("com.galtafen.GaltaFenLocalisation"), "translations", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the activity to start another one and returns its intent. */
	public static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Every view of that type under the root, in drawing order. */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
