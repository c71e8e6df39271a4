/*
 * Lists every saved schedule as a row with its name and an enable toggle, and routes into
 * ScheduleActivity to edit or create a schedule. Rows are rebuilt from storage on create and on
 * every resume, so changes saved in the editor appear on return. Tapping a name stores that
 * schedule through UIState before starting the editor. The toggle updates the enabled flag in the
 * shared UIState list and commits the whole list back to storage.
 */
package com.welmevel.WifiScheduler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.admob.android.ads.AdView;

public class Main extends Activity {

	AdView adview;
    /* Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        updateScheduleList();
        
        //configure advert
        adview = (AdView)findViewById(R.id.ad);
        adview.requestFreshAd();
        adview.setVisibility(View.VISIBLE);
        
    }
    
	@Override
	public void onResume() {
		super.onResume();
        adview.requestFreshAd();
		// onResume also runs after onCreate, so the list is built twice on first start; the
		// rebuild here is what picks up edits made in ScheduleActivity.
		updateScheduleList();
	}

	private void updateScheduleList(){
    	
    	//Get any saved schedules
    	xmlManager.loadSchedules(getBaseContext());
    	
    	// The container is emptied before refilling, so calling this on every resume does not
    	// stack duplicate rows.
    	LinearLayout scheduleList = (LinearLayout)findViewById(R.id.scheduleList);
    	
    	//Remove all old controls
    	scheduleList.removeAllViews();
    	
    	
    	//Loop through schedules
    	for(Schedule schedule : UIState.getSchedules()){
    		final Schedule currentSchedule = schedule; //Required to store the schedule for the onclick events
    		
    		RelativeLayout layout = new RelativeLayout(this);

    		layout.setBackgroundResource(R.color.Black);

    		RelativeLayout.LayoutParams param;
    		param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
    		param.setMargins(0, 10, 0, 100);
    		
    		layout.setLayoutParams(param);
    		
    		
    		
    		TextView textview = new TextView(this);
            textview.setBackgroundResource(android.R.drawable.list_selector_background);
    		textview.setText(schedule.getName());
    		textview.setPadding(15, 17, 15, 17);
    		
    		RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		textparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		textparams.setMargins(0, 0, 70, 0);
    		
    		textview.setLayoutParams(textparams);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textview.setTextColor(Color.parseColor("#FFFFFF"));
    		
    		textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chosen schedule reaches the editor through shared UIState rather than
					// through the intent.
					UIState.setCurrentSchedule(currentSchedule);
					
					Intent i = new Intent(Main.this, ScheduleActivity.class);
					startActivity(i);
				}
			});
    		
    		// Final so the click listener below can read its checked state after the user taps it.
    		final ToggleButton toggleBtn = new ToggleButton(this);
    		
    		toggleBtn.setChecked(schedule.isEnabled());
    		
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		params.setMargins(0, 6, 0, 0);
    		toggleBtn.setLayoutParams(params);
    		toggleBtn.setGravity(Gravity.CENTER);
    		toggleBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An unconfigured schedule, one with an empty switch time, cannot be enabled:
					// the toggle, already flipped by the click, is set back off and nothing is
					// saved.
					if(!currentSchedule.getSwitchTime().equalsIgnoreCase("")){
						enableSchedule(currentSchedule, toggleBtn.isChecked());
						
						if(toggleBtn.isChecked())
							Toast.makeText(getBaseContext(), currentSchedule.getName() + " Enabled", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getBaseContext(), currentSchedule.getName() + " Disabled", Toast.LENGTH_SHORT).show();
					}else{
						toggleBtn.setChecked(false);
						Toast.makeText(getBaseContext(), currentSchedule.getName() + " is not yet configured", Toast.LENGTH_SHORT).show();
					}
				}
			});
    		
    		layout.addView(textview);
    		layout.addView(toggleBtn);
    		scheduleList.addView(layout);
    	}
    }
    
    /**
     * Sets the flag, writes the schedule into the UIState list slot whose ID matches, then
     * persists the entire list; if no ID matches, the list is left as it was but is still
     * committed.
     */
    protected void enableSchedule(Schedule currentSchedule, boolean checked) {
		currentSchedule.setEnabled(checked);
		
		int i = 0;
		for(Schedule sched : UIState.getSchedules()){
			if(sched.getID() == currentSchedule.getID()){
				UIState.getSchedules().set(i, currentSchedule);
				break;
			}				

			i++;
		}
		
		xmlManager.commitSchedules(getBaseContext());
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;	
    	
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.addNewSchedule:
                addNewSchedule();
                handled = true;
                break;

            default:
                // Unhandled items fall through to the default Activity handling.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    private void addNewSchedule(){
    	// Clears any schedule left from an earlier row tap so the editor opens without one.
    	UIState.setCurrentSchedule(null);
        Intent i = new Intent(this, ScheduleActivity.class);
        startActivity(i);
    }
}
