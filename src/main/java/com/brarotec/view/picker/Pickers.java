package com.brarotec.view.picker;

/**
 * One entry of a wheel picker: the shown text and its id.
 */
public class Pickers {

	private String showConetnt;
	private int showId;

	public Pickers(String showConetnt, int showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}

	public int getShowId() {
		return showId;
	}

}
