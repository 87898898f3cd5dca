/*
 * Mutable holder of seven int fields, each starting at 0 and read or written only through a plain
 * getter and setter pair with no checks, so any int is stored exactly as given and a stored 0
 * looks the same as a field that was never set.
 */
package com.brarotec.video;

public class ChargeItem {
	private int inviter_uid = 0;// 邀请视频方ID
	private int receiver_uid = 0;// 接收邀请方ID
	private int reserve_id = 0;// 预约id
	private int remaining_time = 0;// 剩余时间
	/**
	 * reason, sender_id and handle_type have no comment of their own, and nothing here limits
	 * their range.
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
	public int getRemaining_time() {
		return remaining_time;
	}
	public void setRemaining_time(int remaining_time) {
		this.remaining_time = remaining_time;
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
