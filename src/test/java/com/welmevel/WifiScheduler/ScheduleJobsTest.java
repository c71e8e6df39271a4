/*
 * Drives Main and ScheduleActivity through Robolectric to add, edit, delete and toggle schedules.
 * After each job it reloads the XML file to check what was actually saved. Main is paused and
 * resumed whenever the list must be rebuilt from UIState. Each test starts from the three
 * templates that Main creates on a cleared UIState.
 */
package com.welmevel.WifiScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

	/**
	 * Kept so the tests can pause and resume Main, which makes it rebuild the schedule list.
	 */
	private ActivityController<Main> mainController;
	private Main main;

	@Before
	public void startMain() {
		UIState.setSchedules(null);
		UIState.setCurrentSchedule(null);
		mainController = Robolectric.buildActivity(Main.class).setup();
		main = mainController.get();
	}

	/** Saves a fourth schedule, "Work" at 08:30 switching Wi-Fi on each Monday, and lists it. */
	private void storeWorkSchedule() {
		Schedule work = new Schedule();
		work.setName("Work");
		work.setEnabled(true);
		work.setOnSwitch(true);
		work.setSwitchTime("08:30");
		work.setMon(true);
		UIState.getSchedules().add(work);
		xmlManager.commitSchedules(main);
		// Without this cycle the list would still show only the three templates, and row 3 would
		// not exist.
		mainController.pause().resume();
	}

	private ViewGroup row(int index) {
		return (ViewGroup) ((LinearLayout) main.findViewById(R.id.scheduleList)).getChildAt(index);
	}

	private ScheduleActivity openNextScreen() {
		// Robolectric records the started intent but does not launch the activity, so the screen
		// is built from that intent here.
		return Robolectric.buildActivity(ScheduleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private ScheduleActivity openRow(int index) {
		// Child 0 of a row is the name label; clicking it opens that schedule's edit screen.
		row(index).getChildAt(0).performClick();
		return openNextScreen();
	}

	private static String text(ScheduleActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void setTime(ScheduleActivity screen, int hour, int minute) {
		screen.findViewById(R.id.switchTime).performClick();
		// The click opens the time picker, which is then the newest dialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		confirm(picker);
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the handlers posted by the click before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Setting the list to null before loading makes the list come from the file rather than
	 * memory. This call also replaces UIState's list with the reloaded one.
	 */
	private static ArrayList<Schedule> storedSchedules(Main main) {
		UIState.setSchedules(null);
		xmlManager.loadSchedules(main);
		return UIState.getSchedules();
	}

	@Test
	public void addFromTheMenuSavesANewEnabledSchedule() {
		// A PopupMenu is used only to get an empty Menu for Main to inflate its options into.
		Menu menu = new PopupMenu(main, row(0)).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));
		main.onOptionsItemSelected(menu.findItem(R.id.addNewSchedule));
		ScheduleActivity screen = openNextScreen();
		// A schedule that has not been saved has nothing to delete, so the delete button is
		// disabled.
		assertFalse(screen.findViewById(R.id.deleteBtn).isEnabled());

		screen.findViewById(R.id.saveBtn).performClick();
		// A save with no name and no time only shows the error; the file still holds the three
		// templates.
		assertEquals("Error: Please Ensure the Schedule Name and Switch Time entered", ShadowToast.getTextOfLatestToast());
		assertEquals(3, storedSchedules(main).size());

		screen.findViewById(R.id.scheduleName).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText("Evening");
		confirm(nameDialog);
		setTime(screen, 7, 5);
		assertEquals("07:05", text(screen, R.id.displayTime));
		screen.findViewById(R.id.Repeat).performClick();
		AlertDialog repeat = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0 and 2 are Monday and Wednesday, so the label lists "Mon, Wed".
		shadowOf(repeat).clickOnItem(0);
		shadowOf(repeat).clickOnItem(2);
		confirm(repeat);
		assertEquals("Mon, Wed", text(screen, R.id.RepeatLabel));

		screen.findViewById(R.id.saveBtn).performClick();
		// The toast reads "Updated" even when the schedule is new.
		assertEquals("Evening Updated", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		ArrayList<Schedule> stored = storedSchedules(main);
		assertEquals(4, stored.size());
		// A new schedule is appended after the three templates, so it sits at index 3.
		Schedule added = stored.get(3);
		assertEquals("Schedule 1", stored.get(0).getName());
		assertEquals("Evening", added.getName());
		assertTrue(added.isEnabled());
		assertEquals("07:05", added.getSwitchTime());
		assertTrue(added.isMon() && added.isWed());
		assertFalse(added.isTue() || added.isThu() || added.isFri() || added.isSat() || added.isSun());

		mainController.pause().resume();
		assertEquals("Evening", ((TextView) row(3).getChildAt(0)).getText().toString());
	}

	@Test
	public void editFillsTheScreenAndSavesInPlace() {
		storeWorkSchedule();
		ScheduleActivity screen = openRow(3);
		assertEquals("Work", text(screen, R.id.scheduleNameLabel));
		assertEquals("08:30", text(screen, R.id.displayTime));
		assertEquals("Mon", text(screen, R.id.RepeatLabel));
		assertTrue(((ToggleButton) screen.findViewById(R.id.switchWifiTgl)).isChecked());
		assertTrue(screen.findViewById(R.id.deleteBtn).isEnabled());

		// The hour 9 is zero-padded, so the saved time reads "09:00".
		setTime(screen, 9, 0);
		screen.findViewById(R.id.saveBtn).performClick();

		ArrayList<Schedule> stored = storedSchedules(main);
		// The edit replaces the schedule at its index, so the count stays at 4.
		assertEquals(4, stored.size());
		assertEquals("Work", stored.get(3).getName());
		assertEquals("09:00", stored.get(3).getSwitchTime());
	}

	@Test
	public void deleteRemovesItFromTheFileAndTheList() {
		storeWorkSchedule();
		// Row 1 is "Schedule 2". Deleting it shrinks the list from 4 to 3 and moves Work up to
		// index 2, and the file then holds Schedule 1, Schedule 3 and Work.
		ScheduleActivity screen = openRow(1);
		screen.findViewById(R.id.deleteBtn).performClick();
		assertEquals("Schedule 2 Deleted", ShadowToast.getTextOfLatestToast());

		mainController.pause().resume();
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.scheduleList)).getChildCount());
		assertEquals("Work", ((TextView) row(2).getChildAt(0)).getText().toString());
		ArrayList<Schedule> stored = storedSchedules(main);
		assertEquals(3, stored.size());
		assertEquals("Schedule 3", stored.get(1).getName());
	}

	@Test
	public void listToggleEnablesAndDisablesConfiguredSchedulesOnly() {
		storeWorkSchedule();
		ToggleButton work = (ToggleButton) row(3).getChildAt(1);
		assertTrue(work.isChecked());
		work.performClick();
		assertEquals("Work Disabled", ShadowToast.getTextOfLatestToast());
		// Each click on a list toggle writes the schedule's enabled state to the file at once.
		assertFalse(storedSchedules(main).get(3).isEnabled());
		work.performClick();
		assertEquals("Work Enabled", ShadowToast.getTextOfLatestToast());
		assertTrue(storedSchedules(main).get(3).isEnabled());

		ToggleButton template = (ToggleButton) row(0).getChildAt(1);
		// A template has no time set, so its toggle springs back off, warns, and leaves the file
		// disabled.
		template.performClick();
		assertFalse(template.isChecked());
		assertEquals("Schedule 1 is not yet configured", ShadowToast.getTextOfLatestToast());
		assertFalse(storedSchedules(main).get(0).isEnabled());
	}

	@Test
	public void fileRenumbersAroundDeletedSlotsAndDropsACutShortSchedule() throws Exception {
		ArrayList<Schedule> schedules = UIState.getSchedules();
		// ID 7 and the null slot show that the file is numbered by position: the null is skipped,
		// and the two schedules left reload with IDs 0 and 1.
		schedules.get(2).setID(7);
		schedules.set(1, null);
		xmlManager.commitSchedules(main);
		ArrayList<Schedule> stored = storedSchedules(main);
		assertEquals(2, stored.size());
		assertEquals(0, stored.get(0).getID());
		assertEquals(1, stored.get(1).getID());
		assertEquals("Schedule 3", stored.get(1).getName());

		FileOutputStream out = main.openFileOutput("wifischedules.xml", Context.MODE_PRIVATE);
		// The second Schedule element breaks off inside its name, so the loader keeps only the
		// complete first one; active="true" reloads as enabled.
		out.write(("<WifiScheduler><Schedule value=\"0\" active=\"true\"><Name>Kept</Name>"
				+ "<SwitchTime>06:00</SwitchTime></Schedule><Schedule value=\"1\" active=\"true\"><Name>Cut").getBytes("UTF-8"));
		out.close();
		stored = storedSchedules(main);
		assertEquals(1, stored.size());
		assertEquals("Kept", stored.get(0).getName());
		assertTrue(stored.get(0).isEnabled());
	}

	@Test
	public void repeatLabelIsDailyForNoneOrAllDaysElseTheTickedDays() {
		Schedule schedule = new Schedule();
		UIState.setCurrentSchedule(schedule);
		// Built with no intent, the screen shows UIState's current schedule. With no day ticked,
		// the label reads "[Daily]".
		assertEquals("[Daily]", text(Robolectric.buildActivity(ScheduleActivity.class).setup().get(), R.id.RepeatLabel));

		schedule.setMon(true); schedule.setTue(true); schedule.setWed(true); schedule.setThu(true);
		schedule.setFri(true); schedule.setSat(true); schedule.setSun(true);
		assertEquals("[Daily]", text(Robolectric.buildActivity(ScheduleActivity.class).setup().get(), R.id.RepeatLabel));

		schedule.setMon(false); schedule.setWed(false); schedule.setThu(false); schedule.setFri(false); schedule.setSat(false);
		// Tuesday and Sunday remain ticked; the label lists Tuesday before Sunday, Monday-first.
		assertEquals("Tue, Sun", text(Robolectric.buildActivity(ScheduleActivity.class).setup().get(), R.id.RepeatLabel));
	}
}
