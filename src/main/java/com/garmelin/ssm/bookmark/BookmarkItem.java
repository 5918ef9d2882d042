/*
 * Plain bookmark record; BookmarkAdapter uses deviceName and channelName only when the session
 * lacks live names.
 */
package com.garmelin.ssm.bookmark;

public class BookmarkItem {
    public int id;
    public int deviceUid;
    public int cameraUid;
    public int overlap;
    public long timestamp;
    public String memo;
    public String tag;
    public String deviceName;
    public String channelName;
    public byte[] thumbnailData;
}
