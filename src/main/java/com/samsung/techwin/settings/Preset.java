/*
 * One preset of a camera: the camera uid, the preset index and its name, each written through its
 * own setter.
 */
package com.samsung.techwin.settings;

public class Preset {
	private int cameraUid;
	private int index;
	private String name;

	public void setCameraUid(int cameraUid) {
		this.cameraUid = cameraUid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
