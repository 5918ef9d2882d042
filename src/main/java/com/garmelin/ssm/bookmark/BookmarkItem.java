package com.garmelin.ssm.bookmark;

/**
 * One stored bookmark. BookmarkAdapter reads timestamp, memo, names and thumbnail bytes from it.
 */
public class BookmarkItem {
    public int id;
    public int cameraId;
    public int channelNo;
    public int index;
    public long timestamp;
    public String memo;
    public String url;
    public String deviceName;
    public String channelName;
    public byte[] thumbnailData;
}
