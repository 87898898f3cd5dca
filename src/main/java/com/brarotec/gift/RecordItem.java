/*
 * Holds one row of the gift record list: either a gift row with the gift, its count, time and
 * sender, or a date header row of type -1 that carries its text in date. Every field starts as ""
 * or 0, and nothing ties the gift fields to the type, so a header keeps them at those defaults
 * unless a setter fills them.
 */
package com.brarotec.gift;

/**
 * One sent or received gift, or a date divider of the record list.
 */
public class RecordItem {

	private int type = 0; // -1 for a date header row
	private String date = ""; // header text
	private int gift_id = 0;
	private String gift_name = "";
	private String gift_pic = "";
	private int gift_price = 0;
	private int snum = 0; // gift count
	private long stime = 0; // seconds
	private int suid = 0; // sender id
	private String suname = "";
	private String suhspic = "";

	/**
	 * Check this before reading gift fields: a row of type -1 is a header whose only content is
	 * date.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_pic() {
		return gift_pic;
	}

	public void setGift_pic(String gift_pic) {
		this.gift_pic = gift_pic;
	}

	public void setGift_price(int gift_price) {
		this.gift_price = gift_price;
	}

	public int getSnum() {
		return snum;
	}

	public void setSnum(int snum) {
		this.snum = snum;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public int getSuid() {
		return suid;
	}

	public void setSuid(int suid) {
		this.suid = suid;
	}

	public String getSuname() {
		return suname;
	}

	public void setSuname(String suname) {
		this.suname = suname;
	}

	public String getSuhspic() {
		return suhspic;
	}

	public void setSuhspic(String suhspic) {
		this.suhspic = suhspic;
	}

}
