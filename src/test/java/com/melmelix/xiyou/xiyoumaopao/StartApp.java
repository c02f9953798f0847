/*
 * Drives the whole launch path once against the test game server and prints each screen it
 * reaches. That path is welcome, version check, quick login, server list and game page. A step
 * that never arrives fails through openNext or idleUntil, so the walk also serves as a smoke test.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would, against the game server stand-in on a free port, and does the
 * device's part: hands each result back, opens each started screen, taps 快速登录 and picks the
 * first game server. Prints each screen it reaches. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends GameServerTest {

	/**
	 * Prints one line in the form "== ScreenName: detail".
	 */
	private static void show(Activity screen, String what) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + what);
	}

	@Test
	public void walk() {
		Activity welcome = Robolectric.buildActivity(WelcomeAcivity.class).setup().get();
		show(welcome, "toast " + ShadowToast.getTextOfLatestToast());
		Intent check = shadowOf(welcome).getNextStartedActivity();
		// The version check is only created, not set up, since its work starts in onCreate; it is
		// awaited until it finishes.
		Activity update = Robolectric.buildActivity(UpdateTXApkActivity.class, check).create().get();
		idleUntil(update::isFinishing);
		show(update, "result " + (shadowOf(update).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "cancelled"));
		// Passes back whatever result the check produced, as the device would.
		shadowOf(welcome).receiveResult(check, shadowOf(update).getResultCode(), null);
		// The welcome screen waits 2 s before it opens quick login.
		idleFor(2000);

		Activity quick = openNext(welcome, LoginksActivity.class);
		show(quick, "tap 快速登录");
		quick.findViewById(R.id.ksdl).performClick();
		idleFor(1000);
		idleUntilDialogClosed();

		Activity servers = openNext(quick, XuanfuActivity.class);
		idleFor(100);
		ListView list = (ListView) servers.findViewById(R.id.list_servers);
		int first = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			show(servers, "row " + i + " " + Constant.list.get(i));
			// Rows with an empty address are headers, so the first row with an address is the
			// first real server.
			if (first < 0 && !Constant.listUrl.get(i).equals("")) {
				first = i;
			}
		}
		shadowOf(list).performItemClick(first);

		Activity game = openNext(servers, MiddleActivity.class);
		idleFor(100);
		WebView page = (WebView) game.findViewById(R.id.webView);
		// The first page loads only after the role check on the server answers.
		idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
		show(game, "page " + shadowOf(page).getLastLoadedUrl());
	}
}
