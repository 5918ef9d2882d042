package com.samsung.techwin.sdk.model;

/** The state of one camera from the sysinfo reply. */
public class CameraState {
	private int uid;
	private int status;
	private int flags;
	private int ptzType;
	private boolean ptzSupported;
	private int[] levels = new int[0];

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/** 1 = online and in service. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Bit 0 connected and usable, bit 3 unsupported. */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/** 1 = PTZ. */
	public int getPtzType() {
		return ptzType;
	}

	public void setPtzType(int ptzType) {
		this.ptzType = ptzType;
	}

	public boolean isPtzSupported() {
		return ptzSupported;
	}

	public void setPtzSupported(boolean ptzSupported) {
		this.ptzSupported = ptzSupported;
	}

	/** Playback speeds, ascending; the last is the maximum. */
	public int[] getLevels() {
		return levels;
	}

	public void setLevels(int[] levels) {
		this.levels = levels;
	}
}
