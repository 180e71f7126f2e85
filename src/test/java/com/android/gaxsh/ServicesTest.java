/*
 * Tests JsonService as ServiceBtm starts, stops, binds and unbinds it, and as RunningService lists
 * it. Robolectric only records service start, stop, bind and unbind requests. Each test therefore
 * builds the service with a ServiceController itself and hands it what the system would. Each test
 * ends by destroying the service and waiting until polling() finds no live MessageThread, so no
 * polling thread runs on into later tests.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

public class ServicesTest extends AppTest {

	private static boolean polling() {
		// This scans every live thread in the JVM, so it sees the service's poller however the
		// service started it.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof JsonService.MessageThread && t.isAlive());
	}

	@Test
	public void startNotifiesNewOrderAndStopEndsPolling() throws Exception {
		// The userid cookie logs the app in as user 1, whose new order the poll reports.
		cookies("userid", "1");
		ServiceBtm btm = launch(ServiceBtm.class);
		btm.findViewById(R.id.start).performClick();
		ServiceController<JsonService> service = Robolectric
				.buildService(JsonService.class, shadowOf(btm).getNextStartedService()).create().startCommand(0, 1);
		final NotificationManager nm = (NotificationManager) btm.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() > 0); // the first poll comes after 5 s
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("有新订单哦", shadowOf(n).getContentTitle());
		assertTrue(shadowOf(n).getContentText().toString().contains("20261201001"));
		// Tapping the notification reopens ServiceBtm.
		assertEquals(ServiceBtm.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		btm.findViewById(R.id.stop).performClick();
		// The stop button only records a stopService request, so service.destroy below does the
		// actual teardown.
		assertEquals(JsonService.class.getName(), shadowOf(btm).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		waitFor(() -> !polling());
	}

	@Test
	public void bindStartsDownloadAndUnbindReleases() throws Exception {
		cookies("userid", "1");
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<JsonService> service = Robolectric.buildService(JsonService.class).create();
		// What the system hands the connection on bind: the service's onBind answer.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JsonService.class), service.get().onBind(null));
		ServiceBtm btm = launch(ServiceBtm.class);
		btm.findViewById(R.id.bind).performClick();
		// The first log line under JsonBinder.TAG shows that the bind triggered the download.
		waitFor(() -> !ShadowLog.getLogsForTag(JsonBinder.TAG).isEmpty());
		assertTrue(ShadowLog.getLogsForTag(JsonBinder.TAG).get(0).msg.contains("20261201001"));

		btm.findViewById(R.id.unbind).performClick();
		// After unbind, the connection must have moved from the bound list to the unbound one.
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		service.destroy();
		waitFor(() -> !polling());
	}

	@Test
	public void runningServiceListsJsonService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, JsonService.class);
		// The system's list once JsonService runs.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		RunningService rs = launch(RunningService.class);
		// The screen's content view holds a single TextView with the whole report.
		String shown = ((TextView) ((ViewGroup) rs.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(shown.startsWith("the service u need to judge is:false"));
		assertTrue(shown.contains("com.android.gaxsh.JsonService"));
	}
}
