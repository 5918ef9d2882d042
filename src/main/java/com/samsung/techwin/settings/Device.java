/*
 * Pairs one DeviceInfo with the ChannelInfo entries of its channels, kept in the order added;
 * getChannels returns that list itself.
 */
package com.samsung.techwin.settings;

import java.util.ArrayList;

public class Device {
	private DeviceInfo deviceInfo;
	private final ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void addChannel(ChannelInfo channel) {
		channels.add(channel);
	}

	public ArrayList<ChannelInfo> getChannels() {
		return channels;
	}
}
