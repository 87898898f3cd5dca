package org.brarotec.dialog;

/**
 * One entry of a list dialog: the shown title and a tag the listener gets back.
 */
public class ClickItem {

	private String title = "";
	private String teg = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeg() {
		return teg;
	}

	public void setTeg(String teg) {
		this.teg = teg;
	}

}
