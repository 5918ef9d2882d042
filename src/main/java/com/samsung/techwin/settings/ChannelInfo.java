package com.samsung.techwin.settings;

/**
 * A camera channel of the device list, the connection record of a device (uid = device uid,
 * address and RTSP port from its component) or a preset entry (uid = preset number, name).
 */
public class ChannelInfo {
	private int uid;
	private int parentUid;
	private int subType;
	private int videoUid;
	private int videoUidl;
	private int mobileProfileUid;
	private String name;
	private String name2;
	private String address;
	private int port;
	private String fileId;
	private final Extras privacy = new Extras();

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setParentUid(int parentUid) {
		this.parentUid = parentUid;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getVideoUid() {
		return videoUid;
	}

	public void setVideoUid(int videoUid) {
		this.videoUid = videoUid;
	}

	public int getVideoUidl() {
		return videoUidl;
	}

	public void setVideoUidl(int videoUidl) {
		this.videoUidl = videoUidl;
	}

	public void setMobileProfileUid(int mobileProfileUid) {
		this.mobileProfileUid = mobileProfileUid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isFile() {
		return fileId != null;
	}

	public String getFileId() {
		return fileId;
	}

	public Extras getPrivacy() {
		return privacy;
	}
}
