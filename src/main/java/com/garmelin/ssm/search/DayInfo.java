package com.garmelin.ssm.search;

/**
 * One calendar cell. inCurrentMonth picks the styling; hasRecord is set by CalendarGridAdapter.
 */
class DayInfo {
    int year;
    int month;
    int day;
    boolean hasRecord;
    boolean inCurrentMonth;

    DayInfo() {
        super();
    }
}
