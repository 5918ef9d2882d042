/*
 * Holds the day TextView of one grid cell so a recycled view skips findViewById.
 */
package com.garmelin.ssm.search;

import android.widget.TextView;

class DayViewHolder {
    final CalendarGridAdapter adapter;
    TextView dayText;

    DayViewHolder(CalendarGridAdapter calendarGridAdapter) {
        adapter = calendarGridAdapter;
    }
}
