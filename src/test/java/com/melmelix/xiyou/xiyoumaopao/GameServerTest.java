/*
 * Base for the Robolectric tests that run against a local HTTP game server. Before each test it
 * starts the server and rewrites the shared Constant.url; after the test it stops the server. The
 * helpers pump the main looper, open the activity that another one started, and hold server
 * replies. Holding replies lets a test prove that a screen sends its requests off the UI thread.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import gameserver.GameServer;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts the game server stand-in on a free port and points Constant.url at it. */
public abstract class GameServerTest {
	protected GameServer server;

	@Before
	public void startServer() throws IOException {
		String path = URI.create(Constant.url).getPath();
		// Port 0 lets the server take any free port.
		server = new GameServer(0, path);
		Constant.url = server.address() + path;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the activity that the given one started last, as Android would. */
	protected static <T extends Activity> T openNext(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Runs what the main looper holds now, then lets the given time pass. */
	protected static void idleFor(long millis) {
		// The first call runs what is queued now; the second advances the looper clock, running
		// delayed tasks that fall due.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper, and what the app's worker threads hand back to it, until done holds. */
	protected static void idleUntil(BooleanSupplier done) {
		// Polls for up to 500 × 10 ms = 5 s. Each round sleeps so a worker thread can post its
		// result, then idles so that posted work runs.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("waited 5 s for the app's worker thread in vain", done.getAsBoolean());
	}

	/** Idles until the progress dialog that a login or register shows is closed. */
	protected static void idleUntilDialogClosed() {
		idleUntil(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
	}

	/**
	 * Runs step and lets millis pass while the server holds its answers, then releases them. The
	 * screen must still be waiting by then: a request sent on the UI thread would have blocked it.
	 */
	protected void stepWhileServerHolds(Runnable step, long millis, BooleanSupplier waiting) {
		// The latch is set before the step, so every request the step sends waits on it.
		server.hold = new CountDownLatch(1);
		step.run();
		idleFor(millis);
		assertTrue("the request was sent on the UI thread", waiting.getAsBoolean());
		// Releases the waiting replies, then clears the latch so later requests are answered at
		// once.
		server.hold.countDown();
		server.hold = null;
	}
}
