/*
 * Holds one reservation as plain fields and carries it between components as a Parcel.
 * writeToParcel flattens the fields into a fixed sequence of ints, longs and strings, and
 * CREATOR.createFromParcel builds a new instance by reading that sequence back. Adding, removing
 * or reordering a field therefore means changing both lists in step.
 */
package com.brarotec.reserve;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reservation with an anchor (the "t" fields describe the anchor). Parcelable so it can
 * travel in an Intent. Strings start as "" and numbers as 0; times are in seconds.
 */
public class ReserveItem implements Parcelable {

	private int log_id = 0; // reservation id
	private int tid = 0; // anchor id
	private String tname = "";
	private String thspic = ""; // anchor head picture
	private String tcoverpic = "";
	private String tmood = "";
	private int cid = 0; // user id of the one who booked
	private int ttime = 0; // booked length
	private int tprice = 0;
	private int is_time = 0;
	private long stime = 0; // start
	private long etime = 0; // end
	private long ctime = 0; // created
	private long utime = 0; // last update
	private int rtime = 0;
	private int isaccept = 0; // state
	private String msg = ""; // remind text
	private String province = "";
	private String city = "";
	private String orderid = "";
	private int praise = 0;
	private String reason = "";
	private String phone = "";
	private String content = "";

	public int getLog_id() {
		return log_id;
	}

	public void setLog_id(int log_id) {
		this.log_id = log_id;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	/**
	 * Like the other String setters, this stores the argument as given; a null passed here
	 * replaces the "" default and comes back as null after a parcel round trip, since writeString
	 * and readString carry null.
	 */
	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getThspic() {
		return thspic;
	}

	public void setThspic(String thspic) {
		this.thspic = thspic;
	}

	public String getTcoverpic() {
		return tcoverpic;
	}

	public void setTcoverpic(String tcoverpic) {
		this.tcoverpic = tcoverpic;
	}

	public String getTmood() {
		return tmood;
	}

	public void setTmood(String tmood) {
		this.tmood = tmood;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getTtime() {
		return ttime;
	}

	public void setTtime(int ttime) {
		this.ttime = ttime;
	}

	public int getTprice() {
		return tprice;
	}

	public void setTprice(int tprice) {
		this.tprice = tprice;
	}

	public int getIs_time() {
		return is_time;
	}

	public void setIs_time(int is_time) {
		this.is_time = is_time;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public long getEtime() {
		return etime;
	}

	public void setEtime(long etime) {
		this.etime = etime;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public int getRtime() {
		return rtime;
	}

	public void setRtime(int rtime) {
		this.rtime = rtime;
	}

	public int getIsaccept() {
		return isaccept;
	}

	public void setIsaccept(int isaccept) {
		this.isaccept = isaccept;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		// No field is a file descriptor, so there are no special contents to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeInt(log_id);
		// Each write must be paired with a read of the same type at the same position in
		// createFromParcel; reading an int where a long was written, for example, shifts every
		// field after it.
		dest.writeInt(tid);
		dest.writeString(tname);
		dest.writeString(thspic);
		dest.writeString(tcoverpic);
		dest.writeString(tmood);
		dest.writeInt(cid);
		dest.writeInt(ttime);
		dest.writeInt(tprice);
		dest.writeInt(is_time);
		// The four times are the only longs, so they go through writeLong and readLong, unlike the
		// other numbers.
		dest.writeLong(stime);
		dest.writeLong(etime);
		dest.writeLong(ctime);
		dest.writeLong(utime);
		dest.writeInt(rtime);
		dest.writeInt(isaccept);
		dest.writeString(msg);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(orderid);
		dest.writeInt(praise);
		dest.writeString(reason);
		dest.writeString(phone);
		dest.writeString(content);
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild the object from a parcel,
	 * so its name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<ReserveItem> CREATOR = new Creator<ReserveItem>() {

		@Override
		public ReserveItem[] newArray(int size) {
			// Used when a parcel holds an array of these; the slots start null and
			// createFromParcel fills them.
			return new ReserveItem[size];
		}

		@Override
		public ReserveItem createFromParcel(Parcel source) {
			// Starts from the defaults and then overwrites every field, reading one value per
			// write in writeToParcel, from log_id first to content last.
			ReserveItem item = new ReserveItem();
			item.log_id = source.readInt();
			item.tid = source.readInt();
			item.tname = source.readString();
			item.thspic = source.readString();
			item.tcoverpic = source.readString();
			item.tmood = source.readString();
			item.cid = source.readInt();
			item.ttime = source.readInt();
			item.tprice = source.readInt();
			item.is_time = source.readInt();
			item.stime = source.readLong();
			item.etime = source.readLong();
			item.ctime = source.readLong();
			item.utime = source.readLong();
			item.rtime = source.readInt();
			item.isaccept = source.readInt();
			item.msg = source.readString();
			item.province = source.readString();
			item.city = source.readString();
			item.orderid = source.readString();
			item.praise = source.readInt();
			item.reason = source.readString();
			item.phone = source.readString();
			item.content = source.readString();
			// The caller gets a new object, not the one that was written.
			return item;
		}
	};

}
