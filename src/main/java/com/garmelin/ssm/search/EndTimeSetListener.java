/*
 * Builds an end time from the picked hour and minute on the search date, taking the day from
 * selectedTime. The activity must accept it before it is applied; otherwise a toast is shown and
 * the old end time stays.
 */
package com.garmelin.ssm.search;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garmelin.ssm.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SearchTimeLineActivity activity;

    EndTimeSetListener(SearchTimeLineActivity searchTimeLineActivity) {
        activity = searchTimeLineActivity;
    }

    @Override
    public void onTimeSet(TimePicker view, int newHour, int newMinute) {
        int newSecond = 0;
        // 23:59 gets 59 seconds so the end reaches the last second of the day; every other pick
        // ends at second 0.
        if ((newHour == 23) && (newMinute == 59)) {
            newSecond = 59;
        }
        // Cloned so searchDate itself is not changed.
        GregorianCalendar date = (GregorianCalendar) activity.searchDate.clone();
        date.set(Calendar.DAY_OF_MONTH, activity.selectedTime.get(Calendar.DAY_OF_MONTH));
        date.set(Calendar.HOUR_OF_DAY, newHour);
        date.set(Calendar.MINUTE, newMinute);
        date.set(Calendar.SECOND, newSecond);
        if (!activity.isValidEndTime(date)) {
            Toast.makeText(activity, R.string.Invalid_End_Time, Toast.LENGTH_SHORT).show();
        } else {
            activity.updateEndTime(date);
            activity.updateTimeLabels();
        }
    }
}
