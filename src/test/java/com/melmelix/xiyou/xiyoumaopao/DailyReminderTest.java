/*
 * Checks the daily reminder chain with Robolectric against the test game server. A boot broadcast
 * or a quick register schedules a daily alarm for Broad, and Broad starts or stops GboService.
 * Each start of the service posts one notification, whose text comes from a fixed set of six.
 * Tapping that notification leads through the welcome screen, the version check and quick login to
 * the server list. assertDailyAlarmForBroad is shared with LoginksActivityTest.
 */
package com.melmelix.xiyou.xiyoumaopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest extends GameServerTest {
	/**
	 * The six texts that repeated service starts must show between them, checked as a set.
	 */
	private static final List<String> TEXTS = Arrays.asList(
			"先到先得！快来领取五星神级卡牌，数量有限，赶紧来领吧。",
			"恭喜！你获得了10颗行动丹，快点来拿吧！",
			"神器降临！你将获得四星武器一把！你还在犹豫什么？立即领取。",
			"少年，我看你骨骼清奇，天资聪颖，这10颗体力丹就赠予你了。",
			"人靠衣裳马靠鞍，你的四星防具帅成什么样了？还不快来领！",
			"特送上168元宝聊表心意，还不赶紧拿走，迟了可能被别人抢走了！");

	private final Application app = RuntimeEnvironment.getApplication();

	/** Checks that the next scheduled alarm wakes Broad at 12:10 every day. */
	static void assertDailyAlarmForBroad(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm must wake the device, repeat once a day, and fire at 12:10 local time.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Date reads the trigger in the default time zone, so the hour checked is the device's
		// local hour.
		Date first = new Date(alarm.getTriggerAtMs());
		assertEquals(12, first.getHours());
		assertEquals(10, first.getMinutes());
		assertEquals(Broad.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootSetsDailyAlarmForBroad() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// idleFor(0) runs the receiver the broadcast queued on the main looper.
		idleFor(0);
		assertDailyAlarmForBroad(app);
	}

	@Test
	public void broadStartsAndStopsReminderService() {
		app.sendBroadcast(new Intent(app, Broad.class));
		idleFor(0);
		Intent started = shadowOf(app).getNextStartedService();
		// The started intent is resolved through the package manager, so the check holds whether
		// Broad names the service by class or by action.
		assertEquals(GboService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);

		// The "stop" extra makes Broad stop the service instead of starting it; the stopped intent
		// must carry the same action as the started one.
		app.sendBroadcast(new Intent(app, Broad.class).putExtra("stop", "stop"));
		idleFor(0);
		assertEquals(started.getAction(), shadowOf(app).getNextStoppedService().getAction());
	}

	/** Starts the service once and waits for the notification that its thread posts. */
	private static Notification remind(ServiceController<GboService> service, NotificationManager nm)
			throws InterruptedException {
		// Keeps the current notification with id 0 so that a new post can be told apart by
		// identity.
		Notification before = shadowOf(nm).getNotification(0);
		service.startCommand(0, 1);
		Notification after = before;
		// The service posts from its own thread, so this polls for up to 500 × 10 ms = 5 s. It
		// stops once a different Notification object replaces the old one under id 0.
		for (int i = 0; i < 500 && (after == before || after == null); i++) {
			Thread.sleep(10);
			after = shadowOf(nm).getNotification(0);
		}
		// Every post reuses the same id, so only one notification is ever shown.
		assertEquals(1, shadowOf(nm).size());
		return after;
	}

	@Test
	public void notificationShowsEachTextAndItsTapLogsInByItself() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ServiceController<GboService> service = Robolectric.buildService(GboService.class).create();
		Set<String> shown = new HashSet<String>();
		Notification note = null;
		// Keeps starting the service until all six texts have appeared, capped at 200 starts so
		// the test cannot loop forever.
		for (int i = 0; i < 200 && shown.size() < TEXTS.size(); i++) {
			note = remind(service, nm);
			assertEquals("《西游肿么了》", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			shown.add(note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		assertEquals(new HashSet<String>(TEXTS), shown);

		// Saves an account, so the quick login reached from the tap logs in with it instead of
		// registering.
		String uid = LoginksActivityTest.registerSaved("bajie01", "gaolaozhuang");
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		WelcomeAcivity welcome = Robolectric.buildActivity(WelcomeAcivity.class, tap).setup().get();
		Intent check = shadowOf(welcome).getNextStartedActivity();
		// The version check is built by hand, as Android would start it, and awaited until it
		// finishes.
		idleUntil(Robolectric.buildActivity(UpdateTXApkActivity.class, check).create().get()::isFinishing);
		shadowOf(welcome).receiveResult(check, Activity.RESULT_OK, null);
		// The welcome screen opens quick login only after 2 s, as WelcomeAcivityTest times it.
		idleFor(2000);
		LoginksActivity quick = openNext(welcome, LoginksActivity.class);
		idleFor(1000);
		idleUntilDialogClosed();
		Intent list = shadowOf(quick).getNextStartedActivity();
		assertEquals(XuanfuActivity.class.getName(), list.getComponent().getClassName());
		// The server list must receive the uid of the saved account, which shows that the tap
		// logged in with it.
		assertEquals(uid, list.getStringExtra("uid"));
	}
}
