/*
 * Carries one chat message, or one conversation row of the message list, with fields for text,
 * voice, picture and gift content side by side. Getters and setters only copy values and check
 * nothing. writeToParcel and createFromParcel flatten all twenty-four fields in one fixed order,
 * so both lists must change together, with the same int, long or String call at each position.
 */
package com.brarotec.msg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message, or one conversation row of the message list. Parcelable so it can travel in
 * an Intent. Strings start as "" and numbers as 0.
 */
public class MsgItem implements Parcelable {

	/**
	 * row_id and time are the only long fields; they are written with writeLong at the first and
	 * eighth positions.
	 */
	private long row_id = 0; // row id in the message table
	private int sender = 0; // sending user id
	private int receiver = 0; // other party's user id
	private String rname = ""; // other party's name
	private int rsex = 0; // other party's sex
	private String rurl = ""; // other party's head picture
	private String content = ""; // text, or the packed media JSON
	private long time = 0; // seconds
	private int type = 0; // message type
	private int read_size = 0; // unread count of the conversation
	private int send_status = 0;
	private int is_play = 0; // voice already played
	private int down_status = 0; // media file downloaded
	private String path = ""; // local file of a voice message
	private int audio_time = 0; // voice length
	private String small_pic = "";
	private String big_pic = "";
	private int width = 0;
	private int height = 0;
	private String gift_name = "";
	private String gift_url = "";
	private int number = 0; // gift count
	private String desc = ""; // gift or reward text
	private int money = 0;

	public long getRow_id() {
		return row_id;
	}

	public void setRow_id(long row_id) {
		this.row_id = row_id;
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public int getReceiver() {
		return receiver;
	}

	public void setReceiver(int receiver) {
		this.receiver = receiver;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public int getRsex() {
		return rsex;
	}

	public void setRsex(int rsex) {
		this.rsex = rsex;
	}

	public String getRurl() {
		return rurl;
	}

	public void setRurl(String rurl) {
		this.rurl = rurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The value is in seconds; java.util.Date needs it multiplied by 1000.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRead_size() {
		return read_size;
	}

	public void setRead_size(int read_size) {
		this.read_size = read_size;
	}

	public int getSend_status() {
		return send_status;
	}

	public void setSend_status(int send_status) {
		this.send_status = send_status;
	}

	public int getIs_play() {
		return is_play;
	}

	public void setIs_play(int is_play) {
		this.is_play = is_play;
	}

	public int getDown_status() {
		return down_status;
	}

	public void setDown_status(int down_status) {
		this.down_status = down_status;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getAudio_time() {
		return audio_time;
	}

	public void setAudio_time(int audio_time) {
		this.audio_time = audio_time;
	}

	public String getSmall_pic() {
		return small_pic;
	}

	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}

	public String getBig_pic() {
		return big_pic;
	}

	public void setBig_pic(String big_pic) {
		this.big_pic = big_pic;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so the content mask is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeLong(row_id);
		dest.writeInt(sender);
		dest.writeInt(receiver);
		dest.writeString(rname);
		dest.writeInt(rsex);
		dest.writeString(rurl);
		// content is written as one string even when it holds packed media JSON; its inner layout
		// is not read here.
		dest.writeString(content);
		dest.writeLong(time);
		dest.writeInt(type);
		dest.writeInt(read_size);
		dest.writeInt(send_status);
		dest.writeInt(is_play);
		dest.writeInt(down_status);
		dest.writeString(path);
		dest.writeInt(audio_time);
		dest.writeString(small_pic);
		dest.writeString(big_pic);
		// width and height follow big_pic as two ints; moving them changes the position of every
		// later field in the Parcel.
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(gift_name);
		dest.writeString(gift_url);
		dest.writeInt(number);
		dest.writeString(desc);
		// money is written last; a new field goes after it here and after money in
		// createFromParcel.
		dest.writeInt(money);
	}

	public static final Parcelable.Creator<MsgItem> CREATOR = new Creator<MsgItem>() {

		@Override
		public MsgItem[] newArray(int size) {
			// newArray only allocates; each slot stays null until it is filled with
			// createFromParcel results.
			return new MsgItem[size];
		}

		@Override
		public MsgItem createFromParcel(Parcel source) {
			// Every read below overwrites the new item's defaults; a string written as null stays
			// null instead of becoming "".
			MsgItem item = new MsgItem();
			item.row_id = source.readLong();
			item.sender = source.readInt();
			item.receiver = source.readInt();
			item.rname = source.readString();
			item.rsex = source.readInt();
			item.rurl = source.readString();
			item.content = source.readString();
			// time is read with readLong at the eighth position; reading it with readInt would
			// misalign every later field, starting with type and read_size.
			item.time = source.readLong();
			item.type = source.readInt();
			item.read_size = source.readInt();
			// send_status, is_play and down_status are read as three consecutive ints, matching
			// writeToParcel; their values are not checked here.
			item.send_status = source.readInt();
			item.is_play = source.readInt();
			item.down_status = source.readInt();
			item.path = source.readString();
			item.audio_time = source.readInt();
			item.small_pic = source.readString();
			item.big_pic = source.readString();
			item.width = source.readInt();
			item.height = source.readInt();
			item.gift_name = source.readString();
			item.gift_url = source.readString();
			item.number = source.readInt();
			item.desc = source.readString();
			item.money = source.readInt();
			return item;
		}
	};

}
