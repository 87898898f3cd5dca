/*
 * Builds ranking-list request packets and parses ranking-list responses into a RankingData. Each
 * response replaces one of four uid lists and updates the per-user records shared through the rank
 * map. One shared instance is used.
 */
package com.brarotec.ranking;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class RankingPackage {
	
	private volatile static RankingPackage mPackage;
	private AIOClientAPI mApi;//api
	private TextLogic mText;//text
	
	private RankingPackage(){
		mApi=AIOClientAPI.getInstance();
		mText=TextLogic.getIntent();
	}
	
	/**
	 * Creates the instance on first call and returns that same instance on every later call.
	 */
	public static RankingPackage getIntent(){
		if(mPackage==null){
			mPackage=new RankingPackage();
		}
		return mPackage;
	}
	
	/**
	 * 打包获得排行列表请求
	 * @param ranking_type 周、月、周女神、月女神
	 * @return 打包好的byte[]数据
	 */
	public byte[] onGetRankingUserList(int ranking_type){
		// Stays null when packet creation fails or any exception is thrown, so callers must check
		// for null.
		byte[] data=null;
		try {
			JSONObject person=new JSONObject();
			person.put("ranking_type", ranking_type);
			OUT_REQUEST_DATA outData=new OUT_REQUEST_DATA();
			// The same protocol number that RankingReceiver dispatches on.
			if(mApi.onGeneralProtocolCreatePacket(outData, 163, person.toString())){//163: 排行列表协议
				data=outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return data;
	}
	
	/**
	 * 排行列表数据解析
	 * @param json 需要解析的数据
	 * @param mRankingData 用于存储的数据类
	 * @return 周财富排行、周魅力排行、月财富排行、月魅力排行
	 */
	protected int onRveGetRankingUserList(String json,final RankingData mRankingData){
		// Stays 0 if the JSON lacks ranking_type or parsing fails before it is read.
		int ranking_type=0;//排行列表类型
		try {
			JSONTokener jsonParser=new JSONTokener(json);  
	        JSONObject person=(JSONObject)jsonParser.nextValue(); 
			if(!person.isNull("ranking_type")){
				ranking_type=person.getInt("ranking_type");//排行列表类型
				// The target list is cleared before it is refilled, so a response replaces that
				// list rather than appending to it. The rank map is never cleared; records are
				// overwritten by uid.
				switch (ranking_type) {
				case 1://周财富排行
					mRankingData.clearWeekRegal();
					break;
				case 2://月财富排行
					mRankingData.clearMonthRegal();
					break;
				case 3://周魅力排行
					mRankingData.clearWeekGoddess();
					break;
				case 4://月魅力排行
					mRankingData.clearMonthGoddess();
					break;
				}
				// When the list is absent, the list cleared above stays empty.
				if(!person.isNull("ranking_info_list")){
					JSONArray mInfo=person.getJSONArray("ranking_info_list");//返回的人员列表
					for(int i=0;i<mInfo.length();i++){
						JSONObject mPerson=mInfo.getJSONObject(i);
						// An entry missing any of the ten fields is skipped entirely. Kept entries
						// keep the array's order.
						if(!mPerson.isNull("uid")&&!mPerson.isNull("uname")&&
								!mPerson.isNull("uhspic")&&!mPerson.isNull("umood")&&
								!mPerson.isNull("total_recharge")&&!mPerson.isNull("total_income")&&
								!mPerson.isNull("wrecharge")&&!mPerson.isNull("mrecharge")&&
								!mPerson.isNull("wincome")&&!mPerson.isNull("mincome")){
							int uid=mPerson.getInt("uid");//用户UID
							String uname=mPerson.getString("uname");//用户名
							uname=mText.onDecode(uname);
							String uhspic=mPerson.getString("uhspic");//头像
							uhspic=mText.onDecode(uhspic);
							String umood=mPerson.getString("umood");//心情
							umood=mText.onDecode(umood);
							int wrecharge=mPerson.getInt("wrecharge");
							int mrecharge=mPerson.getInt("mrecharge");
							int wincome=mPerson.getInt("wincome");
							int mincome=mPerson.getInt("mincome");
							int total_recharge=mPerson.getInt("total_recharge");
							int total_income=mPerson.getInt("total_income");
							// Gets the existing item or creates one. A user who appears in several
							// lists shares one item, and the last response wins.
							RankingItem item=mRankingData.getRankMap(uid);
							item.setUname(uname);
							item.setUhspic(uhspic);
							item.setUmood(umood);
							item.setWrecharge(wrecharge);
							item.setMrecharge(mrecharge);
							item.setWincome(wincome);
							item.setMincome(mincome);
							item.setTotal_recharge(total_recharge);
							item.setTotal_income(total_income);
							// A type outside 1 to 4 still updates the rank map but adds the uid to
							// no list.
							switch (ranking_type) {
							case 1://周财富排行
								mRankingData.addWeekRegal(uid);
								break;
							case 2://月财富排行
								mRankingData.addMonthRegal(uid);
								break;
							case 3://周魅力排行
								mRankingData.addWeekGoddess(uid);
								break;
							case 4://月魅力排行
								mRankingData.addMonthGoddess(uid);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure partway through leaves the list partly filled but still returns the type.
			// For example, if entry 3 has a bad uid, the list keeps the first two.
			e.printStackTrace();
		}
		return ranking_type;
	}
	
}
