/*
 * Mutable holder for the fields of a call-charge or hangup message, returned by VideoPackage and
 * read by AudioLogic; every field is an int that stays 0 until set.
 */
package com.brarotec.media;

public class ChargeItem {
	
	private int inviter_uid = 0;
	private int receiver_uid = 0;
	private int reserve_id = 0;
	private int remaining_money = 0;
	/**
	 * AudioLogic reads this to pick the hangup toast; values 1 to 4 have their own text, and
	 * anything else falls to the default.
	 */
	private int reason = 0;
	private int sender_id = 0;
	private int handle_type = 0;
	
	
	public int getInviter_uid() {
		return inviter_uid;
	}
	public void setInviter_uid(int inviter_uid) {
		this.inviter_uid = inviter_uid;
	}
	public int getReceiver_uid() {
		return receiver_uid;
	}
	public void setReceiver_uid(int receiver_uid) {
		this.receiver_uid = receiver_uid;
	}
	public int getReserve_id() {
		return reserve_id;
	}
	public void setReserve_id(int reserve_id) {
		this.reserve_id = reserve_id;
	}
	public int getRemaining_money() {
		return remaining_money;
	}
	public void setRemaining_money(int remaining_money) {
		this.remaining_money = remaining_money;
	}
	public int getReason() {
		return reason;
	}
	public void setReason(int reason) {
		this.reason = reason;
	}
	public int getSender_id() {
		return sender_id;
	}
	public void setSender_id(int sender_id) {
		this.sender_id = sender_id;
	}
	public int getHandle_type() {
		return handle_type;
	}
	public void setHandle_type(int handle_type) {
		this.handle_type = handle_type;
	}
	
	
	
}
