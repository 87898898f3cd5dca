/*
 * Parcelable holder for one push, with the message text, the push time and an int named mg_t.
 * XmlLogic fills it from the pushed string, and PushNotification attaches it to the intent that
 * opens WelcomeActivity.
 */
package com.brarotec.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送内容信息
 */
public class PushItem implements Parcelable {

	private String message = "";
	/**
	 * Held in seconds: PushNotification multiplies it by 1000 to get the notification time.
	 */
	private long push_time = 0;
	private int mg_t = 0;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getPush_time() {
		return push_time;
	}

	public void setPush_time(long push_time) {
		this.push_time = push_time;
	}

	public int getMg_t() {
		return mg_t;
	}

	public void setMg_t(int mg_t) {
		this.mg_t = mg_t;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (string, long, int) must match the read order in createFromParcel.
		dest.writeString(message);
		dest.writeLong(push_time);
		dest.writeInt(mg_t);
	}

	public static final Parcelable.Creator<PushItem> CREATOR = new Creator<PushItem>() {

		@Override
		public PushItem[] newArray(int size) {
			return new PushItem[size];
		}

		@Override
		public PushItem createFromParcel(Parcel source) {
			PushItem item = new PushItem();
			item.message = source.readString();
			item.push_time = source.readLong();
			item.mg_t = source.readInt();
			return item;
		}
	};

}
