/*
 * Holds one schedule's settings as plain mutable fields, read and written through getters and
 * setters. It also works out from the ticked weekdays which day the schedule next repeats on. The
 * seven day flags are stored separately and are gathered into an array only while that lookup
 * runs.
 */
package com.welmevel.WifiScheduler;

import java.util.Calendar;

/**
 * One named schedule: switch Wi-Fi on or off at a time of day ("HH:mm") on the ticked weekdays.
 */
public class Schedule {

	// -1 matches no stored schedule, whose IDs run from 0, so a new schedule is appended on save
	private int ID = -1;
	private String name = "";
	/**
	 * A new schedule starts disabled; the list toggle and a save on the schedule screen set it.
	 */
	private boolean enabled = false;
	/**
	 * True switches Wi-Fi on and false switches it off, so a schedule left at the default turns
	 * Wi-Fi off.
	 */
	private boolean onSwitch = false;
	/**
	 * Empty until a time is picked; an enabled schedule with an empty time switches nothing.
	 */
	private String switchTime = "";
	private boolean mon = false;
	private boolean tue = false;
	private boolean wed = false;
	private boolean thu = false;
	private boolean fri = false;
	private boolean sat = false;
	private boolean sun = false;

	/**
	 * Takes and returns Calendar.DAY_OF_WEEK numbers: the first ticked day from day on, else,
	 * past Saturday, the first ticked day of the week. With no day ticked every day repeats, so day.
	 */
	public int getNextRepeatDay(int day) {
		// Calendar numbers Sunday 1 to Saturday 7, so index d - SUNDAY maps each day to its flag.
		// For example, with Monday and Friday ticked and day = WEDNESDAY (4), the first loop
		// checks 4 to 7 and returns FRIDAY (6).
		boolean[] days = {sun, mon, tue, wed, thu, fri, sat};
		for (int d = day; d <= Calendar.SATURDAY; d++)
			if (days[d - Calendar.SUNDAY])
				return d;
		// Reached only when nothing from day to Saturday is ticked. For example, with Monday and
		// Friday ticked and day = SATURDAY (7), the first loop checks only 7, and this loop checks
		// 1 to 6 and returns MONDAY (2).
		for (int d = Calendar.SUNDAY; d < day; d++)
			if (days[d - Calendar.SUNDAY])
				return d;
		return day;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isOnSwitch() {
		return onSwitch;
	}

	public void setOnSwitch(boolean onSwitch) {
		this.onSwitch = onSwitch;
	}

	public String getSwitchTime() {
		return switchTime;
	}

	public void setSwitchTime(String switchTime) {
		this.switchTime = switchTime;
	}

	public boolean isMon() {
		return mon;
	}

	public void setMon(boolean mon) {
		this.mon = mon;
	}

	public boolean isTue() {
		return tue;
	}

	public void setTue(boolean tue) {
		this.tue = tue;
	}

	public boolean isWed() {
		return wed;
	}

	public void setWed(boolean wed) {
		this.wed = wed;
	}

	public boolean isThu() {
		return thu;
	}

	public void setThu(boolean thu) {
		this.thu = thu;
	}

	public boolean isFri() {
		return fri;
	}

	public void setFri(boolean fri) {
		this.fri = fri;
	}

	public boolean isSat() {
		return sat;
	}

	public void setSat(boolean sat) {
		this.sat = sat;
	}

	public boolean isSun() {
		return sun;
	}

	public void setSun(boolean sun) {
		this.sun = sun;
	}
}
