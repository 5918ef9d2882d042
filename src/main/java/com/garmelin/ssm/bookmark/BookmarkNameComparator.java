package com.garmelin.ssm.bookmark;

import com.samsung.techwin.sdk.core.DeviceItem;

import java.util.Comparator;

/**
 * Orders DeviceItem objects by name, case-sensitively through String.compareTo. Any other type
 * throws ClassCastException in compare.
 */
class BookmarkNameComparator implements Comparator {
    final BookmarkListActivity activity;
    
    BookmarkNameComparator(BookmarkListActivity activity) {
        this.activity = activity;
    }
    
    public int compareByName(DeviceItem arg0, DeviceItem arg1) {
        return arg0.getName().compareTo(arg1.getName());
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByName((DeviceItem) object1, (DeviceItem) object2);
    }
}
