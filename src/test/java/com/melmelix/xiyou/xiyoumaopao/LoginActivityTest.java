/*
 * Tests the typed login screen against the test game server. Field checks must fail before any
 * request is sent, and server refusals must show as toasts. A successful login saves the account
 * and opens the server list. Registering over a saved account must first ask for confirmation. The
 * remember box controls whether the saved password is filled in on the next open.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static com.melmelix.xiyou.xiyoumaopao.LoginksActivityTest.prefs;
import static com.melmelix.xiyou.xiyoumaopao.LoginksActivityTest.registerSaved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends GameServerTest {

	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Fills both fields and taps login, then waits for the request and its progress dialog to end.
	 * Returns the last toast, which carries the outcome.
	 */
	private static String login(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.accountEdit)).setText(account);
		((EditText) login.findViewById(R.id.passworldEdit)).setText(password);
		login.findViewById(R.id.denglu).performClick();
		idleFor(1000);
		idleUntilDialogClosed();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void typedLoginChecksFieldsBeforeAnyRequest() {
		LoginActivity login = open();
		// A single space counts as an empty account.
		assertEquals("请输入账号", login(login, " ", "secret1"));
		assertEquals("请输入密码", login(login, "wukong", ""));
		// " 12345 " has seven characters yet fails the six-character minimum, so the length is
		// judged after trimming the spaces.
		assertEquals("密码至少六个字符", login(login, "wukong", " 12345 "));
		// No progress dialog ever appeared, so none of the three checks sent a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void typedLoginReportsServerAnswers() throws Exception {
		registerSaved("bajie001", "gaolaozhuang");
		// Clearing prefs leaves the server account in place but opens the screen with nothing
		// saved.
		prefs().edit().clear().commit();
		LoginActivity login = open();
		assertEquals("账号不存在", login(login, "nobody01", "secret1"));
		assertEquals("登陆不成功，请检查账号或密码是否正确。", login(login, "bajie001", "wrongpass"));
		// Neither refusal may open another screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		((EditText) login.findViewById(R.id.accountEdit)).setText("bajie001");
		((EditText) login.findViewById(R.id.passworldEdit)).setText("gaolaozhuang");
		// The progress dialog must still be showing while the server withholds its reply, proving
		// the login runs off the UI thread.
		stepWhileServerHolds(() -> login.findViewById(R.id.denglu).performClick(), 1000,
				() -> ShadowDialog.getLatestDialog().isShowing());
		idleUntilDialogClosed();
		assertEquals(XuanfuActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// After a successful login the typed account is written to prefs.
		assertEquals("bajie001", prefs().getString("account", ""));
	}

	@Test
	public void registerAsksBeforeReplacingSavedAccount() throws Exception {
		registerSaved("shaseng1", "liushahe");
		LoginActivity login = open();
		assertEquals("shaseng1", ((EditText) login.findViewById(R.id.accountEdit)).getText().toString());
		// With an account already saved, tapping register asks first instead of registering.
		login.findViewById(R.id.zhuce).performClick();

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重新注册账号", shadowOf(ask).getTitle().toString());
		// Nothing is replaced until the user confirms.
		assertEquals("shaseng1", prefs().getString("account", ""));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(1000);
		idleUntilDialogClosed();
		String account = prefs().getString("account", "");
		assertNotEquals("shaseng1", account);
		// Confirming registers a new generated account of eight characters and opens the server
		// list.
		assertEquals(8, account.length());
		assertEquals(XuanfuActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rememberBoxKeepsOrHidesSavedPassword() throws Exception {
		registerSaved("tangseng", "xitianqujing");
		((CheckBox) open().findViewById(R.id.remberaccount)).setChecked(false);

		LoginActivity again = open();
		assertFalse(((CheckBox) again.findViewById(R.id.remberaccount)).isChecked());
		// With the box off, the password field stays empty even though a password is saved.
		assertEquals("", ((EditText) again.findViewById(R.id.passworldEdit)).getText().toString());
	}
}
