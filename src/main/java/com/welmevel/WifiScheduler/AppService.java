/*
 * Each wake-up reloads saved schedules, switches Wi-Fi on or off for any enabled schedule due
 * within 30 seconds of now, and re-arms one wake-up alarm for the earliest upcoming schedule time.
 * The static currentTime and nextWake are shared state: scheduleServices sets both before
 * checkService reads them and may lower nextWake.
 */
package com.welmevel.WifiScheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AppService extends WakefulIntentService {

	static long currentTime = 0;
	static long nextWake = 0;
	
	public AppService() {
		super("AppService");
	}

	@Override
	void doWakefulWork(Intent intent){
		scheduleServices(this);
	}
	
	public static void scheduleServices(Context context){
		currentTime = System.currentTimeMillis();
		
		// Default wake time is a fixed offset from now; checkService only ever moves it earlier.
		nextWake = currentTime + 69125000L;
		
		xmlManager.loadSchedules(context);
		
		for(Schedule schedule : UIState.getSchedules())
			checkService(schedule, context);
		
		AlarmManager mgr=(AlarmManager)context.getSystemService(ALARM_SERVICE);
        Intent intent=new Intent(context, OnAlarmReceiver.class);
        // The same receiver intent and request code are used on every run, so each set call
        // replaces the previously armed alarm rather than adding another.
        PendingIntent pi=PendingIntent.getBroadcast(context, 0,
                                                    intent, 0);
        
        mgr.set(AlarmManager.RTC_WAKEUP, nextWake, pi);
		
	}

	private static void checkService(Schedule schedule, Context context){
		if(schedule != null){
			if(schedule.isEnabled() && !schedule.getSwitchTime().equalsIgnoreCase("")){
				boolean changed = false;
				// Fires only when now is within 30 seconds either side of the occurrence on the
				// next repeat day, so a wake-up slightly early or late still switches.
				if(currentTime > DateConverter.getScheduleTime(schedule, currentTime).getTime() - 30000 && currentTime < DateConverter.getScheduleTime(schedule, currentTime).getTime() + 30000){
					if(schedule.isOnSwitch())
						activateWifi(context);
					else
						deactivateWifi(context);
					
					changed = true;
				}
				
				if(!changed){
					long startTime = DateConverter.getScheduleNextWakeTime(schedule, currentTime).getTime();
	
					// Only future times earlier than the current candidate are kept, so after the
					// loop nextWake holds the earliest one; a schedule that just fired is left out
					// of this pass.
					if(startTime > currentTime && (startTime < nextWake)){
						nextWake = startTime;
					}
				}
			}
		}		
	}
	
	private static void activateWifi(Context context){
		Wifi_handler wifi=new Wifi_handler();
        //Check if device supports WiFi
        if(wifi.isSupported(context)){
          wifi.turnWiFiOn(context);
           
        }
		
	}
	
	private static void deactivateWifi(Context context){
		Wifi_handler wifi=new Wifi_handler();
        //Check if device supports WiFi
        if(wifi.isSupported(context)){
          wifi.turnWiFiOff(context);
        }		
	}
	

}
