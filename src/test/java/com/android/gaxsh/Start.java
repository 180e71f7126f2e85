/*
 * Resolves the launcher activity from the manifest and gives the splash 4.5 s of main-looper time
 * before it must be finishing. It then launches MainActivity from the intent the splash recorded.
 * The home rows it prints are checked against the recommended shops, and the first row's picture
 * is awaited.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity against the stub server, lets the splash
 * pass and prints what the home screen lists.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.android.gaxsh");
		Enter enter = launch(launcher);
		// The 4.5 s must cover the splash's own delay before it starts MainActivity and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertTrue(enter.isFinishing());
		MainActivity main = launch(nextStarted(enter, MainActivity.class));
		ListView list = waitForRows(main, R.id.list, 1);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			shown.append("  " + ((TextView) row.findViewById(R.id.pname)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.address)).getText() + "\n");
		}
		System.out.print(main.getString(R.string.app_name) + ":\n" + shown);
		// The stub's recommended shops, and not the one that is not recommended.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(shown.toString().contains("花溪牛肉粉 - 贵安新区大学城1号"));
		assertFalse(shown.toString().contains("湖畔酸汤鱼"));
		// The first row's picture replaces the nopic placeholder once ImageLoader has it.
		final android.widget.ImageView image = (android.widget.ImageView) list.getChildAt(0).findViewById(R.id.pimagesmall);
		// The cast assumes a BitmapDrawable is set; polling the corner pixel tells the loaded
		// picture apart from the placeholder.
		waitFor(() -> ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == 0xffe67e22);
	}
}
