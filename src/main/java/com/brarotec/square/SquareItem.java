/*
 * Holds one withdrawal record: the amount, the payee account and name, a status code and a
 * creation time, each starting at zero or an empty string until a setter changes it.
 */
package com.brarotec.square;

/**
 * One withdrawal request: amount and the account to pay it to.
 */
public class SquareItem {

	private int money = 0;
	private String account = "";
	private String name = "";
	private int status = 0;
	private long create_time = 0;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

}
