/*
 * A mutable holder for three int price settings, each 0 until set; CreateReserveLogic hands it to
 * ReservePackage to fill and reads only business_price, in hundredths, as the booking minimum.
 */
package com.brarotec.reserve.create;

public class PriceItem {

	private int price = 0;
	private int time_length = 0;
	private int business_price = 0;
	
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getTime_length() {
		return time_length;
	}
	public void setTime_length(int time_length) {
		this.time_length = time_length;
	}
	public int getBusiness_price() {
		return business_price;
	}
	public void setBusiness_price(int business_price) {
		this.business_price = business_price;
	}
	
}
