/*
 * Saves UIState's schedule list to the app-private file "wifischedules.xml" and reads it back.
 * commitSchedules writes a WifiScheduler root with one Schedule element per non-null entry,
 * carrying value and active attributes and Name, OnSwitch, SwitchTime and a Repeat block of day
 * elements. loadSchedules walks the pull-parser events, creating a Schedule at its start tag,
 * filling it from the child tags that follow, and adding it at its end tag. It then replaces
 * UIState's list. The two must agree on tag names, which the loader compares case-insensitively.
 */
package com.welmevel.WifiScheduler;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class xmlManager 
{
	public static void commitSchedules(Context context)
	{
		/**************************************************************************************
         * Writes an xml file to the app's private internal storage
         * 
         * The file that is written contains the current schedule configuration
         * 
         * 
         **************************************************************************************/
		FileOutputStream fileos = null;        
		try{
		    // MODE_PRIVATE replaces any existing file. If opening fails, fileos stays null, and
		    // the catch below only closes a stream that is non-null.
		    fileos= context.openFileOutput("wifischedules.xml", Context.MODE_PRIVATE);
		}catch(FileNotFoundException e){
		    Log.e("FileNotFoundException","can't create FileOutputStream");
		    e.printStackTrace();
		}
		XmlSerializer serializer = Xml.newSerializer();
		try {
		    serializer.setOutput(fileos, "UTF-8");
		    // Passing true writes standalone="yes" in the XML declaration.
		    serializer.startDocument(null, true);
		    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		    
		    serializer.startTag(null, "WifiScheduler");
		    
		    writeSchedules(serializer);
		    
		    serializer.endTag(null, "WifiScheduler");
		    
		    serializer.endDocument();
		    serializer.flush();
		    // The stream is closed here on success, and in the catch if writing fails.
		    fileos.close(); 
		    
		} catch (Exception e) {
		    Log.e("Exception","error occurred while creating xml file");
		    try {
		        if(fileos != null)
		            fileos.close();
		    } catch (IOException ignored) {}
		}
		
	}
	
	public static void loadSchedules(Context context)
	{
		// Schedules are collected locally, so UIState is only replaced after parsing stops.
		ArrayList<Schedule> schedules = new ArrayList<Schedule>();
		
		try (FileInputStream inputStream = context.openFileInput("wifischedules.xml"))
		{
			XmlPullParser xpp = Xml.newPullParser();
			
			xpp.setInput(inputStream, null);
			// Moves past the document start so the loop begins at the root tag.
			xpp.next(); // MOVE TO NEXT TAG
			
			int eventType = xpp.getEventType();
			Schedule sched = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				if(eventType == XmlPullParser.START_TAG) 
				{   
					// WifiScheduler and Repeat match no branch and are skipped, so day tags are
					// read directly inside Schedule.
					if(xpp.getName().equalsIgnoreCase("Schedule"))
			        {
						// The ID comes from the value attribute, which writeSchedules renumbers.
						// An active value other than true or false leaves the enabled state as the
						// new Schedule set it.
						if (xpp.getAttributeCount() > 0) 
						{
							sched = new Schedule();
							int value = Integer.parseInt(xpp.getAttributeValue(null,"value")); 
							sched.setID(value);
							String active = xpp.getAttributeValue(null,"active"); 
							if(active.equalsIgnoreCase("true"))
								sched.setEnabled(true);
							else if(active.equalsIgnoreCase("false"))
								sched.setEnabled(false);
						}
			        }
					else if(xpp.getName().equalsIgnoreCase("Name"))
					{
						// Child tags seen before any Schedule start tag are ignored because sched
						// is still null.
						if(sched != null)
							sched.setName(xpp.nextText());
					}
					else if(xpp.getName().equalsIgnoreCase("OnSwitch"))
					{
						if(sched != null)
						{
							String t = xpp.nextText();
							// Any text other than "true", in any case, is read as false.
							if(t.equalsIgnoreCase("true"))
								sched.setOnSwitch(true);
							else
								sched.setOnSwitch(false);
						}	
					}
					else if(xpp.getName().equalsIgnoreCase("SwitchTime"))
					{
						if(sched != null)
							sched.setSwitchTime(xpp.nextText());
					}	
					else if(xpp.getName().equalsIgnoreCase("Monday"))
					{
						if(sched != null)
						{
							String t = xpp.nextText();
							if(t.equalsIgnoreCase("true"))
								sched.setMon(true);
							else
								sched.setMon(false);
						}	
					}
					else if(xpp.getName().equalsIgnoreCase("Tuesday"))
					{
						if(sched != null)
						{
							String t = xpp.nextText();
							if(t.equalsIgnoreCase("true"))
								sched.setTue(true);
							else
								sched.setTue(false);
						}	
					}
					else if(xpp.getName().equalsIgnoreCase("Wednesday"))
					{
						if(sched != null)
						{
							String t = xpp.nextText();
							if(t.equalsIgnoreCase("true"))
								sched.setWed(true);
							else
								sched.setWed(false);
						}	
					}
					else if(xpp.getName().equalsIgnoreCase("Thursday"))
					{
						if(sched != null)
						{
							String t = xpp.nextText();
							if(t.equalsIgnoreCase("true"))
								sched.setThu(true);
							else
								sched.setThu(false);
						}	
					}
					else if(xpp.getName().equalsIgnoreCase("Friday"))
					{
						if(sched != null)
						{
							String t = xpp.nextText();
							if(t.equalsIgnoreCase("true"))
								sched.setFri(true);
							else
								sched.setFri(false);
						}	
					}
					else if(xpp.getName().equalsIgnoreCase("Saturday"))
					{
						if(sched != null)
						{
							String t = xpp.nextText();
							if(t.equalsIgnoreCase("true"))
								sched.setSat(true);
							else
								sched.setSat(false);
						}	
					}
					else if(xpp.getName().equalsIgnoreCase("Sunday"))
					{
						if(sched != null)
						{
							String t = xpp.nextText();
							if(t.equalsIgnoreCase("true"))
								sched.setSun(true);
							else
								sched.setSun(false);
						}	
					}
				}
				else if(eventType == XmlPullParser.END_TAG) 
				{
					// A schedule joins the list only at its end tag, so one cut off by a parse
					// error is not added.
					if(xpp.getName().equalsIgnoreCase("Schedule"))
			        {
						if(sched != null)
							schedules.add(sched);
			        }
				}
				eventType = xpp.next();
			}
		}
		catch (FileNotFoundException e)
		{
			// When the file does not exist yet, the current list, or the templates if the list is
			// null, is written so later loads find a file. schedules stays empty here.
			commitSchedules(context);
		}
		catch (Exception e) 
		{
			// Other errors keep the schedules that were fully parsed before the failure.
			e.printStackTrace();
		}
		
		// An empty result clears the list, so UIState.getSchedules falls back to the template
		// schedules.
		if(schedules.isEmpty())
			UIState.setSchedules(null);
		else
			UIState.setSchedules(schedules);
	}

	private static void writeSchedules(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException 
	{
		//write every schedule that has not been deleted, renumbering the ids
		int index = 0;
		// index counts only the entries written, so IDs are compacted. For example, entries [ID 0,
		// null, ID 2] are written with values 0 and 1, and those become the IDs on the next load.
		for(Schedule sched : UIState.getSchedules())
		{	 
			if(sched != null)
			{
				serializer.startTag(null, "Schedule"); 
				// Appending "" turns the int into attribute text.
				serializer.attribute(null,"value", index+"");
				if(sched.isEnabled())
					serializer.attribute(null,"active", "true");
				else
					serializer.attribute(null,"active", "false");
				//name
				serializer.startTag(null, "Name");
				serializer.text(sched.getName());
		        serializer.endTag(null, "Name");
		        
		        serializer.startTag(null, "OnSwitch");
		        if(sched.isOnSwitch())
		        	serializer.text("true");
		        else
		        	serializer.text("false");
		        serializer.endTag(null, "OnSwitch");
		        
		      //switch time
				serializer.startTag(null, "SwitchTime");
				serializer.text(sched.getSwitchTime());
		        serializer.endTag(null, "SwitchTime");
		        
		        //repeat day
		        writeScheduleRepeatData(serializer, sched);
		        
		        serializer.endTag(null, "Schedule");
		        
		        index++;
			}
		}
	}
	
	private static void writeScheduleRepeatData(XmlSerializer serializer, Schedule schedule) throws IOException {
		
		// The day elements are nested inside Repeat; the loader does not need this wrapper, since
		// it matches the day tags themselves.
		serializer.startTag(null, "Repeat");
		
		writeRepeatDay(serializer, "Monday", schedule.isMon());
		writeRepeatDay(serializer, "Tuesday", schedule.isTue());
		writeRepeatDay(serializer, "Wednesday", schedule.isWed());
		writeRepeatDay(serializer, "Thursday", schedule.isThu());
		writeRepeatDay(serializer, "Friday", schedule.isFri());
		writeRepeatDay(serializer, "Saturday", schedule.isSat());
		writeRepeatDay(serializer, "Sunday", schedule.isSun());
		
		serializer.endTag(null, "Repeat");
	}
	
	private static void writeRepeatDay(XmlSerializer serializer, String day, boolean repeatOn) throws IOException
    {	    
	     // Writes one element per day, for example a Monday element containing true or false.
	     serializer.startTag(null, day);
	     if(repeatOn)
	    	 serializer.text("true");
	     else
	    	 serializer.text("false");
	     serializer.endTag(null, day);
    }
}
