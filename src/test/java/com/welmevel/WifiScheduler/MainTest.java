/*
 * Checks that a first launch with no saved state lists three template schedules in Main, each a
 * name label followed by a toggle. It also checks that this launch writes the schedule file.
 */
package com.welmevel.WifiScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void clearState() {
		// UIState keeps schedules in static fields that outlive a test, so both are reset to make
		// Main start as on a first run.
		UIState.setSchedules(null);
		UIState.setCurrentSchedule(null);
	}

	@Test
	public void firstStartListsAndSavesTheTemplates() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		LinearLayout list = (LinearLayout) main.findViewById(R.id.scheduleList);
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			assertEquals("Schedule " + (i + 1), ((TextView) row.getChildAt(0)).getText().toString());
			assertTrue(row.getChildAt(1) instanceof ToggleButton);
		}
		// The file name must match the one ScheduleJobsTest overwrites and reloads.
		assertTrue(main.getFileStreamPath("wifischedules.xml").exists());
	}
}
