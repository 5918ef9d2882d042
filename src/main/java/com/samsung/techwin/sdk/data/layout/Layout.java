/*
 * A layout: uid, name, pattern id and screen mode set through setters, plus an ordered list of
 * LayoutCamera entries.
 */
package com.samsung.techwin.sdk.data.layout;

import java.util.ArrayList;

public class Layout {
	private int uid;
	private String name;
	private int patternId;
	private int screenMode;
	private final ArrayList<LayoutCamera> cameras = new ArrayList<LayoutCamera>();

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPatternId(int patternId) {
		this.patternId = patternId;
	}

	public void setScreenMode(int screenMode) {
		this.screenMode = screenMode;
	}

	/**
	 * Appends in call order without a duplicate check, so getChannelCount counts entries, not
	 * distinct channels.
	 */
	public void add(LayoutCamera camera) {
		cameras.add(camera);
	}

	public ArrayList<LayoutCamera> getCameras() {
		return cameras;
	}

	public int getChannelCount() {
		return cameras.size();
	}
}
