/*
 * Moves the calendar to the date picked in a DatePickerDialog and redraws it.
 */
package com.garmelin.ssm.search;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class CalendarDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SearchCalendarActivity activity;

    CalendarDateSetListener(SearchCalendarActivity searchCalendarActivity) {
        activity = searchCalendarActivity;
    }

    @Override
    public void onDateSet(DatePicker view, int selectYear, int selectMonth, int selectDay) {
        // java.util.Calendar : 0 ~ 11
        activity.moveMonth(selectYear - activity.currentDate.get(Calendar.YEAR), selectMonth - activity.currentDate.get(Calendar.MONTH));
        // moveMonth gets the year and month differences, both zero-based like Calendar.MONTH.
        // Example: shown month 2, picked month 0 of the next year gives moveMonth(1, -2).
        activity.refreshCalendar();
    }
}
