package com.garmelin.ssm.bookmark;

import com.samsung.techwin.settings.DeviceInfo;

import java.util.Comparator;

/**
 * Orders DeviceInfo objects by name, case-sensitively through String.compareTo. Any other type
 * throws ClassCastException in compare.
 */
class DeviceNameComparator implements Comparator {
    final BookmarkListActivity activity;
    
    DeviceNameComparator(BookmarkListActivity activity) {
        this.activity = activity;
    }
    
    public int compareByName(DeviceInfo a, DeviceInfo b) {
        return a.getName().compareTo(b.getName());
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByName((DeviceInfo) object1, (DeviceInfo) object2);
    }
}
