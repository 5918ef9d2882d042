/*
 * A mutable record of one device component: uid, LAN and WAN addresses, HTTP and RTSP ports and
 * DDNS settings, each written through its own setter; only uid, address and RTSP port have
 * getters.
 */
package com.samsung.techwin.sdk.data.device;

public class Component {
	private int uid;
	private String address;
	private int httpPort;
	private int rtspPort;
	private String wanAddress;
	private boolean ddnsEnabled;
	private String ddnsId;
	private int ddnsStatus;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	/**
	 * This is the port that a ChannelInfo holding a device's connection record takes from the
	 * component.
	 */
	public int getRtspPort() {
		return rtspPort;
	}

	public void setRtspPort(int rtspPort) {
		this.rtspPort = rtspPort;
	}

	public void setWanAddress(String wanAddress) {
		this.wanAddress = wanAddress;
	}

	public void setDdnsEnabled(boolean ddnsEnabled) {
		this.ddnsEnabled = ddnsEnabled;
	}

	public void setDdnsId(String ddnsId) {
		this.ddnsId = ddnsId;
	}

	public void setDdnsStatus(int ddnsStatus) {
		this.ddnsStatus = ddnsStatus;
	}
}
