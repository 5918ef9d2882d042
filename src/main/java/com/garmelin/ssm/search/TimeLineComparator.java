/*
 * Orders TimeLine entries by start time, counting DST2 and Normal entries one hour later than
 * their start while DST1 keeps its own.
 */
package com.garmelin.ssm.search;

import com.samsung.techwin.sdk.data.DstType;
import com.samsung.techwin.sdk.data.TimeLine;

import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;

class TimeLineComparator implements Comparator {

    TimeLineComparator() {
    }

    public int compareTimeLines(TimeLine left, TimeLine right) {
        // Starts are cloned so the added hour does not change the entries. Example: DST1 at 01:30
        // against DST2 at 01:30 compares 01:30 with 02:30, so the DST1 entry sorts first.
        GregorianCalendar leftCal = ((GregorianCalendar) (left.getStartTime().clone()));
        GregorianCalendar rightCal = ((GregorianCalendar) (right.getStartTime().clone()));

        if ((left.getDstType() == DstType.DST2) || (left.getDstType() == DstType.Normal)) {
            leftCal.add(Calendar.HOUR_OF_DAY, 1);
        }

        if ((right.getDstType() == DstType.DST2) || (right.getDstType() == DstType.Normal)) {
            rightCal.add(Calendar.HOUR_OF_DAY, 1);
        }
        return leftCal.compareTo(rightCal);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTimeLines((TimeLine) lhs, (TimeLine) rhs);
    }
}
