/*
 * Holds one gift's id, name, picture address and price as plain fields; nothing is checked, so a
 * gift never filled keeps id 0, price 0 and empty strings.
 */
package com.brarotec.gift;

/**
 * One gift that can be sent.
 */
public class GiftItem {

	private int gift_id = 0;
	private String gift_name = "";
	private String gift_url = "";
	private int gift_price = 0;

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_url() {
		return gift_url;
	}

	public void setGift_url(String gift_url) {
		this.gift_url = gift_url;
	}

	public int getGift_price() {
		return gift_price;
	}

	public void setGift_price(int gift_price) {
		this.gift_price = gift_price;
	}

}
