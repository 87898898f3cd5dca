package com.brarotec.level;

/**
 * One level threshold: the value needed for a level.
 */
public class LevelItem {

	private int level = 0;
	private int value = 0;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
