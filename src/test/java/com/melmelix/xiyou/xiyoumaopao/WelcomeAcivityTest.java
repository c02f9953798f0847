package com.melmelix.xiyou.xiyoumaopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAcivityTest {

	@Test
	public void launchSendsShortcutAndStartsVersionCheck() {
		WelcomeAcivity welcome = Robolectric.buildActivity(WelcomeAcivity.class).setup().get();

		assertEquals(View.GONE, welcome.findViewById(R.id.VideoView).getVisibility());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
		ShadowActivity.IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
		assertEquals(UpdateTXApkActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Constant.chid, started.intent.getStringExtra("chid"));
		assertTrue(started.requestCode >= 0);
	}
}
