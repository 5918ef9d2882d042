package com.samsung.techwin.settings;

public class PlaybackSettings
{
	public int getChannel() {
		return this.channel;
	}

	public int getDelay() {
		return this.delay;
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

	public int getLevel() {
		return this.level;
	}

	public int getMode() {
		return this.mode;
	}

	public int getOffset() {
		return this.offset;
	}

	public void setChannel(int i) {
		this.channel = i;
	}

	public void setDelay(int i) {
		this.delay = i;
	}

	public void setLabel(String string) {
		this.label = string;
	}

	public void setLevel(int i) {
		this.level = i;
	}

	public void setMode(int i) {
		this.mode = i;
	}

	public void setOffset(int i) {
		this.offset = i;
	}

	public void setSize(int i) {
		this.size = i;
	}

	private int channel;
	private String label;
	private int level;
	private int mode;
	private String name;
	private int offset;
	private int size;
	private Extras extras;
	private int delay;
	private int priority;
	
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets label and name to "None" and creates extras, so getExtras never returns null, since no
	 * setter replaces it. The other numeric fields start at 0 by Java default.
	 */
	public PlaybackSettings() {
		this.label = "None";
		this.name = "None";
		this.offset = 0;
		this.extras = new Extras();
	}	
}
