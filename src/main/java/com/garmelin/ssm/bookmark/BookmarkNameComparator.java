package com.garmelin.ssm.bookmark;

import com.samsung.techwin.settings.DeviceInfo;

import java.util.Comparator;

/**
 * Orders DeviceInfo objects by name, case-sensitively through String.compareTo. Any other type
 * throws ClassCastException in compare.
 */
class BookmarkNameComparator implements Comparator {
    final BookmarkListActivity activity;
    
    BookmarkNameComparator(BookmarkListActivity activity) {
        this.activity = activity;
    }
    
    public int compareByName(DeviceInfo arg0, DeviceInfo arg1) {
        return arg0.getName().compareTo(arg1.getName());
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByName((DeviceInfo) object1, (DeviceInfo) object2);
    }
}
