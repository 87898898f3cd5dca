package com.brarotec.level;

/**
 * A level worked out by LevelLogic: the level reached, its threshold, and the next one.
 */
public class Level {

	private int level = 0;
	private int number = 0;
	private int next_level = 0;
	private int next_number = 0;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getNext_level() {
		return next_level;
	}

	public void setNext_level(int next_level) {
		this.next_level = next_level;
	}

	public int getNext_number() {
		return next_number;
	}

	public void setNext_number(int next_number) {
		this.next_number = next_number;
	}

}
