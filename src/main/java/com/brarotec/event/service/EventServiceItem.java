/*
 * Holds one complaint parsed from the complaint reply; strings start as "" and numbers as 0, so a
 * field that is never set keeps that default.
 */
package com.brarotec.event.service;

/**
 * Complaint about an event, parsed from the complaint reply.
 */
public class EventServiceItem {

	private int id = 0; // event id
	private String content = "";
	private String mobile_phone = "";
	private long create_time = 0; // seconds
	private int handle_type = 0;

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	/**
	 * Returns the stored value in seconds; java.util.Date needs it multiplied by 1000.
	 */
	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setHandle_type(int handle_type) {
		this.handle_type = handle_type;
	}

}
