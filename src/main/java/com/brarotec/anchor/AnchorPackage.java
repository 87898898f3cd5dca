/*
 * Builds request packets for a consultant service and parses the JSON replies into data holders
 * that the caller passes in. Each request method puts its parameters, if it has any, into a JSON
 * payload and passes it with a command code to the shared AIOClientAPI packet builder. It returns
 * the packet bytes, or null when the build fails. Each onRev method parses the reply text, decodes
 * string fields through the shared TextLogic, and fills AnchorData, RecommendData,
 * AnchorSearchData or BannerData. Paged replies reset their target list only when start_idx is 0,
 * and some replies are also written to SQLite.
 */
package com.brarotec.anchor;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.anchor.search.AnchorSearchData;
import com.brarotec.banner.BannerData;
import com.brarotec.banner.BannerItem;
import com.brarotec.recommend.RecommendData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;
import org.brarotec.sql.SQLiteHelper;

public class AnchorPackage {

	/**
	 * Holds the single instance built by getInstance; it is created on the first call.
	 */
	private static volatile AnchorPackage mPackage = null;
	
	/**
	 * Packet builder obtained once in the constructor and used by every request method.
	 */
	private AIOClientAPI mApi = null;
	/**
	 * Text codec used to encode outgoing strings and to decode every string field read from
	 * replies.
	 */
	private TextLogic mText = null;
	
	private AnchorPackage(){
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; the constructor
	 * captures the API and text helpers at that moment.
	 */
	public static AnchorPackage getInstance(){
		if (mPackage == null){
			mPackage = new AnchorPackage();
		}
		
		return mPackage;
	}
	
	/**
	 * Reads the integer "result" field of a reply and returns 20000 whenever it cannot. That
	 * happens when the field is absent or null, when the text is not a JSON object (the cast
	 * throws), or when the value cannot be read as an int. Example: {"result":0} gives 0, {} gives
	 * 20000.
	 */
	public int getJsonResult(String json) {
		int result = 20000;
		try {
			// 参数String必须是合法的json字符串，否则抛出异常  
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {
				result = person.getInt("result");
			}else{
				return 20000;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Same pattern as getJsonResult for the "status" field, but the fallback is 0, so a missing
	 * status and a parse failure both read as 0.
	 */
	public int getJsonStatus(String json) {
		int status = 0;
		try {
			// 参数String必须是合法的json字符串，否则抛出异常  
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("status")) {
				status = person.getInt("status");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}
	
	/**
	 * Request for one page of the full consultant list: the payload is
	 * {"start_idx":...,"get_num":...}, sent with command code 122. Returns null when packet
	 * creation reports failure or when any exception is raised, since the catch swallows it.
	 */
	protected byte[] onGetAllConsultantList(int start_idx, int get_num) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean success = mApi.onGeneralProtocolCreatePacket(outData, 122,
					person.toString());
			if (success) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}

		return bs;
	}
	
	/**
	 * Merges one page of the consultant list into mAnchorData and returns is_finished, or 0 when
	 * start_idx or is_finished is missing or parsing fails. Each user entry needs a uid, and its
	 * item is looked up by that uid. Only fields present in the entry overwrite the item, so
	 * absent ones keep their old values; the uid is then appended to the list.
	 */
	public int onRevGetAllConsultantList(Context mContext, String json, AnchorData mAnchorData){
		
		int is_finished = 0;
		try {
			// 参数String必须是合法的json字符串，否则抛出异常  
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// JSONObject中的isNull方法来检测person为空时不会抛出异常，但是get，getInt等方法在为空时会抛出异常  
			if (!person.isNull("start_idx") && !person.isNull("is_finished")) {

				// is_finished is read before the loop, so it is still returned if a later entry
				// throws.
				is_finished = person.getInt("is_finished");
				int start_idx = person.getInt("start_idx");
				// A first page (start_idx 0) starts a fresh list; later pages, for example
				// start_idx 20, append to what earlier pages left.
				if (start_idx == 0) {
					mAnchorData.clearAnchorList();
				}

				if(!person.isNull("user_info_list")){
					
					JSONArray mInfo = person.getJSONArray("user_info_list");
					for (int i=0; i<mInfo.length(); i++) {
						
						JSONObject mPerson = mInfo.getJSONObject(i);
						if(!mPerson.isNull("uid")){
							
							int uid = mPerson.getInt("uid");
							AnchorItem item = mAnchorData.getAnchorMap(uid);
							
							if(!mPerson.isNull("uname")){
								String uname = mPerson.getString("uname");
								uname = mText.onDecode(uname);
								item.setUser_name(uname);
							}
							
							if(!mPerson.isNull("hspic")){
								String hspic = mPerson.getString("hspic");
								hspic = mText.onDecode(hspic);
								item.setHspic(hspic);
							}
							
							if(!mPerson.isNull("hbpic")){
								String hbpic = mPerson.getString("hbpic");
								hbpic = mText.onDecode(hbpic);
								item.setHbpic(hbpic);
							}
							
							if(!mPerson.isNull("mood")){
								String mood = mPerson.getString("mood");
								mood = mText.onDecode(mood);
								item.setSignature(mood);
							}
							
							if(!mPerson.isNull("coverpic")){
								String coverpic = mPerson.getString("coverpic");
								coverpic = mText.onDecode(coverpic);
								item.setCoverpic(coverpic);
							}
							
							if(!mPerson.isNull("fsum") ){
								int fsum = mPerson.getInt("fsum");
								item.setFollower(fsum);
							}
							
							if(!mPerson.isNull("income")){
								int income = mPerson.getInt("income");
								item.setIncome(income);
							}
							
							if(!mPerson.isNull("login_city")){
								String login_city = mPerson.getString("login_city");
								login_city = mText.onDecode(login_city);
								item.setAddr(login_city);
							}
							
							// Labels are cleared before tag_info_list is read, so they are
							// replaced rather than accumulated, and an entry without tags ends
							// with none.
							item.clearLabelList();

							if(!mPerson.isNull("tag_info_list")){
								
								JSONArray tag_info = mPerson.getJSONArray("tag_info_list");
								for(int j =0;j<tag_info.length(); j++){
									
									JSONObject tag = tag_info.getJSONObject(j);
									if (!tag.isNull("tname")) {
										String tname = tag.getString("tname");
										tname = mText.onDecode(tname);
										
										item.addLabelList(tname);
									}
								}
							}
							
							// The uid is added only after the item is filled, so the list gains
							// only entries that passed the uid check.
							mAnchorData.addAnchorList(uid);
						}
					}
				}
				
				// Only the first page is written to SQLite. The write is skipped if any entry
				// threw, because the catch jumps past it.
				if (start_idx == 0) {
					SQLiteHelper.getInstance().insertAnchor(mContext,mAnchorData);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return is_finished;
	}
	
	/**
	 * Advertisement request with an empty payload and code 123. It has no try block, so exceptions
	 * from the builder reach the caller.
	 */
	protected byte[] onGetAdvertisementList(){
		
		byte[] bs = null;

		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean success = mApi.onGeneralProtocolCreatePacket(outData, 123, "");
		if (success) {
			bs = outData.GetByteBufferBytes();
		}

		return bs;
	}
	
	/**
	 * Rebuilds mBannerData from advertisement_list. The list is cleared only after the text parses
	 * as an object, so unparsable text leaves the old banners in place. A reply without
	 * advertisement_list leaves the list empty and saves nothing.
	 */
	protected void onRevGetAdvertisementList(Context mContext, String json, BannerData mBannerData){
		
		try {
			// 参数String必须是合法的json字符串，否则抛出异常  
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// JSONObject中的isNull方法来检测person为空时不会抛出异常，但是get，getInt等方法在为空时会抛出异常  
			mBannerData.clearBannerList();
			if (!person.isNull("advertisement_list")) {
				JSONArray mInfo = person.getJSONArray("advertisement_list");

				for(int i=0;i<mInfo.length(); i++){
					
					JSONObject mPerson = mInfo.getJSONObject(i);
					// An advert is kept only when picture, title and link are all present, and
					// each kept advert becomes a new BannerItem.
					if (!mPerson.isNull("ad_preview_pic") && !mPerson.isNull("ad_title")
							&& !mPerson.isNull("ad_url")) {

						BannerItem item = new BannerItem();

						String pic_url = mPerson.getString("ad_preview_pic");
						pic_url = mText.onDecode(pic_url);
						item.setPic_url(pic_url);

						String title = mPerson.getString("ad_title");
						title = mText.onDecode(title);
						item.setTitle(title);
						
						String link_url = mPerson.getString("ad_url");
						link_url = mText.onDecode(link_url);
						item.setLink_url(link_url);
						
						mBannerData.addBannerList(item);
					}
				}

				// The whole banner list is saved every time advertisement_list is present, even
				// when every entry was skipped and the list is empty.
				SQLiteHelper.getInstance().insertBannerData(mContext, mBannerData);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Request for the recommended class with an empty payload and code 120; returns null if packet
	 * creation fails.
	 */
	public byte[] onGetRecommendedCltClass() {
		byte[] bs = null;
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean success = mApi.onGeneralProtocolCreatePacket(outData, 120, "");
		if (success) {
			bs = outData.GetByteBufferBytes();
		}
		return bs;
	}

	/**
	 * Uses only the first class in class_info_list. Example: [{cid:5,...},{cid:7,...}] sets cid 5.
	 * If the entry at index 0 lacks cid or cname, nothing is set, even when later entries have
	 * both. An absent list leaves mRecommendData unchanged.
	 */
	protected void onRevGetRecommendedCltClass(String json, RecommendData mRecommendData) {
		try {
			// 参数String必须是合法的json字符串，否则抛出异常  
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// JSONObject中的isNull方法来检测person为空时不会抛出异常，但是get，getInt等方法在为空时会抛出异常  
			if (!person.isNull("class_info_list")) {
				JSONArray mInfo = person.getJSONArray("class_info_list");

				for(int i=0;i<mInfo.length(); i++){
					
					JSONObject mPerson = mInfo.getJSONObject(i);
					if (!mPerson.isNull("cid") && !mPerson.isNull("cname")) {

						int cid = mPerson.getInt("cid");
						String cname = mPerson.getString("cname");
						cname = mText.onDecode(cname);

						// i is the array index, not a count of valid entries, so later entries are
						// parsed and decoded but then discarded.
						if (i == 0) {

							mRecommendData.setCid(cid);
							mRecommendData.setCname(cname);
						}
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Page request for the recommended users of class cid. The payload holds cid, start_idx and
	 * get_num and is sent with code 121; exceptions are swallowed and give null.
	 */
	public byte[] onGetRecommendedCltInfoList(int cid, int start_idx,int get_num) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("cid", cid);
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean success = mApi.onGeneralProtocolCreatePacket(outData, 121,
										person.toString());
			if (success) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}

		return bs;
	}
	
	/**
	 * Applies the same merge as onRevGetAllConsultantList to mRecommendData, except that
	 * login_city is not read, so addresses are never set here. A start_idx 0 page clears the list
	 * first and is saved with insertRecommend afterwards.
	 */
	public int onRevGetRecommendedCltInfoList(Context mContext, String json, RecommendData mRecommendData) {

		int is_finished = 0;

		try {
			// 参数String必须是合法的json字符串，否则抛出异常  
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// JSONObject中的isNull方法来检测person为空时不会抛出异常，但是get，getInt等方法在为空时会抛出异常  
			if (!person.isNull("start_idx") && !person.isNull("is_finished")) {

				int start_idx = person.getInt("start_idx");
				if (start_idx == 0) {
					mRecommendData.clearRecommendList();
				}
				// Read after the clear but before the loop, so an error in an entry still returns
				// this page's is_finished.
				is_finished = person.getInt("is_finished");
				
				if(!person.isNull("user_info_list")){
					
					JSONArray mInfo = person.getJSONArray("user_info_list");
					for (int i=0; i<mInfo.length(); i++) {
						
						JSONObject mPerson = mInfo.getJSONObject(i);
						if(!mPerson.isNull("uid")){
							
							int uid = mPerson.getInt("uid");
							AnchorItem item = mRecommendData.getAnchorMap(uid);
							
							if(!mPerson.isNull("uname")){
								String uname = mPerson.getString("uname");
								uname = mText.onDecode(uname);
								item.setUser_name(uname);
							}
							
							if(!mPerson.isNull("hspic")){
								String hspic = mPerson.getString("hspic");
								hspic = mText.onDecode(hspic);
								item.setHspic(hspic);
							}
							
							if(!mPerson.isNull("hbpic")){
								String hbpic = mPerson.getString("hbpic");
								hbpic = mText.onDecode(hbpic);
								item.setHbpic(hbpic);
							}
							
							if(!mPerson.isNull("mood")){
								String mood = mPerson.getString("mood");
								mood = mText.onDecode(mood);
								item.setSignature(mood);
							}
							
							if(!mPerson.isNull("coverpic")){
								String coverpic = mPerson.getString("coverpic");
								coverpic = mText.onDecode(coverpic);
								item.setCoverpic(coverpic);
							}
							
							if(!mPerson.isNull("fsum") ){
								int fsum = mPerson.getInt("fsum");
								item.setFollower(fsum);
							}
							
							if(!mPerson.isNull("income")){
								int income = mPerson.getInt("income");
								item.setIncome(income);
							}
							
							item.clearLabelList();

							if(!mPerson.isNull("tag_info_list")){
								
								JSONArray tag_info = mPerson.getJSONArray("tag_info_list");
								for(int j =0;j<tag_info.length(); j++){
									
									JSONObject tag = tag_info.getJSONObject(j);
									if (!tag.isNull("tname")) {
										String tname = tag.getString("tname");
										tname = mText.onDecode(tname);
										
										item.addLabelList(tname);
									}
								}
							}
							
							mRecommendData.addRecommendList(uid);
						}
					}
				}
				
				if (start_idx == 0) {
					SQLiteHelper.getInstance().insertRecommend(mContext,mRecommendData);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return is_finished;
	}
	
	/**
	 * Search request: the key goes through onEncode and is placed in the payload with start_idx
	 * and get_num, sent with code 126. A build failure or exception yields null.
	 */
	public byte[] onSearchConsultantList(String key, int start_idx, int get_num) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("key", mText.onEncode(key));
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean success = mApi.onGeneralProtocolCreatePacket(outData, 126,
										person.toString());
			if (success) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}

		return bs;
	}

	/**
	 * Merges one page of search results into mSearchData, with only start_idx required.
	 * is_finished is not read and nothing is returned. Unlike the other list replies, results are
	 * not saved to SQLite. A start_idx 0 page clears the previous results first.
	 */
	public void onRevSearchConsultantList(String json, AnchorSearchData mSearchData) {

		try {
			// 参数String必须是合法的json字符串，否则抛出异常  
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// JSONObject中的isNull方法来检测person为空时不会抛出异常，但是get，getInt等方法在为空时会抛出异常  
			if (!person.isNull("start_idx") ) {

				int start_idx = person.getInt("start_idx");
				if (start_idx == 0) {
					mSearchData.clearSearchList();
				}

				if(!person.isNull("user_info_list")){
					
					JSONArray mInfo = person.getJSONArray("user_info_list");
					for (int i=0; i<mInfo.length(); i++) {
						
						JSONObject mPerson = mInfo.getJSONObject(i);
						if(!mPerson.isNull("uid")){
							
							int uid = mPerson.getInt("uid");
							AnchorItem item = mSearchData.getAnchorMap(uid);
							
							if(!mPerson.isNull("uname")){
								String uname = mPerson.getString("uname");
								uname = mText.onDecode(uname);
								item.setUser_name(uname);
							}
							
							if(!mPerson.isNull("hspic")){
								String hspic = mPerson.getString("hspic");
								hspic = mText.onDecode(hspic);
								item.setHspic(hspic);
							}
							
							if(!mPerson.isNull("hbpic")){
								String hbpic = mPerson.getString("hbpic");
								hbpic = mText.onDecode(hbpic);
								item.setHbpic(hbpic);
							}
							
							if(!mPerson.isNull("mood")){
								String mood = mPerson.getString("mood");
								mood = mText.onDecode(mood);
								item.setSignature(mood);
							}
							
							if(!mPerson.isNull("coverpic")){
								String coverpic = mPerson.getString("coverpic");
								coverpic = mText.onDecode(coverpic);
								item.setCoverpic(coverpic);
							}
							
							if (!mPerson.isNull("login_city")) {
								String city = mPerson.getString("login_city");
								city = mText.onDecode(city);
								item.setAddr(city);
							}
							
							if(!mPerson.isNull("fsum") ){
								int fsum = mPerson.getInt("fsum");
								item.setFollower(fsum);
							}
							
							if(!mPerson.isNull("income")){
								int income = mPerson.getInt("income");
								item.setIncome(income);
							}
							
							// As in the other list parsers, labels are reset for each entry so
							// that each reply's tags replace the old ones.
							item.clearLabelList();

							if(!mPerson.isNull("tag_info_list")){
								
								JSONArray tag_info = mPerson.getJSONArray("tag_info_list");
								for(int j =0;j<tag_info.length(); j++){
									
									JSONObject tag = tag_info.getJSONObject(j);
									if (!tag.isNull("tname")) {
										String tname = tag.getString("tname");
										tname = mText.onDecode(tname);
										
										item.addLabelList(tname);
									}
								}
							}
							
							mSearchData.addSearchList(uid);
						}
					}
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds an application request with code 142. Each string is encoded with onEncode, and agent
	 * is sent under the key "remark". Labels become tag_info_list entries of the form
	 * {"tag_name":...}, and the key is left out when mLabelList is empty. A null list throws
	 * inside the try, which is swallowed, so null is returned.
	 */
	public byte[] onUserApplyConsultant(String mobile_phone, String qq_number, String agent, String verify_video_url, ArrayList<String> mLabelList) {
		
		byte[] bs = null;
		
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone", mText.onEncode(mobile_phone));
			person.put("qq_number", mText.onEncode(qq_number));
			person.put("remark", mText.onEncode(agent));
			person.put("verify_video_url", mText.onEncode(verify_video_url));

			if (mLabelList.size() > 0) {

				JSONArray tag_info_list = new JSONArray();
				for (int i = 0; i < mLabelList.size(); i++) {

					String label = mLabelList.get(i);
					JSONObject list_item = new JSONObject();
					list_item.put("tag_name", mText.onEncode(label));
					tag_info_list.put(list_item);
				}
				person.put("tag_info_list", tag_info_list);
			}

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			boolean success = mApi.onGeneralProtocolCreatePacket(outData, 142,
					person.toString());
			if (success) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}

		return bs;
	}
	
	/**
	 * Request for the application log with an empty payload and code 143; returns null when packet
	 * creation fails.
	 */
	public byte[] onGetApplyConsultantLog() {
		
		byte[] bs = null;
		
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		boolean success = mApi.onGeneralProtocolCreatePacket(outData, 143, "");
		if (success) {
			bs = outData.GetByteBufferBytes();
		}
		return bs;
	}
}
