/*
 * Edits one Wi-Fi schedule: the one held as UIState's current schedule, or a fresh one created
 * when that is null. Taps on the name, time and repeat rows open managed dialogs that write back
 * into on-screen labels and the day flags. Save checks the name and time text, copies them into
 * the current schedule, replaces the list entry with the same ID or appends, writes the list with
 * xmlManager.commitSchedules, calls AppService.scheduleServices and closes. Delete nulls the
 * matching list entry, writes the list and closes. The caller must set UIState's current schedule
 * before this screen starts, because onCreate reads it once.
 */
package com.welmevel.WifiScheduler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

public class ScheduleActivity extends Activity {
	
	/**
	 * Repeat days that saveSchedule copies into the schedule; they change only in updateFields or
	 * when the repeat dialog's OK is pressed.
	 */
	private boolean mon = false;
	private boolean tue = false;
	private boolean wed = false;
	private boolean thu = false;
	private boolean fri = false;
	private boolean sat = false;
	private boolean sun = false;
	ToggleButton switchWifi;
	TextView scheduleLabel;
	TextView displayTime;
    TextView repeatLabel;
    /**
     * Working selection for the repeat dialog, indexed 0 = Monday to 6 = Sunday to match items;
     * the dialog is given this same array and writes into it.
     */
    boolean[] checked = new boolean [] {false, false, false, false, false, false, false };
    final CharSequence[] items = {"Monday", "Tuesday", "Wednesday","Thursday", "Friday", "Saturday", "Sunday"};
    
    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    private final int TIME_PICKER_DIALOG = 0;
    private final int REPEAT_DIALOG = 1;
    private final int SCHEDULE_NAME_DIALOG = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule);
        // Must run after setContentView, since it looks up the button bar view.
        checkThemeCompatability(); 
        
        final Button saveBtn;
        final Button deleteBtn;
        final TextView scheduleName;
        final TextView switchTime;
        final TextView repeatT;
        
        //reset 
        checked[0] = false; checked[1] = false; checked[2] = false; checked[3] = false; checked[4] = false; checked[5] = false; checked[6] = false;
        // Clears any selection left in the fields so a new schedule starts with no days;
        // updateFields refills them when editing.
        mon = false; tue = false; wed = false; thu = false; fri = false; sat = false; sun = false;
        
        switchWifi = (ToggleButton) findViewById(R.id.switchWifiTgl);
        scheduleLabel = (TextView)findViewById(R.id.scheduleNameLabel);
        scheduleName = (TextView) findViewById(R.id.scheduleName);
        scheduleName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	showDialog(SCHEDULE_NAME_DIALOG);
            }
          });
        
        displayTime = (TextView) findViewById(R.id.displayTime); 
        switchTime = (TextView) findViewById(R.id.switchTime);
        switchTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	showDialog(TIME_PICKER_DIALOG);
            }
          });
        
       repeatLabel = (TextView)findViewById(R.id.RepeatLabel);
       
       repeatT = (TextView) findViewById(R.id.Repeat);
       repeatT.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
           	
           	showDialog(REPEAT_DIALOG);
           }
         });
       
       saveBtn = (Button) findViewById(R.id.saveBtn);
       saveBtn.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
           	
           	saveSchedule();
           }
         });
       
       deleteBtn = (Button) findViewById(R.id.deleteBtn);
       deleteBtn.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   
        	deleteSchedule();
           }
         });
        
        //2 use cases (add schedule and modify schedule)
        if(UIState.getCurrentSchedule() == null)//create new 
		{
        	//if we are trying to create new
			Schedule schedule = new Schedule();
			//set the current schedule to the newly created schedule (default schedule)
			UIState.setCurrentSchedule(schedule);
	
			// A new schedule is not in the list yet, so there is nothing to delete.
			deleteBtn.setEnabled(false);
		}
		else //modify selected
		{
			//update all the fields for the current schedule
			updateFields(UIState.getCurrentSchedule());
			deleteBtn.setEnabled(true);	
		} 
    
    }
    
    private void checkThemeCompatability() {
        
        boolean honeycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        
        LinearLayout buttonBar = (LinearLayout)findViewById(R.id.buttonBar);
        
        //on honeycomb or later the button bar background color is black 
        //and grey on anything else
        if(honeycomb)
        	buttonBar.setBackgroundResource(R.color.Black);
        else
        	buttonBar.setBackgroundResource(R.color.Grey);
	}

	/*
     * When user selects delete schedule then we delete current schedule based on ID
     */
    private void deleteSchedule() 
    {
    	// The current schedule is non-null here because onCreate either set a new one or edited an
    	// existing one.
    	Schedule currentSchedule = UIState.getCurrentSchedule();
    	
    	int i = 0;
    	// i tracks the position of sched; ArrayList.set does not change the list's structure, so
    	// the enhanced for loop can keep iterating without a ConcurrentModificationException.
    	// Entries become null instead of being removed so the other positions stay put, and
    	// writeSchedules skips nulls.
    	for(Schedule sched : UIState.getSchedules())
    	{
    		//deleted schedules are left as null entries
    		if(sched != null && sched.getID() == currentSchedule.getID())
    		{
    			//we found the schedule now update it (set val to null) then break
    			UIState.getSchedules().set(i, null);
    			break;
    		}
    		i++;
    	}
    	//save schedules
		xmlManager.commitSchedules(getBaseContext());
		
		Toast.makeText(getBaseContext(), (currentSchedule.getName() + " Deleted"), Toast.LENGTH_SHORT).show();
    	// Returns to the previous screen after the file is written.
    	finish();
	}

    /*
     * When user selects save schedule then we save the currently set data to the schedule
     */
	protected void saveSchedule()
	{
		Schedule currentSchedule = UIState.getCurrentSchedule();
		
		String name = scheduleLabel.getText().toString().trim();
		String time = displayTime.getText().toString().trim();
		// The placeholders "[Not Set]" for the name and "--:--" for the time count as missing, as
		// does empty text; either one gives the same single error toast.
		boolean anyErrors = false;

		//make sure we have name (required) and switch time (required)
        if((name.equalsIgnoreCase("[Not Set]") || name.equalsIgnoreCase("")))
        	anyErrors = true;
        else if((time.equalsIgnoreCase("--:--") || time.equalsIgnoreCase("")))
        	anyErrors = true;
        
        if(anyErrors == false)
        {   
        	// Every successful save enables the schedule.
        	currentSchedule.setEnabled(true);
        	currentSchedule.setName(name);
        	currentSchedule.setOnSwitch(switchWifi.isChecked());
        	// Stored as the label text, in the "HH:mm" form that aTimeSetListener produces.
        	currentSchedule.setSwitchTime(time);
        	//repeat stuff
        	currentSchedule.setMon(mon);
        	currentSchedule.setTue(tue);
        	currentSchedule.setWed(wed);
        	currentSchedule.setThu(thu);
        	currentSchedule.setFri(fri);
        	currentSchedule.setSat(sat);
        	currentSchedule.setSun(sun);
        	
        	boolean schedAdded = false;
        	//make sure we are not adding existing id
        	int ii = 0;
        	// A non-null entry with the same ID is replaced in place; if none matches, the
        	// schedule is appended after the loop.
        	for(Schedule sched : UIState.getSchedules())
    		{
        		//deleted schedules are left as null entries
        		if(sched != null && sched.getID() == currentSchedule.getID())
        		{
        			//we found the schedule now update it 
        			UIState.getSchedules().set(ii, currentSchedule);
        			schedAdded = true;
        			break;
        		}
        		ii++;
    		}
    		//if not updating then we are adding new schedule
        	if(!schedAdded)
    			UIState.getSchedules().add(currentSchedule);
        	
        	//save schedules
        	xmlManager.commitSchedules(getBaseContext());
        	
        	// By this point the list has been written to file; services are rescheduled next, and
        	// then the screen closes.
        	Toast.makeText(getBaseContext(), (currentSchedule.getName() + " Updated"), Toast.LENGTH_SHORT).show();
        	
        	//handle service setup
        	AppService.scheduleServices(getBaseContext());
        	
        	finish();
        }
        else{
		    // Nothing is stored and the screen stays open so the user can fill in the missing
		    // field.
		    Toast.makeText(getBaseContext(), "Error: Please Ensure the Schedule Name and Switch Time entered", Toast.LENGTH_SHORT).show();
        }
	}

	private void updateFields(Schedule currentSchedule) {
		
		// The trimmed name goes straight into the label, so saving without changes keeps it.
		String name = currentSchedule.getName().trim();
		//populate from schedule
        scheduleLabel.setText(name);
        
        // A blank stored time shows the "--:--" placeholder, which saveSchedule and the time
        // dialog treat as unset.
        String displayTimeStr = currentSchedule.getSwitchTime().trim();
        switchWifi.setChecked(currentSchedule.isOnSwitch());
        
        if(!displayTimeStr.equalsIgnoreCase(""))
        	displayTime.setText(displayTimeStr);
        else
        	displayTime.setText("--:--");
        
        //sets the repeat checkbox data and label based on current schedule; used for dialog
        checked[0] = currentSchedule.isMon();
		// checked must be filled before the repeat dialog is first built, because the dialog reads
		// its initial ticks from this array.
		checked[1] = currentSchedule.isTue();
		checked[2] = currentSchedule.isWed();
		checked[3] = currentSchedule.isThu();
		checked[4] = currentSchedule.isFri();
		checked[5] = currentSchedule.isSat();
		checked[6] = currentSchedule.isSun();
		
		// The flags mirror checked so that saving without opening the dialog keeps the stored
		// days.
		mon = checked[0];
		tue = checked[1];
		wed = checked[2];
		thu = checked[3];
		fri = checked[4];
		sat = checked[5];
		sun = checked[6];
		
		updateRepeatLabel();
	}

	private void updateRepeatLabel() {
		
		// All seven days or none both give "[Daily]". Otherwise the selected days' string
		// resources are joined with ", " in Monday-to-Sunday order, so Monday, Wednesday and
		// Friday give the mon, wed and fri strings separated by commas.
		String label = "";
		if(mon && tue && wed && thu && fri && sat && sun)
        	label = "[Daily]";
         else if(!mon && !tue && !wed && !thu && !fri && !sat && !sun)
        	label = "[Daily]";
        else
        {   
        	// An empty label means this is the first day added, so no separator goes before it.
        	if(mon)
        	{
    			if(label.equalsIgnoreCase(""))
    				label = label + getString(R.string.mon);
    			else
    				label = label + ", " + getString(R.string.mon);
        	}
			if(tue)
        	{
    			if(label.equalsIgnoreCase(""))
    				label = label + getString(R.string.tue);
    			else
    				label = label + ", " + getString(R.string.tue);
        	}
			if(wed)
        	{
    			if(label.equalsIgnoreCase(""))
    				label = label + getString(R.string.wed);
    			else
    				label = label + ", " + getString(R.string.wed);
        	}
			if(thu)
        	{
    			if(label.equalsIgnoreCase(""))
    				label = label + getString(R.string.thu);
    			else
    				label = label + ", " + getString(R.string.thu);
        	}
			if(fri)
        	{
    			if(label.equalsIgnoreCase(""))
    				label = label + getString(R.string.fri);
    			else
    				label = label + ", " + getString(R.string.fri);
        	}
			if(sat)
        	{
    			if(label.equalsIgnoreCase(""))
    				label = label + getString(R.string.sat);
    			else
    				label = label + ", " + getString(R.string.sat);
        	}
			if(sun)
        	{
    			if(label.equalsIgnoreCase(""))
    				label = label + getString(R.string.sun);
    			else
    				label = label + ", " + getString(R.string.sun);
        	}
        }
		repeatLabel.setText(label);
	}
	
	/**
	 * Pads the hour and the minute with a leading zero when below 10. For example, 7 and 5 give
	 * "07:05", 14 and 3 give "14:03", and 9 and 45 give "09:45". The "H:M" form is what
	 * onCreateDialog splits on ":".
	 */
	private TimePickerDialog.OnTimeSetListener aTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
		   public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		     {
			   if(hourOfDay < 10 && minute >= 10)
				   displayTime.setText("0" + hourOfDay + ":" + minute);
			   else if(hourOfDay >= 10 && minute < 10)
				   displayTime.setText(hourOfDay + ":0" + minute);
			   else if(hourOfDay < 10 && minute < 10)
				   displayTime.setText("0" + hourOfDay + ":0" + minute);
			   else
				   displayTime.setText(hourOfDay + ":" + minute);
		    }
    };
    
    @Override
	protected Dialog onCreateDialog(int id) 
	{
    	// With Activity-managed dialogs, showDialog builds each id once and then reuses it, so
    	// values read here, such as the displayed time and the name, come from the first time the
    	// dialog opens.
    	Dialog result = null;
    	switch(id)
        {
		   case TIME_PICKER_DIALOG:
			   int hours = 0;
			   int min = 0;
			   
			   // For example, "07:05" splits into "07" and "05" and gives 7 and 5; the placeholder
			   // leaves the picker at 0:00.
			   String time = displayTime.getText().toString().trim();
			   
			   if((!time.equalsIgnoreCase("--:--") && !time.equalsIgnoreCase("")))
			   {
				   
				   String [] hoursAndMin = time.split(":");
				   hours = Integer.parseInt(hoursAndMin[0]);
				   min = Integer.parseInt(hoursAndMin[1]);
			   }
			   
			   // The final true selects the 24-hour picker, matching the hour range that
			   // aTimeSetListener formats.
			   result = new TimePickerDialog(this, aTimeSetListener, hours, min, true);
			   break;
			   
		   case REPEAT_DIALOG:
			   
			   // Ticks change checked at once, but only OK copies them into the day flags that
			   // saveSchedule reads.
			   result = new AlertDialog.Builder(this)
		        .setTitle("Repeat:")
		        .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {

		                       public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
		                           // whichButton is the item index from 0 to 6, in the same order
		                           // as items and checked.
		                           checked[whichButton] = isChecked;
		                       }


		               })
		               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
		                       public void onClick(DialogInterface dialog, int whichButton) {
		                           /* User clicked OK so apply the selected days */
		                    	   mon = checked[0];
		                           tue = checked[1];
		                           wed = checked[2];
		                           thu = checked[3];
		                           fri = checked[4];
		                           sat = checked[5];
		                           sun = checked[6];
		                           
		                           updateRepeatLabel();
		                       }
		               })
		               .create();
			   break;
			
		   case SCHEDULE_NAME_DIALOG:
		   
			   // The placeholder is not copied, so an unnamed schedule opens with an empty field.
			   final EditText input = new EditText(this);
			   if(!scheduleLabel.getText().toString().equalsIgnoreCase("[Not Set]"))
				   input.setText(scheduleLabel.getText());
			   
			   result = new AlertDialog.Builder(this)
			    .setTitle("Schedule Name")
			    .setView(input)
			    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) 
			        {
			          String val = input.getText().toString().trim();
			          // Blank input leaves the current label unchanged.
			          if(!val.equalsIgnoreCase(""))
			          {
				          scheduleLabel.setText(val);
			          }
			        }
			      })
			      .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	
			        public void onClick(DialogInterface dialog, int whichButton) {
		              dialog.cancel();
			        }
			      }).show();
	
			   break;
			   
		   default:
			   break;
        }
    	
    	// Unknown ids return null.
    	return result;
	}
    
    
	
}
