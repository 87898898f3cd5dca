/*
 * Holds one stored login: the user id, the phone and password, the token and id strings, the login
 * type and the login time. setLoginItem copies a loaded login into an existing object field by
 * field, and the Parcel methods flatten the nine fields into an Intent-ready form and back in one
 * fixed order.
 */
package com.brarotec.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login of the current or last user, as stored in the login table. Parcelable so it can travel in
 * an Intent.
 */
public class LoginItem implements Parcelable {

	private int user_id = 0;
	private String phone = "";
	private String password = "";
	private int login_type = 0;
	private String access_token = "";
	private String openid = "";
	private String refresh_token = "";
	private String unionid = "";
	private long time = 0;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLogin_type() {
		return login_type;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Copies every field of item into this one; a null item (no stored login) changes nothing.
	 */
	public void setLoginItem(LoginItem item) {
		if (item == null) {
			return;
		}
		// Strings are copied as references, which is enough because String is immutable; after the
		// copy this object and item share no mutable state.
		user_id = item.user_id;
		phone = item.phone;
		password = item.password;
		login_type = item.login_type;
		access_token = item.access_token;
		openid = item.openid;
		refresh_token = item.refresh_token;
		unionid = item.unionid;
		// time is copied last; a field added to the class must be added here too, or setLoginItem
		// leaves it at its old value.
		time = item.time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeInt(user_id);
		dest.writeString(phone);
		dest.writeString(password);
		dest.writeInt(login_type);
		dest.writeString(access_token);
		dest.writeString(openid);
		dest.writeString(refresh_token);
		dest.writeString(unionid);
		// time is the only long and is written last; createFromParcel reads it last with readLong.
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<LoginItem> CREATOR = new Creator<LoginItem>() {

		@Override
		public LoginItem[] newArray(int size) {
			return new LoginItem[size];
		}

		@Override
		public LoginItem createFromParcel(Parcel source) {
			// Each field is read in the order writeToParcel wrote it; a string written as null
			// comes back as null, not as the "" default.
			LoginItem item = new LoginItem();
			item.user_id = source.readInt();
			item.phone = source.readString();
			item.password = source.readString();
			item.login_type = source.readInt();
			item.access_token = source.readString();
			item.openid = source.readString();
			item.refresh_token = source.readString();
			item.unionid = source.readString();
			item.time = source.readLong();
			return item;
		}
	};

}
