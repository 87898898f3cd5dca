/*
 * Holds the other party of a call invitation and the chat type asked for; InviteLogic opens the
 * video screen when chat_type is 20 and the voice screen for any other value.
 */
package com.brarotec.invite;

/**
 * The other party of a call invitation.
 */
public class InviteInfo {

	private int user_id = 0;
	private String nick_name = "";
	private String pic_name = ""; // head picture
	private int chat_type = 0;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPic_name() {
		return pic_name;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}

	public int getChat_type() {
		return chat_type;
	}

	public void setChat_type(int chat_type) {
		this.chat_type = chat_type;
	}

}
