/*
 * Turns a schedule's "HH:MM" switch time into concrete dates in the device's default time zone.
 * getScheduleTime places that time on the schedule's next repeat day counted from today, and
 * AppService compares it against now. getScheduleNextWakeTime does the same, but once today's time
 * is no more than 30 seconds away or already past, it starts counting from tomorrow, which gives
 * the next alarm time.
 */
package com.welmevel.WifiScheduler;

import java.util.Calendar;
import java.util.Date;

public class DateConverter {

	public static Date getScheduleNextWakeTime(Schedule schedule, long currentTime){
		
		String[] time = schedule.getSwitchTime().split(":");
		
		Date todaysScheduleTime =getTodayScheduleTime(schedule.getSwitchTime(), currentTime);
		
		boolean previousSched = true;
		
		Calendar calendar = Calendar.getInstance();
		// Example: with a switch time of 07:30 and now at 07:29:50, now is not before 07:29:30, so
		// the search starts tomorrow and the occurrence being handled now is not chosen again.
		if(currentTime < todaysScheduleTime.getTime() - 30000)
			previousSched = false;
		
		calendar.setTimeInMillis(currentTime);
		
		//Today's switch time has passed, so start looking from tomorrow
		if(previousSched){
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		int currentday = calendar.get(Calendar.DAY_OF_WEEK);
			
		int nextday = schedule.getNextRepeatDay(currentday);
		
		// DAY_OF_WEEK runs from 1 to 7. A later or same day adds the difference, and an earlier
		// one wraps round the week: Friday (6) to Monday (2) adds (7-6)+2 = 3 days. Any other
		// result from getNextRepeatDay leaves the date unchanged.
		if(nextday >= currentday && nextday < 8){
			calendar.add(Calendar.DAY_OF_YEAR, nextday - currentday);
		}else if(nextday < currentday && nextday > 0){
			int daysAway = (7 - currentday) + nextday;
			
			calendar.add(Calendar.DAY_OF_YEAR, daysAway);
		}	
		
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        
		return calendar.getTime();
	}
	
	private static Date getTodayScheduleTime(String switchTime, long currentTime){
		
		String[] time = switchTime.split(":");
		
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(currentTime);

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        
		return calendar.getTime();
		
	}
	
	public static Date getScheduleTime(Schedule schedule, long currentTime){
		
		String[] time = schedule.getSwitchTime().split(":");
		
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(currentTime);
        
		int currentday = calendar.get(Calendar.DAY_OF_WEEK);
		
		int nextday = schedule.getNextRepeatDay(currentday);
		
		if(nextday >= currentday && nextday < 8){
			calendar.add(Calendar.DAY_OF_YEAR, nextday - currentday);
		}else if(nextday < currentday && nextday > 0){
			int daysAway = (7 - currentday) + nextday;
			
			calendar.add(Calendar.DAY_OF_YEAR, daysAway);
		}

        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        
		return calendar.getTime();
	}
}
