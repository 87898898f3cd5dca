/*
 * Holds one user's ranking record: a uid, three strings and six integer amounts. RankingPackage
 * fills it from one JSON entry, and RankingData keeps one instance per uid, creating it on first
 * lookup.
 */
package com.brarotec.ranking;

public class RankingItem {
	
	/**
	 * RankingData.getRankMap sets this from the map key when it creates the item, and it is not
	 * set again after that.
	 */
	private int uid;
	private String uname;
	private String uhspic;
	private String umood;
	private int total_recharge;
	private int total_income;
	private int wrecharge;
	private int mrecharge;
	private int wincome;
	private int mincome;
	
	/**
	 * Strings start as empty and numbers as zero, so a getter does not return null unless a setter
	 * is given null.
	 */
	public RankingItem(){
		uid=0;
		uname="";
		uhspic="";
		umood="";
		total_recharge=0;
		total_income=0;
		wrecharge=0;
		mrecharge=0;
		wincome=0;
		mincome=0;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUhspic() {
		return uhspic;
	}

	public void setUhspic(String uhspic) {
		this.uhspic = uhspic;
	}

	public String getUmood() {
		return umood;
	}

	public void setUmood(String umood) {
		this.umood = umood;
	}

	public int getTotal_recharge() {
		return total_recharge;
	}

	public void setTotal_recharge(int total_recharge) {
		this.total_recharge = total_recharge;
	}

	public int getTotal_income() {
		return total_income;
	}

	public void setTotal_income(int total_income) {
		this.total_income = total_income;
	}

	public int getWrecharge() {
		return wrecharge;
	}

	public void setWrecharge(int wrecharge) {
		this.wrecharge = wrecharge;
	}

	public int getMrecharge() {
		return mrecharge;
	}

	public void setMrecharge(int mrecharge) {
		this.mrecharge = mrecharge;
	}

	public int getWincome() {
		return wincome;
	}

	public void setWincome(int wincome) {
		this.wincome = wincome;
	}

	public int getMincome() {
		return mincome;
	}

	public void setMincome(int mincome) {
		this.mincome = mincome;
	}

}
