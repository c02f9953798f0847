package com.melmelix.xiyou.xiyoumaopao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import gameserver.GameServer;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the game server stand-in on a free port and points Constant.url at it. */
public abstract class GameServerTest {
	protected GameServer server;

	@Before
	public void startServer() throws IOException {
		String path = URI.create(Constant.url).getPath();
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
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
