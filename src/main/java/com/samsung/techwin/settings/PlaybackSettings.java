/*
 * Mutable holder for a playback's identifiers, label, name, flags and extras, with plain getters
 * and setters and no validation.
 */
package com.samsung.techwin.settings;

public class PlaybackSettings
{
	public int getVideoUidl() {
		return this.videoUidl;
	}

	public int getDeviceUid() {
		return this.deviceUid;
	}

	public Extras getExtras() {
		return this.extras;
	}

	public String getName() {
		return this.name;
	}

	public String getLabel() {
		return this.label;
	}

	public int getVideoUid() {
		return this.videoUid;
	}

	public int getCameraUid() {
		return this.cameraUid;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setVideoUidl(int videoUidl) {
		this.videoUidl = videoUidl;
	}

	public void setDeviceUid(int deviceUid) {
		this.deviceUid = deviceUid;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setVideoUid(int videoUid) {
		this.videoUid = videoUid;
	}

	public void setCameraUid(int cameraUid) {
		this.cameraUid = cameraUid;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setSize(int size) {
		this.size = size;
	}

	private int videoUidl;
	private String label;
	private int videoUid;
	private int cameraUid;
	private String name;
	private int flags;
	private int size;
	private Extras extras;
	private int deviceUid;
	private int priority;
	
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Label and name start as "None" and extras as a new Extras, so none of them is null until a
	 * setter passes null; every int field starts at 0.
	 */
	public PlaybackSettings() {
		this.label = "None";
		this.name = "None";
		this.flags = 0;
		this.extras = new Extras();
	}	
}
