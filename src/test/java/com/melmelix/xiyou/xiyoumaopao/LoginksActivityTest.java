/*
 * Tests the quick-login screen and provides helpers shared with the other tests. registerSaved
 * creates an account on the server directly and stores it under the same prefs keys the app reads.
 * With a saved account, a tap on ksdl logs in. Without one, the tap sets the daily reminder and
 * registers a generated account. Either way the shared server lists in Constant are filled and the
 * server list opens with the uid.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.melmelix.xiyou.xiyoumaopao.net.HttpConnection;
import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginksActivityTest extends GameServerTest {

	static SharedPreferences prefs() {
		// The app's own prefs file, opened with mode 0 (private).
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.prefsName, 0);
	}

	/** Registers an account on the game server and saves it as the app does. */
	static String registerSaved(String email, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		params.put("type", "create");
		params.put("chid", Constant.chid);
		// Uses the app's own dopost and reads the new uid from the "id" field of the JSON reply.
		String uid = new JSONObject(HttpConnection.dopost(params, Constant.url)).getString("id");
		// The keys "account" and "passworld" are spelled exactly as the app reads them.
		prefs().edit().putString("account", email).putString("passworld", password).commit();
		return uid;
	}

	@Test
	public void quickLoginWithSavedAccount() throws Exception {
		String uid = registerSaved("wukong01", "huaguoshan");
		LoginksActivity quick = Robolectric.buildActivity(LoginksActivity.class).setup().get();
		// The progress dialog must still show while the reply is held, so the login request runs
		// off the UI thread.
		stepWhileServerHolds(() -> quick.findViewById(R.id.ksdl).performClick(), 1000,
				() -> ShadowDialog.getLatestDialog().isShowing());
		idleUntilDialogClosed();

		Intent list = shadowOf(quick).getNextStartedActivity();
		assertEquals(XuanfuActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(uid, list.getStringExtra("uid"));
		// Login fills the shared name list with a header row first, followed by the servers the
		// test server offers.
		assertEquals(Arrays.asList("服 务 器", "1服 花果山", "2服 水帘洞"), Constant.list);
		// The header row's address is "" and each server's address is based on the test server's
		// address.
		assertEquals(Arrays.asList("", server.address() + "/s1", server.address() + "/s2"), Constant.listUrl);
	}

	@Test
	public void quickRegisterWithoutAccountSetsDailyReminder() {
		LoginksActivity quick = Robolectric.buildActivity(LoginksActivity.class).setup().get();
		quick.findViewById(R.id.ksdl).performClick();

		// The alarm is checked before any idling, so the click itself sets it, ahead of the
		// register reply.
		DailyReminderTest.assertDailyAlarmForBroad(quick);

		idleFor(1000);
		idleUntilDialogClosed();
		String account = prefs().getString("account", "");
		// A generated account and password of eight characters each are saved.
		assertEquals(8, account.length());
		assertEquals(8, prefs().getString("passworld", "").length());
		assertNotNull(shadowOf(quick).getNextStartedActivity().getStringExtra("uid"));
		assertEquals(Arrays.asList("服 务 器", "1服 花果山", "2服 水帘洞"), Constant.list);
	}
}
