/*
 * Checks that SDK16.postOnAnimation runs its runnable on a real view from a launched Enter screen,
 * once 20 ms of main-looper time has passed.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.photoview.SDK16;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class SDK16Test extends AppTest {

	@Test
	public void postOnAnimationRunsTheRunnable() throws Exception {
		View view = launch(Enter.class).getWindow().getDecorView();
		final AtomicBoolean ran = new AtomicBoolean();
		SDK16.postOnAnimation(view, () -> ran.set(true));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		assertTrue(ran.get());
	}
}
