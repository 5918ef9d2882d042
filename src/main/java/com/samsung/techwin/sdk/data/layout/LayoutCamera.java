/*
 * Ties one camera uid to a channel position; both are plain ints set through setters.
 */
package com.samsung.techwin.sdk.data.layout;

public class LayoutCamera {
	private int channel;
	private int camUid;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getCamUid() {
		return camUid;
	}

	public void setCamUid(int camUid) {
		this.camUid = camUid;
	}
}
