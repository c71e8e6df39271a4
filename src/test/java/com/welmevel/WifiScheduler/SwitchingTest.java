/*
 * Runs the alarm path end to end. The receiver takes the wake lock and starts AppService, which
 * switches Wi-Fi for a schedule due at the current minute, releases the lock and sets the next
 * alarm. It also checks fixed-date results of Schedule.getNextRepeatDay and DateConverter.
 * Schedules are written to the file through UIState before AppService reads them.
 */
package com.welmevel.WifiScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SwitchingTest {

	private Application app;
	private WifiManager wifi;

	@Before
	public void wifiOn() {
		UIState.setSchedules(null);
		UIState.setCurrentSchedule(null);
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts on, so a schedule that switches it off shows a change.
		wifi.setWifiEnabled(true);
	}

	/**
	 * The minute nearest the real clock, as "HH:mm". AppService switches within 30 s of it, so
	 * this waits out the half minute and the last minute of the day.
	 */
	private static String nearestMinute() throws InterruptedException {
		Calendar now = Calendar.getInstance();
		while ((now.get(Calendar.SECOND) >= 25 && now.get(Calendar.SECOND) < 35)
				|| (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59)) {
			Thread.sleep(1000);
			now = Calendar.getInstance();
		}
		// At 10:14:40 the added 30 s give 10:15:10, so "10:15", which is 20 s away; at 10:14:20
		// the result is "10:14". Skipping 23:59 keeps the result from rolling over to "00:00",
		// which would fall on the next day.
		now.add(Calendar.SECOND, 30);
		return String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	private void store(boolean enabled, String time) {
		Schedule schedule = new Schedule();
		schedule.setName("Wi-Fi off");
		schedule.setEnabled(enabled);
		schedule.setSwitchTime(time);
		UIState.getSchedules().add(schedule);
		xmlManager.commitSchedules(app);
	}

	private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Each alarm must deliver its broadcast to OnAlarmReceiver, or the wake-lock path would
		// never start.
		assertEquals(OnAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		return alarm;
	}

	@Test
	public void alarmRunsTheServiceUnderTheWakeLockAndSwitchesWifiOff() throws Exception {
		store(true, nearestMinute());

		new OnAlarmReceiver().onReceive(app, new Intent(app, OnAlarmReceiver.class));
		assertTrue(WakefulIntentService.getLock(app).isHeld());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AppService.class.getName(), started.getComponent().getClassName());

		long before = System.currentTimeMillis();
		// handleIntent runs the service's work synchronously, so the checks below see the switch,
		// the released lock and the new alarm.
		Robolectric.buildIntentService(AppService.class, started).create().handleIntent();

		assertFalse(wifi.isWifiEnabled());
		assertFalse(WakefulIntentService.getLock(app).isHeld());
		assertTrue(nextAlarm().getTriggerAtMs() > before);
	}

	@Test
	public void disabledOrUntimedSchedulesSwitchNothing() throws Exception {
		store(false, nearestMinute());
		// Enabled but untimed; together with the disabled schedule above, it covers both cases
		// that must be skipped.
		store(true, "");
		long before = System.currentTimeMillis();
		AppService.scheduleServices(app);
		assertTrue(wifi.isWifiEnabled());
		// nothing is coming, so the alarm is set at the longest wait
		assertTrue(nextAlarm().getTriggerAtMs() >= before + 69125000L);
	}

	@Test
	public void nextRepeatDayTakesALaterTickedDayElseWrapsElseToday() {
		Schedule schedule = new Schedule();
		// With no day ticked the given day is returned, because every day repeats.
		assertEquals(Calendar.THURSDAY, schedule.getNextRepeatDay(Calendar.THURSDAY));
		schedule.setMon(true);
		schedule.setFri(true);
		assertEquals(Calendar.FRIDAY, schedule.getNextRepeatDay(Calendar.WEDNESDAY));
		// The given day counts when it is ticked itself.
		assertEquals(Calendar.FRIDAY, schedule.getNextRepeatDay(Calendar.FRIDAY));
		// Nothing after Saturday is ticked, so the lookup wraps to Monday.
		assertEquals(Calendar.MONDAY, schedule.getNextRepeatDay(Calendar.SATURDAY));
	}

	private static long at(int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so the times compare exactly with
		// DateConverter's results.
		calendar.clear();
		calendar.set(2026, month, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	@Test
	public void scheduleTimesAtFixedMoments() {
		long wednesday10am = at(Calendar.DECEMBER, 16, 10, 0);
		Schedule daily = new Schedule();
		daily.setSwitchTime("12:30");
		assertEquals(at(Calendar.DECEMBER, 16, 12, 30), DateConverter.getScheduleNextWakeTime(daily, wednesday10am).getTime());
		assertEquals(at(Calendar.DECEMBER, 16, 12, 30), DateConverter.getScheduleTime(daily, wednesday10am).getTime());
		daily.setSwitchTime("08:00");
		// At 10:00, 08:00 has already passed today, so the next time is 08:00 on the following
		// day, the 17th.
		assertEquals(at(Calendar.DECEMBER, 17, 8, 0), DateConverter.getScheduleNextWakeTime(daily, wednesday10am).getTime());

		Schedule mondays = new Schedule();
		mondays.setSwitchTime("08:00");
		mondays.setMon(true);
		// For the Monday-only schedule seen from Wednesday the 16th, the next time is Monday the
		// 21st.
		assertEquals(at(Calendar.DECEMBER, 21, 8, 0), DateConverter.getScheduleNextWakeTime(mondays, wednesday10am).getTime());
		assertEquals(at(Calendar.DECEMBER, 21, 8, 0), DateConverter.getScheduleTime(mondays, wednesday10am).getTime());

		// where weeks start on Monday, a Sunday still looks ahead to Tuesday
		Locale locale = Locale.getDefault();
		// In this locale the default Calendar starts weeks on Monday, so Sunday the 20th must
		// still find Tuesday the 22nd. The finally block restores the locale so other tests are
		// unaffected.
		Locale.setDefault(Locale.FRANCE);
		try {
			Schedule tuesdays = new Schedule();
			tuesdays.setSwitchTime("12:30");
			tuesdays.setTue(true);
			long sunday10am = at(Calendar.DECEMBER, 20, 10, 0);
			assertEquals(at(Calendar.DECEMBER, 22, 12, 30), DateConverter.getScheduleNextWakeTime(tuesdays, sunday10am).getTime());
			assertEquals(at(Calendar.DECEMBER, 22, 12, 30), DateConverter.getScheduleTime(tuesdays, sunday10am).getTime());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
