/*
 * Passes the picked hours and minutes to the activity's setSearchTime, with seconds fixed at 0 and
 * the last argument always true.
 */
package com.garmelin.ssm.search;

import android.widget.TimePicker;

class TimeSetListener implements android.app.TimePickerDialog.OnTimeSetListener
{
  final SearchTimeLineActivity activity;
  
  TimeSetListener(SearchTimeLineActivity activity)
  {
    this.activity = activity;
    
    
  }

  @Override
  public void onTimeSet(TimePicker view, int hours, int minutes)
  {
    activity.setSearchTime( hours, minutes, 0, true );
  }
}
