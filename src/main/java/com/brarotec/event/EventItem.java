/*
 * Carries one event together with its creator's id, name and head picture, and flattens it into a
 * Parcel and back so it can be handed between screens. Getters and setters only copy values, and
 * nothing limits any of them, so status, is_complain, apply_status and selected hold whatever the
 * filler put there. The Parcel form is positional: writeToParcel and createFromParcel must list
 * the same sixteen fields in the same order, with the same int, long or String call at each
 * position.
 */
package com.brarotec.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event (recruitment) and its creator. Parcelable so it can travel in an Intent. Strings start
 * as "" and numbers as 0; times are in seconds.
 */
public class EventItem implements Parcelable {

	/**
	 * id identifies the event itself; uid, below, identifies its creator.
	 */
	private int id = 0;
	private int uid = 0; // creator id
	private String uname = "";
	private String uhpic = "";
	private int status = 0;
	private String content = "";
	private int need = 0; // people wanted
	private int price = 0;
	private long ctime = 0;
	private long start_time = 0;
	private long end_time = 0;
	private String address = "";
	private int is_complain = 0;
	private int apply_status = 0;
	private int apply_num = 0;
	private int selected = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getUhpic() {
		return uhpic;
	}

	public void setUhpic(String uhpic) {
		this.uhpic = uhpic;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNeed() {
		return need;
	}

	public void setNeed(int need) {
		this.need = need;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIs_complain() {
		return is_complain;
	}

	public void setIs_complain(int is_complain) {
		this.is_complain = is_complain;
	}

	public int getApply_status() {
		return apply_status;
	}

	public void setApply_status(int apply_status) {
		this.apply_status = apply_status;
	}

	public int getApply_num() {
		return apply_num;
	}

	public void setApply_num(int apply_num) {
		this.apply_num = apply_num;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeInt(id);
		dest.writeInt(uid);
		dest.writeString(uname);
		dest.writeString(uhpic);
		dest.writeInt(status);
		dest.writeString(content);
		dest.writeInt(need);
		dest.writeInt(price);
		// The three times are the only longs and are written with writeLong here; createFromParcel
		// must read them with readLong at the same three positions, or every field after them
		// comes back shifted.
		dest.writeLong(ctime);
		dest.writeLong(start_time);
		dest.writeLong(end_time);
		dest.writeString(address);
		dest.writeInt(is_complain);
		dest.writeInt(apply_status);
		dest.writeInt(apply_num);
		dest.writeInt(selected);
	}

	public static final Parcelable.Creator<EventItem> CREATOR = new Creator<EventItem>() {

		@Override
		public EventItem[] newArray(int size) {
			return new EventItem[size];
		}

		@Override
		public EventItem createFromParcel(Parcel source) {
			// The new item's "" and 0 defaults last only until each read below overwrites them; a
			// String field written as null comes back as null, not as "".
			EventItem item = new EventItem();
			item.id = source.readInt();
			item.uid = source.readInt();
			item.uname = source.readString();
			item.uhpic = source.readString();
			item.status = source.readInt();
			item.content = source.readString();
			item.need = source.readInt();
			item.price = source.readInt();
			item.ctime = source.readLong();
			item.start_time = source.readLong();
			item.end_time = source.readLong();
			item.address = source.readString();
			item.is_complain = source.readInt();
			item.apply_status = source.readInt();
			item.apply_num = source.readInt();
			// selected is read last because it is written last; a field appended to writeToParcel
			// must be appended here at the same place.
			item.selected = source.readInt();
			return item;
		}
	};

}
