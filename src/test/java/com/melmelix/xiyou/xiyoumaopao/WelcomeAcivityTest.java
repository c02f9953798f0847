/*
 * Tests the launch screen. It keeps its video hidden, shows a checking toast, and broadcasts a
 * home-shortcut install. It then starts the version check with the channel id. After a RESULT_OK
 * comes back, it waits 2 s before opening quick login and finishing. A second launch must not
 * install the shortcut again.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAcivityTest extends GameServerTest {

	@Test
	public void launchChecksVersionThenOpensQuickLoginOnce() {
		WelcomeAcivity welcome = Robolectric.buildActivity(WelcomeAcivity.class).setup().get();

		assertEquals(View.GONE, welcome.findViewById(R.id.VideoView).getVisibility());
		assertEquals("亲!正在检查版本...", ShadowToast.getTextOfLatestToast());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		Intent check = shadowOf(welcome).getNextStartedActivity();
		assertEquals(UpdateTXApkActivity.class.getName(), check.getComponent().getClassName());
		assertEquals(Constant.chid, check.getStringExtra("chid"));

		Activity update = Robolectric.buildActivity(UpdateTXApkActivity.class, check).create().get();
		idleUntil(update::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		shadowOf(welcome).receiveResult(check, Activity.RESULT_OK, null);
		// Nothing opens at 1900 ms; the next 100 ms bring quick login, which pins the delay
		// between 1.9 and 2 s.
		idleFor(1900);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		idleFor(100);
		Intent login = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginksActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		Robolectric.buildActivity(WelcomeAcivity.class).setup();
		// A second launch sends no further broadcast, so the shortcut is installed only once.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}
}
