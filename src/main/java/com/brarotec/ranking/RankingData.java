package com.brarotec.ranking;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RankingData {

	private ArrayList<Integer>mMonthRegal;//月富豪列表
	private ArrayList<Integer>mWeekRegal;//周富豪列表
	private ArrayList<Integer>mMonthGoddess;//月女神列表
	private ArrayList<Integer>mWeekGoddess;//周女神列表
	
	private LinkedHashMap<Integer, RankingItem>mRankMap;//用户基本信息
	
	private int pwrecharge;//我的周充值排行
	private int pmrecharge;//我的月充值排行
	private int pwincome;//我的周收入排行
	private int pmincome;//我的月收入排行
	
	public RankingData(){
		mMonthRegal=new ArrayList<Integer>();
		mWeekRegal=new ArrayList<Integer>();
		mMonthGoddess=new ArrayList<Integer>();
		mWeekGoddess=new ArrayList<Integer>();
		mRankMap=new LinkedHashMap<Integer, RankingItem>();
		pwrecharge=0;
		pmrecharge=0;
		pwincome=0;
		pmincome=0;
	}
	
	public ArrayList<Integer> getMonthRegal() {
		return mMonthRegal;
	}
	
	/**
	 * 查询月富豪中第index个uid
	 * @param index uid在列表中index
	 * @return 返回第index个uid
	 */
	public int getMonthRegalItem(int index){
		return mMonthRegal.get(index);
	}
	
	/**
	 * 月富豪列表长度
	 * @return 返回月富豪列表当前长度
	 */
	public int getMonthRegalSize(){
		return mMonthRegal.size();
	}
	
	/**
	 * 增加月富豪列表中uid
	 * @param uid 需要增加的uid
	 */
	public void addMonthRegal(int uid) {
		this.mMonthRegal.add(uid);
	}
	
	/**
	 * 清除月富豪列表中uid
	 */
	public void clearMonthRegal() {
		this.mMonthRegal.clear();
	}

	public ArrayList<Integer> getWeekRegal() {
		return mWeekRegal;
	}
	
	/**
	 * 查询周富豪中第index个uid
	 * @param index uid在列表中的下标
	 * @return 返回第index个uid
	 */
	public int getWeekRegalItem(int index){
		return mWeekRegal.get(index);
	}
	
	/**
	 * 周富豪列表中uid数量
	 * @return 返回当前列表中uid数量
	 */
	public int getWeekRegalSize(){
		return mWeekRegal.size();
	}
	
	/**
	 * 添加周富豪列表中uid
	 * @param uid 需要添加的uid
	 */
	public void addWeekRegal(int uid) {
		this.mWeekRegal.add(uid);
	}
	
	/**
	 * 清除周富豪列表中uid
	 */
	public void clearWeekRegal() {
		this.mWeekRegal.clear();
	}

	public ArrayList<Integer> getMonthGoddess() {
		return mMonthGoddess;
	}
	
	/**
	 * 查询月女神中第index个uid
	 * @param index uid在列表中index
	 * @return 返回第index个uid
	 */
	public int getMonthGoddessItem(int index){
		return mMonthGoddess.get(index);
	}
	
	/**
	 * 月女神列表长度
	 * @return 返回月女神列表当前长度
	 */
	public int getMonthGoddessSize(){
		return mMonthGoddess.size();
	}
	
	/**
	 * 增加月女神列表中uid
	 * @param uid 需要增加的uid
	 */
	public void addMonthGoddess(int uid) {
		this.mMonthGoddess.add(uid);
	}
	
	/**
	 * 清除月女神列表中uid
	 */
	public void clearMonthGoddess() {
		this.mMonthGoddess.clear();
	}

	public ArrayList<Integer> getWeekGoddess() {
		return mWeekGoddess;
	}
	
	/**
	 * 查询周女神中第index个uid
	 * @param index uid在列表中index
	 * @return 返回第index个uid
	 */
	public int getWeekGoddess(int index){
		return mWeekGoddess.get(index);
	}
	
	/**
	 * 周女神列表长度
	 * @return 返回周女神列表当前长度
	 */
	public int getWeekGoddessSize(){
		return mWeekGoddess.size();
	}
	
	/**
	 * 增加周女神列表中uid
	 * @param uid 需要增加的uid
	 */
	public void addWeekGoddess(int uid) {
		this.mWeekGoddess.add(uid);
	}
	
	/**
	 * 清除周女神列表中uid
	 */
	public void clearWeekGoddess() {
		this.mWeekGoddess.clear();
	}

	public RankingItem getRankMap(int uid) {
		RankingItem item=this.mRankMap.get(uid);
		if(item==null){
			item=new RankingItem();
			item.setUid(uid);
			this.mRankMap.put(uid, item);
		}
		return item;
	}
	
	/**
	 * 返回周充值排行
	 * @return 有返回，无返回零
	 */
	public int getPwrecharge() {
		return pwrecharge;
	}

	public void setPwrecharge(int pwrecharge) {
		this.pwrecharge = pwrecharge;
	}

	/**
	 * 返回月充值排行
	 * @return 有返回，无返回零
	 */
	public int getPmrecharge() {
		return pmrecharge;
	}

	public void setPmrecharge(int pmrecharge) {
		this.pmrecharge = pmrecharge;
	}

	/**
	 * 返回周收入排行
	 * @return 有返回，没有返回零
	 */
	public int getPwincome() {
		return pwincome;
	}

	public void setPwincome(int pwincome) {
		this.pwincome = pwincome;
	}

	/**
	 * 返回月收入排行
	 * @return 有返回，没有返回零
	 */
	public int getPmincome() {
		return pmincome;
	}

	public void setPmincome(int pmincome) {
		this.pmincome = pmincome;
	}

	
}
