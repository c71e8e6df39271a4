/*
 * Static state shared across the app: the schedule list and the schedule being edited. The list is
 * filled lazily: while it is null, getSchedules builds three template schedules with IDs 0 to 2.
 * xmlManager.loadSchedules sets the list to null when it loads nothing, so the templates come back
 * on the next read.
 */
package com.welmevel.WifiScheduler;

import java.util.ArrayList;

public class UIState 
{
	//contains the list of schedules that have been saved
	private static ArrayList<Schedule> schedules = null;
	//contains the current schedule selected by user
	private static Schedule currentSchedule = null;
	
	public static ArrayList<Schedule> getSchedules() 
	{
		if(schedules == null)
		{
			// The templates are created once and kept until setSchedules replaces them.
			schedules = generateTemplateSchedules();
		}
		
		return schedules;
	}
	
	private static ArrayList<Schedule> generateTemplateSchedules() 
	{
		//default schedules
		ArrayList<Schedule> tempSched = new ArrayList<Schedule>();
		
		Schedule schedule1 = new Schedule();
		schedule1.setID(0);
		schedule1.setName("Schedule 1");
		Schedule schedule2 = new Schedule();
		schedule2.setID(1);
		schedule2.setName("Schedule 2");
		Schedule schedule3 = new Schedule();
		schedule3.setID(2);
		schedule3.setName("Schedule 3");
		
		tempSched.add(schedule1);
		tempSched.add(schedule2);
		tempSched.add(schedule3);

		return tempSched;
	}

	public static void setSchedules(ArrayList<Schedule> schedules) {
		UIState.schedules = schedules;
	}

	public static Schedule getCurrentSchedule() {
		return currentSchedule;
	}

	public static void setCurrentSchedule(Schedule currentSchedule) {
		UIState.currentSchedule = currentSchedule;
	}
}
