/*
 * Holds one anchor's profile as plain fields with getters and setters, plus an ordered list of
 * label strings, and implements Parcelable so an instance can be passed as an Intent extra.
 * writeToParcel writes a chosen set of fields in a fixed sequence. CREATOR's createFromParcel
 * reads them back in that same sequence into a fresh instance through the setters. Any change to
 * one of the two methods must be mirrored in the other, or every later value is read into the
 * wrong field.
 */
package com.brarotec.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AnchorItem implements Parcelable {

	/**
	 * String fields start as "" and int fields as 0, so a new instance has no null field until a
	 * setter stores one.
	 */
	private int user_id = 0; // 用户id
	private String user_name = ""; // 用户名称
	private int usex = 0; // 用户性别
	private String hspic = ""; // 头像小图
	private String hbpic = ""; // 头像大图
	private String coverpic = ""; // 背景图
	private String signature = ""; // 签名
	private String addr = ""; // 地址
	private String province = ""; // 省份
	private String city = ""; // 城市
	private int income = 0; // 收入
	private int recharge = 0; // 充值
	private int is_consultant = 0; // 是否是签约用户
	private int follower = 0; // 关注数
	private int fans = 0; // 粉丝数
	private int is_bookmark = 0; // 是否已关注
	private int is_privileged = 0; // 是否是优选主播
	private int money = 0; // 余额

	private String birthday = ""; // 生日
	private String stature = ""; // 身高
	private String bwh = ""; // 三围
	private String blood = ""; // 血型
	private String nation = ""; // 民族/国家
	private String job = ""; // 职业
	private String school = ""; // 学校

	/**
	 * Created once and never replaced; createFromParcel relies on this by filling this very list
	 * instead of calling a setter.
	 */
	private ArrayList<String> mLabelList = new ArrayList<String>();

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getUsex() {
		return usex;
	}

	public void setUsex(int usex) {
		this.usex = usex;
	}

	public String getHspic() {
		return hspic;
	}

	public void setHspic(String hspic) {
		this.hspic = hspic;
	}

	public String getHbpic() {
		return hbpic;
	}

	public void setHbpic(String hbpic) {
		this.hbpic = hbpic;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public int getRecharge() {
		return recharge;
	}

	public void setRecharge(int recharge) {
		this.recharge = recharge;
	}

	public int getIs_consultant() {
		return is_consultant;
	}

	public void setIs_consultant(int is_consultant) {
		this.is_consultant = is_consultant;
	}

	public int getFollower() {
		return follower;
	}

	public void setFollower(int follower) {
		this.follower = follower;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getIs_bookmark() {
		return is_bookmark;
	}

	public void setIs_bookmark(int is_bookmark) {
		this.is_bookmark = is_bookmark;
	}

	public int getIs_privileged() {
		return is_privileged;
	}

	public void setIs_privileged(int is_privileged) {
		this.is_privileged = is_privileged;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getStature() {
		return stature;
	}

	public void setStature(String stature) {
		this.stature = stature;
	}

	public String getBwh() {
		return bwh;
	}

	public void setBwh(String bwh) {
		this.bwh = bwh;
	}

	public String getBlood() {
		return blood;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	/**
	 * Returns the live list rather than a copy, so a caller that adds to or clears it changes this
	 * item.
	 */
	public ArrayList<String> getLabelList() {
		return mLabelList;
	}

	/**
	 * Throws IndexOutOfBoundsException unless position is in 0..getLabelListSize()-1.
	 */
	public String getLabelListItem(int position) {
		return mLabelList.get(position);
	}

	public int getLabelListSize() {
		return mLabelList.size();
	}

	/**
	 * Duplicates are kept, and labels stay in the order they were added.
	 */
	public void addLabelList(String value) {
		mLabelList.add(value);
	}

	public void clearLabelList() {
		mLabelList.clear();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与 createFromParcel 一致
		dest.writeInt(user_id);
		// writeString accepts null, so a setter that stored null still round-trips as null through
		// readString.
		dest.writeString(user_name);
		dest.writeInt(usex);
		dest.writeString(hspic);
		dest.writeString(hbpic);
		dest.writeString(coverpic);
		dest.writeString(signature);
		dest.writeInt(income);
		dest.writeInt(recharge);
		dest.writeInt(follower);
		dest.writeInt(fans);
		dest.writeInt(is_privileged);
		dest.writeInt(money);
		dest.writeString(addr);
		dest.writeString(birthday);
		dest.writeString(stature);
		dest.writeString(bwh);
		dest.writeString(blood);
		dest.writeString(nation);
		dest.writeString(job);
		dest.writeString(school);
		dest.writeInt(is_consultant);
		// Written last, so it must also be read last; it goes out as a count followed by each
		// string.
		dest.writeStringList(mLabelList);
	}

	/**
	 * Android finds this public static field by the name CREATOR when it rebuilds the item from a
	 * parcel, so the name must stay.
	 */
	public static final Parcelable.Creator<AnchorItem> CREATOR = new Creator<AnchorItem>() {

		@Override
		public AnchorItem[] newArray(int size) {
			// The returned array holds size null slots.
			return new AnchorItem[size];
		}

		@Override
		public AnchorItem createFromParcel(Parcel source) {
			// Starts from the defaults; any field not read below keeps its initial value in the
			// copy.
			AnchorItem entity = new AnchorItem();
			entity.setUser_id(source.readInt());
			entity.setUser_name(source.readString());
			entity.setUsex(source.readInt());
			entity.setHspic(source.readString());
			entity.setHbpic(source.readString());
			entity.setCoverpic(source.readString());
			entity.setSignature(source.readString());
			// Reads here must match writeToParcel one for one. For example, income is the first
			// int after signature on both sides.
			entity.setIncome(source.readInt());
			entity.setRecharge(source.readInt());
			entity.setFollower(source.readInt());
			entity.setFans(source.readInt());
			entity.setIs_privileged(source.readInt());
			entity.setMoney(source.readInt());
			entity.setAddr(source.readString());
			entity.setBirthday(source.readString());
			entity.setStature(source.readString());
			entity.setBwh(source.readString());
			entity.setBlood(source.readString());
			entity.setNation(source.readString());
			entity.setJob(source.readString());
			entity.setSchool(source.readString());
			entity.setIs_consultant(source.readInt());
			// There is no label setter, so the parcel's strings are read straight into the new
			// item's own list.
			source.readStringList(entity.getLabelList());
			return entity;
		}
	};
}
