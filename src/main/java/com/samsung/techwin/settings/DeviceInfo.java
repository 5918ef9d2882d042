/*
 * One device: uid, parent uid, two names and a model name, each written through its own setter.
 */
package com.samsung.techwin.settings;

public class DeviceInfo {
	private int uid;
	private int parentUid;
	private String name;
	private String name2;
	private String modelName;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setParentUid(int parentUid) {
		this.parentUid = parentUid;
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

	/**
	 * Null until setModelName is called, like each String field here.
	 */
	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
