/*
 * Tests the game screen, which runs a WebView whose pages call back into the app through the
 * "itcast" JavaScript bridge. open starts the screen for a uid and waits for its first page, which
 * the role check on the server decides. page calls a bridge method the way a page would, on a
 * separate thread, and returns the URL the screen loads in reply. The tests cover role pages and
 * server failure, the sound and cookie settings, music and sound effects, back-to-exit, and the
 * pay order sent to the SDK.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mellario.pay.sdk.SkyPayServer;
import com.melmelix.xiyou.xiyoumaopao.tools.Constant;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MiddleActivityTest extends GameServerTest {
	/**
	 * Both fields are set by open and used by the helpers below.
	 */
	private MiddleActivity game;
	private WebView webView;

	/** Opens the game screen on server s1 for uid, after the launcher has started the pay SDK. */
	private void open(String uid) {
		// The welcome screen is set up first so the pay SDK is running before the game screen uses
		// it.
		Robolectric.buildActivity(WelcomeAcivity.class).setup();
		Intent intent = new Intent().putExtra("weburl", server.address() + "/s1").putExtra("uid", uid);
		// Holds the role-check reply for 100 ms. No page may load in that time, which proves the
		// check does not block the UI thread.
		stepWhileServerHolds(() -> game = Robolectric.buildActivity(MiddleActivity.class, intent).setup().get(), 100,
				() -> shadowOf((WebView) game.findViewById(R.id.webView)).getLastLoadedUrl() == null);
		webView = (WebView) game.findViewById(R.id.webView);
		// Once the reply is released, waits up to 5 s for the first page.
		idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
	}

	/**
	 * Calls the page bridge "itcast" as a page does, on the bridge's own thread, where only methods
	 * marked @JavascriptInterface can be reached and the WebView can't be touched. Returns the page's
	 * last loaded URL.
	 */
	private String page(String method, Object... args) throws Exception {
		assertTrue("the annotation binds from target 17 on", game.getApplicationInfo().targetSdkVersion >= 17);
		Object bridge = shadowOf(webView).getJavascriptInterface("itcast");
		String before = shadowOf(webView).getLastLoadedUrl();
		// A single-element array lets the bridge thread hand a failure back to the test thread,
		// since a lambda cannot assign a local variable.
		Throwable[] failed = new Throwable[1];
		Thread javaBridge = new Thread(() -> {
			// Gives the thread a Looper so that bridge code which builds handlers or toasts can
			// run there.
			Looper.prepare();
			for (Method m : bridge.getClass().getMethods()) {
				// Matches by name and argument count, and calls every method that fits.
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					try {
						// A method without @JavascriptInterface would be unreachable from a real
						// page, so calling it counts as a failure.
						assertTrue(method, m.isAnnotationPresent(JavascriptInterface.class));
						m.setAccessible(true);
						m.invoke(bridge, args);
					} catch (Throwable t) {
						failed[0] = t;
					}
				}
			}
		}, "JavaBridge");
		javaBridge.start();
		javaBridge.join();
		if (failed[0] != null) {
			throw new AssertionError(failed[0]);
		}
		// Nothing may load while only the bridge thread has run. The bridge must post page loads
		// to the UI thread.
		assertEquals(method + " loaded a page off the UI thread", before, shadowOf(webView).getLastLoadedUrl());
		// Runs what the bridge posted, so the returned URL is the screen's answer.
		idleFor(0);
		return shadowOf(webView).getLastLoadedUrl();
	}

	private <T> T bridgeField(String name) {
		// Reads a private field of the bridge object by reflection.
		return ReflectionHelpers.getField(shadowOf(webView).getJavascriptInterface("itcast"), name);
	}

	@Test
	public void roleCheckOpensRegisterOrGameOrTellsFailure() throws Exception {
		open("20001");
		// The first open of this uid lands on the register page, and the bridge then passes the
		// uid, an empty second value and the channel id to showlo.
		assertEquals("file:///android_asset/jsp/register2.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("javascript:showlo('20001','','" + Constant.chid + "')", page("getParameter"));

		open("20001");
		// Opening the same uid again must land on the game page instead.
		assertEquals("file:///android_asset/jsp/index.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("javascript:getcooklordid('50000')", page("getnewLordId"));

		// With the server stopped, the role check fails and the screen reports it by toast, not by
		// a page.
		server.stop();
		Intent intent = new Intent().putExtra("weburl", server.address() + "/s1").putExtra("uid", "20001");
		Robolectric.buildActivity(MiddleActivity.class, intent).setup();
		idleFor(100);
		idleUntil(() -> "连接游戏服务器失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bridgeKeepsSoundSettingCookiesAndNickname() throws Exception {
		open("20002");
		page("kqsound");
		// kqsound stores its setting under "soundcontroller"; each call flips it, so "1" after the
		// first call is followed by "0" after the second.
		assertEquals("1", game.getSharedPreferences(Constant.prefsName, 0).getString("soundcontroller", ""));
		assertEquals("javascript:soundtubiaoView('1')", page("soundtubiao"));
		page("kqsound");
		assertEquals("javascript:soundtubiaoView('0')", page("soundtubiao"));

		page("setnewcookies", "abc123");
		assertEquals("javascript:getcookinfo('abc123')", page("getnewcookies"));
		// delcook empties the stored cookie, which reads back as ''.
		page("delcook");
		assertEquals("javascript:getcookinfo('')", page("getnewcookies"));

		page("setNikePic", "pic1", "wukong");
		assertEquals("javascript:showpic('pic1','wukong')", page("setPictureName"));
		// getaa only shows a toast.
		page("getaa");
		assertEquals("111111", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bridgeOpensPagesAndHandsAppContext() throws Exception {
		open("20003");
		// getLordReg opens the register page and remembers its two arguments, which getParameter
		// later passes on.
		assertEquals("file:///android_asset/jsp/register2.html", page("getLordReg", "u7", "e7"));
		assertEquals("javascript:showlo('u7','e7','" + Constant.chid + "')", page("getParameter"));
		assertEquals("file:///android_asset/jsp/index2.html", page("getLordInfo"));
		String context = page("setAppContextReq");
		// The context URL starts with http and ends with '1' on the first call and '0' on the
		// second, so the flag flips on each call.
		assertTrue(context, context.startsWith("javascript:setAppReq('http") && context.endsWith("','1')"));
		assertTrue(page("setAppContextReq").endsWith("','0')"));
		assertEquals("file:///android_asset/login.html", page("getLoginpage"));
	}

	@Test
	public void musicEffectsFollowSoundSettingAndBackTwiceExits() throws Exception {
		open("20004");
		AssetFileDescriptor afd = game.getAssets().openFd("music/xiyou.mp3");
		// Maps a file descriptor to "asset@offset" so the music asset and the player's data source
		// get the same key. The media info is registered with a 300 ms duration and no prepare
		// delay, which lets the player start.
		DataSource.setFileDescriptorTransform((fd, off) -> "asset@" + off);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
				afd.getLength()), new ShadowMediaPlayer.MediaInfo(300, 0));
		page("mabggo");
		MediaPlayer music = bridgeField("mplayer");
		assertTrue(music.isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());

		// Keeps the shadow SoundPool's list of played sounds, which grows live as sounds play.
		List<?> played = ReflectionHelpers.getField(Shadow.extract((SoundPool) bridgeField("soundpool")), "playedSounds");
		page("jbsgo");
		assertEquals(1, played.size());
		page("kqsound");
		page("lvupgo");
		// After one kqsound flip the effect adds nothing, so effects obey the sound setting.
		assertEquals(1, played.size());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("连按2次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press only warns with a toast.
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The second back press stops the music and finishes the screen.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(music).getState());
		assertTrue(game.isFinishing());
	}

	@Test
	public void payOrderGoesToSdkAndOnlyPaidResultRefreshesGold() throws Exception {
		open("20005");
		// Choosing item "2" sends an order with price 400, a notify address built from the game
		// server's address, the uid in reserved1, and the channel id last.
		String before = page("zfu", "2");
		String order = SkyPayServer.getInstance().getOrderInfo();
		assertTrue(order, order.contains("&price=400&"));
		assertTrue(order, order.contains("notifyAddress=" + server.address() + "/s1/" + Constant.chongzhi + "&"));
		assertTrue(order, order.contains("reserved1=20005&"));
		assertTrue(order, order.endsWith("channelId=" + Constant.chid));
		// Before payment the page is left as it was.
		assertEquals(before, shadowOf(webView).getLastLoadedUrl());

		SkyPayServer.getInstance().payNextOrder(400);
		// Only after the order is paid does zfu load costfade.
		assertEquals("javascript:costfade()", page("zfu", "2"));
	}
}
