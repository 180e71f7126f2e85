/*
 * Every test class extends this. Before each test a new StubServer starts and Util's cookies are
 * cleared, and after it the server stops, so no test sees another's data or login. launch builds
 * activities with Robolectric from an intent, nextStarted takes the intents an activity started,
 * and waitFor, waitForRows and waitForPictures idle the main looper until background work shows
 * its result. whileServerIsSlow checks that a button does not block the main thread on a request.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * Base of the app's tests: a fresh stub server for each test, no cookies in Util, and helpers to
 * launch activities by the intents the app builds and to wait for their background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Util's cookies are static, so without this a login would carry over into the next test.
		Util.setCookies(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Puts cookies into Util as a login would, e.g. cookies("userid", "1", "valcode", "v1"). */
	protected static void cookies(String... namesAndValues) {
		List<Cookie> list = new ArrayList<Cookie>();
		// Names and values alternate, so an odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			list.add(new BasicClientCookie(namesAndValues[i], namesAndValues[i + 1]));
		}
		Util.setCookies(list);
	}

	/** Idles the main looper until the condition holds, failing after 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			// Idling runs the work posted to the main thread, such as onPostExecute and handler
			// posts, so results from background threads appear.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// A short sleep lets background threads progress between checks.
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * Runs the action while the server holds its answers back, as a slow network would, and checks
	 * that the action returned without waiting for an answer: the server holds them until the
	 * action returns, or for 10 s at most.
	 */
	protected void whileServerIsSlow(Runnable action) throws Exception {
		final CountDownLatch held = new CountDownLatch(1);
		final CountDownLatch returned = new CountDownLatch(1);
		final boolean[] waited = new boolean[1];
		Thread holder = new Thread(() -> {
			// Holding the server's monitor is what holds the answers back; counting down held
			// tells the test thread the monitor is taken before the action runs.
			synchronized (server) {
				held.countDown();
				try {
					// waited is true only if the 10 s ran out, that is, if the action had not
					// returned by then.
					waited[0] = !returned.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		holder.start();
		held.await();
		// Runs on the test thread, which is the main looper's thread under Robolectric.
		action.run();
		returned.countDown();
		holder.join();
		assertFalse("the main thread waited for the server", waited[0]);
	}

	/** @return the text of the TextView with that id under root */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Waits until the list shows at least count rows, not counting header and footer views. */
	protected static ListView waitForRows(final Activity activity, int listId, final int count) throws Exception {
		final ListView lv = (ListView) activity.findViewById(listId);
		waitFor(() -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= count);
		return lv;
	}

	/** Waits until Image's grid shows count pictures, the first of them in the given colour. */
	protected static void waitForPictures(Image image, int count, int color) throws Exception {
		GridView grid = (GridView) image.findViewById(R.id.gridview);
		// The child count is the number of cells laid out, so this waits until the grid shows them
		// all.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == count);
		ImageView first = (ImageView) grid.getChildAt(0);
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0) == color);
	}

	/** @return the next activity the given one started, checked to be of the expected class */
	protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		// Each call takes the next intent off the queue, so repeated calls walk through the
		// started activities in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Launches the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume and makes the activity visible, as a real launch
		// would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Launches an activity with the intent the app itself would build for it. */
	protected static <T extends Activity> T launch(Class<T> cls) throws Exception {
		// The intent names only the component and carries no extras.
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}
}
