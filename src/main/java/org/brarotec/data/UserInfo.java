package org.brarotec.data;

import java.util.ArrayList;

/**
 * Profile, wallet and unread counters of the signed-in user. Strings start as "" and numbers as 0.
 */
public class UserInfo {

	private int user_id = 0;
	private String nick_name = "";
	private int user_sex = 0;
	private String head_small_pic = "";
	private String head_big_pic = "";
	private String mood = "";
	private String phone = "";
	private int balance = 0; // wallet, in hundredths (a recharge of n adds n * 100)
	private int cash = 0; // part of the balance that can be withdrawn
	private int recharge = 0; // total recharged
	private int income = 0; // total income
	private int push_type = 0;
	private int is_consultant = 0;
	private int follower = 0;
	private int bookmark_num = 0;
	private String province = "";
	private String city = "";
	private String birthday = "";
	private String stature = "";
	private String bwh = "";
	private String blood = "";
	private String nation = "";
	private String job = "";
	private String school = "";
	private int msg_unread_num = 0;
	private int reserve_unread_num = 0;
	private int gift_unread_num = 0;
	private long sysdate = 0; // local time minus server time, seconds

	private ArrayList<String> mLabelList = new ArrayList<String>();
	private AlbumData mAlbumData = new AlbumData();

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

	public int getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(int user_sex) {
		this.user_sex = user_sex;
	}

	public String getHead_small_pic() {
		return head_small_pic;
	}

	public void setHead_small_pic(String head_small_pic) {
		this.head_small_pic = head_small_pic;
	}

	public void setHead_big_pic(String head_big_pic) {
		this.head_big_pic = head_big_pic;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public int getRecharge() {
		return recharge;
	}

	public void setRecharge(int recharge) {
		this.recharge = recharge;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public int getPush_type() {
		return push_type;
	}

	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}

	public int getIs_consultant() {
		return is_consultant;
	}

	public void setIs_consultant(int is_consultant) {
		this.is_consultant = is_consultant;
	}

	public void setFollower(int follower) {
		this.follower = follower;
	}

	public int getBookmark_num() {
		return bookmark_num;
	}

	public void setBookmark_num(int bookmark_num) {
		this.bookmark_num = bookmark_num;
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

	public int getMsg_unread_num() {
		return msg_unread_num;
	}

	public void setMsg_unread_num(int msg_unread_num) {
		this.msg_unread_num = msg_unread_num;
	}

	public int getReserve_unread_num() {
		return reserve_unread_num;
	}

	public void setReserve_unread_num(int reserve_unread_num) {
		this.reserve_unread_num = reserve_unread_num;
	}

	public int getGift_unread_num() {
		return gift_unread_num;
	}

	public void setGift_unread_num(int gift_unread_num) {
		this.gift_unread_num = gift_unread_num;
	}

	public long getSysdate() {
		return sysdate;
	}

	public void setSysdate(long sysdate) {
		this.sysdate = sysdate;
	}

	public void addLabelList(String label) {
		mLabelList.add(label);
	}

	public void clearLabelList() {
		mLabelList.clear();
	}

	/**
	 * The user's own photos; callers fill and read this object in place.
	 */
	public AlbumData getAlbumData() {
		return mAlbumData;
	}

}
