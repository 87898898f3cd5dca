/*
 * Builds request packets for user-profile, photo-album and consultant calls, and parses the JSON
 * replies into the app's model objects. Each request method puts its arguments into a JSONObject.
 * It passes that JSON text and a protocol number to AIOClientAPI.onGeneralProtocolCreatePacket and
 * returns the packet bytes, or null when packet creation reports false or anything throws. Each
 * onRev method parses a reply and checks that its id matches the target object. It then copies
 * only the keys that are present, running text fields through TextLogic.onDecode first. One shared
 * instance, reached through getIntent, holds the application, API and text helpers that every
 * method uses.
 */
package com.brarotec.user;

import android.content.Context;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.msg.MsgItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.data.AlbumData;
import org.brarotec.data.AlbumItem;
import org.brarotec.data.MyApplication;
import org.brarotec.logic.TextLogic;

public class UserInfoPackage {
	
	/**
	 * Application object whose getUserInfo() holds the profile that onRevGetUserBaseInfo(String)
	 * updates. It is taken from the application context, so it does not keep hold of whatever
	 * context was passed in.
	 */
	private MyApplication mApp;
	/**
	 * The API and text helpers are fetched once, when the single instance is built, and every
	 * method here shares them.
	 */
	private AIOClientAPI mApi = AIOClientAPI.getInstance();
	private TextLogic mText = TextLogic.getIntent();
	/**
	 * Lazily created shared instance. It is volatile, so once the reference is written, other
	 * threads see it.
	 */
	private static volatile UserInfoPackage mPackage=null;	
	
	private UserInfoPackage(Context mContext) {
		// The cast assumes the application class is MyApplication; any other class makes it throw
		// ClassCastException.
		mApp = (MyApplication) mContext.getApplicationContext();
	}
	
	/**
	 * Returns the one instance, creating it on the first call. The context only matters on that
	 * first call; later calls ignore it.
	 */
	public static UserInfoPackage getIntent(Context mContext)
	{
		if(mPackage==null)
		{
			mPackage=new UserInfoPackage(mContext);				
		}
		return mPackage;
	}	
	
	/**
	 * Reads the integer result field from a reply. It returns 20000 when the key is missing or
	 * null, or when parsing fails. The checks in this file accept only results below 20000, so
	 * this default never passes them. For example, {"result":0} gives 0 and {} gives 20000.
	 */
	public int getJsonResult(String json)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// The cast throws when the text is a JSON array or a bare value rather than an object,
			// and the catch below turns that into the default.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/**
	 * Builds the protocol 115 request for one user's profile. It returns null if packet creation
	 * reports false or any step throws.
	 */
	public byte[] onGetUserBaseInfo(int user_id) {
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Bytes are read from outData only after the API reports success; otherwise bs stays
			// null.
			if (mApi.onGeneralProtocolCreatePacket(outData, 115, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return bs;
	}
	
	/**
	 * Applies a profile reply to the user info held by mApp. It acts only when user_id and result
	 * are both present, result is below 20000, and the id equals the stored user's id; replies for
	 * any other id are ignored.
	 */
	public void onRevGetUserBaseInfo(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("user_id") && !person.isNull("result")) {
				int user_id = person.getInt("user_id");
				int result = person.getInt("result");
				if (result < 20000 && mApp.getUserInfo().getUser_id() == user_id) {
					// Each field is copied only when its key is present and non-null, so missing
					// keys keep their earlier values. If a getter throws partway, for example
					// getInt on a non-numeric value, fields already set stay set and the rest are
					// skipped.
					if (!person.isNull("hsmall")) {
						String hsmall = person.getString("hsmall");
						hsmall = mText.onDecode(hsmall);
						mApp.getUserInfo().setHead_small_pic(hsmall);
					}
					if (!person.isNull("hbig")) {
						String hbig = person.getString("hbig");
						hbig = mText.onDecode(hbig);
						mApp.getUserInfo().setHead_big_pic(hbig);
					}
					if (!person.isNull("nname")) {
						String nname = person.getString("nname");
						nname = mText.onDecode(nname);
						mApp.getUserInfo().setNick_name(nname);
					}
					if (!person.isNull("usex")) {
						int usex = person.getInt("usex");
						mApp.getUserInfo().setUser_sex(usex);
					}
					if (!person.isNull("umood")) {
						String umood = person.getString("umood");
						umood = mText.onDecode(umood);
						mApp.getUserInfo().setMood(umood);
					}
					if (!person.isNull("balance")) {
						int balance = person.getInt("balance");
						mApp.getUserInfo().setBalance(balance);
					}
					if (!person.isNull("cash")) {
						int cash = person.getInt("cash");
						mApp.getUserInfo().setCash(cash);
					}
					if (!person.isNull("recharge")) {
						int recharge = person.getInt("recharge");
						mApp.getUserInfo().setRecharge(recharge);
					}
					if (!person.isNull("income")) {
						int income = person.getInt("income");
						mApp.getUserInfo().setIncome(income);
					}
					if (!person.isNull("push_type")) {
						int push_type = person.getInt("push_type");
						mApp.getUserInfo().setPush_type(push_type);
					}
					if (!person.isNull("is_consultant")) {
						int is_consultant = person.getInt("is_consultant");
						mApp.getUserInfo().setIs_consultant(is_consultant);
					}
					if (!person.isNull("follower")) {
						int follower = person.getInt("follower");
						mApp.getUserInfo().setFollower(follower);
					}
					if (!person.isNull("province")) {
						String province = person.getString("province");
						province = mText.onDecode(province);
						mApp.getUserInfo().setProvince(province);
					}
					if (!person.isNull("city")) {
						String city = person.getString("city");
						city = mText.onDecode(city);
						mApp.getUserInfo().setCity(city);
					}
					if (!person.isNull("birthday")) {
						String birthday = person.getString("birthday");
						birthday = mText.onDecode(birthday);
						mApp.getUserInfo().setBirthday(birthday);
					}				
					if (!person.isNull("stature")) {
						String stature = person.getString("stature");
						stature = mText.onDecode(stature);
						mApp.getUserInfo().setStature(stature);
					}
					if (!person.isNull("bwh")) {
						String bwh = person.getString("bwh");
						bwh = mText.onDecode(bwh);
						mApp.getUserInfo().setBwh(bwh);
					}
					if (!person.isNull("blood")) {
						String blood = person.getString("blood");
						blood = mText.onDecode(blood);
						mApp.getUserInfo().setBlood(blood);
					}	
					if (!person.isNull("nation")) {
						String nation = person.getString("nation");
						nation = mText.onDecode(nation);
						mApp.getUserInfo().setNation(nation);
					}
					if (!person.isNull("job")) {
						String job = person.getString("job");
						job = mText.onDecode(job);
						mApp.getUserInfo().setJob(job);
					}
					if (!person.isNull("school")) {
						String school = person.getString("school");
						school = mText.onDecode(school);
						mApp.getUserInfo().setSchool(school);
					}
					if (!person.isNull("bookmark_num")) {
						int bookmark_num = person.getInt("bookmark_num");
						mApp.getUserInfo().setBookmark_num(bookmark_num);
					}
					// The label list is cleared before the tags are read. An accepted reply
					// without tag_info_list therefore leaves no labels rather than the old ones.
					// Tags that lack tname are skipped.
					mApp.getUserInfo().clearLabelList();
					if (!person.isNull("tag_info_list")) {
						JSONArray tag_info = person.getJSONArray("tag_info_list");
						for (int j = 0; j < tag_info.length(); j++) {
							JSONObject tag = tag_info.getJSONObject(j);
							if (!tag.isNull("tname")) {
								String tname = tag.getString("tname");
								tname = mText.onDecode(tname);
								mApp.getUserInfo().addLabelList(tname);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the same profile reply to an AnchorItem, with the same presence, result and id
	 * checks. It returns the reply's user_id whenever that was read, even if result is 20000 or
	 * more or the id differs. It returns 0 when user_id or result is missing or the text fails to
	 * parse. For example, {"user_id":7,"result":30000} returns 7 and leaves the item unchanged.
	 */
	public int onRevGetUserBaseInfo(String json,AnchorItem mAnchorItem) {
		int user_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("user_id") && !person.isNull("result")) {
				user_id = person.getInt("user_id");
				int result = person.getInt("result");
				if (result < 20000 && mAnchorItem.getUser_id() == user_id) {
					if (!person.isNull("hsmall")) {
						String hsmall = person.getString("hsmall");
						hsmall = mText.onDecode(hsmall);
						mAnchorItem.setHspic(hsmall);
					}
					if (!person.isNull("hbig")) {
						String hbig = person.getString("hbig");
						hbig = mText.onDecode(hbig);
						mAnchorItem.setHbpic(hbig);
					}
					if (!person.isNull("nname")) {
						String nname = person.getString("nname");
						nname = mText.onDecode(nname);
						mAnchorItem.setUser_name(nname);
					}	
					// Here umood is stored with setSignature, while the user-info overload stores
					// it with setMood.
					if (!person.isNull("umood")) {
						String umood = person.getString("umood");
						umood = mText.onDecode(umood);
						mAnchorItem.setSignature(umood);
					}				
					if (!person.isNull("province")) {
						String province = person.getString("province");
						province = mText.onDecode(province);
						mAnchorItem.setProvince(province);
					}
					if (!person.isNull("city")) {
						String city = person.getString("city");
						city = mText.onDecode(city);
						mAnchorItem.setCity(city);
					}
					if (!person.isNull("is_consultant")) {
						int is_consultant = person.getInt("is_consultant");
						mAnchorItem.setIs_consultant(is_consultant);
					}
					if (!person.isNull("recharge")) {
						int recharge = person.getInt("recharge");
						mAnchorItem.setRecharge(recharge);
					}
					if (!person.isNull("income")) {
						int income = person.getInt("income");
						mAnchorItem.setIncome(income);
					}
					// The keys map across names here: follower is stored with setFans, and
					// bookmark_num with setFollower.
					if (!person.isNull("follower")) {
						int follower = person.getInt("follower");
						mAnchorItem.setFans(follower);
					}
					if (!person.isNull("bookmark_num")) {
						int bookmark_num = person.getInt("bookmark_num");
						mAnchorItem.setFollower(bookmark_num);
					}
					// Of the three overloads, only this one reads is_bookmark and last_login_city.
					if (!person.isNull("is_bookmark")) {
						int is_bookmark = person.getInt("is_bookmark");
						mAnchorItem.setIs_bookmark(is_bookmark);
					}
					if (!person.isNull("usex")) {
						int usex = person.getInt("usex");
						mAnchorItem.setUsex(usex);
					}
					if (!person.isNull("birthday")) {
						String birthday = person.getString("birthday");
						birthday = mText.onDecode(birthday);
						mAnchorItem.setBirthday(birthday);
					}				
					if (!person.isNull("stature")) {
						String stature = person.getString("stature");
						stature = mText.onDecode(stature);
						mAnchorItem.setStature(stature);
					}
					if (!person.isNull("bwh")) {
						String bwh = person.getString("bwh");
						bwh = mText.onDecode(bwh);
						mAnchorItem.setBwh(bwh);
					}
					if (!person.isNull("blood")) {
						String blood = person.getString("blood");
						blood = mText.onDecode(blood);
						mAnchorItem.setBlood(blood);
					}	
					if (!person.isNull("nation")) {
						String nation = person.getString("nation");
						nation = mText.onDecode(nation);
						mAnchorItem.setNation(nation);
					}
					if (!person.isNull("job")) {
						String job = person.getString("job");
						job = mText.onDecode(job);
						mAnchorItem.setJob(job);
					}
					if (!person.isNull("school")) {
						String school = person.getString("school");
						school = mText.onDecode(school);
						mAnchorItem.setSchool(school);
					}	
					if (!person.isNull("last_login_city")) {
						String login_city = person.getString("last_login_city");
						login_city = mText.onDecode(login_city);
						mAnchorItem.setAddr(login_city);
					}
					// As with the user info, the tags are rebuilt from scratch on each accepted
					// reply.
					mAnchorItem.clearLabelList();
					if (!person.isNull("tag_info_list")) {
						JSONArray tag_info = person.getJSONArray("tag_info_list");
						for (int j = 0; j < tag_info.length(); j++) {
							JSONObject tag = tag_info.getJSONObject(j);
							if (!tag.isNull("tname")) {
								String tname = tag.getString("tname");
								tname = mText.onDecode(tname);
								mAnchorItem.addLabelList(tname);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_id;
	}
	
	/**
	 * Applies the reply to a message item when its receiver id matches, setting only the
	 * receiver's small head picture, nickname and sex. The return value follows the same rule as
	 * the AnchorItem overload.
	 */
	public int onRevGetUserBaseInfo(String json,MsgItem item) {
		int user_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("user_id") && !person.isNull("result")) {
				user_id = person.getInt("user_id");
				int result = person.getInt("result");
				if (result < 20000 && item.getReceiver() == user_id) {
					if (!person.isNull("hsmall")) {
						String hsmall = person.getString("hsmall");
						hsmall = mText.onDecode(hsmall);
						item.setRurl(hsmall);
					}
					if (!person.isNull("nname")) {
						String nname = person.getString("nname");
						nname = mText.onDecode(nname);
						item.setRname(nname);
					}
					if (!person.isNull("usex")) {
						int usex = person.getInt("usex");
						item.setRsex(usex);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_id;
	}
	
	/**
	 * Builds the protocol 116 request for one user's photo list, with the same null rules as
	 * onGetUserBaseInfo.
	 */
	public byte[] onGetUserPhotosList(int user_id) {
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData,116, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return bs;
	}
	
	/**
	 * Rebuilds the album held by mAlbumData from a photo reply for the given user. No result field
	 * is checked; only the user_id match gates the update.
	 */
	public void onRevGetUserPhotosList(String json,int user_id,AlbumData mAlbumData) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if (!person.isNull("user_id") && person.getInt("user_id")==user_id) {
				// The clear runs as soon as the id matches, before the array is read, so a
				// matching reply without pic_info_list leaves the album list empty.
				mAlbumData.clearAlbumList();
				if (!person.isNull("pic_info_list")) {
					JSONArray mInfo =  person.getJSONArray("pic_info_list");
					for (int i = 0; i < mInfo.length(); i++) {
		                JSONObject mPerson = mInfo.getJSONObject(i);
		                // Entries missing any of the four keys are skipped. Each kept entry
		                // updates the AlbumItem that getAlbumMap returns for its pic_id, and its
		                // id is then added to the list.
		                if (!mPerson.isNull("pic_id")&& !mPerson.isNull("is_cover")&&
		                	!mPerson.isNull("small_pic")&& !mPerson.isNull("big_pic")) {		                	
		                	int pic_id=mPerson.getInt("pic_id");
		                	int is_cover=mPerson.getInt("is_cover");
		                	String small_pic=mPerson.getString("small_pic");
		                	small_pic = mText.onDecode(small_pic);
		                	String big_pic=mPerson.getString("big_pic");
		                	big_pic = mText.onDecode(big_pic);
		                	AlbumItem item=mAlbumData.getAlbumMap(pic_id);
		                	item.setIs_cover(is_cover);
		                	item.setSmall_pic(small_pic);
		                	item.setBig_pic(big_pic);
		                	// the cover picture goes to the front of the album
		                	if(is_cover==1)
		                	{
		                		mAlbumData.addAlbumList(0, pic_id);
		                	}else
		                	{
		                		mAlbumData.addAlbumList(pic_id);
		                	}
		                }
		            }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the protocol 124 request. The target id is sent under consultant_id, and add_flag is
	 * passed through unchanged. It returns null on failure, like the other builders.
	 */
	public byte[] onUserFollowConsultant(int user_id,int add_flag)
	{
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("consultant_id", user_id);
			person.put("add_flag", add_flag);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 124, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return bs;
	}
	
	/**
	 * Builds the protocol 220 request, keyed by consultant_id; null on failure.
	 */
	public byte[] onGetConsultantUserConsume(int user_id)
	{
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("consultant_id", user_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 220, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return bs;
	}
	
	/**
	 * Copies is_privileged and money into the item only when the reply's consultant_id equals the
	 * item's user id. No result field is checked, and either value is left as it was when its key
	 * is absent.
	 */
	public void onRevGetConsultantUserConsume(String json, AnchorItem mAnchorItem)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("consultant_id")&&person.getInt("consultant_id")==mAnchorItem.getUser_id()) {
				if (!person.isNull("is_privileged")) {
					int is_privileged = person.getInt("is_privileged");
					mAnchorItem.setIs_privileged(is_privileged);					
				}
				if (!person.isNull("money")) {
					int money = person.getInt("money");
					mAnchorItem.setMoney(money);					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the protocol 218 request for the given consultant id; null on failure.
	 */
	public byte[] onBuyConsultantPrivilege(int user_id)
	{
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("consultant_id", user_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 218, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return bs;
	}
	
	// builds the request that reports the login city (protocol 184)
	public byte[] onBuyConsultantPrivilege(String city)
	{
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			// Unlike the builders that send only ids, this one passes its string through
			// mText.onEncode before putting it into the JSON.
			person.put("login_city", mText.onEncode(city));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 184, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}
		return bs;
	}
}
