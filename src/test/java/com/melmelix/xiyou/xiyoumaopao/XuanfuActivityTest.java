/*
 * Tests the server list that quick login opens. Rows are built from the shared Constant lists,
 * preceded by the last server saved in prefs. Header rows are drawn in the colour 0xffffea00, and
 * tapping one does nothing. Tapping a server opens the game screen with its address and the uid,
 * saves it as the last server, and finishes. Back returns to quick login and clears the shared
 * name list, while other keys are ignored.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static com.melmelix.xiyou.xiyoumaopao.LoginksActivityTest.prefs;
import static com.melmelix.xiyou.xiyoumaopao.LoginksActivityTest.registerSaved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XuanfuActivityTest extends GameServerTest {

	/**
	 * Quick login with the saved account fills the Constant lists and opens this screen; the uid
	 * it receives must be the logged-in one.
	 */
	private XuanfuActivity openAfterQuickLogin(String uid) {
		LoginksActivity quick = Robolectric.buildActivity(LoginksActivity.class).setup().get();
		quick.findViewById(R.id.ksdl).performClick();
		idleFor(1000);
		idleUntilDialogClosed();
		XuanfuActivity servers = openNext(quick, XuanfuActivity.class);
		assertEquals(uid, servers.uid);
		// Lets the list build its rows.
		idleFor(100);
		return servers;
	}

	private static String row(ListView list, int position) {
		TextView info = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.info);
		// A header row is told apart only by its text colour 0xffffea00, and is marked here with "
		// (header)".
		return info.getText() + (info.getCurrentTextColor() == 0xffffea00 ? " (header)" : "");
	}

	@Test
	public void listShowsLastServerAndOpensGame() throws Exception {
		String uid = registerSaved("wujing01", "liushahe");
		// A saved last server adds a "最近登陆" section at the top.
		prefs().edit().putString("lastServersName", "1服 花果山")
				.putString("lastServersUrl", server.address() + "/s1").commit();
		XuanfuActivity servers = openAfterQuickLogin(uid);
		ListView list = (ListView) servers.findViewById(R.id.list_servers);
		ListAdapter rows = list.getAdapter();
		// Five rows: the recent header, the saved server, the server header from Constant.list,
		// and the two servers.
		assertEquals(5, rows.getCount());
		assertEquals("最近登陆 (header)", row(list, 0));
		assertEquals("1服 花果山", row(list, 1));
		assertEquals("服 务 器 (header)", row(list, 2));
		assertEquals("2服 水帘洞", row(list, 4));

		shadowOf(list).performItemClick(2);
		// Tapping a header starts nothing.
		assertNull(shadowOf(servers).getNextStartedActivity());
		shadowOf(list).performItemClick(4);
		Intent game = shadowOf(servers).getNextStartedActivity();
		assertEquals(MiddleActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(server.address() + "/s2", game.getStringExtra("weburl"));
		assertEquals(uid, game.getStringExtra("uid"));
		// The tapped server becomes the last server in prefs.
		assertEquals("2服 水帘洞", prefs().getString("lastServersName", ""));
		assertTrue(servers.isFinishing());
	}

	@Test
	public void backKeyReturnsToQuickLogin() throws Exception {
		XuanfuActivity servers = openAfterQuickLogin(registerSaved("bailong1", "yingchoujian"));
		servers.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(shadowOf(servers).getNextStartedActivity());
		assertEquals(3, Constant.list.size());
		// A key other than back leaves the list and its data alone.
		assertFalse(servers.isFinishing());
		servers.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LoginksActivity.class.getName(),
				shadowOf(servers).getNextStartedActivity().getComponent().getClassName());
		// Back empties the shared name list before returning to quick login.
		assertTrue(Constant.list.isEmpty());
		assertTrue(servers.isFinishing());
	}
}
