/*
 * Holds one reply's fields as a plain bean with a getter and setter per field and no logic of its
 * own; every field starts at zero or an empty string, so a fresh item returns no null until a
 * setter stores one.
 */
package com.brarotec.shortvideo.info;

public class ReplyItem {

	private int reply_id = 0;
	private int uid = 0;
	private String uname = "";
	private String uhspic = "";
	private String content = "";
	/**
	 * Typed as CharSequence rather than String, so it can hold any text type alongside the raw
	 * content string; it starts empty like the other text fields.
	 */
	private CharSequence cSequence = "";
	private int is_reward = 0;
	private long ctime = 0;
	public int getReply_id() {
		return reply_id;
	}
	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public CharSequence getcSequence() {
		return cSequence;
	}
	public void setcSequence(CharSequence cSequence) {
		this.cSequence = cSequence;
	}
	public int getIs_reward() {
		return is_reward;
	}
	public void setIs_reward(int is_reward) {
		this.is_reward = is_reward;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	
}
