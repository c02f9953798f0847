/*
 * Tests the version check against the test game server. When the server is up to date, or gives no
 * answer, the check must finish with RESULT_OK and start nothing. A newer server version must open
 * the download address and cancel. The check helper builds the screen with the channel extra and
 * waits for it to finish.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateTXApkActivityTest extends GameServerTest {

	private Activity check() {
		Intent intent = new Intent().putExtra("chid", Constant.chid);
		Activity update = Robolectric.buildActivity(UpdateTXApkActivity.class, intent).create().get();
		idleUntil(update::isFinishing);
		return update;
	}

	@Test
	public void upToDateOrNoAnswerGoesOn() {
		Intent intent = new Intent().putExtra("chid", Constant.chid);
		ActivityController<UpdateTXApkActivity> controller = Robolectric.buildActivity(UpdateTXApkActivity.class, intent);
		// The activity is taken before create so that the waiting check can refer to it.
		Activity update = controller.get();
		// The activity must not finish while the reply is held, which shows the request runs off
		// the UI thread.
		stepWhileServerHolds(controller::create, 0, () -> !update.isFinishing());
		idleUntil(update::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		assertNull(shadowOf(update).getNextStartedActivity());
		assertTrue(update.isFinishing());

		server.stop();
		// With no server, dopost returns "" and the check still gives RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(check()).getResultCode());
	}

	@Test
	public void newerVersionOpensDownloadAndCancels() {
		// Makes the server report a version above the installed one.
		server.newestVersion = 2;
		Activity update = check();
		Intent download = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download address comes from the server's "url" field.
		assertEquals(server.address() + "/xiyou.apk", download.getDataString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(update).getResultCode());
	}
}
