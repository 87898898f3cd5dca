/*
 * Mutable record for one short video, made of int, String and long fields with getters and
 * setters. It implements Parcelable so it can travel in intents and bundles. writeToParcel and
 * CREATOR must handle the fields in the same order and with the same types, since the parcel
 * carries no field names.
 */
package com.brarotec.shortvideo;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideoItem implements Parcelable {

	/**
	 * These defaults apply to items built with the no-arg constructor, such as the placeholder
	 * ShortVideoData creates for an unknown id; String fields start empty rather than null.
	 */
	private int vid = 0;
	private int uid = 0;
	private String uname = "";
	private String hspic = "";
	private int is_consultant = 0;
	private int income = 0;

	private String vcoverpic = "";
	private String vurl = "";
	private int vsec = 0;
	private String desc = "";
	/**
	 * Both default to 100, so an item whose size was never set still has a nonzero height and
	 * width.
	 */
	private int height = 100;
	private int width = 100;
	private int thumbs = 0;
	private int reply = 0;
	private int reward = 0;
	private int is_replied = 0;
	private int is_top = 0;
	private long ctime = 0;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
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

	public String getHspic() {
		return hspic;
	}

	public void setHspic(String hspic) {
		this.hspic = hspic;
	}

	public int getIs_consultant() {
		return is_consultant;
	}

	public void setIs_consultant(int is_consultant) {
		this.is_consultant = is_consultant;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public String getVcoverpic() {
		return vcoverpic;
	}

	public void setVcoverpic(String vcoverpic) {
		this.vcoverpic = vcoverpic;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}

	public int getVsec() {
		return vsec;
	}

	public void setVsec(int vsec) {
		this.vsec = vsec;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getThumbs() {
		return thumbs;
	}

	public void setThumbs(int thumbs) {
		this.thumbs = thumbs;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public int getIs_replied() {
		return is_replied;
	}

	public void setIs_replied(int is_replied) {
		this.is_replied = is_replied;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 18 values and ignores flags. This order is the parcel layout, so a new field needs
	 * its write and its read at matching positions in both methods.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(vid);
		dest.writeInt(uid);
		dest.writeString(uname);
		dest.writeString(hspic);
		dest.writeInt(is_consultant);
		dest.writeInt(income);
		dest.writeString(vcoverpic);
		dest.writeString(vurl);
		dest.writeInt(vsec);
		dest.writeString(desc);
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeInt(thumbs);
		dest.writeInt(reply);
		dest.writeInt(reward);
		dest.writeInt(is_replied);
		dest.writeInt(is_top);
		// ctime is the only long, written with writeLong and read back with readLong.
		dest.writeLong(ctime);
	}

	/**
	 * The platform uses this to rebuild items from a parcel and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<ShortVideoItem> CREATOR = new Creator<ShortVideoItem>() {

		public ShortVideoItem createFromParcel(Parcel source) {
			// Starts from the defaults, then overwrites every field in write order; a string
			// written as null reads back as null.
			ShortVideoItem item = new ShortVideoItem();
			item.vid = source.readInt();
			item.uid = source.readInt();
			item.uname = source.readString();
			item.hspic = source.readString();
			item.is_consultant = source.readInt();
			item.income = source.readInt();
			item.vcoverpic = source.readString();
			item.vurl = source.readString();
			item.vsec = source.readInt();
			item.desc = source.readString();
			item.height = source.readInt();
			item.width = source.readInt();
			item.thumbs = source.readInt();
			item.reply = source.readInt();
			item.reward = source.readInt();
			item.is_replied = source.readInt();
			item.is_top = source.readInt();
			item.ctime = source.readLong();
			return item;
		}

		// Returns an array of nulls for the platform to fill.
		public ShortVideoItem[] newArray(int size) {
			return new ShortVideoItem[size];
		}
	};

}
